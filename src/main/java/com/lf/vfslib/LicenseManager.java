/*
 * LicenseManager reads an encoded license and verifies its signature, then gates each file
 * provider on the license's dates, build range and edition. The constructor first unpacks embedded
 * data into config, whose "cr" and "sp" entries supply the decryption key and signature salt for
 * loadLicense. loadLicense must run before the query methods give answers, because each of them
 * reads the shared license field. While that field is null, type and edition lookups return null,
 * the trial count returns -1 and validation reports VFSLIB-0006. checkLicense combines these
 * results and throws IllegalArgumentException with a user message when a provider is not covered.
 */
package com.lf.vfslib;

import com.lf.commons.license.PassphraseGenerator;
import com.lf.commons.fileinfo.ByteCodec;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.DateTimeUtils;
import com.lf.commons.support.StringUtils;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.dropbox.DbxFileProvider;
import com.lf.vfslib.gdrive.GDriveFileProvider;
import com.lf.vfslib.s3.S3FileProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Package-private, so only classes in this package can load or check a license.
 */
class LicenseManager {
	
	// types
	private static final String ID_EVALUATION_LICENSE = "Evaluation License";
	private static final String ID_SINGLE_USER_LICENSE = "Single-User License";
	private static final String ID_SINGLE_MACHINE_LICENSE = "Single-Machine License";
	private static final String ID_FLOATING_LICENSE = "Floating License";
	private static final String ID_SITE_LICENSE = "Site License";
	
	// editions
	private static final String ID_DROPBOX_EDITION = "Dropbox Edition";
	private static final String ID_GOOGLE_DRIVE_EDITION = "Google Drive Edition";
	private static final String ID_AMAZON_S3_EDITION = "Amazon S3 Edition";
	private static final String ID_ENTERPRISE_EDITION = "Enterprise Edition";

	/**
	 * Holds the unpacked embedded entries; if unpacking fails it stays empty, and the later
	 * config.getProperty("cr") lookup fails inside loadLicense's catch, so loading returns false.
	 */
	private LicenseProperties config;
	/**
	 * Flattened license document keyed by element path; null until a load passes signature
	 * checking, and reset to null by any failed load.
	 */
	private Properties license;
	final VFSLib vfsLib;
		
