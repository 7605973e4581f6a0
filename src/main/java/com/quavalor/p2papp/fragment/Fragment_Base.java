package com.quavalor.p2papp.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lanmezo.application.R;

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
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(text);
	}
}
