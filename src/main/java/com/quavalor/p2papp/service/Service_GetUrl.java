/*
 * Looks up a protocol URL by name with a JSON POST to the getProtocolUrl endpoint through the
 * shared Volley queue. A loading dialog shows until a response or an error arrives. The reply is
 * parsed into Model_URL and passed to UrlCallBack.onSuccess only when its protocolUrl is
 * non-empty; every other outcome calls onFailure.
 */
package com.quavalor.p2papp.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_URL;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Service_GetUrl {
	private static String TAG = "Service_GetUrl";

	public static void getUrlRequest(final Context context, final String name,
			final UrlCallBack urlCallBack) {
		DialogUtils.showLoading(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		JSONObject jsonObject = new JSONObject(map);
		CommonUtils.e(TAG, "获取" + name + "上传的参数："+ jsonObject.toString());
		// Cancels every pending request tagged with this context before queueing. Since the new
		// request gets the same tag below, repeated calls from one screen leave only the newest in
		// flight.
		VolleyUtil.getQueue(context).cancelAll(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				CommonUtils.URL + "getProtocolUrl",
				jsonObject,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonUtils.e(TAG, "获取url返回的数据："+ response.toString());
						DialogUtils.dismisLoading();
						try {
							Gson gson = new Gson();
							Model_URL model = gson.fromJson(response.toString(),Model_URL.class);
							if (!CommonUtils.isEmpty(model.getProtocolUrl())) {
								urlCallBack.onSuccess(model);
							}else{
								urlCallBack.onFailure();
							}
						} catch (Exception e) {
							// Any parse or callback exception is shown to the user as the generic
							// network-error toast rather than the exception text.
							CommonUtils.showToast(context, context.getString(R.string.net_exception));
							urlCallBack.onFailure();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtils.dismisLoading();
						CommonUtils.showToast(context, error.getMessage());
						urlCallBack.onFailure();
					}
				});
		jsonObjectRequest.setTag(context);
		VolleyUtil.getQueue(context).add(jsonObjectRequest);
	}

	public interface UrlCallBack {

		void onSuccess(Model_URL url);

		void onFailure();

	}
}