	/**
	 * Builds config eagerly so that loadLicense can decrypt without further setup.
	 */
	public LicenseManager(VFSLib vfsLib) {
		this.vfsLib = vfsLib;
		this.config = null;
		this.license = null;
		
		// init
		this.config = new LicenseProperties(vfsLib);
		
		// settings
		String data = "eJxdVrcK7VqSzR+8f3jDhKKRd8EN5M2R9xKdyB157/X1c2g6mgqroGAvU3v97//8U475VDRj9Udxz\nX9RFE7/C/7HH5tfs/xH2PJ0Lre///r7r23+M9hSw4rKy76XwzI8HGdmOLVfXqYkWw3ntQCJ0LmmaE\nnalW35h0lyIhaCmDygdTzp29H4+otZXjtHHqqJxPhBdGIQFNKcQR6UrxMBM1Uq16bBn6NTaWoAp7d\n8ZVkrRrSi8JAQunnaHuCIBFXJHwxdrrkZos+TIbhYYbiaxcN02FB3+Sd+UJqcszrRUc7FVai+ipf2\nJVh91bve9oxvwLCZo+qKz4PoJwsLhvea9h2O7g0misvh/h6e0aS20Pcg4cuIcdCFTToyC6V5HVVUY\nQQ3K9PHVkf0bxrWTB81pTayEbKa3VeuFzAVkNExhfG0vuw5ZHtc4nOepP6L89v4DnKm7S3gg52dta\nCz9TCLU3iwbxUS9oMVJ8jBKTGSpK9bS8xKtHjBhy0DXoqj4xhRJ1kSQkfLcWahIXjd8D7xjsdNN1e\nFqGSt8q3gPsrRCnavs5FpxM2FHtwOuh//fWgN/rjGKxqW9Lk/b7vO/WoWENM4dQa7+YEUriC09TnW\nSSzEjSiM25S+q+wN6MdWnjd//GAzzmmh3RJ+Vtcjhpm6HWn4yK71gNfJXqourvYTdInnSX2j8MJhN\nDimiEafj0mfNwxVDMmb/WZa9N9ex25J2L9JiA9JeL/aYJyZRyiJbXuCrTCq7XN+q8sWE6rMf0rJmC\nvW2KtSmWuSRFtROHtiWTZmmYrhJFtguKqzT+DtgRrpsxq4u4pLmTlWChjEvSdWev4zAfUJSELVsi3\nFTDryrkD3RqMpXxIznbMUB9WImeXWHrau/1f/NsdwFCXf8XHfgcY8G7WGOkns8YIAGGTzVyUvnOnK\nnRT+tip9GQSgt9QQuJ1ZJlK2QWDye8kJjK+9WlXyjsPNDJCq68OP8LidPyd0gUoxtPOG6614bqqvt\np4ezzuuSSb+wfdElV2OQIP89umb0qD9pc125cWp/a7jXRaY5ea81p/cnrEgi4mkzGTUROWzsdP43h\nsdcJxoPX8/yyTTJC2rPV209FHr8qlw4/hwuz1GvloqkLXhBdwhj9nEGBFke4vepfyjW1Qbq+pCuJI\ndw0Q7lW+s8cn3LEMZe39GTG+DmDfMjSJ7LEolDZnvswQw7iOimk+TOJZoOCG936Q35HYjRBZLSBak\np7vw6A6XlTTc87jAFjXOVlz2AAJi0DEYCjIOt74hR37mFXTk6VPmUEUDdoQqYeP4KWv5cPB4GBM1X\nvm4zVfcwzS5R02fxFZsxAChpZwilJ4TGp/0+Dl/QFzivtRjRFZIczyYSDFC9TMHPVxMV7U4GBQXzw\na9YLrArzbAO7dypUu/uoif9/CBIIyF/kCa8AEsjmwOh5Ws6Dt/hOzKvtKY2dO+WgPIOB8fBpW6Tvd\nRMyvptBvRm0itYczFP37WQoAvJFUPFE0OnY9c31sClKCnOHHjbPJO6MYERl+4wCffdE1d5snfwuEo\ni3wtr8a0oWtDKzTm+b0wpuCq4GwUzX6sbs9/uC5nyTL9D8HxI8hAutrTF9buJnXK3KpDyzR2Zsmos\nF2zbXXOx0KOYMfaBjVpjPeLEAWd2ojpVtdD0cKKjtpxAk5n9oJ5q/NQaW6lQLKtqf9ymO4qIjhxN3\nDDYfeJ4uIZw1XaGI2REqqua7ctFGW/8AKwRANulPTLZF4sVxJ/P9i+Uac7n1Jx+BHC37zdDU8b25u\nvuBkC1BEu6bqltf08mOGQ9t6F21dz8oqMy9asgEdwt099P/fJ/h4ClkqNt/VgQqvGgM/0QvVx2HQp\nIIpwxwspAJ4ZeOYsOCas7rVCSuxUvzAE1fHpmdhSXsUrIEv+JbkMREWDYEn6DtVUjqLyhui6ETpBY\ngWOYTqR6f9zGzjpuv7f3aHmuOIy1nVUW1VO4IATMpfmzcgpAMWhrygwgy164Wb3lXaG16ffo4E7r/\nZ2bDpd//4rX//8vskQtPQWk8P0WOe5mRMj2iutCwKEk0s/XQQDVfNszVlfv6mhD3udV6PFqYwwdNT\nqbcRNp/PYwBbG4un7gyXU3QnbeNrRXnydd+Iu5CZGQ2AXAXvM40zGK1V0GU9v0ZfCtIYnnu4Q6knA\nVh3nC0DzUGZWRqw/4fuT53fRoFZrCyte9D22Mb/zt7Ixgn4ozSyNiSkbR5iMDZ1Hf2QgWVcK4cpCC\nEvXEyjcaXKeIxn0mK/2zCC3n2ny6J4/Z1OUibqFq18W2S8TqtQaylaI+bYsBQhxvCZihOZ6whsf68\ngIP+cu0oVz5QK6fK+A7ZILQSl5kryuhfz2FFyHVIiUggi+6JuVILiS3Ex5qktvdWqmaRkZ6X0Y9GW\nCzUNf5xfNbEjfhe/K+aeSf4x12eh2Bl+iZLfc9vlRtp08q2O8G7EdPsXGYm0lsx13lL4S1Sh3UB9R\nDMqBHGrpNUIMcDSBBbxYXX6z7Au+u+/lHf8RoWa0FkzG4SVzU9ZkthZ9J2JiJtwNczVl2HY+pyz2E\n/EkjsBN2qyteOC88xu/lmpaoS1aBlmgqmiYlq1gz5f5WJ4ahcWElVMn2mX6wZO637vd0vQhmtwfrY\nqQN4Wq5Txx5wsOCxaB3117nGZF4BzKQmyotRTB7fM92EaP025M8pn4dLLUnvu6RmB/NfTzyL64ErX\nXiFEXFYUBybQ0g0HBZVydK0KyU25/vhYPs9VCwS4vzolSkz6sI5BGLk4YoF+hndJ+WiYrXxhKTKXZ\nDbT4C5SVTNPImIwMfE7IF0fHHaq4Z+c5aa7ZY9NTinUIwNyDSBwfvKQRCAzv0w/mDM+1Xv9whNQTG\n1zWpZY+yCLfyGmox03e2mrTF0U55qRLat99XRKjHx/S16W0RL9A6O+0NJiQVsU02xxfS8qgh+RHq7\nfNZQ4ak2P4vUc10KzGxuxPyzkQr4lFlAlNXwIqsvR27Qc2tIGugv0CFVqocKnTb0xCYoVUETmr7sC\nnOOXRKH8M32pmjnEA++n+WjtJLMi7hSrBaikEOK94oXH+dWBAFnJ75R/XcYCoOOZkj1uyg7a2bBs6\nVNYSpF4+LLMgM/jEtjwgNNfaIDtuUD2+BF59bJmIh8SbBS1yvufPoDxHhVc7CXyBUCgHQxtnSdqmS\nmlwcZVvFROLBo7hDd9g4giny9pACtQPirBjl9jZEJADfA57gAb6er/hbrir4Bixk2XNXJ+7nZJ0Af\nFy0HJKFF7zz0oMrPfDeW/Ub42eSA5fuMESpuIcT/v9yiBjdScIqjBnHqjWcnopDWj0ibKXsa9J3GN\n++WYnebWa94p+HmGBgBZuV1vGB8LNB3sNKsIMe62zURISUEORaD50avDD1Ef89upwTPxlXTV7KTS1\n//3n33/+/uv/AF2CXN0=";
		
		// The string is decoded as ISO-8859-1, stripped of line breaks, decoded again by
		// ByteCodec, then inflated and parsed as a properties stream; any error is swallowed.
		try {
			// format
			byte[] data2 = ByteCodec.decode(StringUtils.replaceLineBreaks(StringUtils.decodeString(data, "ISO-8859-1"), "").getBytes("ISO-8859-1"));
			
			// done
			InflaterInputStream stm = new InflaterInputStream(new ByteArrayInputStream(data2));
			config.load(stm);
			stm.close();
		} catch(Throwable e) {
		}
	}
	
