package es.valrarex.posplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import es.valrarex.posplus.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers used by the POS screens. Amount formatters follow one order: normalise the input
 * to a dot-decimal string, round (formatAmount) or truncate it to the decimals set in POS_PREFS,
 * then apply the configured separators.
 */
public class MoneyFormat {

    /**
     * Keeps at most five fraction digits. The decimal symbol follows the default locale, so
     * callers must turn a comma back into a dot.
     */
    public static DecimalFormat decimalFormat=new DecimalFormat("#.#####");

    public static String formatDecimal(double d){
        // Some locales format with a comma, which Double.parseDouble rejects.
        String formato=decimalFormat.format(d).replace(",",".");
        double a=Double.parseDouble(formato);
        // Always five fraction digits, e.g. 1.5 becomes "1.50000".
        formato=String.format(Locale.US,"%.5f",a);
        return formato;
    }

    /**
     * Obtiene un string con caracteres aleatorios
     * @param numero de caracteres a generar
     * @return La cadena con caracteres aleatorios
     */
    public static String randomLetters(int numero){
        String resultado="";
        Random rand=new Random();
        int mayusculas=0;

        // Each character is upper or lower case with even odds; 65 and 97 are ASCII 'A' and 'a'.
        for (int i=0;i<numero;i++) {
            mayusculas=rand.nextInt(2);
            resultado+=(char)((mayusculas==1)?rand.nextInt(26)+65:rand.nextInt(26)+97);
        }

        return resultado;
    }

