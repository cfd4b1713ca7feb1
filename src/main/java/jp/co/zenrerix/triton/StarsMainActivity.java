/*
 * Starts the game: onCreate keeps the activity as the static context that getContext answers,
 * loads the native library triton and calls GoogleAnalyticsAdaptor.setup, and a result for request
 * code 100 goes on to UtilImpl.callbackPostedTwitter with its result code.
 */
package jp.co.zenrerix.triton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.zenrerix.triton.adaptors.GoogleAnalyticsAdaptor;

/**
 * The activity that Android starts. The game engine's activity would be its base; the engine is no
 * part of this project, so it extends Activity and loads the game's native library itself.
 */
public class StarsMainActivity extends Activity {

    /**
     * Set in onCreate and never cleared, so it holds the latest created activity, and null before
     * the first.
     */
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        System.loadLibrary("triton");
        GoogleAnalyticsAdaptor.setup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture shares start their app with request code 100.
        if (requestCode == 100) {
            UtilImpl.callbackPostedTwitter(resultCode);
        }
    }
}
