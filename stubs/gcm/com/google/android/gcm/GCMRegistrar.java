/*
 * Stand-in for the GCM client library (Google Cloud Messaging, a push service, not rebuilt here): it keeps a registration id
 * for the app in its preferences so that the app's own registration with the operator goes out.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The recorded registration id, "" until register has been called. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/**
	 * Records an id at once here, while the real library asks the push service and delivers the id
	 * later.
	 */
	public static void register(Context context, String... senderIds) {
		String id = "stand-in-" + context.getPackageName() + "-" + String.join(",", senderIds);
		prefs(context).edit().putString(KEY_REG_ID, id).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
