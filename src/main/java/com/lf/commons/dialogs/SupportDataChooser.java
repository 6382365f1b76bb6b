package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.content.FileUnit;
import com.lf.commons.content.ImageUnit;
import com.lf.commons.content.TextResource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StatusReport2;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.filebrowser2.CollapsiblePanel;
import com.lf.commons.filebrowser2.HeaderPanel;
import com.lf.commons.filebrowser2.MessagePanel;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.web.WebServiceUtils;
import com.lf.commons.web.message.ErrorMessage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.HierarchyBoundsListener;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This dialog allows the user to select support data to be sent to some support
 * team. The data can be added by client classes via several methods:
 * <ul>
 * <li>addMessage(DataSource)</li>
 * <li>addAttachment(FileUnit)</li>
 * <li>addLicense(DataSource)</li>
 * <li>addLogFile(TextResource)</li>
 * <li>addStatusInfo(DataSource)</li>
 * <li>addScreenshot(ImageUnit)</li>
 * </ul>
 * To clear the contents the clearSection(int) or clearAll() methods can be used.
 * 
 * The dialog displays a collapsible section for each category. The items of
 * each category have a corresponding check box for their inclusion. The
 * (de)selection of all items can be triggered via the tool bar buttons or a
 * popup menu. A preview function shows the selected contents in a viewer panel
 * at the right-hand side of the dialog.
 * 
 * The count of the selected items is reflected in the section titles.
 */
public class SupportDataChooser extends JDialog implements ProjectUnit
{
	/**
	 * Section IDs start at 1 and are passed as check box action commands, so each must map to one
	 * panel in getSectionPanel and getSection; any other value makes those return null.
	 */
	public static final int SECTION_MESSAGES 		= 1;
	public static final int SECTION_ATTACHMENTS 	= 2;
	public static final int SECTION_LICENSE 		= 3;
	public static final int SECTION_LOG_FILES 		= 4;
	public static final int SECTION_STATUS_INFO 	= 5;
	public static final int SECTION_SCREENSHOTS 	= 6;
	
	public static final int FOCUS_SUBMIT 			= 1;
	public static final int FOCUS_CANCEL 			= 2;
	public static final int FOCUS_SAVE 				= 3;
	
	public static final int RESULT_SUBMIT			= 1;
	public static final int RESULT_CANCEL			= 2;
	public static final int RESULT_SAVE				= 3;
	
	
	/**
	 * Stays -1 until a button handler sets it, so showModal and getResult return -1 if the dialog
	 * is closed another way.
	 */
	protected int result = -1;
	protected String helpId = null;
	
	/**
	 * Width of the dialog while the viewer panel is shown.
	 */
	protected int viewerWidth = 800;
	
	/**
	 * Flag signaling, if the viewer is visible.
	 */
	protected boolean previewShown = false;
	
	
	protected JPopupMenu popupMenu = null;
	protected JMenuItem selectAllItem = null;
	protected JMenuItem deselectAllItem = null;
	
	
	/**
	 * Optional project set by unitRegistered(AbstractProject,String).
	 * Is 'null' when access to a project is not possible.
	 */
	protected AbstractProject unit = null;
	
	
	/**
	 * Optional unit ID set by unitRegistered(AbstractProject,String).
	 * Is 'null' when access to a project is not possible.
	 */
	protected String unitId = null;
	
	
	/**
	 * Map holding the check box/content pairs used with the entries in the data sections.
	 */
	protected Hashtable itemMap = null;
	
	/**
	 * The maximum accepted total length of the attached files.
	 */
	protected long maxTotalLength = (long)Math.pow(2, 20);
	/**
	 * Files accepted by attachFile, kept only to sum their current lengths against maxTotalLength;
	 * created lazily on the first attachment.
	 */
	protected Vector attachedFiles = null;
	
	
	protected String statusText = null;
	
	
	/**
	 * Action, mouse and item listener for buttons, menu items, section headers and item check boxes.
	 */
	protected TabDialogListener actionHandler = null;
	
	
	protected HierarchyBoundsListener boundsListener = null;
	
	
	/**
	 * Flag signaling, if this view is in data viewing mode only.
	 */
	protected boolean readOnly = false;
	
	
	private JSplitPane splitPane;
	private JPanel leftPanel;
	private JLabel labelHeader_I18N;
	protected JButton buttonMessage_I18N;
	protected JButton buttonAttach_I18N;
	private JToolBar toolBar;
	protected JButton buttonSelectNone_I18N;
	protected JButton buttonSelectAll_I18N;
	JButton buttonExpand_I18N;
	JButton buttonCollapse_I18N;
	private JScrollPane scrollPane;
	JPanel sectionsPanel;
	CollapsiblePanel messagesSection;
	private CollapsiblePanel attachmentsSection;
	private CollapsiblePanel licenseSection;
	private CollapsiblePanel logFilesSection;
	private CollapsiblePanel statusInfoSection;
	private CollapsiblePanel screenshotsSection;
	protected JButton buttonSubmit_I18N;
	protected JButton buttonSave_I18N;
	protected JButton buttonCancel_I18N;
	protected JToggleButton toggleButtonPreview_I18N;
	protected JButton helpButton;
	SupportPanel viewer;
	private JPanel messagesPanel;
	private JPanel attachmentsPanel;
	private JPanel licensePanel;
	private JPanel logFilesPanel;
	private JPanel statusInfoPanel;
	private JPanel screenshotsPanel;

	/**
	 * Creates a new instance without owner, excluded from application modality.
	 */
	public SupportDataChooser()
	{
		// Without an owner the dialog is not modal; it is excluded from application modality so
		// other modal dialogs do not block it.
		super((Dialog)null);
		
		// Components are built before the design-time check so a GUI builder still gets the full
		// component tree; only texts and listeners are skipped.
		createComponents();
		
		if (Beans.isDesignTime())
		{
			return;
		}
		
		// Called only after the design-time return, so design tools never see this modality
		// setting.
		super.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		initialize();
	}


