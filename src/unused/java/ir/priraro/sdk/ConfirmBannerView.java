/*
 * Builds a fixed-size, centred, non-interactive WebView that shows a confirmation overlay image as
 * the CSS background of an otherwise empty HTML page. A portrait or landscape image file in the
 * Magnet folder is preferred, and without it the matching overlay address from AdDefaults is used.
 * The orientation is read once in the constructor, so the image does not change if the screen
 * later rotates.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;

class ConfirmBannerView extends WebView {

    ConfirmBannerView(Context context, int widthDp, int heightDp) {
        super(context);
        // Converts dp to pixels with the display density and truncates: at density 1.5, a widthDp
        // of 333 gives 499.5, stored as 499 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (widthDp * context.getResources().getDisplayMetrics().density), (int) (heightDp * context.getResources().getDisplayMetrics().density)
        );
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        this.setLayoutParams(params);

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

        File resourceFile;

        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resourceFile = new File(MagnetUtils.getMagnetFolder(context).toString() +
                    File.separator + "bannerConfirmPortrait");
        } else {
            resourceFile = new File(MagnetUtils.getMagnetFolder(context).toString() +
                    File.separator + "bannerConfirmLandscape");
        }
        String htmlText = null;
        if (resourceFile.exists()) {
            // Width 100% with auto height scales the image to the view width at its own aspect
            // ratio, drawn once and pinned to the bottom-left corner.
            htmlText = "<html><body" +
                    " style=\"background:url('file:///" + resourceFile.getAbsolutePath() + "') no-repeat;" +
                    " background-size:100% auto; background-position:left bottom; \"></body></html>";
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Keeps only the text before the first '?', so the configured address must contain
                // one; without it indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException from the constructor.
                String url = AdDefaults.bannerPortraitConfirmUrl.substring(0, AdDefaults.bannerPortraitConfirmUrl.indexOf("?"));
                htmlText = "<html><body" +
                        " style=\"background:url('" + url + "') no-repeat;" +
                        " background-size:100% auto; background-position:left bottom; \"></body></html>";
            } else {
                String url = AdDefaults.bannerLandscapeConfirmUrl.substring(0, AdDefaults.bannerLandscapeConfirmUrl.indexOf("?"));
                htmlText = "<html><body" +
                        " style=\"background:url('" + url + "') no-repeat;" +
                        " background-size:100% auto; background-position:left bottom; \"></body></html>";
            }
        }

        this.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
    }
}
