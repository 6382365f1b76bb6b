/*
 * Screenshot dialog whose capture state lives in capturedImage. updateCapture and deleteCapture
 * keep the preview and the save, print, clipboard and delete buttons in step with it, and refresh
 * draws it at the zoom held in selectedValue. Every toolbar button and the Escape key reach
 * actionPerformed, which hands the event to a ScreenshotButtonTask posted to the event queue; the
 * zoom and hide menu items go to their own listeners. Build the dialog with create, which picks
 * the owner and centres the dialog, then call showDialog.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.swing.StatusBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Screenshot dialog: captures the screen, another window or the screen after a countdown, shows
 * the capture scaled to the chosen zoom and saves, prints or copies it.
 */
public class ResizableWindow extends JDialog implements ActionListener {

	/** The last capture, null before the first and after delete. */
	BufferedImage capturedImage = null;
	/** The capture shown in the preview, null while none is shown. */
	Object selection = null;
	/** Seconds the timer counts down before it captures. */
	int delaySeconds = 5;
	/** Hide this dialog while the timer capture runs. */
	boolean hideWhileCapturing = true;
	/** Zoom of the preview in percent. */
	int selectedValue = 100;
	/** File name offered when saving; the extension follows the chosen format. */
	String baseName = "screenshot";
	/** Project that keeps the save dialog's settings (may be null). */
	AbstractProject project = null;
	/**
	 * The help button is enabled only while this is non-null; setHelpTopic keeps the two in step.
	 */
	String helpTopic = null;
	StatusBar statusBar;

	JButton buttonScreen_I18N;
	JButton buttonWindow_I18N;
	JButton buttonTimer_I18N;
	JButton buttonSave_I18N;
	JButton buttonPrint_I18N;
	JButton buttonClipboard_I18N;
	JButton buttonDelete_I18N;
	JButton buttonHelp_I18N;
	private JLabel previewLabel;
	private JCheckBoxMenuItem hideItem;

	public ResizableWindow(Frame owner) {
		super(owner);
		initComponents();
	}

	public ResizableWindow(Dialog owner) {
		super(owner);
		initComponents();
	}

	/** Creates the dialog for the window of the given component (null for none). */
	public static ResizableWindow create(Component parent, AbstractProject project) {
		// Without a parent there is no owner window and no centring.
		Window window = parent != null ? DialogHelper.getWindowAncestor(parent) : null;
		// A Frame owner picks the Frame constructor; anything else goes through the Dialog
		// constructor, with a null owner when the window is neither a Frame nor a Dialog.
		ResizableWindow dlg = window instanceof Frame ? new ResizableWindow((Frame) window)
				: new ResizableWindow(window instanceof Dialog ? (Dialog) window : null);
		dlg.project = project;
		// Centres by the current size, which initComponents has already set to 640 by 480.
		if (window != null)
			dlg.setLocation(DialogHelper.centerLocation(window, dlg.getWidth(), dlg.getHeight()));
		return dlg;
	}

	/** Shows the dialog on the event dispatch thread. */
	public void showDialog() {
		// On the event thread the show task runs at once; from any other thread it is posted.
		if (SwingUtilities.isEventDispatchThread())
			new ScreenshotShowTask(this).run();
		else
			SwingUtilities.invokeLater(new ScreenshotShowTask(this));
	}

	public void setHelpTopic(String topic) {
		helpTopic = topic;
		buttonHelp_I18N.setEnabled(topic != null);
	}

	/** Shows the captured image in the preview and enables what acts on it. */
	void updateCapture() {
		// Here selection always mirrors capturedImage, null included, and the four capture buttons
		// are enabled exactly when an image is present.
		selection = capturedImage;
		buttonSave_I18N.setEnabled(capturedImage != null);
		buttonPrint_I18N.setEnabled(capturedImage != null);
		buttonClipboard_I18N.setEnabled(capturedImage != null);
		buttonDelete_I18N.setEnabled(capturedImage != null);
		refresh();
	}

	/** Drops the capture. */
	void deleteCapture() {
		capturedImage = null;
		selection = null;
		buttonSave_I18N.setEnabled(false);
		buttonPrint_I18N.setEnabled(false);
		buttonClipboard_I18N.setEnabled(false);
		buttonDelete_I18N.setEnabled(false);
		refresh();
	}

	/** Puts the options into the controls. */
	void applyOptions() {
		// Only the hide item is synced; the zoom items keep whatever state they already hold.
		hideItem.setSelected(hideWhileCapturing);
	}

