/*
 * Shows a three-page swipeable guide on first launch. Two pages are built in code as full-screen
 * coloured TextViews, and the third is inflated from a layout whose start button clears the
 * first-start flag, opens the main screen and closes the guide. GuideAdapter serves the prebuilt
 * views from the views list, adding each one to the ViewPager when its page is created and
 * removing it when the page is destroyed.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.service.LockPatternService;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 首次运行的引导页，共三页，最后一页点击“立即体验”进入主界面
 */
public class NavigationActivity extends Activity {

	private ViewPager vp_splash_container;

	/**
	 * Built once in initView before the adapter is set. The order of this list is the order of the
	 * pager's pages.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		initView();
	}

	private void initView() {
		vp_splash_container = (ViewPager) findViewById(R.id.vp_splash_container);

		views.add(createGuidePage("安全理财", R.color.main_color));
		views.add(createGuidePage("轻松借款", R.color.orange));
		// Inflated without a parent. The pager attaches it later in instantiateItem.
		View lastView = LayoutInflater.from(this).inflate(R.layout.splash3_view, null);
		lastView.findViewById(R.id.btn_splash3_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清除首次运行标志，进入主界面
				LockPatternService.setFirstStart(NavigationActivity.this, false);
				startActivity(new Intent(NavigationActivity.this, Activity_Main.class));
				finish();
			}
		});
		views.add(lastView);

		vp_splash_container.setAdapter(new GuideAdapter());
	}

	/**
	 * 一页引导：整页底色和一行文字
	 */
	private View createGuidePage(String text, int colorId) {
		TextView page = new TextView(this);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page.setGravity(Gravity.CENTER);
		page.setText(text);
		// TextView.setTextSize with a single float uses scaled pixels, so this is 24sp.
		page.setTextSize(24);
		page.setTextColor(getResources().getColor(R.color.white));
		// colorId must be a colour resource id, which getColor resolves to the actual colour
		// value.
		page.setBackgroundColor(getResources().getColor(colorId));
		return page;
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the View itself, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent. destroyItem removes it again, so the same view can
			// be re-added when the user swipes back.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
