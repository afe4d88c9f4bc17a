/*
 * Stand-in for a host: the maker's web services, which cannot be reached from here. One small HTTPS server
 * on 127.0.0.1 (port 443, the port of the app's https addresses) with a self-signed key made for the run by
 * the JDK's keytool. It answers the three paths the app calls:
 *  - /app.php (changelog, POST packname, appver): the entries for the version asked, read from
 *    maker-changelog.txt beside this class, as {"ROWS_COUNT":n,"ROWS_ITEMS":[{"VERSION","DETAIL"}]} with one
 *    <lang>text</lang> part per entry;
 *  - /downloads/demo_posplus_{es,en,esca}.zip: the archives found in the folder it is given (404 otherwise);
 *  - /app/extra_service.php (licence service): always refuses, {"MESSAGE":{"STATUS":"403","RESPONSE":"0"}}.
 * Reaching it is a setting of the run: the JVM flag -Djdk.net.hosts.file=<maker-hosts beside this class> maps
 * the app's host names to 127.0.0.1, and trust() makes the https client of this JVM accept its key.
 */
package es.valrarex.posplus.devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MakerWebServices implements Closeable {

    static final String[] HOSTS = { "www.vendor.example", "www.pos-demo.example", "service.example" };

    private final HttpsServer server;
    private final File downloads;
    private final KeyStore keys;

    /** Starts the server on 127.0.0.1:port, serving the demo archives found in downloads. */
    public MakerWebServices(int port, File downloads) throws Exception {
        this.downloads = downloads;
        char[] pass = UUID.randomUUID().toString().toCharArray();
        File dir = Files.createTempDirectory("maker-web").toFile();
        File store = new File(dir, "keys.p12");
        StringBuilder san = new StringBuilder();
        for (String h : HOSTS) san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "maker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app.php", this::changelog);
        server.createContext("/downloads/", this::download);
        server.createContext("/app/extra_service.php", this::licence);
        server.start();
    }

    /** Makes the https client of this JVM trust this server's key (and only it). */
    public void trust() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("maker", keys.getCertificate("maker"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private void changelog(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String version = form.getOrDefault("appver", "");
        StringBuilder detail = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                MakerWebServices.class.getResourceAsStream("maker-changelog.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split("\\|", 3);   // version|language|text
                if (f.length == 3 && !line.startsWith("#") && f[0].equals(version)) {
                    detail.append('<').append(f[1]).append('>').append(f[2]).append("</").append(f[1]).append(">\n");
                }
            }
        }
        String rows = detail.length() == 0 ? ""
                : "{\"VERSION\":" + json(version) + ",\"DETAIL\":" + json(detail.toString()) + "}";
        reply(ex, 200, "{\"ROWS_COUNT\":" + (rows.isEmpty() ? 0 : 1) + ",\"ROWS_ITEMS\":[" + rows + "]}");
    }

    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/downloads/".length());
        File file = new File(downloads, name);
        if (!name.matches("demo_posplus_(es|en|esca)\\.zip") || !file.isFile()) {
            reply(ex, 404, "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private void licence(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        reply(ex, 200, "{\"MESSAGE\":{\"STATUS\":\"403\",\"RESPONSE\":\"0\"}}");
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
