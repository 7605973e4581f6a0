/*
 * Supplies wheel rows from a string array, one centred single-line TextView per row. A TextView
 * passed in as convertView is reused; otherwise a new one is created and styled. Observers are
 * held in a DataSetObservable, which is where the wheel registers.
 */
package com.quavalor.p2papp.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratemex.p2papp.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮的适配器：每项是一个显示字符串的TextView
 */
public class ArrayWheelAdapter implements WheelViewAdapter {

	private Context context;
	private String[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public String getItemText(int index) {
		// Indices outside the array yield null, which the TextView shows as empty text.
		return index >= 0 && index < getItemsCount() ? items[index] : null;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as zero items.
		return items != null ? items.length : 0;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText("");
		return view;
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(0xFF323232);
		view.setMaxLines(1);
		// 10 dp converted to pixels, e.g. 30 px at density 3, applied on all four sides.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
