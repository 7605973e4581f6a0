/*
 * Lists invited friends with nickname, reward and invitation date. Data is appended with addData
 * and cleared with deleteData. getView recycles row views through a ViewHolder and picks a percent
 * or yuan suffix for the reward from each friend's way field.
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
import com.quavalor.p2papp.model.Model_Friend;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

public class Adapter_InviteFriends extends BaseAdapter {
	
	public Context context;
	private ArrayList<Model_Friend> friendList;

	public Adapter_InviteFriends(Context c) {
		this.context = c;
		friendList = new ArrayList<Model_Friend>();
	}

	/**
	 * Adds to the rows already held; a null list is skipped and no refresh is triggered here.
	 */
	public void addData(ArrayList<Model_Friend> list) {
		if (list != null) {
			this.friendList.addAll(list);
		}
	}

	public void deleteData() {
		if (friendList != null) {
			this.friendList.clear();
		}
	}

	public ArrayList<Model_Friend> getData() {
		return friendList;
	}

	@Override
	public int getCount() {
		return friendList != null ? friendList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;

		// Text views are looked up once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_invitefriends, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_inviteRewardCount = (TextView) convertView.findViewById(R.id.tv_inviteRewardCount);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(friendList.get(position).getNickname());
		// The suffix depends only on the last character of way. Example: way "1" with amount 5
		// shows "5%", way "2" shows "5元", and way "11" also ends in 1 and so shows a percent.
		if(friendList.get(position).getWay().endsWith("1")){
			holder.tv_inviteRewardCount.setText(friendList.get(position).getRedmoneyamount()+"%");
		}else{
			holder.tv_inviteRewardCount.setText(friendList.get(position).getRedmoneyamount()+"元");
		}
		// The registration date goes through CommonUtils.getDate with format code 2, the same code
		// the investment lists use for their dates.
		holder.tv_time.setText(CommonUtils.getDate(friendList.get(position).getInviteeregdate(), 2));
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_inviteRewardCount;
		public TextView tv_time;
	}
}
