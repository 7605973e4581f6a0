package com.quavalor.p2papp.wheelview;

/**
 * Wheel clicked listener interface
 */
public interface OnWheelClickedListener {
    /**
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
