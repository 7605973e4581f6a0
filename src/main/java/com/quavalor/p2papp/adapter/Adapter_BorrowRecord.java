/*
 * Lists Model_BorrowRecord entries with a layout and click behaviour chosen by the searchtype
 * string. Callers set it through setSearchtype before rows are drawn. Type "1" shows the next
 * repayment date and the planned term amount in yuan. Type "2" shows the amount and progress. Type
 * "3" and any other value show the amount and interest. A tap on a row's left container in type
 * "1" wires a two-option selection dialog from DialogUtils: one option leads to the loan detail
 * screen, the other to the repayment screen. Types other than "1" and "3" go straight to the
 * detail screen with investing turned off. Data is appended with addData, cleared with deleteData
 * and read back live with getData.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_RepayBorrow;
import com.quavalor.p2papp.activity.Activity_TenderDetail;
import com.quavalor.p2papp.model.Model_BorrowRecord;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.util.ArrayList;

public class Adapter_BorrowRecord extends BaseAdapter {

	public Context context;
	private ArrayList<Model_BorrowRecord> borrowList;
	/**
	 * Stays null until setSearchtype is called. getView and the click listener both call equals on
	 * it.
	 */
	private String searchtype;

	public Adapter_BorrowRecord(Context context) {
		this.context = context;
		borrowList = new ArrayList<Model_BorrowRecord>();
	}

	/**
	 * Appends; a null list is ignored.
	 */
	public void addData(ArrayList<Model_BorrowRecord> list) {
		if (list != null) {
			borrowList.addAll(list);
		}
	}

	public void deleteData() {
		if (borrowList != null) {
			borrowList.clear();
		}
	}

	/**
	 * Returns the backing list itself, so outside changes affect what getView binds.
	 */
	public ArrayList<Model_BorrowRecord> getData() {
		return borrowList;
	}

	@Override
	public int getCount() {
		return borrowList != null ? borrowList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return borrowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getSearchtype() {
		return searchtype;
	}

	public void setSearchtype(String searchtype) {
		this.searchtype = searchtype;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Builds and caches the holder for a new row. A reused row takes it from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_borrowrecord, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvInterest = (TextView) convertView.findViewById(R.id.tvInterest);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.ll_repay = (LinearLayout) convertView.findViewById(R.id.ll_item_borrow_leftcontainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(CommonUtils.getTitleSub(borrowList.get(position).getTitle()));
		// Each branch sets the visibility of both tvTime and tvInterest, because a recycled row
		// may come from a record shown in another mode.
		if (searchtype.equals("1")) {
			holder.tvInterest.setVisibility(View.GONE);
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvTime.setText(borrowList.get(position).getNextrepaydate());
			// Only this mode adds the yuan suffix. The other modes show the amount string as
			// given.
			holder.tvAmount.setText(borrowList.get(position).getPlannedtermamount() + "元");
		} else if (searchtype.equals("2")) {
			holder.tvInterest.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.GONE);
			holder.tvAmount.setText(borrowList.get(position).getAmount());
			holder.tvInterest.setText(borrowList.get(position).getProgress() + "%");
		} else if (searchtype.equals("3")) {
			holder.tvInterest.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.GONE);
			holder.tvInterest.setText(borrowList.get(position).getIntrest() + "%");
			holder.tvAmount.setText(borrowList.get(position).getAmount());
		} else {
			// Any other searchtype shows the same as "3".
			holder.tvInterest.setVisibility(View.VISIBLE);
			holder.tvTime.setVisibility(View.GONE);
			holder.tvInterest.setText(borrowList.get(position).getIntrest() + "%");
			holder.tvAmount.setText(borrowList.get(position).getAmount());
		}

		// A new listener is set on every bind and replaces the one from the row's previous item,
		// so the captured position always matches the current row.
		holder.ll_repay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rows in mode "3" ignore taps.
				if (!searchtype.equals("3")) {
					if (searchtype.equals("1")) {
						// The dialog's two option views get listeners that read borrowList by the
						// captured position when tapped, not when bound.
						final Dialog dialog_sele = DialogUtils
								.createSelectDiolog(context, "borrow");

						dialog_sele.findViewById(R.id.tv_one)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the loan detail with ifSupportInvest false, then
										// closes the dialog.
										String loanId = borrowList.get(position)
												.getLoanid();
										Intent intent = new Intent(context,
												Activity_TenderDetail.class);
										intent.putExtra("loanId", loanId);
										intent.putExtra("ifSupportInvest", false);

										context.startActivity(intent);
										dialog_sele.dismiss();
									}
								});
						dialog_sele.findViewById(R.id.tv_two)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Opens the repayment screen for the same loanId, then
										// closes the dialog.
										Intent intent = new Intent(context,
												Activity_RepayBorrow.class);
										intent.putExtra("loanId", borrowList
												.get(position).getLoanid());
										context.startActivity(intent);
										dialog_sele.dismiss();
									}
								});
					} else {
						// Other modes skip the dialog and open the detail screen directly, with
						// investing off.
						String loanId = borrowList.get(position)
								.getLoanid();
						Intent intent = new Intent(context,
								Activity_TenderDetail.class);
						intent.putExtra("loanId", loanId);
						intent.putExtra("ifSupportInvest", false);
						context.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView tvTitle;
		public TextView tvTime;
		public TextView tvInterest;
		public TextView tvAmount;
		public LinearLayout ll_repay;
	}
}
