/*
 * Drives the customer care pages end to end against the test server. It covers the troubleshooting
 * flow from the error list to the steps to a service request, the query and feedback forms, and
 * how pages react to a missing network, an unreachable server or an answer that is not SOAP.
 * Results are checked both on the device, through started intents and toasts, and where the server
 * stores them, through its sql helper and its record of calls. The helpers seed only the stores
 * these pages read and wait out the pages' background calls.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

/** The customer care hub, troubleshooting, queries and feedback. */
public class CustomerCareTest extends AppTestCase {

	/** The device registered and the customer's details cached, as HomeActivity leaves them. */
	static void customer(String scn, String name, String status) {
		PinDatabaseHelper pins = new PinDatabaseHelper(RuntimeEnvironment.getApplication());
		// The nickname is the name's first word, so the name must contain a space; with a one-word
		// name, indexOf gives -1 and substring throws.
		pins.addScnNickName(scn, name.substring(0, name.indexOf(' ')));
		pins.updatePin(scn, "12345678");
		// Unlike cacheCustomer, only the name and status are stored; the full customer record is
		// left out.
		new HomeDBHelper(RuntimeEnvironment.getApplication()).addCustomer(name, status);
	}

	static void waitVisible(final Activity page, final int id) {
		// A view that is not found throws here, and waitUntil turns that at once into a failure
		// rather than a timeout.
		waitUntil("a shown view", () -> page.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** The cursors' windows not yet closed (Robolectric tracks each one's CloseGuard until close). */
	static long openCursors() {
		// This is a running total for the whole run. Tests compare it before and after their own
		// reads, so leaks from earlier tests do not count.
		return ShadowCloseGuard.getErrors().stream().filter(t -> String.valueOf(t.getMessage()).contains("CursorWindow")).count();
	}

	/** Takes the device's network away. */
	static void offline() {
		// With no active network, the pages' checks get null and take their offline path.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Waits for the page to open the error page with "Unknown Error". */
	static void showsUnknownError(Activity page) {
		// Consumes the page's next started intent, so a page that starts any other page first
		// fails here.
		Intent next = nextStarted(page);
		assertEquals(page.getClass().getSimpleName(), ErrorPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Unknown Error", next.getStringExtra("error"));
	}

	/** Waits for the page that a submit opens and, in either order, the error page that its failed call opens. */
	static void showsUnknownErrorBesides(Activity page, Class<?> next) {
		Intent first = nextStarted(page);
		// Two cases. If the page starts the next page first, the error page must be the following
		// intent. If the error page comes first, the next page is checked after it.
		Intent error = first.getComponent().getClassName().equals(next.getName()) ? nextStarted(page) : first;
		assertEquals(page.getClass().getSimpleName(), ErrorPageActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("Unknown Error", error.getStringExtra("error"));
		// Only in the second case is the next page still waiting to be read.
		if (error == first) {
			assertEquals(next.getName(), nextStarted(page).getComponent().getClassName());
		}
	}

	/** Opens each page and waits for its "No internet connection"; none opens another page. */
	static void saysOffline(Class<?>[] pages, Bundle extras) {
		// The network stays off for the rest of the test.
		offline();
		Created created = new Created();
		// Registered before any page is built, so that every page's creation is recorded.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(created);
		for (Class<?> page : pages) {
			// Resetting means a toast left by the previous page cannot satisfy this page's wait.
			ShadowToast.reset();
			Activity shown = Robolectric.buildActivity(page.asSubclass(Activity.class),
					new Intent(RuntimeEnvironment.getApplication(), page).putExtras(extras)).setup().get();
			// A page whose onCreate never reaches Activity.onCreate gets no created callback and
			// fails here.
			assertTrue(page.getSimpleName() + " calls Activity.onCreate", created.pages.contains(shown));
			waitForToast("No internet connection");
			// The offline path may only toast; it must not open any page.
			assertNull(page.getSimpleName(), shadowOf(shown).getNextStartedActivity());
		}
	}

	/** The pages whose onCreate called Activity.onCreate, without which a device refuses to start them. */
	static class Created implements Application.ActivityLifecycleCallbacks {
		/**
		 * Filled by the application each time a page is created while this callback is registered.
		 */
		final List<Activity> pages = new ArrayList<Activity>();

		public void onActivityCreated(Activity page, Bundle state) {
			pages.add(page);
		}

		public void onActivityStarted(Activity page) {}

		public void onActivityResumed(Activity page) {}

		public void onActivityPaused(Activity page) {}

		public void onActivityStopped(Activity page) {}

		public void onActivitySaveInstanceState(Activity page, Bundle state) {}

		public void onActivityDestroyed(Activity page) {}
	}

	/** The customer's last request, as the back office sees it. */
	Map<String, String> lastRequest(String scn) throws Exception {
		// Newest row first by id, so get(0) is the latest request for that SCN.
		return server.sql("SELECT sub_type, free_text FROM service_request WHERE scn = ? ORDER BY id DESC", scn).get(0);
	}

	@Test
	public void troubleshootingStepsEndInARequestWithTheTypedContact() throws Exception {
		HomeActivity home = home(SCN);
		click(home, R.id.ImgBtnTroubleshoot);
		CustomerCareActivity care = follow(home, CustomerCareActivity.class);
		click(care, R.id.btnTroubleshoot);
		TroubleshootActivity errors = follow(care, TroubleshootActivity.class);
		// Opening troubleshooting finishes the hub; only the partner locator keeps the hub under
		// it.
		assertTrue("pages with their own Back start the hub again", care.isFinishing());
		ListView errorList = (ListView) errors.findViewById(R.id.errorlistview);
		waitForRows(errorList, 3);
		// Row 1 is checked by name before it is tapped, so the rest of the flow follows that
		// error's steps.
		assertEquals("Error 101", errors.errorList.get(1));
		clickRow(errorList, 1);

		SelfHelpDetailsActivity steps = follow(errors, SelfHelpDetailsActivity.class);
		ListView stepList = (ListView) steps.findViewById(R.id.errorstepslv);
		waitForRows(stepList, 1);
		assertEquals("Step 1", rowText(stepList, 0, R.id.txtStepNumber));
		// Next replaces the shown step, so the list still has one row, now step 2.
		click(steps, R.id.imagebtnNxt);
		assertEquals("Step 2", rowText(stepList, 0, R.id.txtStepNumber));
		// The step's action text includes this subscriber's SCN.
		assertTrue(rowText(stepList, 0, R.id.txtAction).contains("smart card " + SCN + " inserted"));
		// Step 2 is the last one, so Next is hidden, and Unresolved is the way on.
		assertEquals(View.GONE, steps.findViewById(R.id.imagebtnNxt).getVisibility());
		click(steps, R.id.imagebtnUnResolved);

		CustomerMessageSelfHelp message = follow(steps, CustomerMessageSelfHelp.class);
		// The message text arrives after the page opens, so the test waits for it before
		// continuing.
		waitUntil("the request message", () -> text(message, R.id.txtmsg).contains("raise a service request"));
		click(message, R.id.btnContinue);
		TroubleshootDynamicActivity form = follow(message, TroubleshootDynamicActivity.class);
		waitVisible(form, R.id.btnSubmit1);
		// The form shows a label for each of the request type's actions, and the alternate number
		// comes already filled in.
		assertEquals("Contact Number", text(form, R.id.txtContactNO));
		assertEquals("9820000021", text(form, R.id.txtAlterDeatil));
		// SRDataHelper holds the "No Signal" actions in the order the form lays them out.
		assertEquals(Arrays.asList("Contact Number", "Alternate Number", "Comments"), new SRDataHelper(form).GetActions("No Signal"));
		setText(form, R.id.txtContactDeatil, "9820000001");
		setText(form, R.id.editTextComment, "No signal since the rain");
		click(form, R.id.btnSubmit1);

		// Submit leads back to the hub, and the toast confirms the registration.
		assertEquals(CustomerCareActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		waitForToast("has been registered");
		Map<String, String> request = lastRequest(SCN);
		assertEquals("No Signal", request.get("SUB_TYPE"));
		// Each action label is followed directly by its value, and the pairs are joined with "|".
		// "Contact Number" with "9820000001" gives the first pair, followed by the alternate
		// number and then the comment.
		assertEquals("Contact Number9820000001|Alternate Number9820000021|CommentsNo signal since the rain",
				request.get("FREE_TEXT"));
	}

	@Test
	public void anErrorWithNoRequestTypeOffersNoRequest() {
		customer(SCN, "Asha Menon", "Active");
		// Launched directly with an error code, with no error list before it.
		SelfHelpDetailsActivity steps = launch(SelfHelpDetailsActivity.class, extras("ErrorCode", "E-48"));
		ListView stepList = (ListView) steps.findViewById(R.id.errorstepslv);
		waitForRows(stepList, 1);
		click(steps, R.id.imagebtnNxt);
		assertEquals("Step 2", rowText(stepList, 0, R.id.txtStepNumber));
		// On the last step of an error with no request type, both Next and Unresolved are hidden,
		// so no request can be started.
		assertEquals(View.GONE, steps.findViewById(R.id.imagebtnNxt).getVisibility());
		assertEquals(View.GONE, steps.findViewById(R.id.imagebtnUnResolved).getVisibility());
		assertNull(shadowOf(steps).getNextStartedActivity());
	}

	@Test
	public void aContactNumberOfOtherThanTenDigitsSendsNothing() {
		customer(SCN, "Asha Menon", "Active");
		new SRDBHelper(RuntimeEnvironment.getApplication()).addSR("Test", "Test", "Test", "Test", "Test", "11");
		// All three request forms apply the same contact number check.
		Class<?>[] forms = { TroubleshootDynamicActivity.class, SelfHelpDynamicActivity.class, SelfHelpDynamicActivityMain.class };
		for (Class<?> page : forms) {
			Activity form = launch(page.asSubclass(Activity.class), extras("ErrorCode", "Error 101", "SubType", "No Signal"));
			waitVisible(form, R.id.btnSubmit1);
			// Empty, nine digits and eleven digits are each refused with the toast, and the form
			// opens nothing.
			for (String number : new String[] { "", "982000000", "98200000011" }) {
				setText(form, R.id.txtContactDeatil, number);
				// Reset before each click, so the toast from the previous number cannot satisfy
				// this wait.
				ShadowToast.reset();
				click(form, R.id.btnSubmit1);
				waitForToast("Please enter 10 digit Contact Telephone Number");
				assertNull(shadowOf(form).getNextStartedActivity());
			}
		}
		// Three forms times three numbers gives nine refused submits, and none of them reached the
		// server's CreateSR.
		assertTrue(server.calls("CreateSR").isEmpty());
	}

	@Test
	public void troubleshootingScreensShowTheErrorPageWhenTheServicesAreUnreachable() {
		customer(SCN, "Asha Menon", "Active");
		// Loaded while the server still answers, so only its later Next click meets the failure.
		SelfHelpDetailsActivity refresh = launch(SelfHelpDetailsActivity.class, extras("ErrorCode", "Error 200"));
		waitForRows((ListView) refresh.findViewById(R.id.errorstepslv), 1);
		// The query form is also opened before the failure, so only its submit meets it.
		SendQueryActivity query = launch(SendQueryActivity.class, null);
		server.unreachable();
		click(refresh, R.id.imagebtnNxt);
		showsUnknownError(refresh);
		// Each of these pages calls the server as it opens, so launching one now is enough to
		// reach the error page.
		Class<?>[] pages = { TroubleshootActivity.class, SelfHelpDetailsActivity.class, CustomerMessageSelfHelp.class,
				TroubleshootDynamicActivity.class };
		for (Class<?> page : pages) {
			showsUnknownError(launch(page.asSubclass(Activity.class), extras("ErrorCode", "Error 101")));
		}
		setText(query, R.id.txtQuerySub, "Bill");
		setText(query, R.id.editTextQueryDesc, "Charged twice in March");
		click(query, R.id.btnSubmit1);
		// Submitting the query both returns to the hub and, once its call fails, opens the error
		// page; the order of the two is not fixed.
		showsUnknownErrorBesides(query, CustomerCareActivity.class);
	}

	@Test
	public void troubleshootingScreensOpenedOfflineSaySo() {
		customer(SCN, "Asha Menon", "Active");
		// Both pages take an error code and check the network as they open.
		saysOffline(new Class<?>[] { SelfHelpDetailsActivity.class, TroubleshootDynamicActivity.class }, extras("ErrorCode", "Error 101"));
	}

	/** The three forms that end in a service request, each opened and drawn. */
	private Activity[] requestForms() {
		// Each form is drawn while the server still answers, so a later failure affects only its
		// submit.
		Class<?>[] forms = { TroubleshootDynamicActivity.class, SelfHelpDynamicActivity.class, SelfHelpDynamicActivityMain.class };
		Activity[] shown = new Activity[forms.length];
		for (int i = 0; i < forms.length; i++) {
			shown[i] = launch(forms[i].asSubclass(Activity.class), extras("ErrorCode", "Error 101", "SubType", "No Signal"));
			waitVisible(shown[i], R.id.btnSubmit1);
		}
		return shown;
	}

	/** Submits each of requestForms() while the services fail: each opens its next page and the error page. */
	private static void submitFailing(Activity[] shown) {
		// next[i] is the page that forms[i] opens on submit: the troubleshooting form returns to
		// the hub, and the two self-help forms go on to their request pages.
		Class<?>[] next = { CustomerCareActivity.class, CreateSRRequest.class, CreateSRRequestMain.class };
		for (int i = 0; i < shown.length; i++) {
			// A ten-digit number passes the form's check, so the submit goes on to make its call.
			setText(shown[i], R.id.txtContactDeatil, "9820000001");
			click(shown[i], R.id.btnSubmit1);
			showsUnknownErrorBesides(shown[i], next[i]);
		}
	}

	@Test
	public void aRequestThatCannotBeSentShowsTheErrorPage() {
		customer(SCN, "Asha Menon", "Active");
		new SRDBHelper(RuntimeEnvironment.getApplication()).addSR("Test", "Test", "Test", "Test", "Test", "11");
		Activity[] shown = requestForms();
		// The server becomes unreachable only after the forms are drawn.
		server.unreachable();
		submitFailing(shown);
	}

	@Test
	public void troubleshootingScreensShowTheErrorPageWhenTheAnswerIsNotSoap() {
		customer(SCN, "Asha Menon", "Active");
		new SRDBHelper(RuntimeEnvironment.getApplication()).addSR("Test", "Test", "Test", "Test", "Test", "11");
		SelfHelpDetailsActivity refresh = launch(SelfHelpDetailsActivity.class, extras("ErrorCode", "Error 200"));
		waitForRows((ListView) refresh.findViewById(R.id.errorstepslv), 1);
		Activity[] shown = requestForms();
		SendQueryActivity query = launch(SendQueryActivity.class, null);
		// From here every call gets an HTML page instead of a SOAP answer, and each page must
		// react as it does to an unreachable server.
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		click(refresh, R.id.imagebtnNxt);
		showsUnknownError(refresh);
		for (Class<?> page : new Class<?>[] { TroubleshootActivity.class, SelfHelpDetailsActivity.class, CustomerMessageSelfHelp.class,
				TroubleshootDynamicActivity.class }) {
			showsUnknownError(launch(page.asSubclass(Activity.class), extras("ErrorCode", "Error 101")));
		}
		submitFailing(shown);
		setText(query, R.id.txtQuerySub, "Bill");
		setText(query, R.id.editTextQueryDesc, "Charged twice in March");
		click(query, R.id.btnSubmit1);
		showsUnknownErrorBesides(query, CustomerCareActivity.class);
	}

	@Test
	public void aQueryIsSentFromCustomerCare() throws Exception {
		customer(SCN, "Asha Menon", "Active");
		CustomerCareActivity care = launch(CustomerCareActivity.class, null);
		click(care, R.id.btnSendQuery);
		SendQueryActivity query = follow(care, SendQueryActivity.class);
		setText(query, R.id.txtQuerySub, "Bill");
		setText(query, R.id.editTextQueryDesc, "Charged twice in March");
		click(query, R.id.btnSubmit1);
		// follow builds the hub the way the system would, before the toast is checked.
		follow(query, CustomerCareActivity.class);
		waitForToast("Your query has been received");
		// Column names come back in upper case, as in the server's other queries here.
		Map<String, String> row = server.sql("SELECT scn, subject, description FROM customer_query").get(0);
		assertEquals(SCN, row.get("SCN"));
		assertEquals("Bill", row.get("SUBJECT"));
		assertEquals("Charged twice in March", row.get("DESCRIPTION"));
	}

	@Test
	public void theCustomersFeedbackFromTheErrorPageIsStored() throws Exception {
		customer(SCN, "Asha Menon", "Active");
		// The error page's feedback button, used by a customer, leads to the customer's form
		// rather than the non-customer's.
		ErrorPageActivity error = launch(ErrorPageActivity.class, extras("error", "Unknown Error"));
		click(error, R.id.btnFeedbackErr);
		CustFeedbackActivity feedback = follow(error, CustFeedbackActivity.class);
		assertEquals("Asha Menon", text(feedback, R.id.txtCname));
		setText(feedback, R.id.editTextQueryDescF, "The guide is slow");
		click(feedback, R.id.btnSubmitF);
		// Here only the started intent is checked; the hub itself is not built.
		assertEquals(CustomerCareActivity.class.getName(), nextStarted(feedback).getComponent().getClassName());
		waitForToast("Thank you for your feedback");
		Map<String, String> row = server.sql("SELECT scn, text FROM feedback").get(0);
		assertEquals(SCN, row.get("SCN"));
		assertEquals("The guide is slow", row.get("TEXT"));
	}

	/** The troubleshooting steps' store counts its steps and closes each cursor it reads. */
	@Test
	public void theStepStoreCountsItsStepsAndClosesItsCursors() {
		// The store is used directly, with no page involved.
		SRDBHelper steps = new SRDBHelper(RuntimeEnvironment.getApplication());
		steps.addSR("S1", "Error 101", "No signal", "1", "Check the cable", "11");
		steps.addSR("S2", "Error 101", "No signal", "2", "Restart the box", "11");
		steps.AddServiceReqSteps("Technical", "No Signal", "Contact Number", "Text", "10");
		// getcount1 counts the two rows added by addSR; the request-type row from
		// AddServiceReqSteps is not included.
		assertEquals(2, steps.getcount1());
		// Taken after the writes, so only the reads below are measured.
		long open = openCursors();
		assertEquals(Arrays.asList("Contact Number"), steps.GetActions("No Signal"));
		assertEquals(Arrays.asList("Text"), steps.GetActions_Type("No Signal"));
		assertEquals(Arrays.asList("10"), steps.GetAction_Param("No Signal"));
		assertEquals(Arrays.asList("Error 101"), steps.getErrorCode());
		// Both steps stored for Error 101 with type "11" come back, in this order.
		assertEquals(Arrays.asList("Check the cable", "Restart the box"), steps.getSRSteps("Error 101", "11"));
		// An unchanged count means that each of the six reads closed its cursor.
		assertEquals(open, openCursors());
	}
}
