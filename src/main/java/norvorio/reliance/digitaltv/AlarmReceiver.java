/*
 * Turns an alarm's broadcast into a long toast that shows the text carried under the "note" extra.
 */
package norvorio.reliance.digitaltv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows the reminder that EventActivity set, when its alarm goes off.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String note = intent.getStringExtra("note");
		// An alarm that carries no note shows nothing at all.
		if (note != null) {
			Toast.makeText(context, note, Toast.LENGTH_LONG).show();
		}
	}
}
