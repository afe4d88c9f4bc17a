package es.valrarex.posplus;

import androidx.multidex.MultiDexApplication;
import app.base.AppInitializer;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // AppInitializer runs before MultiDexApplication's own onCreate; keep that order.
        AppInitializer.init(this);
        super.onCreate();
    }
}
