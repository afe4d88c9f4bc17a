/*
 * Runnable that resizes the image at sourcePath into destPath through ImageUtils2.resizeImageTo
 * with size 400, using the fragment's activity as context; AdminUserFragment.saveUser starts it on
 * a new thread.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.utils.ImageUtils2;

class ImageResizeTask implements Runnable {
    final AdminUserFragment fragment;
    final String sourcePath;
    final String destPath;

    ImageResizeTask(AdminUserFragment fragment, String sourcePath, String destPath) {
        this.fragment = fragment;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
    }

    @Override
    public void run() {
        try {
            ImageUtils2.resizeImageTo(fragment.getActivity(), sourcePath, destPath, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
