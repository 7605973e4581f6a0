/*
 * Binds a list of loan offers to rows showing title, interest, term, minimum amount, funding
 * progress and status. getView reads one item per row and sets each view it controls on every
 * path, so a recycled row carries nothing over from its last item. The term text decides the unit
 * label, and the number shown for it, like the one for the amount, is whatever
 * CommonUtils.getNumFromStr returns. The status text picks the left background and a status image.
 * addData fills the list and deleteData clears it, and both leave the redraw to the caller.
 */
package com.quavalor.p2papp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Tender;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

public class Adapter_Tender extends BaseAdapter {
	public Context context;
	private ArrayList<Model_Tender> tenderList;

	public Adapter_Tender(Context context) {
		this.context = context;
		this.tenderList = new ArrayList<Model_Tender>();
	}

	public void addData(ArrayList<Model_Tender> tenderList) {
		if (tenderList != null) {
			this.tenderList.addAll(tenderList);
		}
	}

	public void deleteData() {
		if (tenderList != null) {
			tenderList.clear();
		}
	}

	public ArrayList<Model_Tender> getData() {
		return this.tenderList;
	}

	@Override
	public int getCount() {
		return tenderList != null ? tenderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tenderList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_tender, null);
			// In this layout tv_title is an EditText, so the cast and the holder field use that
			// type.
			holder.tv_title = (EditText) convertView.findViewById(R.id.tv_title);
			holder.tv_interest = (TextView) convertView.findViewById(R.id.tv_interest);
			holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.termUnit = (TextView) convertView.findViewById(R.id.termUnit);
			holder.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.horizontal_pb = (ProgressBar) convertView.findViewById(R.id.horizontal_pb);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (tenderList != null) {
			String title = tenderList.get(position).getTitle();
			holder.tv_title.setText(title);
			// The null check comes first, so a missing classify hides the type icon instead of
			// throwing.
			if (tenderList.get(position).getClassify() != null
					&& tenderList.get(position).getClassify().equals("1")) {
				holder.iv_type.setVisibility(View.VISIBLE);
			} else {
				holder.iv_type.setVisibility(View.INVISIBLE);
			}
			// Both icons are hidden first, so type "2" shows only icon1, type "1" shows only
			// icon2, and any other type shows neither.
			holder.icon1.setVisibility(View.INVISIBLE);
			holder.icon2.setVisibility(View.INVISIBLE);

			if (tenderList.get(position).getType().equals("2")) {
				holder.icon1.setVisibility(View.VISIBLE);
			} else if (tenderList.get(position).getType().equals("1")) {
				holder.icon2.setVisibility(View.VISIBLE);
			}

			holder.tv_interest.setText(tenderList.get(position).getInterest());
			String strTerm = tenderList.get(position).getTerm();
			// A term containing "天" is labelled in days; any other term is labelled in months.
			if (strTerm.contains("天")) {
				holder.termUnit.setText("天");
			} else {
				holder.termUnit.setText("个月");
			}
			holder.tv_term.setText(CommonUtils.getNumFromStr(strTerm));

			String strAmount = tenderList.get(position).getBeginamount();
			holder.tv_amount.setText(CommonUtils.getNumFromStr(strAmount)); 

			// Progress is turned into text and cut at the decimal point, so 45.8 shows as 45 and
			// the bar never rounds up.
			String progressStr = tenderList.get(position).getProgress() + "";
			if (progressStr.contains(".")) {
				progressStr = progressStr
						.substring(0, progressStr.indexOf("."));
			}
			int progress = Integer.parseInt(progressStr);
			holder.horizontal_pb.setProgress(progress);

			String status = tenderList.get(position).getStatus();
			// A null status becomes placeholder text that matches none of the checks below. It
			// therefore gets the plain background and no status image.
			if (status == null) {
				status = "暂无数据";
			}
			// Only "投标中" gets the active background and the investing image; every other status
			// shares the other background.
			if (status.equals("投标中")) {
				holder.ll_left
						.setBackgroundResource(R.drawable.fragment_tender_left_bg);
				holder.iv_status.setImageResource(R.drawable.fragment_tender_investing);
			} else {
				holder.ll_left
						.setBackgroundResource(R.drawable.fragment_tender_left_bg_hadrepay);
				// An unmatched status shows no status image, so a recycled row does not keep the
				// image it last held.
				holder.iv_status.setImageDrawable(null);
				// The checks are separate and each compares against a different string, so at most
				// one of them sets the image.
				if (status.equals("还款中")) {
					holder.iv_status
							.setImageResource(R.drawable.fragment_tender_status_huankuaning);
				}
				if (status.equals("满标")) {
					holder.iv_status
							.setImageResource(R.drawable.fragment_tender_status_manbiao);
				}
				if (status.equals("已还款")) {
					holder.iv_status
							.setImageResource(R.drawable.fragment_tender_status_hanrepay);
				}
				if (status.equals("未开始")) {
					holder.iv_status.setImageResource(R.drawable.fragment_tender_nostart);
				}
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_interest;
		public EditText tv_title;
		public TextView tv_term;
		public TextView tv_amount;
		public ImageView icon1;
		public ImageView icon2;
		public TextView termUnit;
		public LinearLayout ll_left;
		public ImageView iv_status;
		public ProgressBar horizontal_pb;
		public ImageView iv_type;
	}
}
