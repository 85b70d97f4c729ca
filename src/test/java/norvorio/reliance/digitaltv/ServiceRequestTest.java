/*
 * Covers service requests raised from customer care and from Home, and the recent-cases list. Most
 * tests create a request and then read the server's service_request table to match what the form
 * sent. requestMessage walks customer care's Create SR button to the first request type and waits
 * for its message. submit fills the contact and comment fields, presses submit and waits for the
 * "has been registered" toast. Suspended accounts are expected to be routed to recharge with no
 * request sent. The failure tests launch each screen directly, with sub-type extras, under an
 * unreachable server, an HTML answer or no network.
 */
package norvorio.reliance.digitaltv;

import static norvorio.reliance.digitaltv.CustomerCareTest.customer;
import static norvorio.reliance.digitaltv.CustomerCareTest.openCursors;
import static norvorio.reliance.digitaltv.CustomerCareTest.saysOffline;
import static norvorio.reliance.digitaltv.CustomerCareTest.showsUnknownError;
import static norvorio.reliance.digitaltv.CustomerCareTest.waitVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Service requests from customer care and from Home, and the recent cases. */
public class ServiceRequestTest extends AppTestCase {

	/** Customer care's Create SR path up to the request's form. */
	CustomerMessgaeActivity requestMessage(String type) {
		// The type list must hold three entries, with the requested type first. Row 0 is clicked.
		CustomerCareActivity care = launch(CustomerCareActivity.class, null);
		click(care, R.id.btnCreateSR);
		CreateSRRequest types = follow(care, CreateSRRequest.class);
		ListView list = (ListView) types.findViewById(R.id.srrequestlist);
		waitForRows(list, 3);
		assertEquals(type, list.getAdapter().getItem(0));
		clickRow(list, 0);
		CustomerMessgaeActivity message = follow(types, CustomerMessgaeActivity.class);
		// The message text arrives asynchronously, so the test waits until it is non-empty.
		waitUntil("the request message", () -> text(message, R.id.txtmsg).length() > 0);
		return message;
	}

	/** Fills the form and submits it; gives the answer's message. */
	static String submit(Activity form, String contact, String comment) {
		// The submit button becomes visible only after the form is built, so the fields are filled
		// after that wait.
		waitVisible(form, R.id.btnSubmit1);
		setText(form, R.id.txtContactDeatil, contact);
		setText(form, R.id.editTextComment, comment);
		click(form, R.id.btnSubmit1);
		waitForToast("has been registered");
		// Returns the text of the latest toast, which the wait has just matched.
		return ShadowToast.getTextOfLatestToast();
	}

	String createRequest() {
		CustomerMessgaeActivity message = requestMessage("No Signal");
		click(message, R.id.btnContinue);
		SelfHelpDynamicActivity form = follow(message, SelfHelpDynamicActivity.class);
		// Submits contact 9820000001 and the comment "Picture freezes" for the No Signal type.
		return submit(form, "9820000001", "Picture freezes");
	}

	@Test
	public void aRequestIsCreatedFromCustomerCare() throws Exception {
		customer(SCN, "Asha Menon", "Active");
		String answer = createRequest();
		// Newest first, so row 0 is the request just created.
		Map<String, String> request = server.sql("SELECT id, sub_type, free_text FROM service_request WHERE scn = ? ORDER BY id DESC", SCN).get(0);
		// The toast must quote the new request's id.
		assertTrue(answer, answer.contains("request " + request.get("ID") + " has been"));
		assertEquals("No Signal", request.get("SUB_TYPE"));
		// The free text joins each label directly to its value and separates the pairs with '|'.
		// The alternate number is stored although the test never types one.
		assertEquals("Contact Number9820000001|Alternate Number9820000021|CommentsPicture freezes", request.get("FREE_TEXT"));
	}

	@Test
	public void recentCasesListTheRequestJustCreated() throws Exception {
		customer(SCN, "Asha Menon", "Active");
		createRequest();
		CustomerCareActivity care = launch(CustomerCareActivity.class, null);
		click(care, R.id.btnRecentCases);
		RecentCasesActivity cases = follow(care, RecentCasesActivity.class);
		ListView list = (ListView) cases.findViewById(R.id.RecentListView);
		// Two rows are expected: the new request and one the server already holds.
		waitForRows(list, 2);
		List<Map<String, String>> stored = server.sql("SELECT id FROM service_request WHERE scn = ? ORDER BY id DESC", SCN);
		// Row order must match the table's descending ids.
		assertEquals(stored.get(0).get("ID"), rowText(list, 0, R.id.txtSR_ID));
		assertTrue(rowText(list, 0, R.id.txtSearchmsgText).endsWith("|CommentsPicture freezes"));
		assertEquals(stored.get(1).get("ID"), rowText(list, 1, R.id.txtSR_ID));
	}

