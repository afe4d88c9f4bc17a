/*
 * Builds directory and file paths under the external storage root: an ACME base with POS (data,
 * pdf, img) and GEN subtrees. It also deletes files inside those directories. The path getters
 * only build strings and do not create any directory.
 */
package es.valrarex.posplus.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
	
	/**
	 * This is the shared public pictures directory, outside the ACME tree.
	 */
	public static String getPicturesPath() {
		
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}
	
	
	/**
	 * Deletes entries one level deep only. Zip entries go from the base and POS directories, while
	 * every entry goes from the data and pdf directories. The ".ZIP" test upper-cases the full
	 * path, so a folder whose name contains ".zip" also matches. File.delete removes only empty
	 * directories, so subfolders that still hold files remain.
	 */
	public static void cleanupTempFiles(Context c) {
		
		String zipPath = getBaseDir(c);
		
		File f = new File(zipPath);
		
		File[] zipFiles = f.listFiles();
		
		// listFiles returns null when the path is missing or is not a directory, so the null check
		// is needed even after exists().
		if (f.exists() && zipFiles != null) {
			
			for (File g : zipFiles) {
				
				if (g.getAbsolutePath().toUpperCase().contains(".ZIP"))
					g.delete();
			}
		}
		
		String posDataPath = getPosDataDir(c);
		
		File fp1 = new File(posDataPath);
		
		if (fp1.exists()) {
			
			File[] dataFiles = fp1.listFiles();
			
			if (dataFiles != null) for (File g : dataFiles) {
				
				g.delete();
			}
		}
		
		String pdfPath = getPdfDir(c);
		
		File fp2 = new File(pdfPath);
		
		if (fp2.exists()) {
			
			File[] dataFiles = fp2.listFiles();
			
			if (dataFiles != null) for (File g : dataFiles) 
				g.delete();
		}
		
		String posPath = getPosDir(c);
		
		File fp3 = new File(posPath);
		
		if (fp3.exists()) {
			
			File[] dataFiles = fp3.listFiles();
			
			if (dataFiles != null) for (File g : dataFiles) {
				
				if (g.getAbsolutePath().toUpperCase().contains(".ZIP"))
					g.delete();
			}
		}
	}
	
	
	public static String getPdfDir(Context c) {

		return getExternalRoot(c) + File.separator + "ACME/POS" + File.separator + "pdf";
	}
	
	
	public static void deleteSalesInfo(Context c) {
		
		try {
			
			File f = new File(getSalesInfoPath(c));
			
			if (f.exists())
				f.delete();
		} 
		
		catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * Repeats the pdf step of cleanupTempFiles without touching the other directories.
	 */
	public static void clearPdfDir(Context c) {
		
		String pdfPath = getPdfDir(c);
		
		File fp2 = new File(pdfPath);
		
		if (fp2.exists()) {
			
			File[] dataFiles = fp2.listFiles();
			
			if (dataFiles != null) for (File g : dataFiles) 
				g.delete();
		}
	}

	
	public static String getPosDataDir(Context ctx) {

		return getExternalRoot(ctx) + File.separator + "ACME/POS" + File.separator + "data";
	}

	
	public static String getGenDir(Context ctx) {

		return getExternalRoot(ctx) + File.separator + "ACME/GEN";
	}

	
	public static String getWprintDataPath(Context ctx) {

		return getGenDir(ctx) + File.separator + "wprnt.data";
	}

	
	public static String getImgDir(Context ctx) {

		return getExternalRoot(ctx) + File.separator + "ACME/POS" + File.separator + "img";
	}
	
	
	public static String getBaseDir(Context ctx) {

		return getExternalRoot(ctx) + File.separator + "ACME";
	}

	
	public static String getPosDir(Context c) {
		
		return getExternalRoot(c) + File.separator + "ACME/POS";
	}
	
	
	public static String getSalesInfoPath(Context c) {

		return getGenDir(c) + File.separator + "sales.info";
	}

	
	/**
	 * ctx is not used here; the result is the shared external storage root.
	 */
	public static String getExternalRoot(Context ctx) {

		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}


	/**
	 * Runs the full temporary cleanup first, then deletes the entries in the img directory.
	 */
	public static void clearImages(Context c) {

		cleanupTempFiles(c);
		
		String imgPath = getImgDir(c);
		
		File f = new File(imgPath);
		
		if (f.exists()) {
			
			File[] files = f.listFiles();
			
			if (files != null) for (File g : files)
				g.delete();
		}
	}
}
