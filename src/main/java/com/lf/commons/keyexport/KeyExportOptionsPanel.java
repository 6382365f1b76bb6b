package com.lf.commons.keyexport;

import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.IconCache;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>
 * Wizard page for choosing which key parts to export and the output format.
 * </p>
 */
public class KeyExportOptionsPanel extends JPanel implements ProjectUnit, WizardPage, ItemListener {

	/** The URL for the icon displayed by this panel */
	private static final URL ICON_URL = KeyExportOptionsPanel.class.getResource("/com/lf/commons/resource/folder_window_16.png");

	/** A reference to a component that displays the wizard page's validity */
	private ButtonBar	validityListener	= null;

	/** Reference to the next wizard page in the list */
	private WizardPage	linkedUnit			= null;

	private JPanel contentPanel;
	private JPanel keyTypePanel;
	private JRadioButton radioButtonPublic_I18N;
	private JRadioButton radioButtonPrivate_I18N;
	private JRadioButton radioButtonFull_I18N;
	private JPanel formatPanel;
	private JRadioButton radioButtonASCII_I18N;
	private JRadioButton radioButtonBinary_I18N;

	/**
	 * Creates a new KeyExportOptionsPanel object
	 */
	public KeyExportOptionsPanel() {
		initComponents();
		// In a GUI builder the constructor stops here, so no item listeners are attached and no
		// selection change updates validity.
		if ( Beans.isDesignTime() )
			return;
		CommonsContext.logObject(this, KeyExportOptionsPanel.class);

		radioButtonPublic_I18N.addItemListener(this);
		radioButtonPrivate_I18N.addItemListener(this);
		radioButtonFull_I18N.addItemListener(this);
		radioButtonASCII_I18N.addItemListener(this);
		radioButtonBinary_I18N.addItemListener(this);
	}


	/**
	 * @see WizardPage#getTitle()
	 */
	@Override
	public String getTitle(){
		return CommonsContext.getTextForClass(KeyExportOptionsPanel.class, "TITLE");
	}

	/**
	 * @see com.lf.commons.wizard.WizardPage#getOverviewText()
	 */
	@Override
	public String getOverviewText(){
		return CommonsContext.getTextForClass(KeyExportOptionsPanel.class, "OVERVIEW_TEXT");
	}

	/** @see WizardPage#getIcon() */
	@Override
	public ImageIcon getIcon(){
		return (ImageIcon)IconCache.getInstance().request(ICON_URL.toString());
	}

	/**
	 * @see com.lf.commons.wizard.WizardPage#getView()
	 */
	@Override
	public Component getView(){
		// The panel itself is the view the wizard shows.
		return this;
	}


	/**
	 * Sets a reference to a component that receives the wizard page's validity. This method
	 * is implemented here to establish the linkage between a Wizard and the WizardPages it
	 * manages.
	 * 
	 * @param wizard The ButtonBar that manages this wizard page
	 */
	@Override
	public void setWizard(ButtonBar wizard) {
		validityListener = wizard;
	}

	/**
	 * Re-evaluates the validity of the page's current selections.
	 */
	@Override
	public void reset(){
		updateValidity();
	}

	/**
	 * Reports to the validity listener whether a key type and a format are selected.
	 */
	private void updateValidity() {
		// Until setWizard supplies a ButtonBar there is nowhere to report to, so selection changes
		// before that are silently ignored. Call reset after linking the wizard to publish the
		// current state.
		if (validityListener == null)
			return;

		// The page is invalid when no key type or no format is selected
		boolean isInvalid = 	!radioButtonPublic_I18N.isSelected() 	&& 
								!radioButtonPrivate_I18N.isSelected() 	&&
								!radioButtonFull_I18N.isSelected()
								||
								!radioButtonASCII_I18N.isSelected() &&
								!radioButtonBinary_I18N.isSelected();

		// The && operators bind tighter than ||, so the page is invalid when no key type is
		// selected, or when no format is selected. It is valid only with one button from each
		// group.
		validityListener.setValid(!isInvalid);
	}




	/**
	 * Called when this wizard page is to be made visible.
	 */
	@Override
	public void onShow(){
	}

	@Override
	public void startCheck() {
	}

	/**
	 * Called when this wizard page is to be made hidden.
	 */
	@Override
	public void onHide(){
	}

	/**
	 * @return The next wizard page, or null if none is linked.
	 */
	@Override
	public WizardPage getNextPage() {
		return linkedUnit;
	}

	/**
	 * @return The linked next page as the only sub page, or null if none is linked.
	 */
	@Override
	public WizardPage[] getSubPages() {
		// With no linked page this returns null rather than an empty array.
		if (linkedUnit != null)
			return new WizardPage[]{linkedUnit};
		return null;
	}

