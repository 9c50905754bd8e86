// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public enum Orientation { ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL }

    public int imageWidth, imageHeight, viewWidth, viewHeight, adCount = 1, rewardCount, splashAdTimeOut, sloganColor;
    public boolean supportDeeplink;
    public String rewardName, userId;
    public Orientation videoOrientation = Orientation.ORIENTATION_VERTICAL;
    public Activity activity;
    public ViewGroup container;

    public void setSplashActivity(Activity activity) { this.activity = activity; }
    public void setSplashContainer(ViewGroup container) { this.container = container; }
    public void setInsertActivity(Activity activity) { this.activity = activity; }
    public void setFeedActivity(Activity activity) { this.activity = activity; }
    public void setRewardVideoActivity(Activity activity) { this.activity = activity; }
    public void setBannerActivity(Activity activity) { this.activity = activity; }
    public void setBannerContainer(ViewGroup container) { this.container = container; }
}
