/*
 * Dialog for choosing an image from the gallery or taking a photo, previewing it, adding a
 * description, and returning both to the caller. imagePath is the shared state: createImageFile
 * sets it before the camera starts, the gallery branch of onActivityResult sets it from a media
 * query, and onSaveInstanceState and onCreate keep it across recreation. On confirm, prepareImage
 * moves the image into the app's image directory, resizes it and converts PNG files. The result
 * then carries IMG_PATH and IMG_DESC with result code 0. Close and back return 61937 with no data.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.FileUtils;
import es.valrarex.posplus.utils.ImageUtils2;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageAddActivity extends Activity implements View.OnClickListener {

    /**
     * An empty string means no image has been chosen yet.
     */
    private String imagePath;
    private Button closeButton,registerButton,galleryButton,cameraButton;
    private ImageView previewImage;
    private EditText descriptionField;


    private void finishWithCancel(){
        setResult(61937);
        finish();
    }

    private void confirmImage(){
        // With no image chosen, a toast is shown and the dialog stays open.
        if (!imagePath.isEmpty()){
            prepareImage();
            String img = imagePath;
            // The check ignores case and matches ".png" anywhere in the path, so ".../photo.PNG"
            // is returned as the parent path plus "photo" plus ".jpg".
            if (img.toLowerCase().contains(".png")){
                imagePath = MoneyFormat.getParentPath(img) + MoneyFormat.getBaseName(img) + ".jpg";
            }
            CommonUtils.logDebug("PATH " + imagePath);
            Intent intent = new Intent();
            intent.putExtra("IMG_PATH", imagePath);
            intent.putExtra("IMG_DESC", descriptionField.getText().toString());
            // Result code 0 together with the extras marks a confirmed image for the caller.
            setResult(0,intent);
            finish();
        }else
              CommonUtils.showToast(this, R.string.message_fields_no_filled);
    }



    private void prepareImage(){


        String savedImg;


        // Copies only images that are not already in the app image directory. The source is
        // deleted afterwards only when it lies in the pictures path, where camera photos are
        // created.
        if (!MoneyFormat.getParentPath(imagePath).equals(StoragePaths.getImgDir(this))){
            if (FileUtils.copyFile(imagePath,StoragePaths.getImgDir(this)+"/"+ MoneyFormat.getFileName(imagePath))){
                if (MoneyFormat.getParentPath(imagePath).equals(StoragePaths.getPicturesPath())){
                    FileUtils.deleteNamedFile(StoragePaths.getPicturesPath(), MoneyFormat.getFileName(imagePath));
                }
                // imagePath points to the copy only if the copy succeeded. Otherwise the steps
                // below work on the original file.
                imagePath = StoragePaths.getImgDir(this)+"/"+ MoneyFormat.getFileName(imagePath);
            }
        }
        // Any exception from resizing or conversion ends this method with imagePath as it stood at
        // that point.
        try{

            // Keeps the path so imagePath can be set back after the PNG file is deleted below.
            savedImg = imagePath;
            ImageUtils2.resizeImage(this,imagePath,400);

            if(imagePath.toLowerCase().contains(".png")){

                    ImageUtils2.saveAsJpeg(imagePath);
                    // Deletes the PNG file named by imagePath from the image directory. imagePath
                    // keeps its .png name here, and confirmImage changes the extension.
                    FileUtils.deleteNamedFile(StoragePaths.getImgDir(this), MoneyFormat.getFileName(imagePath));
                    imagePath = savedImg;

            }

        }catch(Exception e){

        }





    }

    private File createImageFile() throws IOException {
        // The name is built from the local time to the second. A file that already exists with
        // that name is reused, not created again.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File parentDirectory = new File(StoragePaths.getPicturesPath());
        if(!parentDirectory.exists()){
            try{
                parentDirectory.mkdirs();
            }catch(Exception e){
               System.out.println("No se pudo crear los directorios");
            }
        }
        File imageFile = new File(parentDirectory, imageFileName + ".jpg");

        if(!imageFile.exists()){
            try{
                imageFile.createNewFile();
            }catch(Exception e){
                System.out.println("No se pudo crear el fichero.");
            }
        }
        // Set before the camera starts, so the result handler knows which file the photo was
        // written to.
        imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    private void loadPreview() {
        try {
            ImageUtils2.showImage(previewImage, imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 261 is the camera capture started from onClick.
        if(requestCode == 261) {
            //La imagen ya existe en el fichero destino
            //Solo hay que cargar el preview
            if(resultCode == Activity.RESULT_OK){
                loadPreview();
                ImageUtils2.showImage(previewImage,imagePath);
            }else{
                // If the capture is cancelled, the file created in advance is deleted and the path
                // is cleared, so confirming shows the "not filled" toast.
                new File(imagePath).delete();
                imagePath = "";
            }

        } else if (requestCode == 262 && data != null && data.getData() != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
            //file is the real path
            imagePath = cursor.getString(0);
            }
            if (cursor != null) cursor.close();
            //Se carga la previsualizacion de la imagen elegida desde la galeria.
            loadPreview();
        }

    }

    @Override
    public void onBackPressed() {
        // Same cancel code as finishWithCancel, so the caller sees back and close the same way.
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton){
            finishWithCancel();
        }else if (view == registerButton){
            confirmImage();
        }else if (view == cameraButton){
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    CommonUtils.showToast(this, R.string.message_nofilecreated);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera writes the full photo to this file, whose path is already stored
                    // in imagePath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, 261);
                }
            }
        }else if (view == galleryButton){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.pick_image)),262);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_image);
        // A touch outside the dialog does not close it, so a chosen image cannot be lost that way.
        setFinishOnTouchOutside(false);

       imagePath = "";


        closeButton = (Button)findViewById(R.id.dialog_addimage_btn_close);
        registerButton = (Button)findViewById(R.id.dialog_addimage_btn_register);
        cameraButton = (Button)findViewById(R.id.dialog_addimage_btn_camera);
        galleryButton = (Button)findViewById(R.id.dialog_addimage_btn_gallery);
        previewImage = (ImageView)findViewById(R.id.dialog_addimage_iv_preview);
        descriptionField = (EditText)findViewById(R.id.dialog_addimage_et_description);
        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        // Restores the path and description after recreation, for example when the activity is
        // rebuilt while the camera is open.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("path", "");
            descriptionField.setText(savedInstanceState.getString("desc", ""));
            if (imagePath!= null && !imagePath.isEmpty()){
                ImageUtils2.showImage(previewImage, imagePath);
            }
        }

    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same keys that onCreate reads back.
        outState.putString("path",imagePath);
        outState.putString("desc",descriptionField.getText().toString());

        super.onSaveInstanceState(outState);
    }
}
