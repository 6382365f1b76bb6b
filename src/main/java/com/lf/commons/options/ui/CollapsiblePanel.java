/*
 * A titled section whose body can be folded away: a header row with a tree-style arrow icon and a
 * bold title sits above a content panel whose single TableLayout row switches between preferred
 * height and zero. The constructor builds the widgets. Outside design time it then attaches a
 * HeaderMouseAdapter that toggles the section on mouse presses, and registers for theme events so
 * the arrow icon follows the current look and feel. Each change of state tells the optional
 * OptionsPanel listener to update its buttons. Subclasses supply the body through setContent and
 * answer the abstract capability queries.
 */
package com.lf.commons.options.ui;

import com.lf.commons.license2.Constraint;
import com.lf.commons.lookandfeel.LookAndFeelRegistry;
import com.lf.commons.lookandfeel.ThemeChangeListener;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.TableColumnSpec;
import com.lf.commons.filebrowser2.HeaderPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public abstract class CollapsiblePanel extends JPanel
                         implements ProjectUnit, ThemeChangeListener
{
	/** Construct default object */
	public CollapsiblePanel()
	{
		initComponents();

    	// At design time the header gets no mouse handler and the panel is not registered with the
    	// look-and-feel registry.
    	if (Beans.isDesignTime()) return;
    	
        headerPanel.addMouseListener(new HeaderMouseAdapter(this));
        LookAndFeelRegistry.getMenu().addListener(this);
	}

	protected void setListener(OptionsPanel listener)
	{
		this.listener = listener;
	}

	public OptionsPanel getListener()
	{
		return listener;
	}

	protected void setContent(Component content)
	{
		// Only one content component is kept: the previous one is removed before the new one fills
		// the single cell.
		if (this.content != null)
			contentPanel.remove(this.content);

		contentPanel.add(content, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		this.content = content;

		// Leaves the section folded. Because expanded starts true, the first setContent runs the
		// full collapse path, including the listener notification.
		collapse();
	}

	protected void setTitleText(String text)
	{
		// A null title becomes an empty bold label; the HTML wrapping is what makes the label
		// render the text bold.
		if (text == null) text = "";
		titleLabel.setText("<html><b>"+text+"</b></html>");
	}
	
	protected HeaderPanel getHeaderPanel()
	{
		return headerPanel;
	}

	protected void setTitle(String title)
	{
		// This title is separate from the header label text set by setTitleText, and null is
		// rejected here.
		if (title == null) throw new NullPointerException();
		this.title = title;
	}

	protected String getTitle()
	{
		return title;
	}

	public void expand()
	{
		// Returns early when already expanded, so the listener is not notified for a no-op.
		if (expanded) return;

		iconLabel.setIcon((Icon)UIManager.get("Tree.expandedIcon"));

		TableLayout layout = (TableLayout) contentPanel.getLayout();
		// -2 is TableLayout's preferred size, so the row grows to the content's preferred height;
		// layoutContainer and repaint apply it at once.
		layout.setRow(new double[] {-2});
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		layout.layoutContainer(contentPanel);
		contentPanel.repaint();

		expanded = true;

		if (listener != null)
			listener.updateButtons();
	}

	public void collapse()
	{
		if (!expanded) return;

		iconLabel.setIcon((Icon)UIManager.get("Tree.collapsedIcon"));

		TableLayout layout = (TableLayout) contentPanel.getLayout();
		// A zero-height row hides the content while keeping it in the container. The border is
		// cleared so that the 5 plus 5 pixels of top and bottom padding do not leave a 10-pixel
		// strip.
		layout.setRow(new double[] {0});
		contentPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		layout.layoutContainer(contentPanel);
		contentPanel.repaint();

		expanded = false;

		if (listener != null)
			listener.updateButtons();
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public JButton getHeaderButton()
	{
		// Null when no listener is set.
		return (listener != null) ? listener.getApplyButton() : null;
	}

	@Override
	public void onLookAndFeelActivated(String lookAndFeelName,
		String lookAndFeelClass)
	{
		// The icon is read again from UIManager because the new look and feel may supply different
		// tree icons; the arguments are not used.
		if (expanded)
			iconLabel.setIcon((Icon)UIManager.get("Tree.expandedIcon"));
		else
			iconLabel.setIcon((Icon)UIManager.get("Tree.collapsedIcon"));
	}

	@Override
	public void onFontScaled()
	{
		// Font scaling needs the same icon refresh, so it reuses the look-and-feel handler with
		// null arguments, which that handler ignores.
		onLookAndFeelActivated(null, null);
	}

	public abstract void initContent();
	public abstract boolean isAvailable();

	public boolean hasAction()
	{
		return action != null;
	}

	public void runAction()
	{
		if (action != null)
		{
			// An Exception thrown by the action is printed and not rethrown.
			try{action.run();}catch(Exception ex){ex.printStackTrace();}
		}
	}

	public abstract TableColumnSpec getSettings();
	public abstract boolean isSelectable();
	public abstract Constraint getDescriptor();

	public void setAction(Runnable action)
	{
		this.action = action;
	}
	
	// ------------------------------------------------------------------------
	// User variables
	// ------------------------------------------------------------------------

	protected Component content = null;
	/**
	 * Starts true so the first collapse call actually collapses; HeaderMouseAdapter reads this
	 * field directly to choose the toggle direction.
	 */
	protected boolean expanded = true;

	protected String title = null;

	protected OptionsPanel listener = null;
	protected Runnable action = null;
	
	// ========================================================================
	// GUI components
	// ========================================================================

	private HeaderPanel headerPanel;
	private JLabel iconLabel;
	private JLabel titleLabel;
	private JPanel contentPanel;

	private void initComponents()
	{
		headerPanel = new HeaderPanel();
		iconLabel = new JLabel();
		titleLabel = new JLabel();
		contentPanel = new JPanel();

		// One column that fills the width; the header row takes its preferred height (-2) and the
		// content row fills the rest (-1).
		setLayout(new TableLayout(new double[][]{{-1},{-2,-1}}));
		((TableLayout)getLayout()).setHGap(3);

		headerPanel.setBorder(new EtchedBorder());
		headerPanel.setInteractive(true);
		// Column 0 has zero width, so the icon and title sit in columns 1 and 2 at their preferred
		// widths.
		headerPanel.setLayout(new TableLayout(new double[][]{{0,-2,-2},{-2}}));
		((TableLayout)headerPanel.getLayout()).setHGap(5);

		// The first icon comes from a bundled image rather than UIManager; the first collapse,
		// expand or theme event replaces it with a UIManager tree icon.
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/expanded_9.png")));

		headerPanel.add(iconLabel, new TableLayoutConstraints(1,0,1,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));

		titleLabel.setText("<html><b>Options</b></html>");

		headerPanel.add(titleLabel, new TableLayoutConstraints(2,0,2,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));

		add(headerPanel, new TableLayoutConstraints(0,0,0,0,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// A single filling cell; expand and collapse rewrite only its row size.
		contentPanel.setLayout(new TableLayout(new double[][]{{-1},{-1}}));

		add(contentPanel, new TableLayoutConstraints(0,1,0,1,TableLayoutConstraints.FULL,TableLayoutConstraints.FULL));
	}
}
