// Stand-in for the ArcSeekBar library's ProgressListener, written for this project:
// told the new progress each time a touch moves the arc.
package com.marcinmoskala.arcseekbar;

public interface ProgressListener {
    void invoke(int progress);
}
