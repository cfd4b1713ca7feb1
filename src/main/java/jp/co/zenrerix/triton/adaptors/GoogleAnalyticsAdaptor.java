/*
 * Wraps Firebase Analytics behind static methods for screen views, events and user properties.
 * setup must run first, because every other method uses the stored instance directly.
 */
package jp.co.zenrerix.triton.adaptors;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import jp.co.zenrerix.triton.StarsMainActivity;

public class GoogleAnalyticsAdaptor {
    public static FirebaseAnalytics mFirebaseAnalytics = null;
    public static void setup() {
        final Activity activity = (Activity) StarsMainActivity.getContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    public static void sendScreen(final String screenName) {
        final Activity activity = (Activity) StarsMainActivity.getContext();
        BaseAdaptor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen name is set on the UI thread through BaseAdaptor, with no class
                // override.
                mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
            }
        });
    }

    public static void sendEvent(String label){
        // Logs the event under the given label as its name, with an empty parameter bundle.
        mFirebaseAnalytics.logEvent(label, new Bundle());
    }
    public static void sendUserProperty(String key,String value){
        mFirebaseAnalytics.setUserProperty(key,value);
    }
}
