/*
 * Plays through analytics, remote config, a picture share and its result, two review answers and
 * the HTML ad in one activity, printing each outcome with the [StartExample] prefix rather than
 * asserting. Each posting call is followed by Ui.settle before its effect is read, and the
 * callbacks and adaptor messages are printed last, from the Robolectric log.
 */
package jp.co.zenrerix.triton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import jp.co.zenrerix.triton.adaptors.AdNativeBaseAdaptor;
import jp.co.zenrerix.triton.adaptors.GoogleAnalyticsAdaptor;
import jp.co.zenrerix.triton.adaptors.RemoteConfigAdaptor;

/**
 * The README's start command: starts StarsMainActivity under Robolectric and plays the game
 * engine's part, calling a few jobs as the C++ side does and printing what came back. Its name
 * keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        StarsMainActivity activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        print("app", UtilImpl.getAppName() + " " + UtilImpl.getAppVersion());
        print("network up", UtilImpl.isEnableUseNetwork());
        // Nothing in this run installs it in Robolectric's package manager.
        print("Twitter installed", UtilImpl.isInstalled("com.twitter.android"));
        print("banner / icon height", UtilImpl.getAdBannerHeight() + " / " + UtilImpl.getAdIconHeight());
        print("AD_HOUSE_SHOW_RATE", RemoteConfigAdaptor.getIntValue("AD_HOUSE_SHOW_RATE"));
        GoogleAnalyticsAdaptor.sendEvent("game_start");
        GoogleAnalyticsAdaptor.sendUserProperty("stage", "1");
        GoogleAnalyticsAdaptor.sendScreen("title");

        String shot = Ui.picture(activity, new byte[]{1, 2, 3}).getPath();
        UtilImpl.execShareWithImage("I scored 100", "https://example.com", shot);
        Ui.settle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        print("share started", share + " " + share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Feeding RESULT_OK back under the share's request code makes callbackPostedTwitter log
        // status -1 under TritonNative.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);

        // Yes then No: both log status 0, and only Yes starts the store page printed below.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Ui.showReview("market://details?id=jp.co.zenrerix.triton");
            Ui.settle();
            AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
            review.getButton(button).performClick();
            Ui.settle();
        }
        print("review Yes opened", shadowOf(activity).getNextStartedActivity().getDataString());

        AdNativeBaseAdaptor ad = new AdNativeBaseAdaptor();
        ad.addGameSize(320, 480);
        ad.create("ad");
        // create and show are queued together and settled once; the frame's size comes from the
        // ad's background picture.
        ad.show();
        Ui.settle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View frame = content.getChildAt(content.getChildCount() - 1);
        print("HTML ad frame", frame.getLayoutParams().width + " x " + frame.getLayoutParams().height);
        ad.hide();
        Ui.settle();
        ad.delete();
        Ui.settle();

        // Only the native callbacks, the analytics stub and RemoteConfigAdaptor's messages are
        // printed, out of everything Robolectric logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("TritonNative") || item.tag.equals("FirebaseAnalytics") || item.tag.equals("odin2")) {
                print(item.tag, item.msg);
            }
        }
    }

    /**
     * Prints to standard out with the [StartExample] prefix, so the lines can be picked out of the
     * test run's output.
     */
    private static void print(String what, Object value) {
        System.out.println("[StartExample] " + what + ": " + value);
    }
}
