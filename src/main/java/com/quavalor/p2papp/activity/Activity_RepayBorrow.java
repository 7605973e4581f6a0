/*
 * Shows the repayment schedule of one loan, whose id arrives as the "loanId" intent extra, and
 * lets the user start paying the earliest unpaid phase. onCreate attaches the list adapter and
 * calls requestData. requestData posts the session id and loan id to searchLoanphaseList through
 * Volley, turns each returned phase into a string map in listMap and refreshes the list. The
 * adapter draws one row per map and turns the earliest 未还 phase into a clickable 还款 button that
 * opens a web page for the hosted payment. That page's result comes back through onActivityResult,
 * which on success flags the app for refresh and closes the screen.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_RepayBorrow;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 还款明细
 */
public class Activity_RepayBorrow extends Activity_Base {

	private ListView lvListView;
	/**
	 * One string map per repayment phase, in server order; the adapter reads rows straight from
	 * here by position.
	 */
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private LoanPhaseRepayAdapter adapter;
	private TextView tv_title;
	private boolean postDelay;
	private static String TAG = "Activity_RepayBorrow";

	protected static final int REQUEST_CODE_PAY = 0;
	/**
	 * Whether an earlier phase than the row being drawn is unpaid (and so holds the pay button);
	 * worked out again for each row, so later rows keep their plain state text.
	 */
	private boolean hasShowPayState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayborrow);
		setTitleText("还款明细");
		setTitleBack();
		lvListView = (ListView) findViewById(R.id.lv_loanphase_repay_showdetail);
		adapter = new LoanPhaseRepayAdapter();
		lvListView.setAdapter(adapter);
		requestData();
	}

	/**
	 * 请求网络数据
	 */
	private void requestData() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			// When postDelay is set, the loading dialog is skipped for this one request and the
			// flag is cleared.
			if (!postDelay) {
				DialogUtils.showLoading(this);
			} else {
				postDelay = false;
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
			map.put("loanid", getIntent().getStringExtra("loanId"));

			JSONObject params = new JSONObject(map);
			CommonUtils.e(TAG, "获取还款列表时上传的参数：" + params.toString());

			// Drops any earlier request tagged with this activity, so only one list request is in
			// flight; the tag set below makes this request cancellable by the next call.
			VolleyUtil.getQueue(this).cancelAll(this);
			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "searchLoanphaseList", params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e(TAG, "获取还款列表时返回的数据：" + response.toString());
							// Cleared before parsing, so a repeated response replaces the rows
							// instead of appending to them.
							listMap.clear();
							Model_RepayBorrow bean = new Gson().fromJson(
									response.toString(), Model_RepayBorrow.class);
							if (bean.getStatusCode() == 0) {
								// Each phase bean is serialized back to JSON and flattened into a
								// string map, so rows read fields by key: plannedtermamount,
								// repaydate, stattext and phasenumber.
								for (int i = 0; i < bean.getPhaseList().size(); i++) {
									String json = new Gson().toJson(bean
											.getPhaseList().get(i));
									listMap.add(CommonUtils.getHashMap(json));
								}
								adapter.notifyDataSetChanged();
							} else {
								if (StringUtil.isNotBlank(bean
										.getStatusMessage())) {
									CommonUtils.showToast(
											Activity_RepayBorrow.this,
											bean.getStatusMessage());
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							DialogUtils.dismisLoading();
						}

					});
			request.setTag(this);
			VolleyUtil.getQueue(this).add(request);
		}
	}

	/**
	 * getItem returns null and getItemId returns 0; rows take their data from listMap by position.
	 */
	class LoanPhaseRepayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String state;
			HashMap<String, String> hashMap = listMap.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so colors and
			// click listeners set on the pay row never carry over to other rows.
			View inflate = View.inflate(getApplicationContext(),
					R.layout.item_repayborrow, null);
			TextView tv_lvitem_phasenumber = (TextView) inflate
					.findViewById(R.id.tv_lvitem_pahsenumber);
			TextView tv_lvitem_plannedtermamount = (TextView) inflate
					.findViewById(R.id.tv_lvitem_plannedtermamount);
			TextView tv_lvitem_repaydate = (TextView) inflate
					.findViewById(R.id.tv_lvitem_repaydate);
			TextView tv_lvitem_statetext = (TextView) inflate
					.findViewById(R.id.tv_lvitem_statetext);
			
			// The shown number is position+1, so row 0 shows "1"; the payment link uses the
			// phasenumber field instead.
			tv_lvitem_phasenumber.setText((position+1) + "");
			tv_lvitem_plannedtermamount.setText(hashMap
					.get("plannedtermamount") + "元");
			tv_lvitem_repaydate.setText(hashMap.get("repaydate"));
			state = hashMap.get("stattext");
			// Only the first phase with state 未还 becomes the pay button, however often and in
			// whatever order the rows are drawn: an earlier unpaid phase keeps this one plain.
			hasShowPayState = false;
			// Example: with stattext [已还, 未还, 未还], row 1 finds no 未还 before it and becomes the
			// button, while row 2 finds row 1 and keeps the plain 未还 text.
			for (int i = 0; i < position; i++) {
				hasShowPayState |= "未还".equals(listMap.get(i).get("stattext"));
			}
			if (state.equals("未还") && (!hasShowPayState)) {
				// 第一个未还的期次显示为还款按钮
				state = "还款";
				// 设置颜色
				tv_lvitem_statetext
						.setBackgroundColor(getResources().getColor(
								R.color.main_color));
				tv_lvitem_statetext.setTextColor(getResources()
						.getColor(R.color.white));

				hasShowPayState = true;
				tv_lvitem_statetext.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String sessionId = ZKBCApplication.getInstance().userInfo.getSessionId();

						// The click does nothing unless the pay type is TUOGUAN.
						if (CommonUtils.PAYTYPE.equals(CommonUtils.TUOGUAN)) {
							// 如果是托管记录
							String url = Huifu_ServiceUrl.PAYMONEY
									+ "sessionId=" + sessionId + "&loanId="
									+ getIntent().getStringExtra("loanId")
									+ "&parseNumber="
									+ listMap.get(position).get("phasenumber");
							Intent intent = new Intent(
									Activity_RepayBorrow.this,
									Activity_ThirdWeb.class);
							intent.putExtra("url", url);
							intent.putExtra("titlename", "还款");
							// The outcome returns to onActivityResult under REQUEST_CODE_PAY.
							startActivityForResult(intent, REQUEST_CODE_PAY);
						}

					}
				});
			}
			tv_lvitem_statetext.setText(state);
			return inflate;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PAY:// 托管支付
			switch (resultCode) {
			case RESULT_OK:
				// 处理支付结果
				String status = data.getStringExtra("status");
				String message = data.getStringExtra("message");

				System.out.println("还款结果==" + status + "|" + message);
				// Success requires status to be exactly "tatus=1"; any other value, blank
				// included, falls to the message toast.
				if (StringUtil.isNotBlank(status) && "tatus=1".equals(status)) {
					// 还款成功
					CommonUtils.showToast(Activity_RepayBorrow.this, "还款成功");
					// Sets the app-wide refresh flag, and this screen closes, rather than
					// reloading its own list.
					ZKBCApplication.getInstance().isNeedRefresh = true;
					finish();
				} else {
					try {
						// The message arrives URL-encoded and is decoded before display; any
						// exception during decoding or display is caught and only printed.
						Toast.makeText(getApplicationContext(),
								URLDecoder.decode(message), Toast.LENGTH_LONG)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Any result other than RESULT_OK, such as backing out of the web page, leaves the
			// screen unchanged.
			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Left empty, as are initListener and initData; this screen does its setup in onCreate.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}

}
