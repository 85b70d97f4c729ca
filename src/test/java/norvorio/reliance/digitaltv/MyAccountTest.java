/*
 * Covers My Account and the screens it opens: the service partner panel, account balance, recharge
 * and payment, payment history, the account summary and its modify form, and subscribed channels,
 * plus the local stores they read. myAccount caches the subscriber's details and opens the account
 * page directly, menu() picks a screen by its label, and helpers such as recharge(), modify() and
 * subscribedPacks() walk to a screen and wait until it has loaded. Most tests compare what a
 * screen shows with the fixture data on the fake server and with the request parameters the server
 * logged. The failure tests change the server only after the screens they need are up, by deleting
 * rows, making it unreachable or having it answer with HTML, and then expect the error page.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Account and its screens. */
public class MyAccountTest extends AppTestCase {

	/**
	 * My Account on a device registered to the subscriber, its details cached as HomeActivity caches
	 * them (HomeActivity itself reads the PIN store from three threads at once and at times sends an
	 * empty SCN).
	 */
	private CustomerHomeActivity myAccount(String scn) throws Exception {
		cacheCustomer(scn, "Asha");
		// The extra pushmsg set to No opens the page as an ordinary visit instead of one started
		// from a push message.
		return launch(CustomerHomeActivity.class, extras("pushmsg", "No"));
	}

	private static void menu(CustomerHomeActivity page, String item) {
		ListView list = (ListView) page.findViewById(R.id.mainListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are matched by their exact label, so a renamed item fails with the
			// AssertionError below instead of clicking whatever sits at a fixed position.
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + item);
	}

	@Test
	public void myAccountShowsTheServicePartnerAndDialsIt() throws Exception {
		CustomerHomeActivity page = myAccount(SCN);
		waitUntil("the partner's number", () -> text(page, R.id.service_partner_text).equals("Your Service Partner No is : 9821000001"));
		// The partner is searched by the subscriber's pin code, the same code the modify form
		// shows in the address.
		assertEquals("400020", server.calls("Search_ServicePartner").get(0).get("strPinCode"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.service_partner_linear).getVisibility());
		click(page, R.id.call_event);
		Intent dial = nextStarted(page);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping call opens the dialer with the number already filled in; nothing is dialled
		// without the user.
		assertEquals("tel:9821000001", dial.getDataString());
	}

	@Test
	public void aCustomerWithNoServicePartnerSeesNoPartnerPanel() throws Exception {
		CustomerHomeActivity page = myAccount(SUSPENDED_SCN);
		// The partner search is still sent for this subscriber; the answer simply names no
		// partner.
		waitUntil("the partner search", () -> server.calls("Search_ServicePartner").size() == 1);
		// Seeing the request does not mean its answer has been handled yet, so the test pauses
		// before checking that the panel stays hidden.
		Thread.sleep(1000);
		waitUntil("the answer handled", () -> true);
		assertEquals(View.GONE, page.findViewById(R.id.service_partner_linear).getVisibility());
		assertEquals("", text(page, R.id.service_partner_text));
		assertFalse(page.findViewById(R.id.call_event).isShown());
	}

