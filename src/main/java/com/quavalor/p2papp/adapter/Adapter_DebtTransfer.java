/*
 * Shows Model_Deft records in item_adapter_debttransfer rows. The searchtype string decides which
 * fields fill tvNeedBack and tvDo. Mode "0" shows principal plus interest and the remaining term
 * count. Mode "1" shows sold price and fee. Mode "20" shows sold price and trade time, and "21"
 * shows the same two in reverse order. Every branch hides tvSoldPrice and tvSoldFee. setSearchtype
 * has to run before the first getView because getView calls equals on searchtype; addData,
 * deleteData and getData share one list, as in the other adapters.
 */
package com.quavalor.p2papp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Deft;
import com.quavalor.p2papp.utils.CommonUtils;

import java.util.ArrayList;

public class Adapter_DebtTransfer extends BaseAdapter {
    private ArrayList<Model_Deft> deftList;
    private Context context;
    /**
     * Null until setSearchtype is called. It selects one of four binding modes in getView.
     */
    private String searchtype;

    public Adapter_DebtTransfer(Context context) {
        this.context = context;
        deftList = new ArrayList<Model_Deft>();
    }

    /**
     * Appends the page; a null list is ignored.
     */
    public void addData(ArrayList<Model_Deft> list) {
        if (list != null) {
            deftList.addAll(list);
        }
    }

    public void deleteData() {
        if (deftList != null) {
            deftList.clear();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Model_Deft> getData() {
        return deftList;
    }

    @Override
    public int getCount() {
        // Mirrors the list size, so an empty list gives zero rows.
        return deftList != null ? deftList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands as the ID, so IDs shift whenever the list is cleared and refilled.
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
        // A fresh row is inflated with a null parent and its views are cached in the holder. A
        // recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_debttransfer, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvNeedBack = (TextView) convertView.findViewById(R.id.tvNeedBack);
            holder.tvSoldPrice = (TextView) convertView.findViewById(R.id.tvSoldPrice);
            holder.tvSoldFee = (TextView) convertView.findViewById(R.id.tvSoldFee);
            holder.tvDo = (TextView) convertView.findViewById(R.id.tvDo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A searchtype outside "0", "1", "20" and "21" leaves the row unbound: a recycled row
        // keeps its previous text, and a fresh one keeps the layout defaults.
        if (searchtype.equals("0")) {
            holder.tvSoldFee.setVisibility(View.GONE);
            holder.tvSoldPrice.setVisibility(View.GONE);
            // The title goes through getTitleSub in every mode.
            holder.tvTitle.setText(CommonUtils.getTitleSub(deftList.get(position).getTitle()));

            // 待还本息
            holder.tvNeedBack.setText(deftList.get(position).getPrincipalinterest());
            // tvDo gets the remaining term count in this mode.
            holder.tvDo.setText(deftList.get(position).getLefttermcount());
        } else if (searchtype.equals("1")) {
            holder.tvSoldFee.setVisibility(View.GONE);
            holder.tvSoldPrice.setVisibility(View.GONE);
            holder.tvTitle.setText(CommonUtils.getTitleSub(deftList.get(position).getTitle()));
            holder.tvNeedBack.setText(deftList.get(position).getSoldprice());
            holder.tvDo.setText(deftList.get(position).getFee());
        } else if (searchtype.equals("20")) {
            holder.tvSoldFee.setVisibility(View.GONE);
            holder.tvSoldPrice.setVisibility(View.GONE);
            holder.tvTitle.setText(CommonUtils.getTitleSub(deftList.get(position).getTitle()));
            holder.tvNeedBack.setText(deftList.get(position).getSoldprice());
            holder.tvDo.setText(deftList.get(position).getTradeTime());
        } else if (searchtype.equals("21")) {
            holder.tvSoldPrice.setVisibility(View.GONE);
            holder.tvSoldFee.setVisibility(View.GONE);
            holder.tvTitle.setText(CommonUtils.getTitleSub(deftList.get(position).getTitle()));
            holder.tvNeedBack.setText(deftList.get(position).getTradeTime());
            holder.tvDo.setText(deftList.get(position).getSoldprice());
        }

        return convertView;
    }

    /**
     * Caches one row's five TextViews.
     */
    public static class ViewHolder {
        public TextView tvTitle;
        public TextView tvNeedBack;
        public TextView tvSoldPrice;
        public TextView tvSoldFee;
        public TextView tvDo;
    }
}