	/**
	 * Creates a new instance owned by the given frame. The dialog is modal if
	 * an owner is given.
	 */
	public SupportDataChooser(java.awt.Frame owner)
	{
		super(owner);
		
		if (owner != null)
		{
			// Modal only with a real owner; a null owner leaves a modeless dialog.
			super.setModal(true);
		}
		
		createComponents();
		
		if (Beans.isDesignTime())
		{
			return;
		}
		
		initialize();
	}
	
	
	/**
	 * Creates a new instance owned by the given dialog. The dialog is modal if
	 * an owner is given.
	 */
	public SupportDataChooser(java.awt.Dialog owner)
	{
		super(owner);
		
		if (owner != null)
		{
			super.setModal(true);
		}
		
		createComponents();
		
		if (Beans.isDesignTime())
		{
			return;
		}
		
		initialize();
	}
	
	
	/**
	 * Initializes the texts, listeners and layouts of the window contents.
	 */
	private void initialize()
	{
		// Must exist before any addItem call, because addItem and findUserMessage use it without a
		// null check.
		itemMap = new Hashtable(0);
		
		CommonsContext.logObject(this, SupportDataChooser.class);
		super.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "TITLE"));
		
		messagesSection.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "COLLAPSIBLE_MESSAGES"));
		attachmentsSection.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "COLLAPSIBLE_ATTACHMENTS"));
		licenseSection.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "COLLAPSIBLE_LICENSE"));
		logFilesSection.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "COLLAPSIBLE_LOGFILES"));
		statusInfoSection.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "COLLAPSIBLE_STATUSINFO"));
		screenshotsSection.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "COLLAPSIBLE_SCREENSHOTS"));
		
		
		// One handler serves buttons, menu items, header mouse clicks, check box item changes and
		// the viewer close action; it must be built before the registrations below.
		actionHandler = new TabDialogListener(this);
		
		buttonMessage_I18N.addActionListener(actionHandler);
		buttonAttach_I18N.addActionListener(actionHandler);
		buttonSelectNone_I18N.addActionListener(actionHandler);
		buttonSelectAll_I18N.addActionListener(actionHandler);
		buttonExpand_I18N.addActionListener(actionHandler);
		buttonCollapse_I18N.addActionListener(actionHandler);
		toggleButtonPreview_I18N.addActionListener(actionHandler);
		buttonSubmit_I18N.addActionListener(actionHandler);
		buttonCancel_I18N.addActionListener(actionHandler);
		buttonSave_I18N.addActionListener(actionHandler);
		helpButton.addActionListener(actionHandler);
		
		popupMenu = new JPopupMenu();
		selectAllItem = new JMenuItem(CommonsContext.getTextForClass(SupportDataChooser.class, "ITEM_SELECT_ALL"));
		deselectAllItem = new JMenuItem(CommonsContext.getTextForClass(SupportDataChooser.class, "ITEM_DESELECT_ALL"));
		
		selectAllItem.addActionListener(actionHandler);
		deselectAllItem.addActionListener(actionHandler);
		
		popupMenu.add(selectAllItem);
		popupMenu.add(deselectAllItem);
		
		// Header mouse listeners open the select/deselect popup per section; findSection maps a
		// clicked header back to its section.
		messagesSection.getHeaderPanel().addMouseListener(actionHandler);
		attachmentsSection.getHeaderPanel().addMouseListener(actionHandler);
		licenseSection.getHeaderPanel().addMouseListener(actionHandler);
		logFilesSection.getHeaderPanel().addMouseListener(actionHandler);
		statusInfoSection.getHeaderPanel().addMouseListener(actionHandler);
		screenshotsSection.getHeaderPanel().addMouseListener(actionHandler);
		
		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		
		viewer.setClosable(true);
		viewer.setCloseHandler(actionHandler);
		viewer.setVisible(false);
		
		// This replaces the single-column layout from createComponents. The one FILL row is
		// replaced by PREFERRED rows on the first addItem, and clearSection resets it to no rows.
		messagesPanel.setLayout(new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.FILL}, new double[] {TableLayout.FILL}));
		attachmentsPanel.setLayout(new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.FILL}, new double[] {TableLayout.FILL}));
		licensePanel.setLayout(new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.FILL}, new double[] {TableLayout.FILL}));
		logFilesPanel.setLayout(new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.FILL}, new double[] {TableLayout.FILL}));
		statusInfoPanel.setLayout(new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.FILL}, new double[] {TableLayout.FILL}));
		screenshotsPanel.setLayout(new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.FILL}, new double[] {TableLayout.FILL}));
		
		// Titles get their "(selected/total)" suffix here, so freshly built sections already read
		// "(0/0)".
		updateButtonStates();
		updateSectionTitles();
		
		// The help button stays disabled until setHelpId is called, even though an ID is loaded
		// here.
		helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_SUPPORT_DATA_CHOOSER");
	}
	

	/**
	 * Invoked by the garbage collector to clean up this object.
	 * This implementation clears the item map and the attached files list.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		
		System.out.println(this.getClass().getName() + ".finalize()");
		
		if (itemMap != null)
		{
			itemMap.clear();
		}
		
		if (attachedFiles != null)
		{
			attachedFiles.removeAllElements();
		}
	}
	
	
	/**
	 * Adds a message item to the "messages" section of this view.
	 * 
	 * @param	item						The message to be added.
	 * @exception NullPointerException		If item is null.
	 */
	public void addMessage(DataSource item)
	{
		addItem(SECTION_MESSAGES, item);
	}
	
	
	/**
	 * Creates a message item titled as error message using the given hints.
	 * 
	 * @return	The message item, or 'null' if it could not be created.
	 */
	public static DataSource createErrorMessage(String subjectHint, String messageHint)
	{
		try
		{
			return MessagePanel.buildContent(CommonsContext.getDefaultTextForClass(SupportDataChooser.class, "ERROR_MESSAGE"), subjectHint, messageHint);
		}
		
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	/**
	 * Creates a message item titled as user message using the given hints.
	 * 
	 * @return	The message item, or 'null' if it could not be created.
	 */
	public static DataSource createUserMessage(String subjectHint, String messageHint)
	{
		try
		{
			return MessagePanel.buildContent(CommonsContext.getDefaultTextForClass(SupportDataChooser.class, "USER_MESSAGE"), subjectHint, messageHint);
		}
		
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	/**
	 * Creates a message item titled as warning message using the given hints.
	 * 
	 * @return	The message item, or 'null' if it could not be created.
	 */
	public static DataSource createWarningMessage(String subjectHint, String messageHint)
	{
		try
		{
			return MessagePanel.buildContent(CommonsContext.getDefaultTextForClass(SupportDataChooser.class, "WARNING_MESSAGE"), subjectHint, messageHint);
		}
		
		catch (Exception ex)
		{
			return null;
		}
	}
	
	
	/**
	 * Adds a file item to the "attachments" section of this view.
	 * 
	 * @param	file						The attachment file to be added.
	 * @exception NullPointerException		If file is null.
	 */
	public void addAttachment(FileUnit file)
	{
		addItem(SECTION_ATTACHMENTS, file);
	}


	/**
	 * Adds an item to the "license data" section of this view.
	 * 
	 * @param	item						The license item to be added.
	 * @exception NullPointerException		If item is null.
	 */
	public void addLicense(DataSource item)
	{
		addItem(SECTION_LICENSE, item);
	}
	
	
	/**
	 * Adds a text file item to the "log files" section of this view.
	 * 
	 * @param	file						The log file to be added.
	 * @exception NullPointerException		If file is null.
	 */
	public void addLogFile(TextResource file)
	{
		addItem(SECTION_LOG_FILES, file);
	}
	
	
	/**
	 * Adds an item to the "status info" section of this view.
	 * 
	 * @param	item						The status info item to be added.
	 * @exception NullPointerException		If item is null.
	 */
	public void addStatusInfo(DataSource item)
	{
		addItem(SECTION_STATUS_INFO, item);
	}
	
	
	/**
	 * Adds a screenshot item to the "screenshots" section of this view.
	 * 
	 * @param	image						The image file to be added.
	 * @exception NullPointerException		If image is null.
	 */
	public void addScreenshot(ImageUnit image)
	{
		addItem(SECTION_SCREENSHOTS, image);
	}
	
	
	/**
	 * Adds an item to the given section of the dialog. The item is added to the
	 * scroll pane's contents area and to the preview panel if the latter is
	 * visible. The section titles are updated in any case.
	 * 
	 * @param	sectionId					The section to add the item to.
	 * @param	item						The item to be added.
	 * @exception NullPointerException		If item is null.
	 */
	protected void addItem(int sectionId, DataSource item)
	{
		// Both lookups return null for an unknown section ID; then nothing is added but the titles
		// are still refreshed.
		JPanel sectionContents = getSectionPanel(sectionId);
		CollapsiblePanel section = getSection(sectionId);
		
		if ((sectionContents != null) && (section != null))
		{
			// add the item to this viewer
			JCheckBox itemBox = new JCheckBox(item.getName());
			// The name matches the label so boxes can be found by item name.
			itemBox.setName(item.getName());
			// The action command carries the section ID as text, e.g. "2" for attachments, so the
			// item listener can tell the section apart.
			itemBox.setActionCommand(String.valueOf(sectionId));
			itemBox.addItemListener(actionHandler);
			// New items start selected, so they count toward the selection and enable Submit and
			// Save.
			itemBox.setSelected(true);
			
			// add the item to the list for the given section ID
			int idx = sectionContents.getComponentCount();
			TableLayout layout = (TableLayout)sectionContents.getLayout();
			// Rebuilds all rows as PREFERRED, one per box: for idx 2 this is 3 rows. A FILL row
			// left over would stretch the last box.
			double[] dims = new double[idx + 1];
			
			// set the vertical dimensions for the child panels
			for (int i = 0; i <= idx; i++)
			{
				dims[i] = TableLayout.PREFERRED;
			}
			
			layout.setRow(dims);
			
			// add the item to the panel's content area
			sectionContents.add(itemBox, new TableLayoutConstraints(0, idx, 0, idx,
				TableLayout.FULL, TableLayout.FULL));
			layout.layoutContainer(sectionContents);
			sectionContents.repaint();
			
			// put the content unit in the map for later retrieval
			itemMap.put(itemBox, item);
			
			// Only an open preview receives the item right away; otherwise addSelectedToViewer
			// picks it up when the preview opens.
			if (previewShown)
			{
				viewer.addItem(sectionId, item, idx);
			}
		}
		
		updateSectionTitles();
		updateButtonStates();
	}
	
	
	/**
	 * Clears all items in the section with the given ID.
	 * 
	 * @param	sectionId					The section whose items are to be removed.
	 */
	public void clearSection(int sectionId)
	{
		JPanel sectionContents = getSectionPanel(sectionId);
		CollapsiblePanel section = getSection(sectionId);
		
		if ((sectionContents != null) && (section != null))
		{
			Vector boxes = new Vector(0);
			// The boxes are collected and removed from the map before removeAll, since afterwards
			// they can no longer be found in the panel.
			GuiUtils.collectComponents(sectionContents, boxes, JCheckBox.class.getName());
			
			Enumeration iter = boxes.elements();
			
			while (iter.hasMoreElements())
			{
				JCheckBox box = (JCheckBox)iter.nextElement();
				itemMap.remove(box);
			}
			
			boxes.removeAllElements();
			sectionContents.removeAll();
			
			TableLayout layout = (TableLayout)sectionContents.getLayout();
			// No rows remain, so the next addItem starts again at row 0.
			layout.setRow(new double[0]);
			layout.layoutContainer(sectionContents);
			sectionContents.repaint();
		}
		
		updateSectionTitles();
	}
	
	
	/**
	 * Clears all items in this viewer.
	 */
	public void clearAll()
	{
		clearSection(SECTION_MESSAGES);
		clearSection(SECTION_ATTACHMENTS);
		clearSection(SECTION_LICENSE);
		clearSection(SECTION_LOG_FILES);
		clearSection(SECTION_STATUS_INFO);
		clearSection(SECTION_SCREENSHOTS);
		// Sections are collapsed after being emptied; the map and file list are then cleared
		// completely, including entries not found in any panel.
		collapseAllSections();
		
		viewer.clearAll();
		
		if (itemMap != null)
		{
			itemMap.clear();
		}
		
		if (attachedFiles != null)
		{
			attachedFiles.removeAllElements();
		}
	}
	
	
	/**
	 * Returns the panel holding the actual content elements for the given section ID.
	 * The element can be used for subsequent additions for the section's contents.
	 * 
	 * @return	The section panel for the given ID, may be "null" if not available.
	 */
	protected JPanel getSectionPanel(int id)
	{
		if (id == SECTION_MESSAGES)
		{
			return messagesPanel;
		}
		
		else if (id == SECTION_ATTACHMENTS )
		{
			return attachmentsPanel;
		}
		
		else if (id == SECTION_LICENSE )
		{
			return licensePanel;
		}
		
		else if (id == SECTION_LOG_FILES )
		{
			return logFilesPanel;
		}
		
		else if (id == SECTION_STATUS_INFO )
		{
			return statusInfoPanel;
		}
		
		else if (id == SECTION_SCREENSHOTS )
		{
			return screenshotsPanel;
		}
		
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Returns the collapsible panel for the given ID.
	 * The element can be used manipulate the section.
	 * 
	 * @return	The section panel for the given ID, may be "null" if not available.
	 */
	protected CollapsiblePanel getSection(int id)
	{
		if (id == SECTION_MESSAGES)
		{
			return messagesSection;
		}
		
		else if (id == SECTION_ATTACHMENTS )
		{
			return attachmentsSection;
		}
		
		else if (id == SECTION_LICENSE )
		{
			return licenseSection;
		}
		
		else if (id == SECTION_LOG_FILES )
		{
			return logFilesSection;
		}
		
		else if (id == SECTION_STATUS_INFO )
		{
			return statusInfoSection;
		}
		
		else if (id == SECTION_SCREENSHOTS )
		{
			return screenshotsSection;
		}
		
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Returns the collapsible section panel corresponding to the given header panel.
	 */
	protected CollapsiblePanel findSection(HeaderPanel header)
	{
		if (header == messagesSection.getHeaderPanel())
		{
			return messagesSection;
		}
		
		else if (header == attachmentsSection.getHeaderPanel() )
		{
			return attachmentsSection;
		}
		
		else if (header == licenseSection.getHeaderPanel() )
		{
			return licenseSection;
		}
		
		else if (header == logFilesSection.getHeaderPanel() )
		{
			return logFilesSection;
		}
		
		else if (header == statusInfoSection.getHeaderPanel() )
		{
			return statusInfoSection;
		}
		
		else if (header == screenshotsSection.getHeaderPanel() )
		{
			return screenshotsSection;
		}
		
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Returns the section ID for the given collapsible section.
	 * 
	 * @return	The section ID, or -1 if 'section' is not a valid section.
	 */
	protected int indexOfSection(CollapsiblePanel section)
	{
		if (section == messagesSection)
		{
			return SECTION_MESSAGES;
		}
		
		else if (section == attachmentsSection )
		{
			return SECTION_ATTACHMENTS;
		}
		
		else if (section == licenseSection )
		{
			return SECTION_LICENSE;
		}
		
		else if (section == logFilesSection )
		{
			return SECTION_LOG_FILES;
		}
		
		else if (section == statusInfoSection )
		{
			return SECTION_STATUS_INFO;
		}
		
		else if (section == screenshotsSection )
		{
			return SECTION_SCREENSHOTS;
		}
		
		else
		{
			return -1;
		}
	}
	
	
	/**
	 * Returns the section ID for the given check box.
	 * 
	 * @return	The section ID, or -1 if 'box' is not a valid item.
	 */
	protected int indexOfCheckBox(JCheckBox box)
	{
		int ancIdx = -1;
		// The first ancestor of class CollapsiblePanel decides the section; a box outside all
		// sections gives -1.
		Container[] ancestors = DialogHelper.getAncestorsByClass(box, CollapsiblePanel.class);
		
		if (ancestors.length == 0)
		{
			return ancIdx;
		}
		
		CollapsiblePanel section = (CollapsiblePanel)ancestors[0];
		
		if (section == messagesSection)
		{
			return SECTION_MESSAGES;
		}
		
		else if (section == attachmentsSection )
		{
			return SECTION_ATTACHMENTS;
		}
		
		else if (section == licenseSection )
		{
			return SECTION_LICENSE;
		}
		
		else if (section == logFilesSection )
		{
			return SECTION_LOG_FILES;
		}
		
		else if (section == statusInfoSection )
		{
			return SECTION_STATUS_INFO;
		}
		
		else if (section == screenshotsSection )
		{
			return SECTION_SCREENSHOTS;
		}
		
		else
		{
			return -1;
		}
	}
	
	
	/**
	 * Registers a key to be used as close key for this dialog. If this method is
	 * called, the default close operation is set to do nothing and a window
	 * listener handles closing instead.
	 */
	public void registerCloseKey(int closeKey)
	{
		// The key is registered without modifiers, e.g. VK_ESCAPE alone.
		KeyStroke escape = KeyStroke.getKeyStroke(closeKey, 0);
		super.getRootPane().registerKeyboardAction(actionHandler, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Closing is left to the window listener, so the window close button takes the same path
		// as the key.
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.addWindowListener(new TabDialogCloseAdapter(this));
	}
	
	
	/**
	 * Shows this dialog. The caller can determine his action by querying the
	 * returned integer.
	 *
	 * @return		The result code for this call. The codes are the RESULT_ constants from this class.
	 */
	public int showModal()
	{
		// Off the event dispatch thread the show runs there through invokeAndWait, and the calling
		// thread blocks until the task is done. Exceptions are only printed, and result is
		// returned as it stands.
		TabDialogShowTask showTask = new TabDialogShowTask(this);
		
		if (!SwingUtilities.isEventDispatchThread())
		{
			try
			{
				SwingUtilities.invokeAndWait(showTask);
			}
			
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		else
		{
			// On the event dispatch thread a modal dialog blocks here until it is hidden; an
			// ownerless, modeless one returns at once with the result as it is.
			setVisible(true);
		}
		
		return result;
	}
	
	
	/**
	 * Creates a new selector dialog using the given icon image and title.
	 * 
	 * @param	owner						The (optional) component providing the owning dialog or frame.
	 * @param	iconImage					The (optional) icon for the dialog frame. Set to 'null' if no icon is available.
	 * @param	title						The (optional) title of the dialog, or 'null' if no title is required.
	 */
	public static SupportDataChooser create(Component owner, ImageIcon iconImage, String title)
	{
		SupportDataChooser chooser = null;
		Window ancestor = null;
		
		if (owner != null)
		{
			// The owner may be any component; its window ancestor becomes the owner, and whether
			// it is a Frame or a Dialog picks the constructor.
			ancestor = DialogHelper.getWindowAncestor(owner);
		}
		
		if (ancestor instanceof Frame)
		{
			chooser = new SupportDataChooser((Frame)ancestor);
		}
		
		else if (ancestor instanceof Dialog)
		{
			chooser = new SupportDataChooser((Dialog)ancestor);
		}
		
		else
		{
			// With no usable window ancestor, an ownerless, modeless dialog is created and a
			// warning is logged.
			chooser = new SupportDataChooser();
			CommonsContext.logCodedMessage("COMMONS-0006", Level.WARNING);
		}
		
		if (iconImage != null)
		{
			chooser.setIconImage(iconImage.getImage());
		}
		
		if (title != null)
		{
			chooser.setTitle(title);
		}
		
		// The size is fixed before centering because centerLocation needs the final width and
		// height, e.g. 350x650.
		chooser.setSize(350, 650);
		
		if (ancestor != null)
		{
			Dimension dialogSize = chooser.getSize();
			chooser.setLocation(DialogHelper.centerLocation(ancestor, dialogSize.width, dialogSize.height));
		}
		
		return chooser;
	}
	
	
	/**
	 * Sets the focus to the given button.
	 */
	public void focusButton(int focusId)
	{
		// Unknown IDs are ignored.
		if (focusId == FOCUS_SUBMIT)
		{
			buttonSubmit_I18N.requestFocus();
		}
		
		else if (focusId == FOCUS_CANCEL)
		{
			buttonCancel_I18N.requestFocus();
		}
		
		else if (focusId == FOCUS_SAVE)
		{
			buttonSave_I18N.requestFocus();
		}
	}
	
	
	/**
	 * Restores the dialog bounds, the split pane, the viewer width and the
	 * preview button state from the settings with the given property prefix.
	 */
	@Override
	public void configureUnit(String prefix, PropertyConfiguration settings)
	{
		ComponentBinder.restoreDialog(prefix, settings, this, "this");
		ComponentBinder.restoreSplitPane(prefix, settings, splitPane, "splitPane");
		
		// The viewer width falls back to 800 when the property is missing, the same as the field's
		// initial value.
		viewerWidth = settings.getIntOrDefault(prefix + ":viewer.visiblewidth", 800);
		
		ComponentBinder.restoreToggleButton(prefix, settings, toggleButtonPreview_I18N, "toggleButtonPreview");
	}
	
	
	/**
	 * Stores the dialog bounds, the split pane, the viewer width and the
	 * preview button state in the settings with the given property prefix.
	 * 
	 * @param	prefix						The root identifier prefixing all properties of this component.
	 */
	@Override
	public void storeUnit(String prefix, PropertyConfiguration settings)
	{
		ComponentBinder.saveDialog(prefix, settings, this, "this");
		ComponentBinder.saveSplitPane(prefix, settings, splitPane, "splitPane");
		
		settings.setInt(prefix + ":viewer.visiblewidth", viewerWidth);
		
		ComponentBinder.saveToggleButton(prefix, settings, toggleButtonPreview_I18N, "toggleButtonPreview");
	}
	
	
	/**
	 * Called when this unit is registered; keeps the project and the unit ID.
	 * 
	 * @param	project						The project this unit is registered with.
	 * @param	prefix						The unit's ID (which refers to the prefixes used in the registry).
	 */
	@Override
	public void unitRegistered(AbstractProject project, String prefix)
	{
		this.unit = project;
		this.unitId = prefix;
	}
	
	
	/**
	 * Called when this unit is unregistered; drops the project and the unit ID.
	 * 
	 * @param	project						The previously registered project.
	 * @param	prefix						The unit's ID (which refers to the prefixes used in the registry).
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String prefix)
	{
		this.unit = null;
		this.unitId = null;
	}
	
	
	/**
	 * Restores the viewer's tab pane states.
	 */
	protected void loadViewerState()
	{
		// Without a registered project there are no settings, so the tab states are neither loaded
		// nor saved.
		if ((unit == null) || (unitId == null))
		{
			return;
		}
		
		// Keys combine unitId with names such as "viewer.main"; they must match those used in
		// saveViewerState.
		PropertyConfiguration settings = unit.getSettings();
		
		// get settings view's sub components
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getMainTabbedPane(), "viewer.main");
		
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getMessagesTabs(), "viewer.messages");
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getAttachmentsTabs(), "viewer.attachments");
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getLicenseTabs(), "viewer.license");
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getLogFilesTabs(), "viewer.logfiles");
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getStatusInfoTabs(), "viewer.statusinfo");
		ComponentBinder.restoreTabbedPane(unitId, settings, viewer.getScreenShotsTabs(), "viewer.screenshots");
	}
	
	
	/**
	 * Stores the viewer's tab pane states.
	 */
	public void saveViewerState()
	{
		if ((unit == null) || (unitId == null))
		{
			return;
		}
		
		PropertyConfiguration settings = unit.getSettings();
		
		// save settings view's sub components
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getMainTabbedPane(), "viewer.main");
		
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getMessagesTabs(), "viewer.messages");
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getAttachmentsTabs(), "viewer.attachments");
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getLicenseTabs(), "viewer.license");
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getLogFilesTabs(), "viewer.logfiles");
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getStatusInfoTabs(), "viewer.statusinfo");
		ComponentBinder.saveTabbedPane(unitId, settings, viewer.getScreenShotsTabs(), "viewer.screenshots");
	}


	/**
	 * Sets a help ID providing the context-sensitive help. The help button is
	 * enabled only if the ID is not 'null'.
	 */
	public void setHelpId(String helpId)
	{
		this.helpId = helpId;
		// Passing null disables help again.
		helpButton.setEnabled(this.helpId != null);
	}
	
	
	/**
	 * Expands all sections.
	 */
	public void expandAllSections()
	{
		Container container = sectionsPanel;
		int itemCount = container.getComponentCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			// The cast assumes sectionsPanel holds only CollapsiblePanel children;
			// createComponents adds exactly six.
			CollapsiblePanel item = (CollapsiblePanel)container.getComponent(i);
			item.expand();
		}
		
		// Scrolling is deferred so it runs after the expanded sections have been laid out.
		SwingUtilities.invokeLater(new TabScrollTask(this));
		updateButtonStates();
	}
	

	/**
	 * Collapses all sections.
	 */
	public void collapseAllSections()
	{
		Container container = sectionsPanel;
		int itemCount = container.getComponentCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			CollapsiblePanel item = (CollapsiblePanel)container.getComponent(i);
			item.collapse();
		}
		
		updateButtonStates();
	}


	/**
	 * Updates the button states by read-only mode and the count of selected items.
	 */
	protected void updateButtonStates()
	{
		// Counts selected boxes across all sections; the buttons depend only on this total, the
		// read-only flag and the presence of a user message.
		CollapsiblePanel section = null;
		JPanel content = null;
		Container container = sectionsPanel;
		int expanded = 0;
		int total = 0;
		int itemCount = container.getComponentCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			section = (CollapsiblePanel)container.getComponent(i);
			content = (JPanel)section.getContent();
			
			if (section.isExpanded())
			{
				expanded++;
			}
			
			total += countSelected(content);
		}
		
		// submitting and saving require at least one selected item
		buttonMessage_I18N.setEnabled(!readOnly && (findUserMessage() == null));
		buttonAttach_I18N.setEnabled(!readOnly);
		buttonSubmit_I18N.setEnabled(!readOnly && (total >= 1));
		buttonSave_I18N.setEnabled(!readOnly && (total >= 1));
	}
	
	
	/**
	 * Updates the section titles by the count of selected items.
	 */
	protected void updateSectionTitles()
	{
		Container container = sectionsPanel;
		int itemCount = container.getComponentCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			CollapsiblePanel section = (CollapsiblePanel)container.getComponent(i);
			JPanel content = (JPanel)section.getContent();
			
			int selected = countSelected(content);
			int total = countItems(content);
			// Strips a trailing "(...)" before appending the new count, so repeated calls give
			// "Messages (2/3)" instead of "Messages (1/2) (2/3)". The match runs from the first
			// '(' to the end, so a base title containing '(' is cut there.
			String title = section.getTitle().replaceFirst("([\\(].*[\\)]$)","").trim();
			section.setTitle(title + " (" + selected + '/' + total + ')');
		}
	}
	
	
	/**
	 * Returns the count of selected check boxes in the given section content
	 * panel, or 0 if the panel is not the content of a section.
	 */
	protected int countSelected(JPanel panel)
	{
		// Only the content panel of a section is counted; any other panel gives 0.
		JPanel content = null;
		int count = 0;
		Vector boxes = new Vector(0);
		Container container = sectionsPanel;
		int itemCount = container.getComponentCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			content = (JPanel)((CollapsiblePanel)container.getComponent(i)).getContent();
			
			if (content == panel)
			{
				GuiUtils.collectComponents(panel, boxes, JCheckBox.class.getName());
				Enumeration iter = boxes.elements();
				
				// get count of selected items for the given panel
				while (iter.hasMoreElements())
				{
					JCheckBox box = (JCheckBox)iter.nextElement();
					
					if (box.isSelected())
					{
						count++;
					}
				}
				
				boxes.removeAllElements();
				
				return count;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * Returns the count of check boxes in the given section content panel, or 0
	 * if the panel is not the content of a section.
	 */
	protected int countItems(JPanel panel)
	{
		// Counts all boxes, selected or not; it is the "total" in "(selected/total)".
		JPanel content = null;
		int count = 0;
		Vector boxes = new Vector(0);
		Container container = sectionsPanel;
		int itemCount = container.getComponentCount();
		
		for (int i = 0; i < itemCount; i++)
		{
			content = (JPanel)((CollapsiblePanel)container.getComponent(i)).getContent();
			
			if (content == panel)
			{
				GuiUtils.collectComponents(panel, boxes, JCheckBox.class.getName());
				count += boxes.size();
				boxes.removeAllElements();
				
				break;
			}
		}

		return count;
	}


	/**
	 * Selects all items in the given section, or in all sections if it is 'null'.
	 */
	public void selectAll(CollapsiblePanel section)
	{
		Vector boxes = new Vector(0);
		
		if (section != null)
		{
			// Only boxes inside this section; a null section means every section.
			GuiUtils.collectComponents(section, boxes, JCheckBox.class.getName());
		}
		
		else
		{
			GuiUtils.collectComponents(sectionsPanel, boxes, JCheckBox.class.getName());
		}
		
		Enumeration iter = boxes.elements();
		
		// select all items for the given panel
		while (iter.hasMoreElements())
		{
			JCheckBox checkBox = (JCheckBox)iter.nextElement();
			checkBox.setSelected(true);
		}
		
		boxes.removeAllElements();
		// setSelected fires item events per box, but titles and buttons are refreshed once more
		// here after the bulk change.
		updateSectionTitles();
		updateButtonStates();
	}
	
	
	/**
	 * Deselects all items in the given section, or in all sections if it is 'null'.
	 */
	public void deselectAll(CollapsiblePanel section)
	{
		Vector boxes = new Vector(0);
		
		if (section != null)
		{
			GuiUtils.collectComponents(section, boxes, JCheckBox.class.getName());
		}
		
		else
		{
			GuiUtils.collectComponents(sectionsPanel, boxes, JCheckBox.class.getName());
		}
		
		Enumeration iter = boxes.elements();
		
		// deselect all items for the given panel
		while (iter.hasMoreElements())
		{
			JCheckBox checkBox = (JCheckBox)iter.nextElement();
			checkBox.setSelected(false);
		}
		
		boxes.removeAllElements();
		updateSectionTitles();
		updateButtonStates();
	}
	
	
	/**
	 * Returns the user message item. If more than one is present, the first
	 * one found is returned.
	 * 
	 * @return	The user message, or 'null' if not found.
	 */
	protected DataSource findUserMessage()
	{
		// The map is unordered, so with several user messages which one comes first is not
		// defined.
		Enumeration iter = itemMap.keys();
		
    	while (iter.hasMoreElements())
    	{
    		JCheckBox box = (JCheckBox)iter.nextElement();
    		
    		// Only boxes in the messages section count; items elsewhere with the same name are
    		// skipped.
    		if (!GuiUtils.isDescendantOf(box, messagesSection))
			{
				continue;
			}
			
    		DataSource item = (DataSource)itemMap.get(box);
    		
			// A user message is recognised only by its name equal to the default USER_MESSAGE
			// text, not the localized one.
			if (item.getName().equals(CommonsContext.getDefaultTextForClass(SupportDataChooser.class, "USER_MESSAGE")))
			{
				return item;
			}
    	}
    	
    	return null;
	}
	
	
	/**
	 * Returns the result code for this call. The codes are the RESULT_ constants
	 * from this class.
	 */
	public int getResult()
	{
		return result;
	}
	
	
	/**
	 * Lets the user choose a file to be attached to this dialog and, if the
	 * preview is shown, displays the current and the remaining length.
	 */
	protected void attachFile()
	{
		// The file dialog may return null on cancel; only the first chosen file is used after
		// that.
		File[] chosen = FileSystemDialog.chooseFiles(this, CommonsContext.getTextForClass(SupportDataChooser.class, "OPEN"),
			CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SUPPORT"), null, true,
			null, 0, false, null, unit, "Commons_SupportFile",
			FileSystemDialog.ENTER_KEY_CODE, null, null, null, null);
		
		if (chosen == null)
		{
			return;
		}
		
		File file = chosen[0];
		
		// The size check happens before anything is added, so a file too large leaves the section
		// and the file list unchanged.
		if (!isWithinLimit(file.length()))
		{
			return;
		}
		
		// The file goes into both the attachments section and attachedFiles; only the latter is
		// used for the length total.
		addAttachment(new FileUnit(null, file, 1));
		
		if (attachedFiles == null)
		{
			attachedFiles = new Vector(0);
		}
		
		attachedFiles.addElement(file);
		
		if (toggleButtonPreview_I18N.isSelected())
		{
			// The message shows used and remaining bytes, e.g. 300000 used of 1048576 leaves
			// 748576.
			long totalLength = getTotalLength();
			
			String message = CommonsContext.getDefaultTextWithReplacements(SupportDataChooser.class, "CURRENT_LENGTH",
				new String[]{"(%length%)", "(%free%)"},
				new String[]{String.valueOf(totalLength), String.valueOf((this.maxTotalLength - totalLength))});
			
			viewer.getStatusBar().showMessage(message, MessageType.INFO, 5000);
		}
		
		updateSectionTitles();
		attachmentsSection.expand();
		updateButtonStates();
	}
	
	
	/**
	 * Returns the total length of all attached files.
	 */
	protected long getTotalLength()
	{
		long totalLength = 0L;
		
		if (attachedFiles != null)
		{
			Enumeration fileIter = attachedFiles.elements();
			
			while (fileIter.hasMoreElements())
			{
				File file = (File)fileIter.nextElement();
				totalLength += file.length();
			}
		}
		
		return totalLength;
	}
	
	
	/**
	 * Returns if the data with the given length can be added as support data. In
	 * case the support data would exceed its allowed maximum size, a dialog is
	 * shown for user info.
	 */
	protected boolean isWithinLimit(long length)
	{
		// Rejects when the new total would exceed the limit: 900000 attached plus 200000 new is
		// 1100000 > 1048576 (2^20), so false; exactly reaching the limit is allowed.
		if ((getTotalLength() + length) > this.maxTotalLength)
		{
			String message = CommonsContext.getDefaultTextWithReplacements(SupportDataChooser.class, "TOO_BIG",
				new String[]{"%maxlength%"},
				new String[]{String.valueOf(this.maxTotalLength)});
			
			ChoiceDialog dialog = ChoiceDialog.showWarning(this);
			dialog.setSize(new Dimension(500, 230));
			dialog.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_SUPPORT_DATA_TOTAL_LENGTH"));
			dialog.setTitle(CommonsContext.getTextForClass(SupportDataChooser.class, "TOO_BIG_TITLE"));
			dialog.setMessage(message);
			dialog.bindCloseKey(java.awt.event.KeyEvent.VK_ESCAPE);
			dialog.createStandardButton(11);
			dialog.focusButton(0);
			
			String listenerId = "Commons_SupportDataTotalLength";
			// The dialog is registered under this listener ID while shown and the listener is
			// removed afterwards.
			CommonsContext.showDialog(listenerId, dialog);
			dialog.showAndGetResult();
			CommonsContext.removeListener(listenerId);
			
			// Always false after the user closes the info dialog, whatever was chosen.
			return false;
		}
		
		else
		{
			return true;
		}
	}
	
	
	/**
	 * Sets the max length of the support data to be submitted.
	 */
	public void setMaxTotalLength(long value)
	{
		// Only later checks use the new value; files already attached are not rechecked.
		maxTotalLength = value;
	}
	
	
	/**
	 * Replaces the user message item in the map by the one built from the viewer's message panel.
	 */
	protected void refreshUserMessage()
	{
		// Without a user message there is nothing to replace.
		DataSource oldItem = findUserMessage();
		
		if (oldItem == null)
		{
			return;
		}
		
		// The box is found by its mapped item; the box and its label stay, only the mapped item
		// changes.
		JCheckBox box = (JCheckBox)CommonUtils.findKeyByValue(itemMap, oldItem);
		// Assumes the preview holds a MessagePanel for this item, so this needs the preview to be
		// shown.
		DataSource newItem = ((MessagePanel)viewer.getComponentForItem(oldItem)).createContent(oldItem.getName());
		itemMap.put(box, newItem);
	}
	
	
	/**
	 * Shows or hides the viewer panel at the right-hand side.
	 */
	protected void showViewer(boolean visible)
	{
		int dividerPos = -1;
		
		if (visible)
		{
			// The left width is read before resizing so the left panel keeps its width when the
			// dialog grows to viewerWidth.
			dividerPos = leftPanel.getWidth();
			super.setSize(viewerWidth, super.getHeight());
			viewer.setVisible(true);
			leftPanel.setSize(dividerPos, leftPanel.getHeight());
			
			// Content and tab states are loaded only on the first show; repeated calls while shown
			// do not add items twice.
			if (!previewShown)
			{
				addSelectedToViewer();
				loadViewerState();
				previewShown = true;
			}
		}
		
		else
		{
			// Tab states are saved and the width is noted before the viewer is cleared and the
			// dialog shrinks, or both would be lost.
			saveViewerState();
			viewerWidth = super.getWidth();
			dividerPos = leftPanel.getWidth();
			viewer.setVisible(false);
			// The dialog shrinks to the left panel plus 15 pixels of room.
			super.setSize(dividerPos + 15, super.getHeight());
			viewer.clearAll();
			previewShown = false;
		}
	}
	
	
	/**
	 * Returns the messages selected in the dialog.
	 */
	public DataSource[] getSelectedMessages()
	{
		// Returns null, not an empty array, when nothing is selected; order follows the check
		// boxes from top to bottom.
		DataSource[] selection = null;
		int componentCount = messagesPanel.getComponentCount();
		
		for (int i = 0; i < componentCount; i++)
		{
			// The cast relies on the section panel holding only check boxes, as addItem puts them.
			JCheckBox box = (JCheckBox)messagesPanel.getComponent(i);
			
			if (box.isSelected())
			{
				if (selection == null)
				{
					selection = new DataSource[] {(DataSource)itemMap.get(box)};
				}
				
				else
				{
					selection = (DataSource[])CommonUtils.appendToArray(selection, itemMap.get(box));
				}
			}
		}
		
		return selection;
	}
	
	
	/**
	 * Returns the attachments selected in the dialog.
	 */
	public FileUnit[] getSelectedAttachments()
	{
		FileUnit[] selection = null;
		int componentCount = attachmentsPanel.getComponentCount();
		
		for (int i = 0; i < componentCount; i++)
		{
			JCheckBox box = (JCheckBox)attachmentsPanel.getComponent(i);
			
			if (box.isSelected())
			{
				if (selection == null)
				{
					selection = new FileUnit[] {(FileUnit)itemMap.get(box)};
				}
				
				else
				{
					selection = (FileUnit[])CommonUtils.appendToArray(selection, itemMap.get(box));
				}
			}
		}
		
		return selection;
	}
	
	
	/**
	 * Returns the license items selected in the dialog.
	 */
	public DataSource[] getSelectedLicenses()
	{
		DataSource[] selection = null;
		int componentCount = licensePanel.getComponentCount();
		
		for (int i = 0; i < componentCount; i++)
		{
			JCheckBox box = (JCheckBox)licensePanel.getComponent(i);
			
			if (box.isSelected())
			{
				if (selection == null)
				{
					selection = new DataSource[] {(DataSource)itemMap.get(box)};
				}
				
				else
				{
					selection = (DataSource[])CommonUtils.appendToArray(selection, itemMap.get(box));
				}
			}
		}
		
		return selection;
	}
	
	
	/**
	 * Returns the log files selected in the dialog.
	 */
	public TextResource[] getSelectedLogFiles()
	{
		TextResource[] selection = null;
		int componentCount = logFilesPanel.getComponentCount();
		
		for (int i = 0; i < componentCount; i++)
		{
			JCheckBox box = (JCheckBox)logFilesPanel.getComponent(i);
			
			if (box.isSelected())
			{
				if (selection == null)
				{
					selection = new TextResource[] {(TextResource)itemMap.get(box)};
				}
				
				else
				{
					selection = (TextResource[])CommonUtils.appendToArray(selection, itemMap.get(box));
				}
			}
		}
		
		return selection;
	}
	
	
	/**
	 * Returns the status info (values) selected in the dialog.
	 */
	public DataSource[] getSelectedStatusInfo()
	{
		DataSource[] selection = null;
		int componentCount = statusInfoPanel.getComponentCount();
		
		for (int i = 0; i < componentCount; i++)
		{
			JCheckBox box = (JCheckBox)statusInfoPanel.getComponent(i);
			
			if (box.isSelected())
			{
				if (selection == null)
				{
					selection = new DataSource[] {(DataSource)itemMap.get(box)};
				}
				
				else
				{
					selection = (DataSource[])CommonUtils.appendToArray(selection, itemMap.get(box));
				}
			}
		}
		
		return selection;
	}
	
	
	/**
	 * Returns the screenshots selected in the dialog.
	 */
	public ImageUnit[] getSelectedScreenshots()
	{
		ImageUnit[] selection = null;
		int componentCount = screenshotsPanel.getComponentCount();
		
		for (int i = 0; i < componentCount; i++)
		{
			JCheckBox box = (JCheckBox)screenshotsPanel.getComponent(i);
			
			if (box.isSelected())
			{
				if (selection == null)
				{
					selection = new ImageUnit[] {(ImageUnit)itemMap.get(box)};
				}
				
				else
				{
					selection = (ImageUnit[])CommonUtils.appendToArray(selection, itemMap.get(box));
				}
			}
		}
		
		return selection;
	}
	
	
	/**
	 * Shows or hides the dialog. Showing expands all sections and restores the
	 * viewer state; hiding stores the viewer state if the preview is selected.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// The resize listener is added once per showing and removed on hide, so repeated show
		// calls do not stack listeners.
		if (visible && (boundsListener == null))
		{
			// add a bounds listener for the viewer's status bar
			boundsListener = GuiUtils.addDialogResizeListener(viewer.getStatusBar(), this);
		}
		
		else if (!visible && (boundsListener != null))
		{
			// remove the status listener
			GuiUtils.removeDialogResizeListener(this, boundsListener);
			boundsListener = null;
		}


		// show info about an empty panel
		if (viewer.componentItems.isEmpty())
		{
			String message = CommonsContext.getTextForClass(SupportPanel.class, "NO_ITEMS");
			viewer.getStatusBar().showMessage(message, MessageType.INFO);
		}
		

		// Tab states are saved after hiding and only when the preview is selected; showing expands
		// sections and reloads tab states before the dialog appears.
		if (visible)
		{
			expandAllSections();
			updateSectionTitles();
			loadViewerState();
		}
		
		super.setVisible(visible);
		
		if (!visible)
		{
			if (toggleButtonPreview_I18N.isSelected())
			{
				saveViewerState();
			}
		}
	}
	
	
	/**
	 * Adds all selected items to the viewer.
	 */
	protected void addSelectedToViewer()
	{
		DataSource[] messages = getSelectedMessages();
		
		if (messages != null)
		{
			// Indexes restart at 0 per section and count only selected items, unlike the panel
			// index used by addItem.
			for (int i = 0; i < messages.length; i++)
			{
				viewer.addItem(SECTION_MESSAGES, messages[i], i);
			}
		}
		
		FileUnit[] files = getSelectedAttachments();
		
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				viewer.addItem(SECTION_ATTACHMENTS, files[i], i);
			}
		}
		
		DataSource[] licenses = getSelectedLicenses();
		
		if (licenses != null)
		{
			for (int i = 0; i < licenses.length; i++)
			{
				viewer.addItem(SECTION_LICENSE, licenses[i], i);
			}
		}
		
		TextResource[] logFiles = getSelectedLogFiles();
		
		if (logFiles != null)
		{
			for (int i = 0; i < logFiles.length; i++)
			{
				viewer.addItem(SECTION_LOG_FILES, logFiles[i], i);
			}
		}
		
		DataSource[] statusInfo = getSelectedStatusInfo();
		
		if (statusInfo != null)
		{
			for (int i = 0; i < statusInfo.length; i++)
			{
				viewer.addItem(SECTION_STATUS_INFO, statusInfo[i], i);
			}
		}
		
		ImageUnit[] screenshots = getSelectedScreenshots();
		
		if (screenshots != null)
		{
			for (int i = 0; i < screenshots.length; i++)
			{
				viewer.addItem(SECTION_SCREENSHOTS, screenshots[i], i);
			}
		}
	}
	
	
	/**
	 * Puts all elements in a read-only mode for viewing existing data and fills
	 * the license section from the given report if it is empty.
	 */
	public void showExisting(StatusReport2 data, File file)
	{
		// Read-only is set before updating the buttons so they all turn disabled except the
		// selection tools.
		readOnly = true;
		super.setTitle(super.getTitle() + " [" + file.getAbsolutePath() + ']');
		updateButtonStates();

		
		// init the license dump
		try
		{
			JPanel licenseContents = getSectionPanel(SECTION_LICENSE);
			
			// License data is filled from the report only when the section is empty, so existing
			// entries are kept.
			if (licenseContents.getComponentCount() == 0)
			{
				DataSource[] licenseData = RegisterDialog.buildContents(null, data.getLicense(), null, null);
				
				for (DataSource unit : licenseData)
				{
					addItem(SECTION_LICENSE, unit);
				}
			}
		}
		
		catch (Exception ex)
		{
			// ignored, the license section stays as it is
		}
	}
	
	
	/**
	 * Writes the selected items as a zip archive: each item under the folder of its section, and
	 * statusreport.xml listing them with the product's properties.
	 */
	public void writeData(OutputStream out) throws IOException
	{
		// the user message as edited in the preview
		DataSource message = findUserMessage();
		if (message != null && viewer.getComponentForItem(message) != null)
		{
			refreshUserMessage();
		}
		
		StatusReport2 report = new StatusReport2(StatusReport2.VERSION, CommonsContext.getInstance().getBuildProperties(), new Properties());
		String[] categories = {StatusReport2.MESSAGES, StatusReport2.ATTACHMENTS, StatusReport2.LICENSE_TAG,
				StatusReport2.LOGFILES, StatusReport2.STATUS, StatusReport2.SCREENSHOTS};
		DataSource[][] items = {getSelectedMessages(), getSelectedAttachments(), getSelectedLicenses(),
				getSelectedLogFiles(), getSelectedStatusInfo(), getSelectedScreenshots()};
		ZipOutputStream zip = new ZipOutputStream(out);
		
		for (int i = 0; i < categories.length; i++)
		{
			for (int j = 0; (items[i] != null) && (j < items[i].length); j++)
			{
				String path = categories[i] + '/' + (j + 1) + '_' + items[i][j].getName();
				report.addDataSource(path, items[i][j], categories[i]);
				zip.putNextEntry(new ZipEntry(path));
				InputStream in = items[i][j].getInputStream();
				in.transferTo(zip);
				in.close();
				zip.closeEntry();
			}
		}
		
		zip.putNextEntry(new ZipEntry("statusreport.xml"));
		report.writeTo(zip, "UTF-8");
		zip.closeEntry();
		zip.finish();
	}
	
	
	/**
	 * Posts the data as written by writeData to the web service.
	 * 
	 * @return	'true' if the service accepted it, 'false' if it did not answer or answered with
	 * 			an error message.
	 */
	public boolean submitData(URL url) throws IOException
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		writeData(data);
		byte[] reply = WebServiceUtils.postDataWithAuth(String.valueOf(url), data.toByteArray(), null, null, this, "application/zip");
		return (reply != null) && !new ErrorMessage().checkHeader(new BufferedInputStream(new ByteArrayInputStream(reply)));
	}
	
	
	/**
	 * Returns the viewer component which is always present. It is hidden unless
	 * the preview is shown.
	 */
	public SupportPanel getViewer()
	{
		return viewer;
	}

    private void createComponents()
    {

        JPanel jPanel5 = new JPanel();
        splitPane = new JSplitPane();
        leftPanel = new JPanel();
        JPanel jPanel4 = new JPanel();
        JPanel jPanel6 = new JPanel();
        labelHeader_I18N = new JLabel();
        buttonMessage_I18N = new JButton();
        buttonAttach_I18N = new JButton();
        JPanel jPanel10 = new JPanel();
        toolBar = new JToolBar();
        buttonSelectNone_I18N = new JButton();
        buttonSelectAll_I18N = new JButton();
        buttonExpand_I18N = new JButton();
        buttonCollapse_I18N = new JButton();
        scrollPane = new JScrollPane();
        sectionsPanel = new JPanel();
        messagesSection = new CollapsiblePanel();
        attachmentsSection = new CollapsiblePanel();
        licenseSection = new CollapsiblePanel();
        logFilesSection = new CollapsiblePanel();
        statusInfoSection = new CollapsiblePanel();
        screenshotsSection = new CollapsiblePanel();
        JPanel jPanel2 = new JPanel();
        JPanel jPanel3 = new JPanel();
        buttonSubmit_I18N = new JButton();
        buttonSave_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar jToolBar1 = new JToolBar();
        toggleButtonPreview_I18N = new JToggleButton();
        helpButton = new JButton();
        viewer = new SupportPanel();
        messagesPanel = new JPanel();
        attachmentsPanel = new JPanel();
        licensePanel = new JPanel();
        logFilesPanel = new JPanel();
        statusInfoPanel = new JPanel();
        screenshotsPanel = new JPanel();

        // These texts are defaults; initialize replaces the title and section titles with
        // localized texts.
        setTitle("Support Data Chooser");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());

        jPanel5.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        ((TableLayout)jPanel5.getLayout()).setVGap(5);
        leftPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        leftPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

        ((TableLayout)leftPanel.getLayout()).setHGap(5);
        ((TableLayout)leftPanel.getLayout()).setVGap(5);
        jPanel4.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
        jPanel4.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));

        ((TableLayout)jPanel4.getLayout()).setHGap(5);
        ((TableLayout)jPanel4.getLayout()).setVGap(20);
        jPanel6.setLayout(new CardLayout());

        labelHeader_I18N.setText("<html>Please select the items to be submitted.<br>\nYou can leave a message or add attachments.<br>\nThe data will be encrypted for transmission.</html>");
        jPanel6.add(labelHeader_I18N, "card1");

        jPanel4.add(jPanel6, new TableLayoutConstraints(0, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));

        buttonMessage_I18N.setText("Add message");
        buttonMessage_I18N.setToolTipText("Here you can add a message in your own words (English is preferred)");
        buttonMessage_I18N.setActionCommand("addMessage");
        jPanel4.add(buttonMessage_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.CENTER));

        buttonAttach_I18N.setText("Attach...");
        buttonAttach_I18N.setToolTipText("Add an additional file attached to help the support team");
        buttonAttach_I18N.setActionCommand("addAttachment");
        jPanel4.add(buttonAttach_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayout.FULL, TableLayout.CENTER));

        leftPanel.add(jPanel4, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        jPanel10.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED}, {TableLayout.FILL}}));

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        buttonSelectNone_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/selection_16.png")));
        buttonSelectNone_I18N.setToolTipText("Deselects all options");
        buttonSelectNone_I18N.setActionCommand("search");
        toolBar.add(buttonSelectNone_I18N);

        buttonSelectAll_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/selection_recycle_16.png")));
        buttonSelectAll_I18N.setToolTipText("Select all options");
        buttonSelectAll_I18N.setActionCommand("search");
        toolBar.add(buttonSelectAll_I18N);

        buttonExpand_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_up2_16.png")));
        buttonExpand_I18N.setToolTipText("Expand all collapsible panels");
        buttonExpand_I18N.setActionCommand("closeAllTabs");
        toolBar.add(buttonExpand_I18N);

        buttonCollapse_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_down2_16.png")));
        buttonCollapse_I18N.setToolTipText("Collapse all panels");
        buttonCollapse_I18N.setActionCommand("closeAllTabs");
        toolBar.add(buttonCollapse_I18N);

        jPanel10.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        leftPanel.add(jPanel10, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        // Six PREFERRED rows, one per section, in the same order as the SECTION_ constants 1 to 6.
        sectionsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

        messagesSection.setTitle("Messages");
        messagesSection.setContent(messagesPanel);
        sectionsPanel.add(messagesSection, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        attachmentsSection.setTitle("Attachments");
        attachmentsSection.setContent(attachmentsPanel);
        sectionsPanel.add(attachmentsSection, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

        licenseSection.setTitle("License");
        licenseSection.setContent(licensePanel);
        sectionsPanel.add(licenseSection, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        logFilesSection.setTitle("Log Files");
        logFilesSection.setContent(logFilesPanel);
        sectionsPanel.add(logFilesSection, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));

        statusInfoSection.setTitle("Status Info");
        statusInfoSection.setContent(statusInfoPanel);
        sectionsPanel.add(statusInfoSection, new TableLayoutConstraints(0, 4, 0, 4, TableLayout.FULL, TableLayout.FULL));

        screenshotsSection.setTitle("Screen Shots");
        screenshotsSection.setContent(screenshotsPanel);
        sectionsPanel.add(screenshotsSection, new TableLayoutConstraints(0, 5, 0, 5, TableLayout.FULL, TableLayout.FULL));

        scrollPane.setViewportView(sectionsPanel);

        leftPanel.add(scrollPane, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));

        jPanel2.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
        jPanel2.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.FILL}}));

        jPanel3.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

        ((TableLayout)jPanel3.getLayout()).setHGap(5);
        buttonSubmit_I18N.setText("Submit");
        jPanel3.add(buttonSubmit_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        buttonSave_I18N.setIcon(null);
        buttonSave_I18N.setToolTipText("Save the selected data as a local file if no Internet connection is available");
        buttonSave_I18N.setText("Save");
        jPanel3.add(buttonSave_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));

        buttonCancel_I18N.setText("Cancel");
        jPanel3.add(buttonCancel_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

        jToolBar1.setFloatable(false);
        toggleButtonPreview_I18N.setToolTipText("Display the support data viewer (this is what the support team sees)");
        toggleButtonPreview_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/form_yellow_16.png")));
        jToolBar1.add(toggleButtonPreview_I18N);

        helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
        helpButton.setEnabled(false);
        jToolBar1.add(helpButton);

        jPanel3.add(jToolBar1, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));

        jPanel2.add(jPanel3, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        leftPanel.add(jPanel2, new TableLayoutConstraints(0, 3, 0, 3, TableLayout.FULL, TableLayout.FULL));

        splitPane.setLeftComponent(leftPanel);

        splitPane.setRightComponent(viewer);

        jPanel5.add(splitPane, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

        getContentPane().add(jPanel5, BorderLayout.CENTER);

        // pack runs before the content panels get their layouts; create then sets a fixed size
        // anyway.
        pack();
        setLocationRelativeTo(getOwner());

        messagesPanel.setBorder(new EmptyBorder(new Insets(0, 15, 0, 0)));
        messagesPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        attachmentsPanel.setBorder(new EmptyBorder(new Insets(0, 15, 0, 0)));
        attachmentsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        licensePanel.setBorder(new EmptyBorder(new Insets(0, 15, 0, 0)));
        licensePanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        logFilesPanel.setBorder(new EmptyBorder(new Insets(0, 15, 0, 0)));
        logFilesPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        statusInfoPanel.setBorder(new EmptyBorder(new Insets(0, 15, 0, 0)));
        statusInfoPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

        screenshotsPanel.setBorder(new EmptyBorder(new Insets(0, 15, 0, 0)));
        screenshotsPanel.setLayout(new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.FILL}}));

    }
}
