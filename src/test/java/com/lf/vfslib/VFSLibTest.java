/*
 * Checks the shared library instance without a licence. Adding a cloud provider returns null,
 * registers no scheme on the manager and writes a message to stderr. A bad licence key and an S3
 * provider built around the library instance both throw with set messages, and blank or null
 * schemes are refused. The tests share one instance, so each assumes that no licence has been set.
 */
package com.lf.vfslib;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.s3.S3FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.commons.vfs2.impl.DefaultFileSystemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The cloud providers are behind the licence check: without a licence, addProvider* refuses,
 * registers nothing and says why.
 */
class VFSLibTest {

	/**
	 * Swaps System.err for an auto-flushing stream over a buffer and restores the old stream in
	 * finally, even if the runnable throws.
	 */
	private static String stderrOf(Runnable r) {
		PrintStream old = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setErr(old);
		}
		return buf.toString();
	}

	@Test
	@Timeout(60)
	void cloudProvidersWithoutLicenceAreRefused() throws Exception {
		VFSLib lib = VFSLib.getSharedInstance();
		DefaultFileSystemManager manager = new DefaultFileSystemManager();
		// The lambdas cannot assign local variables, so each call stores its return value in its
		// own array slot.
		Object[] result = new Object[3];

		String err = stderrOf(() -> result[0] = lib.addProviderDropbox(manager, "key", "secret", "agent", "en"));
		assertNull(result[0]);
		assertFalse(manager.hasProvider(lib.getSchemeDropbox()));
		assertTrue(err.contains(VFSLibSettings.getUserMessage("VFSLIB-0017")), err);

		err = stderrOf(() -> result[1] = lib.addProviderAmazonS3(manager));
		assertNull(result[1]);
		assertFalse(manager.hasProvider(lib.getSchemeAmazonS3()));
		assertTrue(err.contains(VFSLibSettings.getUserMessage("VFSLIB-0023")), err);

		err = stderrOf(() -> result[2] = lib.addProviderGoogleDrive(manager, "id", "secret", "app", "1.0"));
		assertNull(result[2]);
		assertFalse(manager.hasProvider(lib.getSchemeGoogleDrive()));
		// refused either for the missing Drive libraries or for the licence, and it says so
		assertTrue(err.contains(VFSLibSettings.getUserMessage("VFSLIB-0019")) || err.contains(VFSLibSettings.getUserMessage("VFSLIB-0020")), err);
	}

	@Test
	void aKeyThatIsNoLicenceIsRejectedAndUnlocksNothing() {
		VFSLib lib = VFSLib.getSharedInstance();
		// A rejected key must not unlock anything, so the S3 provider below is still refused with
		// the same message.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> lib.setLicenseKey("not a licence"));
		assertEquals(VFSLibSettings.getUserMessage("VFSLIB-0006"), e.getMessage());
		DefaultFileSystemManager manager = new DefaultFileSystemManager();
		// The null check runs inside the capture; if it fails, finally still restores stderr.
		String err = stderrOf(() -> assertNull(lib.addProviderAmazonS3(manager)));
		assertTrue(err.contains("VFSLIB-0023"), err);
	}

	@Test
	void providersCannotBeBuiltAroundVFSLib() {
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new S3FileProvider(VFSLib.getSharedInstance()));
		assertEquals(VFSLibSettings.getUserMessage("VFSLIB-0025"), e.getMessage());
	}

	@Test
	void emptySchemesAreRefused() {
		VFSLib lib = VFSLib.getSharedInstance();
		// Whitespace alone counts as empty and gives IllegalArgumentException, while null gives
		// NullPointerException; neither failed call changes the S3 scheme, which is still "s3".
		assertThrows(IllegalArgumentException.class, () -> lib.setSchemeAmazonS3("  "));
		assertThrows(NullPointerException.class, () -> lib.setSchemeDropbox(null));
		assertEquals("s3", lib.getSchemeAmazonS3());
	}
}
