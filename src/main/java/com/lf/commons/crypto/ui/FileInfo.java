package com.lf.commons.crypto.ui;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.license.AesCipher;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.TextJoiner;

import java.beans.Beans;
import java.io.File;

/**
 * Fichier source ou traité, avec le résultat de l'action exécutée sur ce fichier.
 */
public class FileInfo {

	/** Fichier traité intact */
	public static final int FILE_STATUS_NONE = 0;
	/** Fichier correct traité sans erreur */
	public static final int FILE_STATUS_OK = 1;
	/** Fichier était valide, mais quelque chose a généré un avertissement */
	public static final int FILE_STATUS_WARNING = 2;
	/** Fichier en erreur */
	public static final int FILE_STATUS_ERROR = 3;
	/** Fichier ignoré */
	public static final int FILE_STATUS_IGNORED = 4;

	/* Membres privés */

	private File sourceFile = null;
	/**
	 * May stay null when an action produces no output file.
	 */
	private File targetFile = null;
	/**
	 * -1 means the duration is unknown.
	 */
	private int duration = -1;
	private int status = FILE_STATUS_NONE;
	private String comment = null;
	/**
	 * Holds either encryption recipients or signing keys, depending on the action.
	 */
	private KeyPairInformation cryptKeys[] = null;
	/**
	 * Stays -1 only for the design-time instance; the checked constructor accepts only 1, 2 or 4.
	 */
	private int format = -1;


	/**
	 * Construction d'une fichier source associée.
	 * <br>Utilisé pour les besoins du concepteur graphique uniquement.
	 * 
	 * @throws InstantiationException hors du mode conception
	 */
	public FileInfo() throws InstantiationException {

		// Only a GUI designer may build an instance without a source file.
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");

	}


	/**
	 * Construction d'une fichier source associée.
	 * 
	 * @param sourceFile le fichier de source associée
	 * @param targetFile le fichier traité ou null si aucun fichier de sortie
	 * @param format le format du fichier (1, 2 ou 4)
	 */
	public FileInfo(File sourceFile, File targetFile, int format) {

		// A source file is required; toString and the table renderer read it without checking.
		if (sourceFile == null)
			throw new NullPointerException();

		// The format must be exactly 1, 2 or 4; any other value, including 3, is refused.
		if (format != 1
		&&  format != 2
		&&  format != 4)
			throw new IllegalArgumentException("Parameter format is invalid");
		
		this.sourceFile = sourceFile;
		this.targetFile = targetFile;
		this.format = format;

	}


	@Override
	public String toString() {
		return (sourceFile == null ? "" : sourceFile.toString());
	}



	/**
	 * Vérifie si les propriétés de ce fichier sont équivalentes à celles d'un autre,
	 * sans comparer le format.
	 * 
	 * @param other le fichier à comparer
	 * @return true si les propriétés sont équivalentes, false si non
	 */
	public boolean isSameAs(FileInfo other) {

		// The format is deliberately left out of the comparison. A null other throws
		// NullPointerException.
		if (!CommonUtils.equalsNullSafe(sourceFile, other.sourceFile)) return false;
		if (!CommonUtils.equalsNullSafe(targetFile, other.targetFile)) return false;
		if (duration != other.duration) return false;
		if (status != other.status) return false;
		if (!CommonUtils.equalsNullSafe(comment, other.comment)) return false;
		if (!CommonUtils.nullSafeArrayEquals(cryptKeys, other.cryptKeys)) return false;

		return true;

	}


	//-----------------------------------------------------------------------------
	// Getters

	/**
	 * Renvoie le fichier source du groupe.
	 * 
	 * @return le fichier source du groupe
	 */
	public File getSourceFile() {
		return sourceFile;
	}


	/**
	 * Renvoie le fichier cible du groupe.
	 * 
	 * @return le fichier cible
	 */
	public File getTargetFile() {
		return targetFile;
	}


	/**
	 * Renvoie le format du fichier.
	 * 
	 * @return le format du fichier
	 */
	public int getFormat() {
		return format;
	}


