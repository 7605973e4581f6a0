/*
 * Fetches the signed-in user's account balance off the main thread and reports it through a
 * PayAmountCallBack. doInBackground hands off to getAmountStart, which posts the session id from
 * ZKBCApplication's userInfo and returns the trimmed response body, or null on failure.
 * onPostExecute parses that body into a QueryMoney and judges success by payment channel. A
 * non-null but blank body starts a silent re-login through goLogin, which swaps in fresh userInfo
 * for later requests.
 */
package com.quavalor.p2papp.service;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.model.QueryMoney;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DesEncrypt;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PayAmountTask  extends AsyncTask<String, Void, String>{
	
	PayAmountCallBack callBack;
	Context context;
	Gson mGson;
	boolean isShow;
	public PayAmountTask(Context context,boolean isShow,PayAmountCallBack payAmountCallBack) {
		this.context = context;
		mGson = new Gson();
		this.isShow = isShow;
		callBack = payAmountCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShow) {
			DialogUtils.showLoading(context);
		}
	}
	@Override
	protected String doInBackground(String... params) {
		return getAmountStart();
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("PayAmountTask--76row-result:"+result);
		QueryMoney qm= null;
		// A null result means the request threw or the status was not 200; a blank one means a 200
		// whose trimmed body was empty.
		if(StringUtil.isNotBlank(result)){
			qm = new QueryMoney();
			try {
				// Malformed JSON is only logged, so qm stays the freshly constructed QueryMoney
				// rather than null.
				qm = mGson.fromJson(result, QueryMoney.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// For these two channels, success means a non-blank acctBal. Any other channel
			// succeeds when the response carries a req map, and otherwise forwards errorMsg when
			// one is present.
			if(CommonUtils.PAY_CHANNEL.equals(CommonUtils.LDYS) || CommonUtils.PAY_CHANNEL.equals(CommonUtils.HFTX)){
				if(qm!=null){
					if(StringUtil.isNotBlank(qm.getAcctBal())){
						callBack.onSuccess(qm);
					}else{
						callBack.onFailure();
					}
				}else{
					callBack.onFailure();
				}
			}else{
				HashMap<String, String> req = qm.getReq();
				if(req!=null){
					System.out.println("req:"+req.get("description"));
					callBack.onSuccess(qm);
				}else{
					if(qm!=null){
						if(StringUtil.isNotBlank(qm.getErrorMsg())){
							callBack.onFailure(qm.getErrorMsg());
						}else{
							callBack.onFailure();
						}
					}else{
						callBack.onFailure();
					}
				}
			}
		}else{
			if(qm!=null && StringUtil.isNotBlank(qm.getErrorMsg())){
				callBack.onFailure(qm.getErrorMsg());
			}else{
				// A non-null result here is a 200 response with an empty body, which is taken as a
				// stale session, so the user is logged in again. A null result (a network error or
				// a non-200 status) only reports failure.
				callBack.onFailure();
				if (result != null) {
					goLogin(context);
				}
			}
		}
		
	}
	
	/**
	 * This is a blocking network call, so it must run off the main thread, as it does from
	 * doInBackground. It sends sessionId as a UTF-8 form field to the URL read from the
	 * "postUrlAmount" setting and returns the trimmed body only for HTTP 200. Other statuses and
	 * any caught exception yield null.
	 */
	public static String getAmountStart() {
		String code = null;
		try {
			String URL_HOSTAMOUNT = CommonUtils.getValue("postUrlAmount");
			HttpPost httpPost = new HttpPost(URL_HOSTAMOUNT);
			String sessionId = ZKBCApplication.getInstance().userInfo.getSessionId();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("sessionId", sessionId));
			System.out.println("请求余额===" + URL_HOSTAMOUNT);
			UrlEncodedFormEntity entity;
			entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity res_entity = response.getEntity();
				String data = EntityUtils.toString(res_entity);
				code = data.trim();
			}
			httpClient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return code;
	}
	public interface PayAmountCallBack {

		void onSuccess(QueryMoney qm);

		void onFailure();

		void onFailure(String errorMsg);
	}
	
	/**
	 * Re-authenticates with the user name and password held by LockPatternService. The password is
	 * DES-encrypted first when CommonUtils.isEnableDES is set, and isShow false keeps any loading
	 * dialog from appearing.
	 */
	public static void goLogin(final Context context) {
		{
			/** 登录重新获取信息 **/
			/** 解锁密码重新登录 */
			String resultPwd = LockPatternService.getUserPassword(context);
			String loginPwd = resultPwd;
			if (CommonUtils.isEnableDES) {
				/* 利用des加密获得密码 */
				DesEncrypt des = new DesEncrypt("YOUR_DES_KEY");
				loginPwd = des.encrypt(resultPwd);
			}
			Service_Login.goLogin(context, LockPatternService.getUserName(context), loginPwd, false,
					new Service_Login.UserCallBack() {

						@Override
						public void onSuccess(Model_UserInfo userInfo) {
							System.out.println("时时余额--重新登录成功，获取新的sessionId");
							// Replacing userInfo gives the next getAmountStart call the new
							// sessionId.
							ZKBCApplication.getInstance().userInfo = userInfo;
						}

						@Override
						public void onFailure() {

						}
					});
		}

	}
}
