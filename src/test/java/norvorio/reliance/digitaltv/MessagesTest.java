/*
 * Drives the subscriber's message inbox end to end against the fake operator server and checks
 * both the screens and the requests and rows that server recorded. Each test reaches the inbox
 * through inbox(), which taps from the home screen through My Account to My Messages and waits for
 * the first row, then opens, reads or deletes messages. A title's colour stands for its read
 * state, white for unread and grey for read, and titleColour reads it from a freshly built row.
 * The failure tests switch the server to unreachable or to an HTML page only after the screens
 * have loaded, so that only the action under test fails.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The inbox (MyAccountActivity) and a message (MyMessages). */
public class MessagesTest extends AppTestCase {

	@Test
	public void inboxListsTheMessagesAndOpeningOneMarksItRead() throws Exception {
		MyAccountActivity inbox = inbox(SCN);
		ListView list = (ListView) inbox.findViewById(R.id.listViewMSG);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Asha Menon", text(inbox, R.id.txtCname));
		// The inbox request carries the nickname the subscriber was registered with, not the full
		// name shown in the header.
		assertEquals("Asha", server.calls("ReadMyMessages").get(0).get("strnickName"));
		// The title cell joins the message title and its time with a newline; the message screen
		// instead joins them with a space and ends with a newline.
		assertEquals("New channel\n08/03/2024 18:30", rowText(list, 0, R.id.txtMessageTitle));
		assertEquals(Color.WHITE, titleColour(list, 0));
		// Row 0 is unread and row 2 already read, so a colour swap after opening row 0 shows that
		// the read flag really changed.
		assertEquals(Color.GRAY, titleColour(list, 2));

		open(inbox, list, 0);
		MyMessages message = follow(inbox, MyMessages.class);
		ListView shown = (ListView) message.findViewById(R.id.MymsgListView);
		assertEquals("New channel 08/03/2024 18:30\n", rowText(shown, 0, R.id.txtMessageTitle));
		assertEquals("Channel 101 is now part of your base pack.", rowText(shown, 0, R.id.txtMessage));
		// The read update is sent in the background, so the test polls the server's call log
		// instead of checking it straight after the screen opens.
		waitUntil("the message marked read", () -> server.calls("UpdateReadMyStatus").size() == 1);
		assertEquals("1003", server.calls("UpdateReadMyStatus").get(0).get("strMessageID"));

		// Back from a message starts a new inbox rather than returning to the old one, so the test
		// follows the new activity and waits for its rows to reload.
		message.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MyAccountActivity again = follow(message, MyAccountActivity.class);
		ListView relisted = (ListView) again.findViewById(R.id.listViewMSG);
		waitForRows(relisted, 3);
		// After the reload the opened message is grey and the next one, still unread, stays white.
		assertEquals(Color.GRAY, titleColour(relisted, 0));
		assertEquals(Color.WHITE, titleColour(relisted, 1));
	}

