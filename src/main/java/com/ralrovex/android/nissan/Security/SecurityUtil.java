package com.ralrovex.android.nissan.Security;

import android.content.Context;
import android.provider.Settings;

import com.ralrovex.android.nissan.Utils;

/**
 * Helpers for deriving the database encryption key.
 */
public class SecurityUtil {

	private static final String TAG = "SecurityUtil";

	/*
	 * Derives the DB key from the base key and the device id; falls back to the base key on failure.
	 */
	public static String getDBEncryptionKey(Context aContext) {
		
		// This stays the result when hashing throws, so a failure yields the base key unchanged.
		String dbPassword = Utils._DATABASE_SECURITY_KEY;
		try {
			// The key depends on ANDROID_ID, so each device gets its own key. Changing either
			// input changes the key.
			dbPassword = SecurityHashGenerator.createHash(
					Utils._DATABASE_SECURITY_KEY, getDeviceId(aContext));
		} catch (SecurityHashGenerator.CannotPerformOperationException e) {
			e.getMessage();
		}

		new StringBuilder().append("PBKDF2 HASH CODE: ").append(dbPassword);
		return dbPassword;
	}

	/**
	 * Returns the device's ANDROID_ID.
	 */
	public static String getDeviceId(Context aContext) {
		String str = android.provider.Settings.Secure.getString(
				aContext.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		new StringBuilder().append("ANDROID_ID: ").append(str);
		return str;
	}
}
