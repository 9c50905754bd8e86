// Stand-in for the ad-mediation SDK, an outside ad service this slice cannot hold: a load answers
// one plain ad built from the request, and the ad calls back its events when the app shows it.
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) { this.url = url; }

    public String getUrl() { return url; }
}
