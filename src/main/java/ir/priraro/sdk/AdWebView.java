/*
 * Shows one ad step in a WebView sized from the step's file, and turns a qualifying tap into a
 * recorded click. The constructor picks the file, sets layout and web settings, and either
 * schedules an unlock callback (inside the interstitial activity) or fades the view in. A caller
 * then runs loadPage or loadHtmlImage, whose web clients report load and unlock to the AdCallback
 * set by setAdCallback. With click confirmation on for banners, the first tap shows a confirm
 * overlay at index 1 of the parent, and the next tap, relayed back into handleTouch, records the
 * click and removes the overlay.
 */
package ir.priraro.sdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

final class AdWebView extends WebView implements AdCallbackReceiver {

	private Rect mTouchBounds = null;

	AdWebView(ImpressionDetail detail, String stepKey, Context context) {
		super(context);
		this.context = context;
		this.stepKey = stepKey;
		this.detail = detail;
		step = detail.getAdStep(stepKey);
		// Seconds since the epoch, the same unit finishStep uses for the conversion time.
		step.setDisplayTime(System.currentTimeMillis() / 1000L);

		List<AdFile> files = new ArrayList<>();
		if(step instanceof BannerStep){
			files.add(((BannerStep) step).getPortrait());
			files.add(((BannerStep) step).getLandscape());
		} else if(step instanceof FileAdStep){
			files.add(((FileAdStep) step).getStepFile());
		}else if(step instanceof InterstitialStep){
			files.add(((InterstitialStep) step).getStepFile());
		}

		// Two files mean portrait and landscape; pick by the current orientation
		final int fileIndex;
		if(files.size() > 1){
			// Orientation is 1 for portrait and 2 for landscape, so it maps to index 0 or 1,
			// matching the portrait-then-landscape add order above.
			fileIndex = context.getResources().getConfiguration().orientation - 1;
		}else{
			fileIndex = 0;
		}

		// For other step types both timeouts stay 0.
		if(step instanceof InterstitialStep) {
			unlockTimeout = ((InterstitialStep) step).getUnlockTimeout();
			unlockGlobalTimeout = ((InterstitialStep)step).getUnlockGlobalTimeout();
		}

		url = files.get(fileIndex).FileUrl;

		FrameLayout.LayoutParams lparams;
		if(step instanceof InterstitialStep && ((InterstitialStep)step).isFullScreen()){
			lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT);
		}else {
			width = files.get(fileIndex).Size.Width;
			height = files.get(fileIndex).Size.Height;
			// Size is in dp and is scaled to pixels, e.g. 320x50 at density 2.0 gives 640x100. The
			// kept width and height also size the confirm overlay; they stay 0 for a full-screen
			// interstitial.
			lparams = new FrameLayout.LayoutParams((int) (width * context.getResources().getDisplayMetrics().density),
					(int) (height * context.getResources().getDisplayMetrics().density));
		}

		lparams.gravity = Gravity.CENTER;

		setLayoutParams(lparams);
		setBackgroundColor(Color.TRANSPARENT);

		WebSettings ws = this.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLoadWithOverviewMode(false);

