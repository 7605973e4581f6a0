/*
 * Backs an image grid whose cells are the pictures in the caller's list plus one trailing add
 * cell, so the last position has no item and getItem returns null for it. Picture cells are loaded
 * through the xUtils image binder, from the local file while a picture is uploading and otherwise
 * from its server URL, with a placeholder drawable shown while loading and on failure.
 */
package com.quavalor.p2papp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Img;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 证件影像上传页面GridView的适配器：每张已上传（或正在上传）的图片一格，最后一格是“添加”。
 */
public class Adapter_UpLoadPic extends BaseAdapter {

	private Context context;
	/**
	 * The activity's own list; the activity changes it and calls notifyDataSetChanged.
	 */
	private ArrayList<Model_Img> datas;
	private ImageOptions imageOptions;

	public Adapter_UpLoadPic(Context context, ArrayList<Model_Img> datas) {
		this.context = context;
		this.datas = datas;
		imageOptions = new ImageOptions.Builder()
				.setLoadingDrawableId(R.drawable.photo_icon)
				.setFailureDrawableId(R.drawable.photo_icon)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.build();
	}

	@Override
	public int getCount() {
		// One extra cell for the add button; an empty list still gives a count of 1, showing only
		// that cell.
		return datas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_pic, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position equal to the list size is the add cell, e.g. 3 pictures give picture cells
		// 0 to 2 and the add cell at 3.
		if (position == datas.size()) {
			// 添加图片
			holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.iv_pic.setImageResource(R.drawable.icon_add);
		} else {
			Model_Img img = datas.get(position);
			// 正在上传的图片显示本地文件，其它显示服务器上的图片
			String path = img.getLocalPath() != null ? img.getLocalPath() : img.getUrl();
			x.image().bind(holder.iv_pic, path, imageOptions);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_pic;
	}
}