	@Test
	public void deletingOneAndThenAllEmptiesTheInbox() throws Exception {
		MyAccountActivity inbox = inbox(SCN);
		open(inbox, (ListView) inbox.findViewById(R.id.listViewMSG), 1);
		MyMessages message = follow(inbox, MyMessages.class);
		click(message, R.id.btndeletemsg);
		waitForToast("Message deleted successfully.");
		// Deleting the row at position 1 removes message 1002, and the inbox that follows lists
		// the remaining two.
		assertEquals("1002", server.calls("UpdateDeleteStatus").get(0).get("strMessageID"));

		MyAccountActivity after = follow(message, MyAccountActivity.class);
		ListView list = (ListView) after.findViewById(R.id.listViewMSG);
		waitForRows(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Welcome\n01/03/2024 09:00", rowText(list, 1, R.id.txtMessageTitle));

		click(after, R.id.btndeleteall);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Delete-all asks first; nothing is removed until the positive button of the confirmation
		// dialog is pressed.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("All Messages deleted successfully.");
		// Once everything is deleted the adapter is dropped altogether rather than left with zero
		// rows, and the delete-all button is hidden.
		assertNull(list.getAdapter());
		assertEquals(View.INVISIBLE, after.findViewById(R.id.btndeleteall).getVisibility());
		// The server reports column names in upper case, so the COUNT alias n is read back as N.
		assertEquals("0", server.sql("SELECT COUNT(*) AS n FROM message WHERE scn = ? AND NOT is_deleted", SCN).get(0).get("N"));
	}

	@Test
	public void aSubscriberWithNoMessagesHasAnEmptyInbox() throws Exception {
		MyAccountActivity inbox = inbox("100000000002");
		ListView list = (ListView) inbox.findViewById(R.id.listViewMSG);
		// An empty inbox still has one row, a placeholder that says how many messages there are.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("You have 0 messages in your inbox.\n", rowText(list, 0, R.id.txtMessageTitle));
		assertEquals(View.INVISIBLE, inbox.findViewById(R.id.btndeleteall).getVisibility());
		open(inbox, list, 0);
		// Tapping the placeholder must open no message and send no read update.
		assertNull(shadowOf(inbox).getNextStartedActivity());
		assertTrue(server.calls("UpdateReadMyStatus").isEmpty());
	}

	@Test
	public void aSubscriberTheOperatorDoesNotKnowGetsItsErrorPage() throws Exception {
		// This smart card number is registered on the device but has no subscriber record on the
		// server, so the inbox request comes back with the operator's error text.
		register("100000000009", "Asha");
		MyAccountActivity inbox = myMessages(launch(CustomerHomeActivity.class, null));
		assertEquals("Invalid Smart Card Number 100000000009", nextStarted(inbox).getStringExtra("error"));
	}

	@Test
	public void aMessageWithOnlyItsReadFlagShowsItsTitle() throws Exception {
		MyAccountActivity inbox = inbox(SCN);
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("MESSAGETITLE", "Offer\n09/03/2024 08:00::YES");
		row.put("MESSAGE", "Rs 50 off this week.");
		ListView list = (ListView) inbox.findViewById(R.id.listViewMSG);
		// A hand-made row whose title carries only the read flag after the separator goes straight
		// into the adapter, so no server data is involved.
		list.setAdapter(new LazyAdapter_mymsg(inbox, new ArrayList<HashMap<String, String>>(Arrays.asList(row))));
		// The separator and flag are cut from the shown title, and the flag alone is enough to
		// colour the row as read.
		assertEquals("Offer\n09/03/2024 08:00", rowText(list, 0, R.id.txtMessageTitle));
		assertEquals(Color.GRAY, titleColour(list, 0));
	}

	@Test
	public void aMessageNotStoredAndADeleteThatFailsLeadToTheErrorPage() throws Exception {
		// A message id that is not in the local store sends the screen straight to the error page
		// before any request is made.
		MyMessages unknown = launch(MyMessages.class, extras("MSGID", "9999"));
		assertEquals(ErrorPageActivity.class.getName(), nextStarted(unknown).getComponent().getClassName());

		MyAccountActivity inbox = inbox(SCN);
		open(inbox, (ListView) inbox.findViewById(R.id.listViewMSG), 1);
		MyMessages message = follow(inbox, MyMessages.class);
		// The services go down only after the message has loaded, so only the delete request
		// fails.
		server.unreachable();
		click(message, R.id.btndeletemsg);
		List<String> started = new ArrayList<String>();
		// Every poll takes the next started activity off the queue, so each one is recorded as
		// class:error text before the test checks for the error page.
		waitUntil("the error page", () -> {
			Intent next = shadowOf(message).getNextStartedActivity();
			if (next != null) {
				started.add(next.getComponent().getClassName() + ":" + next.getStringExtra("error"));
			}
			return started.contains(ErrorPageActivity.class.getName() + ":Unknown Error");
		});
		// A failed delete must not reopen the message screen, which would happen if the failure
		// were handled as a success.
		assertFalse(started.toString(), started.toString().contains(MyMessages.class.getName()));
	}

	@Test
	public void messageScreensShowTheErrorPageWhenTheAnswerIsNotSoap() throws Exception {
		MyAccountActivity inbox = inbox(SCN);
		// The server now answers every request with an HTML page instead of a SOAP envelope.
		server.answerWithPage("<html><body>Service Unavailable</body></html>");
		click(inbox, R.id.btndeleteall);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		CustomerCareTest.showsUnknownError(inbox);

		// Message 1003 is opened directly by id, which works because the inbox above stored it
		// locally.
		MyMessages message = launch(MyMessages.class, extras("MSGID", "1003"));
		click(message, R.id.btndeletemsg);
		CustomerCareTest.showsUnknownErrorBesides(message, MyAccountActivity.class);
		// A freshly launched inbox also fails, because its list request gets the same HTML answer.
		CustomerCareTest.showsUnknownError(launch(MyAccountActivity.class, null));
	}

	/** From the home screen, My Account, then My Messages, until the inbox is listed. */
	private MyAccountActivity inbox(String scn) {
		HomeActivity home = home(scn);
		click(home, R.id.ImgBtnMyAccount);
		MyAccountActivity inbox = myMessages(follow(home, CustomerHomeActivity.class));
		waitForRows((ListView) inbox.findViewById(R.id.listViewMSG), 1);
		return inbox;
	}

	private static MyAccountActivity myMessages(CustomerHomeActivity account) {
		ListView menu = (ListView) account.findViewById(R.id.mainListView);
		// Position 5 is checked by its label first, so a reordered menu fails here instead of
		// opening another screen.
		assertEquals("My Messages", menu.getAdapter().getItem(5));
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		return follow(account, MyAccountActivity.class);
	}

	private static void open(MyAccountActivity inbox, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Running the main looper's queue lets the work posted by the click, such as starting the
		// message screen, happen before the caller follows it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int titleColour(ListView list, int position) {
		// The row is built afresh from the adapter, so its colour can be read without the list
		// having laid out any rows.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txtMessageTitle)).getCurrentTextColor();
	}

	@Test
	public void updatingAStoredMessageLeavesTheOthers() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.addMyMessages("1", "Offer", "Half price", "01/12/2026");
		db.addMyMessages("2", "Bill", "Due soon", "02/12/2026");
		// Updating message 2 replaces its body and date but leaves message 1 unchanged.
		db.updateMyMessages("2", "Bill", "Paid", "03/12/2026");
		// GetMsgData gives back the title and the date joined by a space, then :: and the body.
		assertEquals("Offer 01/12/2026::Half price", db.GetMsgData("1"));
		assertEquals("Bill 03/12/2026::Paid", db.GetMsgData("2"));
	}
}