	/**
	 * Returns the settings associated with this ProjectUnit.
	 * 
	 * @return The radio button selections in a PropertyConfiguration object.
	 */
	@Override
	public PropertyConfiguration getSettings() {
		PropertyConfiguration config = new PropertyConfiguration();
		// "radioButtonSecret" is the stored key for the private button. It must stay identical in
		// getSettings, configureUnit and storeUnit, or saved selections stop round-tripping.
		config.setBoolean("radioButtonPublic", radioButtonPublic_I18N.isSelected());
		config.setBoolean("radioButtonSecret", radioButtonPrivate_I18N.isSelected());
		config.setBoolean("radioButtonFull"  , radioButtonFull_I18N.isSelected());
		config.setBoolean("radioButtonASCII" , radioButtonASCII_I18N.isSelected());
		config.setBoolean("radioButtonBinary", radioButtonBinary_I18N.isSelected());
		return config;
	}


	/**
	 * Sets the border of the content panel.
	 * 
	 * @param border The border to use
	 */
	public void setContentBorder(EmptyBorder border){
		// This replaces the 15-pixel empty border that initComponents sets on the content panel.
		contentPanel.setBorder(border);
	}


	/**
	 * @see ProjectUnit#configureUnit(String, PropertyConfiguration)
	 */
	@Override
	public void configureUnit(String identifier, PropertyConfiguration configuration){
		// Each key here must match the one written by storeUnit for the same button. Because the
		// buttons share ButtonGroups, restoring a selected button deselects the others in its
		// group.
		ComponentBinder.restoreRadioButton (identifier, configuration, radioButtonPublic_I18N, "radioButtonPublic");
		ComponentBinder.restoreRadioButton (identifier, configuration, radioButtonPrivate_I18N, "radioButtonSecret");
		ComponentBinder.restoreRadioButton (identifier, configuration, radioButtonFull_I18N, "radioButtonFull");
		ComponentBinder.restoreRadioButton (identifier, configuration, radioButtonASCII_I18N, "radioButtonASCII");
		ComponentBinder.restoreRadioButton (identifier, configuration, radioButtonBinary_I18N, "radioButtonBinary");
	}



	/**
	 * @see ProjectUnit#storeUnit(String, PropertyConfiguration)
	 */
	@Override
	public void storeUnit(String identifier, PropertyConfiguration configuration){
		// Keys written here are read back by configureUnit under the same identifier.
		ComponentBinder.saveRadioButton(identifier, configuration, radioButtonPublic_I18N, "radioButtonPublic");
		ComponentBinder.saveRadioButton(identifier, configuration, radioButtonPrivate_I18N, "radioButtonSecret");
		ComponentBinder.saveRadioButton(identifier, configuration, radioButtonFull_I18N, "radioButtonFull");
		ComponentBinder.saveRadioButton(identifier, configuration, radioButtonASCII_I18N, "radioButtonASCII");
		ComponentBinder.saveRadioButton(identifier, configuration, radioButtonBinary_I18N, "radioButtonBinary");
	}

	/**
	 * This method receives notification that this ProjectUnit has been registered
	 * with a project.
	 * 
	 * @param project The project this unit has been registered with.
	 * @param name The unique name of this unit within the project.
	 */
	@Override
	public void unitRegistered(AbstractProject project, String name) {
	}

	/**
	 * @see #unitRegistered(AbstractProject, String)
	 */
	@Override
	public void unitUnregistered(AbstractProject project, String name) {
	}


	/**
	 * @see WizardPage#setNextPage(WizardPage)
	 */
	@Override
	public void setNextPage(WizardPage nextPage){
		this.linkedUnit = nextPage;
	}

	public boolean includesPublicKeys() {
		// A full export selects both key parts, so it counts as including public keys.
		return radioButtonPublic_I18N.isSelected() || radioButtonFull_I18N.isSelected();
	}

	public boolean includesPrivateKeys() {
		// A full export also counts as including private keys.
		return radioButtonPrivate_I18N.isSelected() || radioButtonFull_I18N.isSelected();
	}

	public boolean isAsciiFormat() {
		// Binary is the only other format choice, so false here means binary whenever the page is
		// valid.
		return radioButtonASCII_I18N.isSelected();
	}

