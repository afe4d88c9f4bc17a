/*
 * Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthException, which no open
 * registry serves: the failure of a request to the account service.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	public GoogleAuthException() {
		super();
	}

	public GoogleAuthException(String message) {
		super(message);
	}
}
