/*
 * Wraps a DownloadRunnable in a new Thread that is not started yet, so the caller must call
 * start(); the handler comes first here but second in the runnable's constructor.
 */
package es.valrarex.posplus.utils;

import android.os.Handler;

public class DownloadThreads {
	
	public static Thread newDownloadThread(Handler sourceHandler, String sourceUrl, String destFilePath) {
		
		return new Thread(new DownloadRunnable(sourceUrl, sourceHandler, destFilePath));
	}
}
