/*
 * TCP client that sends files to a printer at an address and port read from the POS_PREFS shared
 * preferences. connect starts a ConnectionThread, which opens the socket, starts a FileSenderTask
 * thread on it and then drains incoming lines until stopped. send hands a file path to that
 * thread, and disconnect stops both loops and closes the socket. The connected and stopped flags
 * are shared between the caller's thread and both worker threads, hence volatile.
 */
package es.valrarex.posplus.printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PrinterClient {

	Context context;
	Handler handler;
	
	ConnectionThread thread;
	
	volatile boolean connected;
	volatile boolean stopped;
	
	String address;
	int port;
	Socket socket;

	public PrinterClient(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		SharedPreferences prefs = context.getSharedPreferences("POS_PREFS", Context.MODE_PRIVATE);
		
		this.address = prefs.getString("PRNTADDRESS", "");
		// Port defaults to 3553; a stored value that is not a number makes parseInt throw out of
		// the constructor.
		this.port = Integer.parseInt(prefs.getString("PRNTPORT", "3553"));
		
		this.socket = null;
		this.stopped = false;
	}
	
	public void connect() {
		if(!this.connected) {
			try
			{
				this.thread = new ConnectionThread();
				this.thread.start();
				// connected becomes true as soon as the thread starts, before the socket opens;
				// the thread sets it false again if connecting fails.
				this.connected = true;
				this.stopped = false;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d("POS","Error connection client: " +  this.address + ":" + Integer.toString(this.port) + e.toString());
			}
		}
	}
	
	public void send(String file) {
		// Until the connection thread has assigned socket, the file is dropped and only logged.
		if(socket != null) {
			try
			{
				this.thread.queueFile(file);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d("POS", "Error client Sending: " + e.toString());
			}
		}
		else {
			Log.d("POS","SEND NULL\n");
		}
	}

	public boolean isConnected() {
		return this.connected;
	}
	
	public void disconnect() {
		if(socket != null && this.connected) {
			this.stopped = true;
			try {
				this.thread.interrupt();
				this.thread = null;
				socket.close();
			} catch (IOException e) {
				Log.d("POS","ERROR AL CERRAR\n");
				e.printStackTrace();
			}
		}
	}

	class ConnectionThread extends Thread {

		// Referencia al cliente propietario, usada por el hilo de envio
		final PrinterClient owner = PrinterClient.this;

		private BufferedReader reader;
		OutputStream writer;

		// Shared with FileSenderTask's thread, so each write must be seen there
		volatile String pendingFile;
		int counter = 0;
		volatile boolean hasPendingFile = false;
		
		private ConnectionThread () {}

		public void queueFile(String file) {
			// Only one path is held, so queueing again before the sender picks it up replaces the
			// earlier file.
			this.pendingFile = file;
			hasPendingFile = true;
		}

		@Override
		public void run() {
			try
			{
				// Inicializar socket TCP/IP
				PrinterClient.this.socket = new Socket();
				// Connecting waits at most 2000 ms before throwing, which lands in the catch
				// below.
				PrinterClient.this.socket.connect(new InetSocketAddress(InetAddress.getByName(PrinterClient.this.address), PrinterClient.this.port), 2000);
				reader =  new BufferedReader(new InputStreamReader(PrinterClient.this.socket.getInputStream()));
				writer = PrinterClient.this.socket.getOutputStream();
				PrinterClient.this.connected = true;

				// Hilo de envio de ficheros. Comparte socket con el hilo principal, y esta continuamente revisando
				// si hay un fichero pendiente de envio
				Thread sendHelper = new Thread(new FileSenderTask(this));
				sendHelper.start();

				while(!PrinterClient.this.stopped) {
					if(reader.ready())
						reader.readLine();
				}

				PrinterClient.this.connected = false;
				PrinterClient.this.stopped = false;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.d("POS","Error connection: " + e.toString());
				PrinterClient.this.connected = false;
			}
		}
	}
}
