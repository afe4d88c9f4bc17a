/*
 * Downloads one URL into a file on whichever thread runs it, and reports progress to a Handler
 * through integer message codes. On success the order is: 10011 once connected; 10012 with arg1 1
 * before any bytes arrive; 10012 with arg1 0 and the percentage in arg2 during the transfer; and
 * 10013 with arg1 0 at the end. A non-OK HTTP status ends with 10013 and arg1 101, and an
 * IOException ends with 10013 and arg1 100. Two-second pauses follow the connect message and
 * precede the final message.
 */
package es.valrarex.posplus.utils;

import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	
	final String url;
	final Handler handler;
	final String filePath;

	
	DownloadRunnable(String url, Handler handler, String filePath) {

		this.url = url;
		this.handler = handler;
		this.filePath = filePath;
	}

	
	@Override
	public void run() {

		try {

			URL url = new URL(this.url);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.connect();
			
			// This is sent before the response code is checked, so it does not mean the server
			// accepted the request.
			this.handler.sendEmptyMessage(10011);

			try { Thread.sleep(2000L); } catch (Exception e) { };

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

				Message responseMessage = this.handler.obtainMessage();
				responseMessage.what = 10013;
				responseMessage.arg1 = 101;
				
				this.handler.sendMessage(responseMessage);

				return;
			}

			// TAMAÑO DE ARCHIVO ORIGINAL EN BYTES
			int UEFileSizeBytes = connection.getContentLength();

			// arg1 1 marks the start of the transfer; progress messages carry arg1 0 instead.
			Message vehicle = this.handler.obtainMessage();
			vehicle.what = 10012;
			vehicle.arg1 = 1;
			
			this.handler.sendMessage(vehicle);

			InputStream inputStream = connection.getInputStream();

			FileOutputStream outputStream = new FileOutputStream(this.filePath);

			byte buffer[] = new byte[4096];
			long bytesReadSoFar = 0;
			int bytesRead = 0;
			int statusStep = 0;
			int lastStatusStep = 0;

			boolean doReport = true;

			while ((bytesRead = inputStream.read(buffer)) != -1) {

				bytesReadSoFar += bytesRead;
				outputStream.write(buffer, 0, bytesRead);
				
				// getContentLength gives -1 when the length is unknown, and then no percentage
				// messages are sent, only the start and end messages.
				if (UEFileSizeBytes > 0) {
								
					// The product is computed in long arithmetic; 2,048 bytes read out of 8,192
					// gives 25.
					statusStep = (int) ((bytesReadSoFar * 100) / UEFileSizeBytes);

					// doReport starts true, so the first block is always reported; after that a
					// report goes out only at 5 or more points past the last one, for example 3,
					// then 8 or higher.
					doReport = ((doReport == true) || (statusStep >= (lastStatusStep + 5)));
								
					if (doReport) {
									
						vehicle = this.handler.obtainMessage();
						vehicle.what = 10012;
						vehicle.arg1 = 0;
						vehicle.arg2 = statusStep;
						
						this.handler.sendMessage(vehicle);
						
						lastStatusStep = statusStep;
						doReport = false;
					}
				}
			}

			outputStream.close();
			inputStream.close();
			connection.disconnect();
			
			try { Thread.sleep(2000L); } catch (Exception e) { };
			
			vehicle = this.handler.obtainMessage();
			vehicle.what = 10013;
			vehicle.arg1 = 0;
			
			this.handler.sendMessage(vehicle);
		}
		
		catch (IOException e) {
			
			// This catches failures in connect, read and write alike, and reports each of them
			// with the single code 100.
			CommonUtils.logDebug("MENSAJE; " + e);

			Message responseMessage = this.handler.obtainMessage();				
			responseMessage.what = 10013;
			responseMessage.arg1 = 100;
			
			this.handler.sendMessage(responseMessage);

			return;
		}
	}
}
