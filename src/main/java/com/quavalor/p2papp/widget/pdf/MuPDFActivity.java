/*
 * A screen that opens a contract PDF stored in app-private files with MuPDFCore and lists its
 * pages in a ListView through MyMuPDFPageAdapter. onCreate sets the layout and injects lv_pdf
 * before initData runs, because initData sets the list's adapter.
 */
package com.quavalor.p2papp.widget.pdf;

import android.os.Bundle;
import android.widget.ListView;

import com.artifex.mupdf.MuPDFCore;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_Base;
import com.quavalor.p2papp.utils.CommonUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同查看：打开投资记录下载到 filesDir/p2papp/contract.pdf 的合同，逐页显示
 */
public class MuPDFActivity extends Activity_Base {

	@ViewInject(R.id.lv_pdf)
	ListView lv_pdf;

	private MuPDFCore core;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);
		x.view().inject(this);

		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		String path = getFilesDir().getPath() + "/p2papp/contract.pdf";
		try {
			// If the file cannot be opened, a toast is shown and the activity closes before any
			// adapter is set.
			core = new MuPDFCore(this, path);
		} catch (Exception e) {
			CommonUtils.showToast(this, "无法打开合同文件");
			finish();
			return;
		}
		lv_pdf.setAdapter(new MyMuPDFPageAdapter(this, core));
	}

	@Override
	protected void initListener() {
	}
}
