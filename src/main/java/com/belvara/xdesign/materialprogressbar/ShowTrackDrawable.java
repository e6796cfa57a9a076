package com.belvara.xdesign.materialprogressbar;

/**
 * Implemented by progress drawables that can show or hide the inactive track.
 */
public interface ShowTrackDrawable {
    void setShowTrack(boolean showTrack);
    /** @return true if the progress drawable will show the inactive track */
    boolean getShowTrack();
}
