/*
 * Builds a fixed-size, centered, non-interactive WebView that shows a confirm banner image as the
 * page background. The constructor picks portrait or landscape from the current configuration. It
 * uses a cached image file in the SDK folder when one exists, and otherwise falls back to the
 * remote banner URL from AssetUrls with its query string cut off. The HTML is generated inline and
 * loaded at the end of construction, so the view shows the image as soon as it is attached.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;

final class ConfirmWebView extends WebView {
    ConfirmWebView(Context context, int width, int height) {
        super(context);
        // Width and height arrive in dp and are scaled by screen density, then truncated to whole
        // pixels; for example, 320 x 50 at density 2.0 gives 640 x 100.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * context.getResources().getDisplayMetrics().density),
                (int) (height * context.getResources().getDisplayMetrics().density));
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        // Turns off overview mode, zoom controls, wide viewport and extra windows so the banner
        // renders at the given size; scrollbars, clicks and focus are also disabled so the view
        // stays a passive image.
        getSettings().setLoadWithOverviewMode(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setUseWideViewPort(false);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setAppCacheEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setClickable(false);
        setFocusable(false);

        File bannerImageLandscapeFile = null;
        File bannerImagePortraitFile = null;
        // Any orientation other than portrait, including undefined, is handled as landscape. Only
        // the file for the current orientation is built, and if the SDK folder lookup throws, both
        // stay null and the remote URL is used below.
        int orientation = context.getResources().getConfiguration().orientation;
        try {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bannerImagePortraitFile = new File(SdkUtils.getMagnetFolder(context).toString() + File.separator + "bannerConfirmPortrait");
            } else {
                bannerImageLandscapeFile = new File(SdkUtils.getMagnetFolder(context).toString() + File.separator + "bannerConfirmLandscape");
            }
        } catch (Exception exception) {
            Logger.logMessage("webview orientation");
            Logger.logException(exception);
        }
        String htmlText;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (bannerImagePortraitFile != null && bannerImagePortraitFile.exists()) {
                htmlText = "<html><body style=\"background:url('file:///" +
                        bannerImagePortraitFile.getAbsolutePath() +
                        "') no-repeat; background-size:100% auto; background-position:left bottom; \"></body></html>";
            } else {
                // Keeps only the part before the first '?', so a value like a.png?v=2 becomes
                // a.png; the URL is expected to contain a '?'.
                String bannerPortraitUrl = AssetUrls.bannerPortraitUrl.substring(0, AssetUrls.bannerPortraitUrl.indexOf("?"));
                htmlText = "<html><body style=\"background:url('" +
                        bannerPortraitUrl +
                        "') no-repeat; background-size:100% auto; background-position:left bottom; \"></body></html>";
            }
        } else {
            if (bannerImageLandscapeFile != null && bannerImageLandscapeFile.exists()) {
                htmlText = "<html><body style=\"background:url('file:///" +
                        bannerImageLandscapeFile.getAbsolutePath() +
                        "') no-repeat; background-size:100% auto; background-position:left bottom; \"></body></html>";
            } else {

                String bannerLandscapeUrl = AssetUrls.bannerLandscapeUrl.substring(0, AssetUrls.bannerLandscapeUrl.indexOf("?"));
                htmlText = "<html><body style=\"background:url('" +
                        bannerLandscapeUrl +
                        "') no-repeat; background-size:100% auto; background-position:left bottom; \"></body></html>";
            }
        }

        // With a null base URL the page loads as about:blank.
        loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

    }
}
