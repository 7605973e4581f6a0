/*
 * Builds a styled prompt dialog through chained calls that must start with builder(), because
 * every setter touches views or the Dialog that builder() creates. The setters only fill in text
 * and set the show flags to record which parts were requested. show() then runs setLayout, which
 * reveals the requested views and picks button backgrounds by how many buttons were set. Each
 * button click runs the caller's listener, if there is one, and then closes the dialog.
 */
package com.quavalor.p2papp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmezo.application.R;

/**
 * 提示对话框：new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()；点击按钮执行监听并关闭对话框
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	/**
	 * These four flags record which setters ran; setLayout reads them, so visibility is decided
	 * only at show time.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Each part starts hidden here, and setLayout makes visible only what was requested.
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			// 宽度为屏幕的 85%
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		// A blank title is still shown, with placeholder text, because showTitle is set before the
		// check.
		if (StringUtil.isBlank(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		if (StringUtil.isBlank(msg)) {
			txt_msg.setText("内容");
		} else {
			txt_msg.setText(msg);
		}
		return this;
	}

	/**
	 * Works only after builder(), since dialog is null before that.
	 */
	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		if (StringUtil.isBlank(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		// Each call installs a new listener, so calling setPositiveButton twice keeps only the
		// last text and listener.
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs first, and the dialog closes afterwards whether or not a
				// listener was given.
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		if (StringUtil.isBlank(text)) {
			btn_neg.setText("取消");
		} else {
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return this;
	}

	private void dismiss() {
		// Any exception while dismissing is printed and swallowed.
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLayout() {
		// With neither a title nor a message set, the title view shows "提示" so the dialog is not
		// empty.
		if (!showTitle && !showMsg) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}

		// Exactly one of the four button cases below applies; this one adds a default button that
		// only closes the dialog.
		if (!showPosBtn && !showNegBtn) {
			// 没有设置按钮时显示一个"确定"
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// With two buttons they get left and right backgrounds, and the img_line divider is shown
		// between them.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			img_line.setVisibility(View.VISIBLE);
		}
		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		// setLayout must run before dialog.show so the final visibility is in place when the
		// window appears; a failing show is printed rather than thrown.
		setLayout();
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
