package com.lf.commons.license;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PackUtils;
import com.lf.commons.support.DateTimeUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.xml.XmlUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * This class represents an application (libraries or components) license that holds
 * some properties.
 */
public class License {

    /**
     * Predefined license types are used as property <i>info_type</i> in the
     * license configuration file.
     */
    public static final String evaluationLicenseType = "Evaluation License";
    public static final String singleUserLicenseType = "Single-User License";
    public static final String singleMachineLicenseType = "Single-Machine License";
    public static final String floatingLicenseType = "Floating License";
    public static final String siteLicenseType = "Site License";

    /**
     * The maximum length of a raw license in bytes.
     */
    public static final int maxLicenseLength = 65536;

    /**
     * Various property names (for documentation purposes).
     */
    public static final String agreeRequired = "AGREE_REQUIRED";
    public static final String configClientIds = "CONFIG_CLIENT_IDS";
    public static final String configClientNames = "CONFIG_CLIENT_NAMES";
    public static final String supportLevel = "SUPPORT_LEVEL";
    public static final String supportFrom = "SUPPORT_FROM";
    public static final String supportUntil = "SUPPORT_UNTIL";

    /**
     * The application id.
     */
    protected String applicationId = null;

    /**
     * The app's build date.
     */
    protected Date buildDate = null;

    /**
     * The recipient user name.
     */
    protected String recipientUserId = null;

    /**
     * Optional top level machine ID (null if no such binding existing).
     */
    protected String machineId = null;

    /**
     * The licensed document.
     */
    protected LicenseDocument licenseData = null;

    /**
     * The raw license data (cyphertext), may be <code>null</code>.
     */
    protected byte[] rawLicense = null;

    /**
     * Optional decryptor. If this is not <code>null</code> and detected license text
     * is PGP format, try to decrypt (requires the pre-set recipient user ID).
     */
    protected PgpKeyManager decryptor = null;

    /**
     * Optional key provider. If this is not <code>null</code> and detected license text
     * is in raw AES format, try to decrypt (requires the pre-set recipient user ID).
     */
    protected KeyProvider keyProvider = null;

    /**
     * Optional secondary key provider for signature and hash support.
     * The machine ID is forwarded to its {@link KeyProvider#getPassphrase(String)} method.
     */
    protected KeyProvider secondaryKeyProvider = null;

    /**
     * Constructor for Beans.
     * @throws InstantiationException if {@link Beans#isDesignTime()} is <code>false</code>.
     */
    public License() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a License with preloaded content.
     * @param id the application id that must match to the license.
     * @param buildDate the application build date.
     * @param userId the effective user id that must match to the license, if any.
     * @param machId a machine id that must match to the license, if node id binding is required.
     * Otherwise <code>null</code>.
     * @param decrypt an optional key manager that is initialized with the user ID stored in
     * this license. Use this argument if your license may come as PGP file (.pgp).
     * @param keyProv an optional key provider to decrypt AES-based license files (.txt). This
     * key provider must be configured with the executing users names.
     * @param secKeyProv an optional key provider for license signatures and hash check.
     */
    public License(String id, Date buildDate, String userId,
                   String machId, PgpKeyManager decrypt, KeyProvider keyProv, KeyProvider secKeyProv) {
        if (id == null) {
            throw new NullPointerException("Application id must be set");
        }
        else if (buildDate == null) {
            throw new NullPointerException("Application build date must be set");
        }
        else if (userId == null) {
            throw new NullPointerException("Recipient user ID must be set");
        }
        this.applicationId = id;
        this.buildDate = buildDate;
        this.recipientUserId = userId;
        this.machineId = machId;
        this.decryptor = decrypt;
        this.keyProvider = keyProv;
        this.secondaryKeyProvider = secKeyProv;
    }

    /**
     * Loads a license file (encrypted => .pgp or .txt).
     * @param fileName the file name.
     * @return <code>true</code> if the file contains a valid license,
     * <code>false</code> otherwise.
     * @throws IOException if there was a file IO error.
     */
    public boolean loadLicense(String fileName) throws IOException {
        FileInputStream fin = new FileInputStream(new File(fileName));
        boolean result = loadLicense(fin);
        fin.close();
        return result;
    }

    /**
     * Loads a license file (encrypted => .pgp or .txt).
     * @param file the file.
     * @return <code>true</code> if the file contains a valid license,
     * <code>false</code> otherwise.
     * @throws IOException if there was a file IO error.
     */
    public boolean loadLicense(File file) throws IOException {
        FileInputStream fin = new FileInputStream(file);
        boolean result = loadLicense(fin);
        fin.close();
        return result;
    }

