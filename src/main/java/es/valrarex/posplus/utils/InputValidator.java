/*
 * Static format checks on user-entered strings, each a full match against a regular expression.
 */
package es.valrarex.posplus.utils;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	/**
	 * Accepts ASCII letters, digits and underscore only; the empty string fails because + needs at
	 * least one character.
	 */
	public static boolean isAlphanumeric(String str) {
		Pattern pattern = Pattern.compile("[a-zA-Z_0-9]+");
		Matcher isAlfaNumeric = pattern.matcher(str);
		return isAlfaNumeric.matches();
	}

	public static boolean isEmail(String target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * A key is 21 letters or digits, either as three groups of 7 joined by hyphens or unbroken.
	 * Input is uppercased first, so "abc1234-def5678-ghi9012" passes.
	 */
	public static boolean isProductKey(String str) {
		Pattern pattern = Pattern.compile("[A-Z0-9]{7}\\-[A-Z0-9]{7}\\-[A-Z0-9]{7}");
		Pattern pattern2 = Pattern.compile("[A-Z0-9]{21}");
		Matcher isProductKey = pattern.matcher(str.toUpperCase());
		Matcher isProductKeyNoMidlines = pattern2.matcher(str.toUpperCase());

		if (isProductKey.matches() || isProductKeyNoMidlines.matches()) {
			return true;
		} else {
			return false;
		}
	}
}
