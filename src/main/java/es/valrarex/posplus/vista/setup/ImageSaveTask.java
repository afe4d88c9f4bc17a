/*
 * Runnable for BusinessInfoFragment that resizes the image at sourcePath into destPath with size
 * 400. It then rewrites destPath through one of two ImageUtils2 save calls, picked by whether the
 * upper-cased path contains .PNG. Any exception is printed and swallowed.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.utils.ImageUtils2;

class ImageSaveTask implements Runnable {
    final BusinessInfoFragment fragment;
    final String sourcePath;
    final String destPath;

    ImageSaveTask(BusinessInfoFragment fragment, String sourcePath, String destPath) {
        this.fragment = fragment;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
    }

    @Override
    public void run() {
        try {
            ImageUtils2.resizeImageTo(fragment.getActivity(), sourcePath, destPath, 400);
            if (destPath.toUpperCase().contains(".PNG")) {
                ImageUtils2.saveAsJpeg(destPath);
            } else {
                ImageUtils2.saveAsPng(destPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
