package ir.priraro.sdk;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A 320x50 mobile banner shown in the app's container, with a portrait and a landscape file;
 * refreshed while visible, as an MRect is.
 */
public class MagnetMobileBannerAd extends MagnetMRectAd {

    public static MagnetMobileBannerAd create(Context context) {
        return new MagnetMobileBannerAd(context);
    }

    private MagnetMobileBannerAd(Context context) {
        super(context, MagnetStepType.MobileBanner);
    }

    public void load(String adUnitId, ViewGroup container) {
        load(adUnitId, container, MagnetMRectSize.SIZE_320_50);
    }
}
