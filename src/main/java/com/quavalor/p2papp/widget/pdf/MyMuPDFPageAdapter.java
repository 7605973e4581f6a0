package com.quavalor.p2papp.widget.pdf;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.artifex.mupdf.MuPDFCore;
import com.quavalor.p2papp.activity.Activity_Base;

public class MyMuPDFPageAdapter extends BaseAdapter {
	private final Activity_Base mContext;
	private final MuPDFCore mCore;
	public final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();

	public MyMuPDFPageAdapter(Activity_Base c, MuPDFCore core) {
		mContext = c;
		mCore = core;
	}

	public int getCount() {
		return mCore == null ? 0 : mCore.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final MyMuPDFPageView pageView;
		if (convertView == null) {
			// New page views are given a fixed 1440x2560 size.
			pageView = new MyMuPDFPageView(mContext, mCore, new Point(1440,2560));
		} else {
			pageView = (MyMuPDFPageView) convertView;
		}

		PointF pageSize = mPageSizes.get(position);
		// Page sizes are cached per index, so each page is measured only once.
		if (pageSize != null) {
			// We already know the page size. Set it up first and then render
			// the page.
			pageView.setPage(position, pageSize);
		} else {
			// Page size as yet unknown. Blank it for now, and kick off a
			// background task to find the page size
			pageView.blank(position);
			AsyncTask<Void, Void, PointF> sizingTask = new AsyncTask<Void, Void, PointF>() {
				@Override
				protected PointF doInBackground(Void... params) {
					// Runs off the UI thread because measuring a page may be slow.
					return mCore.getPageSize(position);
				}

				@Override
				protected void onPostExecute(PointF result) {
					super.onPostExecute(result);
					// We now know the page size
					mPageSizes.put(position, result);
					// Check that this view hasn't been reused for another page
					if (pageView.getCurPageNum() == position)
						pageView.setPage(position, result);
				}
			};

			sizingTask.execute((Void) null);
		}

		return pageView;
	}
}
