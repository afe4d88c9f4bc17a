package es.valrarex.posplus;

import app.base.AppInitializer;
import app.base.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // AppInitializer runs before BaseApplication's own onCreate; keep that order.
        AppInitializer.init(this);
        super.onCreate();
    }
}
