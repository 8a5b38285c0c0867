// Stand-in for Google Mobile Ads' reward; the game keeps its own reward, so it carries nothing.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