		ws.setBuiltInZoomControls(false);
		ws.setUseWideViewPort(false);
		ws.setSupportMultipleWindows(false);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		if(isInterstitial()){
			// The handler is bound to the constructing thread's looper, so construction has to run
			// on a looper thread. The null check covers a callback not yet set or cleared by
			// detach.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(null != listener) {
						listener.onUnlock();
					}
				}
			}, unlockGlobalTimeout);
		}else{

			AlphaAnimation anim = new AlphaAnimation(0, 1.0f);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(1500);
			this.setAnimation(anim);
		}

		// The touch listener is installed only when a click converts or advances the step;
		// otherwise touches reach the page.
		if(StepEvents.OnClick.equals(step.getConversion()) || step.getNextStep().equals(StepEvents.OnClick)) {

			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return handleTouch(view, event);
				}
			});

		}

	}

	final boolean isInterstitial(){
		// Matches on the prefix of the context's toString, which for an activity without its own
		// toString starts with its class name.
		return context.toString().startsWith(MagnetInterstitialActivity.class.getCanonicalName());
	}

	final boolean handleTouch(View view, MotionEvent motionEvent) {

		// Bounds are in parent coordinates and are taken on every down, so each gesture is judged
		// on its own.
		if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
			mTouchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

		if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {

			// Event x and y are view-local, so the view's left and top convert them to parent
			// coordinates. Example: a view at left 10, width 100, released at x 120 gives 130,
			// outside 10 to 110, so the tap is ignored.
			if(mTouchBounds != null && !mTouchBounds.contains(view.getLeft() + (int) motionEvent.getX(),view.getTop() + (int) motionEvent.getY())) {
				return false;
			}

            if(MagnetSDK.getSettings().clickConfirmation && step instanceof BannerStep) {

				if (!overlayShown) {
					try {
						// ObjectAnimator needs Honeycomb; older devices add the overlay without
						// animation.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							ConfirmWebView confirmView = new ConfirmWebView(context, width, height);
							confirmView.setOnTouchListener(new FlipOverlayTouchRelay(this));
							ViewGroup parent = (ViewGroup) this.getParent();
							final View toFlipView = parent.getChildAt(0);
							final int duration = 100;
							if (toFlipView != null) {
								// Timeline: child 0 turns edge-on over 100 ms, FlipOutRunnable
								// swaps in the overlay at 100 ms, and FlipInRunnable rotates child
								// 0 back at 200 ms.
								ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(toFlipView, "rotationX", 360, 270);
								flipAnimation.setDuration(duration);
								flipAnimation.start();
								final Handler handler = new Handler();
								handler.postDelayed(new FlipOutRunnable(this, toFlipView, confirmView), duration);
								handler.postDelayed(new FlipInRunnable(this, toFlipView, handler), duration * 2);
							}
						} else {
							ConfirmWebView confirmView = new ConfirmWebView(context, width, height);
							confirmView.setOnTouchListener(new ViewTouchRelay(this));
							ViewGroup parent = (ViewGroup) this.getParent();
							// With no first child the overlay is not added and overlayShown stays
							// false, so the next tap tries again.
							if (parent.getChildAt(0) != null) {
								parent.addView(confirmView, 1);
								overlayShown = true;
							}
						}
					} catch (Exception ex) {
						// Any failure while showing the overlay counts the tap as a confirmed
						// click.
						finishStep();
						Logger.logException(ex);
					}
				} else {
					try {
						// Second tap: the click is recorded at once and the overlay at index 1 is
						// removed a second later.
						finishStep();
						overlayShown = false;
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ViewGroup parent = (ViewGroup) getParent();
								if (parent != null) {
									parent.removeViewAt(1);
								}
							}
						}, 1000);
					} catch (Exception ex) {
						overlayShown = false;
						finishStep();
						Logger.logException(ex);
					}
				}

			}else{
				finishStep();
			}
		}

		// Returning true consumes every event, so the WebView itself never handles these touches.
		return true;

	}

	/**
	 * Stamps the conversion time before handing the click to the session manager.
	 */
	private void finishStep() {
		step.setConversionTime(System.currentTimeMillis() / 1000L);
		AdSessionManager.INSTANCE.handleClick(detail, stepKey, context);
	}

	AdCallback listener;
	Context context;
	AdStep step;
	ImpressionDetail detail;
	String url;
	String stepKey;
	int width;
	int height;
	long unlockTimeout;
	long unlockGlobalTimeout;
	boolean overlayShown = false;

	/**
	 * Loads the step's page, with popups and http links opened in the browser.
	 */
	final void loadPage() {
		setWebChromeClient(new ExternalLinkChromeClient(this));
		setWebViewClient(new ExternalLinkWebClient(this));
		loadUrl(url);
		setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the step's image as the page background, bottom left, at full width.
	 */
	final void loadHtmlImage() {
		setWebViewClient(new ExternalLinkImageWebClient(this));
		String html = "<html><body style=\"background:url('" + url + "') no-repeat; background-size:100% auto; background-position:left bottom; \"></body></html>";
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		setVisibility(View.VISIBLE);
	}

	@Override
	public final void setAdCallback(AdCallback callback) {
		listener = callback;
	}

	@Override
	public final void detach() {
		// With the listener cleared, pending unlock runnables find null and do nothing.
		listener = null;
	}
}
