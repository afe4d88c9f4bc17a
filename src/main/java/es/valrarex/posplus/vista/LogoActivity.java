package es.valrarex.posplus.vista;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;

public class LogoActivity extends Activity {

    int splashState;
    int tick;
    private Handler handler;
    private Thread splashThread;
    private static String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inflate splash activity
        setContentView(R.layout.activity_logo);
        // create and start running thread
        tick = 0;
        splashState = 10013;
        handler = new LogoHandler(LogoActivity.this);
        if (splashThread == null || !splashThread.isAlive()) {
            this.splashThread = new SplashThread();
            this.splashThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        splashState = 5003;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        splashState = 5003;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 32767) {
            int cantidad = grantResults.length;
            // process received grants
            boolean result = true;
            for (int index = 0; index < cantidad; index++) {
                result &= (grantResults[index] == PackageManager.PERMISSION_GRANTED);
            }
            if (cantidad == 3 && result) {
                // reset splash state
                splashState = 10013;
                // after the request processed start the splash thread
                this.splashThread = new SplashThread();
                this.splashThread.start();
            } else {
                splashState = 5003;
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // resume splash thread if not running
        if (splashThread == null || !splashThread.isAlive()) {
            splashState = 10013;
            this.splashThread = new SplashThread();
            this.splashThread.start();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // resume splash thread if not running or if it was aborted
        if (splashThread == null || !splashThread.isAlive() || (splashState == 5003 && !isFinishing())) {
            splashState = 10013;
            this.splashThread = new SplashThread();
            this.splashThread.start();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        splashState = 5003;
        super.onSaveInstanceState(outState);
    }

    private class SplashThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            int lapsed = 0;
            // wait about two seconds unless the splash is aborted
            while (splashState != 5003 && splashThread == this
                    && (splashState != 10013 || lapsed < 2)) {
                // increase waiting time
                lapsed++;
                try {
                    // wait 1 sec
                    sleep(1000);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            // ******************* wait finished ********************* //
            // check if splash was not prematurely aborted
            if (splashState != 5003 && splashThread == this) {
                if (splashState == 10013) {
                    // check if it was normal running completion
                    // choose the next activity
                    SharedPreferences prefs = getSharedPreferences("POS_PREFS", MODE_PRIVATE);
                    boolean eula = prefs.getBoolean("KEY_EULA", false);
                    boolean firstTime = prefs.getBoolean("KEY_FIRSTTIME", false);
                    Intent intentLoader;
                    // is eula accepted by the user
                    if (!eula) {
                        // start app for the first time,show Eula Activity
                        intentLoader = new Intent(LogoActivity.this, EulaActivity.class);
                    } else if (eula && !firstTime) {
                        // start setup most be done
                        intentLoader = new Intent(LogoActivity.this, SetupActivity.class);
                    } else {
                        intentLoader = new Intent(LogoActivity.this, LoginUserActivity.class);
                    }
                    // before starting next active we need storage permission on newer versions of android
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Check for the storage and camera permissions
                        int writePermission = ContextCompat.checkSelfPermission(LogoActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int readPermission = ContextCompat.checkSelfPermission(LogoActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        int cameraPermission = ContextCompat.checkSelfPermission(LogoActivity.this,
                                Manifest.permission.CAMERA);
                        if (writePermission != PackageManager.PERMISSION_GRANTED
                                || readPermission != PackageManager.PERMISSION_GRANTED
                                || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // show grant reason toast
                            CommonUtils.showToast(LogoActivity.this, R.string.message_grant_storage);
                            // request the missing permissions
                            ActivityCompat.requestPermissions(LogoActivity.this, requiredPermissions, 32767);
                        } else {
                            // permission was already granted start next activity
                            startActivity(intentLoader);
                        }
                    } else {
                        // permission was already granted start next activity
                        startActivity(intentLoader);
                    }
                }
            }
            Looper.loop();
        }
    }


}
