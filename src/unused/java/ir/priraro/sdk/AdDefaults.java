/*
 * Holds package-wide defaults as mutable static fields: timing values, icon sizes and margin,
 * overlay colors, test mode, autoplay and the addresses of shared icon and banner images. None are
 * final, so a runtime change is seen by every later reader.
 */
package ir.priraro.sdk;

final class AdDefaults {

	static long displayDelay = 2000;
	static int smallIconSize = 30;
	static int mediumIconSize = 30;
	static int largeIconSize = 30;
	static int iconMargin = 30;
	/**
	 * Same #AARRGGBB value as translucentBlack; opaqueBlack differs only in its FF alpha.
	 */
	static String overlayColor = "#DD000000";
	/**
	 * Copied into each ImpressionRequest.Builder when it is created, so a change only reaches
	 * requests built afterwards.
	 */
	static boolean testMode = false;

	static long fadeDuration = 500;
	static boolean autoPlay = true;

	// Drawable urls
	static String logoUrl = "http://srv.adnetwork.example/shared/mg-logo.png";
	static String showAdIconUrl = "http://srv.adnetwork.example/shared/show-ad.png";
	static String closeIconUrl = "http://srv.adnetwork.example/shared/close.png";
	static String soundOnIconUrl = "http://srv.adnetwork.example/shared/circle_sound.png";
	static String soundOffIconUrl = "http://srv.adnetwork.example/shared/circle_mute.png";
	static String replayIconUrl = "http://srv.adnetwork.example/shared/replay.png";

	static String bannerPortraitConfirmUrl = "http://srv.adnetwork.example/shared/bannerConfirmPortrait.gif";
	static String bannerLandscapeConfirmUrl = "http://srv.adnetwork.example/shared/bannerConfirmLandscape.gif";
	static String shadowImageUrl = "http://srv.adnetwork.example/shared/shadow.9.png";

	// Colors
	static String opaqueBlack = "#FF000000";
	static String translucentBlack = "#DD000000";
}
