/*
 * Compile-time strings shared across the app: the app name, the more-apps store page, the tracker
 * key, ad unit IDs for each ad format, and the two notification channel IDs used by the
 * notification managers.
 */
package games.spearmint.dicecraft;

public class Constants {
    final static String APP_NAME = "Dice Craft";
    final static String MORE_APPS_GPLAY = "https://play.google.com/store/apps/developer?id=Example+Studio";
    final static String KOCHAVA_GUID = "YOUR_KOCHAVA_APP_GUID";

    final static String GAD_BANNER = "YOUR_BANNER_AD_UNIT_ID";
    final static String GAD_INTERSTITIAL_BIDDING = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    final static String GAD_MREC = "ca-app-pub-3940256099942544/6300978111";
    final static String GAD_REWARDED_BIDDING = "YOUR_REWARDED_AD_UNIT_ID";

    static final String NOTIF_CHANNEL_GENERAL = "general_notif";
    static final String NOTIF_CHANNEL_REWARD = "reward_notif";
}
