package com.lf.commons.license;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.PasswordDialog;

import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JCheckBox;

/**
 * <p>
 * AES helpers for licences and encrypted stores, and the helpers to read and write PGP key IDs
 * and user IDs.
 * </p>
 * <p>
 * Key material of 16, 24 or 32 bytes is the AES-128/192/256 key itself; of any other length its
 * first 16 bytes are the AES-128 key (shorter material is filled up with zero bytes). AES runs in
 * ECB mode with PKCS#5 padding.
 * </p>
 */
public class AesCipher {
    /** Format of PGP data, see {@link #detectFormat(byte[])}. */
    public static final int FORMAT_PGP = 1;

    /** Format of raw data (AES, packed or zipped), see {@link #detectFormat(byte[])}. */
    public static final int FORMAT_RAW = 2;

    private AesCipher() {
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
        // Each call gets its own Cipher, since Cipher instances are not thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        boolean fullKey = key.length == 16 || key.length == 24 || key.length == 32;
        // copyOf cuts longer material or fills shorter material with zero bytes up to 16. For
        // example, 20 bytes use their first 16, and 10 bytes get 6 zero bytes added.
        cipher.init(mode, new SecretKeySpec(fullKey ? key : Arrays.copyOf(key, 16), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * Encrypts the data with the key.
     * 
     * @param base64
     *            if {@code true} the result is Base64 text (as bytes).
     */
    public static byte[] encrypt(byte[] data, byte[] key, boolean base64) throws Exception {
        byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, data, key);
        // Base64 text is ASCII, so ISO-8859-1 maps each character to one byte.
        return base64 ? encodeBase64(encrypted).getBytes(StandardCharsets.ISO_8859_1) : encrypted;
    }

    /**
     * Decrypts the data with the key.
     * 
     * @param base64
     *            if {@code true} the data is Base64 text (line breaks allowed).
     */
    public static byte[] decrypt(byte[] data, byte[] key, boolean base64) throws Exception {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        if (base64)
            data = Base64.getMimeDecoder().decode(data);
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * Encrypts the data with a key made of its own first bytes and returns it as Base64, so that
     * anyone holding the same data can build the same token.
     */
    public static String encrypt(byte[] data) throws Exception {
        // The same key rules apply to the data used as key. Output is padded to a multiple of 16,
        // so 20 bytes encrypt to 32 bytes, which is 44 Base64 characters.
        return encodeBase64(crypt(Cipher.ENCRYPT_MODE, data, data));
    }

    /** The form a key ID is kept in settings: its hex ID. */
    public static String encrypt(long keyId) {
        // No encryption happens here; the result equals toHexId.
        return toHexId(keyId);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Tells the format of licence data.
     * 
     * @return {@link #FORMAT_PGP} for ASCII armored or binary OpenPGP data, otherwise
     *         {@link #FORMAT_RAW}.
     */
    public static int detectFormat(byte[] data) {
        if (data == null || data.length == 0)
            return FORMAT_RAW;
        // Only the first 64 bytes are checked. Latin-1 maps every byte to a character, and trim
        // allows leading whitespace before the armor line.
        String head = new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1).trim();
        if (head.startsWith("-----BEGIN PGP"))
            return FORMAT_PGP;
        int tag = data[0] & 0xFF;
        // OpenPGP packet header: bit 7 set; old format keeps the tag in bits 5-2, new format in
        // bits 5-0. Encrypted messages start with a public-key (1) or symmetric-key (3) session
        // key packet.
        if ((tag & 0x80) != 0) {
            // For example, 0x85 is old format with tag 1 and 0x8C is old format with tag 3. 0xC1
            // is new format with tag 1.
            int packet = (tag & 0x40) != 0 ? tag & 0x3F : (tag >> 2) & 0x0F;
            if (packet == 1 || packet == 3)
                return FORMAT_PGP;
        }
        return FORMAT_RAW;
    }

    /** The 16 digit upper case hex ID of a key. */
    public static String toHexId(long keyId) {
        // Negative IDs print as their unsigned value, so -1 gives "FFFFFFFFFFFFFFFF".
        return String.format("%016X", keyId);
    }

    /** Reads a hex key ID (an optional "0x" prefix is allowed). */
    public static long fromHexId(String hexId) {
        String hex = hexId.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X"))
            hex = hex.substring(2);
        // Unsigned parsing takes all 16 digits, so "FFFFFFFFFFFFFFFF" reads back as -1, matching
        // toHexId. An empty string or more than 16 digits throws NumberFormatException.
        return Long.parseUnsignedLong(hex, 16);
    }

    /** The key ID as shown in key lists. */
    public static String formatKeyId(long keyId) {
        return toHexId(keyId);
    }

    public static String getKeyHexId(long keyId) {
        return toHexId(keyId);
    }

    public static long parseKeyHexId(String hexId) {
        return fromHexId(hexId);
    }

    public static long parseKeyId(String keyId) {
        return fromHexId(keyId);
    }

    /** The name part of a user ID "Name (comment) &lt;email&gt;". */
    public static String extractName(String userId) {
        if (userId == null)
            return "";
        int end = userId.length();
        int mail = userId.indexOf('<');
        int comment = userId.indexOf('(');
        // The name ends at whichever of '<' or '(' comes first. For example, "Name (work) <...>"
        // gives "Name".
        if (mail >= 0)
            end = mail;
        if (comment >= 0 && comment < end)
            end = comment;
        String name = userId.substring(0, end).trim();
        // a bare e-mail address has no name
        return (mail < 0 && name.indexOf('@') >= 0) ? "" : name;
    }

    /** The e-mail part of a user ID "Name (comment) &lt;email&gt;". */
    public static String extractEmail(String userId) {
        if (userId == null)
            return "";
        int start = userId.indexOf('<');
        // With no '<', start is -1 and the check below fails. A string containing '@' is then
        // taken whole as the address.
        int end = userId.indexOf('>', start + 1);
        if (start >= 0 && end > start)
            return userId.substring(start + 1, end).trim();
        return userId.indexOf('@') >= 0 ? userId.trim() : "";
    }

    /** Builds a user ID "Name (comment) &lt;email&gt;"; empty parts are left out. */
    public static String buildUserId(String name, String comment, String email) {
        StringBuilder userId = new StringBuilder(name == null ? "" : name.trim());
        // A space is added only after a non-empty part, so all-empty input gives "".
        if (comment != null && comment.trim().length() > 0)
            userId.append(userId.length() > 0 ? " " : "").append('(').append(comment.trim()).append(')');
        if (email != null && email.trim().length() > 0)
            userId.append(userId.length() > 0 ? " " : "").append('<').append(email.trim()).append('>');
        return userId.toString();
    }

    /** Cipher names offered for new keys, preferred first. */
    public static String[] getCipherAlgorithms() {
        return new String[]{"AES_256", "AES_192", "AES_128", "TWOFISH", "CAST5"};
    }

    /** Hash names offered for new keys, preferred first. */
    public static String[] getHashAlgorithms() {
        return new String[]{"SHA256", "SHA384", "SHA512", "SHA224", "SHA1"};
    }

    /** Compression names offered for new keys, preferred first. */
    public static String[] getCompressionAlgorithms() {
        return new String[]{"ZLIB", "ZIP", "BZIP2", "UNCOMPRESSED"};
    }

    /**
     * The date a key expires.
     * 
     * @return {@code null} when the key never expires (0 valid days).
     */
    public static Date getExpirationDate(Date created, int validDays) {
        if (created == null || validDays <= 0)
            return null;
        // 86400000 ms per day, and the long literal keeps the product from overflowing int. For
        // example, 365 days add 31,536,000,000 ms.
        return new Date(created.getTime() + validDays * 86400000L);
    }

    /**
     * Asks for the passphrase of the key of a user.
     * 
     * @param useDefault
     *            initial state of the check box that keeps the passphrase for the key.
     * @return the accepted dialog (its extra component is that check box), or {@code null} when
     *         cancelled.
     */
    public static PasswordDialog showPassphraseDialog(Component parent, String userId, boolean useDefault) {
        PasswordDialog dialog = PasswordDialog.createOldPasswordDialog(parent, CommonsContext.getDefaultTextWithReplacements(PgpKeyManager.class, "PASSWORD_SUBTITLE",
                new String[]{"(%userid%)"}, new String[]{userId}), CommonsContext.getTextForClass(PgpKeyManager.class, "PASSWORD_HINT"));
        dialog.setTitle(CommonsContext.getTextForClass(PgpKeyManager.class, "PASSWORD_TITLE"));
        dialog.setNewPasswordLabel(CommonsContext.getTextForClass(PgpKeyManager.class, "PASSWORD_PASSPHRASE"));
        dialog.hideLogin();
        dialog.hideConfirm();
        dialog.setOptional(false);
        // Callers read this check box back from the dialog's extra component.
        dialog.addExtraComponent(new JCheckBox(CommonsContext.getTextForClass(PgpKeyManager.class, "PASSWORD_REMEMBER"), useDefault));
        // Cancel, or any result other than OK, gives null.
        if (dialog.showDialog() != PasswordDialog.OK_RESULT)
            return null;
        return dialog;
    }
}
