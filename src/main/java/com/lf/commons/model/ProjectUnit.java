package com.lf.commons.model;

import com.lf.commons.config.PropertyConfiguration;

/**
 * A part of the program that keeps its state in the project settings: it is configured from
 * them when registered with an {@link AbstractProject} and stores into them when unregistered.
 */
public interface ProjectUnit {

	/** Restore the unit's state from the settings, keys starting with the given id. */
	void configureUnit(String id, PropertyConfiguration settings);

	/** Store the unit's state into the settings, keys starting with the given id. */
	void storeUnit(String id, PropertyConfiguration settings);

	/**
	 * Called after configureUnit or storeUnit has run for the id.
	 */
	void unitRegistered(AbstractProject project, String id);

	/**
	 * Called after the state was stored, or without storing when unregistered with keep false.
	 */
	void unitUnregistered(AbstractProject project, String id);
}
