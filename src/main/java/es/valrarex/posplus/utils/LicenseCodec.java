/*
 * Reads fields out of a license certificate string and builds activation requests. splitChunks
 * cuts the certificate into 80-character chunks, decodeString turns one chunk into plain text, and
 * each getter takes a fixed chunk index and a fixed prefix length. A certificate with too few
 * chunks, or a decoded text that is too short, makes these getters throw an index exception.
 * sendActivationRequest builds a query string for an endpoint code and runs it in a
 * ServiceRequestTask on a new thread, passing the handler along.
 */
package es.valrarex.posplus.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class LicenseCodec {
	
	/**
	 * Moves the index back by shift and wraps it into the range 0 to 35. Java's % can give a
	 * negative result, so index 3 with shift 5 gives -2, which becomes 34.
	 */
	private static char shiftCharInUCABC(String upperCaseABC, String encodedABC, int index, int shift) {
		
		if ((index = (index - shift) % 36) < 0) 
			index = ((index + 36) % 36);
		
		return upperCaseABC.charAt(index);
	}

	
	/**
	 * Returns the first matching position. A character that is not found also gives 0, so it
	 * decodes exactly like the alphabet's first character.
	 */
	private static int indexOfChar(String ABC, char targetChar) {
		
		boolean characterFound = false;
		int foundIndex = 0;
			
    	for (int index = 0; characterFound == false && index < ABC.length(); index++) {
    		
			if (ABC.charAt(index) == targetChar) {
				
				characterFound = true;
				foundIndex = index;
			}
		}
    	
    	return foundIndex;
	}

	
	/**
	 * The checksum is the first 8 decoded characters of chunk 3.
	 */
	public static String getChecksum(String licenseCertificate) {
		
		ArrayList<String> l = splitChunks(licenseCertificate);
		
		return decodeString(l.get(3)).substring(0, 8);
	}

	
	/**
	 * Builds only the query part, starting with "?" and the package name, and appends the
	 * parameter values without URL encoding. An endpoint code that no case matches sends only
	 * apid. A code whose case needs map entries that are missing appends the text "null" for each
	 * of them.
	 */
	public static void sendActivationRequest(Context c, int activationEndpoint, Handler h, HashMap<String, String> parameters) {
		
		String url = "?apid=" + c.getPackageName();
		
		switch (activationEndpoint) {
		
		case 28673 :
				
			url += "&apse=apk";
			break;
		
		case 28674 :

			url += "&apse=pld";
			break;
		
		case 28675 :
			
			url += "&apse=ple";
			url += "&depl=" + (String) parameters.get("DEV_PAYLOAD");
			break;
		 		
		case 28677 :
				
			url += "&apse=adl";
			url += "&dema=" + (String) parameters.get("DEV_MAN");
			url += "&demo=" + (String) parameters.get("DEV_MOD");
			url += "&deid=" + (String) parameters.get("DEV_ID");
			url += "&deli=" + (String) parameters.get("DEV_LIC");
			break;
		 
		case 28678 :

			url += "&apse=ddl";
			url += "&dema=" + (String) parameters.get("DEV_MAN");
			url += "&demo=" + (String) parameters.get("DEV_MOD");
			url += "&deid=" + (String) parameters.get("DEV_ID");
			url += "&deli=" + (String) parameters.get("DEV_LIC");
			break;
		
		case 28679 :

			url += "&apse=tdl";
			url += "&dema=" + (String) parameters.get("DEV_MAN");
			url += "&demo=" + (String) parameters.get("DEV_MOD");
			url += "&deid=" + (String) parameters.get("DEV_ID");
			url += "&deli=" + (String) parameters.get("DEV_LIC");
			break;
		
		case 28676 :
			
			url += "&apse=reg";
			url += "&plpl=" + (String) parameters.get("APP_PAYLOAD");
			url += "&depl=" + (String) parameters.get("DEV_PAYLOAD");
			url += "&deva=" + (String) parameters.get("DEV_VALUE");
			url += "&deem=" + (String) parameters.get("USR_EMAIL");
			url += "&orid=" + (String) parameters.get("ORD_ID");
			url += "&orpm=" + (String) parameters.get("ORD_PM");
			url += "&ortk=" + (String) parameters.get("ORD_TOKEN");
			url += "&mkpl=" + (String) parameters.get("MKT_PLACE");
			url += "&orprid=" + (String) parameters.get("ORD_PRODID");
			break;
		}
		
		// The request starts right away on its own thread, so this method returns before any reply
		// arrives.
		Thread activationThread = new Thread(new ServiceRequestTask(url, h, activationEndpoint));
		activationThread.start();
	}

	
	/**
	 * The serial is the first 8 decoded characters of chunk 1.
	 */
	public static String getSerial(String licenseCertificate) {

		ArrayList<String> l = splitChunks(licenseCertificate);

		return decodeString(l.get(1)).substring(0, 8);
	}

	
	/**
	 * The identity is the first 16 decoded characters of chunk 4.
	 */
	public static String getIdentity(String licenseCertificate) {

		ArrayList<String> l = splitChunks(licenseCertificate);

		return decodeString(l.get(4)).substring(0, 16);
	}

	
	/**
	 * The license type is the first decoded character of chunk 2.
	 */
	public static String getLicenseType(String licenseCertificate) {

		ArrayList<String> l = splitChunks(licenseCertificate);

		return decodeString(l.get(2)).substring(0, 1);
	}

	
	/**
	 * Returns the text before the first 'D' in decoded chunk 5. If there is no 'D', indexOf gives
	 * -1 and substring throws.
	 */
	public static String getRemainingDays(String licenseCertificate) {

		ArrayList<String> l = splitChunks(licenseCertificate);

		String remainingDays = decodeString(l.get(5));

		return remainingDays.substring(0, remainingDays.indexOf("D"));
	}

	
	/**
	 * The key is the first 21 decoded characters of chunk 0.
	 */
	public static String getKey(String licenseCertificate) {

		ArrayList<String> l = splitChunks(licenseCertificate);

		return decodeString(l.get(0)).substring(0, 21);
	}

	
	/**
	 * Keeps the characters at positions 0, 2, 4 and so on, so "abcdef" becomes "ace".
	 */
	public static String takeEvenChars(String initialString) {

		String goodChars = "";

		for (int i = 0; i < initialString.length(); i++) {

			if (i % 2 == 0)
				goodChars += initialString.charAt(i);
		}

		return goodChars;
	}

	
	/**
	 * Adds each name=value pair found after the first '?' as a query parameter on an otherwise
	 * empty builder. Text with no '?' or a pair with no '=' throws ArrayIndexOutOfBoundsException,
	 * and a value that contains '=' is cut off at it.
	 */
	public static Uri.Builder buildQueryUri(String testStr) {
		
		Uri.Builder b = new Uri.Builder();
		
		String[] a = testStr.split("\\?");

		String[] params = a[1].split("&");
		
		for (String param : params)
			b.appendQueryParameter(param.split("=")[0], param.split("=")[1]);
		
		return b;
	}

	
	// Reverses the position-dependent substitution, then keeps every odd-position character.
	private static String decodeString(String targetString) {

		final String ABC		= "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		final String EncodedABC1 =	"VI07XU1LBJ5NDKTEG3PW24R6MQCS9AHZ8YFO";

		int currentIndex = 0;

		String translatedString = "";
		
		
		// The first character has no previous character, so it is translated with a shift of 0.
		currentIndex = LicenseCodec.indexOfChar(EncodedABC1, targetString.charAt(0));
		
		translatedString += shiftCharInUCABC(ABC, EncodedABC1, currentIndex, 0);
		
		
		for (int charIndex = 1; charIndex < targetString.length(); charIndex++) {
			
			currentIndex = LicenseCodec.indexOfChar(EncodedABC1, targetString.charAt(charIndex));
			
			// The shift for each later character is its position plus the alphabet index of the
			// previous raw input character; at position 2, with a previous character at alphabet
			// index 4, the shift is 6.
			translatedString += shiftCharInUCABC(ABC, EncodedABC1, currentIndex, charIndex + LicenseCodec.indexOfChar(ABC, targetString.charAt(charIndex - 1)));
		}

		
		String decodedString = "";
		int usefulCharCount = 0;
		
		for (int charIndex = 0; charIndex < translatedString.length(); charIndex++) {
			
			if (charIndex % 2 == 1) {
				
				// The output restarts after every 40 kept characters. An 80-character chunk yields
				// exactly 40 odd positions, so only the first kept character triggers a restart.
				if (usefulCharCount % 40 == 0)
					decodedString = "" + translatedString.charAt(charIndex);
				
				else 
					decodedString += translatedString.charAt(charIndex);
				
				usefulCharCount++;
			}
		}

		return decodedString;
	}
	

	// Splits the string into chunks of 80 characters.
	private static ArrayList<String> splitChunks(String encodedString) {
		
		ArrayList<String> chunks = new ArrayList<String>();

		String chunk = "";

		int xCount = 0;

		for (int charIndex = 0; charIndex < encodedString.length(); charIndex++) {
			
			// On the first character this adds the empty starting chunk, which is removed at the
			// end; 160 input characters produce "" and the first 80 here, then the last 80 below.
			if (xCount % 80 == 0) {
				
				chunks.add(chunk);
				
				chunk = "" + encodedString.charAt(charIndex);
			}
			
			else 
				chunk += encodedString.charAt(charIndex);
			
			xCount++;
		}
		
		// The final chunk is always added, even when it is shorter than 80. For empty input it is
		// the only entry, so the list comes back empty after the removal.
		chunks.add(chunk);

		chunks.remove(0);

		return chunks;
	}
}
