/*
 * Click handler that opens the product web page in a browser, choosing the page from the device's
 * default language.
 */
package es.valrarex.posplus.vista;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Locale;

class OpenWebsiteClickListener implements View.OnClickListener {

    final MainActivity activity;

    OpenWebsiteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the language codes es and ca have their own pages; any other language, such as fr,
        // falls through to the English page.
        String language = Locale.getDefault().getLanguage();
        String prodUrl = "";
        if (language.equals("es")) {
            prodUrl = "https://www.company.example/services/es/pos_plus_-_software_android";
        } else if (language.equals("ca")) {
            prodUrl = "https://www.company.example/services/ca/pos_plus_-_software_android";
        } else {
            prodUrl = "https://www.company.example/services/en/pos_plus_-_software_android";
        }
        // ACTION_VIEW with an http URL goes to whatever app handles it; if no such app is
        // installed, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prodUrl)));
    }
}
