/*
 * Builds a native ad panel over the game screen: a background image from the assets with a WebView
 * showing a bundled HTML page centred on it, placed at the top right. addGameSize should run
 * before create, because create reads the stored game width to decide how far to shift the panel
 * left. After create, show, hide and reload only change visibility or reload the page, and delete
 * tears it all down. Each UI change is posted through BaseAdaptor.runOnUiThread, so it runs later
 * on the UI thread rather than inside the call.
 */
package jp.co.zenrerix.triton.adaptors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import jp.co.zenrerix.triton.StarsMainActivity;

public class AdNativeBaseAdaptor extends BaseAdaptor {

    private WebView webview = null;
    private ImageView background = null;
    private FrameLayout adLayout = null;

    private float gameWidth;
    private float gameHeight;


    /**
     * Starts true and is set by the page callbacks. show uses it so the background only appears
     * once the page has finished loading.
     */
    private boolean isLoading = true;

    public void create(final String html) {
        // background is set only inside the posted task and cleared by delete, so a later call
        // builds nothing while a panel exists.
        if (background == null) {
            final Activity activity = (Activity) StarsMainActivity.getContext();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);
                    Display disp = wm.getDefaultDisplay();
                    int screenWidth = disp.getWidth();
                    int screenHeight = disp.getHeight();
                    int imageWidth = 0;
                    int imageHeight = 0;
                    // Scales against a 600 dp tall reference screen. For example, a 1200 px tall
                    // screen at density 2 gives 1200 / 1200 = 1.0.
                    float scaleBanner = screenHeight / (600 * metrics.density);
                    background = new ImageView(activity.getApplicationContext());
                    try {
                        InputStream stream = activity.getResources().getAssets().open("system/native_ad_background.png");
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        // The bitmap's pixel size is scaled by density and scaleBanner. A 120×100
                        // bitmap at density 2 and scale 1 becomes 240×200. If the asset fails to
                        // open, both sizes stay 0.
                        imageWidth = (int) (bitmap.getWidth() * metrics.density * scaleBanner);
                        imageHeight = (int) (bitmap.getHeight() * metrics.density * scaleBanner);
                        background.setImageBitmap(bitmap);
                        background.setVisibility(View.INVISIBLE);
                    } catch (IOException e) {

                    }

                    // Gives an 80×60 dp area enlarged by 1.25. At density 2 and scale 1 this is
                    // 200×150 px.
                    int webviewWidth = (int) (80 * metrics.density * scaleBanner * 1.25);
                    int webviewHeight = (int) (60 * metrics.density * scaleBanner * 1.25);

                    Point spaceImageSize = new Point();
                    // These are offsets that centre the WebView on the background. With 240×200
                    // and 200×150 they are (20, 25). They go negative if the image is smaller than
                    // the WebView.
                    spaceImageSize.x = (imageWidth - webviewWidth) / 2;
                    spaceImageSize.y = (imageHeight - webviewHeight) / 2;
                    // shift the ad left so it stays within the game area
                    float diffWidth = 0.0f;
                    // gameWidth is in pixels from addGameSize and is 0 if that was never called.
                    // Example: screen 1920, game 1600, WebView 200. Since 2020 > 1600, diffWidth =
                    // 160 + 100 = 260.
                    if((screenWidth + webviewWidth * 0.5f) > gameWidth){
                        if(screenWidth > gameWidth){
                            diffWidth = (screenWidth - gameWidth) / 2.0f;
                        }
                        diffWidth += webviewWidth * 0.5f;
                    }

                    // The panel's right edge sits diffWidth plus a 5 dp margin in from the
                    // screen's right edge. Continuing the example at density 2: 1920 − 260 − 240 −
                    // 10 = 1410.
                    float adSetX = screenWidth - diffWidth - imageWidth - 5 * metrics.density;
                    float adSetY = 0;

                    webview = new WebView(activity.getApplicationContext());
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.loadUrl("file:///android_asset/" + html + ".html");
                    webview.setVisibility(View.INVISIBLE);
                    webview.setVerticalScrollBarEnabled(false);
                    webview.setHorizontalScrollBarEnabled(false);
                    // A transparent WebView lets the background image show around and behind the
                    // page content.
                    webview.setBackgroundColor(Color.TRANSPARENT);
                    webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            isLoading = true;
                            BaseAdaptor.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    background.setVisibility(View.INVISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            isLoading = false;
                            BaseAdaptor.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The background is shown only if show has already made the
                                    // WebView visible, so a finished load while hidden leaves both
                                    // hidden.
                                    if(webview.getVisibility() == View.VISIBLE) {
                                        background.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                    // The frame holds both views, so moving or removing adLayout moves or removes
                    // the whole panel.
                    FrameLayout frameLayout = new FrameLayout(activity);
                    frameLayout.setX(adSetX);
                    frameLayout.setY(adSetY);

                    ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                            imageWidth,
                            imageHeight);
                    frameLayout.addView(background, frameParams);

                    webview.setX(spaceImageSize.x);
                    webview.setY(spaceImageSize.y);
                    ViewGroup.LayoutParams webviewParams = new ViewGroup.LayoutParams(
                            webviewWidth,
                            webviewHeight);
                    frameLayout.addView(webview, webviewParams);

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            imageWidth,
                            imageHeight);
                    // The frame is sized to the background image, so a WebView larger than the
                    // image may be clipped at the frame's edges.
                    activity.addContentView(frameLayout, layoutParams);
                    adLayout = frameLayout;

                }
            });
        }
    }

    /**
     * Takes the frame off the activity, destroys the WebView and clears the fields, so show, hide
     * and reload do nothing until create runs again.
     */
    public void delete() {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) adLayout.getParent()).removeView(adLayout);
                    adLayout = null;
                    webview.stopLoading();
                    webview.getSettings().setJavaScriptEnabled(false);
                    webview.setWebViewClient(null);
                    webview.destroy();
                    webview = null;
                    background = null;
                }
            });
        }
    }

    /**
     * Requests a fresh layout and shows the WebView. The background follows only if the page has
     * finished loading; otherwise onPageFinished shows it later.
     */
    public void show() {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.requestLayout();
                    webview.setVisibility(View.VISIBLE);
                    if(!isLoading) {
                        background.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Hides both views and then reloads the page. The reload fires onPageStarted, which sets
     * isLoading again, so the next show waits for the page before showing the background.
     */
    public void hide() {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.setVisibility(View.INVISIBLE);
                    background.setVisibility(View.INVISIBLE);
                    reload();
                }
            });
        }
    }

    /**
     * The outer check runs on the caller's thread. The inner check repeats it because the task
     * runs later on the UI thread.
     */
    public void reload() {
        if (webview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A delete posted before this task has already cleared the WebView.
                    if (webview != null) {
                        webview.reload();
                    }
                }
            });
        }
    }

    /**
     * Takes the game size in dp and stores it in pixels by multiplying by the display density. For
     * example, 800 at density 2 gives 1600.
     */
    public void addGameSize(float _gameWidth, float _gameHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) StarsMainActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        gameWidth = _gameWidth * metrics.density;
        gameHeight = _gameHeight * metrics.density;
    }
}