    /*
    Devuelve la parte decimal del String separada por comas y separa de 3 en tres la parte entera
     */
    public static String formatAmount(Context c,String amount) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        String result=formatFiveDecimals(amount);
        // Clamped to 0..5 because formatFiveDecimals never yields more than five fraction digits.
        int decimals=p.getInt("PREFNUMBDEC",2);
        if (decimals>5 || decimals<0)
            if (decimals>5)
                decimals=5;
            else
                decimals=0;
        // Rounds to the chosen decimals, e.g. "12.34567" with 2 decimals gives "12.35".
        result=String.format(Locale.US,"%."+decimals+"f",Double.parseDouble(result));
        // Indexes into R.array.separators. Index 2 keeps the default space; other entries read
        // "label--separator", and the text after "--" is used.
        int pos_sep_dec=p.getInt("KEYSETTSEPDEC",0);
        int pos_sep_thou=p.getInt("KEYSETTSEPTHO",2);
        String decimal_separator=" ",thousand_separator=" ";
        String[] separadores=c.getResources().getStringArray(R.array.separators);
        if (pos_sep_dec!=2)
            decimal_separator = separadores[pos_sep_dec].split("--")[1];
        if (pos_sep_thou!=2)
            thousand_separator = separadores[pos_sep_thou].split("--")[1];
        // For example, "1234567.89" with decimal "," and thousands "." gives "1.234.567,89".
        result=groupThousands(decimal_separator,thousand_separator,result);
        return result;
    }
    /*
    Devuelve el String truncado a los decimales de peso de las preferencias, con el separador
    decimal configurado y sin separador de miles
     */
    public static String formatQuantity(Context c,String amount) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        String result=formatFiveDecimals(amount);
        // Quantity decimals come from a separate weight preference, capped at 3.
        int decimals=p.getInt("PREFNUMBDECW",3);
        if (decimals>3 || decimals<0)
            if (decimals>3)
                decimals=3;
            else
                decimals=0;
        if (result.length()-result.indexOf(".")-decimals>0)
            if (decimals==0)
                result=result.substring(0,result.indexOf("."));
            else
                result = result.substring(0, result.indexOf(".") + decimals + 1);
        int pos_sep_dec=p.getInt("KEYSETTSEPDEC",0);
        String decimal_separator=" ";
        String[] separadores=c.getResources().getStringArray(R.array.separators);
        if (pos_sep_dec!=2)
            decimal_separator = separadores[pos_sep_dec].split("--")[1];
        // The empty thousands separator leaves the integer digits ungrouped.
        result=groupThousands(decimal_separator,"",result);
        return result;
    }
    /*
    Devuelve la parte decimal del String separada por comas y separa de 3 en tres la parte entera
     */
    public static String formatQuantityWithSeparators(Context c,String amount) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        // Starts from three fraction digits, matching the cap of 3 for weight decimals.
        String result=formatThreeDecimals(amount);
        int decimals=p.getInt("PREFNUMBDECW",3);
        if (decimals>3 || decimals<0)
            if (decimals>3)
                decimals=3;
            else
                decimals=0;
        if (result.length()-result.indexOf(".")-decimals>0)
            if (decimals==0)
                result=result.substring(0,result.indexOf("."));
            else
                result = result.substring(0, result.indexOf(".") + decimals +1);
        int pos_sep_dec=p.getInt("KEYSETTSEPDEC",0);
        int pos_sep_thou=p.getInt("KEYSETTSEPTHO",2);
        String decimal_separator=" ",thousand_separator=" ";
        String[] separadores=c.getResources().getStringArray(R.array.separators);
        if (pos_sep_dec!=2)
            decimal_separator = separadores[pos_sep_dec].split("--")[1];
        if (pos_sep_thou!=2)
            thousand_separator = separadores[pos_sep_thou].split("--")[1];
        result=groupThousands(decimal_separator,thousand_separator,result);
        return result;
    }
    /*
     Devuelve la parte decimal del String truncada a los decimales especificados en preferencias
     */
    public static String truncateAmount(Context c,String amount) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        String result=formatFiveDecimals(amount);
        int decimals=p.getInt("PREFNUMBDEC",2);
        if (decimals>5 || decimals<0)
            if (decimals>5)
                decimals=5;
            else
                decimals=0;
        if (result.length()-result.indexOf(".")-decimals>0)
            if (decimals==0)
                result=result.substring(0,result.indexOf("."));
            else
                result = result.substring(0, result.indexOf(".") + decimals + 1);
        // The dot decimal and absent grouping are kept, so Double.parseDouble can read the result
        // back.
        return result;
    }
    /*
    Devuelve la parte decimal del String truncada a los decimales especificados en preferencias
     */
    public static String formatAmountTruncated(Context c,String amount) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        String result=formatFiveDecimals(amount);
        int decimals=p.getInt("PREFNUMBDEC",2);
        if (decimals>5 || decimals<0)
            if (decimals>5)
                decimals=5;
            else
                decimals=0;
        if (result.length()-result.indexOf(".")-decimals>0)
            if (decimals==0)
                result=result.substring(0,result.indexOf("."));
            else
                result = result.substring(0, result.indexOf(".") + decimals + 1);
        int pos_sep_dec=p.getInt("KEYSETTSEPDEC",0);
        int pos_sep_thou=p.getInt("KEYSETTSEPTHO",2);
        String decimal_separator=" ",thousand_separator=" ";
        String[] separadores=c.getResources().getStringArray(R.array.separators);
        if (pos_sep_dec!=2)
            decimal_separator = separadores[pos_sep_dec].split("--")[1];
        if (pos_sep_thou!=2)
            thousand_separator = separadores[pos_sep_thou].split("--")[1];
        result=groupThousands(decimal_separator,thousand_separator,result);
        return result;
    }
    /*
    Devuelve la parte decimal del String truncada a los decimales especificados en preferencias
     */
    public static String truncateToPrefDecimals(Context c,String amount) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        String result=formatFiveDecimals(amount);
        int decimals=p.getInt("PREFNUMBDEC",2);
        if (decimals>5 || decimals<0)
            if (decimals>5)
                decimals=5;
            else
                decimals=0;
        if (result.length()-result.indexOf(".")-decimals>0)
            if (decimals==0)
                result=result.substring(0,result.indexOf("."));
            else
                result = result.substring(0, result.indexOf(".") + decimals + 1);
        return result;
    }
    /*
    Devuelve el string con la parte decimal tras el separador decimal y la parte entera
     separada de 3 en 3 con el separador de miles
     */
    public static String groupThousands(String decimal_separator,String thousand_separator,String sa) {
        String decimales="";
        String parte_entera;
        if (sa.contains("."))
            parte_entera=sa.substring( 0, sa.lastIndexOf("."));
        else
            parte_entera=sa;
        if (sa.contains("."))
            decimales=decimal_separator+sa.substring(sa.lastIndexOf(".")+1);
        String signo="";
        if (parte_entera.startsWith("-")) {
            signo="-";
            parte_entera=parte_entera.substring(1);
        }

        int num=(parte_entera.length()-1)/3;

        String result="";
        boolean primera=true;
        int pos=parte_entera.length()-1;
        for (int i=0;i<parte_entera.length();i++) {
            // i counts digits from the right. At i = 3, 6, ... the separator is placed between
            // this digit and the digits already built.
            if ((i%3==0)) {
                if (primera) {
                    result=result+parte_entera.charAt(pos-i);
                    primera=false;
                } else {
                    result=parte_entera.charAt(pos-i)+thousand_separator+result;
                }
            } else {
                result=parte_entera.charAt(pos-i)+result;
            }

        }
        result=signo+result+decimales;
        return result;
    }
    /*
        Añade ceros por la izquierda hasta que el string pasado como parámetro tenga num
        caracteres
         */
    public static String padLeftWithZeros(int num, String texto) {
        // Text already num characters or longer is returned unchanged.
        while (texto.length()<num) {
            texto="0"+texto;
        }
        return texto;
    }
    /*
    Devuelve el campo con comas escapadas
     */
    public static String escapeComma(String campo) {
        String a=campo.replace("'","'");
        return a.replace(",","\\,");
    }
    /*
       Desescapa comas en un texto. Si el campo es nulo devolvemos una cadena vacía
    */
    public static String unescapeComma(String campo) {
        // A null field gives an empty string instead of throwing.
        return campo!=null?campo.replace("\\,",","):"";
    }
    /*
    Escapa comas y \n
    */
    public static String encodeField(String campo) {
        // A null field throws NullPointerException here.
        String a=new String(campo);
        // Newlines are replaced first, then commas; decodeField undoes both. The round trip holds
        // only if the field contains neither "|||" nor "|;|".
        a=a.replace("\n","|||");
        a=a.replace(",","|;|");
        return a;
    }
    /*
       Desescapa comas y \n en un texto
    */
    public static String decodeField(String campo) {
        String a=new String(campo);
        a=a.replace("|||","\n");
        a=a.replace("|;|",",");
        return a;
    }
    /*
        Añade ceros por la derecha hasta que el string pasado como parámetro tenga
        16 caracteres
    */
    public static String padRightTo16(String texto) {
        // Text longer than 16 characters is returned unchanged.
        while (texto.length()<16) {
            texto+="0";
        }
        return texto;
    }
    /**
     * Recibe dos caracteres hex, los combina y devuelve la suma convertida a string de 2 digitos
     */
    public static String hexPairToString(String hexPair) {
        // Adds the two digit values, which range from 0 to 30, and zero-pads the sum, e.g. "3F"
        // gives 3+15=18, so "18".
        return String.format(Locale.US,"%02d",hexDigitValue(hexPair.charAt(0))+hexDigitValue(hexPair.charAt(1)));
    }
    /**
     * Devuelve el código decimal asociado a un digito hex
     * @param c el caracter hexadecimal
     * @return el digito decimal
     */
    public static int hexDigitValue(char c) {
        // Only upper-case A-F gets the letter mapping. getAndroidId upper-cases its result, so its
        // digits land in this branch.
        if (c>='A' && c<='F')
            return c+10-'A';
        else
            return c-'0';
    }
    /**
     * Recibe una ruta y devuelve el nombre del fichero
     */
    public static String getFileName(String rutaCompleta) {
        // With no "/", lastIndexOf returns -1 and the whole string is returned.
        return rutaCompleta.substring(rutaCompleta.lastIndexOf("/")+1);
    }
    /**
     * Recibe una ruta y devuelve el nombre del fichero sin la extensión
     */
    public static String getBaseName(String rutaCompleta) {
        // Requires a "." after the last "/". Otherwise the end index comes before the start and
        // substring throws StringIndexOutOfBoundsException.
        return rutaCompleta.substring(rutaCompleta.lastIndexOf("/")+1,rutaCompleta.lastIndexOf("."));
    }
    /**
     * Devuelve la parte de una ruta sin el nombre del fichero
     */
    public static String getParentPath(String rutaCompleta) {
        // Keeps the trailing "/". With no "/", the result is "".
        return rutaCompleta.substring(0,rutaCompleta.lastIndexOf("/")+1);
    }
    /**
     * Genera un identificador de dispositivo a partir de su android_id
     * @param c el contexto activo
     * @return el identificador de dispositivo en mayúsculas
     */
    public static String getAndroidId(Context c) {
        return Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID).toUpperCase();
    }
    /**
     * Formatea un numero seguido, alineado a la derecha en 12 caracteres, de un código basado
     * en el android id del dispositivo y la fecha
     * @param c el contexto activo
     * @param num el número inicial
     * @return el string formateado
     */
    public static String formatWithDeviceId(Context c, int num) {
        String id=getAndroidId(c);
        int len =id.length();
        // Only the last two characters of the id are used, so the id must have at least two.
        String numero= hexPairToString(id.substring(len-2,len))+DateUtils.getTimestampShort();
        //Devolvemos el número formateado
        return String.format(Locale.US,"%d%12s",num,numero);
    }
    /**
     * Devuelve el símbolo de moneda configurado en preferencias
     * @param c el contexto asociado
     * @return el símbolo de moneda
     */
    public static String getCurrencySymbol(Context c) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        // Position 0 means the currency of the default locale. Other entries of
        // R.array.alt_currency are comma-separated, and the third field is the symbol.
        int posicion=p.getInt("KEYSETTCURSYMPOS",0);
        if (posicion!=0) {
            String[] monedas=c.getResources().getStringArray(R.array.alt_currency);
            //Cogemos el texto asociado a la posición
            return monedas[posicion].split(",")[2];
        } else {
            //Es la moneda por defecto del sistema Android
            return Currency.getInstance(Locale.getDefault()).getSymbol();
        }
    }
    /**
     * Formatea el importe según las preferencias y le añade la moneda delante o detrás
     * @param c el contexto asociado
     * @param valor el valor numérico
     * @return el importe formateado con la moneda
     */
    public static String formatWithCurrency(Context c,String valor) {
        SharedPreferences p=c.getSharedPreferences("POS_PREFS",Context.MODE_PRIVATE);
        // KEYSETTROF defaults to true, which puts the symbol after the amount.
        return p.getBoolean("KEYSETTROF",true)?formatAmount(c,valor)+ getCurrencySymbol(c):
                getCurrencySymbol(c)+formatAmount(c,valor);
    }
    /**
     * Convierte las comas en un valor decimal en puntos
     */
    public static String commaToDot(String cadena) {
        return cadena.replace(",",".");
    }
    /**
     * Separa un código de 21 caracteres en bloques de 7 con guiones
     * @param importe el código sin guiones
     * @return el código de la forma xxxxxxx-xxxxxxx-xxxxxxx, o cadena vacía si no es válido
     */
    public static String formatWithDashes(String importe) {
        String res="";
        // Null, empty or any length other than 21 yields "" rather than an exception.
        if (importe==null || importe.isEmpty()) return res;
        //El número tiene que ser de exactamente 21 caracteres
        if (importe.length()!=21) return res;
        int bloque=1;
        for (int i = 0;i<importe.length();i++) {
            res+=importe.charAt(i);
            // Adds a dash after indices 6 and 13. The second check keeps a dash from following
            // index 20.
            if (i == 7*bloque-1 && i!=importe.length()-1) {
                res += "-";
                bloque++;
            }
        }
        return res;
    }
    /**
     * Formatea la longitud del periodo y la devuelve formateada
     * @param c el contexto activo
     * @param dias el número total de días del periodo
     * @return el periodo formateado
     */
    public static String formatDuration(Context c, int dias) {
        String periodo = "";
        // Years are whole 365-day blocks, ignoring leap days. For example, 400 gives "1 year 35
        // days", 0 gives "", and 365 keeps a trailing space.
        int anios = dias/365;
        //Anyadimos los años si el número es mayor o igual a 365
        if (anios>0) {
            periodo+=anios==1?""+anios+" "+c.getString(R.string.text_year)+" ":
                    ""+anios+" "+c.getString(R.string.text_years)+" ";
        }
        //Cogemos el número de días restante
        dias=dias%365;
        if (dias>0) {
            periodo+=dias==1?""+dias+" "+c.getString(R.string.text_day):
                ""+dias+" "+c.getString(R.string.text_days);
        }
        return periodo;
    }
    public static String formatFiveDecimals(String valor) {
        // Null counts as zero, and a comma decimal is accepted. Text that cannot be parsed throws
        // NumberFormatException. The result is rounded to five digits, e.g. "2,5" gives "2.50000".
        valor=valor==null?"0.0":valor;
        return String.format(Locale.US,"%.5f",Double.parseDouble(valor.replace(",", ".")));
    }

    /**
     * Devuelve el MD5 de una cadena
     * @param cadena la cadena de la que queremos calcular el MD5
     * @return el MD5 en formato texto
     */
    public static String md5Hex(String cadena) {
        byte[] digest = null;
        // Uses the platform default charset, so the digest depends on it for non-ASCII text.
        byte[] buffer = cadena.getBytes();
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            digest = messageDigest.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            // An empty string means MD5 was not available.
            return "";
        }
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<digest.length;i++) {
            hexString.append(Integer.toHexString(0xFF & digest[i]));
        }
        return hexString.toString();
    }

    public static String formatThreeDecimals(String valor) {
        // Unlike formatFiveDecimals, a null value throws NullPointerException here.
        return String.format(Locale.US,"%.3f",Double.parseDouble(valor.replace(",",".")));
    }
}
