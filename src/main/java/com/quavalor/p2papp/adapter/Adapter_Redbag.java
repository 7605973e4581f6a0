/*
 * Shows a list of coupons and red packets, with each row giving the name, usage range and start
 * and end dates. The way text chooses the row's labels: interest coupons show a rate with a
 * percent suffix, all others show an amount with a currency sign, and cash red packets also hide
 * the description and the right-hand area. The type set through setType applies to every row at
 * once and enables or disables three of its views. Data enters only through addData, and
 * deleteData empties the list.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Redbag;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

public class Adapter_Redbag extends BaseAdapter {
	private Context context;
	private ArrayList<Model_Redbag> redbagList;
/**
 * Shared by all rows and read on every getView, so callers set it before the list is drawn, or
 * call notifyDataSetChanged after changing it.
 */
private String type; //"0"时条目可用
	public Adapter_Redbag(Context context) {
		this.context = context;
		redbagList = new ArrayList<Model_Redbag>();
	}

	public void addData(ArrayList<Model_Redbag> list) {
		if (list != null) {
			this.redbagList.addAll(list);
		}
	}

	public void deleteData() {
		if (redbagList != null) {
			redbagList.clear();
		}
	}

	public ArrayList<Model_Redbag> getData() {
		return this.redbagList;
	}
	
	@Override
	public int getCount() {
		return redbagList != null ? redbagList.size() : 0;
	}
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_redbag, null);
			holder.ll_des = (LinearLayout) convertView.findViewById(R.id.ll_des);
			holder.iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
			holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_right);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.money_amount = (TextView) convertView.findViewById(R.id.money_amount);
			holder.tv_danwei = (TextView) convertView.findViewById(R.id.tv_danwei);
			holder.tv_danwei1 = (TextView) convertView.findViewById(R.id.tv_danwei1);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.tv_endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.tv_name_redbag = (TextView) convertView.findViewById(R.id.tv_name_redbag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only "0" enables the views; null or any other value disables them.
		if("0".equals(type)){
			holder.tv_left.setEnabled(true);
			holder.rl_right.setEnabled(true);
			holder.iv_start.setEnabled(true);
		}else{
			holder.tv_left.setEnabled(false);
			holder.rl_right.setEnabled(false);
			holder.iv_start.setEnabled(false);
		}
		holder.tv_type.setText(redbagList.get(position).getName());
		holder.tv_des.setText("使用范围:" + redbagList.get(position).getUserange());
		holder.tv_startTime.setText(CommonUtils.getDate(redbagList.get(position).getStartdate(), 2));
		holder.tv_endTime.setText(CommonUtils.getDate(redbagList.get(position).getEnddate(), 2));
		// The way text is matched both plain and with a line break between each character, so
		// either form counts as an interest coupon.
		if (redbagList.get(position).getWay().equals("加息券") || redbagList.get(position).getWay().equals("加\n息\n券")) {
			holder.tv_name_redbag.setText("利率:");
			holder.tv_danwei.setText("");
			holder.money_amount.setText(redbagList.get(position).getAmount());
			holder.tv_danwei1.setVisibility(View.VISIBLE);
			// A whole-number rate gets ".00%" added, so amount "5" reads 5.00% while "5.5" reads
			// 5.5%.
			if (redbagList.get(position).getAmount().contains(".")) {
				holder.tv_danwei1.setText("%");
			} else {
				holder.tv_danwei1.setText(".00%");
			}
		} else {
			holder.tv_name_redbag.setText("金额:");
			holder.tv_danwei.setText("￥");
			holder.money_amount.setText(redbagList.get(position).getAmount());
			// The same rule applies to money: "100" reads ￥100.00, while "99.5" reads ￥99.5 with
			// the suffix hidden. INVISIBLE keeps the suffix's space in the layout.
			if (redbagList.get(position).getAmount().contains(".")) {
				holder.tv_danwei1.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_danwei1.setVisibility(View.VISIBLE);
				holder.tv_danwei1.setText(".00");
			}

		}
		// INVISIBLE keeps the description's space, while GONE removes the right-hand area from the
		// layout entirely. The else branch restores both views for recycled rows.
		if (redbagList.get(position).getWay().equals("现\n金\n红\n包") || redbagList.get(position).getWay().equals("现金红包")) {
			holder.ll_des.setVisibility(View.INVISIBLE);
			holder.rl_right.setVisibility(View.GONE);
		} else {
			holder.ll_des.setVisibility(View.VISIBLE);
			holder.rl_right.setVisibility(View.VISIBLE);
		}
		holder.tv_left.setText(redbagList.get(position).getWay());
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return redbagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	public static class ViewHolder {
		public LinearLayout ll_des;
		public ImageView iv_start;
		public RelativeLayout rl_right;
		public TextView tv_left;
		public TextView tv_type;
		public TextView money_amount;
		public TextView tv_danwei;
		public TextView tv_danwei1;
		public TextView tv_startTime;
		public TextView tv_endTime;
		public TextView tv_des;
		public TextView tv_name_redbag;
	}

}
