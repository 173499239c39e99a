package hihi.com.videodownload.constant;

/**
 * Ad unit ids read from remote config by SplashActivity.
 */
public class Constant {

    public static String banner = "";

    public static String interstitial = "";
}
