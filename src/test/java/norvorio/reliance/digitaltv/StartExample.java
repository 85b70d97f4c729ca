/*
 * Runs the app's launcher twice under Robolectric, before and after register is called with SCN,
 * and prints the screen each run ends on. A run builds the launcher activity and then the activity
 * it started. It idles the main looper for about two seconds, then walks that second activity's
 * view tree depth first and prints every visible non-empty text.
 */
package norvorio.reliance.digitaltv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app's launcher under Robolectric (the app's host here) against the operator's
 * services stand-in, first on a new device and then on one registered to a seeded subscriber, and
 * prints each screen reached with the texts it shows. Run it as the README says.
 */
public class StartExample extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("== A new device");
		run();
		register(SCN, "Asha");
		System.out.println("== A device registered to " + SCN);
		run();
	}

	private void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity page = start(launcher);
		// The screen printed is the one the launcher page starts, built from the intent that
		// nextStarted returns for it.
		Activity shown = start(nextStarted(page));
		// Let the screen's own calls to the services come back.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// 50 rounds of 40 ms give work off the main thread about two seconds to post back,
			// which idle() alone would not wait for.
			Thread.sleep(40);
		}
		System.out.println(page.getClass().getSimpleName() + " -> " + shown.getClass().getSimpleName() + ", which shows:");
		print(shown.getWindow().getDecorView());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static void print(View v) {
		// A hidden or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String t = ((TextView) v).getText().toString();
			// A text over 100 characters is cut, so a 250-character text prints its first 100
			// followed by "...".
			System.out.println("  " + (t.length() > 100 ? t.substring(0, 100) + "..." : t));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
