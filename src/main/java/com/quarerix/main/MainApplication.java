/*
 * Stores the running Application in a static field during onCreate. Screens and views reach it
 * through getAppComponent and ask it for their helpers: a new LifecycleHelper for each callback,
 * or fresh banner ads and a sender for a StickersView. getAppComponent returns null until onCreate
 * has run.
 */
package com.quarerix.main;

import android.app.Activity;
import android.app.Application;

import com.quarerix.main.stickers.StickersView;

import unnamed.ActivityCallback;
import unnamed.BannerAds;
import unnamed.LifecycleHelper;
import unnamed.WhatsAppSender;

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

    public void inject(StickersView view) {
        view.bannerAds = new BannerAds();
        // The view's context must be an Activity, or this cast throws ClassCastException.
        view.whatsAppSender = new WhatsAppSender((Activity) view.getContext());
    }
}
