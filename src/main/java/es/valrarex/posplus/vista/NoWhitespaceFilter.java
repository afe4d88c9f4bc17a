/*
 * Input filter for LoginUserActivity fields that removes every whitespace character from the text
 * being inserted and returns what remains as the replacement.
 */
package es.valrarex.posplus.vista;

import android.text.InputFilter;
import android.text.Spanned;

class NoWhitespaceFilter implements InputFilter {

    final LoginUserActivity activity;

    NoWhitespaceFilter(LoginUserActivity activity) {
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // If every inserted character is whitespace the result is empty, so the insertion is
        // blocked entirely; dest, the replaced range and the activity field are not used.
        String filtered = "";
        for (int i = start; i < end; i++) {

            char currentChar = source.charAt(i);

            if (!Character.isWhitespace(currentChar)) {
                filtered += currentChar;
            }
        }
        return filtered;
    }

}
