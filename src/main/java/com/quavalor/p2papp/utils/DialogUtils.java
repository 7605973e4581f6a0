/*
 * Static helpers for three dialogs: a shared loading indicator, a bottom chooser with two options,
 * and a date picker tied to a text view. The loading dialog and its owning context sit in two
 * static fields, so at most one loading dialog exists at a time. showLoading reuses it for the
 * same context and replaces it for a new one, and dismisLoading always resets both fields.
 */
package com.quavalor.p2papp.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanmezo.application.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 加载框、底部选择框、日期选择
 */
public class DialogUtils {

	/** 当前的加载框，同一时间只有一个 */
	private static Dialog loadingDialog;
	/** 加载框所属的 Context */
	private static Context loadingContext;

	/**
	 * 显示加载框；已在同一页面显示时不重复显示
	 */
	public static void showLoading(Context context) {
		if (context == null) {
			return;
		}
		// Skipped for a finishing activity, and any existing dialog is left as it is.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// An identity comparison: the same context re-shows a hidden dialog instead of creating a
		// second one.
		if (loadingDialog != null && loadingContext == context) {
			if (!loadingDialog.isShowing()) {
				try {
					loadingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		// 换了页面，关闭旧的加载框再重新创建
		dismisLoading();
		try {
			Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.dialog_loading);
			TextView tv = (TextView) dialog.findViewById(R.id.tv_loading_dialog);
			tv.setText(context.getString(R.string.loading));
			// Back can cancel it but touching outside cannot. Cancelling hides it without clearing
			// the static fields, so a later showLoading on the same page shows it again.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			loadingDialog = dialog;
			loadingContext = context;
			dialog.show();
		} catch (Exception e) {
			// 非 Activity 的 Context 无法显示对话框
			e.printStackTrace();
			// Both fields are reset so a dialog that failed to show is never reused.
			loadingDialog = null;
			loadingContext = null;
		}
	}

	/**
	 * 关闭加载框，没有显示时什么也不做
	 */
	public static void dismisLoading() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The fields are cleared even if dismiss threw, so the next showLoading after this always
		// builds a new dialog.
		loadingDialog = null;
		loadingContext = null;
	}

	/**
	 * 底部选择框（已显示）。type 为 "borrow" 时为 借款详情/还款，为 "hetong" 时为 投资详情/查看合同；
	 * 调用者给 R.id.tv_one、R.id.tv_two 设置点击事件，"取消" 关闭对话框
	 */
	public static Dialog createSelectDiolog(Context context, String type) {
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setContentView(R.layout.dialog_selector);
		TextView tv_one = (TextView) dialog.findViewById(R.id.tv_one);
		TextView tv_two = (TextView) dialog.findViewById(R.id.tv_two);
		// Any other type leaves the texts from the layout unchanged.
		if ("borrow".equals(type)) {
			tv_one.setText("借款详情");
			tv_two.setText("还款");
		} else if ("hetong".equals(type)) {
			tv_one.setText("投资详情");
			tv_two.setText("查看合同");
		}
		dialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Shown before it is returned, so the caller finds tv_one and tv_two on the dialog while
		// it is already visible.
		dialog.show();
		return dialog;
	}

	/**
	 * 点击 trigger 弹出日期选择，选中的日期以 yyyy-MM-dd 写入 target
	 */
	public static void setDatePickerButton(final Context context,
			final TextView target, View trigger) {
		trigger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declared final so the date callback below can reuse it to format the output.
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				Calendar calendar = Calendar.getInstance();
				String current = target.getText().toString().trim();
				// Empty or unparsable text leaves the calendar at today, so the picker opens on
				// today's date.
				if (current.length() > 0) {
					try {
						calendar.setTime(sdf.parse(current));
					} catch (ParseException e) {
						// 没有已选日期时使用今天
					}
				}
				DatePickerDialog picker = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar c = Calendar.getInstance();
								// monthOfYear is 0-based like Calendar.MONTH, so it passes
								// straight to set; the time of day is not reset, but only the date
								// is written.
								c.set(year, monthOfYear, dayOfMonth);
								target.setText(sdf.format(c.getTime()));
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				picker.show();
			}
		});
	}
}
