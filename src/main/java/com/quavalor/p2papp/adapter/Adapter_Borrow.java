/*
 * Binds a growing list of Model_Borrow items to rows inflated from fragment_borrow_item_left, for
 * a list widget driven through BaseAdapter. Callers append pages with addData and empty the list
 * with deleteData. Both change the same list that getCount, getItem and getView read, and getData
 * returns that list too. No method here calls notifyDataSetChanged. getView reuses rows through a
 * ViewHolder kept in the view's tag, then fills each row with a 1-based index, a title, a term
 * unit and formatted ranges for amount, term and interest.
 */
package com.quavalor.p2papp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Borrow;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 标列表的适配器
 */
public class Adapter_Borrow extends BaseAdapter {

	public Context context;
	private ArrayList<Model_Borrow> borrowList;

	public Adapter_Borrow(Context context) {
		this.context = context;
		borrowList = new ArrayList<Model_Borrow>();
	}

	/**
	 * Appends instead of replacing, so repeated calls build up pages in order. A null argument is
	 * ignored.
	 */
	public void addData(ArrayList<Model_Borrow> borrowList) {
		if (borrowList != null) {
			this.borrowList.addAll(borrowList);
		}
	}

	/**
	 * Clears the list in place, so a reference taken earlier from getData also becomes empty.
	 */
	public void deleteData() {
		if (borrowList != null) {
			borrowList.clear();
		}
	}
	
	/**
	 * Returns the live backing list, not a copy. Edits made through it show up in the next
	 * getCount and getView.
	 */
	public ArrayList<Model_Borrow> getData(){
		return this.borrowList;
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
		// The position doubles as the ID, so IDs only make sense until the list is cleared or
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated with a null parent, and its child views are looked up once and
		// cached in the holder. A recycled row takes the cached holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_borrow_item_left, null);
			holder.tvTermUnitLeft = (TextView) convertView
					.findViewById(R.id.tvTermUnitLeft);
			holder.iv_borrow_iconNum = (TextView) convertView
					.findViewById(R.id.iv_borrow_iconNum); // 序号
			holder.tv_borrow_title = (TextView) convertView
					.findViewById(R.id.tv_borrow_title); // 标题
			holder.tv_borrow_moneyRange = (TextView) convertView
					.findViewById(R.id.tv_borrow_moneyRange); // 金额
			holder.tv_borrow_time = (TextView) convertView
					.findViewById(R.id.tv_borrow_time); // 期限
			holder.tv_borrow_interestRange = (TextView) convertView
					.findViewById(R.id.tv_borrow_interestRange); // 利率
			holder.tv_borrow_payType = (TextView) convertView
					.findViewById(R.id.tv_borrow_payType); // 支付方式
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row index is 1-based: position 0 shows "1".
		holder.iv_borrow_iconNum.setText((position + 1) + "");
		holder.tv_borrow_title.setText(borrowList.get(position).getName());
		// 判断期限单位是天还是月
		if (borrowList.get(position).getTermunit().contains("天")) {
			// Any term unit that contains the day character gets the day label. Every other unit,
			// including an empty one, gets the month label.
			holder.tvTermUnitLeft.setText("天");
		} else {
			holder.tvTermUnitLeft.setText("个月");
		}
		// The lower and upper amount limits each go through changeValuePattern and are joined with
		// a hyphen.
		holder.tv_borrow_moneyRange.setText(CommonUtils
				.changeValuePattern(borrowList.get(position)
						.getAmountlimitb())
				+ "-"
				+ CommonUtils.changeValuePattern(borrowList.get(
						position).getAmountlimite()));

		// The int casts drop any fraction: terms 3.0 and 12.0 show "3-12", and 1.5 would show "1".
		holder.tv_borrow_time.setText((int) borrowList.get(position)
				.getBorrowtermb()
				+ "-" + (int) borrowList.get(position).getBorrowterme());

		// Each rate bound is turned into a String, passed to getTwoPoint and followed by "%",
		// giving the shape "a%-b%".
		holder.tv_borrow_interestRange.setText(CommonUtils
				.getTwoPoint((borrowList.get(position).getInterestrateb() + ""))
				+ "%"
				+ "-"
				+ CommonUtils.getTwoPoint((borrowList.get(position)
						.getInterestratee() + ""))
				+ "%");

		// 1:按月付息到期还本 2：一次性还本付息 3：等额本息
		String repayTypeStr = borrowList.get(position).getRepaytype();
		// A code other than "1", "2" or "3" leaves this empty, so a recycled row's old repayment
		// text is replaced with blank.
		String repayType = "";
		if (repayTypeStr.equals("1")) {
			repayType = "按月付息，到期还本";
		} else if (repayTypeStr.equals("2")) {
			repayType = "一次性还本付息";
		} else if (repayTypeStr.equals("3")) {
			repayType = "等额本息";
		}
		holder.tv_borrow_payType.setText(repayType);
		return convertView;
	}

	/**
	 * Caches the child views of one row so getView skips findViewById on reused rows.
	 */
	public static class ViewHolder {
		public TextView iv_borrow_iconNum;
		public TextView tv_borrow_title;
		public TextView tv_borrow_moneyRange;
		public TextView tv_borrow_time;
		public TextView tv_borrow_interestRange;
		public TextView tv_borrow_payType;
		public TextView tvTermUnitLeft;
	}
}
