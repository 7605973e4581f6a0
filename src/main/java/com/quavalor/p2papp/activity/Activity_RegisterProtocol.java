/*
 * Displays the registration agreement: initView reads the bundled "registerprotocol.txt" through
 * CommonUtils.getData, decodes it as UTF-8 and shows it with a leading indent.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.utils.CommonUtils;

import java.io.UnsupportedEncodingException;

/**
 * Shows the registration protocol text read from a bundled file.
 */
public class Activity_RegisterProtocol extends Activity_Base {

	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerprotocol);
		setTitleText("注册协议");
		setTitleBack();
		initView();
		initListener();
	}

	@Override
	protected void initView() {
		tv_content =  (TextView) findViewById(R.id.tv_content);
		byte[] data = CommonUtils.getData(this,"registerprotocol.txt");
		String content = "";
		try {
			// UTF-8 is always supported by the Java platform, so the catch is not expected to run.
			// If it did, content would stay empty and only the indent would be shown.
			content = new String(data,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The two leading full-width spaces indent the first line of the text.
		tv_content.setText("　　"+content);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}
}
