/*
 * Stand-in for a device: the network printer (PRINTERTYPE 2) that PrinterClient connects to. It listens
 * on a local port of this machine and keeps every byte it receives.
 */
package es.valrarex.posplus.devices;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkPrinterStandIn implements Closeable {

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public NetworkPrinterStandIn() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "network-printer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Everything received so far, over all connections. */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                // connection closed or server stopped
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
