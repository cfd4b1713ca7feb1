/*
 * Answers UtilImpl's review dialog and starts a picture share from Java, then checks what reached
 * the native callbacks, as logged under TritonNative. Each test builds a new activity and clears
 * the log first, so each list holds only that test's calls.
 */
package jp.co.zenrerix.triton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** The game's native callbacks reach the stand-in library, which logs them under "TritonNative". */
@RunWith(RobolectricTestRunner.class)
public class NativeCallbackTest {
    private StarsMainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        ShadowLog.clear();
    }

    @Test
    public void reviewYesOpensTheStoreAndYesAndNoReportZeroButLaterNothing() throws Exception {
        answerReview(DialogInterface.BUTTON_POSITIVE);
        // Yes starts ACTION_VIEW on the store URL handed to showReview.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.co.zenrerix.triton", store.getDataString());
        assertEquals(Collections.singletonList("callbackReviewFeedback status=0"), Ui.log("TritonNative"));

        answerReview(DialogInterface.BUTTON_NEUTRAL);
        // Later reports nothing: the log still holds only the entry from Yes.
        assertEquals(1, Ui.log("TritonNative").size());

        answerReview(DialogInterface.BUTTON_NEGATIVE);
        // No reports 0 as well, so the game can't tell Yes from No by status.
        assertEquals(Arrays.asList("callbackReviewFeedback status=0", "callbackReviewFeedback status=0"),
                Ui.log("TritonNative"));
    }

    @Test
    public void aShareResultReachesCallbackPostedTwitter() throws Exception {
        UtilImpl.execTweetWithImage("score 10", "https://example.com", Ui.picture(activity, new byte[]{1}).getPath());
        Ui.settle();
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK is -1; under the share's request code 100, onActivityResult passes it on
        // unchanged as the status.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("callbackPostedTwitter status=-1"), Ui.log("TritonNative"));
    }

    private void answerReview(int button) throws Exception {
        Ui.showReview("market://details?id=jp.co.zenrerix.triton");
        Ui.settle();
        // Each answerReview shows a new dialog, and getLatestAlertDialog picks that one, so
        // earlier dialogs don't interfere.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like it?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        Ui.settle();
    }
}
