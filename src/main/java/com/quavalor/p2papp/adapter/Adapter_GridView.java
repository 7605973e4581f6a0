/*
 * Fills grid cells from a list of Model_adapterFragmentMine. Each cell shows an icon resource, a
 * left label and a right value. setData stores the caller's list by reference, and getCount
 * reports zero until a list is set. A null right value is shown as the placeholder text "暂无数据".
 */
package com.quavalor.p2papp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_adapterFragmentMine;

import java.util.List;

/**
 * 我的账户(Mine)Fragment里面的GridView的适配器
 */
public class Adapter_GridView extends BaseAdapter {

	private List<Model_adapterFragmentMine> models;
	/**
	 * Created once from the constructor's context and reused for every cell.
	 */
	private LayoutInflater mInflater;

	public Adapter_GridView(Context context) {
		mInflater = LayoutInflater.from(context);

	}

	/**
	 * Keeps the caller's list rather than a copy and does not notify the view, so later changes to
	 * that list reach the grid only when it redraws.
	 */
	public void setData(List<Model_adapterFragmentMine> models) {
		this.models = models;
	}

	public int getCount() {
		return models != null ? models.size() : 0;
	}

	public Object getItem(int position) {
		return models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// A new cell is inflated with a null parent and its three views are cached in the tag.
			// A reused cell gets them back from the tag.
			convertView = mInflater.inflate(R.layout.item_gridview, null);
			mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_top);
			mHolder.tv_bottomLeft = (TextView) convertView.findViewById(R.id.tv_bottomLeft);
			mHolder.tv_bottomRight = (TextView) convertView.findViewById(R.id.tv_bottomRight);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Model_adapterFragmentMine model = models.get(position);
		mHolder.iv_icon.setImageResource(model.getImageId());
		mHolder.tv_bottomLeft.setText(model.getLeftString());
		// Only null gets the placeholder. An empty string is shown as-is, which leaves the cell
		// blank.
		if (model.getRightString() == null ) {
			mHolder.tv_bottomRight.setText("暂无数据");
		} else {
			mHolder.tv_bottomRight.setText(model.getRightString());
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_bottomLeft;
		public TextView tv_bottomRight;
	}
}
