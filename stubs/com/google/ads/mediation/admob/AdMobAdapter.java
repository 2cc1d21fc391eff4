// Stand-in for the AdMob mediation adapter class of the Google Mobile Ads SDK: empty; only its
// class object is passed as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
