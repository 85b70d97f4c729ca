package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 1-6: start, registration, home and the error page. */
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

		String pin = server.sql("SELECT pin FROM pin_request WHERE scn = ?", SCN).get(0).get("PIN");
		setText(verify, R.id.txtPin_veri, pin);
		click(verify, R.id.btnRegister_veri);
		HomeActivity home = follow(verify, HomeActivity.class);

		assertEquals(SCN, new PinDatabaseHelper(home).getScn());
		assertEquals(pin, new PinDatabaseHelper(home).getPIN());
		waitUntil("the customer's name", () -> text(home, R.id.txtCname).startsWith("Asha Menon"));
	}
}