    /**
     * Loads a license file (encrypted => .pgp or .txt).
     * @param file the file.
     * @return <code>true</code> if the file contains a valid license,
     * <code>false</code> otherwise.
     */
    @SneakyThrows
    public boolean loadLicense(FileObject file) {
        InputStream in = file.getContent().getInputStream();
        boolean result = loadLicense(in);
        in.close();
        return result;
    }

    /**
     * Loads a license file (encrypted => .pgp or .txt).
     * @param data the array containing license file contents (encrypted).
     * @return <code>true</code> if the file contains a valid license,
     * <code>false</code> otherwise.
     * @throws IOException if there was a file IO error.
     */
    public boolean loadLicense(byte[] data) throws IOException {
        InputStream in = new ByteArrayInputStream(data);
        boolean result = loadLicense(in);
        in.close();
        return result;
    }

    /**
     * Loads a license file (encrypted => .pgp).
     * @param in an input stream you must close yourself.
     * @return <code>true</code> if content is a valid license, <code>false</code> otherwise.
     */
    public synchronized boolean loadLicense(InputStream in) {
        // Stays false unless every step below succeeds, including the final digest comparison; a
        // format that is neither 1 nor 2 leaves the document empty and the result false.
        boolean result = false;
        int len;
        int ttlLen = 0;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream bout;
        ByteArrayInputStream bin;
        ZipInputStream zin;

        // try to read license
        try {
            bout = new ByteArrayOutputStream();
            while ((len = in.read(buf)) != -1) {
                ttlLen += len;
                // The running total is checked before each write, so reading stops once the limit
                // is passed; a stream of exactly 65536 bytes is still accepted.
                if (ttlLen > License.maxLicenseLength) {
                    throw new IllegalArgumentException("Maximum license key length of " + License.maxLicenseLength + " bytes exceeded");
                }
                bout.write(buf, 0, len);
            }
            bout.flush();
            bout.close();
            // license loaded here
            rawLicense = bout.toByteArray();
            licenseData = new LicenseDocument();
            byte[] xmlData = null;
            // zip content will be written to this stream
            ByteArrayOutputStream zout;
            // try to handle raw AES or PGP encrypted licenses, otherwise try to unzip
            // (format 1: PGP, format 2: raw)
            int format = AesCipher.detectFormat(rawLicense);
            if (format == 1) {
                // it looks like a PGP license, try to decrypt this
                bout = new ByteArrayOutputStream();
                bin = new ByteArrayInputStream(rawLicense);
                // Signature verification is requested only when a machine binding was given. This
                // needs a non-null decryptor; otherwise the resulting exception is caught below
                // and the load fails.
                decryptor.decryptStreamOptionallyVerify(bin, bout, recipientUserId, null, machineId != null);
                bin.close();
                bout.flush();
                bout.close();
                xmlData = bout.toByteArray();
            }
            else if (format == 2) {
                // it looks like a raw AES license, try to decrypt
                String encName = "ISO-8859-1";
                // try passphrase stored in key provider
                if (keyProvider != null) {
                    // A null passphrase from the provider makes getBytes throw; the inner catch
                    // takes this and falls through to the unzip attempt.
                    String pwd = keyProvider.getPassphrase(recipientUserId);
                    try {
                        xmlData = AesCipher.decrypt(rawLicense, pwd.getBytes(encName), true);
                    }
                    catch (Exception e) {
                        // not valid here, try to unzip as last resort
                    }
                }
                // try unzip if not successful yet
                if (xmlData == null) {
                    // Only reached when no key provider is set or AES decryption failed; this is
                    // the last fallback for format 2.
                    byte[] zipBytes = PackUtils.unpack(rawLicense);
                    zin = new ZipInputStream(new ByteArrayInputStream(zipBytes));
                    ZipEntry ze = zin.getNextEntry();
                    while (ze != null) {
                        // PGP entries are only decoded when unlimited-strength crypto is
                        // available; otherwise the entry is skipped.
                        if (ze.getName().endsWith(".pgp") && PgpKeyManager.isUnlimitedCryptoAvailable()) {
                            // extracted file is a PGP text, stream it to ByteArrayOutputStream
                            zout = new ByteArrayOutputStream();
                            // Decrypts straight from the zip stream, so only the bytes of the
                            // current entry are consumed.
                            decryptor.decryptStreamOptionallyVerify(zin, zout, recipientUserId, null, machineId != null);
                            zout.flush();
                            zout.close();
                            xmlData = zout.toByteArray();
                        }
                        else if (ze.getName().endsWith(".txt") && keyProvider != null) {
                            // try to read from raw AES format using key provider
                            String pwd = keyProvider.getPassphrase(recipientUserId);
                            try {
                                // Reads the current entry only; a failed decrypt moves on to the
                                // next entry, not back to the outer loop.
                                byte[] tempData = FileUtils.readAllBytes(zin);
                                xmlData = AesCipher.decrypt(tempData, pwd.getBytes(encName), true);
                            }
                            catch (Exception e) {
                                // not valid here, try to read next entry
                            }
                        }
                        // data found, break loop
                        if (xmlData != null) { break; } else { ze = zin.getNextEntry(); }
                    }
                }
            }
            // so, try to read from xml data if not null
            if (xmlData != null && xmlData.length >= 1) {
                bin = new ByteArrayInputStream(xmlData);
                licenseData.load(bin);
                bin.close();
            }
            // check signature from license document
            String sig = licenseData.getSignature();
            // Without a signature or a secondary key provider the result stays false, so both are
            // required for any license to load.
            if (licenseData.isValid() && sig != null && secondaryKeyProvider != null) {
                // license document loaded successfully, now check signature
                String key = secondaryKeyProvider.getPassphrase(machineId);
                // The signature field is overwritten with the secondary key before hashing, so the
                // digest is keyed by it; the original signature is kept in sig for comparison.
                licenseData.setSignature(key);
                result = licenseData.computeDigest(true).equals(sig);
            }
        }
        catch (Exception e) {
            // incorrect or no (empty) file: result = false
        }
        // reset license data if invalid
        if (result == false) {
            licenseData = null;
            rawLicense = null;
        }
        return result;
    }

