/*
 * Gathers static helpers that the rest of the app calls through the activity returned by
 * StarsMainActivity.getContext(): a storage permission prompt, network and installed-package
 * checks, text and image sharing to the apps listed in snsPackageNames, ad heights in pixels, app
 * name and version, file copy and removal, and a store review dialog. Every exec method reads the
 * activity on the calling thread and hands the intent work to runOnUiThread, so it returns before
 * the share starts. Each WithImage method first calls saveTempFile, which synchronously copies the
 * image to a fixed file under the external files directory. The share methods then build an
 * ACTION_SEND or ACTION_VIEW intent from a file or FileProvider URI. The SnsType ordinals double
 * as indexes into snsPackageNames, so the two lists must stay in the same order. Two native
 * methods carry results back to C++ code.
 */
package jp.co.zenrerix.triton;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

// ユーティリティクラスを提供する
//
public class UtilImpl {

    // デバッグメッセージの送信
    //
    protected static void trace(final String msg) {
        // Logs at debug level under the tag UtilImpl; every trace call in this class goes through
        // here.
        Log.d("UtilImpl", msg);
    }

    /**
     * Starts a throwaway thread whose only job is to post run to the activity's main thread, so
     * the caller returns at once and run always executes later, even when the caller is already on
     * the main thread.
     */
    protected static void runOnUiThread(final Runnable run) {
        // StarsMainActivity.getContext() must return an Activity here, or this cast throws
        // ClassCastException. Most methods in this class rely on the same cast.
        final Activity activity = (Activity) StarsMainActivity.getContext();
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on the background thread, so Activity.runOnUiThread posts run to the
                // main looper instead of running it inline.
                activity.runOnUiThread(run);
            }
        });
        th.start();
    }

    /**
     * Returns true below API 23 or when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * queues an explanatory dialog and returns false at once, without waiting for the user, so the
     * caller has to check again later to learn whether the grant happened.
     */
    public static boolean isPermission(boolean isRun) {
        // Runtime permission requests exist only from API 23 (M); older platforms grant manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Activity activity = (Activity) StarsMainActivity.getContext();

            // Collected as a list so more permissions could be added, but the code below adds at
            // most this one.
            final ArrayList<String> permissions = new ArrayList<>();

            // 外部ストレージの書込権限
            int isWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // 権限許可取得
            if (permissions.size() != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 許可を求めるダイアログを表示する
                        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setMessage(R.string.conf_message_permission).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 1 is the value the activity's
                                // onRequestPermissionsResult receives for this request.
                                activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                            }
                        }).show();
                    }
                });
                // Returned before the dialog is even shown, because the dialog itself is posted
                // through runOnUiThread.
                return false;
            }
        }
        return true;
    }

    // アプリがインストール済みかどうか
    // このメソッドはUtilImpl以外では使わないこと
    //
    private static boolean isInstallApp(Context context, String packageName) {
        // Takes NameNotFoundException to mean not installed; any successful lookup counts as
        // installed. GET_ACTIVITIES only adds activity data to the PackageInfo, which is
        // discarded.
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    // ネットワークが使用可能かどうか
    //
    public static boolean isEnableUseNetwork() {
        // True only when an active network exists and reports connected; a null NetworkInfo, when
        // there is no default network, gives false.
        final Activity activity = (Activity) StarsMainActivity.getContext();
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        boolean ret = false;
        if (nInfo != null && nInfo.isConnected()) {
            trace("isEnableUseNetwork ret=true");
            ret = true;
        }
        else {
            trace("isEnableUseNetwork ret=false");
            ret = false;
        }
        return ret;
    }

    // アプリのインストール済み判定を行う
    //
    public static boolean isInstalled(String appid) {
        // Starts at true and flips to false only on NameNotFoundException. Unlike isInstallApp, it
        // looks up ApplicationInfo for appid, and it logs the outcome.
        boolean ret = true;
        try {
            final Activity activity = (Activity) StarsMainActivity.getContext();
            activity.getPackageManager().getApplicationInfo(appid, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        trace("isInstalled appid=" + appid + " ret=" + ret);
        return ret;
    }

    // テキスト共有
    //
    public static void execShare(final String message, final String url) {

        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // snsPackageNames is indexed by SnsType ordinal, so this looks up the TWITTER
                // package name.
                if (isInstallApp(activity, snsPackageNames[SnsType.TWITTER.ordinal()])) {
                    try {
                        String encodedmessage = URLEncoder.encode(message + "\n" + url, "UTF-8");
                        // ACTION_VIEW on this custom-scheme URI is resolved by whichever installed
                        // app handles that scheme.
                        String url = "twitter://post?message=" + encodedmessage;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(activity, "エラーが発生しました。" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Unlike the other exec methods, which do nothing when their app is missing,
                    // this one tells the user with a toast.
                    Toast.makeText(activity, "共有対象のアプリがインストールされていないため投稿できません", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // イメージ付き共有
    //
    public static void execShareWithImage(final String message, final String url, final String imagepath) {
        final Activity activity = (Activity) StarsMainActivity.getContext();

        // The copy is made on the calling thread before the UI work is queued.
        saveTempFile(imagepath);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File src = new File(imagepath);
                // Internal files subdirectory; FileProvider.getUriForFile below only accepts files
                // under paths declared for that provider, so this location must match that
                // declaration.
                File dstdir = new File(activity.getFilesDir() + "/share");
                if (!dstdir.exists()) {
                    dstdir.mkdirs();
                }

                // A fixed name, so each share overwrites the previous copy.
                File dst = new File(dstdir + "/" + "sns_ss.png");
                trace(src.toString() + " から " + dst.toString());

                // ファイルコピー
                try (FileChannel iChannel = new FileInputStream(src).getChannel();
                     FileChannel oChannel = new FileOutputStream(dst).getChannel()) {
                    // Copies from position 0 for the full source size. A missing or unreadable
                    // source is only logged, and the share still goes ahead with whatever dst
                    // holds.
                    iChannel.transferTo(0, iChannel.size(), oChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ImageURI取得
                Uri uri = FileProvider.getUriForFile(activity, "jp.co.zenrerix.triton.fileprovider", dst);
                trace("uri is " + uri.toString());

                // 共有機能呼び出し
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI without holding any storage
                // permission.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    // Request code 100 is shared by several image shares, so the activity's
                    // onActivityResult cannot tell them apart by code.
                    activity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    trace("Error");
                    // Reached only when no app accepts ACTION_SEND; it opens the web post page in
                    // a browser with the message as the text parameter.
                    Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text=" + message));
                    activity.startActivity(share);
                }
            }
        });
    }

    // 指定したURLを標準ブラウザで開く
    //
    public static void execByURL(final String url) {
        // Runs ACTION_VIEW on the parsed URI with no handler check, so a URI that nothing can open
        // makes startActivity throw ActivityNotFoundException on the main thread.
        trace("execByURL url=" + url);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    // テキストのつぶやき
    //
    public static void execTweet(final String message, final String url) {
        // Same flow as execShare, except that a missing app is silently ignored and the encoding
        // error text comes from the sns_error_message resource.
        trace("execTweet message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.TWITTER.ordinal()])) {
                    try {
                        String encodedmessage = URLEncoder.encode(message + "\n" + url, "UTF-8");
                        String url = "twitter://post?message=" + encodedmessage;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    // イメージ付きのつぶやき
    //
    public static void execTweetWithImage(final String message, final String url, final String imagepath) {
        // Has no installed-app check and no setPackage, so the system lets any app that accepts
        // ACTION_SEND take the text and image.
        trace("execTweetWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();

        final String tmpFilePath = saveTempFile(imagepath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(tmpFilePath);
                Uri uri = Uri.fromFile(file);
                trace("uri=" + uri.toString());

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivityForResult(intent, 100);
            }
        });
    }

    // URLを付けてシェアする
    //
    public static void execFacebook(final String message, final String url) {
        // Only url goes into the intent; message appears only in the trace line.
        trace("execFacebook message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.FACEBOOK.ordinal()])) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent.setPackage(snsPackageNames[SnsType.FACEBOOK.ordinal()]);
                    // The intent is limited to the FACEBOOK package, then wrapped in a chooser
                    // titled share.
                    activity.startActivity(Intent.createChooser(intent, "share"));
                }
            }
        });

    }

    // URLと画像を付けてシェアする
    //
    public static void execFacebookWithImage(final String message, final String url, final String imagepath) {
        trace("execFacebookWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        final String tmpFilePath = saveTempFile(imagepath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.FACEBOOK.ordinal()])) {
                    File file = new File(tmpFilePath);
                    Uri imageuri = Uri.fromFile(file);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent.putExtra(Intent.EXTRA_STREAM, imageuri);
                    intent.setPackage(snsPackageNames[SnsType.FACEBOOK.ordinal()]);
                    activity.startActivity(Intent.createChooser(intent, "share"));
                }
            }
        });

    }

    // テキストを付けてシェアする
    //
    public static void execLine(final String message, final String url) {
        trace("execLine message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.LINE.ordinal()])) {
                    try {
                        String encodedmessage = URLEncoder.encode(message + "\n" + url, "UTF-8");
                        String url = "line://msg/text/" + encodedmessage;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 画像をシェアする
    //
    public static void execLineWithImage(final String message, final String url, final String imagepath) {
        // The message and url are only logged; the scheme URI carries nothing but the temp file
        // path.
        trace("execLineWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        final String tmpFilePath = saveTempFile(imagepath);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.LINE.ordinal()])) {
                    try {
                        String url = "line://msg/image/" + tmpFilePath;
                        trace("url=" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Any exception, including no handler for the URI, ends in the error toast
                        // rather than a crash.
                        activity.startActivityForResult(intent, 100);

                    } catch (Exception e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Plain-text share limited to the KAKAOTALK package; the catch-all turns a missing handler
     * into a toast.
     */
    public static void execKakaotalk(final String message, final String url) {
        trace("execKakaotalk message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.KAKAOTALK.ordinal()])) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                        intent.setPackage(snsPackageNames[SnsType.KAKAOTALK.ordinal()]);
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends only the image; message and url are used just for logging.
     */
    public static void execKakaotalkWithImage(final String message, final String url, final String imagepath) {
        trace("execLineWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        final String tmpFilePath = saveTempFile(imagepath);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.KAKAOTALK.ordinal()])) {
                    try {
                        // The copy lives under the external files directory, so getUriForFile
                        // succeeds only if the provider declares that location; a failure falls
                        // into the toast below.
                        Uri uri = FileProvider.getUriForFile(activity, "jp.co.zenrerix.triton.fileprovider", new File(tmpFilePath));
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // Grants the target app read access to this one content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(snsPackageNames[SnsType.KAKAOTALK.ordinal()]);
                        activity.startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Same text-only flow as execKakaotalk, limited to the WECHAT package.
     */
    public static void execWechat(final String message, final String url) {
        trace("execWechat message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.WECHAT.ordinal()])) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                        intent.setPackage(snsPackageNames[SnsType.WECHAT.ordinal()]);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 画像は渡さずテキストのみでシェアする
    //
    public static void execWechatWithImage(final String message, final String url, final String imagepath) {
        trace("execWechatWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        saveTempFile(imagepath);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.WECHAT.ordinal()])) {
                    // Already on the main thread, yet execWechat reads the activity again and
                    // queues a second runnable through another thread, so the share runs one post
                    // later and the install check is repeated there.
                    execWechat(message, url);
                }
            }
        });
    }

    /**
     * Text share limited to the WEIBO package, started without a chooser or a try block.
     */
    public static void execWeibo(final String message, final String url) {
        trace("execWechat message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.WEIBO.ordinal()])) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                    intent.setPackage(snsPackageNames[SnsType.WEIBO.ordinal()]);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the text and a content URI for the copy together, limited to the WEIBO package, with
     * request code 100.
     */
    public static void execWeiboWithImage(final String message, final String url, final String imagepath) {
        trace("execWechatWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        final String tmpFilePath = saveTempFile(imagepath);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.WEIBO.ordinal()])) {

                    try {
                        Uri uri = FileProvider.getUriForFile(activity, "jp.co.zenrerix.triton.fileprovider", new File(tmpFilePath));

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The wildcard image type lets the target accept any image format.
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage(snsPackageNames[SnsType.WEIBO.ordinal()]);

                        activity.startActivityForResult(intent, 100);

                    } catch (Exception e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Text share limited to the WHATSAPP package; the intent is built with setAction instead of
     * the constructor, with the same result.
     */
    public static void execWhatsapp(final String message, final String url) {
        trace("execWhatsapp message=" + message);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.WHATSAPP.ordinal()])) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                    intent.setType("text/plain");
                    intent.setPackage(snsPackageNames[SnsType.WHATSAPP.ordinal()]);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Like execWeiboWithImage, but it starts with startActivity, so no result comes back to the
     * activity.
     */
    public static void execWhatsappWithImage(final String message, final String url, final String imagepath) {
        trace("execWhatsappWithImage message=" + message + " imagepath=" + imagepath);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        final String tmpFilePath = saveTempFile(imagepath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInstallApp(activity, snsPackageNames[SnsType.WHATSAPP.ordinal()])) {
                    try {
                        Uri uri = FileProvider.getUriForFile(activity, "jp.co.zenrerix.triton.fileprovider", new File(tmpFilePath));

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        intent.setPackage(snsPackageNames[SnsType.WHATSAPP.ordinal()]);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.sns_error_message) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // SNS関連（パッケージ名、SnsTypeの順序と対応）
    //
    private final static String[] snsPackageNames = new String[]{
            "com.facebook.katana",   // 0:Facebook
            "com.twitter.android",   // 1:Twitter
            "jp.naver.line.android", // 2:LINE
            "com.kakao.talk",        // 3:KAKAOTALK
            "com.tencent.mm",        // 4:WECHAT
            "com.sina.weibo",        // 5:WEIBO
            "com.whatsapp",          // 6:WHATSAPP
    };

    // SNSのタイプ
    //
    private enum SnsType {
        /**
         * Order must match snsPackageNames exactly. The ordinal is the array index and is also the
         * int that checkSnsInstalled accepts, so reordering either list pairs names with the wrong
         * packages.
         */
        FACEBOOK,    // 0:Facebook
        TWITTER,     // 1:Twitter
        LINE,        // 2:LINE
        KAKAOTALK,   // 3:KAKAOTALK
        WECHAT,      // 4:WECHAT
        WEIBO,       // 5:WEIBO
        WHATSAPP,    // 6:WHATSAPP
    }

    // 広告表示領域の高さを取得する
    //
    private static int getAdHeight(final float base) {
        // Converts dp to pixels as density times base plus 0.5, truncated to int, which rounds to
        // the nearest pixel: density 1.5 and base 75 give 112.5 + 0.5 = 113.
        WindowManager wm = (WindowManager) StarsMainActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) (metrics.density * base + 0.5f);
    }

    // 広告の高さ
    //
    public static int getAdBannerHeight() {
        // 50 dp banner; on a density 2.0 screen this returns 100 pixels.
        return getAdHeight(50.0f);
    }
    public static int getAdIconHeight() {
        // 75 dp icon area; on a density 3.0 screen this returns 225 pixels.
        return getAdHeight(75.0f);
    }

    public static String getAppName() {
        // Needs only a Context, so unlike most methods here it does not cast to Activity.
        return StarsMainActivity.getContext().getString(R.string.app_name);
    }

    public static String getAppVersion() {
        // Returns the versionName of the app's own package, or the empty string when the package
        // lookup fails.
        Activity activity = (Activity) StarsMainActivity.getContext();
        PackageManager pm = activity.getPackageManager();
        String versionName = "";
        try {
            //バージョン取得
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * File.delete reports failure by returning false, which is ignored, so a missing file or
     * failed delete passes silently.
     */
    public static void removeFile(final String filename) {
        File file = new File(filename);
        file.delete();
    }

    // 画像を外部領域の一時ファイルへコピーし、そのパスを返す
    //
    private static String saveTempFile(final String imagepath) {
        // Runs synchronously on the caller's thread, so the copy is finished before any share
        // runnable is queued. Every call writes the same path, the screenshot subdirectory plus
        // sns_ss.png, so each call overwrites the last copy.
        final Activity activity = (Activity) StarsMainActivity.getContext();
        File src = new File(imagepath);

        // ディレクトリ作成
        String filesdir = activity.getExternalFilesDir(null) + "/screenshot/";
        File dir = new File(filesdir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String tmpFilePath = filesdir + "sns_ss.png";
        File dst = new File(tmpFilePath);

        // ファイルコピー
        try (FileChannel iChannel = new FileInputStream(src).getChannel();
             FileChannel oChannel = new FileOutputStream(dst).getChannel()) {
            // Copy errors are only logged and the path is returned anyway, so callers cannot tell
            // whether the file holds the new image.
            iChannel.transferTo(0, iChannel.size(), oChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmpFilePath;

    }

    // 画像を外部ストレージへタイムスタンプ名で保存する
    //
    private static void savePicture(final String filename) {
        final Activity activity = (Activity) StarsMainActivity.getContext();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //ファイル名をタイムスタンプにするので拡張子は読み込みに依存
                int point = filename.lastIndexOf(".");
                String ext = filename.substring(point);
                // Produces IMG_ followed by 14 digits for year, month, day, hour, minute and
                // second, then ext, so two saves within the same second share a name.
                String fileName = "IMG_" + DateFormat.format("yyyyMMddkkmmss",
                        new Date(System.currentTimeMillis())) + ext;
                // Writes under the top-level external storage directory in a folder named after
                // the package, which needs the WRITE_EXTERNAL_STORAGE grant that isPermission asks
                // for.
                String path = Environment.getExternalStorageDirectory().getPath();
                String directory = "/" + activity.getPackageName() + "/";
                File dir = new File(path + directory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File dst = new File(path + directory + fileName);
                File src = new File(filename);

                // ファイルコピー
                try {
                    FileChannel iChannel = new FileInputStream(src).getChannel();
                    FileChannel oChannel = new FileOutputStream(dst).getChannel();
                    iChannel.transferTo(0, iChannel.size(), oChannel);
                    iChannel.close();
                    oChannel.close();
                    // Registered only after the copy, so the media row points at a complete file;
                    // any failure above skips registration and shows the error toast.
                    registAndroidDB(path + directory + fileName);
                    Toast.makeText(activity, R.string.save_photo_success, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.save_photo_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 保存した画像をギャラリーに表示させるためMediaStoreへ登録する
    //
    private static void registAndroidDB(String path) {
        // Inserts a row into the external images table with the file path and the MIME type
        // image/jpeg, so gallery apps list the saved file. When called from savePicture this runs
        // on the main thread.
        Activity activity = (Activity) StarsMainActivity.getContext();
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = activity.getContentResolver();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, path);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // SNSのインストール状況確認
    //
    public static boolean checkSnsInstalled(int sns) {
        // sns is an SnsType ordinal: 2 looks up the LINE entry and is true only if that package is
        // installed.
        boolean ret = false;

        final Activity activity = (Activity) StarsMainActivity.getContext();
        // The TWITTER index always reports true without a package check. sns must be 0–6, an
        // ordinal of SnsType, or snsPackageNames throws ArrayIndexOutOfBoundsException.
        if (sns == SnsType.TWITTER.ordinal() || isInstallApp(activity, snsPackageNames[sns])) {
            ret = true;
        }
        return ret;
    }

    /**
     * Show the user that you would like them to review your app
     *
     * @param storeUrl   String
     * @param title      String
     * @param detail     String
     * @param yesBtn     String
     * @param noBtn      String
     * @param cancelBtn  String
     */
    @SuppressWarnings("unused")
    private static void showReview(final String storeUrl, final String title, final String detail, final String yesBtn, final String noBtn, final String cancelBtn) {
        // Yes opens storeUrl and then calls callbackReviewFeedback(0), no also passes 0, and the
        // neutral button closes the dialog without any callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read inside the runnable on the main thread, unlike the other
                // methods, which read it before posting.
                final Activity activity = (Activity) StarsMainActivity.getContext();
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

                // ノーマルダイアログのタイトルを設定します
                alertDialog.setTitle(title);
                // ノーマルダイアログのメッセージを設定します
                alertDialog.setMessage(detail);
                // OKボタン
                alertDialog.setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(storeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);

                        // The native callback runs on the main thread right after the store
                        // activity is started.
                        callbackReviewFeedback(0);
                    }
                });
                alertDialog.setNeutralButton(cancelBtn, new DialogInterface.OnClickListener() {
                    // 後で ボタンクリック処理
                    public void onClick(DialogInterface dialog, int which) {
                        // 処理なし（後で）
                    }
                });
                alertDialog.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
                    // NG ボタンクリック処理
                    public void onClick(DialogInterface dialog, int which) {

                        callbackReviewFeedback(0);
                    }
                });
                // 表示
                alertDialog.show();
            }
        });

    }

    /**
     * ストアのレビュー画面を開く
     *
     * @param url : String
     */
    public static void moveToStoreForReview(final String url) {
        // Starts the view intent directly on the calling thread, without runOnUiThread and without
        // the review dialog.
        final Activity activity = (Activity) StarsMainActivity.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    // C++内のコールバックを呼び出す
    //
    public static native void callbackPostedTwitter(final int status);
    /**
     * Both methods are implemented in a native library that must be loaded before the first call,
     * or the JVM throws UnsatisfiedLinkError. showReview calls callbackReviewFeedback from the
     * main thread.
     */
    public static native void callbackReviewFeedback(final int status);
}