	private boolean isEvaluationLicense() {
		String type = getLicenseType();
		return (type == null) ? false : type.equals(ID_EVALUATION_LICENSE);
	}

	/**
	 * Only one of the five known type strings is returned; a missing entry defaults to "", which
	 * matches none and yields null.
	 */
	private String getLicenseType() {
		// check
		if(license == null)
			return null;
		
		// check
		try {
			String type = license.getProperty("/license/info/type", "");

			// check
			if(	(type.equals(ID_EVALUATION_LICENSE)) ||
				(type.equals(ID_SINGLE_USER_LICENSE)) ||
				(type.equals(ID_SINGLE_MACHINE_LICENSE)) ||
				(type.equals(ID_FLOATING_LICENSE)) ||
				(type.equals(ID_SITE_LICENSE))
				) {
				
				// ok
				return type;
			}
		} catch(Throwable t) {
		}
		
		// default
		return null;
	}
	
	private boolean isDropboxEdition() {
		String edition = getEdition();
		return (edition == null) ? false : edition.equals(ID_DROPBOX_EDITION);
	}
	
	private boolean isGoogleDriveEdition() {
		String edition = getEdition();
		return (edition == null) ? false : edition.equals(ID_GOOGLE_DRIVE_EDITION);
	}
	
	private boolean isAmazonS3Edition() {
		String edition = getEdition();
		return (edition == null) ? false : edition.equals(ID_AMAZON_S3_EDITION);
	}
	
