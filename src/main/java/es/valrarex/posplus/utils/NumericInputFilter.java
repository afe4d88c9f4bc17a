package es.valrarex.posplus.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericInputFilter implements InputFilter {
	
    Pattern pattern;
    
	public NumericInputFilter(int maxEnterDigits, 
    		int maxDecimalDigits) {
		
		// Up to maxEnterDigits digits, optionally a dot followed by up to
		// maxDecimalDigits digits; an empty text or a lone dot also match.
    	pattern=Pattern.compile("[0-9]{0," + maxEnterDigits + "}+((\\.[0-9]{0," 
        			+maxDecimalDigits + "})?)||(\\.)?");
    }

    
	@Override
    public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {

        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        Matcher matcher = pattern.matcher(result);

        if(!matcher.matches()) return "";

        return null;

    }
}
