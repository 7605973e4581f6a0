/*
 * Base for the main tab fragments, giving them a context, a title setter and a shared login
 * prompt; getContext returns the hosting activity, so it is null while the fragment is detached.
 */
package com.quavalor.p2papp.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_Login;
import com.quavalor.p2papp.utils.AlertDialog;

/**
 * 主页各标签页的基类
 */
public class Fragment_Base extends Fragment {

	/**
	 * support-v4 r7 的 Fragment 没有 getContext()
	 */
	public Context getContext() {
		return getActivity();
	}

	/**
	 * 设置标题，view 为包含 title_bar 的布局
	 */
	public void setTitleText(View view, String text) {
		// The view must contain a tv_title TextView; otherwise findViewById returns null and
		// setText throws.
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text);
	}

	/**
	 * 提示登录（首页、投资页共用）；The negative button only dismisses the dialog.
	 */
	protected void showLoginDialog() {
		new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您还未登录，请先登录。")
				.setPositiveButton("前往", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only launches the login screen; this fragment receives no result from
						// it.
						Intent loginIntent = new Intent(getActivity(), Activity_Login.class);
						startActivity(loginIntent);
					}
				}).setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).show();
	}
}
