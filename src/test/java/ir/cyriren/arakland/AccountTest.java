/*
 * Robolectric tests that drive the register and login screens through their public fields and
 * buttons. Results are checked in the stored preferences, the next started activity, and toasts or
 * field errors. A registration run follows P02_Register.step: 1 while name and mobile are typed, 2
 * after a code is requested, and 3 once the countdown ends. TestServer.activationCode returns the
 * expected code for a number, so a test can type the right one or pick one that surely differs.
 */
package ir.cyriren.arakland;

import static android.os.Looper.getMainLooper;
import static ir.cyriren.arakland.testsupport.TestServer.app;
import static ir.cyriren.arakland.testsupport.TestServer.prefs;
import static ir.cyriren.arakland.testsupport.TestServer.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.arakland.testsupport.ServerTestBase;
import ir.cyriren.arakland.testsupport.TestServer;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register (P02_Register) and login (P02_Login) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

    @Test
    public void registerWithTypedCodeSignsInAndRestartsSplash() {
        P02_Register register = registerScreen();
        requestCode(register, "Reza", "09121111111");
        assertEquals(View.VISIBLE, register.codeLayout.getVisibility());
        register.codeField.setText(TestServer.activationCode("09121111111")); // six characters send it
        // Success starts P01_Splash rather than the home screen, so the saved credentials are
        // checked by a fresh start-up.
        Intent next = TestServer.nextStarted(register);
        assertEquals(P01_Splash.class.getName(), next.getComponent().getClassName());
        assertEquals("09121111111", prefs().getString("mobile", ""));
        // the stored token is the server's: the restarted splash gets the shop and the user's name
        Intent home = TestServer.nextStarted(TestServer.open(P01_Splash.class, next));
        assertEquals(P03_Main.class.getName(), home.getComponent().getClassName());
        assertEquals("Reza", prefs().getString("name", ""));
    }

    @Test
    public void registerChecksItsInput() {
        P02_Register register = registerScreen();
        register.nameField.setText("Reza");
        register.mobileField.setText("09121111112");
        register.nextButton.performClick();
        // The rules checkbox is checked first. While it is unticked, the toast fires even though
        // name and mobile are valid.
        assertEquals("با قوانین و شرایط موافقت نمایید", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.chbox_rules)).setChecked(true);
        register.nameField.setText("");
        register.nextButton.performClick();
        // Input errors are shown as the layouts' error text, not as toasts.
        assertEquals("نام خود را وارد نمایید.", String.valueOf(register.nameLayout.getError()));
        register.nameField.setText("Reza");
        // A ten-digit number and an eleven-digit one starting 08 are both rejected. The bad number
        // is the assertion message, so a failure names the input.
        for (String bad : new String[] {"0912111111", "08121111112"}) {
            register.mobileField.setText(bad);
            register.nextButton.performClick();
            assertEquals(bad, "شماره تلفن همراه خود را بطور کامل وارد نمایید.", String.valueOf(register.mobileLayout.getError()));
        }
        // Failed checks leave the screen at step 1.
        assertEquals(1, P02_Register.step);

        requestCode(register, "Reza", "09121111112");
        // Five characters are not enough to send; only six are.
        register.codeField.setText("12345");
        register.nextButton.performClick();
        assertEquals("کد فعالسازی پیامک شده را وارد نمایید.", String.valueOf(register.codeLayout.getError()));
        // Chooses a six-digit code that surely differs from the real one: 111111, or 222222 when
        // 111111 is the real code.
        register.codeField.setText("111111".equals(TestServer.activationCode("09121111112")) ? "222222" : "111111");
        // Six characters send without a click, so the test waits for the progress dialog to close
        // before reading the toast.
        TestServer.waitFor(() -> !register.progressDialog.isShowing());
        assertEquals("کد فعالسازی صحیح نیست!", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves no token stored.
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void countdownOffersSendAgainAndChangeNumber() {
        P02_Register register = registerScreen();
        requestCode(register, "Reza", "09121111113");
        assertEquals(View.VISIBLE, register.timerText.getVisibility());
        assertEquals(View.GONE, register.sendAgainButton.getVisibility());
        // Advancing the main looper by 181 seconds lets the countdown finish. After that, step is
        // 3 and both recovery buttons show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals(3, P02_Register.step);
        assertEquals(View.VISIBLE, register.sendAgainButton.getVisibility());
        assertEquals(View.VISIBLE, register.changeNumberButton.getVisibility());

        // The toast count is taken before the click, so the wait ends only on a new toast, not on
        // an older one with the same text.
        int toasts = ShadowToast.shownToastCount();
        register.sendAgainButton.performClick();
        // Send again returns to step 2 at once, before any reply arrives.
        assertEquals(2, P02_Register.step);
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("تا چند لحظه ی دیگر کد فعالسازی با پیامک برایتان ارسال خواهد شد.", ShadowToast.getTextOfLatestToast());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(181));
        // Pressed only after another full countdown, so the button is showing. It resets to step 1
        // with an empty mobile field and a hidden code field.
        register.changeNumberButton.performClick();
        assertEquals(1, P02_Register.step);
        assertEquals("", register.mobileField.getText().toString());
        assertEquals(View.GONE, register.codeLayout.getVisibility());
    }

    @Test
    public void smsPermissionPromptAndRelayedSmsFillTheCode() throws Exception {
        P02_Register register = registerScreen();
        // Opening the register screen shows the SMS permission prompt at once, and its positive
        // button leads to the system request.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted request so it can be read below.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(register).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECEIVE_SMS}, asked.requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then calls the result handler directly.
        register.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        requestCode(register, "Reza", "09121111114");
        String code = TestServer.activationCode("09121111114");
        // the system's SMS_RECEIVED broadcast reaches the manifest's SmsReceiver, which relays the text;
        // only an activation text fills the code
        app().sendBroadcast(incomingSms("پیام تبلیغاتی فروشگاه برای شما: " + code + " تخفیف"));
        shadowOf(getMainLooper()).idle();
        // The first text carries the valid code too. An empty field therefore shows that the
        // screen filters by the message wording, not just by the digits.
        assertEquals("", register.codeField.getText().toString());
        app().sendBroadcast(incomingSms("کد فعالسازی ثبت نام شما: " + code + " فروشگاه"));
        TestServer.waitFor(() -> code.equals(register.codeField.getText().toString()));
        // A relayed code sends itself and ends at P01_Splash, just as a typed one does.
        assertEquals(P01_Splash.class.getName(), TestServer.nextStarted(register).getComponent().getClassName());
    }

    @Test
    public void loginWithLastCodeSignsInAndRestartsSplash() {
        // The number is registered before login opens, so TestServer has an activation code for
        // it.
        TestServer.register("09121111115", "Mina");
        P02_Login login = TestServer.open(P02_Login.class, new Intent(app(), P02_Login.class));
        login.mobileField.setText("09121111115");
        // The password field takes the last activation code, not a separate password.
        login.passwordField.setText(TestServer.activationCode("09121111115"));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(P01_Splash.class.getName(), TestServer.nextStarted(login).getComponent().getClassName());
        // the stored token is the one the server now knows
        assertEquals("done", server(prefs().getString("token", ""), "splash").get("result").getAsString());
    }

    @Test
    public void loginChecksInputAndOffersSupportAndRegister() {
        TestServer.register("09121111116", "Mina");
        P02_Login login = TestServer.open(P02_Login.class, new Intent(app(), P02_Login.class));
        View send = login.findViewById(R.id.btn_login);
        // Bad inputs are tried in turn: a ten-digit mobile, then a five-digit code, then a
        // six-digit wrong code that gets as far as the progress dialog.
        login.mobileField.setText("0912111111");
        login.passwordField.setText("123456");
        send.performClick();
        assertEquals("لطفا شماره همراه خود را بطور کامل وارد نمایید!", String.valueOf(login.mobileLayout.getError()));
        login.mobileField.setText("09121111116");
        login.passwordField.setText("12345");
        send.performClick();
        assertEquals("لطفا کد فعالسازی را درست وارد نمایید!", String.valueOf(login.passwordLayout.getError()));
        login.passwordField.setText("111111".equals(TestServer.activationCode("09121111116")) ? "222222" : "111111");
        send.performClick();
        TestServer.waitFor(() -> !login.progressDialog.isShowing());
        assertEquals("نام کاربری یا رمز وارد شده صحیح نیست.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("token", ""));

        // Support opens a tel: URI with ACTION_VIEW, using G.settings.supportPhone.
        login.findViewById(R.id.btn_support).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:" + G.settings.supportPhone, dial.getDataString());
        // Register and password reset both lead to P02_Register.
        for (int button : new int[] {R.id.btn_register, R.id.btn_reset_pass}) {
            login.findViewById(button).performClick();
            assertEquals(P02_Register.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** P02_Register as the app opens it: from P01_Splash without stored credentials. */
    private static P02_Register registerScreen() {
        // Without stored credentials the splash starts P02_Register, so the screen is opened from
        // the intent the app itself would use.
        P01_Splash splash = TestServer.open(P01_Splash.class, new Intent(app(), P01_Splash.class));
        return TestServer.open(P02_Register.class, TestServer.nextStarted(splash));
    }

    /** Ticks the rules, types name and mobile, asks for the code and waits for step 2. */
    private static void requestCode(P02_Register register, String name, String mobile) {
        ((CheckBox) register.findViewById(R.id.chbox_rules)).setChecked(true);
        register.nameField.setText(name);
        register.mobileField.setText(mobile);
        register.nextButton.performClick();
        // Both conditions are needed: step becomes 2 before the progress dialog closes, as the
        // send-again check shows.
        TestServer.waitFor(() -> P02_Register.step == 2 && !register.progressDialog.isShowing());
    }

    /** An SMS_RECEIVED intent with one GSM SMS-DELIVER PDU (UCS-2 text) from 3000. */
    private static Intent incomingSms(String text) {
        // UTF-16BE bytes match the UCS-2 text the header announces. The last header byte holds
        // body.length, so body.length must stay below 256.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x03, 0x00, 0x00, 0x08, 0x42, 0x50, 0x11, 0x21, 0x43, 0x65, 0x00,
                (byte) body.length};
        pdu.write(head, 0, head.length);
        pdu.write(body, 0, body.length);
        // The "3gpp" format makes getMessagesFromIntent parse the PDU as GSM.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }
}
