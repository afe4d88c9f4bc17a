/*
 * Builds file paths for PDF reports inside the directory given by StoragePaths.getPdfDir.
 * getTmpReportPath always returns the same fixed file name.
 */
package es.valrarex.posplus.utils;

import android.content.Context;

import java.io.File;

public class ReportPaths {
	
	public static String getTmpReportPath(Context c) {
		
		return getPdfDirectory(c) + File.separator + "tmp_report.pdf";
	}
	
	
	/**
	 * fileName is appended as given, so any path separators in it are kept.
	 */
	public static String getPdfPath(Context c, String fileName) {
		
		return getPdfDirectory(c) + File.separator + fileName;
	}
	
	
	public static String getPdfDirectory(Context c) {
		
		return StoragePaths.getPdfDir(c);
	}
}
