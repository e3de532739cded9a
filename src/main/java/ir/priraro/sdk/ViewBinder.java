/*
 * Static helpers that put a step's text and images into views that may be absent.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

final class ViewBinder {

	static void setTextOrClear(@Nullable TextView textView, @Nullable String text) {
		if (textView == null) return;
		// Clearing first means a null text leaves the view empty instead of keeping text from an
		// earlier bind.
		textView.setText(null);
		if (text != null) {
			textView.setText(text);
		}
	}

	static void loadImage(ImageView view, String url){

		if(view == null){
			return;
		}

		Context context = view.getContext();

		if(context == null){
			return;
		}

		// A null url returns before the visibility change, so the view keeps whatever visibility
		// it had.
		if(url == null){
			return;
		}

		ImageLoader imageLoader = VolleyManager.INSTANCE.getImageLoader(context);
		// Zero resource ids give no placeholder or error image, and the view turns visible before
		// the image arrives.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(view, 0, 0);
		imageLoader.get(url, listener);
		view.setVisibility(View.VISIBLE);

	}

}
