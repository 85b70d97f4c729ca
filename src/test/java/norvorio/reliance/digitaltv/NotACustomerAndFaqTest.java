/*
 * Tests the screens for people who are not customers yet, reached from PhoneActivity's
 * not-a-customer button, and the FAQ reached either from there or from the home screen. Forms are
 * filled in and submitted through fill() and setText, and the results are checked in the toasts,
 * in the next started activity and in the rows and calls the fake server logged. The FAQ is driven
 * through its two spinners, category and category type, and pressing back returns to whichever
 * screen opened it. The shared failure walk opens every page while the services work, then breaks
 * them and expects each submit and category choice to reach the error page.
 */
package norvorio.reliance.digitaltv;

import static norvorio.reliance.digitaltv.CustomerCareTest.saysOffline;
import static norvorio.reliance.digitaltv.CustomerCareTest.showsUnknownError;
import static norvorio.reliance.digitaltv.CustomerCareTest.showsUnknownErrorBesides;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens for those who are not customers yet, and the FAQ. */
public class NotACustomerAndFaqTest extends AppTestCase {

	/**
	 * The not-a-customer page is opened the way a user reaches it, through the button on
	 * PhoneActivity.
	 */
	private NotACustActivity notACustomer() {
		PhoneActivity phone = launch(PhoneActivity.class, null);
		click(phone, R.id.btnNotCustomer);
		return follow(phone, NotACustActivity.class);
	}

	private static void choose(FaqActivity faq, int spinner, int position) {
		((Spinner) faq.findViewById(spinner)).setSelection(position);
	}

