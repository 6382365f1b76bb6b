package com.lf.commons.docking.options;

import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;

import java.awt.Component;

/**
 * <p>
 * <b>An interface that each class must support in order to be registered in an
 * <tt>OptionsPanel</tt>. </b>
 * </p>
 */
public interface OptionItem {

	/**
	 * Returns the associated title for the option item.
	 * 
	 * @return String
	 */
	String getTitle();

	/**
	 * Returns the component of the concrete panel.
	 * 
	 * @return Component
	 */
	Component getComponent();

	/**
	 * Returns the possible optional label attributes created for this panel.
	 * 
	 * @return LabeledIcon
	 */
	LabeledIcon getAttributes();

	/**
	 * This callback notifies when the panel is added to the
	 * <tt>OptionsPanel</tt>.
	 * 
	 * @param model
	 *            OptionsPanel
	 * @param key
	 *            String
	 */
	void onAdded(OptionsPanel model, String key);

	/**
	 * This callback notifies when the panel is removed from the
	 * <tt>OptionsPanel</tt>.
	 * 
	 * @param model
	 *            OptionsPanel
	 * @param key
	 *            String
	 */
	void onRemoved(OptionsPanel model, String key);

	/**
	 * This callback notifies when the panel gets activated.
	 */
	void onActivate();

	/**
	 * This callback notifies when the panel gets deactivated.
	 */
	void onDeactivate();

	/**
	 * This callback resets the panel.
	 */
	void onReset();

	/**
	 * This callback notifies that the panel is closed.
	 */
	void onClose();

	/**
	 * Returns the owning options panel.
	 * 
	 * @return OptionsPanel
	 */
	OptionsPanel getOwner();

	/**
	 * This callback notifies panel destruction.
	 */
	void onDispose();

	/**
	 * Optional implementation of the <tt>NodeSource</tt> interface. If not null
	 * it is used as the handler in place of the options panel.
	 * 
	 * @return NodeSource
	 */
	NodeSource getDockable();
}
