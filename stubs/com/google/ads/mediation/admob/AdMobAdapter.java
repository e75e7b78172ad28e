// Stand-in for the AdMob mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter): only its class is named.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
