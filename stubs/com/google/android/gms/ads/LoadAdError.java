// Stand-in for Google Mobile Ads' LoadAdError, written for this project: the failure every load
// ends in, as no ad service is built in. The code reads nothing from it.
package com.google.android.gms.ads;

public final class LoadAdError {

    LoadAdError() {
    }
}