	@Test
	public void homesRequestForError200RefreshesTheProductsFirst() throws Exception {
		// Home's own request path runs through separate Main screens.
		HomeActivity home = home(SCN);
		click(home, R.id.ImgBtn_createSR);
		CreateSRRequestMain errors = follow(home, CreateSRRequestMain.class);
		ListView list = (ListView) errors.findViewById(R.id.srrequestlist);
		waitForRows(list, 3);
		assertEquals("Error 200", list.getAdapter().getItem(1));
		clickRow(list, 1);

		ProductRefreshActivityMain refresh = follow(errors, ProductRefreshActivityMain.class);
		// Choosing Error 200 first triggers exactly one ProductRefresh call for this subscriber,
		// before any form appears.
		waitUntil("the refresh", () -> server.calls("ProductRefresh").size() == 1);
		assertEquals(SCN, server.sql("SELECT scn FROM product_refresh").get(0).get("SCN"));
		click(refresh, R.id.btnContinue);
		CustomerMessgaeActivityMain message = follow(refresh, CustomerMessgaeActivityMain.class);
		waitUntil("the request message", () -> text(message, R.id.txtmsg).length() > 0);
		click(message, R.id.btnContinue);
		SelfHelpDynamicActivityMain form = follow(message, SelfHelpDynamicActivityMain.class);
		submit(form, "9820000001", "Channels still blank");

		Map<String, String> request = server.sql("SELECT sub_type, free_text FROM service_request WHERE scn = ? ORDER BY id DESC", SCN).get(0);
		// The request made after a refresh is stored with the Product Refresh sub-type.
		assertEquals("Product Refresh", request.get("SUB_TYPE"));
		assertTrue(request.get("FREE_TEXT").startsWith("Contact Number9820000001|"));
		// After submitting, the form returns to the error list it came from.
		assertEquals(CreateSRRequestMain.class.getName(), nextStarted(form).getComponent().getClassName());
	}

	@Test
	public void aSuspendedAccountIsSentToRecharge() {
		customer(SUSPENDED_SCN, "Meera Das", "Suspended");
		CustomerMessgaeActivity message = requestMessage("No Signal");
		// The message names the Suspended status. Continue then opens recharge and no CreateSR
		// call is made.
		assertTrue(text(message, R.id.txtmsg).contains("Suspended"));
		click(message, R.id.btnContinue);
		assertEquals(AccountRechargeActivity.class.getName(), nextStarted(message).getComponent().getClassName());
		assertTrue(server.calls("CreateSR").isEmpty());
	}

	/** The request steps' store, alone (no screen uses it yet): it keeps the steps and closes each cursor it reads. */
	@Test
	public void theRequestStepStoreKeepsItsStepsAndClosesItsCursors() {
		ServiceRequestDBHelper store = new ServiceRequestDBHelper(RuntimeEnvironment.getApplication());
		// Stores one step, with its error code and id "11", and one action for No Signal. Each
		// getter below reads back a single column.
		assertTrue(store.addSR("S1", "Error 101", "No signal", "1", "Check the cable", "11") > 0);
		store.AddServiceReqSteps("Technical", "No Signal", "Contact Number", "Text", "10");
		// Counted after the writes, so only the reads must leave no cursor open.
		long open = openCursors();
		assertEquals(Arrays.asList("Error 101"), store.getErrorCode());
		assertEquals(Arrays.asList("11"), store.getSRID());
		assertEquals(Arrays.asList("Check the cable"), store.getSRSteps("Error 101", "11"));
		assertEquals(Arrays.asList("Contact Number"), store.GetActions("No Signal"));
		assertEquals(Arrays.asList("Text"), store.GetActions_Type("No Signal"));
		assertEquals(Arrays.asList("10"), store.GetAction_Param("No Signal"));
		assertEquals(open, openCursors());
	}

	@Test
	public void requestScreensShowTheErrorPageWhenTheServicesAreUnreachable() {
		customer(SCN, "Asha Menon", "Active");
		// A stored step with id "11" is added before the pages launch.
		new SRDBHelper(RuntimeEnvironment.getApplication()).addSR("Test", "Test", "Test", "Test", "Test", "11");
		server.unreachable();
		Class<?>[] pages = { CreateSRRequest.class, CreateSRRequestMain.class, RecentCasesActivity.class,
				SelfHelpDynamicActivity.class, SelfHelpDynamicActivityMain.class };
		for (Class<?> page : pages) {
			// Each page is launched with a SubType extra, because several read it at start-up.
			showsUnknownError(launch(page.asSubclass(Activity.class), extras("SubType", "No Signal")));
		}
	}

	@Test
	public void requestScreensShowTheErrorPageWhenTheAnswerIsNotSoap() {
		customer(SCN, "Asha Menon", "Active");
		new SRDBHelper(RuntimeEnvironment.getApplication()).addSR("Test", "Test", "Test", "Test", "Test", "11");
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		Class<?>[] pages = { CreateSRRequest.class, CreateSRRequestMain.class, RecentCasesActivity.class,
				SelfHelpDynamicActivity.class, SelfHelpDynamicActivityMain.class, ProductRefreshActivityMain.class };
		for (Class<?> page : pages) {
			// Both extra keys are given, because different pages read different ones.
			showsUnknownError(launch(page.asSubclass(Activity.class), extras("SubType", "No Signal", "strSubType", "No Signal")));
		}
	}

	@Test
	public void requestScreensOpenedOfflineSaySo() {
		customer(SCN, "Asha Menon", "Active");
		// Each listed screen is opened with no network and must say it is offline.
		saysOffline(new Class<?>[] { CustomerMessgaeActivity.class, CustomerMessgaeActivityMain.class, ProductRefreshActivityMain.class,
				SelfHelpDynamicActivity.class, SelfHelpDynamicActivityMain.class }, extras("strSubType", "No Signal", "SubType", "No Signal"));
	}
}
