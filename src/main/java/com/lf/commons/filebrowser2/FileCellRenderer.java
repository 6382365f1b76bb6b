package com.lf.commons.filebrowser2;

import java.awt.Component;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.support.CommonUtils;

/**
 * Renders the cells of a file table by value type: a FileNode shows its label, icon and tooltip,
 * a Long is a size in bytes (right aligned, exact byte count as tooltip), anything else its text.
 * Also holds the icon locations used for file nodes.
 */
public class FileCellRenderer extends DefaultTableCellRenderer {

	public static final URL FOLDER_ICON = FileCellRenderer.class.getResource("/com/lf/commons/resource/folder_16.png");
	/**
	 * FOLDER is the same URL as FOLDER_ICON; each URL is null when its resource is not on the
	 * classpath.
	 */
	public static final URL FOLDER = FOLDER_ICON;
	public static final URL FILE_ICON = FileCellRenderer.class.getResource("/com/lf/commons/resource/document_16.png");
	public static final URL ERROR_ICON = FileCellRenderer.class.getResource("/com/lf/commons/resource/delete2_16.png");
	public static final URL UNKNOWN_ICON = FileCellRenderer.class.getResource("/com/lf/commons/resource/help2_16.png");

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The superclass sets selection colours and focus first; each branch below then overrides
		// text, tooltip, icon, alignment and border.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof FileNode) {
			FileNode fileNode = (FileNode)value;
			setText(fileNode.label);
			setToolTipText(fileNode.tooltip);
			setIcon(fileNode.icon);
			setHorizontalAlignment(SwingConstants.LEFT);
			// The renderer is one component reused for every cell, so every branch sets all five
			// properties; anything left unset would carry over from the previous cell.
			setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		} else if (value instanceof Long) {
			long size = ((Long)value).longValue();
			// The trailing spaces keep the right-aligned size text away from the cell edge.
			setText(CommonUtils.formatSize(size) + "   ");
			setToolTipText(CommonUtils.formatNumber(size) + ' ' + CommonsContext.getTextForClass(FileCellRenderer.class, "BYTES"));
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);
			setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
		} else {
			setText(value == null ? "" : value.toString());
			setToolTipText(value == null ? null : getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEFT);
			setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		}
		return this;
	}
}
