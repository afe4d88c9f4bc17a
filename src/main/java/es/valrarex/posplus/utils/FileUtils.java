/*
 * File helpers that delete paths and copy files, reporting failure through a boolean result or a
 * printed stack trace instead of throwing.
 */
package es.valrarex.posplus.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

	public static void deleteFile(File f) {

		deleteRecursively(f);
	}

	/**
	 * Copies in 512-byte blocks and overwrites any existing output file. It returns false on any
	 * exception, including a missing input file.
	 */
	public static boolean copyFile(String inputPath, String outputPath) {
		
		try {
			
			File outputFile = new File(outputPath);
			File inputFile = new File(inputPath);
			
			BufferedInputStream in  = new BufferedInputStream(
                    new FileInputStream(inputFile));
			
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(outputFile));
			
			byte[] buf = new byte[512];
			
			int len;
			
			while ((len = in.read(buf, 0, buf.length)) > 0) {
				
			    out.write(buf, 0, len);
			}
			
			out.flush();
			out.close();
			in.close();
			
			return true;
		} 
		
		catch (Exception e) {
			
			return false;
		}
	}

	/**
	 * Works depth-first, deleting the children before their directory, because File.delete removes
	 * a directory only when it is empty. A null or missing path is ignored.
	 */
	private static void deleteRecursively(File f) {

		if (f != null && f.exists()) {

			if ((f.isDirectory()) && (f.listFiles() != null) && (f.listFiles().length > 0)) {

				File[] listOfFiles = f.listFiles();

				for (File g : listOfFiles) {

					deleteRecursively(g);
				}

			}

			try {

				f.delete();
			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}
	}


	/**
	 * A true result means the file existed before the delete attempt; the result of delete()
	 * itself is not checked.
	 */
	public static boolean deleteNamedFile(String directory, String fileName) {

		File f = new File(directory, fileName);

		if (f.exists()) {

			f.delete();
			return true;
		}

		return false;
	}
}
