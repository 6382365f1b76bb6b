package com.lf.commons.crypto.ui;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.IconCache;

import java.awt.Component;
import java.beans.Beans;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Synopsis:
 * Rendu des cellules de la table de fichiers.
 * 
 * Columns:
 * <i>
 * Column position   Source column   Description
 * -------------------------------------------------------------------------------
 * 0                 source file     Fichier source
 * 1                 source size     Taille du fichier source
 * 2                 target file     Fichier de sortie
 * 3                 target size     Taille du fichier de sortie si déterminée
 * 4                 duration        Durée d'exécution de l'action en millisecondes
 * 5                 status          Statut du fichier de sortie après action
 * 6                 check           Clé encryptée applicable au fichier
 * 7                 signature       Clé de signature
 * -------------------------------------------------------------------------------
 * </i>
 */
public class FileTableCellRenderer extends DefaultTableCellRenderer {

	/* Constants */

	public static final URL EMPTY_ICON_URL = FileTableCellRenderer.class.getResource("/com/lf/commons/resource/empty_16.png");
	/**
	 * Each icon URL is null if its resource is missing, and toString on it would then fail while a
	 * cell is painted.
	 */
	public static final URL INFO_ICON_URL = FileTableCellRenderer.class.getResource("/com/lf/commons/resource/information_16.png");
	public static final URL WARNING_ICON_URL = FileTableCellRenderer.class.getResource("/com/lf/commons/resource/warning_16.png");
	public static final URL FLASH_ICON_URL = FileTableCellRenderer.class.getResource("/com/lf/commons/resource/flash_16.png");
	public static final URL FORBIDDEN_ICON_URL = FileTableCellRenderer.class.getResource("/com/lf/commons/resource/folder_forbidden_16.png");

	/**
	 * This one shared SimpleDateFormat is not thread-safe, so tooltips must be built on a single
	 * thread such as the event thread.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

	/* Controller Reference */

	/**
	 * The container building the actions table
	 */
	protected CryptoFilesPanel controller = null;


	/**
	 * Construction du rendu.
	 * <br>Utilisé pour les besoins du concepteur graphique uniquement.
	 * 
	 * @throws InstantiationException hors du mode conception
	 */
	public FileTableCellRenderer() throws InstantiationException {

		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");

	}


	/**
	 * Construction du rendu de la table de fichiers.
	 * 
	 * @param controller le conteneur de la table de fichiers
	 */
	public FileTableCellRenderer(CryptoFilesPanel controller) {

		this.controller = controller;

	}



