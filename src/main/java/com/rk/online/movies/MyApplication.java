/*
 * Keeps app-wide state on the one Application object, reached through getInstance(): the site's
 * domain, the layout switch and a count of movies opened since the last interstitial. The
 * interstitial is requested once in onCreate and again after every showAds() call.
 */
package com.rk.online.movies;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyApplication extends Application {
    private static final String TAG = "Analytics";
    /**
     * Set in onCreate, so getInstance() returns null until the application has been created.
     */
    private static MyApplication mInstance;
    private InterstitialAd mInterstitialAd;
    String domain = "";
    boolean switchLayout;
    // Movies opened since the last interstitial ad.
    int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline, the same as a network that
        // is not yet connected.
        return info != null && info.isConnected();
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean getswitchLayout() {
        return switchLayout;
    }

    public void switchLayout(boolean switchLayout) {
        this.switchLayout = switchLayout;
    }

    public void showincrement() {
        count++;
    }

    // Every third opened movie the next tap shows an ad instead.
    public boolean showCount() {
        return count >= 3;
    }

    /**
     * Reloads and zeroes the count whether or not an ad was ready. For example, a count of 3 goes
     * back to 0, and showCount() then stays false for the next three increments.
     */
    public void showAds() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        count = 0;
    }

    // No analytics service is served here: each hit is written to the log.
    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public void trackScreenView(String screen) {
        Log.i(TAG, "screen " + screen);
    }
}
