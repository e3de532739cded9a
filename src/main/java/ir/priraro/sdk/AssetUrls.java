/*
 * Mutable static settings: remote asset addresses, ARGB overlay colours and a testMode switch that
 * AdRequest.Builder reads whenever it is constructed, so changing it affects only requests built
 * afterwards.
 */
package ir.priraro.sdk;

/**
 * Global asset locations and colours; testMode also switches requests into test mode.
 */
final class AssetUrls {
	/**
	 * ARGB hex: alpha DD (221 of 255) over black, the same value as dimColor.
	 */
	static String overlayColor = "#DD000000";

	static boolean testMode = false;
	static String logoUrl = "http://srv.assets.example/shared/mg-logo.png";
	static String showAdUrl = "http://srv.assets.example/shared/show-ad.png";
	static String closeUrl = "http://srv.assets.example/shared/close.png";
	static String soundOnUrl = "http://srv.assets.example/shared/circle_sound.png";
	static String soundOffUrl = "http://srv.assets.example/shared/circle_mute.png";
	static String replayUrl = "http://srv.assets.example/shared/replay.png";
	static String bannerPortraitUrl = "http://srv.assets.example/shared/bannerConfirmPortrait.gif";
	static String bannerLandscapeUrl = "http://srv.assets.example/shared/bannerConfirmLandscape.gif";

	static String shadowUrl = "http://srv.assets.example/shared/shadow.9.png";
	static String blackColor = "#FF000000";
	static String dimColor = "#DD000000";
}
