/*
 * Sender loop that runs on its own thread beside ConnectionThread. While the client is not stopped
 * it polls the connection's pending-file slot. When a path is set, it writes a one-line header of
 * name and size to the shared socket stream, followed by the raw file bytes. It also stops the
 * client when the socket reports that it is not connected, which ends both loops. Files go one at
 * a time, since the slot holds a single path.
 */
package es.valrarex.posplus.printer;

import java.io.File;
import java.io.FileInputStream;

class FileSenderTask implements Runnable {
    final PrinterClient.ConnectionThread connection;

    FileSenderTask(PrinterClient.ConnectionThread thread) {
        this.connection = thread;
    }

    @Override
    public void run() {
        while(!connection.owner.stopped) {
            try {
                if (!connection.owner.socket.isConnected()) {
                    connection.owner.connected = false;
                    connection.owner.stopped = true;
                }
            } catch (Exception ignored) {
            }

            if(this.connection.hasPendingFile) {
                String pendingFile = this.connection.pendingFile;
                if(pendingFile != null && pendingFile != "") {

                    try {
                        File file = new File(pendingFile);
                        // For a 1234-byte file named ticket.txt the header is
                        // "ticket.txt;;1234\n"; a file that does not exist gives length 0.
                        String fileinfo = file.getName() + ";;" + String.valueOf(file.length() + "\n");
                        this.connection.writer.write(fileinfo.getBytes());
                        this.connection.writer.flush();

                        try {
                            Thread.sleep(200L);
                        } catch (Exception ignored) {
                        }

                        byte[] buffer = new byte[1024];
                        FileInputStream stream = new FileInputStream(file);
                        try {
                            int read;
                            // Copies in chunks of up to 1024 bytes until read returns -1 at end of
                            // file.
                            while((read = stream.read(buffer, 0, 1024)) != -1) {
                                this.connection.writer.write(buffer, 0, read);
                            }
                        } finally {
                            stream.close();
                        }

                        this.connection.writer.flush();
                    } catch (Exception ignored) {

                    } finally {
                        // The flag is cleared once the whole file is sent, or once it fails, so
                        // a missing or unreadable file is not sent again on every pass.
                        this.connection.hasPendingFile = false;
                        this.connection.pendingFile = null;
                    }
                }
            }
        }

    }
}
