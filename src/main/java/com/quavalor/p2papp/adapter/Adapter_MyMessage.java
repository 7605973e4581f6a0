/*
 * Backs a message list in which each row shows the send time and message type, and marks unread
 * items (isread "0") with one icon and all others with another. Tapping either of two body areas
 * marks the item read in memory and opens Activity_MessageDetail with its id and content. Tapping
 * the menu area posts a delete request through the shared Volley queue, and only the success
 * callback removes the row and refreshes the list. All rows read and write the one list held here,
 * which callers fill with addData and empty with deleteData.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_MessageDetail;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.model.Model_MyMessage;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * List adapter for the user's messages; the backing list is owned here and grows only through
 * addData.
 */
public class Adapter_MyMessage extends BaseAdapter {
	/**
	 * Used to inflate rows, build intents and show toasts and dialogs, and also serves as the tag
	 * on this adapter's Volley requests.
	 */
	public Context context;
	private ArrayList<Model_MyMessage> messageList;

	public Adapter_MyMessage(Context context) {
		this.context = context;
		messageList = new ArrayList<Model_MyMessage>();
	}

	/**
	 * Appends rather than replaces, so a caller can add page after page; a null list is ignored.
	 * No redraw happens here, so callers follow up with notifyDataSetChanged.
	 */
	public void addData(ArrayList<Model_MyMessage> list) {
		if (list != null) {
			this.messageList.addAll(list);
		}
	}

	public void deleteData() {
		if (messageList != null) {
			messageList.clear();
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it reach the rows on the
	 * next redraw.
	 */
	public ArrayList<Model_MyMessage> getData() {
		return this.messageList;
	}

	@Override
	public int getCount() {
		return messageList != null ? messageList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so a row's id changes when a row above it is deleted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_mymessage,
					null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.lv_item_icon_0 = (LinearLayout) convertView.findViewById(R.id.lv_item_icon_0);
			holder.lv_item_icon_1 = (LinearLayout) convertView.findViewById(R.id.lv_item_icon_1);
			holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
			holder.ll_leftMain = (LinearLayout) convertView.findViewById(R.id.ll_leftMain);
			holder.fl_Click = (FrameLayout) convertView.findViewById(R.id.fl_Click);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(messageList.get(position).getSendtime());
		holder.tv_title.setText(messageList.get(position).getMessagetype());
		// Only "0" counts as unread; any other value, including null, shows icon_1. Each branch
		// sets both icons, so a recycled row keeps no icon state from its previous item.
		if ("0".equals(messageList.get(position).getIsread())) {
			holder.lv_item_icon_0.setVisibility(View.VISIBLE);
			holder.lv_item_icon_1.setVisibility(View.INVISIBLE);
		} else {
			holder.lv_item_icon_1.setVisibility(View.VISIBLE);
			holder.lv_item_icon_0.setVisibility(View.INVISIBLE);
		}
		// 删除的点击事件
		holder.ll_menu.setOnClickListener(new View.OnClickListener() { // 菜单点击事件
					@Override
					public void onClick(View v) {
						doDeleteMsg(messageList.get(position).getId(), position);
					}

				});

		holder.ll_leftMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("点击了==" + position);
				Intent intent = new Intent(context, Activity_MessageDetail.class);
				intent.putExtra("id", messageList.get(position).getId());
				intent.putExtra("content", messageList.get(position).getContent());
				// The read mark is only in memory and is set before the detail screen opens, so
				// this row shows the read icon the next time it is bound; nothing is sent to the
				// server here.
				messageList.get(position).setIsread("1");
				context.startActivity(intent);
			}

		});

		// Does the same as the ll_leftMain listener, so either touch area opens the detail screen.
		holder.fl_Click.setOnClickListener(new View.OnClickListener() { // fl_Click的点击事件
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, Activity_MessageDetail.class);
						intent.putExtra("id", messageList.get(position).getId());
						intent.putExtra("content", messageList.get(position).getContent());
						messageList.get(position).setIsread("1");
						context.startActivity(intent);
					}

				});

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_time;
		public TextView tv_title;
		public LinearLayout ll_menu;
		public LinearLayout ll_leftMain;
		public FrameLayout fl_Click;
		public LinearLayout lv_item_icon_0;
		public LinearLayout lv_item_icon_1;
	}

	private void doDeleteMsg(String msgId, final int position) {
		// With no connection the user only gets a toast; no loading dialog or request is started.
		if (!CommonUtils.isNetLink(context)) {
			CommonUtils.showToast(context, context.getString(R.string.net_error));
			return;
		}
		DialogUtils.showLoading(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
		map.put("id", msgId);
		JSONObject params = new JSONObject(map);
		CommonUtils.e("yulu", "删除消息时上传的参数：" + params.toString());
		// Drops every queued request tagged with this context, including an earlier delete still
		// in flight, before this one is added under the same tag.
		VolleyUtil.getQueue(context).cancelAll(context);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(CommonUtils.URL + "deletMessage",
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DialogUtils.dismisLoading();
						CommonUtils.e("yulu", "删除消息时返回的数据：" + response.toString());
						CommonUtils.showToast(context, "删除成功");
						// Removes the item at the position captured when the row was bound, then
						// redraws the list.
						messageList.remove(position);
						notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only the loading dialog closes; the list stays as it was.
						DialogUtils.dismisLoading();
					}
				});

		jsonRequest.setTag(context);
		VolleyUtil.getQueue(context).add(jsonRequest);
	}
}
