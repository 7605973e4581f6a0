/*
 * Base for the app's activities. Subclasses implement initView, initData and initListener and call
 * them from their own onCreate in the order they need. They use helpers that find the shared
 * title-bar views tv_title, btn_back, tv_right and iv_menu in the current layout. The handler
 * passes each message to the normal dispatch first, then to dispatchMsgOP, which subclasses
 * override.
 */
package com.quavalor.p2papp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmezo.application.R;

@SuppressLint("NewApi")
public abstract class Activity_Base extends FragmentActivity {
	public Handler handler = new myHandler();

	public Context getContext() {
		return this;
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initListener();

	class myHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// The callback and handleMessage run first, then the subclass hook sees the same
			// message.
			super.dispatchMessage(msg);
			dispatchMsgOP(msg);
		}

	};

	/**
	 * handler信息处理，子类根据需要进行重写
	 */
	protected void dispatchMsgOP(Message msg) {

	}

	/**
	 * 设置标题
	 */
	public void setTitleText(String text) {
		// The current layout must include tv_title, so call this only after setContentView.
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(text);
	}

	/**
	 * 设置标题返回键
	 */
	public void setTitleBack() {
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 设置标题右侧文字
	 * 
	 * @param text
	 *            右侧文字
	 * @param clickListener
	 *            右侧文字点击事件监听,如果为null则不执行任何操作
	 */
	public void setTitleRight(String text, View.OnClickListener clickListener) {
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		ImageView iv_menu = (ImageView) findViewById(R.id.iv_menu);
		// Does nothing if the layout lacks either view. The menu icon is swapped for text only the
		// first time tv_right becomes visible.
		if (tv_right != null && iv_menu != null) {
			if (tv_right.getVisibility() != View.VISIBLE) {
				tv_right.setVisibility(View.VISIBLE);
				iv_menu.setVisibility(View.GONE);
			}
			tv_right.setText(text);
			tv_right.setOnClickListener(clickListener);
		}
	}

}
