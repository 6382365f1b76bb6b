/*
 * Runs a modal multi-page wizard: a steps list on the left, the current page's title, icon and
 * view on the right, and Back, Next, Finish, Cancel and help buttons below. setStartPage must be
 * called before showing; it sets the first page and, when every page has exactly one successor,
 * the fixed path for the steps list. Visited pages live in pageStack, whose top is the current
 * page. changePage runs the page hooks and per-page WizardListener callbacks in a fixed order,
 * then limits the buttons and redraws the list. Button and key events pass through actionPerformed
 * to a ButtonActionHandler queued on the event thread.
 */
package com.lf.commons.wizard;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filebrowser2.HeaderPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ButtonBar extends JDialog implements ProjectUnit, ActionListener {

	/**
	 * Values of result, which showDialog and getResult return; each fresh showing resets result to
	 * RESULT_CANCEL.
	 */
	public static final int RESULT_FINISH = 1;
	public static final int RESULT_CANCEL = 2;

	/**
	 * Button ids for setButtonEnabled, clickButton and isButtonEnabled; the first two ignore any
	 * other value, while isButtonEnabled throws IllegalArgumentException.
	 */
	public static final int BUTTON_FINISH = 1;
	public static final int BUTTON_CANCEL = 2;
	public static final int BUTTON_BACK = 3;
	public static final int BUTTON_NEXT = 4;

	/**
	 * Pushed as the only stack entry each time the hidden dialog is shown; showing without one
	 * throws IllegalStateException.
	 */
	protected WizardPage startPage = null;
	/**
	 * Visited pages, first page at the bottom and current page on top; changePage reads its size
	 * to enable Back, and refreshStepsPanel lists it in mode 2.
	 */
	protected Stack<WizardPage> pageStack = new Stack<WizardPage>();
	/**
	 * Steps list mode: 1 lists the fixed pagePath, 2 lists the pages in pageStack; setStartPage
	 * chooses it.
	 */
	protected int listMode = 2;
	/**
	 * Full page sequence from startPage when setStartPage found no branch; null before any start
	 * page and after a branching one.
	 */
	protected Vector pagePath = null;
	protected int result = RESULT_CANCEL;
	/**
	 * setHelpTarget enables the help button only when this is non-null.
	 */
	String helpTarget = null;
	/**
	 * Maps a page to a Vector of its WizardListeners; created by initListeners, so it stays null
	 * at design time.
	 */
	protected Hashtable listenersByPage;
	/**
	 * Held while the dialog is visible so that hiding can remove it; the null check keeps a second
	 * setVisible(true) from adding another.
	 */
	protected HierarchyBoundsListener resizeListener = null;
	protected int currentIndex = -1;
	/**
	 * The button that last moved the wizard (BUTTON_FINISH, BUTTON_CANCEL, BUTTON_BACK or
	 * BUTTON_NEXT); 0 before any.
	 */
	protected int state = 0;
	/** Vertical gap between the rows of the steps list. */
	protected int verticalGap = 3;
	protected StatusBar statusBar;
	protected JButton buttonBack_I18N;
	protected JButton buttonNext_I18N;
	protected JButton buttonFinish_I18N;
	protected JButton buttonCancel_I18N;
	protected JButton helpButton;

	public ButtonBar() {
		// The cast selects the JDialog(Dialog) constructor, because a bare null would match
		// several constructors.
		super((Dialog) null);
		initComponents();
		// In a GUI builder only the layout is built: no localized texts, no button listeners and
		// no listenersByPage.
		if (Beans.isDesignTime()) {
			return;
		}
		initListeners();
	}

	public ButtonBar(Frame owner) {
		super(owner);
		if (owner != null) {
			super.setModal(true);
		}
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		initListeners();
	}

	public ButtonBar(Dialog owner) {
		super(owner);
		if (owner != null) {
			super.setModal(true);
		}
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		initListeners();
	}

	/**
	 * Localizes the title and the arrow-button texts, makes this dialog the listener of all five
	 * buttons, creates listenersByPage and removes the memory panel's garbage-collection button.
	 * The added spaces sit between each text and its icon, which is left of Back's text and right
	 * of Next's.
	 */
	private void initListeners() {
		CommonsContext.logObject(this, ButtonBar.class);
		super.setTitle(CommonsContext.getTextForClass(ButtonBar.class, "TITLE"));
		String back = CommonsContext.getTextForClass(ButtonBar.class, "buttonBack.text");
		buttonBack_I18N.setText("  " + back);
		String next = CommonsContext.getTextForClass(ButtonBar.class, "buttonNext.text");
		buttonNext_I18N.setText(next + "  ");
		buttonBack_I18N.addActionListener(this);
		buttonNext_I18N.addActionListener(this);
		buttonFinish_I18N.addActionListener(this);
		buttonCancel_I18N.addActionListener(this);
		helpButton.addActionListener(this);
		listenersByPage = new Hashtable(0);
		MemoryMonitorPanel memoryPanel = statusBar.getProgressPanel();
		memoryPanel.setShowPercent(100);
		memoryPanel.getGcButton().getParent().remove(memoryPanel.getGcButton());
	}

	/**
	 * Clears the page stack, each per-page listener Vector and then the map itself.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (pageStack != null) {
			pageStack.clear();
		}
		if (listenersByPage != null) {
			Enumeration keys = listenersByPage.keys();
			while (keys.hasMoreElements()) {
				Object k = keys.nextElement();
				((Vector) listenersByPage.get(k)).removeAllElements();
			}
			listenersByPage.clear();
		}
	}

	/**
	 * Walks the getSubPages chain from the given page for at most 100 steps. Take a chain A, B, C
	 * where C has no sub-pages: it gives pagePath [A, B, C] and listMode 1. A page with two or
	 * more sub-pages sets pagePath to null and listMode to 2, and a lone null sub-page throws
	 * IllegalStateException. If all 100 steps pass, as with a page whose only sub-page is itself,
	 * pagePath keeps 101 entries and listMode keeps its earlier value.
	 */
	public void setStartPage(WizardPage initialPage) {
		if (initialPage == null) {
			throw new NullPointerException("Starting page must not be null");
		} else {
			startPage = initialPage;
			int maxSteps = 100;
			pagePath = new Vector(0);
			pagePath.addElement(initialPage);
			int step = 1;
			// Follow pages with a single successor; a branching page means the path is not fixed
			for (WizardPage nextPage = initialPage; step <= maxSteps; step++) {
				WizardPage successors[] = nextPage.getSubPages();
				if (successors == null || successors.length == 0) {
					listMode = 1;
					return;
				}
				if (successors.length == 1) {
					if (successors[0] == null) {
						throw new IllegalStateException("Invalid possible next pages array for " + nextPage.getTitle());
					}
					nextPage = successors[0];
					pagePath.addElement(nextPage);
					continue;
				}
				// More than one successor: the path depends on user choices, so pagePath is
				// dropped and listMode lists the visited pages.
				pagePath.removeAllElements();
				pagePath = null;
				listMode = 2;
				return;
			}

		}
	}

	public void setFirstPage(WizardPage initialPage) {
		setStartPage(initialPage);
	}

	/**
	 * Replaces the start page and recomputes the path, exactly like setStartPage.
	 */
	public void setNextPage(WizardPage page) {
		setStartPage(page);
	}

	/**
	 * Also registers l for that page; listenersByPage must already exist, so this cannot run at
	 * design time.
	 */
	public void setNextPage(WizardPage page, WizardListener l) {
		setStartPage(page);
		addPageListener(page, l);
	}

	public int getState() {
		return state;
	}

	public int getNavigationState() {
		return state;
	}

	/**
	 * Top of pageStack, or null while the stack is empty.
	 */
	public WizardPage getCurrentPage() {
		return !pageStack.isEmpty() ? (WizardPage) pageStack.peek() : null;
	}

	/**
	 * The entry just below the current page, or null with fewer than two entries.
	 */
	public WizardPage getPreviousPage() {
		int pos = pageStack.size();
		if (pos >= 2) {
			return (WizardPage) pageStack.get(pos - 2);
		} else {
			return null;
		}
	}

	/**
	 * Pages below the current one, nearest first: stack [A, B, C] gives [B, A]. Fewer than two
	 * entries give null, never an empty array.
	 */
	public WizardPage[] getPreviousPages() {
		int pos = pageStack.size();
		if (pos >= 2) {
			WizardPage pages[] = new WizardPage[pos - 1];
			int posInPrevPages = 0;

			for (int i = pos - 2; i >= 0; i--) {
				pages[posInPrevPages] = (WizardPage) pageStack.get(i);
				posInPrevPages++;
			}

			return pages;
		} else {
			return null;
		}
	}

	/**
	 * Shows the dialog on the event dispatch thread and returns result. initComponents makes the
	 * dialog modal, so setVisible(true) blocks until it is hidden and both branches return this
	 * run's outcome. An exception from invokeAndWait is printed and the current result returned.
	 */
	public int showDialog() {
		FileTableModel r = new FileTableModel(this);
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			setVisible(true);
		}
		return result;
	}

	@Override
	public void setVisible(boolean bl) {
		boolean wasHidden = false;
		if (bl && resizeListener == null) {
			resizeListener = GuiUtils.addDialogResizeListener(statusBar, this);
		} else if (!bl && resizeListener != null) {
			GuiUtils.removeDialogResizeListener(this, resizeListener);
			resizeListener = null;
		}
		if (bl && !super.isVisible()) {
			if (startPage == null) {
				throw new IllegalStateException("No starting page available");
			} else {
				pageStack.clear();
				pageStack.push(startPage);
				changePage(startPage, (WizardPage) null);
				result = RESULT_CANCEL;
			}
		} else {
			// With an empty stack current is null; Hashtable.get(null) then throws
			// NullPointerException, which the catch below absorbs.
			WizardPage current = getCurrentPage();
			if (current != null) {
				try {
					current.onShow();
				} catch (Exception e) {
				}
			}
			// One try covers the whole loop, so an exception from one listener skips the rest for
			// this page.
			try {
				Vector lsnrs = (Vector) listenersByPage.get(current);
				if (lsnrs != null) {
					for (WizardListener l : (Vector<WizardListener>) lsnrs) {
						l.onPageChanged(current);
					}
				}
			} catch (Exception exception) {
			}
			wasHidden = true;
		}
		super.setVisible(bl);
		if (wasHidden) {
			WizardPage current = getCurrentPage();
			if (current != null) {
				try {
					current.onHide();
				} catch (Exception e) {
				}
			}
			try {
				Vector lsnrs = (Vector) listenersByPage.get(current);
				if (lsnrs != null) {
					for (WizardListener l : (Vector<WizardListener>) lsnrs) {
						l.onPageNext(current);
					}
				}
			} catch (Exception exception1) {
			}
		}
	}

	/**
	 * Switches from lastPage (null on the first showing) to newPage in this order: lastPage.onShow
	 * with its onPageChanged listeners, then newPage.setWizard with its onPageShown listeners.
	 * Next come newPage.reset with its onPageHidden listeners, the header and content swap, and
	 * lastPage.onHide with its onPageNext listeners. Last are newPage.startCheck with its
	 * onPageBack listeners, the button limits and the steps list. Callers update pageStack first,
	 * since Back and the highlighted step read it. Each hook has its own try, so one failure does
	 * not stop later ones.
	 */
	protected void changePage(WizardPage newPage, WizardPage lastPage) {
		if (lastPage != null) {
			try {
				lastPage.onShow();
			} catch (Exception exception) {
			}
		}
		try {
			// With lastPage null, Hashtable.get throws NullPointerException inside this try, so no
			// lastPage listeners run on the first showing.
			Vector lsnrs = (Vector) listenersByPage.get(lastPage);
			if (lsnrs != null) {
				for (WizardListener l : (Vector<WizardListener>) lsnrs) {
					l.onPageChanged(lastPage);
				}
			}
		} catch (Exception exception1) {
		}
		try {
			newPage.setWizard(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			Vector lsnrs = (Vector) listenersByPage.get(newPage);
			if (lsnrs != null) {
				for (WizardListener l : (Vector<WizardListener>) lsnrs) {
					l.onPageShown(newPage);
				}
			}
		} catch (Exception exception2) {
		}
		buttonNext_I18N.requestFocus();
		try {
			// reset and startCheck run before the checks at the end, and those checks can only
			// disable buttons, so a page cannot enable a button they rule out.
			newPage.reset();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			Vector lsnrs = (Vector) listenersByPage.get(newPage);
			if (lsnrs != null) {
				for (WizardListener l : (Vector<WizardListener>) lsnrs) {
					l.onPageHidden(newPage);
				}
			}
		} catch (Exception exception3) {
		}
		String title = newPage.getTitle();
		// The title gets a leading space; a null title shows a single space.
		titleLabel.setText(title != null ? ' ' + title : " ");
		iconLabel.setIcon(newPage.getIcon());
		contentPanel.removeAll();
		contentPanel.add("Center", newPage.getView());
		contentPanel.repaint();
		if (lastPage != null) {
			try {
				lastPage.onHide();
			} catch (Exception exception4) {
			}
		}
		try {
			Vector lsnrs = (Vector) listenersByPage.get(lastPage);
			if (lsnrs != null) {
				for (WizardListener l : (Vector<WizardListener>) lsnrs) {
					l.onPageNext(lastPage);
				}
			}
		} catch (Exception exception5) {
		}
		// Back is enabled only when a page lies below the current one on the stack.
		buttonBack_I18N.setEnabled(pageStack.size() >= 2);
		try {
			newPage.startCheck();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			Vector lsnrs = (Vector) listenersByPage.get(newPage);
			if (lsnrs != null) {
				for (WizardListener l : (Vector<WizardListener>) lsnrs) {
					l.onPageBack(newPage);
				}
			}
		} catch (Exception exception6) {
		}
		// These checks only switch buttons off after the page's hooks have run: Back on a
		// one-entry stack, Next on a page without a next page, Finish on a page that has one. So
		// Finish ends disabled on any page with a next page.
		if (buttonBack_I18N.isEnabled() && pageStack.size() == 1) {
			buttonBack_I18N.setEnabled(false);
		}
		if (buttonNext_I18N.isEnabled() && newPage.getNextPage() == null) {
			buttonNext_I18N.setEnabled(false);
		}
		if (buttonFinish_I18N.isEnabled() && newPage.getNextPage() != null) {
			buttonFinish_I18N.setEnabled(false);
		}
		refreshStepsPanel();
	}

	/**
	 * Rebuilds the numbered list with one GridLayout row per page. Mode 1 lists every page of
	 * pagePath, including pages not yet reached; mode 2 lists only the pages in pageStack. An
	 * empty stack leaves the panel empty.
	 */
	protected void refreshStepsPanel() {
		stepsPanel.removeAll();
		if (pageStack.isEmpty()) {
			return;
		}
		if (listMode == 1) {
			int count = pagePath.size();
			stepsPanel.setLayout(new GridLayout(count, 1, 0, verticalGap));
			for (int i = 0; i < count; i++) {
				addStepLabel((WizardPage) pagePath.elementAt(i), i + 1);
			}

		} else if (listMode == 2) {
			int count = pageStack.size();
			stepsPanel.setLayout(new GridLayout(count, 1, 0, verticalGap));
			for (int i = 0; i < count; i++) {
				addStepLabel((WizardPage) pageStack.elementAt(i), i + 1);
			}

		}
		// Hide and show again to force a relayout of the steps list
		stepsPanel.setVisible(false);
		stepsPanel.setVisible(true);
	}

	/**
	 * Adds one row: a right-aligned 20-pixel number column such as "2.", then the page's overview
	 * text, or empty text when that is null. The row whose page is the stack top (same object)
	 * gets a lowered bevel border, an opaque white background and bold black text. Other rows are
	 * transparent with white text.
	 */
	private void addStepLabel(WizardPage page, int labelNr) {
		int labelWidth = 20;
		String text = page.getOverviewText();
		JPanel p = null;
		JLabel label = null;
		boolean isCurrent = page == getCurrentPage();
		p = new JPanel(new BorderLayout(5, 0));
		if (isCurrent) {
			p.setBorder(BorderFactory.createBevelBorder(1));
		} else {
			p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		p.setOpaque(isCurrent);
		p.setBackground(Color.WHITE);
		label = new JLabel(labelNr + ".");
		label.setOpaque(isCurrent);
		label.setForeground(isCurrent ? Color.BLACK : Color.WHITE);
		if (isCurrent)
			label.setBackground(Color.WHITE);
		label.setHorizontalAlignment(11);
		// Minimum, preferred and maximum width are all set to labelWidth so the number column
		// keeps one width in every row.
		label.setMinimumSize(new Dimension(labelWidth, label.getPreferredSize().height));
		label.setPreferredSize(new Dimension(labelWidth, label.getPreferredSize().height));
		label.setMaximumSize(new Dimension(labelWidth, label.getPreferredSize().height));
		if (isCurrent) {
			label.setFont(label.getFont().deriveFont(1));
		}
		p.add("West", label);
		label = new JLabel(text != null ? text : "");
		label.setOpaque(isCurrent);
		label.setForeground(isCurrent ? Color.BLACK : Color.WHITE);
		if (isCurrent)
			label.setBackground(Color.WHITE);
		label.setHorizontalAlignment(10);
		if (isCurrent) {
			label.setFont(label.getFont().deriveFont(1));
		}
		p.add("Center", label);
		stepsPanel.add(p);
	}

	/**
	 * Binds the key for the whole focused window (condition 2 is WHEN_IN_FOCUSED_WINDOW) to this
	 * dialog's actionPerformed. Because the close operation does nothing on its own, an
	 * ActionDispatcher routes the close box there too.
	 */
	public void bindCloseKey(int code) {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(code, 0);
		super.getRootPane().registerKeyboardAction(this, keyStroke, 2);
		super.setDefaultCloseOperation(0);
		super.addWindowListener(new ActionDispatcher(this));
	}

	/**
	 * The key clicks Next when it is enabled, else Finish, from anywhere in the focused window.
	 */
	public void bindNextFinishKey(int code) {
		NextFinishAction nextFinishAction = new NextFinishAction(this);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(code, 0);
		super.getRootPane().registerKeyboardAction(nextFinishAction, keyStroke, 2);
	}

	public void setCloseKey(int code) {
		bindCloseKey(code);
	}

	public void setConfirmKey(int code) {
		bindNextFinishKey(code);
	}

	public void setVerticalGap(int gap) {
		verticalGap = gap;
		refreshStepsPanel();
	}

	public void setDividerPosition(int pos) {
		splitPane.setDividerLocation(pos);
	}

	public void setSplitPosition(int pos) {
		setDividerPosition(pos);
	}

	public void setSideBarWidth(int pos) {
		setDividerPosition(pos);
	}

	/** The current page reports its validity: it enables Next when it has a next page, else Finish. */
	public void setPageValid(boolean valid) {
		WizardPage page = getCurrentPage();
		if (page != null && page.getNextPage() != null)
			setNextEnabled(valid);
		else
			setFinishEnabled(valid);
	}

	public void setValid(boolean valid) {
		setPageValid(valid);
	}

	/** Lets the current page recompute its button states. */
	public void refreshButtons() {
		WizardPage page = getCurrentPage();
		if (page != null)
			page.reset();
	}

	public void setButtonEnabled(int buttonID, boolean enabled) {
		if (buttonID == BUTTON_BACK)
			buttonBack_I18N.setEnabled(enabled);
		else if (buttonID == BUTTON_NEXT)
			buttonNext_I18N.setEnabled(enabled);
		else if (buttonID == BUTTON_FINISH)
			buttonFinish_I18N.setEnabled(enabled);
		else if (buttonID == BUTTON_CANCEL)
			buttonCancel_I18N.setEnabled(enabled);
	}

	public void setBackEnabled(boolean enabled) {
		buttonBack_I18N.setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled) {
		buttonNext_I18N.setEnabled(enabled);
	}

	public void setFinishEnabled(boolean enabled) {
		buttonFinish_I18N.setEnabled(enabled);
	}

	public void setCancelEnabled(boolean enabled) {
		buttonCancel_I18N.setEnabled(enabled);
	}

	public JButton getBackButton() {
		return buttonBack_I18N;
	}

	public JButton getNextButton() {
		return buttonNext_I18N;
	}

	public JButton getFinishButton() {
		return buttonFinish_I18N;
	}

	public JButton getCancelButton() {
		return buttonCancel_I18N;
	}

	public int getResult() {
		return result;
	}

	@Override
	public void configureUnit(String key, PropertyConfiguration cfg) {
		ComponentBinder.restoreDialog(key, cfg, this, "this");
		ComponentBinder.restoreSplitPane(key, cfg, splitPane, "splitPane");
	}

	@Override
	public void storeUnit(String key, PropertyConfiguration cfg) {
		ComponentBinder.saveDialog(key, cfg, this, "this");
		ComponentBinder.saveSplitPane(key, cfg, splitPane, "splitPane");
	}

	@Override
	public void unitRegistered(AbstractProject abstractproject, String s) {
	}

	@Override
	public void unitUnregistered(AbstractProject abstractproject, String s) {
	}

	public void setOverviewText(String txt) {
		labelOverview_I18N.setText(txt);
	}

	/**
	 * doClick goes through the button model, so a disabled button fires nothing; unknown ids do
	 * nothing.
	 */
	public void clickButton(int which) {
		if (which == BUTTON_BACK)
			buttonBack_I18N.doClick();
		else if (which == BUTTON_NEXT)
			buttonNext_I18N.doClick();
		else if (which == BUTTON_FINISH)
			buttonFinish_I18N.doClick();
		else if (which == BUTTON_CANCEL)
			buttonCancel_I18N.doClick();
	}

	public void pressButton(int which) {
		clickButton(which);
	}

	public void fireAction(int which) {
		clickButton(which);
	}

	public void goTo(int which) {
		clickButton(which);
	}

	public boolean isActionEnabled(int which) {
		return isButtonEnabled(which);
	}

	public boolean canGoTo(int which) {
		return isButtonEnabled(which);
	}

	/**
	 * Unlike clickButton and setButtonEnabled, this method throws on an unknown id.
	 */
	public boolean isButtonEnabled(int which) {
		if (which == BUTTON_BACK)
			return buttonBack_I18N.isEnabled();
		if (which == BUTTON_NEXT)
			return buttonNext_I18N.isEnabled();
		if (which == BUTTON_FINISH)
			return buttonFinish_I18N.isEnabled();
		if (which == BUTTON_CANCEL)
			return buttonCancel_I18N.isEnabled();
		else
			throw new IllegalArgumentException("Unknown wizard button");
	}

	public void setHelpTarget(String target) {
		helpTarget = target;
		helpButton.setEnabled(helpTarget != null);
	}

	public void setHelpId(String target) {
		setHelpTarget(target);
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public void refreshIcon() {
		WizardPage page = getCurrentPage();
		if (page != null)
			iconLabel.setIcon(page.getIcon());
	}

	/**
	 * Builds the layout: the status bar and a row of five buttons at the bottom, and a split pane
	 * with the steps heading and list on the left and the page header and content on the right. In
	 * TableLayout sizes, -1 means fill and -2 means preferred; constraint alignments 2 and 1 mean
	 * full width and vertical centre.
	 */
	private void initComponents() {
		JPanel p1 = new JPanel();
		JPanel p2 = new JPanel();
		statusBar = new StatusBar();
		JPanel p7 = new JPanel();
		JPanel p6 = new JPanel();
		buttonBack_I18N = new JButton();
		buttonNext_I18N = new JButton();
		buttonFinish_I18N = new JButton();
		buttonCancel_I18N = new JButton();
		JToolBar toolBar1 = new JToolBar();
		helpButton = new JButton();
		splitPane = new JSplitPane();
		JPanel p5 = new JPanel();
		JPanel p3 = new JPanel();
		labelOverview_I18N = new JLabel();
		JScrollPane p4 = new JScrollPane();
		HeaderPanel hp = new HeaderPanel();
		stepsPanel = new JPanel();
		JPanel p8 = new JPanel();
		JPanel p9 = new JPanel();
		titleLabel = new JLabel();
		iconLabel = new JLabel();
		contentPanel = new JPanel();
		setTitle("Wizard Dialog");
		// With DO_NOTHING_ON_CLOSE the close box does nothing until bindCloseKey adds an
		// ActionDispatcher.
		setDefaultCloseOperation(0);
		setModal(true);
		// APPLICATION_EXCLUDE keeps this dialog from being blocked by other application-modal
		// dialogs.
		setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		p1.setBorder(new EmptyBorder(5, 5, 5, 5));
		p1.setLayout(new BorderLayout());
		p2.setBorder(new EmptyBorder(5, 0, 0, 0));
		p2.setLayout(new TableLayout(new double[][] { { -1D, -2D }, { -1D } }));
		((TableLayout) p2.getLayout()).setHGap(5);
		statusBar.setMessageVisible(false);
		statusBar.setProgressVisible(false);
		statusBar.setBorder(null);
		p2.add(statusBar, new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
		p7.setLayout(new FlowLayout());
		p6.setLayout(new TableLayout(new double[][] { { -2D, -2D, -2D, -2D, -2D }, { -2D } }));
		((TableLayout) p6.getLayout()).setHGap(5);
		buttonBack_I18N.setText("Back");
		buttonBack_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_left_16.png")));
		buttonBack_I18N.setToolTipText("Click here to show the previous page");
		p6.add(buttonBack_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 1));
		buttonNext_I18N.setText("Next");
		buttonNext_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_right_16.png")));
		buttonNext_I18N.setHorizontalTextPosition(10);
		buttonNext_I18N.setToolTipText("Show the next page");
		p6.add(buttonNext_I18N, new TableLayoutConstraints(1, 0, 1, 0, 2, 1));
		buttonFinish_I18N.setText("Finish");
		buttonFinish_I18N.setToolTipText("Close the wizard after all steps have been finished");
		p6.add(buttonFinish_I18N, new TableLayoutConstraints(2, 0, 2, 0, 2, 1));
		buttonCancel_I18N.setText("Cancel");
		buttonCancel_I18N.setToolTipText("Click here to cancel the wizard");
		p6.add(buttonCancel_I18N, new TableLayoutConstraints(3, 0, 3, 0, 2, 1));
		toolBar1.setFloatable(false);
		helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
		helpButton.setEnabled(false);
		toolBar1.add(helpButton);
		p6.add(toolBar1, new TableLayoutConstraints(4, 0, 4, 0, 2, 1));
		p7.add(p6);
		p2.add(p7, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
		p1.add(p2, "South");
		splitPane.setContinuousLayout(true);
		p5.setLayout(new BorderLayout(0, 5));
		p3.setBorder(new EtchedBorder());
		p3.setBackground(new Color(223, 245, 37));
		p3.setLayout(new TableLayout(new double[][] { { -1D }, { -1D } }));
		labelOverview_I18N.setText(" Steps");
		labelOverview_I18N.setFont(new Font("Tahoma", 1, 12));
		labelOverview_I18N.setBorder(new EmptyBorder(3, 3, 3, 3));
		labelOverview_I18N.setForeground(Color.darkGray);
		p3.add(labelOverview_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		p5.add(p3, "North");
		hp.setGradientColor(new Color(90, 160, 254));
		hp.setLayout(new BorderLayout());
		stepsPanel.setOpaque(false);
		stepsPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
		// Placeholder of ten rows; refreshStepsPanel replaces it with one row per listed page.
		stepsPanel.setLayout(new GridLayout(10, 1, 0, 3));
		hp.add(stepsPanel, "North");
		p4.setViewportView(hp);
		p5.add(p4, "Center");
		splitPane.setLeftComponent(p5);
		p8.setLayout(new BorderLayout(0, 5));
		p9.setBackground(Color.white);
		p9.setBorder(new EtchedBorder());
		p9.setLayout(new TableLayout(new double[][] { { -1D, -2D }, { -1D } }));
		titleLabel.setText(" Page Title");
		titleLabel.setFont(new Font("Tahoma", 1, 12));
		titleLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
		p9.add(titleLabel, new TableLayoutConstraints(0, 0, 0, 0, 2, 2));
		iconLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
		iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/cut_16.png")));
		p9.add(iconLabel, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));
		p8.add(p9, "North");
		contentPanel.setBorder(new EtchedBorder());
		contentPanel.setLayout(new BorderLayout());
		p8.add(contentPanel, "Center");
		splitPane.setRightComponent(p8);
		p1.add(splitPane, "Center");
		contentPane.add(p1, "Center");
		setSize(595, 460);
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new ButtonActionHandler(this, e));
	}

	/**
	 * A page may collect several listeners. Adding the same one twice means it is called twice,
	 * and a null page throws NullPointerException from Hashtable.
	 */
	public void addPageListener(WizardPage p, WizardListener l) {
		Vector lsnrs = (Vector) listenersByPage.get(p);
		if (lsnrs == null) {
			lsnrs = new Vector(1);
			listenersByPage.put(p, lsnrs);
		}
		lsnrs.addElement(l);
	}

	/**
	 * Removes only the first occurrence; an emptied Vector stays in the map.
	 */
	public void removePageListener(WizardPage p, WizardListener l) {
		Vector lsnrs = (Vector) listenersByPage.get(p);
		if (lsnrs == null) {
			return;
		} else {
			lsnrs.remove(l);
			return;
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	private JLabel iconLabel;
	private JLabel titleLabel;
	private JPanel stepsPanel;
	private JPanel contentPanel;
	private JSplitPane splitPane;
	private JLabel labelOverview_I18N;
}
