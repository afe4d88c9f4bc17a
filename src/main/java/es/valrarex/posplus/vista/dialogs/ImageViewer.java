/*
 * Shows an image passed as a Base64 string in the "img" extra. Text up to the first comma, such as
 * a data-URI header, is skipped, and Glide loads the decoded bytes fitted to the view.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.posplus.R;

public class ImageViewer extends Activity {


    private ImageView imageView;
    private String imageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_viewer);
        imageData = getIntent().getStringExtra("img");
        imageView = (ImageView)findViewById(R.id.aiv_iv_image);
        // With no comma present, indexOf returns -1, so decoding starts at index 0.
        byte decodedString[] = Base64.decode(imageData.substring(imageData.indexOf(",")+1), Base64.DEFAULT);

        Glide.with(this)
                .load(decodedString)
                .fitCenter()
                .diskCacheStrategy (DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
