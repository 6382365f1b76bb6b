/*
 * Reads an encrypted properties file named by the first command-line argument, runs its configured
 * URL checks, and then mounts each configured mount point by running an expect script that answers
 * the password prompt. The constructor does all the work in order. First, initKeyRing builds a PGP
 * key manager from embedded data, and loadConfig decrypts the file with it. Next, each
 * URL_RESPONSE check runs a UrlFetcher thread whose lines must contain a substring. Last, each
 * mount point and password pair runs a MountTask thread. A failed check ends the process with
 * status 1, and main exits with 0 when the constructor returns.
 */
package com.lf.commons.fileinfo;

import com.lf.commons.license.AesCipher;
import com.lf.commons.license.PassphraseGenerator;
import com.lf.commons.license.PgpKeyManager;
import com.lf.commons.license.StaticKeyProvider;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

public class LoopMounter {
    /**
     * Command template for expect: it spawns mount on the %mount_point% placeholder, waits for a
     * "Password:" prompt and sends the LOOPMOUNTER_PASSWORD environment variable, so the password
     * never appears on the command line. The constructor copies this array for each mount point
     * before replacing the placeholder, which leaves the shared template unchanged.
     */
    public static final String[] mountCommand = { "/usr/bin/expect", "-c",
        "spawn -noecho mount %mount_point% ; expect \"Password:\" ; send \"$env(LOOPMOUNTER_PASSWORD)\\r\" ; interact" };

    /**
     * Built by initKeyRing and then used by loadConfig to decrypt the configuration; it stays null
     * if initKeyRing fails before creating it, and loadConfig then returns null.
     */
    private PgpKeyManager keyRing;

