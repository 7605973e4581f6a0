/*
 * Shows the signed-in user's invitation stats and a paged list of invited friends, and lets the
 * user share the invite link. Opening the screen requests the invite code first. A successful
 * reply starts the first friend-list load and stores the link and text that showShare later places
 * in the share sheet. Pull-down and pull-up both go through getInviteFriendList, which reads
 * pageNo and pulldown to choose the page and to decide whether the adapter's rows are replaced or
 * extended.
 */
package com.quavalor.p2papp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_InviteFriends;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonFriend;
import com.quavalor.p2papp.model.Model_FriendOne;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_InviteFriends extends Activity_Base implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.listview)
	PullToRefreshListView listview;
	
	/**
	 * 邀请人数
	 */
	@ViewInject(R.id.tv_personCount)
	TextView tv_personCount;

	/**
	 * 累计邀请奖励
	 */
	@ViewInject(R.id.tv_inviteRewardCount)
	TextView tv_inviteRewardCount;

	private Adapter_InviteFriends adapter;

	private Model_CommonFriend model = new Model_CommonFriend();
	private Model_FriendOne inviteCode = new Model_FriendOne();

	/**
	 * pageNo starts at 1 and moves with the pull gestures; pageSize never changes, so every
	 * request asks for 10 rows.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/** 判断刷新动作类型。1为下拉刷新，0为上拉加载 */
	private int pulldown = 0;

	/**
	 * Filled from an invite-code reply with status 0: codeUrl becomes the share link and
	 * strContent the text placed before it; errorMsg takes the message of a status -1 reply.
	 */
	private String codeUrl;
	private String strContent;
	private String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriends);
		x.view().inject(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		setTitleBack();
		setTitleText("邀请好友");
	}

	@Override
	protected void initData() {
		adapter = new Adapter_InviteFriends(this);
		listview.setAdapter(adapter);
		// BOTH enables both gestures, which call onPullDownToRefresh and onPullUpToRefresh on this
		// activity.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		// 获取邀请码
		getInviteCode();

	}

	@Override
	protected void initListener() {
		setTitleRight(getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	// point 获取生成二维码地址
	private void getInviteCode() {
		if (!CommonUtils.isNetLink(this)) {
			CommonUtils.showToast(this, getString(R.string.net_error));
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sessionId", ZKBCApplication.getInstance().userInfo
					.getSessionId());

			// Both failure callbacks are empty, so if this request fails no message is shown and
			// the friend list is not loaded.
			NetWorkRequestManager.sendRequestPost(this, "getInviteCode", map,
					new MyRequestCallBack() {

						@Override
						public void onSuccess(String response) {
							// 获取我的朋友列表
							getInviteFriendList();
							// The friend-list request is sent before the reply is parsed, so it
							// starts on every successful reply, even one with a non-zero status or
							// one that fails to parse.
							try {
								inviteCode = new Gson().fromJson(response.toString(),
										Model_FriendOne.class);

								if (inviteCode.getStatusCode() == 0) {
									codeUrl = inviteCode.getCode();
									strContent = inviteCode.getDesc();
								} else if (inviteCode.getStatusCode() == -1) {
									errorMsg = inviteCode.getStatusMessage();
								}

							} catch (Exception e) {
								CommonUtils.showToast(
										Activity_InviteFriends.this,
										getString(R.string.net_exception));
							}

						}

						@Override
						public void onFailure(Model_Common response) {

						}

						@Override
						public void failure() {

						}
					});
		}

	}

	// point 获取我的朋友列表
	private void getInviteFriendList() {
		DialogUtils.showLoading(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sessionId", ZKBCApplication.getInstance().userInfo
				.getSessionId());
		// Page values are sent as strings, e.g. after one pull-up pageno is "2" and pagesize is
		// "10".
		map.put("pageno", pageNo + "");
		map.put("pagesize", pageSize + "");
		JSONObject jsonObject = new JSONObject(map);
		CommonUtils.e("yulu", "获取我的朋友列表2时上传的参数：" + jsonObject.toString());

		NetWorkRequestManager.sendRequestPost(this, "getInviteFriendList", map,
				new MyRequestCallBack() {

					@Override
					public void onSuccess(String response) {
						DialogUtils.dismisLoading();
						// The pull indicator is reset before parsing, so it stops even when
						// parsing throws.
						listview.onRefreshComplete();
						try {
							model = new Gson().fromJson(response.toString(),
									Model_CommonFriend.class);
							// The counters change only when both values are present; the reward
							// gets 元 appended, so "50" displays as "50元".
							if (model != null
									&& model.getInvitenum() != null
									&& model.getInvitemoney() != null) {
								tv_personCount.setText(
										model.getInvitenum());
								tv_inviteRewardCount.setText(
										model.getInvitemoney() + "元");
							}

							// A pull-down clears the old rows so page 1 replaces the list; a
							// pull-up (pulldown 0, also the starting value) appends, so the first
							// load fills the empty adapter.
							if (pulldown == 1) {
								adapter.deleteData();
							}
							if (model.getInviteFriendList() != null
									&& model.getInviteFriendList().size() > 0) {

								adapter.addData(model
										.getInviteFriendList());
							} else {
								CommonUtils.showToast(
										Activity_InviteFriends.this, "暂无数据");
							}
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							// A null parse result also ends here, because getInviteFriendList is
							// then called on null.
							CommonUtils.showToast(
									Activity_InviteFriends.this,
									getString(R.string.net_exception));
						}
					}

					@Override
					public void onFailure(Model_Common response) {
						DialogUtils.dismisLoading();
						listview.onRefreshComplete();
						// A failed pull-up undoes its pageNo++ so the next pull-up asks for the
						// same page, e.g. a failed request for page 3 leaves pageNo at 2 and the
						// retry requests 3 again.
						if (pulldown == 0) pageNo--;
					}

					@Override
					public void failure() {
						DialogUtils.dismisLoading();
						listview.onRefreshComplete();
						if (pulldown == 0) pageNo--;
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		pulldown = 1;
		getInviteFriendList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		pulldown = 0;
		getInviteFriendList();
	}

	private void showShare() {
		ShareSDK.initSDK(getContext());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(codeUrl);
		// text是分享文本
		oks.setText(strContent + codeUrl);
		// imagePath是图片的本地路径，图片不存在时用应用图标生成
		File file = new File(getContext().getFilesDir().getPath() + "/test.jpg");

		// The share image is a fixed file in app-private storage; when it is missing or zero bytes
		// it is rebuilt from the app icon as a JPEG at quality 100 before its path is set on the
		// share.
		if (!(file.exists() && file.length() > 0)) {
			File file2 = new File(getContext().getFilesDir().getPath(),
					"test.jpg");
			Bitmap bt = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			try {
				bt.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(file2));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		oks.setSilent(true);

		oks.setImagePath(getContext().getFilesDir().getPath() + "/test.jpg");
		// url是分享链接
		oks.setUrl(codeUrl);
		// comment是我对这条分享的评论
		oks.setComment("大赞");
		// site是分享此内容的网站名称
		oks.setSite(getString(com.artifex.mupdf.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(codeUrl);
		// 启动分享GUI

		oks.show(getContext());

	}
}
