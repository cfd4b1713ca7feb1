/*
 * Tests the adaptors against a started StarsMainActivity: analytics calls must reach the Firebase
 * Analytics stub's log, remote config must answer its defaults, and the HTML ad must be sized,
 * shown, hidden and removed from the content view. Each test clears the Robolectric log after
 * setup and calls Ui.settle after every call that posts work, before it reads logs or views.
 */
package jp.co.zenrerix.triton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import jp.co.zenrerix.triton.adaptors.AdNativeBaseAdaptor;
import jp.co.zenrerix.triton.adaptors.GoogleAnalyticsAdaptor;
import jp.co.zenrerix.triton.adaptors.RemoteConfigAdaptor;

@RunWith(RobolectricTestRunner.class)
public class AdaptorsTest {
    private StarsMainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        // Cleared after setup so the compared lists hold only what the test body causes.
        ShadowLog.clear();
    }

    @Test
    public void analyticsCallsReachTheStandIn() throws Exception {
        GoogleAnalyticsAdaptor.sendEvent("stage_clear");
        GoogleAnalyticsAdaptor.sendUserProperty("level", "3");
        GoogleAnalyticsAdaptor.sendScreen("title");
        Ui.settle();
        // An empty Bundle prints as Bundle[{}] and the unset screen class as null, in the stub's
        // Log.d formats.
        assertEquals(Arrays.asList("event stage_clear Bundle[{}]", "userProperty level=3", "screen title null"),
                Ui.log("FirebaseAnalytics"));
    }

    @Test
    public void remoteConfigAnswersItsDefaultsAndNothingForUnknownKeys() throws Exception {
        assertEquals(100, RemoteConfigAdaptor.getIntValue("AD_HOUSE_SHOW_RATE"));
        assertEquals(180, RemoteConfigAdaptor.getIntValue("AD_HOUSE_SHOW_TIME_MINUTE"));
        assertEquals(1, RemoteConfigAdaptor.getIntValue("AD_HOUSE_SHOW_TIME_COUNT"));
        assertEquals("100", RemoteConfigAdaptor.getStringValue("AD_HOUSE_SHOW_RATE"));
        // The stub's getString answers an empty string for a key with neither an activated nor a
        // default value, which these two asserts expect as 0 and as "".
        assertEquals(0, RemoteConfigAdaptor.getIntValue("UNKNOWN"));
        assertEquals("", RemoteConfigAdaptor.getStringValue("UNKNOWN"));
        Ui.settle();
        // The fetch result is logged only once settle has run the queued work.
        assertEquals(Arrays.asList("RemoteConfigAdaptor Fetch Succeeded: true"), Ui.log("odin2"));
    }

    @Test
    public void htmlAdIsSizedByItsBackgroundAndShownHiddenAndDeleted() throws Exception {
        AdNativeBaseAdaptor ad = new AdNativeBaseAdaptor();
        ad.addGameSize(320, 480);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        ad.create("ad");
        Ui.settle();
        // create adds its frame last to the content view, with the background at index 0 and the
        // web view at index 1.
        FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        View background = frame.getChildAt(0);
        WebView webview = (WebView) frame.getChildAt(1);

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Scale is the display height over 600 dp: with density 1 and a height of 480, scale is
        // 0.8, and the 120 by 90 picture becomes 96 by 72.
        float scale = display.getHeight() / (600 * metrics.density);
        // the placeholder picture is 120 by 90
        assertEquals((int) (120 * metrics.density * scale), frame.getLayoutParams().width);
        assertEquals((int) (90 * metrics.density * scale), frame.getLayoutParams().height);
        // Guards against a scale of 0, which would make both expected sizes 0 and still pass.
        assertTrue(frame.getLayoutParams().width > 0);

        ad.show();
        Ui.settle();
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertEquals(View.INVISIBLE, background.getVisibility());
        // Robolectric loads no page, so the test calls onPageFinished itself; only then does the
        // background show.
        shadowOf(webview).getWebViewClient().onPageFinished(webview, "file:///android_asset/ad.html");
        Ui.settle();
        assertEquals(View.VISIBLE, background.getVisibility());

        ad.hide();
        Ui.settle();
        assertEquals(View.INVISIBLE, webview.getVisibility());
        assertEquals(View.INVISIBLE, background.getVisibility());

        ad.delete();
        Ui.settle();
        assertTrue(shadowOf(webview).wasDestroyCalled());
        // delete removes the frame, so the content view is back to its count from before create.
        assertEquals(children, content.getChildCount());

        // created again, then hidden and deleted at once, as when the game leaves a scene
        ad.create("ad");
        Ui.settle();
        assertEquals(children + 1, content.getChildCount());
        ad.hide();
        // Only 40 ms pass between hide and delete with no settle, so both are still queued when
        // settle runs them; the frame must be gone all the same.
        Thread.sleep(40);
        ad.delete();
        Ui.settle();
        assertEquals(children, content.getChildCount());
    }
}
