package ir.priraro.sdk;

import android.content.Context;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

final class PausableVideoView extends VideoView implements View.OnClickListener
{
    boolean started;
    private Context context;
    int videoWidth, videoHeight;

    PausableVideoView(Context context)
    {
        super(context);
        started = false;
        this.context = context;
        setOnClickListener(this);
    }

    @Override
    public final void start()
    {
        super.start();
        started = true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Scales the video to fit the view's current size, keeping its aspect ratio, by dividing
        // both sides by the larger of the two ratios. Example: a 1920x1080 video in a 960x960 view
        // gives ratios 1.125 and 2, so it measures 960x540.
        if (videoWidth > 0 && videoHeight > 0)
        {
            float heightRatio = (float)videoHeight / getHeight();
            float widthRatio = (float)videoWidth / getWidth();
            int width, height;
            if (heightRatio > widthRatio)
            {
                height = (int)Math.ceil(videoHeight / heightRatio);
                width = (int)Math.ceil(videoWidth / heightRatio);
            }
            else
            {
                height = (int)Math.ceil(videoHeight / widthRatio);
                width = (int)Math.ceil(videoWidth / widthRatio);
            }
            setMeasuredDimension(width, height);
        }
        else
        {
            // Until the video size is known, normal VideoView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onClick(View v)
    {
    	Toast.makeText(context, "Video player clicked", Toast.LENGTH_SHORT).show();
        // Clicking pauses a started video and starts it again once paused.
        if (started) {
            pause();
            started = false;
        } else
            start();
    }

}
