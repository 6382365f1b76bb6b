/*
 * Reads product metadata, such as name, version, build, release date, ids and service URLs, from a
 * Properties set and derives display names and version comparisons from it. Instance getters read
 * keys of the wrapped Properties and mostly yield null or "?" for absent or malformed values. The
 * static helpers split version strings of the form major.minor.patch and product ids ending in
 * -major.minor.patch_build. isNewerBuild and compareVersions first require equal id text before
 * the last '-', then compare the four numeric parts.
 */
package com.lf.commons.support;

import java.beans.Beans;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.i18n.LocaleId;

public final class ProductInfo {

    /**
     * Return codes of compareVersions, ordered from the most to the least significant part that
     * grew.
     */
    public static final int TYPE_MAJOR = 1;
    public static final int TYPE_MINOR = 2;
    public static final int TYPE_PATCH = 3;
    public static final int TYPE_BUILD = 4;

    // Member variables //

    private Properties properties;

    // Constructors //

    public ProductInfo() throws InstantiationException {
        // Outside a bean design tool this throws, so an instance always has properties once its
        // real constructors are used.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * A failed load, including a null stream, is swallowed and leaves an empty set, so the getters
     * then return null or their defaults.
     */
    public ProductInfo(InputStream inStream) {
        properties = new Properties();
        try {
            properties.load(inStream);
        } catch (Exception ex) {

        }
    }

    /**
     * The given object is kept by reference, so later changes to it show through every getter.
     */
    public ProductInfo(Properties properties) {
        if (properties == null) {
            throw new NullPointerException();
        }
        this.properties = properties;
    }

    public String getApplication() {
        // Plain getters like this one return null when the key is absent.
        return properties.getProperty("APPLICATION");
    }

    public String getVersion() {
        return properties.getProperty("VERSION");
    }

    public String getBuild() {
        return properties.getProperty("BUILD");
    }

    public Date getReleaseDate() {
        // Null when DATE, DATE_PATTERN or DATE_LOCALE is missing or the text does not parse.
        return DateTimeUtils.parseDateFromProperties(properties);
    }

    public String getDateText() {
        return properties.getProperty("DATE");
    }

    public String getDateLocale() {
        return properties.getProperty("DATE_LOCALE");
    }

    public String getDatePattern() {
        return properties.getProperty("DATE_PATTERN");
    }

    public String getCopyright() {
        return properties.getProperty("COPYRIGHT");
    }

    /**
     * The text of the "Version:" header of ASCII-armored output: application and version.
     */
    public String getVersionHeader() {
        // Missing keys appear as "?", so the result is never null.
        return properties.getProperty("APPLICATION", "?") + ' ' + properties.getProperty("VERSION", "?");
    }

    public URL getHomepage() {
        URL url = null;
        try {
            // new URL rejects a null or malformed value with MalformedURLException, so an absent
            // or invalid key yields null; every URL getter below follows the same rule.
            url = new URL(properties.getProperty("HOMEPAGE"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getUpdateUrl() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("UPDATE_URL"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getDownloadUrl() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("DOWNLOAD_URL"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getDownloadUrlJnlp() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("DOWNLOAD_URL_JNLP"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getShopUrl() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("SHOP_URL"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getJcePolicyUrl() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("JCE_POLICY_URL"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getUninstallUrl() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("UNINSTALL_URL"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getEvaluateUrl() {
        URL url = null;
        try {
            url = new URL(properties.getProperty("EVALUATE_URL"));
        } catch (Exception ex) {

        }
        return url;
    }

    public URL getTrialLicenseUrl() {
        URL url = null;

        // Attach locale parameter
        LocaleId localeId = CommonsContext.getInstance().getLocale();

        try {
            // "&locale=" and the locale text are appended directly after the stored value. If
            // TRIAL_LICENSE_URL is missing, the text starts with "null", which has no protocol, so
            // the result is null.
            url = new URL(properties.getProperty("TRIAL_LICENSE_URL") + (localeId != null ? "&locale=" + localeId.toString() : ""));
        } catch (Exception ex) {

        }
        return url;
    }

    public String getClientId() {
        return properties.getProperty("CLIENT_ID");
    }

    public String getServerId() {
        return properties.getProperty("SERVER_ID");
    }

    public String getId() {
        return properties.getProperty("ID");
    }

    public String getLine() {
        return properties.getProperty("LINE");
    }

    public String getSchemaVersion() {
        return properties.getProperty("SCHEMA_VERSION");
    }

    public String getStatus() {
        return properties.getProperty("STATUS");
    }

    /**
     * Return major version from given version number
     */
    public static String getMajorVersion(String version) {
        // A null version is rejected. Otherwise the first '.'-separated token is returned, such as
        // "3" for "3.2.1", or null for an empty string.
        if (version == null) {
            throw new IllegalArgumentException("Invalid version parameter");
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(version, ".");
            if (!tokenizer.hasMoreTokens()) {
                return null;
            }
            return tokenizer.nextToken();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Return minor version from given version number
     */
    public static String getMinorVersion(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Invalid version parameter");
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(version, ".");
            // Skips one token and returns the next: "2" for "3.2.1", and null for "3".
            if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken();
            }
            if (!tokenizer.hasMoreTokens()) {
                return null;
            }
            return tokenizer.nextToken();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Return patch version from given version number
     */
    public static String getPatchVersion(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Invalid version parameter");
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(version, ".");
            if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                tokenizer.nextToken();
            }
            if (!tokenizer.hasMoreTokens()) {
                return null;
            }
            return tokenizer.nextToken();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Check if first given id has a newer version than the second one
     */
    public static boolean isNewerBuild(String id1, String id2) {
        if (id1 == null || id2 == null) {
            throw new IllegalArgumentException("Invalid identifier parameter");
        }
        try {
            // /*0*/ Check if product Ids (excluding build numbers) are equal
            if (!id1.substring(0, id1.lastIndexOf('-')).equals(id2.substring(0, id2.lastIndexOf('-')))) {
                return false;
            }
            // The tokenizing and parsing below must yield four integers from each id; any
            // exception on the way gives false.
            String pattern = "([0-9]+[\\.][0-9]+[\\.][0-9]+_[0-9]+$)";
            String version1 = StringUtils.extractMatch(id1, pattern);
            String version2 = StringUtils.extractMatch(id2, pattern);
            // /*1*/ Extract version 1 parameters
            StringTokenizer tokenizer = new StringTokenizer(version1, "._");
            int major1 = Integer.parseInt(tokenizer.nextToken());
            int minor1 = Integer.parseInt(tokenizer.nextToken());
            int patch1 = Integer.parseInt(tokenizer.nextToken());
            int build1 = Integer.parseInt(tokenizer.nextToken());
            // /*1*/ Extract version 2 parameters
            tokenizer = new StringTokenizer(version2, "._");
            int major2 = Integer.parseInt(tokenizer.nextToken());
            int minor2 = Integer.parseInt(tokenizer.nextToken());
            int patch2 = Integer.parseInt(tokenizer.nextToken());
            int build2 = Integer.parseInt(tokenizer.nextToken());
            // /*2*/ Compare version codes
            return (toVersionCode(major1, minor1, patch1, build1) > toVersionCode(major2, minor2, patch2, build2));
        } catch (Exception ex) {
            return false;
        }
    }

    public static long toVersionCode(int major, int minor, int patch, int build) {
        // Each part is zero-padded to five digits and the four are joined, so 1, 2, 3, 45 gives
        // "00001000020000300045" and the long 1000020000300045. A part above 99999 widens its
        // field and shifts the parts after it, and a major part of 9224 or more no longer fits a
        // long, so parseLong throws NumberFormatException.
        DecimalFormat format = new DecimalFormat("00000");
        long versionCode = Long.parseLong(format.format(major) + format.format(minor) + format.format(patch) + format.format(build));
        return versionCode;
    }

    /**
     * Compare given versions and determine update type (major, minor, patch or build alterations)
     *
     * @return -1 if products differ or the second id is not newer; otherwise {@link #TYPE_MAJOR} etc.
     */
    public static int compareVersions(String id1, String id2) {
        if (id1 == null || id2 == null) {
            throw new IllegalArgumentException("Invalid identifier parameter");
        }
        CommonsContext.logMessage(Level.CONFIG, "getUpdateType(): " + id1 + " vs. " + id2);
        try {
            // /*0*/ Check if product Ids (excluding build numbers) are equal
            if (!id1.substring(0, id1.lastIndexOf('-')).equals(id2.substring(0, id2.lastIndexOf('-')))) {
                return -1;
            }
            String pattern = "([0-9]+[\\.][0-9]+[\\.][0-9]+_[0-9]+$)";
            String version1 = StringUtils.extractMatch(id1, pattern);
            String version2 = StringUtils.extractMatch(id2, pattern);
            // /*1*/ Extract version 1 parameters
            StringTokenizer tokenizer = new StringTokenizer(version1, "._");
            int major1 = Integer.parseInt(tokenizer.nextToken());
            int minor1 = Integer.parseInt(tokenizer.nextToken());
            int patch1 = Integer.parseInt(tokenizer.nextToken());
            int build1 = Integer.parseInt(tokenizer.nextToken());
            // /*1*/ Extract version 2 parameters
            tokenizer = new StringTokenizer(version2, "._");
            int major2 = Integer.parseInt(tokenizer.nextToken());
            int minor2 = Integer.parseInt(tokenizer.nextToken());
            int patch2 = Integer.parseInt(tokenizer.nextToken());
            int build2 = Integer.parseInt(tokenizer.nextToken());
            // /*2*/ Compare major
            if (major2 > major1) {
                return TYPE_MAJOR;
            }
            // /*3*/ Compare minor
            if (major2 == major1 && minor2 > minor1) {
                return TYPE_MINOR;
            }
            // /*4*/ Compare patch
            if (major2 == major1 && minor2 == minor1 && patch2 > patch1) {
                return TYPE_PATCH;
            }
            // /*5*/ Compare build
            if (major2 == major1 && minor2 == minor1 && patch2 == patch1 && build2 > build1) {
                return TYPE_BUILD;
            }
            // /*6*/ Same version
            return -1;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Return default display name for given product info
     */
    public String getDisplayName() {
        return formatDisplayName(properties);
    }

    /**
     * Return display name for given product info
     */
    public static String formatDisplayName(Properties pr) {
        if (pr == null) {
            throw new IllegalArgumentException("Invalid properties parameter");
        }
        // Missing keys appear as "?", giving for example "App 1.2.3 Build 45" or "? ? Build ?".
        String type = pr.getProperty("APPLICATION", "?");
        String version = pr.getProperty("VERSION", "?");
        String build = pr.getProperty("BUILD", "?");
        return new StringBuilder(type).append(' ').append(version).append(" Build ").append(build).toString();
    }

    /**
     * Return display name for given application quantities
     */
    public static String formatDisplayName(String application, String version, String build) {
        // Unlike the Properties form, a null part is rejected here rather than shown as "?".
        if (application == null) {
            throw new NullPointerException();
        }
        if (version == null) {
            throw new NullPointerException();
        }
        if (build == null) {
            throw new NullPointerException();
        }
        return new StringBuilder(application).append(' ').append(version).append(" Build ").append(build).toString();
    }

    /**
     * Return default display name including date for given product info
     */
    public String getDisplayNameWithDate() {
        return formatDisplayNameWithDate(properties);
    }

    /**
     * Return version family name (major.minor.x)
     */
    public String getVersionFamilyName() {
        String type = properties.getProperty("APPLICATION", "?");
        // With VERSION missing, the empty default makes both version helpers return null, and
        // StringBuilder writes each as the text "null". "3.2.1" gives "App 3.2.x".
        String version = properties.getProperty("VERSION", "");
        String majorVersion = getMajorVersion(version);
        String minorVersion = getMinorVersion(version);
        return new StringBuilder(type).append(' ').append(majorVersion).append('.').append(minorVersion).append(".x").toString();
    }

    /**
     * Return regular expression matching all server ids for given product (id prefix, major version)
     */
    public String getUpdatesRegex() {
        String prefix = getIdPrefix();
        String majorVersion = getMajorVersion(properties.getProperty("VERSION", ""));
        // For example, ID "abc-2.1.0_7" with VERSION "2.1.0" gives
        // "(^abc[\-]2[\.][0-9]+[\.][0-9]+_[0-9]+$)", which accepts any abc id with major 2 and any
        // minor, patch and build.
        return "(^" + prefix + "[\\-]" + majorVersion + "[\\.][0-9]+[\\.][0-9]+_[0-9]+$)";
    }

    /**
     * Return display name including date for given product info
     */
    public static String formatDisplayNameWithDate(Properties pr) {
        if (pr == null) {
            throw new IllegalArgumentException("Invalid properties parameter");
        }
        final Date date = DateTimeUtils.parseDateFromProperties(pr);
        // The fixed English locale keeps the yyyy-MM-dd text in parentheses independent of the
        // default locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        final StringBuffer dateBuf = new StringBuffer(0);
        format.format(date, dateBuf, new FieldPosition(0));
        final String dateText = dateBuf.toString();
        return formatDisplayName(pr) + " (" + dateText + ')';
    }

    /**
     * Check if given string matches the display name pattern of this product
     */
    public static boolean matchesDisplayName(Properties pr, String text) {
        if (pr == null) {
            throw new IllegalArgumentException("Invalid properties parameter");
        }
        // Non-null text that is empty or only whitespace is rejected before matching. Null text
        // goes on to matchesRegex, and any exception there yields false.
        if (text != null && text.trim().isEmpty()) {
            return false;
        }
        try {
            final String type = pr.getProperty("APPLICATION", "?");
            // The application name goes into the pattern as written. The rest expects a space,
            // three dot-separated numbers, " Build " and a number, which is the shape
            // formatDisplayName gives for numeric values.
            return StringUtils.matchesRegex(text, "(" + type + " [0-9]+[\\.][0-9]+[\\.][0-9]+ Build [0-9]+)");
        } catch (Exception ex) {
            return false;
        }
    }

    public Properties getProperties() {
        // This returns the live wrapped object, as getRawProperties does, so changes made through
        // it are seen by every getter.
        return properties;
    }

    public String getIdPrefix() {
        // Takes the leading lowercase letters of ID, such as "abc" for "abc-2.1.0_7";
        // getUpdatesRegex builds on this prefix.
        return StringUtils.extractMatch(getId(), "(^[a-z]+)");
    }

    public String getAppType() {
        return properties.getProperty("APP_TYPE");
    }

    public Properties getRawProperties() {
        return properties;
    }

    /**
     * Test routine.
     */
    public static void main(String[] args) {
        try {
            // Prints the family name and update regex of the context's build properties, and
            // whether the product's own id matches that regex. Failures are swallowed, and the VM
            // exits with status 0 either way.
            final ProductInfo info = CommonsContext.getInstance().getBuildProperties();
            System.out.println("version=" + info.getId() + " -> updates_valid=" + info.getVersionFamilyName());
            System.out.println("version=" + info.getId() + " -> updates_regex=" + info.getUpdatesRegex());
            boolean matches = StringUtils.matchesRegex(info.getId(), info.getUpdatesRegex());
            System.out.println("matches version " + info.getId() + "? " + matches);
        } catch (Exception ex) {
        }
        System.exit(0);
    }
}
