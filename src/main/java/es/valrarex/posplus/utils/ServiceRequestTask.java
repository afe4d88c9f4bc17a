/*
 * Runnable that POSTs a form body to a fixed HTTPS endpoint, parses the JSON reply and reports to
 * a Handler with the caller's what code. On success, arg1 is 1 and the data holds the STATUS and
 * RESPONSE values of the reply's MESSAGE object as MSG_STATUS and MSG_RESPON. On an I/O or JSON
 * error, arg1 is 0 and no data is set. It does network I/O, so it must run off the main thread;
 * the handler delivers the message on its own thread.
 */
package es.valrarex.posplus.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceRequestTask implements Runnable {

    /**
     * Query string appended to the endpoint address before the request body is built.
     */
    final String query;
    final Handler handler;
    final int what;

    ServiceRequestTask(String queryStr, Handler h, int w) {
        query = queryStr;
        handler = h;
        what = w;
    }

    @Override
    public void run(){
        try {
            StringBuilder sb = new StringBuilder();

            String target = "https://service.example/app/extra_service.php";

            URL url = new URL(target);

            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

            //add reuqest header
            urlConnection.setRequestProperty("User-Agent", "");
            urlConnection.setRequestMethod("POST");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Both timeouts are 2 * 60 * 1000 = 120000 ms, which is two minutes.
            urlConnection.setReadTimeout(2 * 60 * 1000);
            urlConnection.setConnectTimeout(2 * 60 * 1000);

            //send parameters post request
            String urlEncodedMsg = LicenseCodec.buildQueryUri((target + query).replace("?", "\\?")).build().getEncodedQuery();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(urlEncodedMsg);

            writer.flush();
            writer.close();
            os.close();

            // getOutputStream has already opened the connection, so this call has no further
            // effect; getInputStream then reads the reply.
            urlConnection.connect();

            InputStream in = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            // Retrieve response tag.
            JSONObject object = new JSONObject(sb.toString());
            // A reply without a MESSAGE object, or without STATUS or RESPONSE inside it, throws
            // JSONException and takes the arg1 = 0 path.
            JSONObject msg = object.getJSONObject("MESSAGE");

            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = 1;
            message.getData().putString("MSG_STATUS",
                    msg.get("STATUS").toString());
            message.getData().putString("MSG_RESPON",
                    msg.get("RESPONSE").toString());
            handler.sendMessage(message);
        }
        catch (IOException | JSONException e1) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }
}
