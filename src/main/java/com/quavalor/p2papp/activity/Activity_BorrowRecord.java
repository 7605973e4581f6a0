/*
 * Shows the user's borrowing records in a paged pull-to-refresh list, with four tabs that each
 * choose a searchtype and relabel the three column headers. Every load goes through
 * getBorrowRecord, which posts the session id, searchtype, pageNo and pageSize and fills the
 * adapter from the response. pageNo and pulldown are shared state: a pull down resets to page 1
 * and replaces the rows, while a pull up moves to the next page and appends. When an
 * application-wide flag asks for it, onResume shows a loading dialog and schedules a delayed
 * reload, and postDelay tells getBorrowRecord that the dialog is already on screen.
 */
package com.quavalor.p2papp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_BorrowRecord;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonBorrowRecord;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_BorrowRecord extends Activity_Base implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.rg_top)
	RadioGroup rg_top;
	
	@ViewInject(R.id.tvProjectName)
	TextView tvProjectName;//项目名
	
	@ViewInject(R.id.tvProjectAmount)
	TextView tvProjectAmount;//金额
	
	@ViewInject(R.id.tvProjectTool)
	TextView tvProjectTool;
	
	@ViewInject(R.id.listview)
	PullToRefreshListView listview;
	
	private Adapter_BorrowRecord adapter;
	private Model_CommonBorrowRecord model=new Model_CommonBorrowRecord();
	private int pageNo =1;
	/**
	 * Sent as "pagesize" with every request; it is static, so all instances share it.
	 */
	private static int pageSize = 10;
	/**
	 * Holds "1" to "4", one per tab; it starts at "1", the value for rb_top1, and is also handed
	 * to the adapter with each batch of rows.
	 */
	private String searchtype="1"; 
	/**
	 * 1 makes the next successful response clear the adapter before adding, and 0 makes it append.
	 */
	private int pulldown=0;
	/**
	 * True from the moment onResume schedules delayedRefresh until getBorrowRecord next runs, so
	 * that run neither shows a second dialog nor leaves the first one open.
	 */
	private boolean postDelay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowrecord);
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void initView() {
		setTitleText("借款记录");
		setTitleBack();
		// Unchecks every child after index 0 and leaves the first child's state as the layout sets
		// it; each child is cast, so each must be a RadioButton.
		for(int i = 0; i < rg_top.getChildCount(); i++){
			if(i != 0){
				RadioButton rb = (RadioButton) rg_top.getChildAt(i);
				rb.setChecked(false);
			}
		}
	}
	
	@Override
	protected void initData() {
		adapter=new Adapter_BorrowRecord(this);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnItemClickListener(this);
		
		getBorrowRecord();
		
	}

	@Override
	protected void initListener() {
		
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A tab change restarts at page 1 and clears the rows at once, so rows of the old
				// searchtype never mix with the new ones; pulldown is left unchanged.
				pageNo =1;
				adapter.deleteData();
				switch (checkedId) {
				case R.id.rb_top1:
					tvProjectName.setText("项目名称");
					tvProjectAmount.setText("应还金额");
					tvProjectTool.setText("下一还款日");
					searchtype="1";
					break;

				case R.id.rb_top2:
					tvProjectName.setText("项目名称");
					tvProjectAmount.setText("金额");
					tvProjectTool.setText("进度");
					searchtype="2";
					break;
					
				case R.id.rb_top3:
					tvProjectName.setText("项目名称");
					tvProjectAmount.setText("金额");
					tvProjectTool.setText("年化利率");
					searchtype="3";
					break;
					
				case R.id.rb_top4:
					tvProjectName.setText("项目名称");
					tvProjectAmount.setText("金额");
					tvProjectTool.setText("年化利率");
					searchtype="4";
					break;
					
				default:
					break;
				}
				getBorrowRecord();
			}
		});
	}

	/*
	 * 获取借款记录
	 */
	private void getBorrowRecord() {
		if(!CommonUtils.isNetLink(this)){
			CommonUtils.showToast(this, getString(R.string.net_error));
			// Nothing is sent: the pull ends, a pull up's page goes back, and the dialog a delayed
			// refresh showed in onResume is closed.
			listview.onRefreshComplete();
			if (pageNo > 1) pageNo--;
			if (postDelay) {
				postDelay=false;
				DialogUtils.dismisLoading();
			}
		}else{
			// The dialog from onResume is still showing, so none is shown here; clearing the flag
			// makes later loads show their own.
			if (postDelay) {
				postDelay=false;
				
			}else{
				DialogUtils.showLoading(Activity_BorrowRecord.this);
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("searchtype",searchtype);
			map.put("pageno", pageNo+"");
			map.put("pagesize", pageSize+"");
			
			// params is built only for the log line and has the session id removed; the request
			// itself sends map, which still holds sessionId.
			JSONObject params = new JSONObject(map);
			params.remove("sessionId");
			CommonUtils.e("yulu","获取借款记录时上传的参数："+params.toString());
			
			NetWorkRequestManager.sendRequestPost(this, "searchBorrowList", map, new MyRequestCallBack() {
				
				@Override
				public void onSuccess(String response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					try {
						// With pulldown 1, the rows are replaced: if pages 1 to 3 are loaded (30
						// rows) and a pull down returns 10 rows, the list then holds 10.
						model=new Gson().fromJson(response.toString(), Model_CommonBorrowRecord.class);
						if (pulldown==1)adapter.deleteData();
						// An empty or missing list adds nothing, and a pull up's page goes back, so
						// the next pull asks for the same page again.
						if(model.getBorrowList()!=null && model.getBorrowList().size()>0){
							adapter.setSearchtype(searchtype);
							adapter.addData(model.getBorrowList());
						}else if (pageNo > 1) pageNo--;
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						CommonUtils.showToast(Activity_BorrowRecord.this, getString(R.string.net_exception));
					}
				}
				
				@Override
				public void onFailure(Model_Common response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					// Both failure paths end the pull and step pageNo back, so a retry asks for
					// the same page again.
					if (pageNo > 1) pageNo--;
				}
				
				@Override
				public void failure() {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					if (pageNo > 1) pageNo--;
				}
			});
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo=1;
		pulldown=1;
		getBorrowRecord();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull up moves to the next page and appends; getBorrowRecord takes pageNo back when the
		// request fails or the page is empty.
		pageNo++;
		pulldown=0;
		getBorrowRecord();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
	}
	
	/**
	 * Acts like a pull down: page 1 is requested and the response replaces every row.
	 */
	Runnable delayedRefresh=new Runnable() {
		
		@Override
		public void run() {
			System.out.println("onResume--延迟两秒 请求时时数据-");
			pageNo = 1;
			pulldown = 1;
			getBorrowRecord();
			
		}
	};
	Handler handler=new Handler();
	@Override
	protected void onResume() {
		super.onResume();
		if (ZKBCApplication.getInstance().isNeedRefresh) {
			// The flag is cleared at once, so a later onResume does not schedule another reload
			// until something sets it again.
			ZKBCApplication.getInstance().isNeedRefresh=false;
			postDelay=true;
			DialogUtils.showLoading(this);
			// delayedRefresh runs 5000 ms later; the dialog shown above stays open until that
			// request ends.
			handler.postDelayed(delayedRefresh, 5000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a delayed reload that is still pending, so it cannot run after the activity is
		// gone.
		handler.removeCallbacks(delayedRefresh);
	}
}
