/*
 * Shows a paged, pull-to-refresh list of borrow products and sends a tapped product to the right
 * next screen. Each fetch posts the current type, pageNo and pageSize to searchProductList. The
 * pull handlers and the radio group set those fields and the pulldown flag first, and the reply
 * handler reads pulldown to decide whether to clear the adapter or append to it. For type "0" a
 * tap passes login, role and payment-account checks, then queries getPersonData and opens either
 * the profile screen or the loan input screen; type "1" opens the company screen directly.
 */
package com.quavalor.p2papp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_BorrowCompany;
import com.quavalor.p2papp.activity.Activity_BorrowInputSub;
import com.quavalor.p2papp.activity.Activity_Main;
import com.quavalor.p2papp.activity.Activity_PersonalMessage;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.adapter.Adapter_Borrow;
import com.quavalor.p2papp.model.Model_CommonBorrow;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Fragment_Borrow extends Fragment_Base implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv_product)
	PullToRefreshListView lv_product;

	@ViewInject(R.id.rg_top)
	RadioGroup rg_top;

	private Model_CommonBorrow model = new Model_CommonBorrow();
	/**
	 * One-based page index sent as pageno. It is reset to 1 on pull-down or a type change and
	 * raised by one on each pull-up, so two pull-ups from the start request page 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private Adapter_Borrow adapter_borrow;
	private int pulldown = 0;// 1 下拉刷新，0 上拉加载
	private String type = "0";// 0普通版，1企业版

	private View mView;
	private ZKBCApplication app;
	private static String TAG = "Fragment_Borrow"; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application object to be a ZKBCApplication; the field is later
		// used to record the current tab.
		app = ((ZKBCApplication) getActivity().getApplicationContext());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set on every view creation, including when the cached view is reused.
		app.currentTab = "tab_borrow"; 
		// The view is inflated, injected and wired only once per fragment instance, so the first
		// fetch in initView also runs once and loaded pages survive view recreation.
		if(mView==null){
			mView = inflater.inflate(R.layout.fragment_borrow, null);
			x.view().inject(this, mView);
			initView();
			initListener();
		}
		// Android refuses to add a view that still has a parent, so the cached view is detached
		// from its old container before being returned.
		ViewGroup viewgroup = (ViewGroup) mView.getParent();
		if(viewgroup != null){
			viewgroup.removeView(mView);
		}
		return mView;
	}

	private void initView() {
		setTitleText(mView, "借款");
		adapter_borrow = new Adapter_Borrow(getActivity());
		lv_product.setAdapter(adapter_borrow);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		lv_product.setMode(PullToRefreshBase.Mode.BOTH);
		lv_product.setOnRefreshListener(this);
		lv_product.setOnItemClickListener(this);
		getBorrowList();
	}

	private void initListener() {
		// Child 0 is left as it is and every other button is unchecked; this runs before the
		// listener is attached, so it triggers no fetch.
		for (int i = 0; i < rg_top.getChildCount(); i++) {
			if (i != 0) {
				((RadioButton) rg_top.getChildAt(i)).setChecked(false);
			}
		}
		rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A type switch restarts at page 1 and clears the list here, before the request,
				// rather than in the reply.
				pageNo = 1;
				adapter_borrow.deleteData();
				// A checked id other than the two known buttons leaves type unchanged but still
				// refetches.
				switch (checkedId) {
				case R.id.rb_top1:
					type = "0";
					break;
				case R.id.rb_top2:
					type = "1";
					break;
				}
				getBorrowList();
			}
		});
	}

	private void getBorrowList() {
		if (!CommonUtils.isNetLink(getActivity())) { // 先检查网络状况
			CommonUtils.showToast(getActivity(), getString(R.string.net_error));
			// Ends any running pull animation so the list is not left stuck in the refreshing
			// state.
			lv_product.onRefreshComplete();
			return;
		}
		DialogUtils.showLoading(getActivity());
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		// Numbers are sent as strings, for example "1" and "10" on the first load.
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");

		JSONObject jsonobject = new JSONObject(map);
		CommonUtils.e("yulu", "获取借款产品上传的参数："+jsonobject.toString());
		// Drops any pending request tagged with this fragment, including a getPersonData check, so
		// only the newest reply acts on the screen.
		VolleyUtil.getQueue(getActivity()).cancelAll(this);
		final JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "searchProductList", jsonobject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CommonUtils.e("yulu", "获取借款产品返回的数据："+response.toString());
						DialogUtils.dismisLoading();
						lv_product.onRefreshComplete();
						try {
							// Only the most recently fetched page is kept in model. Clicks read
							// their item from the adapter, which holds every page shown.
							model = new Gson().fromJson(response.toString(), Model_CommonBorrow.class);
							// After a pull-down pulldown is 1, so page 1 replaces the old rows;
							// after a pull-up it is 0, so page 2 is appended below page 1.
							if (pulldown == 1) {
								adapter_borrow.deleteData();
							}

							// A null or empty page adds nothing but still notifies, so pulling up
							// past the last page leaves the rows unchanged while pageNo stays
							// raised.
							if (model.getProductList() != null && model.getProductList().size() > 0) {
								adapter_borrow.addData(model.getProductList());
							}
							adapter_borrow.notifyDataSetChanged();
						} catch (Exception e) {
							CommonUtils.showToast(getActivity(),getString(R.string.net_exception));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyerror) {
						DialogUtils.dismisLoading();
						lv_product.onRefreshComplete();
					}
				});
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type.equals("0")) {// 普通贷点击时跳转
			// The dialog's button switches tabs through Activity_Main, so the host activity must
			// be of that type.
			if(!ZKBCApplication.getInstance().isLogin()){
				new AlertDialog(getActivity()).builder().setMsg("您尚未登录，请登录后操作")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Activity_Main)getActivity()).setCurrentTabByTag("tab_personalcenter");
					}
				}).show();
			}else if(ZKBCApplication.getInstance().userInfo.getRoles()==3){// 先判断是个人信息还是公司信息
				CommonUtils.showToast(getActivity(), "企业用户不可申请个人借款");
			}else if(!ZKBCApplication.getInstance().userInfo.getPayaccountstat().equals("已注册")){// 首先判断是否已经注册第三方
				CommonUtils.showToast(getContext(), "您还没有注册第三方支付账号，不能借款");
			}else{
				// The raw position is passed along so the asynchronous reply can look up the
				// product.
				requestInfoIsHaveFinish(position);			
			}
		} else {
			// Company products skip the login, role and account checks and open straight away.
			Intent it = new Intent();
			Bundle bd = new Bundle();
			// Position counts the pull-to-refresh header row, so one is subtracted to index the
			// adapter's rows.
			bd.putSerializable("model", (Serializable) adapter_borrow.getItem(position-1));
			it.putExtras(bd);
			it.setClass(getActivity(), Activity_BorrowCompany.class);
			startActivity(it);
		}
	}
	// 发送网络请求   获取资料上传是否完善
	private void requestInfoIsHaveFinish(final int position) {
		if (!CommonUtils.isNetLink(getActivity())) { // 先检查网络状况
			CommonUtils.showToast(getActivity(), getString(R.string.net_error));
			lv_product.onRefreshComplete();
			return;
		}
		DialogUtils.showLoading(getActivity());
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());

		JSONObject jsonobject = new JSONObject(map);
		CommonUtils.e("Fragment_Borrow","获取资料上传是否完整上传的参数："+map.keySet());
		// This also cancels a list fetch still in flight, since both requests share the fragment
		// tag.
		VolleyUtil.getQueue(getActivity()).cancelAll(this);
		final JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getPersonData", jsonobject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CommonUtils.e(TAG,"获取资料上传是否完整返回的数据："+response.toString());
						DialogUtils.dismisLoading();
						lv_product.onRefreshComplete();
						try {
							// If any of the five flags is absent, get returns null and the equals
							// call throws, which lands in the catch and shows the
							// network-exception toast.
							HashMap<String, String> mapResult = CommonUtils.getHashMap(response.toString());
							String ishaveperinfo = mapResult.get("ishaveperinfo");
							String ishaveworkinfo = mapResult.get("ishaveworkinfo");
							String ishavemoneyinfo = mapResult.get("ishavemoneyinfo");
							String ishaveconectinfo = mapResult.get("ishaveconectinfo");
							String isuploadinfo = mapResult.get("isuploadinfo");
							// 个人若有任一信息未完成，则跳转个人中心填写个人信息界面
							if(ishaveperinfo.equals("0") || ishaveworkinfo.equals("0") || ishavemoneyinfo.equals("0")
									|| ishaveconectinfo.equals("0") || isuploadinfo.equals("0")){
								DialogUtils.dismisLoading();
								Toast.makeText(getContext(), "您的基本资料未完成,请完善", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(getContext(), Activity_PersonalMessage.class));
							}else{
								Intent it = new Intent();
								it.setClass(getContext(), Activity_BorrowInputSub.class);
								Bundle bd = new Bundle();
								// Same header offset as in the click handler: position is the raw
								// list position, and position-1 is the product index.
								bd.putSerializable("model", (Serializable) adapter_borrow.getItem(position-1));
								it.putExtras(bd);
								startActivity(it);
							}
						} catch (Exception e) {
							CommonUtils.showToast(getActivity(),getString(R.string.net_exception));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyerror) {
						DialogUtils.dismisLoading();
						lv_product.onRefreshComplete();
					}
				});
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads from page 1 and sets pulldown so the reply clears the existing
		// rows first.
		pageNo = 1;
		pulldown = 1;
		getBorrowList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the next page, and pulldown 0 makes the reply append it to the rows
		// already shown.
		pageNo += 1;
		pulldown = 0;
		getBorrowList();
	}
}
