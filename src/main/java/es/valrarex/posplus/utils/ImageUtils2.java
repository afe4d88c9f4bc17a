/*
 * Loads, re-encodes, resizes, converts and names image files and bitmaps. Resizing decodes a file
 * at full size, scales it with ImgTools to a target width and writes it back as PNG or JPEG
 * depending on the source path. The save methods flatten an image onto white and write a sibling
 * file with a new extension, while decodeScaledBitmap picks a sample size from the image bounds to
 * limit memory when showing large photos. I/O errors are printed or logged instead of thrown, so
 * resizeImageTo returns the destination path even when writing failed.
 */
package es.valrarex.posplus.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import es.valrarex.printerplus.printcom.models.util.ImgTools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils2 {

	public static Bitmap loadResourceBitmap(Context context, int resourceId) {
		 Resources resources = context.getResources();
		 return BitmapFactory.decodeResource(resources, resourceId);
	}
	
	/**
	 * Round-trips the bitmap through an encoded byte buffer so the result carries the loss of the
	 * chosen format and quality, e.g. JPEG at 50 gives a visibly degraded copy. Decoding is forced
	 * to unscaled ARGB_8888 at sample size 1 so only the encoding changes, not the dimensions or
	 * pixel format.
	 */
	public static Bitmap recompressBitmap(Bitmap bitmap,
			Bitmap.CompressFormat compressFormat, int quality) {
		ByteArrayOutputStream byteArrayOutStream =
			new ByteArrayOutputStream();
		bitmap.compress(compressFormat,
				quality, byteArrayOutStream);
		BitmapFactory.Options bitmapOptions =
			new BitmapFactory.Options();
		bitmapOptions.inScaled = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmapOptions.inDither = false;
		bitmapOptions.inScaled = false;
		bitmapOptions.inSampleSize = 1;
		bitmapOptions.inPreferQualityOverSpeed = true;
		byte[] byteArray = byteArrayOutStream.toByteArray();
		return BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length, bitmapOptions);
	}

	/**
	 * Overwrites the source file in place by passing it as both input and destination.
	 */
	public static String resizeImage(Context cxt, final String filePath,
			int targetWidth) {
		String newPath = resizeImageTo(cxt, filePath, filePath, targetWidth);
		return newPath;
	}

	public static String resizeImageTo(Context cxt, final String filePath,
			String destFilePath, int targetWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// The whole file is decoded before the output stream is opened; this order matters when
		// the destination is the source, because opening the stream truncates the file.
		Bitmap pic = BitmapFactory.decodeFile(filePath, options);

		Bitmap resizedPic = ImgTools.getResizedBitmap(pic, targetWidth);

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(destFilePath);

			// The format follows the source path: any path containing ".png" in any case, e.g.
			// "photo.PNG", is written as PNG, anything else as JPEG, both at quality 100.
			if (filePath.toUpperCase().contains(".PNG"))
				resizedPic.compress(CompressFormat.PNG, 100, fOut);
			else
				resizedPic.compress(CompressFormat.JPEG, 100, fOut);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file even when compress throws.
			try {
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return destFilePath;
	}
	
	/**
	 * Uses the downsampled decode, so large photos are shown at reduced resolution rather than at
	 * full size.
	 */
	public static void showImage(ImageView imgView, String imageUri) {
		Bitmap bmptotal = decodeScaledBitmap(imageUri);
		imgView.setImageBitmap(bmptotal);
	}
	
    /**
     * Writes the image at path as a JPEG beside it, with the same base name and a ".jpg"
     * extension; if path does not exist nothing happens.
     */
    public static void saveAsJpeg(final String path)
    {
    	try
		{
			File file = new File(path);
			if (file.exists())
			{
				Bitmap bm = BitmapFactory.decodeFile(path);
				
		        // Drawing the source over a white-filled copy of the same size and config turns
		        // transparent areas white.
		        Bitmap bmNoAlpha = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());  
		        bmNoAlpha.eraseColor(Color.WHITE);
		        Canvas canvas = new Canvas(bmNoAlpha);
		        canvas.drawBitmap(bm, 0, 0, null);
		        // The source pixels are released once copied, so bm must not be used past this
		        // point.
		        bm.recycle();
		        
			    // The destination is plain concatenation of the two MoneyFormat results and the
			    // extension, with no separator inserted between them.
			    String destPath = MoneyFormat.getParentPath(path) + MoneyFormat.getBaseName(path) + ".jpg";
			    
	            FileOutputStream fos = new FileOutputStream(destPath);
	            BufferedOutputStream bos = new BufferedOutputStream(fos);
	            bmNoAlpha.compress(CompressFormat.JPEG, 100, bos);
	            bos.flush();
	            bos.close();
			}
		}
		catch (FileNotFoundException e)
		{
			CommonUtils.logDebug("No file found");
		}
		catch (IOException e)
		{
			CommonUtils.logDebug("File write exception");
		}    	
    }

    /**
     * Same flattening onto white as saveAsJpeg, so even PNG output loses its transparency; the
     * result is written beside the source with a ".png" extension.
     */
    public static void saveAsPng(final String path)
    {
    	try
		{
			File file = new File(path);
			if (file.exists())
			{
				Bitmap bm = BitmapFactory.decodeFile(path);
				
		        Bitmap bmNoAlpha = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());  
		        bmNoAlpha.eraseColor(Color.WHITE);
		        Canvas canvas = new Canvas(bmNoAlpha);
		        canvas.drawBitmap(bm, 0, 0, null);
		        bm.recycle();
		        
			    String destPath = MoneyFormat.getParentPath(path) + MoneyFormat.getBaseName(path) + ".png";
			    
	            FileOutputStream fos = new FileOutputStream(destPath);
	            BufferedOutputStream bos = new BufferedOutputStream(fos);
	            bmNoAlpha.compress(CompressFormat.PNG, 100, bos);
	            bos.flush();
	            bos.close();
			}
		}
		catch (FileNotFoundException e)
		{
			CommonUtils.logDebug("No file found");
		}
		catch (IOException e)
		{
			CommonUtils.logDebug("File write exception");
		}
    }
    
	/**
	 * Child names get a "JPEG_" or "PNG_" prefix before the timestamp.
	 */
	public static String buildPhotoFileName(String fileName) {
		return buildImageFileName(fileName, true);
	}
	
	/**
	 * Only the extension of fileName is used; the name itself is replaced by an 18-digit timestamp
	 * with millisecond precision, so two calls in the same millisecond yield the same name. For
	 * "a.png" with isChild true the result is "PNG_" + timestamp + ".png"; with isChild false the
	 * prefix is dropped.
	 */
	public static String buildImageFileName(String fileName, boolean isChild) {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date());
		
		String imageFileName;
		
		if (isChild) {
			if (!fileName.toUpperCase().contains(".PNG")) {
				imageFileName = "JPEG_" + timeStamp + ".jpg";
			} else {
				imageFileName = "PNG_" + timeStamp + ".png";
			}
		}
		else
		{
			if (!fileName.toUpperCase().contains(".PNG")) {
				imageFileName = timeStamp + ".jpg";
			} else {
				imageFileName = timeStamp + ".png";
			}
		}
		return imageFileName;
	}

	public static Bitmap decodeScaledBitmap(String fileName) {

//		Larger than 3000x2000:         Sample  4x
//		2000x1500 to 3000x2000:        Sample  3x
//		1000x1000 to 2000x1500:        Sample  2x
//		Less than 1000x1000:           Sample  1x

		Bitmap bitmap = null;

		if (new File(fileName).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
			// outHeight, which is cheap even for large files.
			BitmapFactory.decodeFile(fileName, options);
			// Example: a 2500x1400 image fails the first test but has outWidth > 2000, so it is
			// decoded with sample size 3, at about 833x466.
			if (options.outWidth > 3000 || options.outHeight > 2000) {
				options.inSampleSize = 4;
			} else if (options.outWidth > 2000 || options.outHeight > 1500) {
				options.inSampleSize = 3;
			} else if (options.outWidth > 1000 || options.outHeight > 1000) {
				options.inSampleSize = 2;
			} else {
				options.inSampleSize = 1;
			}
			// Switched back so the second decode returns real pixels at the chosen sample size.
			options.inJustDecodeBounds = false;
			
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}

		// Null when the file does not exist.
		return bitmap;
	}
}
