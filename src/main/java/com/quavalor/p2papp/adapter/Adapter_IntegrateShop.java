/*
 * Lists shop goods bought with points and runs the exchange of one item against the server. The
 * owner fills the list with addData and sets the balance with setAvailableIntegrate. getView binds
 * each row and wires its button to exchange(position). exchange checks the item's price against
 * the local balance and shows either a refusal or a confirm dialog. Confirming deducts the price
 * and calls requestScoreExchange, which posts the session id and item id to the scoreExchange
 * endpoint and adds the price back on each failure path it handles.
 */
package com.quavalor.p2papp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.model.Model_IntegrateShop;
import com.quavalor.p2papp.model.Model_ScoreExchange;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Adapter_积分商城
 */
public class Adapter_IntegrateShop extends BaseAdapter {

	public Context context;
	private ArrayList<Model_IntegrateShop> shopList;
	/**
	 * Holds the last parsed scoreExchange reply; it is replaced on each response that parses and
	 * is read only inside onResponse.
	 */
	private Model_ScoreExchange model = new Model_ScoreExchange();
    /**图片配置**/
    private ImageOptions imageOptions ;
    /**
     * Points balance set by the owner through setAvailableIntegrate; lowered locally as soon as an
     * exchange is confirmed, before the server answers, and raised again if the exchange fails.
     */
    private int availableIntegrate;

	/**
	 * Builds the image options once for all rows: pictures are sized to 120dp square with 5dp
	 * rounded corners and center-cropped, and the app icon is shown while loading and when loading
	 * fails.
	 */
	@SuppressWarnings("deprecation")
	public Adapter_IntegrateShop(Context c) {
		this.context = c;
		shopList = new ArrayList<Model_IntegrateShop>();
		imageOptions = new ImageOptions.Builder()
        .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
        .setRadius(DensityUtil.dip2px(5))
        // 如果ImageView的大小不是定义为wrap_content, 不要crop.
        .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        .setLoadingDrawableId(R.drawable.app_icon)
        .setFailureDrawableId(R.drawable.app_icon)
        .build();
	}

	/**
	 * Appends rather than replaces, so repeated calls keep earlier rows; a null list is ignored.
	 * notifyDataSetChanged is not called here.
	 */
	public void addData(ArrayList<Model_IntegrateShop> list) {
		if (list != null) {
			shopList.addAll(list);
		}
	}

	public void deleteData() {
		if (shopList != null) {
			shopList.clear();
		}
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up in the adapter.
	 */
	public ArrayList<Model_IntegrateShop> getData() {
		return shopList;
	}

	@Override
	public int getCount() {
		return shopList != null ? shopList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow position and change when rows are cleared
		// and re-added.
		return position;
	}

	
	/**
	 * Returns the local balance, which already includes deductions for confirmed exchanges still
	 * waiting for the server or done.
	 */
	public int getAvailableIntegrate() {
		return availableIntegrate;
	}

	public void setAvailableIntegrate(int availableIntegrate) {
		this.availableIntegrate = availableIntegrate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_adapter_integrateshop, null);
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mHolder.tv_integrateCount = (TextView) convertView
					.findViewById(R.id.tv_integrateCount);
			mHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			mHolder.btn_transfer = (Button) convertView
					.findViewById(R.id.btn_transfer);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.tv_name.setText(shopList
				.get(position).getGoodsname());
		mHolder.tv_integrateCount.setText(shopList
				.get(position).getPoints() + "");
		// xUtils loads the picture into the ImageView with the shared options, so the app icon
		// fills the slot until the picture arrives.
		x.image().bind(mHolder.iv_icon, shopList.get(position).getPicpath(), imageOptions);
		// A new listener is set on every bind, so a recycled row exchanges the item at the
		// position it now shows, not the one it was created for.
		mHolder.btn_transfer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchange(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_integrateCount;
		ImageView iv_icon;
		Button btn_transfer;
	}

	public void exchange(final int position) {
		// The price is parsed from the item's points string on every tap, and a price equal to the
		// balance is enough. Example: price 300 with balance 300 opens the confirm dialog; with
		// balance 299 the insufficient-points notice is shown.
		if(Integer.parseInt(shopList.get(position).getPoints())<=availableIntegrate){
			 new AlertDialog(context).builder().setTitle("温馨提示")
				.setMsg("您将减少"+shopList.get(position).getPoints()+"积分,确定兑换?")
				.setPositiveButton("是", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deducted before the request is sent; requestScoreExchange gives it back
						// when there is no network, the request fails or the server refuses.
						availableIntegrate = availableIntegrate - Integer.parseInt(shopList.get(position)
								.getPoints());
						requestScoreExchange(position);
					}
				}).setNegativeButton("否", new View.OnClickListener() {
           // Declining closes the dialog and leaves the balance untouched.
           @Override
           public void onClick(View v) {
          }
      }).show();
		}else{
			new AlertDialog(context).builder().setTitle("提示")
			.setMsg("积分不足，无法兑换")
			.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
				}
			}).show();
		}
	}

	/**
	 * 发起请求积分兑换
	 */
	protected void requestScoreExchange(final int position) {
		// Without a connection a toast is shown and the points deducted in the confirm handler
		// are given back.
		if (!CommonUtils.isNetLink(context)) {
			availableIntegrate += Integer.parseInt(shopList.get(position).getPoints());
			CommonUtils.showToast(context,
					context.getString(R.string.net_error));
		} else {
			// The loading dialog is dismissed in both the response and the error listener.
			DialogUtils.showLoading(context);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());
			map.put("id", shopList
					.get(position).getId());

			JSONObject json = new JSONObject(map);
			CommonUtils.e("tester", "积分兑换时上传的参数：" + json.toString());

			// Cancels queued requests tagged with this context; the new request carries the same
			// tag, so a later call can cancel it in turn.
			VolleyUtil.getQueue(context).cancelAll(context);
			JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
					+ "scoreExchange", json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogUtils.dismisLoading();
							CommonUtils.e("tester", "积分兑换时返回的数据：" + response.toString());
							try {
								// A status code of 0 means the exchange went through; any other
								// code adds the price back. The server's message is toasted either
								// way, and if parsing throws only a generic error toast is shown.
								model = new Gson().fromJson(response.toString(),
										Model_ScoreExchange.class);
								CommonUtils.showToast(context, model.getStatusMessage());
								if (model.getStatusCode() != 0) {
									availableIntegrate += Integer.parseInt(shopList.get(position).getPoints());
								}

							} catch (Exception e) {
								CommonUtils.showToast(context, context.getString(R.string.net_exception));
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DialogUtils.dismisLoading();
							availableIntegrate += Integer.parseInt(shopList.get(position).getPoints());
							CommonUtils.showToast(context, context.getString(R.string.net_exception));
						}
					});
			request.setTag(context);
			VolleyUtil.getQueue(context).add(request);
		}
	}

}
