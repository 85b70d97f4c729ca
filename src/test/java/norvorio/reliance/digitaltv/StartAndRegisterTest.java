/*
 * Tests the start-up and registration path, Home's first load and the error page's routing. A new
 * device goes through splash, terms, the customer choice, the registration form and PIN
 * verification to Home, reading the PIN the server issued from its pin_request table. Once
 * registered, the PIN and card number must be kept locally, and Home must load the name, details,
 * push registration and banner. Form checks must refuse bad input before any service call.
 * Cancelling verification must drop the issued PIN. With failing services, each failed request
 * must go to the error page. The error page routes the user by the text it is given.
 * startVerification reaches the PIN screen by submitting the registration form for the standard
 * subscriber.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start, registration, home and the error page. */
public class StartAndRegisterTest extends AppTestCase {

	@Test
	public void newDeviceRegistersWithTheIssuedPinAndReachesHome() throws Exception {
		SplashActivity splash = launch(SplashActivity.class, null);
		TermsOfUseActivity terms = follow(splash, TermsOfUseActivity.class);
		click(terms, R.id.btnAgree);
		PhoneActivity phone = follow(terms, PhoneActivity.class);
		click(phone, R.id.btnCustomer);
		RegActivity reg = follow(phone, RegActivity.class);
		setText(reg, R.id.txtScn, SCN);
		setText(reg, R.id.txtName, "Asha");
		click(reg, R.id.btnRegister);
		RegVerificationActivity verify = follow(reg, RegVerificationActivity.class);

		// The PIN is taken from the server's own table, as a subscriber would receive it.
		String pin = server.sql("SELECT pin FROM pin_request WHERE scn = ?", SCN).get(0).get("PIN");
		type(verify, R.id.txtPin_veri, pin);
		// The typed PIN must appear in the field unchanged.
		assertEquals(pin, text(verify, R.id.txtPin_veri));
		click(verify, R.id.btnRegister_veri);
		HomeActivity home = follow(verify, HomeActivity.class);

		// After success, both the card number and the PIN are kept in the local PIN store.
		assertEquals(SCN, new PinDatabaseHelper(home).getScn());
		assertEquals(pin, new PinDatabaseHelper(home).getPIN());
		waitUntil("the customer's name", () -> text(home, R.id.txtCname).startsWith("Asha Menon"));

		// The same device registering again is refused a PIN that was not issued.
		verify = startVerification();
		// Registering again issues a new PIN, which is read back fresh.
		String issued = server.sql("SELECT pin FROM pin_request WHERE scn = ?", SCN).get(0).get("PIN");
		// Whichever of the two constants differs from the issued PIN is typed, so the entry is
		// always wrong.
		type(verify, R.id.txtPin_veri, issued.equals("00000000") ? "11111111" : "00000000");
		click(verify, R.id.btnRegister_veri);
		waitForToast("Pin error");
		// A wrong PIN keeps the user on verification and adds no second device row.
		assertEquals(RegVerificationActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
		assertEquals(1, server.sql("SELECT * FROM device WHERE scn = ?", SCN).size());
	}

	@Test
	public void registeredDeviceStartsAtHomeWithNameDetailsPushAndBanner() throws Exception {
		register(SCN, "Asha");
		// The device row with its nickname makes the server treat this device as already
		// registered.
		server.sql("INSERT INTO device (scn, nickname) VALUES (?, 'Asha')", SCN);
		HomeActivity home = follow(launch(SplashActivity.class, null), HomeActivity.class);

		waitUntil("the customer's name", () -> text(home, R.id.txtCname).equals("Asha Menon"));
		waitUntil("the cached details", () -> "400020".equals(new CustomerDatabaseHelper(home).getPINCODE()));
		waitUntil("the push registration", () -> "Success".equals(new DBHelper(home).CheckRegistration("Registration")));
		// Exactly one push registration is sent. Its id must be non-empty and stored on the device
		// row.
		assertEquals(1, server.calls("GetNotifyRegistrationID").size());
		String regId = server.calls("GetNotifyRegistrationID").get(0).get("strRegistrationID");
		assertTrue(regId.length() > 0);
		assertEquals(regId, server.sql("SELECT registration_id FROM device WHERE scn = ?", SCN).get(0).get("REGISTRATION_ID"));
		ImageView banner = (ImageView) home.findViewById(R.id.imageViewAdLogo);
		// The banner counts as loaded only once a bitmap is set.
		waitUntil("the banner", () -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
	}

	@Test
	public void homeWithTheServicesUnreachableGoesToTheErrorPageInsteadOfRestarting() throws Exception {
		register(SCN, "Asha");
		server.unreachable();
		HomeActivity home = launch(HomeActivity.class, null);
		// Name, details, push registration and banner each fail: each sends the user to the error page.
		List<Intent> started = new ArrayList<Intent>();
		waitUntil("the four failures", () -> {
			// Every started intent is drained on each poll, so none is missed between checks.
			for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null;) {
				started.add(next);
			}
			return started.size() >= 4;
		});
		// The pause and the second wait make sure no fifth screen is started late.
		Thread.sleep(500);
		waitUntil("nothing more", () -> shadowOf(home).getNextStartedActivity() == null);
		for (Intent next : started) {
			assertEquals(ErrorPageActivity.class.getName(), next.getComponent().getClassName());
			// Every failure must go to the error page with "Unknown Error" and never restart
			// another screen.
			assertEquals("Unknown Error", next.getStringExtra("error"));
		}
	}

	@Test
	public void termsCancelAsksBeforeExitAndPhonePageLeadsNonCustomersAway() {
		TermsOfUseActivity terms = launch(TermsOfUseActivity.class, null);
		click(terms, R.id.btnCancel);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(exit);
		// Cancel on terms asks to exit instead of leaving at once.
		assertEquals("Do you want to exit..?", shadowOf(exit).getMessage().toString());

		PhoneActivity phone = launch(PhoneActivity.class, null);
		click(phone, R.id.btnNotCustomer);
		assertEquals(NotACustActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
	}

	@Test
	public void registrationFormRejectsBadInputWithoutCallingTheOperator() {
		RegActivity reg = launch(RegActivity.class, null);
		setText(reg, R.id.txtScn, "12345");
		setText(reg, R.id.txtName, "Asha");
		click(reg, R.id.btnRegister);
		// A 5-digit card number fails the 12-digit check.
		waitForToast("Please Enter 12 digit Smart Card Number");

		setText(reg, R.id.txtScn, SCN);
		setText(reg, R.id.txtName, "Asha Menon Krishnan");
		click(reg, R.id.btnRegister);
		// A 19-character name fails the under-16 rule. Neither attempt may call SendPin.
		waitForToast("Please Enter Name with less than 16 characters");
		assertEquals(0, server.calls("SendPin").size());
	}

	@Test
	public void unknownScnLeadsToTheErrorPageAsARegistrationError() {
		RegActivity reg = launch(RegActivity.class, null);
		setText(reg, R.id.txtScn, "999999999999");
		setText(reg, R.id.txtName, "Nobody");
		click(reg, R.id.btnRegister);
		ErrorPageActivity error = follow(reg, ErrorPageActivity.class);

		// Registration errors carry the " Reg page error" suffix in the extra, while the page
		// shows the operator's text.
		assertTrue(error.getIntent().getStringExtra("error").endsWith(" Reg page error"));
		assertTrue(text(error, R.id.txterror).contains("999999999999 is not registered"));
		click(error, R.id.btnFeedbackErr);
		// Feedback from a registration error goes to the non-customer feedback screen.
		assertEquals(NotCustFeedbackActivity.class.getName(), nextStarted(error).getComponent().getClassName());
	}

	@Test
	public void verificationRejectsAPinOfTheWrongLength() throws Exception {
		RegVerificationActivity verify = startVerification();
		type(verify, R.id.txtPin_veri, "1234");
		click(verify, R.id.btnRegister_veri);
		waitForToast("Please Enter 8 digit Valid Pin");
		assertEquals(0, server.calls("ValidatePin").size());
		// A 4-digit PIN is refused locally, so no PIN is stored and ValidatePin is never called.
		assertNull(new PinDatabaseHelper(verify).getPIN());
	}

	@Test
	public void cancellingVerificationDropsTheIssuedPin() throws Exception {
		RegVerificationActivity verify = startVerification();
		click(verify, R.id.btnCancel_veri);
		assertEquals(RegActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
		// The cancellation call runs after the screen has moved on, so the test waits for it. It
		// must carry the card number and remove the pending PIN.
		waitUntil("the cancellation", () -> server.calls("CancelValidationRequest").size() == 1);
		assertEquals(SCN, server.calls("CancelValidationRequest").get(0).get("strSubsID"));
		assertTrue(server.sql("SELECT pin FROM pin_request WHERE scn = ?", SCN).isEmpty());
	}

	@Test
	public void cancellingVerificationOfflineSaysSoAndStaysOnRegistration() throws Exception {
		RegVerificationActivity verify = startVerification();
		// A null active network makes the app see the device as offline.
		shadowOf((ConnectivityManager) verify.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(verify, R.id.btnCancel_veri);
		assertEquals(RegActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
		waitForToast("No internet connection");
		Thread.sleep(500);
		// The pause and wait make sure nothing else is started after the offline toast.
		waitUntil("nothing more", () -> shadowOf(verify).getNextStartedActivity() == null);
	}

	@Test
	public void errorPageShowsTheErrorAndRoutesCustomersHomeAndToTheirFeedback() {
		// A plain error text routes the menu button Home and the feedback button to customer
		// feedback.
		ErrorPageActivity error = launch(ErrorPageActivity.class, extras("error", "Invalid offer"));
		assertEquals("Invalid offer", text(error, R.id.txterror));
		click(error, R.id.btnMenuerror);
		assertEquals(HomeActivity.class.getName(), nextStarted(error).getComponent().getClassName());

		error = launch(ErrorPageActivity.class, extras("error", "Invalid offer"));
		click(error, R.id.btnFeedbackErr);
		assertEquals(CustFeedbackActivity.class.getName(), nextStarted(error).getComponent().getClassName());
	}

	@Test
	public void errorPageMenuOpensOneScreenAndAPageWithoutAnErrorShowsUnknownError() {
		// The menu button's target depends on the error text: an unregistered card leads to the
		// non-customer page, and a bad SCN and PIN leads back to registration. Only one screen may
		// be started.
		ErrorPageActivity error = launch(ErrorPageActivity.class, extras("error", "999999999999 is not registered Reg page error"));
		click(error, R.id.btnMenuerror);
		assertEquals(NotACustActivity.class.getName(), nextStarted(error).getComponent().getClassName());
		assertNull(shadowOf(error).getNextStartedActivity());

		error = launch(ErrorPageActivity.class, extras("error",
				"Dear customer, Invalid SCN and PIN. Please enter correct SCN and PIN Reg page error"));
		click(error, R.id.btnMenuerror);
		assertEquals(RegActivity.class.getName(), nextStarted(error).getComponent().getClassName());
		assertNull(shadowOf(error).getNextStartedActivity());

		// With no error extra, the page starts another error page carrying "Unknown Error".
		error = launch(ErrorPageActivity.class, null);
		assertEquals("Unknown Error", nextStarted(error).getStringExtra("error"));
	}

	@Test
	public void startScreensShowTheErrorPageWhenTheAnswerIsNotSoap() throws Exception {
		RegVerificationActivity verify = startVerification();
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		// An 8-digit PIN passes the length check, so the HTML answer is what fails.
		type(verify, R.id.txtPin_veri, "12345678");
		click(verify, R.id.btnRegister_veri);
		CustomerCareTest.showsUnknownError(verify);

		RegActivity reg = launch(RegActivity.class, null);
		setText(reg, R.id.txtScn, SCN);
		setText(reg, R.id.txtName, "Asha");
		click(reg, R.id.btnRegister);
		CustomerCareTest.showsUnknownError(reg);

		register(SCN, "Asha");
		// The customer's name and details each fail; the push registration, which nobody waits for, is left.
		HomeActivity home = launch(HomeActivity.class, null);
		// Two error pages are expected, one for the name and one for the details.
		CustomerCareTest.showsUnknownError(home);
		CustomerCareTest.showsUnknownError(home);
	}

	private RegVerificationActivity startVerification() {
		RegActivity reg = launch(RegActivity.class, null);
		setText(reg, R.id.txtScn, SCN);
		setText(reg, R.id.txtName, "Asha");
		click(reg, R.id.btnRegister);
		return follow(reg, RegVerificationActivity.class);
	}

	@Test
	public void startingARegisteredDeviceKeepsItsPinOutOfTheLog() {
		register(SCN, "Asha");
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output goes to a buffer only while the app starts, and is restored in finally
		// so later tests print normally.
		System.setOut(new PrintStream(log, true));
		try {
			follow(launch(SplashActivity.class, null), HomeActivity.class);
		} finally {
			System.setOut(out);
		}
		// None of the captured output may contain the literal 12345678.
		assertFalse(log.toString().contains("12345678"));
	}
}
