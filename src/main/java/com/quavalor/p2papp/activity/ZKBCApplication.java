/*
 * Holds process-wide state for the app: a static instance set in onCreate, the logged-in user
 * restored from the saved "UserInfo" JSON, the current tab, a refresh flag that screens set and
 * clear, and a list of open activities used to finish groups of pages. onCreate initializes xUtils
 * and the image loader before restoring the user. getInstance returns null until onCreate has run.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.StringUtil;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局 Application：当前登录用户、当前主页标签、页面栈
 */
public class ZKBCApplication extends Application {

	private static ZKBCApplication instance;

	/** 当前登录用户，null 表示未登录 */
	public Model_UserInfo userInfo;
	/** 当前主页标签：tab_home、tab_borrow、tab_tender、tab_personalcenter */
	public String currentTab = "tab_home";
	/** 数据有变化，需要刷新页面 */
	public boolean isNeedRefresh = false;
	/** 页面栈，用于结束一组页面 */
	public List<Activity> activityList = new ArrayList<Activity>();

	public static ZKBCApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance works for anything the later initialization steps call.
		instance = this;
		x.Ext.init(this);
		initImageLoader();
		restoreUserInfo();
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 从保存的 "UserInfo"（getMyAccount 返回的 JSON）恢复登录用户
	 */
	private void restoreUserInfo() {
		String json = CommonUtils.getInfo(this, "UserInfo");
		if (StringUtil.isBlank(json)) {
			// A missing or blank saved value means no one is logged in.
			userInfo = null;
			return;
		}
		try {
			userInfo = new Gson().fromJson(json, Model_UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Unparseable saved JSON is treated as logged out, so it does not crash startup.
			userInfo = null;
		}
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		// A user object without a session id also counts as logged out.
		return userInfo != null && !CommonUtils.isEmpty(userInfo.getSessionId());
	}

	public void addActivity(Activity activity) {
		// Null and repeated adds are ignored, so each activity appears in the list at most once.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void deleteActivity(Activity activity) {
		// Removing an activity that is not in the list leaves the list unchanged.
		activityList.remove(activity);
	}
}
