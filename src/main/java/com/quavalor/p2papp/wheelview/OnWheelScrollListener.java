package com.quavalor.p2papp.wheelview;

/**
 * Wheel scroll listener interface
 */
public interface OnWheelScrollListener {
    /**
     * @param wheel the wheel widget whose scrolling was started
     */
	public void onScrollingStarted(WheelView wheel);
    /**
     * @param wheel the wheel widget whose scrolling was ended
     */
	public void onScrollingFinished(WheelView wheel);
}
