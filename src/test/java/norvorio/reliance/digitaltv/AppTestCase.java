/*
 * Base of the app's Robolectric tests. Each test starts a fresh OperatorServer and stops it
 * afterwards. The helpers seed the device's stores the way registration and the home page leave
 * them, launch pages through their full lifecycle, follow the intents pages start, and poll for
 * results. Pages call the server from background threads and post back to the main looper, so
 * every check that waits goes through waitUntil.
 */
package norvorio.reliance.digitaltv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import operator.OperatorServer;

/**
 * Runs the app under Robolectric against the operator's services stand-in, which each test gets
 * fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** Seeded subscribers (stubs/server/operator/data). */
	static final String SCN = "100000000001";
	static final String SUSPENDED_SCN = "100000000003";

	protected OperatorServer server;

	@Before
	public void startStandIn() throws Exception {
		server = OperatorServer.start();
		// The manifest targets SDK 22, so its permissions are granted at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_PHONE_STATE);
	}

	@After
	public void stopStandIn() {
		// JUnit runs this after failing tests too, so no server outlives its test.
		server.stop();
	}

	/** The device as RegVerificationActivity leaves it once the PIN is accepted. */
	protected void register(String scn, String nickname) {
		PinDatabaseHelper pins = new PinDatabaseHelper(RuntimeEnvironment.getApplication());
		// A non-empty SCN together with a non-empty PIN is what sends SplashActivity to the home
		// page. The PIN's value itself is never checked here.
		pins.addScnNickName(scn, nickname);
		pins.updatePin(scn, "12345678");
	}

	/** A registered device's home page, once it has stored the customer's name that the later pages show. */
	protected HomeActivity home(String scn) {
		register(scn, "Asha");
		// null extras give the home page a plain intent.
		HomeActivity home = launch(HomeActivity.class, null);
		// Until the home page has fetched and stored the customer, HomeDBHelper's name reads
		// "Guest".
		waitUntil("the customer's name", () -> !new HomeDBHelper(home).getCname().equals("Guest"));
		return home;
	}

	/** A registered device whose customer's details are cached, as HomeActivity leaves them. */
	protected void cacheCustomer(String scn, String nickname) throws Exception {
		register(scn, nickname);
		// The subscriber's seeded row, with column names in upper case. get(0) throws when the
		// server has no subscriber with that SCN.
		Map<String, String> s = server.sql("SELECT * FROM subscriber WHERE scn = ?", scn).get(0);
		// Two stores get the customer: HomeDBHelper holds the name and status, and
		// CustomerDatabaseHelper holds the full record.
		new HomeDBHelper(RuntimeEnvironment.getApplication()).addCustomer(s.get("NAME"), s.get("SERVICE_STATUS"));
		new CustomerDatabaseHelper(RuntimeEnvironment.getApplication()).addCustomer(s.get("NAME"), s.get("ACCOUNT_NUMBER"),
				s.get("ACTIVATION_DATE"), s.get("SERVICE_STATUS"), s.get("WARRANTY_STATUS"), s.get("RTN1"), s.get("ADDRESS1"),
				s.get("ADDRESS2"), s.get("EMAIL"), s.get("ACCOUNT_TYPE"), s.get("CITY"), s.get("PINCODE"), s.get("STATE"),
				s.get("CIRCLE_CODE"), s.get("RTN2"), s.get("SERVICE_ID"), s.get("ALTERNATE_NO"));
	}

	protected <T extends Activity> T launch(Class<T> page, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup runs create, start and resume, so the page is fully shown and has started any load
		// it does on creation.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	protected static Bundle extras(String... keysAndValues) {
		Bundle b = new Bundle();
		// Keys and values alternate: extras("ErrorCode", "E-48") holds one string under
		// "ErrorCode". An odd count runs past the array's end.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			b.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return b;
	}

	/** Lets the background work and the main looper run until the condition holds (at most 15 s). */
	protected static void waitUntil(String what, Callable<Boolean> condition) {
		// The deadline is 15000 ms from now.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling runs the tasks that background threads posted to the main thread, such as
				// runOnUiThread work, before each check.
				shadowOf(Looper.getMainLooper()).idle();
				Boolean ok = condition.call();
				// A null answer counts as not yet true.
				if (ok != null && ok) {
					return;
				}
				// Sleeping 20 ms between checks gives the background threads time to run.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition ends the wait at once, as a failure named after what
			// was awaited.
			throw new AssertionError(what, e);
		}
		// Reached only once the deadline has passed without the condition holding.
		fail("timed out waiting for " + what);
	}

	/** Waits for the page to start another and gives that one's intent. */
	protected static Intent nextStarted(final Activity from) {
		// A one-element array, so that the anonymous class can hand its intent back to the caller.
		final Intent[] next = new Intent[1];
		waitUntil("a page started by " + from.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns. Each call therefore sees
				// the next started page, and repeated nextStarted calls walk through them in
				// order.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits for the page to start another, and starts it as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = nextStarted(from);
		assertNotNull(next.getComponent());
		// Pages are compared by class name. On a mismatch, the message also lists the extras that
		// were sent.
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName() + " started"
					+ (next.getExtras() == null ? "" : " with " + next.getExtras()));
		}
		// The expected page is built from the very intent that was started, so it receives the
		// extras the page sent.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	protected static void waitForToast(final String text) {
		waitUntil("toast '" + text + "'", new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is checked, and a part of its text is enough.
				String shown = ShadowToast.getTextOfLatestToast();
				return shown != null && shown.contains(text);
			}
		});
	}

	protected static void waitForRows(final ListView list, final int atLeast) {
		waitUntil("rows in the list", new Callable<Boolean>() {
			public Boolean call() {
				// A list with no adapter yet counts as having no rows.
				return list.getAdapter() != null && list.getAdapter().getCount() >= atLeast;
			}
		});
	}

	protected static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	protected static void setText(Activity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	/** Types the text key by key, as a keyboard enters it: the field's input type drops what it does not take. */
	protected static void type(Activity page, int id, String text) {
		View field = page.findViewById(id);
		// The virtual keyboard's map turns each character into its key events, so the field's
		// input type can drop characters just as it does for a real keyboard.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	protected static void click(Activity page, int id) {
		View v = page.findViewById(id);
		assertNotNull("no view to click", v);
		v.performClick();
		// Idling after the click runs any work that the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a list's row once the list has it. */
	protected static void clickRow(ListView list, int position) {
		waitForRows(list, position + 1);
		// A fresh row view is built for the tap, and the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a list's row as its adapter draws it. */
	protected static String rowText(ListView list, int position, int id) {
		// A fresh row is built for each call, so the text comes from the adapter's data and not
		// from what is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