	private static void back(FaqActivity faq) {
		faq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void notACustomerGetsTheStatesAndCanGoBack() throws Exception {
		final NotACustActivity page = notACustomer();
		// The page stores the list of states locally as it loads, so the test polls the store
		// until all five are there.
		waitUntil("the states", () -> new DBHelper(page).GetStateList().size() == 5);
		assertEquals("Delhi", new DBHelper(page).GetStateList().get(0));
		click(page, R.id.btnBackToReg);
		// Back to registration starts PhoneActivity rather than just finishing the page.
		assertEquals(PhoneActivity.class.getName(), nextStarted(page).getComponent().getClassName());
	}

	@Test
	public void whyLoveUsListsTheFeatures() throws Exception {
		NotACustActivity page = notACustomer();
		click(page, R.id.ImgBtn_loveus);
		Y_U_Love_us love = follow(page, Y_U_Love_us.class);
		ListView list = (ListView) love.findViewById(R.id.lvRDTVFeatures);
		// The features list fills from the server, so the test waits for three rows.
		waitForRows(list, 3);
		assertEquals("HD channels", rowText(list, 0, R.id.txtHeading));
		assertEquals("Record and pause live TV with the HD DVR.", rowText(list, 1, R.id.txtDescription));
	}

	private RequestCallBackActivity callBackForm(String name, String email, String mobile, int state) {
		NotACustActivity page = notACustomer();
		click(page, R.id.ImgBtn_CallBack);
		RequestCallBackActivity form = follow(page, RequestCallBackActivity.class);
		fill(form, name, email, mobile, state);
		return form;
	}

	private static void fill(RequestCallBackActivity form, String name, String email, String mobile, int state) {
		// Setting all fields and only then the spinner means every submit is made with a complete
		// set of values.
		setText(form, R.id.txName, name);
		setText(form, R.id.txtNonCustEmail, email);
		setText(form, R.id.txtMobNo, mobile);
		((Spinner) form.findViewById(R.id.spinnerState)).setSelection(state);
		click(form, R.id.imgbtnSubmit);
	}

	@Test
	public void callBackRequestIsStored() throws Exception {
		RequestCallBackActivity form = callBackForm("Kiran Rao", "kiran@example.com", "9876543210", 14);
		// The submit returns to the not-a-customer page at once and thanks the user in a toast
		// with the name and number given.
		assertEquals(NotACustActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		waitForToast("Thank you Kiran Rao, we will call you back on 9876543210.");
		List<Map<String, String>> rows = server.sql("SELECT name, mobile, email, state FROM callback_request");
		// The state is stored by name, taken from the spinner position chosen.
		assertEquals("{NAME=Kiran Rao, MOBILE=9876543210, EMAIL=kiran@example.com, STATE=Karnataka}", rows.get(0).toString());
	}

	@Test
	public void callBackFormIsCheckedInOrderAndNothingIsSent() throws Exception {
		// Each submit fails on the first invalid field in the order name, email, contact number,
		// state, and only then on the email's format.
		RequestCallBackActivity form = callBackForm("", "", "", 0);
		waitForToast("Please Enter your Name.");
		fill(form, "Kiran", "", "", 0);
		waitForToast("Please Enter your Email ID.");
		// A nine-digit number is refused even though the email format is still unchecked.
		fill(form, "Kiran", "kiran@example", "987654321", 0);
		waitForToast("Please Enter your correct contact number.");
		fill(form, "Kiran", "kiran@example", "9876543210", 0);
		// Position 0 of the state spinner counts as no state chosen.
		waitForToast("Please Select your State.");
		fill(form, "Kiran", "kiran@example", "9876543210", 14);
		waitForToast("Please Enter correct Email ID.");
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		// No form passed, so no activity started and no call-back request reached the server.
		assertTrue(server.calls("InsertCalLBackData").isEmpty());
	}

	@Test
	public void feedbackIsSentAsNotACustomer() throws Exception {
		NotACustActivity page = notACustomer();
		click(page, R.id.btnFeedback);
		NotCustFeedbackActivity form = follow(page, NotCustFeedbackActivity.class);
		// A visitor is greeted as Guest since there is no customer name.
		assertEquals("Guest", text(form, R.id.txtCname));
		setText(form, R.id.editTextQueryDescF, "Please bring more sports channels");
		click(form, R.id.btnSubmitF);
		assertEquals(NotACustActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		waitForToast("Thank you for your feedback. Reference number");
		// Feedback from a visitor is stored under a fixed SCN and the nickname Not a customer.
		assertEquals("{SCN=123456789012, NICKNAME=Not a customer, TEXT=Please bring more sports channels}",
				server.sql("SELECT scn, nickname, text FROM feedback").get(0).toString());
	}

	@Test
	public void faqFromNotACustomerShowsQuestionsWithAnswers() throws Exception {
		NotACustActivity page = notACustomer();
		click(page, R.id.ImgBtnfaq1);
		final FaqActivity faq = follow(page, FaqActivity.class);
		ListView list = (ListView) faq.findViewById(R.id.faqListView);
		waitForRows(list, 2);
		// Questions are numbered in the list, starting from 1.
		assertEquals("1. How do I register the app?", rowText(list, 0, R.id.txtQuestion));
		// The answer text for a visitor carries the same fixed SCN that visitor feedback is stored
		// under.
		assertEquals("Enter your Smart Card Number 123456789012 and the PIN sent to your mobile.", rowText(list, 0, R.id.txtAnswer));
		assertEquals("Yes, each phone is registered with its own PIN.", rowText(list, 1, R.id.txtAnswer));

		choose(faq, R.id.ddlFaqCat, 1);
		// Picking another category reloads the list, so the test waits for its first question to
		// change.
		waitUntil("the questions on notifications", () -> rowText(list, 0, R.id.txtQuestion).equals("1. Why do I get no messages?"));
		assertEquals("Allow notifications for the app.", rowText(list, 0, R.id.txtAnswer));
		back(faq);
		// Back from a FAQ opened by a visitor returns to the not-a-customer page.
		assertEquals(NotACustActivity.class.getName(), nextStarted(faq).getComponent().getClassName());
	}

	@Test
	public void faqFromHomeAnswersWithTheCustomersScn() throws Exception {
		HomeActivity home = home(SCN);
		click(home, R.id.ImgBtn_faq);
		FaqActivity faq = follow(home, FaqActivity.class);
		assertEquals("Asha Menon", text(faq, R.id.txtCname));
		ListView list = (ListView) faq.findViewById(R.id.faqListView);
		waitForRows(list, 2);
		// Opened from home, the answers carry the customer's own SCN instead.
		assertEquals("Enter your Smart Card Number " + SCN + " and the PIN sent to your mobile.", rowText(list, 0, R.id.txtAnswer));
		choose(faq, R.id.ddlFaqCatType, 2);
		waitUntil("the HD questions", () -> rowText(list, 0, R.id.txtQuestion).equals("1. Why is the picture not HD?"));
		assertEquals(1, list.getAdapter().getCount());
		// The FAQ request sends the customer's SCN, which is where the answer text gets it from.
		assertEquals(SCN, server.calls("GetCategoryFAQsDetails").get(0).get("strSCN"));
		back(faq);
		// Here back returns to the home screen.
		assertEquals(HomeActivity.class.getName(), nextStarted(faq).getComponent().getClassName());
	}

	@Test
	public void faqCategoryTypeWithNoCategoriesShowsTheError() throws Exception {
		// Removing every category of this type leaves the type with nothing to list.
		server.sql("DELETE FROM faq_category WHERE category_type = 'HD DVR'");
		NotACustActivity page = notACustomer();
		click(page, R.id.ImgBtnfaq1);
		FaqActivity faq = follow(page, FaqActivity.class);
		waitForRows((ListView) faq.findViewById(R.id.faqListView), 2);
		choose(faq, R.id.ddlFaqCatType, 3);
		ErrorPageActivity error = follow(faq, ErrorPageActivity.class);
		// Choosing that type opens the error page, which names the type.
		assertEquals("No FAQ found for HD DVR", error.getIntent().getStringExtra("error"));
	}

	@Test
	public void faqStoreUpgradesToAnEmptyFaqTable() {
		FaqDBHelper faqs = new FaqDBHelper(RuntimeEnvironment.getApplication());
		faqs.addFAQ("1", "How do I recharge?", "Online.");
		// The upgrade leaves an empty FAQ table that still takes new rows.
		faqs.onUpgrade(faqs.getWritableDatabase(), 1, 2);
		assertTrue(faqs.getAllFaqs("1").isEmpty());
		faqs.addFAQ("1", "Can I pause my pack?", "Yes.");
		// A category's FAQs come back as one flat list, each question followed by its answer.
		assertEquals(Arrays.asList("Can I pause my pack?", "Yes."), faqs.getAllFaqs("1"));
	}

	@Test
	public void notACustomerOpenedOfflineSaysSo() {
		// Opening the page while offline must say so instead of trying the services.
		saysOffline(new Class<?>[] { NotACustActivity.class }, extras());
	}

	@Test
	public void pagesOpenedWhileTheServicesAreUnreachableShowTheErrorPage() {
		server.unreachable();
		showsUnknownError(launch(NotACustActivity.class, null));
		// The FAQ opened with Key set to true fails on its first load like the not-a-customer
		// page.
		showsUnknownError(launch(FaqActivity.class, extras("Key", "true")));
	}

	@Test
	public void feedbackAndQuestionsThatCannotBeLoadedShowTheErrorPage() {
		// An unreachable server opens no further pages before the forms are tried.
		formsAndQuestionsReachTheErrorPage(server::unreachable);
	}

	@Test
	public void pagesShowTheErrorPageWhenTheAnswerIsNotSoap() {
		// The HTML-answer variant also relaunches the FAQ and the features page, expecting each to
		// fail on load.
		formsAndQuestionsReachTheErrorPage(() -> server.answerWithPage("<html><body>Service Unavailable</body></html>"),
				FaqActivity.class, Y_U_Love_us.class);
	}

	/** With the services failing as given, the pages opened then, both forms' submits and a FAQ category reach the error page. */
	private void formsAndQuestionsReachTheErrorPage(Runnable failure, Class<?>... opened) {
		NotACustActivity page = notACustomer();
		click(page, R.id.ImgBtnfaq1);
		FaqActivity faq = follow(page, FaqActivity.class);
		waitForRows((ListView) faq.findViewById(R.id.faqListView), 2);
		// Both forms are opened while the services still work, so only their submits meet the
		// failure.
		NotCustFeedbackActivity form = launch(NotCustFeedbackActivity.class, extras("Key", "true"));
		RequestCallBackActivity callBack = launch(RequestCallBackActivity.class, null);
		// The failure is switched on only after every page the walk needs has loaded.
		failure.run();

		for (Class<?> shown : opened) {
			// Each listed page is opened again after the failure and must land on the error page.
			showsUnknownError(launch(shown.asSubclass(Activity.class), extras("Key", "true")));
		}
		setText(form, R.id.editTextQueryDescF, "Please bring more sports channels");
		click(form, R.id.btnSubmitF);
		// A failed feedback submit is expected to show the error page together with the
		// not-a-customer page.
		showsUnknownErrorBesides(form, NotACustActivity.class);
		fill(callBack, "Kiran Rao", "kiran@example.com", "9876543210", 14);
		// The call-back form is given fully valid values, so the error comes from the failed
		// request rather than from validation.
		showsUnknownErrorBesides(callBack, NotACustActivity.class);
		// last: a category asks for its questions twice, so two error pages open
		choose(faq, R.id.ddlFaqCat, 1);
		showsUnknownError(faq);
	}
}
