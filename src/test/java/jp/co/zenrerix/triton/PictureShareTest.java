/*
 * Checks how UtilImpl shares a saved picture: the general share copies it under files/share and
 * sends a FileProvider content URI for a result, while each app's share copies it to the external
 * screenshot folder and starts that app's intent only when the app is installed, except Twitter's,
 * which always starts. Every test writes BYTES as its picture, so comparing a copy with BYTES
 * shows it was copied unchanged.
 */
package jp.co.zenrerix.triton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PictureShareTest {
    private static final byte[] BYTES = {9, 8, 7};
    private StarsMainActivity activity;
    private String picture;

    @Before
    public void start() throws Exception {
        // FileProvider keeps its roots for the process; each test here has new data folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(StarsMainActivity.class).setup().get();
        picture = Ui.picture(activity, BYTES).getPath();
    }

    @Test
    public void shareWithImageSendsTheCopyThroughTheFileProvider() throws Exception {
        UtilImpl.execShareWithImage("score 10", "https://example.com", picture);
        Ui.settle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is the code StarsMainActivity.onActivityResult watches, so the share's result
        // reaches callbackPostedTwitter.
        assertEquals(100, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        Uri stream = started.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI carries the share path and the fixed name sns_ss.png, not the source's name
        // picture.png.
        assertEquals("content://jp.co.zenrerix.triton.fileprovider/share/sns_ss.png", stream.toString());
        assertArrayEquals(BYTES, Files.readAllBytes(new File(activity.getFilesDir(), "share/sns_ss.png").toPath()));
    }

    @Test
    public void eachAppsShareStartsItsIntentWithTheScreenshotCopy() throws Exception {
        // Where every app's share leaves its copy, under the external files folder.
        String copy = activity.getExternalFilesDir(null) + "/screenshot/sns_ss.png";
        Uri provided = Uri.parse("content://jp.co.zenrerix.triton.fileprovider/screenshot/sns_ss.png");
        String[] apps = {"com.facebook.katana", "jp.naver.line.android", "com.kakao.talk", "com.tencent.mm",
                "com.sina.weibo", "com.whatsapp"};
        shareAll();
        // Twitter's share has no app check: only it starts
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        // null: no other share started anything, since none of their apps was installed yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String app : apps) {
            Ui.install(activity, app);
        }
        // Second round, with every app installed: each of the seven shares starts one intent.
        shareAll();
        assertArrayEquals(BYTES, Files.readAllBytes(new File(copy).toPath()));

        // Robolectric hands the started intents back latest first.
        ShadowActivity shadow = shadowOf(activity);
        Intent whatsapp = shadow.getNextStartedActivity();
        assertEquals(apps[5], whatsapp.getPackage());
        Intent weibo = shadow.getNextStartedActivity();
        assertEquals(apps[4], weibo.getPackage());
        Intent wechat = shadow.getNextStartedActivity();
        assertEquals(apps[3], wechat.getPackage());
        // WeChat gets text and URL joined by a newline as EXTRA_TEXT.
        assertEquals("score 10\nhttps://example.com", wechat.getStringExtra(Intent.EXTRA_TEXT));
        Intent kakao = shadow.getNextStartedActivity();
        assertEquals(apps[2], kakao.getPackage());
        // KakaoTalk, Weibo and WhatsApp send the FileProvider URI with a read grant, where
        // Facebook and Twitter below send a file URI.
        for (Intent stream : new Intent[]{whatsapp, weibo, kakao}) {
            assertEquals(provided, stream.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue((stream.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        assertEquals("line://msg/image/" + copy, shadow.getNextStartedActivity().getDataString());
        // Facebook's intent comes wrapped as the EXTRA_INTENT of the started one.
        Intent facebook = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(apps[0], facebook.getPackage());
        assertEquals(Uri.fromFile(new File(copy)), facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        // Twitter's share, started first, is read last.
        Intent twitter = shadow.getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(copy)), twitter.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** One share at a time: each posts from its own thread, so together they could start in any order. */
    private void shareAll() throws Exception {
        for (String share : new String[]{"execTweetWithImage", "execFacebookWithImage", "execLineWithImage",
                "execKakaotalkWithImage", "execWechatWithImage", "execWeiboWithImage", "execWhatsappWithImage"}) {
            // Reflection lets one loop call all seven public static shares with the same text, URL
            // and picture path.
            UtilImpl.class.getMethod(share, String.class, String.class, String.class)
                    .invoke(null, "score 10", "https://example.com", picture);
            Ui.settle();
        }
    }
}
