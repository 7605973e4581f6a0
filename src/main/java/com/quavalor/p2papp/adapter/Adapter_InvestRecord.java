/*
 * Shows a read-only list of investment records, each with a masked investor name, creation time
 * and amount. Rows are appended with addData and cleared with deleteData, and getView recycles row
 * views through a ViewHolder kept in the view tag.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_InvestRecord;

import java.util.ArrayList;

public class Adapter_InvestRecord extends BaseAdapter {
	
	public Context context;
	private ArrayList<Model_InvestRecord> investList;

	public Adapter_InvestRecord(Context c) {
		this.context = c;
		investList = new ArrayList<Model_InvestRecord>();
	}

	/**
	 * Appends the given records to the existing ones; a null argument is ignored and the adapter
	 * is not notified.
	 */
	public void addData(ArrayList<Model_InvestRecord> investList) {
		if (investList != null) {
			this.investList.addAll(investList);
		}
	}

	public void deleteData() {
		if (investList != null) {
			this.investList.clear();
		}
	}

	public ArrayList<Model_InvestRecord> getData() {
		return investList;
	}

	@Override
	public int getCount() {
		return investList != null ? investList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return investList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and stores its three text views in the tag; a recycled row
		// only reads them back.
		ViewHolder holder ;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_investrecord, null);
			holder.tvInvestor = (TextView) convertView.findViewById(R.id.tvInvestor);
			holder.tvCreatetime = (TextView) convertView.findViewById(R.id.tvCreatetime);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Only the first character of the investor name is kept, followed by four asterisks.
		// Example: a name "abc" is shown as "a****".
		holder.tvInvestor.setText(investList.get(position).getInvestor().substring(0, 1)+"****");
		holder.tvCreatetime.setText(investList.get(position).getCreatetime());
		holder.tvAmount.setText(investList.get(position).getAmount());
		
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tvInvestor;
		public TextView tvCreatetime;
		public TextView tvAmount;
	}
}
