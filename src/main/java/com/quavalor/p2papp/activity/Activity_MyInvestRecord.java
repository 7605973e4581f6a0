/*
 * Shows the signed-in user's investments in a pull-to-refresh list, split by three top tabs. Each
 * load posts the session id, the tab's searchtype and the page to "searchMyInvestList". A pull
 * down or a tab switch starts again at page 1, while a pull up appends the next page. Tapping a
 * row opens the tender detail, or on tabs 2 and 3 first asks whether to open the detail or the
 * contract. The contract is downloaded as a PDF into app storage and opened in MuPDFActivity if it
 * holds at least 1 KB.
 */
package com.quavalor.p2papp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.quavalor.p2papp.adapter.Adapter_MyInvestRecord;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonMyInvest;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.FileDownUtil;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.widget.pdf.MuPDFActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_MyInvestRecord extends Activity_Base implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{

	/**
	 * The list allows both pull directions, and its header row shifts item positions by one.
	 */
	@ViewInject(R.id.listview)
	PullToRefreshListView listview;
	private Adapter_MyInvestRecord adapter;
	private Model_CommonMyInvest model = new Model_CommonMyInvest();
	/**
	 * This is a 1-based page number: a pull up raises it, while a pull down or a tab switch sets
	 * it back to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Holds "1", "2" or "3", one for each tab; the value is sent to the server and also decides
	 * what a row tap does.
	 */
	private String searchtype = "1";
	/**
	 * Set to 1 by a pull down, so that a successful load clears the rows before adding; 0 means
	 * the new page is appended.
	 */
	private int pulldown = 0;
	/**
	 * Holds the contract address of the last row whose contract was asked for; showPDF downloads
	 * from this field.
	 */
	private String url_pdf = "";

	//顶部导航的控件
	@ViewInject(R.id.rg_top)
	private RadioGroup rg_top;
	
	/**
	 * These three column headers are rewritten by showTitleOfFlagTab for each tab.
	 */
	@ViewInject(R.id.tvBefore)
	TextView tvBefore;
	@ViewInject(R.id.tvMiddle)
	TextView tvMiddle;
	@ViewInject(R.id.tvBack)
	TextView tvBack;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvestrecord);
		x.view().inject(this);
		
		// initData needs the views injected above, and it starts the first load with searchtype
		// "1".
		initView();
		initData();
		initListener();
	}
	
	
	@Override
	protected void initView() {
		setTitleText("投资记录");
		setTitleBack();
	}
	

	@Override
	protected void initData() {
		adapter = new Adapter_MyInvestRecord(this);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		
		getMyInvestRecord();
	}

	
	@Override
	protected void initListener() {
		//顶部导航
		for(int i = 0; i < rg_top.getChildCount(); i++){
			// Only index 0 is left alone, so the first tab stays the checked one, which matches
			// the starting searchtype "1".
			if(i != 0){
				//除第一个外的RadioButton都取消选中
				((RadioButton)rg_top.getChildAt(i)).setChecked(false);
			}
		}
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//切换上部标签时回到第一页,并且清空目前显示的数据
				pageNo = 1;
				// The rows are cleared before the new request, so rows from the old tab never mix
				// with those from the new one.
				adapter.deleteData();
				
				switch (checkedId) {
				case R.id.rb_top1:
					//正在投资
					showTitleOfFlagTab(1);
					searchtype = "1";
					
					break;
				case R.id.rb_top2:
					//回款中
					showTitleOfFlagTab(2);
					searchtype = "2";
					
					break;
				case R.id.rb_top3:
					//已经回款
					showTitleOfFlagTab(3);
					searchtype = "3";
					
					break;
				default:
					break;
				}
				
				// The reload also runs in the default branch, with searchtype left unchanged.
				getMyInvestRecord();
				
			}
		});
	}
	
	/**
	 * Tabs 1 and 2 use two columns. Tab 3 shows the middle column for the invested amount and
	 * labels the last column as net income.
	 */
	private void showTitleOfFlagTab(int tab){
		//改变标头信息
		if(tab == 1){
			tvMiddle.setVisibility(View.GONE);
			tvBefore.setText("项目名称/时间");
			tvBack.setText("投资金额");
		}else if(tab == 2){
			tvMiddle.setVisibility(View.GONE);
			tvBefore.setText("项目名称/下一收款日");
			tvBack.setText("下期收款额");
		}else if(tab == 3){
			tvMiddle.setVisibility(View.VISIBLE);
			tvMiddle.setText("投资金额");
			tvBefore.setText("项目名称/时间");
			tvBack.setText("净收益");
		}
	}
	
	private void getMyInvestRecord(){
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
			// Nothing is sent: the pull ends and a pull up's page goes back.
			listview.onRefreshComplete();
			if (pageNo > 1) pageNo--;
		} else {
			// Each of the three callbacks dismisses this loading dialog and ends the pull
			// animation.
			DialogUtils.showLoading(this);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("searchtype", searchtype);
			map.put("pageno", pageNo+"");
			map.put("pagesize", pageSize+"");
			
			// This JSON copy is used only for the log line; the map itself is what gets posted.
			JSONObject params = new JSONObject(map);
			//日志中不输出会话标识
			params.remove("sessionId");
			CommonUtils.e("p2plog", "获取我的投资时上传的参数：" + params.toString());
			
			NetWorkRequestManager.sendRequestPost(this, "searchMyInvestList", map, new MyRequestCallBack() {
				
				@Override
				public void onSuccess(String response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					
					model = new Gson().fromJson(response.toString(), Model_CommonMyInvest.class);
					// After a pull down the fresh page 1 replaces the old rows. After a pull up or
					// a tab switch, the page is added to what is shown.
					if (pulldown == 1) {
						adapter.deleteData();
					}
					
					// An absent or empty list leaves the rows as they are, so a pull up past the
					// last page adds nothing.
					if(model.getInvestList() != null){
						if(model.getInvestList().size() > 0){
							adapter.addData(model.getInvestList());
							adapter.setSearchtype(searchtype);
						}
					}
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailure(Model_Common response) {
					DialogUtils.dismisLoading();
					listview.onRefreshComplete();
					// The page is stepped back, so a retried pull up asks for the page that
					// failed. Page 1 stays 1.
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
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Tab 1 opens the detail straight away. Tabs 2 and 3 show a two-choice dialog, and
			// each choice looks its row up again with position-1.
			if (searchtype.equals("1")) {
				// Pull-to-refresh lists put a header row at position 0, so position 1 maps to
				// index 0 of the rows the adapter holds (model keeps only the last page answered).
				String loanId = adapter.getData().get(position-1).getLoanid();
				Intent intent = new Intent(getApplicationContext(),
						Activity_TenderDetail.class);
				intent.putExtra("loanId", loanId);
				startActivity(intent);
			} else if (searchtype.equals("2")||searchtype.equals("3")) {
				
				//显示选择框，投资详情和查看合同
		        final Dialog dialog_select = DialogUtils.createSelectDiolog(this,"hetong");
		        // The first choice opens the tender detail for the tapped row's loan id.
		        dialog_select.findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String loanId = adapter.getData().get(position-1).getLoanid();
						Intent intent = new Intent(getApplicationContext(),
								Activity_TenderDetail.class);
						intent.putExtra("loanId", loanId);
						startActivity(intent);
						
						// 取消
						dialog_select.dismiss();
					}
				});
		        // The second choice takes the row's contract address. It shows a toast when the
		        // address is blank, or when the lookup threw and left url_pdf empty.
		        dialog_select.findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
		        	
		        	@Override
		        	public void onClick(View v) {
		        		try {
		        			// A failed lookup clears url_pdf, so it never reopens the last contract.
		        			url_pdf = adapter.getData().get(position-1).getContracturl();
		        			System.out.println("该标的合同地址："+"=="+url_pdf);
		        			
		        		} catch (Exception e) {
		        			url_pdf = "";
		        			e.printStackTrace();
		        		}
		        		
		        		if (StringUtil.isNotBlank(url_pdf)) {
		        			try {
		        				showPDF(url_pdf);
		        			} catch (Exception e) {
		        				CommonUtils.showToast(Activity_MyInvestRecord.this, "获取文件异常");
		        				e.printStackTrace();
		        			}
		        		} else {
		        			CommonUtils.showToast(Activity_MyInvestRecord.this, "该标暂无合同");
		        		}
		        		
		        		// 取消
		        		dialog_select.dismiss();
		        	}
		        });
			}
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		// Setting pulldown to 1 makes the success handler clear the rows once page 1 arrives.
		pulldown = 1;
		getMyInvestRecord();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo is raised before the request; getMyInvestRecord lowers it again when the
		// request fails or cannot be sent, so the next pull-up asks for the same page.
		pageNo++;
		pulldown = 0;
		getMyInvestRecord();
	}
	
	/*
	 * 下载合同pdf到本地，下载成功且文件不为空时打开查看
	 */
	public void showPDF(String urlpath) throws Exception {
		
		// The file is always saved as p2papp/contract.pdf, so each contract overwrites the one
		// before it.
		String path = createDir("contract.pdf");
		
		DialogUtils.showLoading(this);
		new FileDownUtil().fileDownLoad(url_pdf, path, new FileDownUtil.fileCallBack() {

			@Override
			public void onSuccess() {
				
				DialogUtils.dismisLoading();
				
				// This rebuilds the same path that createDir returned, so that the downloaded file
				// can be measured.
				String pathDir = getContext().getFilesDir().getPath()+"/p2papp/contract.pdf";
				File file = new File(pathDir);
				double sizeDir = getDirSize(file);
				// The size in KB is truncated to a whole number. For example, 800 bytes gives
				// 0.78, which becomes 0 and shows "no valid file", while 2048 bytes gives 2 and
				// opens the viewer.
				double sizeDirInt = (int) sizeDir;
				
				if (sizeDirInt == 0) {
					CommonUtils.showToast(Activity_MyInvestRecord.this, "无有效文件");
				} else {
					Intent mIntent = new Intent(Activity_MyInvestRecord.this,MuPDFActivity.class);
					mIntent.setAction(Intent.ACTION_VIEW);
					startActivity(mIntent);
				}
			}
			
			@Override
			public void onLoading(long current) {
				
			}
			
			@Override
			public void onFailure() {
				DialogUtils.dismisLoading();
			}
		});		
	}
	
	/*
	 *将查看的pdf文件写入自定义文件夹
	 */
	private String createDir(String fileName){
		// Creates the p2papp folder under the app's internal files directory if it is missing,
		// then returns the full file path inside it.
		String filepath = this.getContext().getFilesDir().getPath()+"/p2papp";
		File file = new File(filepath);
		if(!file.exists()){
			file.mkdirs();
		}
		return filepath+"/"+fileName;
	}
	
	/**
	 * Deletes a file, or deletes a folder tree depth-first; any exception is printed and
	 * swallowed.
	 */
	public  void 	deleteMyFile(String path){
	   /*
	    * 创建一个文件File对象
	    */
	   try {
		File file = new File(path);
		if(!file.isDirectory()){
			/*
			 * 如果传入的路径为文件， 直接删除
			 */
			System.out.println("1");
			file.delete();
		}else if(file.isDirectory()){
			System.out.println("2");
			/*
			 * 先获取传入路径下的所有文件和文件夹
			 */
			File[] files = file.listFiles();
			// Files are deleted directly and subfolders are handled by recursion, so each folder
			// is empty by the time it is removed.
			for(int i=0;i<files.length;i++){
				
				File filedelete = files[i];
				if(!filedelete.isDirectory()){
					System.out.println("相对路径="+filedelete.getPath());
					System.out.println("绝对路径="+filedelete.getAbsolutePath());
					System.out.println("文件全名="+filedelete.getName());
					filedelete.delete();
					System.out.println("删除文件成功");
				}else if(filedelete.isDirectory()){
					deleteMyFile(files[i].getPath());
				}
			}
			// The folder itself is deleted only after its contents, because File.delete does not
			// remove a folder that still has entries.
			file.delete();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * Returns the size in KB. For a folder it adds up its children recursively, and a missing path
	 * counts as 0.
	 */
	public static double getDirSize(File file) {  
		double size = 0;
        //判断文件是否存在  
        if (file.exists()) {  
            //如果是目录则递归计算其内容的总大小  
            if (file.isDirectory()) {  
                File[] children = file.listFiles();  
                for (File f : children)  
                    size += getDirSize(f);  
                return size;  
            } else {//如果是文件则直接返回其大小,以“kb”为单位  
                // For example, a 1536-byte file gives 1.5.
                return (double) file.length() / 1024;  
            }  
        } else {  
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");  
            return 0.0;  
        }  
    }  
	

	
}
