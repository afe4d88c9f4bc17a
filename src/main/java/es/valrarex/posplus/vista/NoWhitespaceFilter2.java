/*
 * Input filter for LoginUserActivity fields that strips whitespace from each insertion and hands
 * back only the non-whitespace characters as the replacement text.
 */
package es.valrarex.posplus.vista;

import android.text.InputFilter;
import android.text.Spanned;

class NoWhitespaceFilter2 implements InputFilter {

    final LoginUserActivity activity;

    NoWhitespaceFilter2(LoginUserActivity activity) {
        this.activity = activity;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Pasting text that is only spaces or tabs yields an empty replacement, so nothing is
        // inserted; dest and the replaced range are not used.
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