    /**
     * Only usable when java.beans.Beans reports design time, as in a GUI builder; otherwise it
     * throws InstantiationException.
     */
    public LoopMounter() throws InstantiationException {
        // This class is currently not to be instanted without calling the other ctor!
        if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
    }
    /**
     * Does the whole run with p_args[0] as the path of the encrypted configuration file. It
     * returns normally when there is nothing to do or after every mount has been attempted, and
     * calls System.exit(1) itself when a URL check fails.
     */
    public LoopMounter(String[] p_args) {
        Properties config = null;
        int i = 0;
        String value = "";
        Vector checkList = null;

        initKeyRing();

        config = new Properties();
        // With no arguments, p_args[0] throws and is ignored, so the empty Properties ends the run
        // at the next line. If loadConfig returns null, config becomes null and config.isEmpty()
        // throws, which main turns into exit status 1.
        try { config = loadConfig(keyRing, p_args[0]); } catch (Exception e) {}
        if (config.isEmpty()) return;

        // Run all configured checks first, exit if one of them fails
        i = 1;
        // Checks are numbered from 1 and read until the first missing LOOPMOUNTER_CHECK_n, so keys
        // 1, 2 and 4 stop after 2. Check types other than URL_RESPONSE are skipped without effect.
        while (true) {
            value = config.getProperty("LOOPMOUNTER_CHECK_" + i);
            if (value == null) break;

            if (value.equals("URL_RESPONSE")) {
                boolean onlineCheckPassed = false;
                try {
                    String url = config.getProperty("LOOPMOUNTER_CHECK_" + i + "_URL");
                    String substring = config.getProperty("LOOPMOUNTER_CHECK_" + i + "_SUBSTRING");

                    // A fresh shared vector for each check: the fetcher thread adds one element,
                    // the vector of lines it read, and this thread reads that element after the
                    // join.
                    checkList = new Vector(0);
                    
                    Runnable task = new UrlFetcher(this, url, checkList);
                    Thread t = new Thread(task, "[commons] Loop Mounter");
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.start();
                    
                    // Waits at most 5 seconds. If the fetch has not finished or has failed,
                    // checkList is still empty, elementAt(0) throws, the exception is ignored and
                    // onlineCheckPassed stays false.
                    try { t.join(5000); } catch (Exception e) {}
                    
                    Vector v = (Vector) checkList.elementAt(0);
                    // Each element is a char array holding one fetched line, and the check passes
                    // as soon as any line contains the configured substring.
                    for (int j=0; j<v.size(); j++) {
                        if (StringUtils.contains(new String((char[]) v.elementAt(j)), substring)) {
                            onlineCheckPassed = true;
                            break;
                        }
                    }
                } catch (Exception e) {}

                // Ends the whole JVM, so no later check runs and nothing is mounted.
                if (!onlineCheckPassed) System.exit(1);
            }
            
            i++;
        }

        // Mount every configured mount point with its password
        i = 1;
        // Mount entries are numbered from 1, and the loop stops at the first n for which either
        // the mount point or its password is missing.
        while (true) {
            String mountPoint = config.getProperty("LOOPMOUNTER_MOUNT_POINT_" + i);
            String password = config.getProperty("LOOPMOUNTER_PASSWORD_" + i);
            if ((mountPoint == null) || (password == null)) break;

            try {
                String[] command = new String[mountCommand.length];
                System.arraycopy(mountCommand, 0, command, 0, mountCommand.length);
                for (int j=0; j<command.length; j++) {
                    // Example: mount point "/mnt/a b" becomes \/mnt\/a\ b inside the script.
                    // quoteReplacement is needed because the escaped text contains backslashes,
                    // which replaceAll would otherwise read as escapes in the replacement string.
                    command[j] = command[j].replaceAll("(%mount_point%)", Matcher.quoteReplacement(tclEscape(mountPoint)));
                }
                
                Runnable task = new MountTask(this, command, mountPoint, password);
                Thread t = new Thread(task, "[commons] Loop Mounter");
                t.setPriority(Thread.MIN_PRIORITY);
                t.start();
                
                // Waits up to 5 seconds for this mount before moving on to the next entry; the
                // join itself does not stop the mount thread.
                try { t.join(5000); } catch (Exception e) {}
            } catch (Exception e) {}

            i++;
        }
        
        return;
    }
    /**
     * Backslash-escapes every character that is not a letter or digit so the value is taken
     * literally by the script interpreter.
     */
    private static String tclEscape(String s) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            // Example: "a-1" becomes a\-1. Character.isLetterOrDigit also accepts non-ASCII
            // letters and digits, so those are left unescaped.
            if (!Character.isLetterOrDigit(ch)) b.append('\\');
            b.append(ch);
        }
        return b.toString();
    }
    /**
     * Builds keyRing from embedded data: the text below is decoded and inflated into a
     * PropertyConfiguration. Its byte entries "cr", "cs" and "cp" supply the passphrase seed, the
     * private key ring and the public key ring. Any exception stops setup at that step, leaving
     * keyRing null or only partly set up.
     */
    private void initKeyRing() {
        PropertyConfiguration c = null;
        InputStream in = null;
        byte[] cr = null;
        byte[] cs = null;
        byte[] cp = null;
        String passphrase = "";

        c = new PropertyConfiguration();
        c.setCompression("DEFLATED");

        // Embedded encoded and compressed configuration data, read only by the decoding chain
        // below, so it must be kept intact character for character.
        String s = "eJztl7cOxUhyRfMF9h9GUEgs6F0wAb33ntjk0Xvy0ZNfr4eBBEiKFClahoVO2HW76px//7c/yimfi\n" +
                      "3aq/1Q86x8UhdP/gP8IpvZXLP8QtvyzlNvf//b3v+Xbn4MjL6zIHGwxuyzDPVRD8W+a0tWq0YXA8v\n" +
                      "jm0+tb5mNKE4BxKH3nFLRRfGKb33ETnEzQTAoag3yCJ/wBaeDondd206IYkiDlQh3Mqy1clweAROK\n" +
                      "pAJo8cUlgKq+8lMub+tL9GB14NV6CXKciVgJpje2NB7MAd8fWqQ6ZVrWVh6lKtW0D9XEMIqUeCQIc\n" +
                      "rj7XKqfJWwnZsy44r6vB7wejNX6vIB7snpeq1iGNZAuJPxwXWci149vL3bsEYsWsVg6MTW2TmIUfd\n" +
                      "ACg7XRKODCdgNn2+QgeOQbnDR8dva6QU9tyMtyvPLD9C1lyFDgwtRN1LV3iWqYjWVCGjcjGjADQrn\n" +
                      "gw4zSY3buBHAJVeZj5+5H1vc3Gr++OWqxBzLxHs+L2K3MaouoyIJR0yMe/KdDsr8MTh4UgXBoMGWf\n" +
                      "4gjRE5pPitC7hNA+bs9oRuHYVKsG7G3UYGJm1lbZ5IgPz+520JZPLQREPwMXw27fLFdjCzZM+UF+K\n" +
                      "564QTmX4cXepkVX1XsKUgK3hG45RLq3LPYqyqIQxh2KkVTyjquH5sEF1NH9LGeWaXBsopcJk5tI1M\n" +
                      "OhcMs5VbmR8iXMC2q+DtqhhzCFfZw01XxIR0cBbr/GLxEZVDszzhUGdlRWv2R53umLOyld7evTt8P\n" +
                      "DaitAYQAOBnYONNBreNMLHNLpfRXCHYgy3DGX3Xw1S+LtP43TIBHb77+f00Twzn1BSx/EFR2FUJ+A\n" +
                      "CDhOROlKZvz4lY65EZ69aZa5ZEh1F4ZyZZdmEZWqGkxyB4ereyZoSPR4iMuRHIWqu1K48ltreYoJH\n" +
                      "DzR1R1azWyb5BbWLmeB0X/tGeCsy/Mr4A/sBiMBAv127PDkO+J/vyuEYjqLkOznuO9SZZ6PWyCCJP\n" +
                      "fkiAAY5/FXLX87y5F6K2I5ShjIMQf/bQOB2ZplIOSaBye8lpzC+DmpdyzsOtwtAql4AP8Lj9cGS0g\n" +
                      "UqJdDOm56/4rmlvvp6+jzvehaZBgc/EHV2uQIN8ps2tKVJB98u25UXp/a7SXZZYL4353fB7A2MDdl\n" +
                      "MLGUWo6Yqn029zg/+5ILTTBv5q31nmSZpWR3ooqOPxpBPhZumh9udKQ7UUoHsDS/gHnmsNsGIMNs7\n" +
                      "9C7lhbpFtbXrPoJr2TUttFf51p6efM8ylHH2Z8KMLkx409oocsDij6Qjy32WAMZpIqoHNIljqY4T0\n" +
                      "lulgyl3GyGyWEqyID3fhU/3uKx8oj1PCuyrJtmKyz5AQAw6hWNBJtE2tOTEL7yCTjx9yhyq6MCOUC\n" +
                      "VsHnnLfDUOng5zpqYrn7blSgaYJve4HdLETswEIPQPpwil70am9jkKhh8Rj7gv9ZiQFdJdHyY+GKE\n" +
                      "GmYseHmaoehKOiodno1EwfRjUG+CfW7nSZVBfhI7g+EgQ5pfWIF3QAJsj28NlJTuuFk3IrqySpsyZ\n" +
                      "99UeQcbVAhhUmuazT7pVS6fTiv5M6i1jfYNjRDUEqCCpfqB4dul84obBFqAUPcWZmxaLdyMvITD6w\n" +
                      "gU+rT7rx2Oe/C1cjrLJ1/YbTB/7LrIjc1neC2MKrg7PVtGdx+73/JfX4xjw/JIa8LgNYOd1+jdxYv\n" +
                      "cxVGbaU5DHELdAywVz+g/lFwhjJCocg5RzfhVyA2hfooT4nMR5IYtcJgIDpcpGb3xN7/RPLas9+/r\n" +
                      "61EAWUWHHAZbAFYwdHv42xH34le4tzc6NlE4YZuNCWDS2LPQlzmXXiqVVVyDY+/hEBYSjl7qsP91j\n" +
                      "GSNFCmy1ogqUiaA75tUDaRoabZLPFfsQcrnSSi11aW5UowfffBVVFpPO42W8PQXOgi/v8fFf4wC91\n" +
                      "VAanIMp475IQbiTpA2yANVcEPCVvX+Y4ww4roqvzeJnOzjfuhhf53iUnZ+74oN9xKmDqTxKilTVnV\n" +
                      "WGRWKLmy5lqu4E65xnWnJNDgRkwYxKGLpYlUO88ArTc96ex25BHCzA7jIS2pK89OxiGCMQtMgSsV/\n" +
                      "hu2IXyn6TgXknetl9sod3l++rCCCIWSbl1EW+XwGCOXXUPuec5IkfevFHpCgKJe5vDdKRoKBnal26\n" +
                      "xA42dqK9RrhvG8THBs7YURbVE61jjTe7oZWl3a6/C0sMoOCTSYWQhrnozFour53PCa3IKHv8BdaLY\n" +
                      "QZ5tk6/Igotgv2lm3YK0ywjPnpkQ+BCajc+GkCDS3RBXubo5VBMw6GiMXg3j+ESquEhaE6jA4EUpp\n" +
                      "OxW2oG1Z0zYoB6dQxv+KaarxRM5kkCemUun3GYUt8TEenzHQeBgwMA9fIggefiRr7tQJx2Q4UxvVr\n" +
                      "anM9x1RIKBylRs6c2nad0On2bfL+t+KbVx/94WKw0KsvW7m8PqKyjOnodf5hmMxhmVgUJi3dyO4aO\n" +
                      "pdSbYqa2XTb6AG6bEZuCpmuqmeX2WZhkCRgVSi17Dr6krQKw0dNrFBwRNNPMo1H1P//8558/5Fr/L\n" +
                      "D9+w4GygwJoCzKoH7qai7rSvU1BpZ/hY5lLrDIU1DFJAYTmGzrQGwnFmLlNt9ZKHry6+CnS2fR/sS\n" +
                      "avwGT4ThNmRvOQyV7S+PtdVBVvRllJ6b5+WCMUvkP2EXmYqS9e325c5dGWsB+UKZuysKGVUdVRJsl\n" +
                      "Eg3Ileby0PHhHA193vj+zqpSqNUIuyWLDbu+hFzRWDbWsTr5d1hrZwzZLyFwInckmbWE5zW2fHAA+\n" +
                      "vWa2ihWrMqZ3o5xDAgyKHbWb2LpRVSRiDtV7gRSEy+Zl19ZWJdZtN9QgBOOs/d2ws3DUYabZc/bSP\n" +
                      "qs86Pj4L4akmKt+3x8vibUh3Fa7BYRNcls3x+dsC03V95oBGYeFSAUhXuay5ex7mg7MHbMZ5xu/9d\n" +
                      "NB1ggoB7ukTui1G5xwEv6CbNbcA4yQdwaMQyYJT5koAsM76aRcFeJndAt+1YjTlUNbwtwVcU0hFeJ\n" +
                      "IILyn9knIdOxM6yO9pWKkleSXstuOW3hm/q7G+Ft29wHdjSWZPBqMJwH2ds66y+hpooNdIhF5QlGU\n" +
                      "v0iC2Kf1dZK9tdlZBHPSnw6l2VhGI1j67Xs+ZvPuMegz6fESNc92/aJiBWEAeH/QksA9sBBfRYXvD\n" +
                      "l8B2YDXT3RtrhK761D/EIDLFCW3iJd1bJGf0VL6hsyPeH1qWHULqJk+ur9a88uDEnIuAymxCKQa7B\n" +
                      "FY89wpN0IfemzEHLyB86mppNg/sfT6GDHZha/NXjvub9VOp/MsHjXP6GXSAqU4vUW0OOS58wdnkvY\n" +
                      "IKIj/PIqMEon13uxhfWL/jr5SuFYPi2ZA7QspAWknX6NatZSkKYUCEcMqfUa3Rdbr2xmtgCwlh8eb\n" +
                      "MUuzDtFJlK81fjP3RKI70D1AZ8NaaMCZTUXrb6Is3zV5ty/pChFL4yIyhdLYjfBqvCtBb2O2Epvg7\n" +
                      "emFVIMAgjk14AboQeWQF8hhep7zRp0fA2r64wO9rwmiSKbL0OLeXrCkIl2m2rDZtsq01s/1dQtfLw\n" +
                      "sf4jAoYQRHOrmNSd7Gku2mPH0xbWOOqmKwVGjt5ynubHlbb7EjHGfor6dJusNkWO2t0yPhIKfNiAy\n" +
                      "tpUf3PVvHcMXXlShF3zCOd1aRQtcqZ+m6O3EFBpE3qLaM/GprSuug8n3aMI0Bi/s1b7e4Reum7PIL\n" +
                      "MSMziPXi1jF3bjuXLasecPR9Cp0uPQ6+vtIz/bw0uVXRXwWbI9xMwYVx3s/BKMRAUC5HVzxn8Qwmu\n" +
                      "inWaMkaYTTHcw6x2EwlszzbTp/cWU8q/yGcHwpu3qvx2/XwRZsB27Vk9hgE181kmEaRGDX8+BmKvp\n" +
                      "Lpet0ZC522SjikAMmxX7BPUZiMemI/evOK0A3Btjg0/l0GZv0D/41b9y/jA8yr6f81Xpc/R0dq/2W\n" +
                      "0/zLa/7PRZs7uS+GSI+GR/kwzf1jhL8OU6CuLwqPgGCqVQuRnmUz2P87hXYZAQCsFgnALP2gORGb4\n" +
                      "K3di6/ylnJx0GRJ35T/TNDS2+YEj02uM40TMz1CZpmf/N2G01vwjjE0W73nha9FoYa7Niu+bEOnvK\n" +
                      "p+NUeko++CKa6AA/GmAfA9gm96rRTd0l+x5nnH/ohfhhzKnzVKRvuWhdxmrrcGdBayRtp+HKTCUwh\n" +
                      "J11zc4O9QJyKnxEFYQMRc2qSPIXQl8ebAUxSJF+cG9RGHJski+1fEEg5k3Rr+IWlTFxT2auvMGPQH\n" +
                      "EfJs/BAldFxR0BxLqNV7OPwn4tfUiuSWZuirUZoT0DKDS8yTS3ZvRNqfHYE1YHJ7mL/Ee35qLPOen\n" +
                      "SNyFBzhU4YTty8bz/bJgCbpPWsW/JM8+Sz7MglP1GqgwzMWtyZNWXKTmjwFGyxoiMqGpuCEqw/WSD\n" +
                      "lPFPWEh399xzsE6nJr0CKEvQc8XgFfgiHn91bbwUkSalv7mGXoeTNsUD2yXQCl5QNlsKJL67i8+jV\n" +
                      "NK5VWBHyMOwNRyH2lYY0kutTaSCMCFwGNnTBxOpxIRVzU58ItwHhO/wOy+9ocD1+KUdz+blFpr6z0\n" +
                      "lu4+tUrJKarmkFlVJhtgSRTzCR/bRInXLyj0Udt64Tg6D7/2x5Vy20F+agwK6HA+rDSWoIPuD5zzk\n" +
                      "t1WEI8I72VHFUNHtniTlLxgPimG19FGmx9F9Tm/nbu7srgNbe8ftYJTwGomS0HtBIE3/vPh5Cd5gV\n" +
                      "o+SRGv6vDO7QkoTENaD1fx30Jf92c+JZmdjFwmhitVrSf3blAry/jAL4ddQ2I/WYeeWyyAx8kX62p\n" +
                      "gMNHBOHqBeCPtt7EWBO7j7fHLKYmRnFjOs5SCjw/X4l9d1XcrYYOeK3Hx7dR7QR+EQyjvOUcmougC\n" +
                      "zjwv0WwqqdApoUfMSV4QgKOhEa5H2GdwnK5L4/dFKNGaBgTdBefaw4GmxB5nZJ2Vy6MGxgj8mQF9P\n" +
                      "9NxEdQbCkh6orEcf6JtkznJyQMcnQWGJy1wX2rESmTd9kvYDDnoqkvRt1ucnkX/UQXWdelo3ExP0Y\n" +
                      "0p3BaWTTO1cu8Mr219TlobOxCnNfBpcH84mWf+4jnPvSIHqG0jWm+n2XNh64Ne4s8XaHawIUUWu7z\n" +
                      "6VfXq3i3ubCjOIDPqSUa2vP3KfYErna4KHdQqT0w3St1Z3CAWNDqlJMbqSxVGOPA/SbtotVxFLEEf\n" +
                      "GSOz/z2z+Axx+cEQ=";

        try {
            // The text passes through StringUtils.encode and decode with ISO-8859-1, which maps
            // each char to one byte, and ByteInflater then produces the properties data loaded
            // below.
            cr = ByteInflater.inflate(StringUtils.decode(StringUtils.encode(s, "ISO-8859-1"), "").getBytes("ISO-8859-1"));

            in = new ByteArrayInputStream(cr);
            c.load(in);
            in.close();

            cr = (byte[]) c.getValue("cr", byte[].class);
            in = new ByteArrayInputStream(cr);
            // Derives the key-ring passphrase from the "cr" bytes with the value 64; the same
            // bytes and value are passed to StaticKeyProvider further down.
            passphrase = PassphraseGenerator.derivePassphrase(in, 64);
            in.close();

            keyRing = new PgpKeyManager(passphrase, new File(""));

            // Set a fixed ASCII version header
            keyRing.setAsciiVersionHeader("Don't care");

            // Import private keys
            cs = (byte[]) c.getValue("cs", byte[].class);
            in = new ByteArrayInputStream(cs);
            // Both rings go into the same manager: the private ring from "cs" here, and then the
            // public ring from "cp".
            keyRing.importKeyRing(in);
            in.close();

            // Import public keys
            cp = (byte[]) c.getValue("cp", byte[].class);
            in = new ByteArrayInputStream(cp);
            keyRing.importKeyRing(in);
            in.close();

            if (true) {
                // Looks up the key for a fixed user id in the imported rings. If this throws,
                // setup ends with the keys imported but no passphrase provider set.
                String masterKeyId = AesCipher.formatKeyId(keyRing.getKeyByUserId("Sample Vendor <keys@vendor.example>").getKeyID());
                // The provider gets the formatted key id together with the same "cr" bytes and 64
                // used for derivePassphrase above, and is then installed on keyRing.
                StaticKeyProvider protectionProvider = new StaticKeyProvider(masterKeyId, cr, 64);
                keyRing.setPassphraseProvider(protectionProvider);
            }
        } catch (Exception e) {}

        return;
    }
    /**
     * Reads the whole file, decrypts it with p_keyRing for the same fixed user id as in
     * initKeyRing, and parses the plaintext as Properties. Returns null on any failure, including
     * a missing file or a null key ring, and the file stream is closed in every case.
     */
    private Properties loadConfig(PgpKeyManager p_keyRing, String fileName) {
        InputStream fileStream = null;
        Properties config = null;

        try {
            fileStream = new FileInputStream(fileName);
            byte[] cipherText = FileUtils.readAllBytes(fileStream);

            OutputStream out = new ByteArrayOutputStream();

            InputStream in = new ByteArrayInputStream(cipherText);
            // The plaintext is written to an in-memory ByteArrayOutputStream, which the cast
            // further down depends on.
            p_keyRing.decryptStreamOptionallyVerify(in, out, "Sample Vendor <keys@vendor.example>", null, false);
            in.close();

            try {
                out.flush();
                out.close();
            } catch (Exception e2) {}

            in = new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray());

            config = new Properties();
            config.load(in);

            in.close();
        } catch (Exception e) {
            // config is still null if the failure came before parsing started; clear then throws
            // and the exception is ignored.
            try { config.clear(); } catch (Exception e2) {}
            config = null;
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (Exception e) {}
            }
        }

        return config;
    }

    /**
     * Exit status 0 when the constructor returns, including runs with no configuration, and 1 when
     * it throws; a failed URL check exits with 1 from inside the constructor.
     */
    static public void main(String[] p_args) {
        try {
            new LoopMounter(p_args);
            System.exit(0);
        } catch (Exception e) {
        }
        // Reached only after the constructor threw, since System.exit(0) does not return.
        System.exit(1);
        return;
    }
}