	/**
	 * Renvoie la durée en millisecondes de l'action.
	 * La valeur -1 signifie que la durée est inconnue.
	 * 
	 * @return la durée en millisecondes
	 */
	public int getDuration() {
		return duration;
	}


	/**
	 * Renvoie le statut du résultat correspondant à une constante
	 * de la forme FILE_STATUS_*, soit FILE_STATUS_ERROR si erreur, FILE_STATUS_WARNING si
	 * avertissement ou FILE_STATUS_OK si succès. Cet état par défaut est FILE_STATUS_NONE.
	 * 
	 * @return le statut du résultat
	 */
	public int getStatus() {
		return status;
	}


	/**
	 * Renvoie l'info-bulle (tooltip) du résultat
	 * 
	 * @return l'info-bulle du résultat
	 */
	public String getComment() {
		return comment;
	}


	/**
	 * Renvoie le tableau des clés publiques d'encryption ou d'opérateurs de signature.
	 * 
	 * @return le tableau des clés publiques ou signatures
	 */
	public KeyPairInformation[] getCryptKeys() {
		return cryptKeys;
	}


	//-----------------------------------------------------------------------------
	// Setters

	/**
	 * Définit la durée en millisecondes de l'action.
	 * La valeur -1 signifie que la durée est inconnue.
	 */
	public void setDuration(int value) {
		duration = value;
	}


	/**
	 * Définit le statut du résultat correspondant à une constante
	 * de la forme FILE_STATUS_*, soit FILE_STATUS_ERROR si erreur, FILE_STATUS_WARNING si
	 * avertissement ou FILE_STATUS_OK si succès. Cet état par défaut est FILE_STATUS_NONE.
	 * 
	 * @param value le statut du résultat
	 */
	public void setStatus(int value) {
		
		// Only the five FILE_STATUS_* constants are accepted, so statusName and the renderer never
		// see any other value set through this method.
		if (value != FILE_STATUS_NONE
		&&  value != FILE_STATUS_OK
		&&  value != FILE_STATUS_WARNING
		&&  value != FILE_STATUS_ERROR
		&&  value != FILE_STATUS_IGNORED)
			throw new IllegalArgumentException("Status is invalid");
		
		status = value;
		
	}


	/**
	 * Définit l'info-bulle (tooltip) du résultat
	 * 
	 * @param value l'info-bulle du résultat
	 */
	public void setComment(String value) {
		comment = value;
	}


	/**
	 * Définit le tableau des clés publiques d'encryption ou d'opérateurs de signature.
	 * 
	 * @param value le tableau des clés publiques ou signatures
	 */
	public void setCryptKeys(KeyPairInformation[] value) {
		cryptKeys = value;
	}


	//================================================================
	// Methods
	//================================================================
	
	public void printInfo() {

		System.out.println("----------------------------------------");
		System.out.println("sourceFile=" + sourceFile);
		System.out.println("targetFile=" + targetFile);
		System.out.println("format=" + format);
		System.out.println("duration=" + duration);
		System.out.println("status=" + statusName(status));
		System.out.println("comment=" + comment);
		TextJoiner keyList = new TextJoiner(", ");
		// Keys print as a comma-separated list; when there are no keys the list is empty.
		if (cryptKeys != null)
			for (KeyPairInformation key : cryptKeys)
				keyList.append(AesCipher.formatKeyId(key.getKeyID()));
		System.out.println("cryptKeys=" + keyList.toString());
		System.out.println("----------------------------------------");

	}


	/**
	 * Renvoie le status du résultat.
	 * 
	 * @param status, un résultat parmi ceux possibles définit par la classe.
	 * @return la signification textuelle de la constante en anglais.
	 */
	public static String statusName(int status) {

		// FILE_STATUS_NONE is reported as "STATUS_UNKNOWN". Any value outside the constants gives
		// null.
		if (status == FILE_STATUS_NONE) return "STATUS_UNKNOWN";
		if (status == FILE_STATUS_OK) return "STATUS_OK";
		if (status == FILE_STATUS_WARNING) return "STATUS_WARNING";
		if (status == FILE_STATUS_ERROR) return "STATUS_ERROR";
		if (status == FILE_STATUS_IGNORED) return "STATUS_IGNORED";

		return null;

	}

}