	/* ===========================================================================================
	 * Implementation for TableCellRenderer
	 * =========================================================================================== */


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {

		// The base call sets the default colours, font and text. Each branch then overrides text,
		// icon, tooltip and alignment, because this one component is reused for every cell.
		super.getTableCellRendererComponent(table, value, selected, focused, row, column);

		if (column == 0) {  // Source file

			// The cell value must be a non-null File, or this throws.
			File file = (File) value;
			if (file.exists()) {
				FileSystemView fsv = FileSystemView.getFileSystemView();
				setText(file.getAbsolutePath());
				try {
					if (file.exists())
						setIcon(fsv.getSystemIcon(file));
				} catch (Exception e) {
					// do nothing if any exception occurs
				}
			} else {
				// A file that does not exist shows only its name with the flash icon, the same
				// icon used for the error status.
				setText(file.getName());
				setIcon((ImageIcon)IconCache.getInstance().request(FLASH_ICON_URL.toString()));
			}
			setToolTipText(getText());
			setHorizontalAlignment(SwingConstants.LEFT);

		} else if (column == 1) {  // Source size

			if (value != null) {
				// Two trailing spaces pad right-aligned numbers away from the cell border. The
				// tooltip shows the exact byte count instead.
				setText(CommonUtils.formatSize((Long)value) + "  ");
				String text = CommonUtils.formatNumber((Long)value);
				String bytes = CommonsContext.getTextForClass(getClass(), "BYTES") + ' ';
				setToolTipText(text + ' ' + bytes);
			} else {
				setText(null);
				setToolTipText(null);
			}
			// The icon must be cleared here, or this reused component would keep the icon from the
			// previous cell.
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);

		} else if (column == 2) {  // Target file

			// Unlike source sizes, a null target file is not allowed here and would throw.
			File file = (File) value;
			if (file.exists()) {
				FileSystemView fsv = FileSystemView.getFileSystemView();
				setText(file.getAbsolutePath());
				try {
					if (file.exists())
						setIcon(fsv.getSystemIcon(file));
				} catch (Exception e) {
					// do nothing if any exception occurs
				}
			} else {
				setText(file.getName());
				setIcon((ImageIcon)IconCache.getInstance().request(FLASH_ICON_URL.toString()));
			}
			setToolTipText(getText());
			setHorizontalAlignment(SwingConstants.LEFT);

		} else if (column == 3) {  // Target size

			if (value != null) {
				setText(CommonUtils.formatSize((Long)value) + "  ");
			} else {
				setText(null);
			}
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);

		} else if (column == 4) {  // Duration

			// -1 is the unknown duration from FileInfo and is shown as an empty cell.
			if (value != null && (Integer)value != -1) {
				setText(String.valueOf(value) + "  ");
			} else {
				setText(null);
			}
			setToolTipText(getText());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.RIGHT);

		} else if (column == 5) {  // Status

			// This column holds the whole FileInfo, not a single field, so both the comment and
			// the status are read from it.
			FileInfo info = (FileInfo) value;

			// Display text
			String comment = info.getComment();
			setText(comment);

			// Set icon
			int status = info.getStatus();
			// A status outside the constants keeps the icon from the previous cell.
			if (status == FileInfo.FILE_STATUS_NONE) setIcon((ImageIcon)IconCache.getInstance().request(EMPTY_ICON_URL.toString()));
			else if (status == FileInfo.FILE_STATUS_OK) setIcon((ImageIcon)IconCache.getInstance().request(INFO_ICON_URL.toString()));
			else if (status == FileInfo.FILE_STATUS_WARNING) setIcon((ImageIcon)IconCache.getInstance().request(WARNING_ICON_URL.toString()));
			else if (status == FileInfo.FILE_STATUS_ERROR) setIcon((ImageIcon)IconCache.getInstance().request(FLASH_ICON_URL.toString()));
			else if (status == FileInfo.FILE_STATUS_IGNORED) setIcon((ImageIcon)IconCache.getInstance().request(FORBIDDEN_ICON_URL.toString()));

			// Set the tooltip text
			setToolTipText(comment);

			setHorizontalAlignment(SwingConstants.LEFT);

		} else if (column == 6) {  // Crypt keys

			setText(null);
			
			// The key icon depends on the panel mode: 3 and 4 use the delete icon, 1 and 2 the
			// sort icon. For any other mode the previous icon stays, until it is cleared when
			// there are no keys.
			if (controller.mode == 3 || controller.mode == 4)
				setIcon(controller.deleteIcon);
			else if (controller.mode == 1 || controller.mode == 2)
				setIcon(controller.sortIcon);

			KeyPairInformation keys[] = (KeyPairInformation[]) value;
			if (keys == null || keys.length < 1) {
				setIcon(null);
				setToolTipText(null);
			} else {
				setToolTipText(buildEncryptTooltip(keys));
			}			
			setHorizontalAlignment(SwingConstants.LEFT);

		} else if (column == 7) {  // Sign keys

			setText(null);

			// Signature keys get an icon only in mode 4 (show) or mode 2 (ignored).
			if (controller.mode == 4)
				setIcon(controller.showIcon);
			else if (controller.mode == 2)
				setIcon(controller.ignoredIcon);

			KeyPairInformation keys[] = (KeyPairInformation[]) value;
			if (keys == null || keys.length < 1) {
				setIcon(null);
				setToolTipText(null);
			} else {
				setToolTipText(buildVerifyTooltip(keys));
			}			
			setHorizontalAlignment(SwingConstants.LEFT);

		} else {

			// Only columns 0 to 7 are rendered. Any other column is logged and returned with the
			// base renderer's text.
			System.out.println("Unknown column with value " + value.toString());

		}

		return this;

	}


	/**
	 * Construction de l'info-bulle pour décryptage / encryptage.
	 * 
	 * @param keys la liste de clés en jeu
	 * @return l'info-bulle formatée en HTML
	 */
	public String buildEncryptTooltip(KeyPairInformation[] keys) {

		// Key cells always start with this header. A mode outside 1 to 4 gives no title and no
		// opening table tag, but the closing tag is still added.
		StringBuilder text = new StringBuilder(0);
		text.append("<html><body>");

		// Put a header message
		if (controller.mode == 3 || controller.mode == 4) {
			String message = CommonsContext.getTextForClass(FileTableCellRenderer.class, "TOOLTIP_DECRYPT_TITLE");
			text.append(message + "<br> <br><table border='1'>");
		} else if (controller.mode == 1 || controller.mode == 2) {
			String message = CommonsContext.getTextForClass(FileTableCellRenderer.class, "TOOLTIP_ENCRYPT_TITLE");
			text.append(message + "<br> <br><table border='1'>");
		}

		// Put the headers
		text.append("<tr>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_KEYID") + "</th>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_NAME") + "</th>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_EMAIL") + "</th>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_CREATED") + "</th>");
		text.append("</tr>");

		// One row per key
		for (KeyPairInformation info : keys) {
			text.append("<tr>");
			text.append("<td align='left'>" + AesCipher.formatKeyId(info.getKeyID()) + "</td>");
			// Only the first user ID of each key is used; a key with no user IDs would throw here.
			text.append("<td align='left'>" + AesCipher.extractName(info.getUserIDs()[0]) + "</td>");
			text.append("<td align='left'>" + AesCipher.extractEmail(info.getUserIDs()[0]) + "</td>");
			text.append("<td align='left'>" + DATE_FORMAT.format(info.getCreationTime()) + "</td>");
			text.append("</tr>");
		}
		text.append("</table></body></html>");

		return text.toString();

	}
	

	/**
	 * Construction de l'info-bulle pour vérification / signature.
	 * 
	 * @param keys la liste de clés en jeu
	 * @return l'info-bulle formatée en HTML
	 */
	public String buildVerifyTooltip(KeyPairInformation[] keys) {

		// Same layout as buildEncryptTooltip; only the title depends on modes 4 and 2.
		StringBuilder text = new StringBuilder(0);
		text.append("<html><body>");

		// Put a header message
		if (controller.mode == 4) {
			String message = CommonsContext.getTextForClass(FileTableCellRenderer.class, "TOOLTIP_VERIFY_TITLE");
			text.append(message + "<br> <br><table border='1'>");
		} else if (controller.mode == 2) {
			String message = CommonsContext.getTextForClass(FileTableCellRenderer.class, "TOOLTIP_SIGN_TITLE");
			text.append(message + "<br> <br><table border='1'>");
		}

		// Put the headers
		text.append("<tr>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_KEYID") + "</th>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_NAME") + "</th>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_EMAIL") + "</th>");
		text.append("<th>" + CommonsContext.getTextForClass(FileTableCellRenderer.class, "COLUMN_CREATED") + "</th>");
		text.append("</tr>");

		// One row per key
		for (KeyPairInformation info : keys) {
			text.append("<tr>");
			text.append("<td align='left'>" + AesCipher.formatKeyId(info.getKeyID()) + "</td>");
			text.append("<td align='left'>" + AesCipher.extractName(info.getUserIDs()[0]) + "</td>");
			text.append("<td align='left'>" + AesCipher.extractEmail(info.getUserIDs()[0]) + "</td>");
			text.append("<td align='left'>" + DATE_FORMAT.format(info.getCreationTime()) + "</td>");
			text.append("</tr>");
		}
		text.append("</table></body></html>");

		return text.toString();

	}



}
