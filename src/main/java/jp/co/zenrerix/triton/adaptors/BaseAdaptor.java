/*
 * Gives the adaptors a debug log helper and a way to post work to the main activity's UI thread
 * from any thread.
 */
package jp.co.zenrerix.triton.adaptors;

import android.app.Activity;
import android.util.Log;

import jp.co.zenrerix.triton.StarsMainActivity;

public class BaseAdaptor {
    protected static void trace(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Each call starts a new thread that posts run to the activity's UI thread. The task therefore
     * runs later, never inline, even when called from the UI thread, and two calls are not queued
     * in any fixed order.
     */
    protected static void runOnUiThread(final Runnable run) {
        final Activity activity = (Activity) StarsMainActivity.getContext();
        Thread th = new Thread(new Runnable() {
            public void run() {
                activity.runOnUiThread(run);
            }
        });
        th.start();
    }
}
