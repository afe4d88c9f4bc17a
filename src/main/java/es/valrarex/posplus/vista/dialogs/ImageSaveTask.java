/*
 * Resizes an image with ImageUtils2 into filePath, then re-saves that file, choosing the save
 * routine by whether the upper-cased path contains ".PNG". As a Runnable it can run off the
 * calling thread. Any exception is printed and swallowed, so callers get no failure signal.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.ImageUtils2;

class ImageSaveTask implements Runnable {
	final EnterpriseEditActivity activity;
    final String fileName;
    final String filePath;
    
    ImageSaveTask(EnterpriseEditActivity theActivity, String theFileName,
			String theFilePath) {
        activity = theActivity;
        fileName = theFileName;
        filePath = theFilePath;
    }
	
	@Override
	public void run () {
        try {
            // Proceso del fichero resultante.
            ImageUtils2.resizeImageTo(activity, fileName, filePath, 380);
            // Guarda directamente el redimensionado en el path de trabajo.
			if (filePath.toUpperCase().contains(".PNG")) {
			    ImageUtils2.saveAsJpeg(filePath);
			} else {
			    ImageUtils2.saveAsPng(filePath);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