	private boolean isEnterpriseEdition() {
		String edition = getEdition();
		return (edition == null) ? false : edition.equals(ID_ENTERPRISE_EDITION);
	}

	/**
	 * Same filter as getLicenseType for the product type entry: unknown or absent editions become
	 * null, so every isXxxEdition check is then false.
	 */
	private String getEdition() {
		// check
		if(license == null)
			return null;
		
		// check
		try {
			String e = license.getProperty("/license/info/product/type", "");

			// check
			if(	(e.equals(ID_DROPBOX_EDITION)) ||
				(e.equals(ID_GOOGLE_DRIVE_EDITION)) ||
				(e.equals(ID_AMAZON_S3_EDITION)) ||
				(e.equals(ID_ENTERPRISE_EDITION))
				) {
				
				// ok
				return e;
			}
		} catch(Throwable t) {
		}
		
		// default
		return null;
	}
	
	/**
	 * Returns -1 for non-evaluation licenses and also when valid_until is missing or malformed,
	 * since "" fails to parse and the exception falls through to the default.
	 */
	final int calculateTrialDaysLeft() {
		// prepare
		if(!isEvaluationLicense())
			return -1;
		
		// calculate
		try {
			String sValidUntil = license.getProperty("/license/info/valid_until", "");
			Date dtValidUntil = (new SimpleDateFormat("yyyy-MM-dd")).parse(sValidUntil);
			return DateTimeUtils.daysBetween(new Date(), dtValidUntil);
		} catch(Throwable t) {
		}
		
		// default
		return -1;
	}

	/**
	 * Returns "OK" or the code of the first failing check, checked in the order valid_from,
	 * valid_until, updates_until, updates_regex; each empty entry skips its check.
	 */
	private String isLicenseValid() {
		// check
		if(license == null)
			return "VFSLIB-0006";
		
		// check date
		try {
			// dates coded as YYYY-MM-DD
			Date dt = DateTimeUtils.truncateToDay(new Date());
			// The release date and build of this library come from deploy properties and are
			// compared with the update limits, not the current day.
			Date produced = DateTimeUtils.truncateToDay(vfsLib.getDeployProps().getReleaseDate());
			String sProduced = vfsLib.getDeployProps().getBuild();
			
			// get properties
			String sValidFrom = license.getProperty("/license/info/valid_from", "");
			String sValidUntil = license.getProperty("/license/info/valid_until", "");
			String sUpdatesUntil = license.getProperty("/license/info/updates_until", "");
			String sUpdatesRegEx = license.getProperty("/license/info/updates_regex", "");

			// check valid from
			if(sValidFrom.length() > 0) {
				Date d = (new SimpleDateFormat("yyyy-MM-dd")).parse(sValidFrom);
				// The comparison is strict, so a current day equal to valid_from is accepted;
				// likewise equal to valid_until below.
				if(dt.getTime() < d.getTime()) {
					VFSLibSettings.logMessage("VFSLIB-0007", Level.SEVERE);
					return "VFSLIB-0007";
				}
			}

			// check valid until
			if(sValidUntil.length() > 0) {
				Date d = (new SimpleDateFormat("yyyy-MM-dd")).parse(sValidUntil);
				if(dt.getTime() > d.getTime()) {
					VFSLibSettings.logMessage("VFSLIB-0008", Level.SEVERE);
					return "VFSLIB-0008";
				}
			}

			// check updates until
			if(sUpdatesUntil.length() > 0) {
				Date d = (new SimpleDateFormat("yyyy-MM-dd")).parse(sUpdatesUntil);
				// Rejects a library whose release date falls after the licensed update period,
				// even while the license itself is still within its valid dates.
				if(produced.getTime() > d.getTime()) {
					VFSLibSettings.logMessage("VFSLIB-0009", Level.SEVERE);
					return "VFSLIB-0009";
				}
			}

			// check updates regex
			if(sUpdatesRegEx.length() > 0) {
				// The build string must be matched in full: with regex "\d+", build "123" leaves
				// "" and passes, while "12a" leaves "a" and fails with VFSLIB-0010.
				if(sProduced.replaceAll(sUpdatesRegEx, "").length() > 0) {
					VFSLibSettings.logMessage("VFSLIB-0010", Level.SEVERE);
					return "VFSLIB-0010";
				}
			}

		} catch(Throwable t) {
			// Parse errors, such as a date that is not yyyy-MM-dd, or a null deploy property land
			// here and are reported as VFSLIB-0014 without logging.
			return "VFSLIB-0014";
		}
		
		// ok
		return "OK";
	}
	
