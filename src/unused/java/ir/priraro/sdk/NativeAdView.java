/*
 * Shows a native ad in views from a layout placed inside this frame: bindViews finds the headline,
 * description, call-to-action, icon and image views by id, and bind fills them from a
 * NativeAdStep. bindViews has to run first, after the layout is attached. Any view still null when
 * bind runs is skipped by the AdViewUtils helpers.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class NativeAdView extends FrameLayout  {
    private ImageView iconView;
    private TextView headlineView;
    private TextView descriptionView;
    private ImageView imageView;
    private ImageView videoView;
    private TextView ctaView;
    private NativeAdStep nativeStep;
    public NativeAdView(Context context) {
        super(context);
    }
    void bindViews(MagnetNativeViewBinder binder) {
        // An id of 0 means that view isn't used; findViewById searches only this frame's own
        // hierarchy.
        if(binder.headlineId != 0)
            setHeadlineView((TextView) findViewById(binder.headlineId));
        if (binder.descriptionId != 0)
            setDescriptionView((TextView) findViewById(binder.descriptionId));
        if (binder.callToActionId != 0)
            setCtaView((TextView) findViewById(binder.callToActionId));
        if (binder.iconId != 0)
            setIconView((ImageView) findViewById(binder.iconId));
        if (binder.imageId != 0)
            setImageView((ImageView) findViewById(binder.imageId));
    }

    private void setIconView(ImageView iconView) {
        this.iconView = iconView;
    }

    private void setHeadlineView(TextView headlineView) {
        this.headlineView = headlineView;
    }

    private void setDescriptionView(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    private void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    private void setCtaView(TextView ctaView) {
        this.ctaView = ctaView;
    }

    void bind(final ImpressionDetail impressionDetail, final String stepKey, final Context context) {
        // The cast requires the step under this key to be a NativeAdStep.
        nativeStep = (NativeAdStep) impressionDetail.getAdStep(stepKey);

        AdViewUtils.loadImage(iconView, nativeStep.getIcon().getFileUrl(), null);
        AdViewUtils.loadImage(imageView, nativeStep.getImage().getFileUrl(), null);
        AdViewUtils.loadImage(videoView, null, null);
        AdViewUtils.setTextSafely(headlineView, nativeStep.getHeadline());
        AdViewUtils.setTextSafely(descriptionView, nativeStep.getDescription());
        // When the step has a click layer, the call-to-action gets no listener; otherwise tapping
        // it sends the impression and step key to AdClickHandler.
        AdViewUtils.setCallToAction(ctaView, nativeStep.getCallToAction(), !nativeStep.isClickLayer() ? new OnClickListener() {
            @Override
            public void onClick(View view) {
                AdClickHandler.INSTANCE.handleClick(impressionDetail, stepKey, context);
            }
        } : null);
    }
}
