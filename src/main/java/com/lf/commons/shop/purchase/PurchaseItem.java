package com.lf.commons.shop.purchase;

/**
 * A product offered for purchase: its display name and the links of its shop pages, in the order
 * the seller gives them.
 */
public class PurchaseItem {

	private final String[] fields;
	private final String name;

	public PurchaseItem(String[] fields, String name) {
		// A null array becomes an empty one, so getFields never returns null.
		this.fields = fields != null ? fields : new String[0];
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the held array itself; changing its elements changes this item.
	 */
	public String[] getFields() {
		return fields;
	}

	public String toString() {
		return name;
	}
}
