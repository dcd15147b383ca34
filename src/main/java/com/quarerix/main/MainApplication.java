package com.quarerix.main;

import android.app.Application;

import unnamed.ActivityCallback;
import unnamed.LifecycleHelper;

/**
 * The application; it is also the injection component its screens ask for.
 */
public class MainApplication extends Application {
    private static MainApplication appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = this;
    }

    public static MainApplication getAppComponent() {
        return appComponent;
    }

    public LifecycleHelper newLifecycleHelper(ActivityCallback callback) {
        return new LifecycleHelper(callback);
    }
}
