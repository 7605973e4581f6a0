/*
 * Feeds a read-only list of bank names into a list or grid, one text cell per name. getCount
 * reports 0 for a null list, so no cell is ever requested then, and getView reuses recycled cells
 * through a ViewHolder kept in the view tag, so findViewById runs only when a cell is first
 * inflated.
 */
package com.quavalor.p2papp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmezo.application.R;

import java.util.List;

/**
 * 绑定银行卡页面：支持的银行列表（只显示）
 */
public class Adapter_BindCard extends BaseAdapter {

	private Context context;
	/**
	 * Null when the bank list asset could not be read; the grid is then empty.
	 */
	private List<String> bankList;

	public Adapter_BindCard(Context context, List<String> bankList) {
		this.context = context;
		this.bankList = bankList;
	}

	@Override
	public int getCount() {
		return bankList != null ? bankList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its holder in its tag; only a fresh cell needs inflating
		// and the view lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bandcard, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(bankList.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_name;
	}
}
