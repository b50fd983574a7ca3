// Stand-in for Google Mobile Ads' AdListener, written for this project: the callbacks the code
// overrides. The stand-in only ever calls onAdFailedToLoad, since no ad is delivered.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }
}
