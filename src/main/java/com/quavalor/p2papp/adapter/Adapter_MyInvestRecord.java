/*
 * Lists the user's own investments, with the meaning of the time and amount columns chosen by a
 * search type. The owner sets the type with setSearchtype and fills the rows with addData. getView
 * recycles row views through a ViewHolder and fills them differently for type "1", "2" or "3".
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
import com.quavalor.p2papp.model.Model_MyInvest;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

public class Adapter_MyInvestRecord extends BaseAdapter {
    
	private ArrayList<Model_MyInvest> myinvestList;
	/**
	 * Must be set before the list is drawn, since getView calls equals on it; values other than
	 * "1", "2" and "3" leave the time, amount and middle views as they were.
	 */
	private String searchtype;
	private Context context;
	
	public Adapter_MyInvestRecord(Context c) {
		this.context = c;
		myinvestList = new ArrayList<Model_MyInvest>();
	}

	public void addData(ArrayList<Model_MyInvest> myinvestList) {
		if (myinvestList != null) {
			this.myinvestList.addAll(myinvestList);
		}
	}

	public void deleteData() {
		if (myinvestList != null) {
			this.myinvestList.clear();
		}
	}

	public ArrayList<Model_MyInvest> getData() {
		return myinvestList;
	}

	@Override
	public int getCount() {
		return myinvestList != null ? myinvestList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myinvestList.get(position);
	}

	public String getSearchtype() {
		return searchtype;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_myinvest, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvMiddle = (TextView) convertView.findViewById(R.id.tvMiddle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvTitle.setText(myinvestList.get(position).getTitle());
		
		// Type "1" hides the middle column and shows invested amount with the investment date
		// (format 2). Type "2" shows the next repayment date (format 1) and next repayment amount.
		// Type "3" shows the invested amount in the middle, the investment date, and net income on
		// the right.
		if(searchtype.equals("1")){
			holder.tvMiddle.setVisibility(View.GONE);
			holder.tvAmount.setText(myinvestList.get(position).getInvestamount() + "元");
			String investdate = myinvestList.get(position).getInvestdate();
			holder.tvTime.setText(CommonUtils.getDate(investdate, 2));
		}else if(searchtype.equals("2")){
			holder.tvMiddle.setVisibility(View.GONE);
			String nextrepaydate = myinvestList.get(position).getNextrepaydate();
			holder.tvTime.setText(CommonUtils.getDate(nextrepaydate, 1));
			holder.tvAmount.setText(myinvestList.get(position).getNextamount() + "元");
		}else if(searchtype.equals("3")){
			// Visibility is set in every branch because a recycled row may come from a type that
			// hid or showed the middle column.
			holder.tvMiddle.setVisibility(View.VISIBLE);
			holder.tvMiddle.setText(myinvestList.get(position).getInvestamount() + "元");
			String investdate = myinvestList.get(position).getInvestdate();
			holder.tvTime.setText(CommonUtils.getDate(investdate, 2));
			holder.tvAmount.setText(myinvestList.get(position).getNetincome() + "元");
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView tvTitle;
		public TextView tvTime;
		public TextView tvMiddle;
		public TextView tvAmount;
	}
}
