/*
 * Registers Dropbox, Google Drive and Amazon S3 file providers with an Apache Commons VFS
 * DefaultFileSystemManager, and holds the license and scheme-name state those providers are built
 * with. Each addProvider method checks the provider's libraries on the classpath first, then
 * builds the provider and registers it under the current scheme name. It returns null when a
 * library is missing or construction or registration throws. Dropbox and Google Drive SDK objects
 * are built by reflection through ClassUtils, so this class names those SDK types only as strings.
 * showTrialHint reads licenseManager, which only the setLicense methods assign, so one of them
 * must run before it.
 */
package com.lf.vfslib;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.ClassUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.dropbox.DbxFileProvider;
import com.lf.vfslib.gdrive.GDriveFileProvider;
import com.lf.vfslib.s3.S3FileProvider;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.vfs2.impl.DefaultFileSystemManager;

public final class VFSLib
{
    /**
     * Created lazily by getSharedInstance. The class has no explicit constructor, so other
     * instances can still be made with new.
     */
    private static VFSLib sharedInstance = null;

    /**
     * Replaced by each setLicense call even when loading fails, so after a failed call it holds a
     * manager whose load returned false or threw.
     */
    private LicenseManager licenseManager = null;

    /**
     * Holds the stack frame saved after a trial hint was shown. showTrialHint compares it with its
     * caller to avoid repeating the hint.
     */
    private Object hintObject = null;

    /**
     * Default scheme names. Each addProvider reads its field at call time, so a setter only
     * affects providers added after it runs.
     */
    private String schemeDropbox = "dropbox";

    private String schemeGoogleDrive = "gdrive";

    private String schemeAmazonS3 = "s3";

    /**
     * The synchronized method keeps two threads from each creating a shared instance on the first
     * call.
     */
    public static synchronized VFSLib getSharedInstance()
    {
        if (sharedInstance == null)
            sharedInstance = new VFSLib();
        return sharedInstance;
    }

    /**
     * Any Throwable, including the NullPointerException from a null key, is swallowed. Like a
     * false result from loadLicense, it falls through to the logged VFSLIB-0006
     * IllegalArgumentException.
     */
    public void setLicenseKey(String licenseString)
    {
        try
        {
            this.licenseManager = new LicenseManager(this);
            // ISO-8859-1 maps each character from U+0000 to U+00FF to exactly one byte, so the
            // license text reaches loadLicense byte for byte.
            ByteArrayInputStream bais = new ByteArrayInputStream(licenseString.getBytes("ISO-8859-1"));
            boolean success = this.licenseManager.loadLicense(bais);
            bais.close();
            if (success)
                return;
        }
        catch (Throwable ex)
        {
        }
        String usrMsgKey = "VFSLIB-0006";
        VFSLibSettings.logMessage(usrMsgKey, Level.SEVERE);
        throw new IllegalArgumentException(VFSLibSettings.getUserMessage(usrMsgKey));
    }