	/**
	 * Synchronized so that concurrent loads cannot interleave their writes to the license field.
	 * The stream is read fully, ByteCodec-decoded and opened as a zip; the first ".txt" entry that
	 * decrypts yields the license XML. The result is true only when the recomputed signature
	 * equals the one stored in that XML.
	 */
	final synchronized boolean loadLicense(InputStream stm) {
		// prepare
		Properties license = null;
		String hash = null;
		boolean bval = false;
		byte[] buf = new byte[1024];
		String charset = "ISO-8859-1";

		// done
		try {
			// decrypt passphrases and secrets
			byte[] cr = ByteCodec.decode(config.getProperty("cr").getBytes("ISO-8859-1"));
			ByteArrayInputStream stm1 = new ByteArrayInputStream(cr);
			// Keeping 16 characters gives a 16-byte ISO-8859-1 key, a length AES accepts.
			String pp1 = PassphraseGenerator.derivePassphrase(stm1, 64).substring(0, 16);
			stm1.close();
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			byte[] cr1 = ByteCodec.decode(config.getProperty("sp").getBytes("ISO-8859-1"));
			md.update(cr1);
			byte[] dgst1 = md.digest();
			String pp3 = "";
			for(int i = 0; i < dgst1.length; i++)
				pp3 += CommonUtils.toHexByte(dgst1[i], false);
			
			// read license data
			ByteArrayOutputStream fs = new ByteArrayOutputStream();
			// Copies the whole input stream into memory; the caller's stream is left open.
			for(int nread; (nread = stm.read(buf)) != -1; )
				fs.write(buf, 0, nread);
			fs.flush();
			fs.close();
			byte[] data = fs.toByteArray();
			
			// decode
			byte[] key = null;
			byte[] bb = ByteCodec.decode(data);

			// next
			ZipInputStream stm2 = new ZipInputStream(new ByteArrayInputStream(bb));
			// Entries not ending in ".txt" are skipped, and a failed decryption is swallowed, so
			// the next entry is tried; the loop stops at the first entry that decrypts.
			for(ZipEntry ze = stm2.getNextEntry(); ze != null; ze = stm2.getNextEntry()) {
				String name = ze.getName();
				if(name.endsWith(".txt")) {
					try {
						Cipher cipher = Cipher.getInstance("AES");
						cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pp1.getBytes(charset), "AES"));
						byte[] buf1 = FileUtils.readAllBytes(stm2);
						// The entry text goes through the same ISO-8859-1, line-break and
						// ByteCodec steps as the embedded data before AES decryption.
						key = cipher.doFinal(ByteCodec.decode(StringUtils.replaceLineBreaks(StringUtils.decodeString(new String(buf1, charset), charset), "").getBytes(charset)));
					} catch(Exception e) {
					}
				}
				
				// check
				if(key != null)
					break;
			}
			
			// verify
			if((key != null) && (key.length >= 1)) {
				// getProperties returns null on malformed XML; the following getProperty call then
				// throws, which the outer catch turns into a false result.
				license = this.getProperties(key);
				hash = license.getProperty("/license/signature");
			}
			
