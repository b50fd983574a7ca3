// Stand-in for Google Mobile Ads' InitializationStatus, written for this project: only the type
// that OnInitializationCompleteListener receives; the code reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