    /**
     * Same flow as setLicenseKey, but a read or load failure ends in message key VFSLIB-0011.
     */
    public void setLicenseFile(File licenseFile)
    {
        try
        {
            byte[] data = FileUtils.readFileBytes(licenseFile);
            // Decoding and re-encoding with ISO-8859-1 round-trips every byte value, so the stream
            // holds the same bytes as the file. For example, byte 0xE9 becomes U+00E9 and then
            // 0xE9 again.
            String licenseString = new String(data, "ISO-8859-1");
            this.licenseManager = new LicenseManager(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(licenseString.getBytes("ISO-8859-1"));
            boolean success = this.licenseManager.loadLicense(bais);
            bais.close();
            if (success)
                return;
        }
        catch (Throwable ex)
        {
        }
        String usrMsgKey = "VFSLIB-0011";
        VFSLibSettings.logMessage(usrMsgKey, Level.SEVERE);
        throw new IllegalArgumentException(VFSLibSettings.getUserMessage(usrMsgKey));
    }

    /**
     * Same flow as setLicenseFile with the bytes read from a URL. Failures end in message key
     * VFSLIB-0012.
     */
    public void setLicenseURL(URL licenseURL)
    {
        try
        {
            byte[] data = FileUtils.readUrlBytes(licenseURL);
            String licenseString = new String(data, "ISO-8859-1");
            this.licenseManager = new LicenseManager(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(licenseString.getBytes("ISO-8859-1"));
            boolean success = this.licenseManager.loadLicense(bais);
            bais.close();
            if (success)
                return;
        }
        catch (Throwable ex)
        {
        }
        String usrMsgKey = "VFSLIB-0012";
        VFSLibSettings.logMessage(usrMsgKey, Level.SEVERE);
        throw new IllegalArgumentException(VFSLibSettings.getUserMessage(usrMsgKey));
    }

    /**
     * A null name gives an unlogged NullPointerException. A blank name is logged and rejected. A
     * non-blank name is stored untrimmed, so surrounding spaces become part of the registered
     * scheme.
     */
    public void setSchemeDropbox(String schemeDropbox)
    {
        if (schemeDropbox == null)
            throw new NullPointerException();
        if (schemeDropbox.trim().isEmpty())
        {
            String usrMsgKey = "VFSLIB-0013";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            throw new IllegalArgumentException(VFSLibSettings.getUserMessage(usrMsgKey));
        }
        this.schemeDropbox = schemeDropbox;
    }

    public String getSchemeDropbox()
    {
        return this.schemeDropbox;
    }

    /**
     * Builds DbxAppInfo(appKey, appSecret) and DbxRequestConfig(userAgent, userLocale) by
     * reflection and hands them to the Object-based overload.
     */
    public DbxFileProvider addProviderDropbox(DefaultFileSystemManager fsManager, String appKey, String appSecret, String userAgent, String userLocale)
    {
        if (fsManager == null)
            throw new NullPointerException();
        if (appKey == null)
            throw new NullPointerException();
        if (appSecret == null)
            throw new NullPointerException();
        if (userAgent == null)
            throw new NullPointerException();
        if (userLocale == null)
            throw new NullPointerException();

        // Probing before reflection means a missing SDK yields a warning and null rather than a
        // reflection failure.
        if (!checkLibsDropbox())
            return null;

        boolean rethrow = true;
        Object appInfo = ClassUtils.createInstance(rethrow, "com.dropbox.core.DbxAppInfo", new Class[] { String.class, String.class }, appKey, appSecret);
        Object requestConfig = ClassUtils.createInstance(rethrow, "com.dropbox.core.DbxRequestConfig", new Class[] { String.class, String.class }, userAgent, userLocale);

        return addProviderDropbox(fsManager, appInfo, requestConfig);
    }

    /**
     * Also callable directly with SDK objects the caller built, which is why the library check is
     * repeated here.
     */
    public DbxFileProvider addProviderDropbox(DefaultFileSystemManager fsManager, Object appInfo, Object requestConfig)
    {
        if (fsManager == null)
            throw new NullPointerException();
        if (appInfo == null)
            throw new NullPointerException();
        if (requestConfig == null)
            throw new NullPointerException();

        if (!checkLibsDropbox())
            return null;

        boolean success = false;
        DbxFileProvider dbxFileProvider = null;
        // An exception from the provider constructor or from addProvider is logged and printed,
        // not thrown. The provider object is then dropped and null is returned.
        try
        {
            dbxFileProvider = new DbxFileProvider(appInfo, requestConfig, this);
            fsManager.addProvider(this.schemeDropbox, dbxFileProvider);
            success = true;
        }
        catch (Exception ex)
        {
            String usrMsgKey = "VFSLIB-0017";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            System.err.println(VFSLibSettings.getUserMessage(usrMsgKey));
        }
        return success ? dbxFileProvider : null;
    }

    /**
     * Class.forName throws ClassNotFoundException, an Exception, for an absent class. That path
     * logs VFSLIB-0016 and returns false. Both the Dropbox SDK and Jackson core must be present.
     */
    private static boolean checkLibsDropbox()
    {
        try
        {
            //check that the required libraries are on the classpath
            Class.forName("com.dropbox.core.DbxSdkVersion");
            Class.forName("com.fasterxml.jackson.core.Version");
            return true;
        }
        catch (Exception e)
        {
            String usrMsgKey = "VFSLIB-0016";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            System.err.println(VFSLibSettings.getUserMessage(usrMsgKey));
            return false;
        }
    }

    /**
     * Same rules as setSchemeDropbox. A blank name logs and throws with key VFSLIB-0018.
     */
    public void setSchemeGoogleDrive(String schemeGoogleDrive)
    {
        if (schemeGoogleDrive == null)
            throw new NullPointerException();
        if (schemeGoogleDrive.trim().isEmpty())
        {
            String usrMsgKey = "VFSLIB-0018";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            throw new IllegalArgumentException(VFSLibSettings.getUserMessage(usrMsgKey));
        }
        this.schemeGoogleDrive = schemeGoogleDrive;
    }

    public String getSchemeGoogleDrive()
    {
        return this.schemeGoogleDrive;
    }

    /**
     * Builds the OAuth authorization code flow by reflection: a NetHttpTransport, a Jackson JSON
     * factory, the full Drive scope, and the client ID and secret. The flow uses online access and
     * automatic approval prompting before delegating to the flow-based overload.
     */
    public GDriveFileProvider addProviderGoogleDrive(DefaultFileSystemManager fsManager, String accountClientID, String accountClientSecret, String appName, String appVersion)
    {
        if (fsManager == null)
            throw new NullPointerException();
        if (accountClientID == null)
            throw new NullPointerException();
        if (accountClientSecret == null)
            throw new NullPointerException();
        if (appName == null)
            throw new NullPointerException();
        if (appVersion == null)
            throw new NullPointerException();

        if (!checkLibsGoogleDrive())
            return null;

        boolean rethrow = true;
        Object httpTransport = ClassUtils.createInstance(rethrow, "com.google.api.client.http.javanet.NetHttpTransport", null, new Object[] {});
        Object jsonFactory = ClassUtils.createInstance(rethrow, "com.google.api.client.json.jackson2.JacksonFactory", null, new Object[] {});
        String[] scopes = new String[] { "https://www.googleapis.com/auth/drive" };

        // This createInstance form takes the class name first and the parameter types as name
        // strings. The types are matched in order to transport, JSON factory, ID, secret and scope
        // collection.
        Object flowBuilder = ClassUtils.createInstance("com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow$Builder", rethrow, new String[] { "com.google.api.client.http.HttpTransport", "com.google.api.client.json.JsonFactory", "java.lang.String", "java.lang.String", "java.util.Collection" }, new Object[] { httpTransport, jsonFactory, accountClientID, accountClientSecret, Arrays.asList(scopes) });

        ClassUtils.invokeMethod(rethrow, flowBuilder, "setAccessType", new Class[] { String.class }, new Object[] { "online" });
        ClassUtils.invokeMethod(rethrow, flowBuilder, "setApprovalPrompt", new Class[] { String.class }, new Object[] { "auto" });

        // build() turns the configured builder into the flow object that the provider receives.
        Object authorizationCodeFlow = ClassUtils.invokeMethod(rethrow, flowBuilder, "build", null, new Object[] {});

        return addProviderGoogleDrive(fsManager, authorizationCodeFlow, appName, appVersion);
    }

    /**
     * Accepts a flow the caller has already built. The library check is repeated because this
     * entry point skips the String overload.
     */
    public GDriveFileProvider addProviderGoogleDrive(DefaultFileSystemManager fsManager, Object authorizationCodeFlow, String appName, String appVersion)
    {
        if (fsManager == null)
            throw new NullPointerException();
        if (authorizationCodeFlow == null)
            throw new NullPointerException();
        if (appName == null)
            throw new NullPointerException();
        if (appVersion == null)
            throw new NullPointerException();

        if (!checkLibsGoogleDrive())
            return null;

        boolean success = false;
        GDriveFileProvider gDriveFileProvider = null;
        // Failures are reported through VFSLIB-0019 and standard error, and null is returned
        // instead of a half-registered provider.
        try
        {
            gDriveFileProvider = new GDriveFileProvider(authorizationCodeFlow, appName, appVersion, this);
            fsManager.addProvider(this.schemeGoogleDrive, gDriveFileProvider);
            success = true;
        }
        catch (Exception ex)
        {
            String usrMsgKey = "VFSLIB-0019";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            System.err.println(VFSLibSettings.getUserMessage(usrMsgKey));
        }
        return success ? gDriveFileProvider : null;
    }

    /**
     * Every listed class must load. The first one missing stops the checks and returns false after
     * logging VFSLIB-0020.
     */
    private static boolean checkLibsGoogleDrive()
    {
        try
        {
            //check that the required libraries are on the classpath
            Class.forName("com.google.api.client.googleapis.GoogleUtils");
            Class.forName("com.google.api.services.drive.Drive");
            Class.forName("com.google.api.client.http.EmptyContent");
            Class.forName("com.google.api.client.json.gson.GsonFactory");
            Class.forName("com.google.api.client.json.jackson2.JacksonFactory");
            Class.forName("com.google.api.client.extensions.jdo.JdoDataStoreFactory");
            Class.forName("com.google.api.client.auth.oauth.OAuthSigner");
            Class.forName("javax.annotation.CheckForNull");
            return true;
        }
        catch (Exception e)
        {
            String usrMsgKey = "VFSLIB-0020";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            System.err.println(VFSLibSettings.getUserMessage(usrMsgKey));
            return false;
        }
    }

    /**
     * Same rules as the other scheme setters. A blank name uses key VFSLIB-0022.
     */
    public void setSchemeAmazonS3(String schemeAmazonS3)
    {
        if (schemeAmazonS3 == null)
            throw new NullPointerException();
        if (schemeAmazonS3.trim().isEmpty())
        {
            String usrMsgKey = "VFSLIB-0022";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            throw new IllegalArgumentException(VFSLibSettings.getUserMessage(usrMsgKey));
        }
        this.schemeAmazonS3 = schemeAmazonS3;
    }

    public String getSchemeAmazonS3()
    {
        return this.schemeAmazonS3;
    }

    /**
     * S3 needs no SDK objects from the caller; the provider is built only from this instance.
     */
    public S3FileProvider addProviderAmazonS3(DefaultFileSystemManager fsManager)
    {
        if (fsManager == null)
            throw new NullPointerException();

        if (!checkLibsAmazonS3())
            return null;

        boolean success = false;
        S3FileProvider s3FileProvider = null;
        try
        {
            s3FileProvider = new S3FileProvider(this);
            fsManager.addProvider(this.schemeAmazonS3, s3FileProvider);
            success = true;
        }
        catch (Exception ex)
        {
            String usrMsgKey = "VFSLIB-0023";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            System.err.println(VFSLibSettings.getUserMessage(usrMsgKey));
        }
        return success ? s3FileProvider : null;
    }

    /**
     * Only one S3 SDK class is probed. When it is absent, VFSLIB-0024 is logged and false is
     * returned.
     */
    private static boolean checkLibsAmazonS3()
    {
        try
        {
            //check that the required library is on the classpath
            Class.forName("com.amazonaws.services.s3.iterable.S3Versions");
            return true;
        }
        catch (Exception e)
        {
            String usrMsgKey = "VFSLIB-0024";
            VFSLibSettings.logMessage(usrMsgKey, Level.WARNING);
            System.err.println(VFSLibSettings.getUserMessage(usrMsgKey));
            return false;
        }
    }

    /**
     * The hint is skipped when the caller name from CommonUtils ends with the saved frame's method
     * name plus "()". Otherwise the countdown is 15 seconds, so the console path prints the text
     * and blocks the thread for 15 × 1000 = 15000 ms. Only %timeout% is substituted there. The
     * Swing path substitutes %days%, beeps and shows three buttons with Exit as default. Choice 1
     * opens the shop URL, choice 2 or closing the dialog calls System.exit(0), and choice 0
     * continues. Both paths save the frame at index 1 of the current stack afterwards.
     */
    final void showTrialHint()
    {
        //do not show over and over again
        if (this.hintObject != null && this.hintObject instanceof StackTraceElement)
        {
            StackTraceElement stee = (StackTraceElement) this.hintObject;
            String calleeSignature = new StringBuilder().append(stee.getMethodName()).append('(').append(')').toString();
            String callerName = CommonUtils.getCallerName(false);
            if (callerName.endsWith(calleeSignature))
                return;
        }
        //calculate remaining days
        int daysLeft = this.licenseManager.calculateTrialDaysLeft();
        //countdown
        int countDown = 15;
        if (GraphicsEnvironment.isHeadless())
        {
            //show headless hint
            String headlessHint = null;
            if (daysLeft == 1)
                headlessHint = VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_CLI_SINGLE");
            else
                headlessHint = VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_CLI_MULTI");
            // The pattern is a regular expression whose parentheses only group the literal. With
            // countDown 15, every "%timeout%" becomes "15".
            String output = headlessHint.replaceAll("(%timeout%)", String.valueOf(countDown));
            System.out.println("");
            System.out.println(output);
            System.out.println("");
            try
            {
                // An interrupt ends the wait early without error. The finally block still records
                // the frame, so the hint counts as shown.
                Thread.sleep(countDown * 1000);
            }
            catch (Exception e)
            {
            }
            finally
            {
                //remember origin
                this.hintObject = Thread.currentThread().getStackTrace()[1];
            }
        }
        else
        {
            //show swing hint
            String[] optionButtons = { VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_CONTINUE"), VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_BUY"), VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_EXIT") };

            ImageIcon icoHint = null;
            try
            {
                // A missing icon resource leaves icoHint null, and the dialog then falls back to
                // its default icon.
                icoHint = new ImageIcon(VFSLib.class.getResource("resource/client_network_32.png"));
            }
            catch (Exception e)
            {
            }

            String hintText = null;
            // A daysLeft of exactly 1 selects the singular text. Every other value, including 0 or
            // negatives, selects the plural text.
            if (daysLeft == 1)
                hintText = VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_SINGLE");
            else
                hintText = VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_MULTI");
            hintText = hintText.replaceAll("(%days%)", String.valueOf(daysLeft));

            Toolkit.getDefaultToolkit().beep();
            int choice = JOptionPane.showOptionDialog(null, hintText, VFSLibSettings.getUserText(VFSLib.class, "TRIAL_HINT_TITLE"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, icoHint, optionButtons, optionButtons[2]);
            if (choice == 1)
            {
                // open the purchase page
                String shopURL = getDeployProps().getShopUrl().toString();
                try
                {
                    CommonUtils.browseUrl(shopURL);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            else if (choice == 2 || choice == JOptionPane.CLOSED_OPTION)
            {
                //closing program
                System.exit(0);
            }
            //remember origin
            this.hintObject = Thread.currentThread().getStackTrace()[1];
        }
    }

    /**
     * Delegates to the shared VFSLibSettings. showTrialHint uses it for the shop URL.
     */
    final ProductInfo getDeployProps()
    {
        return VFSLibSettings.getSharedInstance().getDeployProps();
    }
}
