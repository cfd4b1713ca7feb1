/*
 * Gives the tests one way to wait for posted work, install a package, write a picture, open the
 * review dialog and read log messages by tag.
 */
package jp.co.zenrerix.triton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: UtilImpl and the adaptors post through a new thread to the UI thread. */
final class Ui {
    private Ui() {
    }

    /** Waits for the posting threads and runs what they posted, a few rounds deep. */
    static void settle() throws InterruptedException {
        // Six rounds of a 40 ms wait and a main-looper idle, so a posted step that posts again
        // still runs; anything more than six steps deep, or slower than the wait, is still pending
        // on return.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    static File picture(Activity activity, byte[] bytes) throws IOException {
        // Always the same cache file, so a second call in one test overwrites the first picture's
        // bytes.
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** The game calls the private showReview over JNI. */
    static void showReview(String storeUrl) throws Exception {
        Method showReview = UtilImpl.class.getDeclaredMethod("showReview", String.class, String.class, String.class,
                String.class, String.class, String.class);
        showReview.setAccessible(true);
        showReview.invoke(null, storeUrl, "Review", "Do you like it?", "Yes", "No", "Later");
    }

    /**
     * Messages in logged order; a tag never logged gives an empty list.
     */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
