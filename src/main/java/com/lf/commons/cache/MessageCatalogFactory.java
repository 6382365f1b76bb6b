/*
 * Keeps one shared MessageCatalog per key prefix in a static table; create builds it once and
 * returns it on later calls, and remove drops one prefix or, given null, all of them.
 */
package com.lf.commons.cache;

import java.beans.Beans;
import java.util.Hashtable;

public class MessageCatalogFactory {

	protected final static Hashtable caches = new Hashtable(0);

	public MessageCatalogFactory() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public static MessageCatalog create(final String KEYPREFIX, final String RES_BASE, final Object LOCATOR) {

		synchronized(caches) {
			MessageCatalog mc = (MessageCatalog) caches.get(KEYPREFIX);
			// For a prefix that is already stored, the existing catalog is returned and RES_BASE
			// and LOCATOR go unused.
			if(mc == null) {
				mc = new MessageCatalog(KEYPREFIX, RES_BASE, LOCATOR);
				caches.put(KEYPREFIX, mc);
			}
			return mc;
		}
	}

	public static void remove(final String KEYPREFIX) {
		synchronized(caches) {
			if(KEYPREFIX != null) {
				caches.remove(KEYPREFIX);
			}
			else {
				caches.clear();
			}
		}
	}

	public static boolean contains(final String KEYPREFIX) {
		return caches.get(KEYPREFIX) != null;
	}
}
