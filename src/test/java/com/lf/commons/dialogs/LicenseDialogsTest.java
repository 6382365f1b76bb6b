package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.License;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import standins.trial.TrialServer;

/**
 * Registration and evaluation: the licence check stays in force, so a made licence file is refused
 * and so is every trial request.
 */
@Timeout(60)
class LicenseDialogsTest {

	@TempDir
	Path dir;

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event queue has run everything queued so far (twice, for chained tasks). */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++)
			onEdt(() -> {});
	}

	static boolean licenceTabsOff(RegisterDialog d) {
		return !d.tabs.isEnabledAt(d.tabs.indexOfComponent(d.infoScroll)) && !d.tabs.isEnabledAt(d.tabs.indexOfComponent(d.licenseeScroll))
				&& !d.tabs.isEnabledAt(d.tabs.indexOfComponent(d.agreementPanel));
	}

	@Test
	void registerDialogRefusesAMadeLicenceFileAndAnEmptyKey() throws Exception {
		Path file = dir.resolve("license.txt");
		Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<license><info><product>Commons Test</product><type>Single-User License</type>"
				+ "<valid_until>2099-12-31</valid_until></info><signature>0000</signature></license>\n", StandardCharsets.UTF_8);

		AtomicReference<RegisterDialog> ref = new AtomicReference<RegisterDialog>();
		onEdt(() -> {
			RegisterDialog d = new RegisterDialog((Frame) null);
			d.setLicense(new License("Commons Test 1.0", new Date(), "Test User <test@example.org>", null, null, null, null));
			ref.set(d);
		});
		RegisterDialog d = ref.get();
		try {
			onEdt(() -> {
				assertTrue(licenceTabsOff(d));
				assertFalse(d.buttonOK_I18N.isEnabled());
				// an empty key field cannot be registered
				d.textAreaKey_I18N.setText("");
				assertFalse(d.buttonRegister_I18N.isEnabled());
			});

			// what the load action does with the chosen file: its text goes into the key area, then Register
			String key = Files.readString(file, StandardCharsets.UTF_8);
			onEdt(() -> {
				d.registerBlocked = false;
				d.textAreaKey_I18N.setText(key);
				assertTrue(d.buttonRegister_I18N.isEnabled());
				d.buttonRegister_I18N.doClick();
			});
			settle();
			onEdt(() -> {
				// the check's refusal is what the dialog reports
				String refusal = d.getLicense().validate();
				assertNotEquals("OK", refusal);
				assertEquals(refusal, d.statusBar.getMessage());
				assertNull(d.getLicense().getRawLicense());
				assertFalse(d.buttonOK_I18N.isEnabled());
				assertTrue(licenceTabsOff(d));
			});
		}
		finally {
			onEdt(d::dispose);
		}
	}

	@Test
	void evaluationSubmitShowsTheRefusalOfTheTrialServer() throws Exception {
		TrialServer server = new TrialServer(0);
		AtomicReference<EvaluationDialog> ref = new AtomicReference<EvaluationDialog>();
		try {
			onEdt(() -> {
				EvaluationDialog d = EvaluationDialog.create(null, "Evaluation", "Please enter your data");
				d.setName("Tester");
				d.setEmail("tester@example.org");
				try {
					d.setSubmitUrl(server.getUrl());
				}
				catch (Exception e) {
					throw new IllegalStateException(e);
				}
				d.addEdition("Basic Edition", "Basic Edition", true);
				ref.set(d);
			});
			EvaluationDialog d = ref.get();
			onEdt(() -> {
				assertTrue(d.getSubmitButton().isEnabled());
				d.getSubmitButton().doClick();
			});
			String refusal = CommonsContext.getTextForClass(EvaluationDialog.class, "NO_LICENSE");
			long end = System.currentTimeMillis() + 20000;
			AtomicReference<String> shown = new AtomicReference<String>();
			while (System.currentTimeMillis() < end) {
				onEdt(() -> shown.set(d.statusPanel.getMessage()));
				if (refusal.equals(shown.get()))
					break;
				Thread.sleep(100);
			}
			assertEquals(refusal, shown.get());
			assertEquals(1, server.getRequestCount());
			assertNull(d.getLicenseData());
			assertNotEquals(EvaluationDialog.RESULT_OK, d.getResult());
		}
		finally {
			server.stop();
			if (ref.get() != null)
				onEdt(ref.get()::dispose);
		}
	}
}