	/**
	 * Restores the default selections and unlinks the next page.
	 */
	public void resetDefaults() {
		// Each setSelected that changes a button fires an ItemEvent through the listeners added in
		// the constructor, so validity is re-reported without an explicit call. The false calls on
		// buttons the group has already cleared change nothing.
		radioButtonPublic_I18N.setSelected(true);
		radioButtonPrivate_I18N.setSelected(false);
		radioButtonFull_I18N.setSelected(false);
		radioButtonASCII_I18N.setSelected(true);
		radioButtonBinary_I18N.setSelected(false);
		// Unlinking leaves getNextPage and getSubPages returning null until setNextPage is called
		// again.
		linkedUnit = null;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		JScrollPane scrollPane = new JScrollPane();
		contentPanel = new JPanel();
		keyTypePanel = new JPanel();
		radioButtonPublic_I18N = new JRadioButton();
		radioButtonPrivate_I18N = new JRadioButton();
		radioButtonFull_I18N = new JRadioButton();
		formatPanel = new JPanel();
		radioButtonASCII_I18N = new JRadioButton();
		radioButtonBinary_I18N = new JRadioButton();

		//======== this ========
		setBorder(null);
		setLayout(new BorderLayout());

		//======== scrollPane ========
		{
			scrollPane.setViewportBorder(null);
			scrollPane.setBorder(null);

			//======== contentPanel ========
			{
				contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
				// There is one filling column and three rows. The last FILL row takes the spare
				// height, so the two option panels stay packed at the top.
				contentPanel.setLayout(new TableLayout(new double[][]{
						{TableLayout.FILL},
						{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}}));
				((TableLayout)contentPanel.getLayout()).setVGap(20);

				//======== keyTypePanel ========
				{
					keyTypePanel.setBorder(new TitledBorder("Key Type Options"));
					keyTypePanel.setLayout(new TableLayout(new double[][]{
							{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
							{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));
					((TableLayout)keyTypePanel.getLayout()).setVGap(5);

					//---- radioButtonPublic ----
					radioButtonPublic_I18N.setText("Export public keys only");
					radioButtonPublic_I18N.setToolTipText("Export the public key parts only (encrypt and verify)");
					// Public keys and ASCII are preselected so the page starts out valid.
					// resetDefaults restores the same pair.
					radioButtonPublic_I18N.setSelected(true);
					// TableLayoutConstraints are column, row, column, row followed by horizontal
					// and vertical alignment. Each button occupies a single cell in column 0.
					keyTypePanel.add(radioButtonPublic_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

					//---- radioButtonPrivate ----
					radioButtonPrivate_I18N.setText("Export private keys only");
					radioButtonPrivate_I18N.setToolTipText("Export the private key parts only (decrypt and sign)");
					keyTypePanel.add(radioButtonPrivate_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));

					//---- radioButtonFull ----
					radioButtonFull_I18N.setText("Export full keys (public and private)");
					radioButtonFull_I18N.setToolTipText("Export all key parts");
					keyTypePanel.add(radioButtonFull_I18N, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.LEFT, TableLayout.FULL));
				}
				// The key type panel takes row 0 and the format panel takes row 1. Both are
				// stretched to the full width.
				contentPanel.add(keyTypePanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

				//======== formatPanel ========
				{
					formatPanel.setBorder(new TitledBorder("Format Options"));
					formatPanel.setLayout(new TableLayout(new double[][]{
							{TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED},
							{TableLayout.PREFERRED, TableLayout.PREFERRED}}));
					((TableLayout)formatPanel.getLayout()).setVGap(5);

					//---- radioButtonASCII ----
					radioButtonASCII_I18N.setText("Write ASCII format");
					radioButtonASCII_I18N.setToolTipText("Create ASCII-armored PGP keyring files");
					radioButtonASCII_I18N.setSelected(true);
					formatPanel.add(radioButtonASCII_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.LEFT, TableLayout.FULL));

					//---- radioButtonBinary ----
					radioButtonBinary_I18N.setText("Write binary format");
					radioButtonBinary_I18N.setToolTipText("Create binary PGP keyring files");
					formatPanel.add(radioButtonBinary_I18N, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.LEFT, TableLayout.FULL));
				}
				contentPanel.add(formatPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));
			}
			scrollPane.setViewportView(contentPanel);
		}
		add(scrollPane, BorderLayout.CENTER);

		//---- buttonGroupKeyOptions ----
		ButtonGroup buttonGroupKeyOptions = new ButtonGroup();
		buttonGroupKeyOptions.add(radioButtonPublic_I18N);
		buttonGroupKeyOptions.add(radioButtonPrivate_I18N);
		buttonGroupKeyOptions.add(radioButtonFull_I18N);

		//---- buttonGroupFormat ----
		ButtonGroup buttonGroupFormat = new ButtonGroup();
		buttonGroupFormat.add(radioButtonASCII_I18N);
		buttonGroupFormat.add(radioButtonBinary_I18N);
	}


	/**
	 * Updates the page's validity when the selection of a radio button changes.
	 * 
	 * @param e The event describing the selection change.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only the five radio buttons register this listener. The check keeps other sources from
		// triggering a validity update.
		if(e.getSource() instanceof JRadioButton){
			updateValidity();
		}
	}


}
