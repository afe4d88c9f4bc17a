/*
 * Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil, which no open
 * registry serves. Play services are not here; the access the app asks for is the framework's:
 * the accounts are readable when the app holds the GET_ACCOUNTS permission.
 */
package com.google.android.gms.auth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static Boolean requestGoogleAccountsAccess(Context context) throws GoogleAuthException, IOException {
		if (context == null)
			throw new GoogleAuthException("No context");
		return Boolean.valueOf(context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS)
				== PackageManager.PERMISSION_GRANTED);
	}
}
