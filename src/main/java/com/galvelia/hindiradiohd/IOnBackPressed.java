package com.galvelia.hindiradiohd;

/**
 * Implemented by the station fragments; the hosting activity passes its Back press on to the
 * fragment in R.id.container.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}
