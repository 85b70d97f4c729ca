/*
 * Drives the recharge dealer locator and the service partner locator from customer care, against
 * the test server. A dealer is found by pincode, or by state and city, and its details are shown.
 * Reporting a dealer stores a recharge report on the server and opens a feedback form prefilled
 * with those details. The partner locator shows one partner with dial buttons. The last two tests
 * make the server unreachable or have it answer with an HTML page, and check that each screen
 * reaches the error page.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The recharge dealer locator and the service partner locator. */
public class LocatorsTest extends AppTestCase {

	/** Customer care as the home page opens it, once home has cached the customer's details. */
	private CustomerCareActivity customerCare() {
		HomeActivity home = home(SCN);
		click(home, R.id.ImgBtnTroubleshoot);
		return follow(home, CustomerCareActivity.class);
	}

	/**
	 * Customer care's recharge button opens the locator; the feedback form reached from it later
	 * shows the customer's full name.
	 */
	private RechargeLocatorActivity rechargeLocator() {
		CustomerCareActivity care = customerCare();
		click(care, R.id.btnRechargeLocator);
		return follow(care, RechargeLocatorActivity.class);
	}

	/**
	 * Selects every item equal to the text, so the last match wins. The test then waits until the
	 * spinner reports it as selected. If the item is absent, nothing is selected and the wait's
	 * condition never holds.
	 */
	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		waitUntil(item + " selected", () -> item.equals(spinner.getSelectedItem()));
	}

	/** Picks the state, waits for its cities (GetCity) and, if one is given, picks the city. */
	private void pickStateAndCity(RechargeLocatorActivity locator, String state, String city) throws Exception {
		click(locator, R.id.radioCity);
		// GetCity calls are counted before the pick, so only a request caused by this pick
		// satisfies the wait.
		int before = server.calls("GetCity").size();
		select((Spinner) locator.findViewById(R.id.spinner1), state);
		Spinner cities = (Spinner) locator.findViewById(R.id.spinner2);
		// The city spinner must also have an adapter with items, since a request alone does not
		// show the list was filled.
		waitUntil("the cities", () -> server.calls("GetCity").size() > before && cities.getAdapter() != null
				&& cities.getAdapter().getCount() > 0);
		if (city != null) {
			select(cities, city);
		}
	}

	@Test
	public void dealerByPincodeIsReportedAndLeadsToTheFeedbackForm() throws Exception {
		RechargeLocatorActivity locator = rechargeLocator();
		setText(locator, R.id.editText1, "400020");
		click(locator, R.id.btnlocate);
		RechargeListActivity list = follow(locator, RechargeListActivity.class);
		ListView dealers = (ListView) list.findViewById(R.id.DealerListView);
		waitForRows(dealers, 2);
		assertEquals("Kiosk 2, Churchgate Station", dealers.getItemAtPosition(0));
		assertEquals("Shop 7, Veer Nariman Road, Churchgate", dealers.getItemAtPosition(1));

		// performItemClick at position 1 picks the second dealer; no row view is needed, so null
		// is passed.
		dealers.performItemClick(null, 1, 1);
		RechargeReportSearchByPINActivity report = follow(list, RechargeReportSearchByPINActivity.class);
		// The details line puts the address, a newline, then city, state and pincode. The form
		// below prefixes it with a fixed sentence and a blank line.
		String details = "Shop 7, Veer Nariman Road, Churchgate\nCity:Mumbai State:Maharashtra Pincode:400020";
		assertEquals(details, ((ListView) report.findViewById(R.id.RechargeReportListView)).getItemAtPosition(0));
		click(report, R.id.btnMenuReport);
		CustFeedbackActivity form = follow(report, CustFeedbackActivity.class);
		assertEquals("Can not locate recharge dealer.\n\n" + details, text(form, R.id.editTextQueryDescF));
		assertEquals("Asha Menon", text(form, R.id.txtCname));

		// The report is written on the server in the background, so the test waits for the row.
		// Map keys come back upper-case from the server's SQL.
		waitUntil("the report", () -> server.sql("SELECT * FROM recharge_report").size() == 1);
		assertEquals("{SCN=" + SCN + ", RETAILER_ID=RD1001, DETAILS=Shop 7, Veer Nariman Road, Churchgate, STATE=Maharashtra,"
				+ " CITY=Mumbai, PINCODE=400020}",
				server.sql("SELECT scn, retailer_id, details, state, city, pincode FROM recharge_report").get(0).toString());

		// Submitting returns to customer care and stores the form's text as feedback for this
		// subscriber.
		click(form, R.id.btnSubmitF);
		follow(form, CustomerCareActivity.class);
		waitUntil("the feedback", () -> server.sql("SELECT text FROM feedback WHERE scn = ?", SCN).size() == 1);
		assertEquals("Can not locate recharge dealer.\n\n" + details,
				server.sql("SELECT text FROM feedback WHERE scn = ?", SCN).get(0).get("TEXT"));
	}

	@Test
	public void dealerByStateAndCityIsReportedAndLeadsToTheFeedbackForm() throws Exception {
		RechargeLocatorActivity locator = rechargeLocator();
		pickStateAndCity(locator, "Maharashtra", "Mumbai");
		// The city spinner lists more than the city picked, so select had to find Mumbai by its
		// text.
		assertEquals("Pune", ((Spinner) locator.findViewById(R.id.spinner2)).getItemAtPosition(1));
		click(locator, R.id.btnlocate);
		RechargeListActivity list = follow(locator, RechargeListActivity.class);
		ListView dealers = (ListView) list.findViewById(R.id.DealerListView);
		waitForRows(dealers, 3);
		assertEquals("14 Fort Market, Fort", dealers.getItemAtPosition(0));
		// The whole SearchByCity request, including state, city, app name and the method name, is
		// compared as text.
		assertEquals("{strSCN=" + SCN + ", strStateName=Maharashtra, strCityName=Mumbai, strAppName=Android1.4.7, #method=SearchByCity}",
				server.calls("SearchByCity").get(0).toString());

		// Dealers found by city open RechargeReportActivity, and those found by pincode open
		// RechargeReportSearchByPINActivity; both prefill the same form.
		dealers.performItemClick(null, 0, 0);
		RechargeReportActivity report = follow(list, RechargeReportActivity.class);
		String details = "14 Fort Market, Fort\nCity:Mumbai State:Maharashtra Pincode:400001";
		assertEquals(details, ((ListView) report.findViewById(R.id.RechargeReportListView)).getItemAtPosition(0));
		click(report, R.id.btnMenuReport);
		CustFeedbackActivity form = follow(report, CustFeedbackActivity.class);
		assertEquals("Can not locate recharge dealer.\n\n" + details, text(form, R.id.editTextQueryDescF));

		waitUntil("the report", () -> server.sql("SELECT * FROM recharge_report").size() == 1);
		assertEquals("{RETAILER_ID=RD1003, DETAILS=14 Fort Market, Fort, PINCODE=400001}",
				server.sql("SELECT retailer_id, details, pincode FROM recharge_report").get(0).toString());
	}

	@Test
	public void pincodeWithNoDealerAndStateWithNoCity() throws Exception {
		RechargeLocatorActivity locator = rechargeLocator();
		setText(locator, R.id.editText1, "110001");
		click(locator, R.id.btnlocate);
		RechargeListActivity list = follow(locator, RechargeListActivity.class);
		ListView dealers = (ListView) list.findViewById(R.id.DealerListView);
		waitForRows(dealers, 1);
		assertEquals(1, dealers.getCount());
		// With no dealer, the list holds one message row, and tapping it starts nothing.
		assertEquals("No Recharge provider at given Pincode.", dealers.getItemAtPosition(0));
		dealers.performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());

		// The list's own Locate button goes back to the locator for a second search.
		click(list, R.id.btnLocate);
		locator = follow(list, RechargeLocatorActivity.class);
		// Picking Goa brings the toast straight away; locating afterwards brings a longer toast
		// and opens no screen.
		pickStateAndCity(locator, "Goa", null);
		waitForToast("City not available...");
		click(locator, R.id.btnlocate);
		waitForToast("City not available...Please select another state.");
		assertNull(shadowOf(locator).getNextStartedActivity());
	}

	@Test
	public void partnerByPincodeWithDialButtons() throws Exception {
		CustomerCareActivity care = customerCare();
		click(care, R.id.btnServicePartner);
		ServicesPartnerLocator locator = follow(care, ServicesPartnerLocator.class);
		// The locator has no Back of its own: Back returns to the hub left under it.
		assertFalse(care.isFinishing());
		setText(locator, R.id.services_pincode, "400020");
		click(locator, R.id.btn_services_locator);
		ServicesPartner_List partner = follow(locator, ServicesPartner_List.class);
		// The partner's details arrive after the screen opens, so the test waits for the name;
		// each field carries its label.
		waitUntil("the partner", () -> text(partner, R.id.name_partner).equals("Name : Sai Electronics"));
		assertEquals("Address : 3 Queens Road, Churchgate", text(partner, R.id.address_partner));
		assertEquals("Phone No. : 02222000001", text(partner, R.id.phone_1_partner));

		// Each dial button starts ACTION_DIAL with a tel: URI; the mdn button dials a number other
		// than the phone shown above.
		click(partner, R.id.call_mdn_number);
		Intent dial = shadowOf(partner).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9821000001", dial.getDataString());
		click(partner, R.id.call_phone2);
		assertEquals("tel:02222000002", shadowOf(partner).getNextStartedActivity().getDataString());
	}

	@Test
	public void partnerPincodeUnderSixDigitsOrWithNoPartner() throws Exception {
		CustomerCareActivity care = customerCare();
		click(care, R.id.btnServicePartner);
		ServicesPartnerLocator locator = follow(care, ServicesPartnerLocator.class);
		// Five digits are refused at once with a toast, before any screen starts.
		setText(locator, R.id.services_pincode, "40002");
		click(locator, R.id.btn_services_locator);
		waitForToast("Please enter 6 digit pincode");
		assertNull(shadowOf(locator).getNextStartedActivity());

		setText(locator, R.id.services_pincode, "110001");
		click(locator, R.id.btn_services_locator);
		ServicesPartner_List partner = follow(locator, ServicesPartner_List.class);
		// With no partner, the address field carries the message and both dial buttons are
		// INVISIBLE, so they keep their space.
		waitUntil("the answer", () -> text(partner, R.id.address_partner).equals("No Record Found.."));
		assertEquals(View.INVISIBLE, partner.findViewById(R.id.call_mdn_number).getVisibility());
		assertEquals(View.INVISIBLE, partner.findViewById(R.id.call_phone1).getVisibility());
	}

	@Test
	public void dealerReportsWithNoDealerLoadedSendNothingAndOnesUnsentShowTheErrorPage() {
		CustomerCareTest.customer(SCN, "Asha Menon", "Active");
		// Local dealer data for RD1001 lets the report screens find the dealer by strID.
		new DBHelper(RuntimeEnvironment.getApplication()).addDealerData("RD1001", "Maharashtra", "Mumbai", "Shop 7, Churchgate", "400020");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept, the app is taken offline for this one launch, and the
		// network is given back right after, so only the dealer load misses it.
		NetworkInfo connected = network.getActiveNetworkInfo();
		CustomerCareTest.offline();
		RechargeReportSearchByPINActivity report = launch(RechargeReportSearchByPINActivity.class, extras("strID", "RD1001"));
		shadowOf(network).setActiveNetworkInfo(connected);
		click(report, R.id.btnMenuReport);
		// A report with no dealer loaded sends nothing and opens no screen, and the unknown RD9999
		// behaves the same way.
		assertNull(shadowOf(report).getNextStartedActivity());
		RechargeReportActivity unknown = launch(RechargeReportActivity.class, extras("strID", "RD9999"));
		click(unknown, R.id.btnMenuReport);
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// These three screens are launched while the server still answers, so only the report
		// sends and the city request fail once it becomes unreachable.
		report = launch(RechargeReportSearchByPINActivity.class, extras("strID", "RD1001"));
		RechargeReportActivity byCity = launch(RechargeReportActivity.class, extras("strID", "RD1001"));
		RechargeLocatorActivity locator = launch(RechargeLocatorActivity.class, null);
		server.unreachable();
		click(report, R.id.btnMenuReport);
		// Expects the error page alongside the feedback form that the click also opens.
		CustomerCareTest.showsUnknownErrorBesides(report, CustFeedbackActivity.class);
		click(byCity, R.id.btnMenuReport);
		CustomerCareTest.showsUnknownErrorBesides(byCity, CustFeedbackActivity.class);
		// last: picking a state asks for its cities twice, so two error pages open
		click(locator, R.id.radioCity);
		select((Spinner) locator.findViewById(R.id.spinner1), "Maharashtra");
		CustomerCareTest.showsUnknownError(locator);
	}

	@Test
	public void locatorScreensShowTheErrorPageWhenTheAnswerIsNotSoap() {
		CustomerCareTest.customer(SCN, "Asha Menon", "Active");
		new DBHelper(RuntimeEnvironment.getApplication()).addDealerData("RD1001", "Maharashtra", "Mumbai", "Shop 7, Churchgate", "400020");
		// The locator and the two report screens load before the page replies begin, while the
		// dealer lists and partner screen launched after them get the HTML page on load.
		RechargeLocatorActivity locator = launch(RechargeLocatorActivity.class, null);
		Activity[] reports = { launch(RechargeReportSearchByPINActivity.class, extras("strID", "RD1001")),
				launch(RechargeReportActivity.class, extras("strID", "RD1001")) };
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		// The keys as used here are a pincode with true, or a city with false plus its State
		// extra.
		CustomerCareTest.showsUnknownError(launch(RechargeListActivity.class, extras("key", "400020|true")));
		CustomerCareTest.showsUnknownError(launch(RechargeListActivity.class, extras("key", "Mumbai|false", "State", "Maharashtra")));
		CustomerCareTest.showsUnknownError(launch(ServicesPartner_List.class, extras("Service_pincode", "400020")));
		for (Activity report : reports) {
			click(report, R.id.btnMenuReport);
			CustomerCareTest.showsUnknownErrorBesides(report, CustFeedbackActivity.class);
		}
		// last: picking a state asks for its cities twice, so two error pages open
		click(locator, R.id.radioCity);
		select((Spinner) locator.findViewById(R.id.spinner1), "Maharashtra");
		CustomerCareTest.showsUnknownError(locator);
	}
}
