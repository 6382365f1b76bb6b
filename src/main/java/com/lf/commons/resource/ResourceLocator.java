package com.lf.commons.resource;

/**
 * Anchor for the resources of this package ({@code ResourceLocator.class.getResource(name)}):
 * deploy.properties, sql.conf, character-sets.conf, the DTDs and icons.
 */
public final class ResourceLocator {
	/**
	 * Never instantiated. The class object alone serves as the resource anchor.
	 */
	private ResourceLocator() {
	}
}