    /**
     * Gets the document's properties.
     * @return the properties or <code>null</code> if document
     * has not been loaded yet.
     */
    public Properties getProperties() {
        return licenseData != null ? licenseData.getProperties() : null;
    }

    /**
     * Gets the document's license items.
     * @return the license items or <code>null</code> if document
     * has not been loaded yet.
     */
    public LicenseAgreement[] getLicenseItems() {
        return licenseData != null ? licenseData.getAgreements() : null;
    }

    /**
     * Gets the raw bytes to generate the document's license.
     * @return the raw license or <code>null</code> if document
     * has not been loaded yet.
     */
    public byte[] getRawLicense() {
        return rawLicense;
    }

    /**
     * Validates this license with the configured application id and build date.
     * @return a message, if this license is invalid, or <code>OK</code>
     * if it is valid.
     */
    public String validate() {
        return checkLicenseValidity(applicationId, buildDate);
    }

    /**
     * Checks if this license matches to the given application parameters.
     * @param appName the corresponding application info.
     * @param appDate the build date.
     * @return a message, if this license is invalid, or <code>OK</code>
     * if it is valid.
     */
    public String checkLicenseValidity(String appName, Date appDate) {
        if (licenseData == null) {
            return CommonsContext.getTextForClass(License.class, "INVALID_LICENSE");
        }
        try {
            // truncate dates to day
            Date today = DateTimeUtils.truncateToDay(new Date());
            Date date = DateTimeUtils.truncateToDay(appDate);
	        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
            // locale-aware formatter
            String locName = CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE");
            // The locale comes from a localized text resource; it is used only to format dates in
            // messages, while parsing always uses the ISO form.
            DateFormat locFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale(locName));
            // get fixed validity settings from license
            Properties props = licenseData.getProperties();
            String infoValidFrom = props.getProperty("info_valid_from", "");
            String infoValidUntil = props.getProperty("info_valid_until", "");
            String updatesUntil = props.getProperty("info_updates_until", "");
            String updatesValid = props.getProperty("info_updates_valid", "");
            String updatesRegex = props.getProperty("info_updates_regex", "");
            // check fixed validities from info_valid_from / info_valid_until (if not completely empty)
            if (infoValidFrom.length() > 0) {
                Date validFrom = isoFormat.parse(infoValidFrom);
                if (today.getTime() < validFrom.getTime()) {
                    try {
                        infoValidFrom = locFormat.format(isoFormat.parse(infoValidFrom));
                    }
                    catch (Exception e) {
                        // formatting failed, keep the unformatted value
                    }
                    String[] paraRefs = new String[] { "%valid_from%", "%date%" };
                    // The log and the message show today's date in ISO form even when the bound
                    // itself was reformatted to the locale.
                    String[] paraVals = new String[] { infoValidFrom, new SimpleDateFormat("yyyy-MM-dd").format(today) };
                    CommonsContext.logFormattedMessageArrays("COMMONS-0007", Level.WARNING, paraRefs, paraVals);
                    return CommonsContext.getDefaultTextWithReplacements(License.class, "INVALID_LICENSE_VALID_FROM", paraRefs, paraVals);
                }
            }
            if (infoValidUntil.length() > 0) {
                Date validUntil = isoFormat.parse(infoValidUntil);
                if (today.getTime() > validUntil.getTime()) {
                    try {
                        infoValidUntil = locFormat.format(isoFormat.parse(infoValidUntil));
                    }
                    catch (Exception e) {
                        // formatting failed, keep the unformatted value
                    }
                    String[] paraRefs = new String[] { "%valid_until%", "%date%" };
                    String[] paraVals = new String[] { infoValidUntil, new SimpleDateFormat("yyyy-MM-dd").format(today) };
                    CommonsContext.logFormattedMessageArrays("COMMONS-0008", Level.WARNING, paraRefs, paraVals);
                    return CommonsContext.getDefaultTextWithReplacements(License.class, "INVALID_LICENSE_VALID_UNTIL", paraRefs, paraVals);
                }
            }
            // check app age (build date)
            if (updatesUntil.length() > 0) {
                Date updUntil = isoFormat.parse(updatesUntil);
                // Compared against the build date, not today: an old build keeps working after
                // updates end, while a build newer than the bound is rejected.
                if (date.getTime() > updUntil.getTime()) {
                    try {
                        updatesUntil = locFormat.format(isoFormat.parse(updatesUntil));
                    }
                    catch (Exception e) {
                        // formatting failed, keep the unformatted value
                    }
                    String[] paraRefs = new String[] { "%updates_until%", "%date%" };
                    String[] paraVals = new String[] { updatesUntil, new SimpleDateFormat("yyyy-MM-dd").format(date) };
                    CommonsContext.logFormattedMessageArrays("COMMONS-0009", Level.WARNING, paraRefs, paraVals);
                    return CommonsContext.getDefaultTextWithReplacements(License.class, "INVALID_LICENSE_UPDATES_UNTIL", paraRefs, paraVals);
                }
            }
            // finally check app name with allowed regex if not empty
            if (updatesRegex.length() > 0) {
                // The regex must consume the whole application name; any leftover character
                // rejects the license. For example, a regex of "App 2\\..*" accepts "App 2.5" but
                // not "App 3.0".
                if (appName.replaceAll(updatesRegex, "").length() > 0) {
                    String[] paraRefs = new String[] { "%updates_valid%", "%version%" };
                    String[] paraVals = new String[] { updatesValid, appName };
                    CommonsContext.logFormattedMessageArrays("COMMONS-0010", Level.WARNING, paraRefs, paraVals);
                    return CommonsContext.getDefaultTextWithReplacements(License.class, "INVALID_LICENSE_UPDATES_VALID", paraRefs, paraVals);
                }
            }
            // if no problems occurred, return OK
            return "OK";
        }
        catch (Exception e) {
            // if any error occurred, license cannot be validated
            e.printStackTrace();
            return CommonsContext.getTextForClass(License.class, "INVALID_LICENSE");
        }
    }

    /**
     * Checks whether this is an evaluation license.
     * @return <code>true</code> if license type is
     * {@link License#evaluationLicenseType}, <code>false</code> otherwise.
     */
    public boolean isEvaluation() {
        String type = getLicenseType();
        // An unloaded license or an unknown type string gives null, so all these type checks are
        // false in those cases.
        return type != null ? type.equals(License.evaluationLicenseType) : false;
    }

    /**
     * Checks whether this is an single-user license.
     * @return <code>true</code> if license type is
     * {@link License#singleUserLicenseType}, <code>false</code> otherwise.
     */
    public boolean isSingleUser() {
        String type = getLicenseType();
        return type != null ? type.equals(License.singleUserLicenseType) : false;
    }

    /**
     * Checks whether this is an single-machine license.
     * @return <code>true</code> if license type is
     * {@link License#singleMachineLicenseType}, <code>false</code> otherwise.
     */
    public boolean isSingleMachine() {
        String type = getLicenseType();
        return type != null ? type.equals(License.singleMachineLicenseType) : false;
    }

    /**
     * Checks whether this is an floating (concurrent) license.
     * @return <code>true</code> if license type is
     * {@link License#floatingLicenseType}, <code>false</code> otherwise.
     */
    public boolean isFloating() {
        String type = getLicenseType();
        return type != null ? type.equals(License.floatingLicenseType) : false;
    }

    /**
     * Checks whether this is an site license.
     * @return <code>true</code> if license type is
     * {@link License#siteLicenseType}, <code>false</code> otherwise.
     */
    public boolean isSite() {
        String type = getLicenseType();
        return type != null ? type.equals(License.siteLicenseType) : false;
    }

    /**
     * Returns the license type as String.
     * @return the document's license type, <code>null</code> if document
     * has not been loaded or the type is unknown.
     */
    public String getLicenseType() {
        if (licenseData == null) {
            return null;
        }
        try {
            String type = licenseData.getProperties().getProperty("info_type", "");
            // Only the five predefined type strings count, matched exactly; anything else,
            // including an empty value, gives null.
            if (type.equals(License.evaluationLicenseType)
                || type.equals(License.singleUserLicenseType)
                || type.equals(License.singleMachineLicenseType)
                || type.equals(License.floatingLicenseType)
                || type.equals(License.siteLicenseType)) {
                return type;
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the unique license ID.
     * @return the unique id.
     */
    public String getLicenseId() {
        if (licenseData == null) {
            return null;
        }
        try {
            // A missing property gives an empty string, not null.
            return licenseData.getProperties().getProperty("info_id", "");
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the license source date.
     * @return the date when the license was generated
     * or {@code null} if date could not be parsed or document has not yet been loaded.
     */
    public Date getLicenseDate() {
        if (licenseData == null) {
            return null;
        }
        try {
            String date = licenseData.getProperties().getProperty("info_date", "");
            // A missing date gives "", which fails to parse, is caught, and gives null.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gets the license product type.
     * @return a product type string (empty if not set) or {@code null} if document
     * has not loaded yet.
     */
    public String getProductType() {
        if (licenseData == null) {
            return null;
        }
        try {
            return licenseData.getProperties().getProperty("product_type", "");
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Gets the user count.
     * @return the number of users (seats) or -1 if
     * document has not been loaded or the count could not be parsed.
     */
    public int getUserCount() {
        if (licenseData == null) {
            return -1;
        }
        try {
            // A missing count gives "", which fails to parse, is caught, and gives -1.
            return Integer.parseInt(licenseData.getProperties().getProperty("info_users", ""));
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Gets the number of remaining days until an evaluation license will expire.
     * @return the remaining days or -1 if this is not an evaluation license, or
     * if an error occurred, or if the document has not been loaded yet.
     */
    public int getDaysUntilExpiry() {
        // This also covers the unloaded case, since isEvaluation is false when licenseData is
        // null.
        if (!isEvaluation()) {
            return -1;
        }
        try {
            String expiryDate = licenseData.getProperties().getProperty("info_valid_until", "");
            Date exp = new SimpleDateFormat("yyyy-MM-dd").parse(expiryDate);
            // The result can be negative once the expiry date has passed, so -1 cannot tell a true
            // error apart from expiry one day ago.
            return DateTimeUtils.daysBetween(new Date(), exp);
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads the raw variable map from the document's configuration.
     * @return the variable map or <code>null</code> if document
     * has not been loaded yet.
     */
    public PropertyConfiguration getAttributes() {
        return licenseData != null ? licenseData.getVariables() : null;
    }

    /**
     * Checks whether the user must accept the agreement of this license (variable
     * {@link #agreeRequired}).
     * @return <code>true</code> if the agreement must be accepted, <code>false</code> otherwise
     * or if the document has not been loaded yet.
     */
    public boolean isAgreementRequired() {
        PropertyConfiguration attributes = getAttributes();
        return attributes != null && attributes.getBooleanOrDefault(License.agreeRequired, false);
    }

    /**
     * Converts this License into a table.
     * @param caller a configuration; not used.
     * @return an empty two-column object array
     * or <code>null</code> if document has not been loaded yet.
     */
    public Object[][] toTable(PropertyConfiguration caller) {
        if (licenseData != null) {
            Object[][] result = new Object[0][2];
            return result;
        }
        return null;
    }

    /**
     * Extension for Beans and objects.
     * @return true.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Converts a boolean value to either yes or no (localized).
     * @param test the boolean value to test.
     * @return yes or no.
     */
    public String toDisplayText(boolean test) {
        if (test) {
            return CommonsContext.getTextForClass(License.class, "CONFIG_TEXT_YES");
        }
        else {
            return CommonsContext.getTextForClass(License.class, "CONFIG_TEXT_NO");
        }
    }

    /**
     * Prints this License's XML document.
     */
    public void display() {
        // Throws NullPointerException when no license has been loaded.
        XmlUtils.printDocument(licenseData.getDocument());
    }
}

// End of License.java