			// validate
			if((license != null) && (hash != null)) {
				// The signature is hashed over the document with its own signature value replaced
				// by pp3, so the stored hash is never part of its own input.
				String input = (new String(key, "UTF-8")).replaceAll(hash, pp3);
				String hash1 = calculateSignature(input.getBytes("UTF-8"));
				bval = hash1.equals(hash);
			}

		} catch(Throwable t1) {
		}
		
		// check
		if(!bval)
			license = null;
		
		// next
		this.license = license;
		return bval;
	}

	/**
	 * Flattens XML into path keys: text directly inside <license><info><type> is stored under
	 * "/license/info/type". Returns null on any parse failure.
	 */
	private Properties getProperties(byte[] data) {
		try {
			Properties props = new Properties();
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// do not resolve external entities
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			InputStream in = new ByteArrayInputStream(data);
			XMLEventReader eventReader = factory.createXMLEventReader(in);
			String tag = "";
			while(eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if(event.isStartElement()) {
					StartElement e = event.asStartElement();
					// The path grows by one segment per start tag and is cut back at the last '/'
					// on each end tag, so siblings reuse their parent prefix.
					tag += '/' + e.getName().getLocalPart();
					String data1 = "";
					// Adjacent character events are joined, since a parser may split one text node
					// into several events.
					for(XMLEvent e1 = eventReader.peek(); (e1 != null) && e1.isCharacters(); e1 = eventReader.peek()) {
						data1 += e1.asCharacters().getData();
						eventReader.next();
					}
					
					// check
					if(!StringUtils.matchesPattern(data1.trim(), "([\n\r]+)"))
						props.setProperty(tag, data1);
				} else if(event.isEndElement()) {
					tag = tag.substring(0, tag.lastIndexOf('/'));
				}
			}
			in.close();
			return props;
		} catch(Throwable e) {
		}
		
		// default
		return null;
	}
	
	/**
	 * Hex-encodes the SHA-512 digest byte by byte, using the same encoding as pp3 so that
	 * signatures compare as strings; returns null if the digest is unavailable.
	 */
	private String calculateSignature(byte[] data) {
		// calculate
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(data);
			byte[] h = md.digest();
			String hash = "";
			for(int i = 0; i < h.length; i++)
				hash += CommonUtils.toHexByte(h[i], false);
			return hash;
		} catch(Exception e) {
		}

		// default
		return null;
	}

	/**
	 * Validity is checked before the edition. Dropbox, Google Drive and S3 providers each need
	 * their own edition or Enterprise, and a provider of any other type is rejected with an
	 * exception. The trial hint is shown only after every check passes and only for evaluation
	 * licenses.
	 */
	private void checkLicense(Object provider) {
		// check
		String code = this.isLicenseValid();
		if(!code.equals("OK")) {
			VFSLibSettings.logMessage(code, Level.SEVERE);
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage(code));
		} else if((provider instanceof DbxFileProvider) && (!isDropboxEdition()) && (!isEnterpriseEdition())) {
			code = "VFSLIB-0015";
			VFSLibSettings.logMessage(code, Level.SEVERE);
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage(code));
		} else if((provider instanceof GDriveFileProvider) && (!isGoogleDriveEdition()) && (!isEnterpriseEdition())) {
			code = "VFSLIB-0021";
			VFSLibSettings.logMessage(code, Level.SEVERE);
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage(code));
		} else if((provider instanceof S3FileProvider) && (!isAmazonS3Edition()) && (!isEnterpriseEdition())) {
			code = "VFSLIB-0025";
			VFSLibSettings.logMessage(code, Level.SEVERE);
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage(code));
		} else if(!(provider instanceof DbxFileProvider) && !(provider instanceof GDriveFileProvider) && !(provider instanceof S3FileProvider)) {
			VFSLibSettings.logMessage(code, Level.SEVERE);
			throw new IllegalArgumentException(VFSLibSettings.getUserMessage(code));
		}
		
		// check
		if(isEvaluationLicense())
			vfsLib.showTrialHint();
	}

}