	void onResized() {
		refresh();
	}

	/** Redraws the preview at the selected zoom. */
	void refresh() {
		if (capturedImage == null) {
			previewLabel.setIcon(null);
		} else {
			// Integer arithmetic multiplies before dividing, floored at 1. A 1366 by 768 capture
			// at 25 % gives 341 by 192, since 341.5 is truncated, and a capture 3 pixels wide
			// gives 1 rather than 0.
			int w = Math.max(1, capturedImage.getWidth() * selectedValue / 100);
			int h = Math.max(1, capturedImage.getHeight() * selectedValue / 100);
			// At 100 % the capture itself is shown unscaled; other zooms show a smooth scaled
			// copy.
			previewLabel.setIcon(new ImageIcon(selectedValue == 100 ? capturedImage
					: capturedImage.getScaledInstance(w, h, Image.SCALE_SMOOTH)));
		}
		previewLabel.revalidate();
		previewLabel.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		// Every toolbar button and the Escape key arrive here, and the work is always deferred to
		// a ScreenshotButtonTask on the event queue.
		SwingUtilities.invokeLater(new ScreenshotButtonTask(this, e));
	}

	private JButton createButton(String text, String icon, JToolBar bar) {
		JButton b = new JButton(text);
		if (icon != null)
			b.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/" + icon)));
		b.addActionListener(this);
		bar.add(b);
		return b;
	}

	private void initComponents() {
		setTitle(CommonsContext.getTextForClass(ResizableWindow.class, "TITLE"));
		// Closing the window is left to the CloseScreenshotAdapter added next.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseScreenshotAdapter(this));
		// Escape anywhere in the window sends an ActionEvent to actionPerformed, just as a button
		// does.
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		buttonScreen_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonScreen.text"), null, bar);
		buttonWindow_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonWindow.text"), null, bar);
		buttonTimer_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonTimer.text"), null, bar);
		bar.addSeparator();
		buttonSave_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonSave.text"), null, bar);
		buttonPrint_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonPrint.text"), null, bar);
		buttonClipboard_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonClipboard.text"), null, bar);
		buttonDelete_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonDelete.text"), null, bar);
		bar.addSeparator();
		buttonHelp_I18N = createButton(CommonsContext.getTextForClass(ResizableWindow.class, "buttonHelp.text"), "help2_16.png", bar);
		// The help button shows only its icon and stays disabled until setHelpTopic gets a topic.
		buttonHelp_I18N.setText(null);
		buttonHelp_I18N.setEnabled(false);
		// The capture buttons start disabled; updateCapture enables them once an image exists.
		buttonSave_I18N.setEnabled(false);
		buttonPrint_I18N.setEnabled(false);
		buttonClipboard_I18N.setEnabled(false);
		buttonDelete_I18N.setEnabled(false);
		contentPane.add(bar, BorderLayout.NORTH);

		JMenuBar menuBar = new JMenuBar();
		JMenu options = new JMenu(CommonsContext.getTextForClass(ResizableWindow.class, "MENU_OPTIONS"));
		hideItem = new JCheckBoxMenuItem(CommonsContext.getTextForClass(ResizableWindow.class, "MENU_HIDE"), hideWhileCapturing);
		hideItem.addActionListener(new OptionToggleListener(this));
		options.add(hideItem);
		options.addSeparator();
		ButtonGroup zoomGroup = new ButtonGroup();
		// Each zoom item's action command is its number as text, such as "50", for
		// IntCommandListener. The item equal to selectedValue (100) starts selected, and the
		// ButtonGroup keeps just one selected.
		int[] zooms = { 25, 50, 100 };
		for (int i = 0; i < zooms.length; i++) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(zooms[i] + " %", zooms[i] == selectedValue);
			item.setActionCommand(String.valueOf(zooms[i]));
			item.addActionListener(new IntCommandListener(this));
			zoomGroup.add(item);
			options.add(item);
		}
		menuBar.add(options);
		setJMenuBar(menuBar);

		previewLabel = new JLabel();
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The scroll pane lets a preview larger than the window be scrolled.
		contentPane.add(new JScrollPane(previewLabel), BorderLayout.CENTER);
		statusBar = new StatusBar();
		contentPane.add(statusBar, BorderLayout.SOUTH);
		addComponentListener(new ResizeListener(this));
		setSize(640, 480);
	}
}
