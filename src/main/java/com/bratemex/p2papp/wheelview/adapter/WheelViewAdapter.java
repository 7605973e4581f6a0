package com.bratemex.p2papp.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface from adapters for wheels views.
 */
public interface WheelViewAdapter {
    /**
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * @return the item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * @param observer the observer to be added
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * @param observer the observer to be removed
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
