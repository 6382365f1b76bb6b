package com.lf.commons.swing;

import com.lf.commons.support.CommonUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.LayoutManager;
import java.beans.Beans;

/**
 * Encapsulates a column specification for a container laid out by TableLayout.
 */
public class TableColumnSpec {

	/**
	 * Fields stay null or -1 only for the design-time instance.
	 */
	public Container container = null;
	public TableLayout layout = null;
	public int columnAlign = -1;
	public int columnResize = -1;

	/**
	 * Only usable at design time.
	 *
	 * @throws InstantiationException If not in design mode.
	 */
	public TableColumnSpec() throws InstantiationException {
		// Outside a bean builder this constructor always throws.
		if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
	}

	/**
	 * Creates a new TableColumnSpec instance.
	 *
	 * @param container The container laid out by TableLayout.
	 * @param columnAlign The align column index, must be >= 1.
	 * @param columnResize The resize column index, must be less than columnAlign.
	 */
	public TableColumnSpec(Container container, int columnAlign, int columnResize) {
		// Sanity check
		if (container == null) throw new NullPointerException();

		// Sanity check
		LayoutManager layoutManager = container.getLayout();
		// Only a TableLayout can be used, because its column array is read below.
		if (!(layoutManager instanceof TableLayout)) {
			throw new IllegalArgumentException("Container is not laid out by TableLayout");
		}

		// Check index
		if (columnAlign < 1) throw new IllegalArgumentException("Parameter colalign must be >= 1");

		// Check index
		if (columnResize < 0 || columnResize >= columnAlign) {
			throw new IllegalArgumentException("Parameter colresize must be less than colalign");
		}

		TableLayout layout = (TableLayout)layoutManager;

		// Get number of columns in layout
		int maxColumn = layout.getColumn().length - 1;

		// Check range
		if (columnAlign > maxColumn) {
			throw new IllegalArgumentException("Parameter colalign is not a valid index ("
					+ columnAlign + " > " + maxColumn + ')');
		}

		this.container = container;
		this.layout = layout;
		this.columnAlign = columnAlign;
		this.columnResize = columnResize;
	}

	/*---------------------------------------------------------------------------------------------
	 * CLASS METHODS
	 *-------------------------------------------------------------------------------------------*/

	public String toString() {
		return "layout=" + layout + ", columnAlign=" + columnAlign + ", columnResize="
				+ columnResize;
	}

	/**
	 * Compares layout and column indices with another specification.
	 */
	public boolean sameAs(TableColumnSpec that) {
		// Compares the layouts with a null-safe equals, then both column indices by value.
		if (!CommonUtils.equalsNullSafe(layout, that.layout)) return false;
		if (!CommonUtils.equalsNullSafe(Integer.valueOf(columnAlign), Integer.valueOf(that.columnAlign))) return false;
		if (!CommonUtils.equalsNullSafe(Integer.valueOf(columnResize), Integer.valueOf(that.columnResize))) return false;
		return true;
	}

}//end TableColumnSpec
