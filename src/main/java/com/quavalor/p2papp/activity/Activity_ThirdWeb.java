/*
 * Hosts a third-party web flow in a WebView and turns its final redirect into an activity result.
 * Every navigation, whether it is caught in shouldOverrideUrlLoading or in onPageStarted, is
 * checked against the websiteUrl + "/result" prefix, and all other URLs load in this same WebView.
 * onResultUrl runs at most once per screen and pulls status and message out of the query. On the
 * success status it sets isNeedRefresh and finishes every activity in the application's list. It
 * then returns RESULT_OK with both values.
 */
package com.quavalor.p2papp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmezo.application.R;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 类说明： 第三方支付等网页。extras：url 页面地址，titlename 标题，type（"0" 充值提现，"1" 投资、开户、认购）。
 * 支付页面结束时跳转到结果地址 websiteUrl/result?status=..&message=..，这里截获后以 RESULT_OK 关闭，
 * 并带回 status（从 "status" 的第二个字符截到 '&'，成功为 "tatus=1"）和 message（未解码）。
 */
public class Activity_ThirdWeb extends Activity_Base {

	private ZKBCApplication app;

	private WebView wv_opencharge;

	private String url;

	private String titlename;

	/** "0" 充值提现，"1" 投资、开户、认购 */
	private String type;

	/** 已截获结果地址 */
	private boolean isResultHandled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdweb);
		app = (ZKBCApplication) getApplicationContext();
		initData();
		initView();
		initListener();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		titlename = intent.getStringExtra("titlename");
		type = intent.getStringExtra("type");
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		// A missing "titlename" extra gives an empty title instead of passing null.
		setTitleText(titlename == null ? "" : titlename);
		setTitleBack();
		wv_opencharge = (WebView) findViewById(R.id.wv_opencharge);
		WebSettings settings = wv_opencharge.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	@Override
	protected void initListener() {
		wv_opencharge.setWebViewClient(new ThirdWebViewClient());
		CommonUtils.e("Activity_ThirdWeb", "打开页面(type=" + type + ")：" + url);
		if (url != null) {
			wv_opencharge.loadUrl(url);
		}
	}

	private class ThirdWebViewClient extends WebViewClient {

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isResultUrl(url)) {
				onResultUrl(url);
				return true;
			}
			// Loading the URL in this view and returning true keeps every page inside the app
			// instead of handing it to another handler.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 重定向没有经过 shouldOverrideUrlLoading 时在这里截获
			if (isResultUrl(url)) {
				// Stops the result page from loading, because the screen closes and its content is
				// never shown.
				view.stopLoading();
				onResultUrl(url);
				return;
			}
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * 是否为支付结果地址
	 */
	private boolean isResultUrl(String url) {
		// The prefix is read from CommonUtils.getValue on every check, so the result address
		// follows whatever "websiteUrl" is configured.
		return url != null && url.startsWith(CommonUtils.getValue("websiteUrl") + "/result");
	}

	/**
	 * 处理支付结果地址并关闭页面
	 */
	private void onResultUrl(String resultUrl) {
		if (isResultHandled) {
			return;
		}
		isResultHandled = true;
		// 状态：从 "status" 的第二个字符截到 '&'，即 "tatus=1"
		String status = "";
		int statusIndex = resultUrl.indexOf("status");
		if (statusIndex >= 0) {
			int end = resultUrl.indexOf("&", statusIndex);
			// Example: for ".../result?status=1&message=ok", the match lands on the "s" of
			// "status", and taking from one char later up to "&" gives "tatus=1". With no "&"
			// after it, the rest of the URL is taken.
			status = end < 0 ? resultUrl.substring(statusIndex + 1) : resultUrl.substring(statusIndex + 1, end);
		}
		// 信息：保持URL编码，由调用者解码
		String message = "";
		int messageIndex = resultUrl.indexOf("message=");
		if (messageIndex >= 0) {
			int end = resultUrl.indexOf("&", messageIndex);
			// Example: "message=ok" at the end of the URL gives "ok". Percent-encoded text is
			// passed on as it is.
			message = end < 0 ? resultUrl.substring(messageIndex + "message=".length())
					: resultUrl.substring(messageIndex + "message=".length(), end);
		}
		CommonUtils.e("Activity_ThirdWeb", "支付结果：" + status + "|" + message);

		if ("tatus=1".equals(status)) {
			// 成功：通知其它页面刷新，关闭本次支付流程中的页面
			app.isNeedRefresh = true;
			// Finishes every tracked activity, not only this one, by looping over a copy and then
			// emptying the list, so the pages opened for this payment flow all close.
			for (Activity activity : new ArrayList<Activity>(app.activityList)) {
				activity.finish();
			}
			app.activityList.clear();
		}
		Intent data = new Intent();
		data.putExtra("status", status);
		data.putExtra("message", message);
		// RESULT_OK is returned for every status. The caller tells success from failure by the
		// "status" extra.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (wv_opencharge != null) {
			// Stops any page still loading before the base class tears the screen down.
			wv_opencharge.stopLoading();
		}
		super.onDestroy();
	}
}
