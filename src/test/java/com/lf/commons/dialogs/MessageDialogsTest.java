package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.swing.TextComponentFilter;

import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** Message and input dialogs return the pressed button and the entered values. */
class MessageDialogsTest {

	private static final Duration LIMIT = Duration.ofSeconds(30);

	@Test
	void choiceDialogReturnsThePressedButton() {
		ChoiceDialog dialog = ChoiceDialog.showQuestion(null);
		dialog.setMessage("Continue?");
		dialog.createStandardButton(ChoiceDialog.YES_BUTTON);
		JButton no = dialog.createStandardButton(ChoiceDialog.NO_BUTTON);
		GuiRobot.whenShowing(dialog, d -> no.doClick());
		int result = assertTimeoutPreemptively(LIMIT, () -> dialog.showAndGetResult());
		dialog.dispose();
		// the result is the index of the pressed button in the dialog's button row
		assertEquals(1, result);
	}

	@Test
	void customDialogReturnsOkOrCancel() {
		CustomDialog dialog = CustomDialog.create(null, "Title", "Border", "Message", new JLabel("content"));
		GuiRobot.whenShowing(dialog, d -> d.getOkButton().doClick());
		assertEquals(CustomDialog.OK_OPTION, (int) assertTimeoutPreemptively(LIMIT, () -> dialog.showModal()));
		CustomDialog other = CustomDialog.create(null, "Title", "Border", "Message", new JLabel("content"));
		GuiRobot.whenShowing(other, d -> d.getCancelButton().doClick());
		assertEquals(CustomDialog.CANCEL_OPTION, (int) assertTimeoutPreemptively(LIMIT, () -> other.showModal()));
		dialog.dispose();
		other.dispose();
	}

	@Test
	void inputDialogRefusesEmptyAndInvalidTextAndReturnsTheEnteredText() {
		InputDialog dialog = InputDialog.create(null, null, "Name", "Digits only");
		dialog.addValidator(new TextComponentFilter() {
			public boolean accept(JTextComponent c) {
				return c.getText().matches("[0-9]*");
			}
		});
		boolean[] enabled = new boolean[3];
		GuiRobot.whenShowing(dialog, d -> {
			d.setInputText("", false);
			enabled[0] = d.getOkButton().isEnabled();
			d.setInputText("12a", false);
			enabled[1] = d.getOkButton().isEnabled();
			d.setInputText("123", false);
			enabled[2] = d.getOkButton().isEnabled();
			d.getOkButton().doClick();
		});
		int result = assertTimeoutPreemptively(LIMIT, () -> dialog.showAndGetResult());
		dialog.dispose();
		assertArrayEquals(new boolean[] { false, false, true }, enabled, "empty, refused, accepted");
		assertEquals(InputDialog.RESULT_OK, result);
		assertEquals("123", dialog.getInputText());
	}

	@Test
	void loginDialogReturnsUserAndPassword() {
		LoginDialog dialog = LoginDialog.create(null, "Login", "Database");
		GuiRobot.whenShowing(dialog, d -> {
			d.setUser("scott");
			d.setPassword("tiger");
			d.getOkButton().doClick();
		});
		int result = assertTimeoutPreemptively(LIMIT, () -> dialog.showDialog());
		dialog.dispose();
		assertEquals(1, result);
		assertEquals("scott", dialog.getUser());
		assertEquals("tiger", dialog.getPassword());
	}

	@Test
	void passwordDialogRefusesAConfirmationThatDiffers() {
		PasswordDialog dialog = PasswordDialog.createDialog(null, "Password", "Set a new password", null);
		dialog.hideOldPassword();
		boolean[] enabled = new boolean[2];
		GuiRobot.whenShowing(dialog, d -> {
			d.getNewPasswordField().setText("secret1");
			d.getConfirmPasswordField().setText("secret2");
			enabled[0] = d.buttonOK_I18N.isEnabled();
			d.getConfirmPasswordField().setText("secret1");
			enabled[1] = d.buttonOK_I18N.isEnabled();
			d.buttonOK_I18N.doClick();
		});
		int result = assertTimeoutPreemptively(LIMIT, () -> dialog.showDialog());
		dialog.dispose();
		assertArrayEquals(new boolean[] { false, true }, enabled, "differing confirmation refused");
		assertEquals(PasswordDialog.OK_RESULT, result);
		assertEquals("secret1", dialog.getNewPassword());
	}

	@Test
	void confirmPanelDialogReturnsTheNewTemplateAndItsBase() {
		ConfirmPanelDialog dialog = ConfirmPanelDialog.create(null, "New template", "Template");
		dialog.setChoices(new String[] { "Default", "Wide" }, "Wide");
		dialog.configure("Mine", true);
		GuiRobot.whenShowing(dialog, d -> d.buttonOK_I18N.doClick());
		int result = assertTimeoutPreemptively(LIMIT, () -> dialog.showAndGetResult());
		dialog.dispose();
		assertEquals(1, result);
		assertEquals("Mine", dialog.getTemplateId());
		assertEquals("Wide", dialog.getTemplateName());
		ConfirmPanelDialog cancelled = ConfirmPanelDialog.create(null, "New template", "Template");
		cancelled.bindEscapeKey(java.awt.event.KeyEvent.VK_ESCAPE);
		GuiRobot.whenShowing(cancelled, d -> d.buttonCancel_I18N.doClick());
		assertEquals(2, (int) assertTimeoutPreemptively(LIMIT, () -> cancelled.showAndGetResult()));
		cancelled.dispose();
	}
}
