/*
 * Checks UtilImpl's helpers one at a time against a freshly built activity, reading their effects
 * from Robolectric's shadows: dialogs, toasts, started intents, permission requests, the package
 * manager, content resolver inserts and written files. Helpers that post to the UI thread are
 * followed by Ui.settle before anything is read, while moveToStoreForReview and the lookups answer
 * directly.
 */
package jp.co.zenrerix.triton;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilImplTest {
    private StarsMainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
    }

    @Test
    public void permissionIsAskedForThroughTheDialogAndThenGranted() throws Exception {
        // Without the grant, isPermission(true) answers false at once and shows the explanation
        // dialog; pressing its Yes requests WRITE_EXTERNAL_STORAGE with request code 1.
        assertFalse(UtilImpl.isPermission(true));
        Ui.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.conf_message_permission), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Once Robolectric grants it, the same call answers true.
        assertTrue(UtilImpl.isPermission(true));
    }

    @Test
    public void networkIsUpOnlyWithAConnectedNetwork() {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A connected WiFi network counts as up; a disconnected one, or no active network info at
        // all, counts as down.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UtilImpl.isEnableUseNetwork());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(UtilImpl.isEnableUseNetwork());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UtilImpl.isEnableUseNetwork());
    }

    @Test
    public void installedAppsAreFoundAndTwittersIndexAlwaysAnswersTrue() {
        assertFalse(UtilImpl.isInstalled("com.whatsapp"));
        // checkSnsInstalled takes an index: 6 stands for WhatsApp, and 1 answers true even with
        // nothing installed, as Twitter's share has no app check.
        assertFalse(UtilImpl.checkSnsInstalled(6));
        assertTrue(UtilImpl.checkSnsInstalled(1));
        Ui.install(activity, "com.whatsapp");
        assertTrue(UtilImpl.isInstalled("com.whatsapp"));
        assertTrue(UtilImpl.checkSnsInstalled(6));
    }

    @Test
    public void textShareStartsTheAppOrToastsWhenItIsMissing() throws Exception {
        UtilImpl.execShare("score 10", "https://example.com");
        Ui.settle();
        // With nothing installed to share to, execShare shows this fixed toast text and starts
        // nothing.
        assertEquals("共有対象のアプリがインストールされていないため投稿できません", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Ui.install(activity, "jp.naver.line.android");
        UtilImpl.execLine("score 10", "https://example.com");
        Ui.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("line://msg/text/" + URLEncoder.encode("score 10\nhttps://example.com", "UTF-8"),
                intent.getDataString());

        Ui.install(activity, "com.kakao.talk");
        UtilImpl.execKakaotalk("score 10", "https://example.com");
        Ui.settle();
        // KakaoTalk's text share puts text and URL, joined by a newline, in EXTRA_TEXT.
        assertEquals("score 10\nhttps://example.com",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void urlAndStorePageOpenInAViewer() throws Exception {
        UtilImpl.execByURL("https://example.com/news");
        Ui.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());

        UtilImpl.moveToStoreForReview("market://details?id=jp.co.zenrerix.triton");
        // No settle here: the store page is started directly, not posted.
        assertEquals("market://details?id=jp.co.zenrerix.triton", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adHeightsFollowTheDensity() {
        // xhdpi has density 2 and hdpi 1.5, so these match 50 and 75 dp scaled: 100 and 150, then
        // 75 and 112.5, which comes out as 113.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(100, UtilImpl.getAdBannerHeight());
        assertEquals(150, UtilImpl.getAdIconHeight());
        RuntimeEnvironment.setQualifiers("hdpi");
        assertEquals(75, UtilImpl.getAdBannerHeight());
        assertEquals(113, UtilImpl.getAdIconHeight());
    }

    @Test
    public void removeFileDeletesIt() throws Exception {
        File file = Ui.picture(activity, new byte[]{1});
        UtilImpl.removeFile(file.getPath());
        // removeFile deletes at once, with no settle needed.
        assertFalse(file.exists());
    }

    @Test
    public void savePictureCopiesRegistersAndToasts() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        // savePicture is private, so the test reaches it by reflection.
        Method savePicture = UtilImpl.class.getDeclaredMethod("savePicture", String.class);
        savePicture.setAccessible(true);
        savePicture.invoke(null, Ui.picture(activity, bytes).getPath());
        Ui.settle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "jp.co.zenrerix.triton").listFiles();
        assertEquals(1, saved.length);
        // The copy goes into a folder named after the package on external storage, under the name
        // IMG_ plus 14 digits and .png.
        assertTrue(saved[0].getName().matches("IMG_\\d{14}\\.png"));
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // It is also registered with the media store, with its path given as the DATA column.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals(saved[0].getPath(), values.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(activity.getString(R.string.save_photo_success), ShadowToast.getTextOfLatestToast());

        // A source file that doesn't exist ends with the error toast instead.
        savePicture.invoke(null, new File(activity.getCacheDir(), "missing.png").getPath());
        Ui.settle();
        assertEquals(activity.getString(R.string.save_photo_error), ShadowToast.getTextOfLatestToast());
    }
}
