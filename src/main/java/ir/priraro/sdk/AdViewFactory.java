/*
 * Builds the view for one ad step, chosen by the step's format: a web view that loads the step's
 * page or wraps its image in HTML, a video view, or, for a Native step with no format, the
 * caller's native view bound to the step's content. Any exception while building exits the switch
 * to a null return. A None format also returns null when the step isn't Native or no native view
 * was given.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.View;

class AdViewFactory {
    static View createAdView(AdStepView nativeAdView, ImpressionDetail impressionDetail, String key, Context context) {
        MagnetStepType stepType = impressionDetail.getAdStep(key).getStepType();

        switch (impressionDetail.getAdStep(key).getFormat()) {
            case Html:
                try {
                    AdWebView adWebView = new AdWebView(impressionDetail,key,context);
                    adWebView.loadPage();
                    return adWebView;
                } catch (Exception e) {
                    break;
                }
            case Image:
                try {
                    AdWebView adWebView = new AdWebView(impressionDetail,key,context);
                    adWebView.loadHtmlImage();
                    return adWebView;
                } catch (Exception e) {
                    break;
                }
            case Video:
                try {
                    return new VideoAdView(impressionDetail,key,context);
                } catch (Exception e) {
                    break;
                }
            case None:
                try {
                    if (stepType == MagnetStepType.Native && nativeAdView != null) {
                        nativeAdView.bind(impressionDetail, key, context);
                        return nativeAdView;
                    }
                } catch (Exception e) {
                    break;
                }
        }
        return null;
    }
}