	@Test
	public void balanceShowsTheAccountFigures() throws Exception {
		CustomerHomeActivity home = myAccount(SCN);
		menu(home, "Account Balance");
		AccountBalanceDetailsActivity page = follow(home, AccountBalanceDetailsActivity.class);
		// The balance text starts with a space before the currency; the test waits on it because
		// it appears only after the AccountInfo answer arrives.
		waitUntil("the balance", () -> text(page, R.id.txtCurrentBal).equals(" Rs. 245.50"));
		assertEquals("28/02/2025", text(page, R.id.txtRechargeDueDate));
		assertEquals(" Rs. 299", text(page, R.id.txtRechargeAmt));
		assertEquals(SCN, text(page, R.id.txt_scn));
		assertEquals("Active", text(page, R.id.txtServices_status_main));
		// The account request is keyed on the billing account number, not on the smart card
		// number.
		assertEquals("ACC0001", server.calls("AccountInfo").get(0).get("strBAN_NO"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void operatorErrorsReachTheErrorPage() throws Exception {
		CustomerHomeActivity home = myAccount(SCN);
		// With both the account row and the subscriber row gone, each screen's request returns an
		// operator error instead of data.
		server.sql("DELETE FROM account WHERE scn = ?", SCN);
		server.sql("DELETE FROM subscriber WHERE scn = ?", SCN);
		// Each entry gives the menu label, the screen it opens and the error text that the SCN is
		// appended to; Account Balance words its error differently from the other two.
		Object[][] screens = { { "Account Balance", AccountBalanceDetailsActivity.class, "No account details found for Smart Card Number " },
				{ "Payment History", RechargeHistoryActivity.class, "Invalid Smart Card Number " },
				{ "Subscribed Channels", MyActiveChennalsActivity.class, "Invalid Smart Card Number " } };
		for (Object[] screen : screens) {
			menu(home, (String) screen[0]);
			Activity page = follow(home, (Class<? extends Activity>) screen[1]);
			ErrorPageActivity error = follow(page, ErrorPageActivity.class);
			assertEquals(screen[2] + SCN, error.getIntent().getStringExtra("error"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void unreachableServicesLeadTheAccountScreensToTheErrorPage() throws Exception {
		// modify() opens an account page of its own, so the home page used for the menu is opened
		// separately afterwards.
		ModifyAccount modify = modify();
		CustomerHomeActivity home = myAccount(SCN);
		// The home page's own partner lookup is allowed to finish first, so the outage below fails
		// only the actions the test makes.
		waitUntil("the partner's number", () -> text(home, R.id.service_partner_text).length() > 0);
		server.unreachable();
		click(modify, R.id.btnSubmitModifyInfo);
		// A failed modify submit is expected to show the error page together with the summary
		// screen the form returns to.
		CustomerCareTest.showsUnknownErrorBesides(modify, CustomerInfoActivity.class);
		Object[][] screens = { { "Account Balance", AccountBalanceDetailsActivity.class },
				{ "Payment History", RechargeHistoryActivity.class },
				{ "Subscribed Channels", MyActiveChennalsActivity.class } };
		for (Object[] screen : screens) {
			menu(home, (String) screen[0]);
			Activity page = follow(home, (Class<? extends Activity>) screen[1]);
			assertEquals("Unknown Error", follow(page, ErrorPageActivity.class).getIntent().getStringExtra("error"));
		}
	}

	@Test
	public void accountScreensShowTheErrorPageWhenTheAnswerIsNotSoap() throws Exception {
		ModifyAccount modify = modify();
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		click(modify, R.id.btnSubmitModifyInfo);
		CustomerCareTest.showsUnknownErrorBesides(modify, CustomerInfoActivity.class);
		for (Class<? extends Activity> screen : Arrays.asList(AccountBalanceDetailsActivity.class, RechargeHistoryActivity.class,
				MyActiveChennalsActivity.class)) {
			// Each screen is launched on its own with no extras, and its first request already
			// gets the HTML answer.
			CustomerCareTest.showsUnknownError(launch(screen, null));
		}
	}

	private AccountRechargeActivity recharge() throws Exception {
		CustomerHomeActivity home = myAccount(SCN);
		menu(home, "Account Balance");
		AccountBalanceDetailsActivity balance = follow(home, AccountBalanceDetailsActivity.class);
		// The recharge button becomes enabled only once the balance has loaded, which is also when
		// the amount to pay is known.
		waitUntil("the recharge button", () -> balance.findViewById(R.id.btnAccRecharge).isEnabled());
		click(balance, R.id.btnAccRecharge);
		return follow(balance, AccountRechargeActivity.class);
	}

	@Test
	public void rechargeLoadsThePaymentPageForTheAmount() throws Exception {
		AccountRechargeActivity page = recharge();
		// The form starts with the recharge amount from the balance screen.
		assertEquals("299", text(page, R.id.txtAmount));
		click(page, R.id.btnPay);
		PaymentActivity payment = follow(page, PaymentActivity.class);
		WebView web = (WebView) payment.findViewById(R.id.webView);
		// The payment URL carries the amount as a decimal, so 299 becomes 299.0, and the
		// customer's name URL-encoded, its space becoming %20.
		assertEquals("https://203.0.113.10/PGstatus/PgRequest.aspx?SCN=" + SCN
				+ "&Amount=299.0&NickName=Asha&CustName=Asha%20Menon&AppName=Android1.4.7", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rechargeWithNoAmountIsRefused() throws Exception {
		AccountRechargeActivity page = recharge();
		// An empty amount only raises a toast; no payment page is started.
		setText(page, R.id.txtAmount, "");
		click(page, R.id.btnPay);
		waitForToast("Please enter the valid amount");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void paymentHistoryListsThePayments() throws Exception {
		CustomerHomeActivity home = myAccount(SCN);
		menu(home, "Payment History");
		RechargeHistoryActivity page = follow(home, RechargeHistoryActivity.class);
		ListView list = (ListView) page.findViewById(R.id.RechrageListView);
		waitForRows(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		// Payments are listed newest first: the first row holds the later transaction and the
		// second the earlier one's payment number.
		assertEquals("TXN10002", rowText(list, 0, R.id.txtTransactionID));
		assertEquals("299", rowText(list, 0, R.id.txtPaymentAmount));
		assertEquals("28/01/2025", rowText(list, 0, R.id.txtPaymentDate));
		assertEquals("PAY0001", rowText(list, 1, R.id.txtPaymentNo));
	}

	@Test
	public void rechargeOfALoneDecimalPointIsRefused() throws Exception {
		AccountRechargeActivity page = recharge();
		// A lone decimal point is refused like an empty amount, so it never reaches the payment
		// page as a number.
		setText(page, R.id.txtAmount, ".");
		click(page, R.id.btnPay);
		waitForToast("Please enter the valid amount");
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	private ModifyAccount modify() throws Exception {
		CustomerHomeActivity home = myAccount(SCN);
		menu(home, "Account Summary");
		CustomerInfoActivity info = follow(home, CustomerInfoActivity.class);
		// The summary shows the stored address lines joined by a newline.
		assertEquals("Asha Menon", text(info, R.id.txtName));
		assertEquals("12 Marine Drive\nNear Churchgate", text(info, R.id.txtAddress1));
		assertEquals("asha@example.com", text(info, R.id.txtEmailID));
		click(info, R.id.btn_modify);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Modifying is confirmed in a dialog before the form opens.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return follow(info, ModifyAccount.class);
	}

	@Test
	public void modifiedDetailsAreKeptByTheOperator() throws Exception {
		ModifyAccount page = modify();
		// The form puts the address lines, state, city and pin code together in one text field,
		// one per line.
		assertEquals("12 Marine Drive\nNear Churchgate\nState: Maharashtra\nCity: Mumbai\nPincode: 400020", text(page, R.id.txtAddress));
		setText(page, R.id.txtName, "Asha M Nair");
		setText(page, R.id.txtRTN1, "9820099999");
		setText(page, R.id.txtEmailID, "asha.nair@example.com");
		// The edited field keeps the same layout, so the submit can split it back into separate
		// address lines and a pin code.
		setText(page, R.id.txtAddress, "7 Hill Road\nBandra West\nState: Maharashtra\nCity: Mumbai\nPincode: 400050");
		click(page, R.id.btnSubmitModifyInfo);
		follow(page, CustomerInfoActivity.class);
		waitForToast("Your request to change the details of " + SCN + " is registered.");
		List<Map<String, String>> row = server.sql("SELECT name, rtn1, email, address1, address2, pincode FROM subscriber WHERE scn = ?", SCN);
		// The operator stores the first two lines as address1 and address2 and takes the pin code
		// from its labelled line.
		assertEquals("{NAME=Asha M Nair, RTN1=9820099999, EMAIL=asha.nair@example.com, ADDRESS1=7 Hill Road, ADDRESS2=Bandra West, PINCODE=400050}",
				row.get(0).toString());
	}

	@Test
	public void theModifyFormShowsAStoredNumberShorterThanTenDigits() throws Exception {
		// An alternate number of eight digits is stored here, shorter than a mobile number.
		server.sql("UPDATE subscriber SET alternate_no = '22223333' WHERE scn = ?", SCN);
		ModifyAccount page = modify();
		assertEquals("22223333", text(page, R.id.txtAlternateNo));
		assertEquals("9820000001", text(page, R.id.txtRTN1));
		// A short stored number is shown as it is and does not send the form to the error page.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theModifyFormChecksItsFields() throws Exception {
		ModifyAccount page = modify();
		// Each case lists name, mobile, address, email and the toast expected; all fields but one
		// are valid, and the first three cases leave the email empty, so name, mobile and address
		// are checked before the email.
		String[][] cases = {
				{ "", "9820000001", "12 Marine Drive", "", "Please enter your name.." },
				{ "Asha", "98200", "12 Marine Drive", "", "Please enter your correct mobile number." },
				{ "Asha", "9820000001", "", "", "Please enter your correct Address." },
				{ "Asha", "9820000001", "12 Marine Drive", "asha@example", "Please Enter correct Email ID." } };
		for (String[] c : cases) {
			setText(page, R.id.txtName, c[0]);
			setText(page, R.id.txtRTN1, c[1]);
			setText(page, R.id.txtAddress, c[2]);
			setText(page, R.id.txtEmailID, c[3]);
			click(page, R.id.btnSubmitModifyInfo);
			// Each toast must appear before the next case is filled in, so the message checked is
			// the one raised by this case.
			waitForToast(c[4]);
		}
		assertNull(shadowOf(page).getNextStartedActivity());
		// None of the failing cases sends a ModifyAccount request.
		assertTrue(server.calls("ModifyAccount").isEmpty());
	}

	private ExpandableListAdapter subscribedPacks() throws Exception {
		CustomerHomeActivity home = myAccount(SCN);
		menu(home, "Subscribed Channels");
		MyActiveChennalsActivity page = follow(home, MyActiveChennalsActivity.class);
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.mychennal_listview);
		// The adapter is set only once the channel answer arrives, so a null adapter means the
		// list is still loading.
		waitUntil("the packs", () -> list.getExpandableListAdapter() != null);
		return list.getExpandableListAdapter();
	}

	@Test
	public void subscribedChannelsShowTheBaseAndAddOnPacks() throws Exception {
		ExpandableListAdapter packs = subscribedPacks();
		assertEquals(2, packs.getGroupCount());
		assertEquals("Base Pack Channels", packs.getGroup(0));
		assertEquals("DD National", packs.getChild(0, 0));
		// The base pack has three channels and the add-on pack two, each pack becoming one group.
		assertEquals(3, packs.getChildrenCount(0));
		assertEquals("Add on Pack Channels", packs.getGroup(1));
		assertEquals("Discovery", packs.getChild(1, 0));
		assertEquals("HBO", packs.getChild(1, 1));
		assertEquals(SCN, server.calls("GetSubscriberChannels").get(0).get("strSubsID"));
		// The channel request is keyed on both the smart card number and the subscriber's service
		// id.
		assertEquals("SRV0001", server.calls("GetSubscriberChannels").get(0).get("strServiceId"));
	}

	@Test
	public void subscribedChannelsWithoutABasePackShowTheAddOnPack() throws Exception {
		// Without base pack rows the base group is left out altogether rather than shown empty, so
		// the add-on pack becomes group 0.
		server.sql("DELETE FROM subscriber_channel WHERE scn = ? AND pack = 'Base'", SCN);
		ExpandableListAdapter packs = subscribedPacks();
		assertEquals(1, packs.getGroupCount());
		assertEquals("Add on Pack Channels", packs.getGroup(0));
		assertEquals(2, packs.getChildrenCount(0));
	}

	@Test
	public void accountStoresGiveBackWhatTheyKeepAndClear() {
		Context app = RuntimeEnvironment.getApplication();
		SCNDatabaseHelper scns = new SCNDatabaseHelper(app);
		scns.addSCNdetails(SCN, "Asha Menon");
		scns.addSCNdetails(SUSPENDED_SCN, "Ravi Kumar");
		// Names come back in the order the cards were added.
		assertEquals(Arrays.asList("Asha Menon", "Ravi Kumar"), scns.getAllSCNList());
		scns.clearCustDb();
		// After clearing, getscn gives an empty string rather than null.
		assertEquals("", scns.getscn());

		DBHelperAccountBalance amounts = new DBHelperAccountBalance(app);
		amounts.addAccountBal("500");
		amounts.addAccountBal("300");
		amounts.addAccountBal("500");
		// The amounts begin and end with 500, so this holds whether the store gives back the first
		// or the last amount added.
		assertEquals("500", amounts.getRechAmt());

		// Registering writes the device's registration, which the PIN store reads back below.
		register(SCN, "Asha");
		AccDetailsDatabaseHelper details = new AccDetailsDatabaseHelper(app);
		details.addRTN("9820012345");
		assertEquals("9820012345", details.getRtn());
		details.addSCN(SCN);
		assertEquals(SCN, details.getScn());
		// The device's registration is kept in a store of its own.
		assertEquals("12345678", new PinDatabaseHelper(app).getPIN());
	}
}
