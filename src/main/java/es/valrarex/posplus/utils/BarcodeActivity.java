/*
 * Full-screen barcode scanner. onCreate puts a ZXingScannerView into the layout's content frame
 * and wires two toggles for autofocus and flash. onResume starts the camera with the current
 * toggle flags, and onPause stops it. handleResult puts the decoded text in a "barcode" extra and
 * finishes. The two boolean fields hold the camera settings: the toggles flip them, and onResume
 * applies them to the scanner after every pause.
 */
package es.valrarex.posplus.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import es.valrarex.posplus.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BarcodeActivity extends Activity implements ZXingScannerView.ResultHandler,
        CompoundButton.OnCheckedChangeListener {

    private ZXingScannerView scanner;

    private ToggleButton autofocusToggle;
    private ToggleButton flashToggle;
    /**
     * These flags mirror the checked state of the toggles; onResume copies them to the scanner
     * each time the camera starts.
     */
    private boolean autofocusOn = true;
    private boolean flashOn = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Flipping the flag, rather than copying isChecked, keeps it in step with the button. The
        // following setChecked passes the value the button already has, so it does not fire this
        // listener again.
        if (buttonView.getId() == autofocusToggle.getId()) {
            autofocusOn = !autofocusOn;
            autofocusToggle.setChecked(autofocusOn);
            scanner.setAutoFocus(autofocusOn);
        }
        else if (buttonView.getId() == flashToggle.getId()) {
            flashOn = !flashOn;
            flashToggle.setChecked(flashOn);
            scanner.setFlash(flashOn);
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        scanner = new ZXingScannerView(this);
        flashOn = false;
        autofocusOn = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        setContentView(R.layout.activity_barcode_lay);
        autofocusToggle = (ToggleButton)findViewById(R.id.tbtn_autofocus);
        flashToggle = (ToggleButton)findViewById(R.id.tbtn_flashlight);

        View contentFrame = findViewById(R.id.content_frame);
        contentFrame.setOnClickListener(new FrameClickListener(this));

        // The initial states are set before the listeners are attached, so these calls cannot
        // reach onCheckedChanged and flip the flags away from their defaults.
        flashToggle.setChecked(flashOn);
        autofocusToggle.setChecked(autofocusOn);
        autofocusToggle.setOnCheckedChangeListener(this);
        flashToggle.setOnCheckedChangeListener(this);

        // The cast requires content_frame in the layout to be a ViewGroup; the scanner view is
        // added there after the frame's click listener is set.
        ViewGroup contentFrame2 = (ViewGroup)contentFrame;
        contentFrame2.addView(scanner);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The result handler and both settings are applied before startCamera on every resume, so
        // settings changed before a pause carry over.
        scanner.setResultHandler(this);
        scanner.setFlash(flashOn);
        scanner.setAutoFocus(autofocusOn);
        scanner.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();

        super.onPause();
        scanner.stopCamera();  // Stop camera on pause
    }

    /**
     * Stops the camera, then puts the decoded text into the result intent under the key "barcode"
     * before finishing.
     */
    @Override
    public void handleResult(Result result) {
        scanner.stopCamera();  // Stop camera

        Intent intent = new Intent();
        intent.putExtra("barcode", result.getText());
        setResult(RESULT_CANCELED, intent);
        this.finish();
    }

    /**
     * Releases the camera and sets a result code with no data before the default back handling
     * closes the activity.
     */
    @Override
    public void onBackPressed() {
        scanner.stopCamera();  // Stop camera

        setResult(61937);
        super.onBackPressed();
    }
}
