/*
 * Starts the device camera app to take a photo, written into a file that
 * FileSearchActivity.createPhotoFile creates, and returns the result to that activity under
 * request code 261. If no app resolves the capture intent nothing happens. If the file cannot be
 * created a toast is shown and the camera is not started.
 */
package es.valrarex.posplus.vista;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

class FileCaptureClickListener implements View.OnClickListener {

    final FileSearchActivity activity;

    FileCaptureClickListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // resolveActivity returns null when no installed app handles image capture, and in that
        // case the whole click is a no-op.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nos aseguramos que haya una cámara
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If this throws, photoFile stays null, so the toast below takes the place of
                // starting the camera.
                photoFile = activity.createPhotoFile();
            } catch (IOException e) {
                CommonUtils.showToast(activity, R.string.message_nofilecreated);
            }

            // Continuamos solo si hemos creado el archivo
            if (photoFile != null) {
                Uri photoUri;
                // From Android N on, passing a file URI to another app throws
                // FileUriExposedException, so a content URI from the app's FileProvider is used
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority built here must match the provider declared for this package,
                    // or getUriForFile throws.
                    photoUri = FileProvider.getUriForFile(activity.context,
                            activity.context.getApplicationContext().getPackageName() + ".vista.GenFileProvider",
                            photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                // EXTRA_OUTPUT makes the camera write the full image into photoFile instead of
                // returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Asks the camera to keep its screen orientation locked, on API 18 and above only.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                activity.startActivityForResult(takePictureIntent, 261);
            }
        }
    }
}
