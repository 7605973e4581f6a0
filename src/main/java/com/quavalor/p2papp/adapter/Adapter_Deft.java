/*
 * Binds Model_Deft items to item_adapter_bond rows. Each row shows the title, annual rate,
 * remaining terms, sold price and total still to be collected, plus one of two icons picked by
 * type. getItem returns null and getItemId returns 0 for every position, so per-item lookups have
 * to go through getData. Items are appended with addData and removed with deleteData, which act on
 * the list that getCount and getView read.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Deft;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

public class Adapter_Deft extends BaseAdapter {

	/**
	 * Created in the constructor; addData and deleteData change it in place.
	 */
	private ArrayList<Model_Deft> deftList;
	private Context context;

	public Adapter_Deft(Context context) {
		this.context = context;
		deftList = new ArrayList<Model_Deft>();
	}
	/**
	 * Returns the live list; it is the only way to reach an item by position.
	 */
	public ArrayList<Model_Deft> getData(){
		return this.deftList;
	}
	@Override
	public int getCount() {
		return deftList != null ? deftList.size() : 0;
	}

	/**
	 * 添加数据
	 */
	public void addData(ArrayList<Model_Deft> deftList) {
		// A null argument is ignored. Otherwise the items are appended after the existing ones.
		if (deftList != null) {
			this.deftList.addAll(deftList);
		}
	}

	/**
	 * 清空数据
	 */
	public void deleteData() {
		if (deftList != null) {
			deftList.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		// Always null, whatever the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_bond, null);
			// The cast needs an EditText at tv_title in the layout; any other view type throws
			// ClassCastException here.
			holder.tv_title = (EditText) convertView.findViewById(R.id.tv_title);
			holder.tv_interest = (TextView) convertView.findViewById(R.id.tv_interest);
			holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_now = (TextView) convertView.findViewById(R.id.tv_now);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.iv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the list is null, the row is returned unbound.
		if (deftList == null)
			return convertView;

		String title = deftList.get(position).getTitle();
		// Type "2" shows icon1 and type "1" shows icon2. Both icons are reset first so a recycled
		// row does not keep an icon from its previous item.
		holder.icon1.setVisibility(View.INVISIBLE);
		holder.icon2.setVisibility(View.INVISIBLE);
		if (deftList.get(position).getType().equals("2")) {
			holder.icon1.setVisibility(View.VISIBLE);
		} else if (deftList.get(position).getType().equals("1")) {
			holder.icon2.setVisibility(View.VISIBLE);
		}

		holder.tv_title.setText(title);

		String interestStr = deftList.get(position).getAnnualinterestrate();
		// When a "%" is present, only the last character is dropped: "8.5%" becomes "8.5".
		if (interestStr.contains("%")) {
			interestStr = interestStr.substring(0, interestStr.length() - 1);
		}
		holder.tv_interest.setText(interestStr);

		String termStr = deftList.get(position).getLefttermcount();
		holder.tv_term.setText(termStr);
		String amountStr = deftList.get(position).getSoldprice();
		// getNumFromStr is applied to the sold price before display; tv_now below goes through the
		// same call.
		holder.tv_amount.setText(CommonUtils.getNumFromStr(amountStr));
		String valueStr = deftList.get(position).getTobetotalcollection();
		// An empty value clears tv_now, so a recycled row does not keep its old text.
		if (!CommonUtils.isEmpty(valueStr)) {
			holder.tv_now.setText(CommonUtils.getNumFromStr(valueStr));
		} else {
			holder.tv_now.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the seven views looked up once per inflated row.
	 */
	public static class ViewHolder {

		public EditText tv_title;
		public TextView tv_interest;
		public TextView tv_term;
		public TextView tv_now;
		public TextView tv_amount;
		public ImageView icon1;
		public ImageView icon2;
	}

}
