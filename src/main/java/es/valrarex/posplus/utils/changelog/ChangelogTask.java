/*
 * Runs on a worker thread and posts the app's package name and version as a form-encoded POST
 * body. It reads the whole reply as JSON and turns each returned row into HTML: a version heading
 * followed by paragraphs in the device language. The text goes back to the handler as message
 * 30577 under the key DTEXT, where ChangelogNotifier turns it into a dialog. Any exception, and a
 * row count of zero, end the run without posting anything.
 */
package es.valrarex.posplus.utils.changelog;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChangelogTask implements Runnable {
    final Handler handler;
    final String query;
    final String version;

    ChangelogTask(String v, String q, Handler h) {
        this.version = v;
        this.query = q;
        this.handler = h;
    }

    public void run() {
        String changelogText = "";
        // An empty version, which VersionCheck passes when the package info could not be read,
        // skips the request entirely.
        if (!this.version.isEmpty()) {
            try {
                StringBuilder data = new StringBuilder();
                HttpURLConnection connection = (HttpURLConnection) new URL("https://www.vendor.example/app.php").openConnection();
                connection.setRequestProperty("User-Agent", "");
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setReadTimeout(20000);
                connection.setConnectTimeout(20000);

                // The URL plus query goes to VersionCheck.buildQuery, which keeps only the text
                // after the question mark. For example, packname=a.b&appver=1.2 becomes two
                // parameters, which are re-encoded as the POST body.
                Uri.Builder builder = VersionCheck.buildQuery(("https://www.vendor.example/app.php" + this.query).replace("?", "\\?"));

                // Conectando y leyendo la respuesta:
                String query = builder.build().getEncodedQuery();
                // The body must be written and its stream closed before getInputStream, which
                // completes the request and waits for the reply.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ( (line = reader.readLine()) != null ) data.append(line + "\n");
                // Paseando el resultado en formato JSON:
                JSONObject jsonData = new JSONObject(data.toString());
                // Obteniendo los datos:
                int resCount = Integer.parseInt(jsonData.get("ROWS_COUNT").toString());
                // ROWS_COUNT, not the array length, decides whether a message is sent: a count of
                // 0 posts nothing even when ROWS_ITEMS has entries. A missing key throws and ends
                // the run in the catch.
                JSONArray results = jsonData.getJSONArray("ROWS_ITEMS");
                if (resCount > 0) {
                    // Proceso el resultado:
                    // Obtengo el idioma del dispositivo
                    String lang = Locale.getDefault().getLanguage();
                    // Any language other than es or ca falls back to en. The code is then used as
                    // a tag name, so only the DETAIL elements tagged with that language are read.
                    if (!lang.equals("es") && !lang.equals("ca")) {
                        lang = "en";
                    }
                    for ( int g=0;g<results.length();g++ ) {
                        JSONObject result = results.getJSONObject(g);
                        // Rows are appended in array order, and each one starts with an h1 heading
                        // holding its VERSION value.
                        changelogText = changelogText + "<h1> VERSION: " + result.get("VERSION").toString() + "</h1>";
                        // Newlines become the ";.;" marker before Jsoup.parse and are turned back
                        // into <br> in each item below, so line breaks survive as HTML.
                        Iterator iterator = Jsoup.parse(result.get("DETAIL").toString().replace("\n", ";.;"), "UTF-8")
                                .body().getElementsByTag(lang).iterator();
                        while (iterator.hasNext()) {
                            Element li = (Element) iterator.next();
                            // Each matching element's text becomes one paragraph. text() drops
                            // inner markup, so the marker is what carries line breaks into the
                            // output.
                            changelogText = changelogText + "<p>" + (li.text().replace(";.;", "<br>")) + "</p><br>";
                        }
                    }

                    // obtainMessage ties the message to this handler, so sendMessage delivers it
                    // on the handler's thread rather than this worker.
                    Message message = handler.obtainMessage();
                    message.what = 30577;
                    Bundle data2 = new Bundle();
                    data2.putString("DTEXT", changelogText);
                    message.setData(data2);
                    handler.sendMessage(message);
                }
            } catch (Exception e) { }
        }
    }
}
