/*
 * Drives a home screen made of a banner carousel and one recommended loan card with a live
 * deadline countdown. Loading starts in getPhotoes, which runs on first view creation, on
 * pull-to-refresh, and on resume when the application flags a refresh. Its banner response
 * rebuilds the carousel pages and dots, then chains requestRecommendTender, whose response fills
 * the loan card or shows the empty container. A background thread bumps the shared pagePosition
 * every four seconds and posts it to viewHandler to turn the pager, while onPageSelected writes
 * the shown page back and moves the highlighted dot. A Timer posts countdown text each second to
 * timeHandler, and onDestroy stops both.
 */
package com.quavalor.p2papp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_TenderDetail;
import com.quavalor.p2papp.activity.Activity_ThirdWeb;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.adapter.Adapter_Viewpager;
import com.quavalor.p2papp.model.Model_CommonBanner;
import com.quavalor.p2papp.model.Model_CommonTender;
import com.quavalor.p2papp.model.Model_Tender;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页
 */
public class Fragment_Home extends Fragment_Base implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Holds the last parsed recommendation list. The detail button reads the first entry's loan id
     * from here, so it starts as an empty model to keep that check from touching null before any
     * response arrives.
     */
    private Model_CommonTender model = new Model_CommonTender();
    @ViewInject(R.id.btn_seeDetail)
    Button btn_seeDetail;
    @ViewInject(R.id.ll_invest_container)
    LinearLayout ll_inverstLayout; //invest列表view
    @ViewInject(R.id.ll_nodata_container)
    LinearLayout ll_nodata_container;
    @ViewInject(R.id.iv_type)
    ImageView iv_type;
    @ViewInject(R.id.tv_loan_title)
    TextView tv_loan_title;

    @ViewInject(R.id.tv_interest)
    TextView tv_interest;
    @ViewInject(R.id.investTimeUnit)
    TextView investTimeUnit;
    @ViewInject(R.id.tv_term)
    TextView tv_term;
    @ViewInject(R.id.tv_amount)
    TextView tv_amount;
    @ViewInject(R.id.progress)
    ProgressBar progress;
    @ViewInject(R.id.tv_progress)
    TextView tv_progress;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.ll_vp)
    LinearLayout ll_vp;
    @ViewInject(R.id.ptr_refresh)
    PullToRefreshScrollView ptr_refresh;

    @ViewInject(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Carousel pages, kept parallel to list_jumpUrl and to the dot views in ll_vp: index i in each
     * belongs to the same banner.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Jump target for each page, by the same index as imageViews; a banner without one gets an
     * empty string so the indexes stay aligned.
     */
    private List<String> list_jumpUrl = new ArrayList<>();
    private Model_CommonBanner banner = new Model_CommonBanner();
    private View mView;
    /**
     * Index of the dot in ll_vp that is currently enabled, so onPageSelected knows which one to
     * switch off.
     */
    private int currentDot = 0;
    private Timer timer;
    /**
     * Deadline of the shown loan in epoch milliseconds, read by the timer task each tick; set to 0
     * when the deadline has already passed.
     */
    private long time;
    /**
     * Receives countdown text built on the timer thread and writes it to tv_time, since the view
     * may only be touched from the handler's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_time.setText((String) msg.obj);
        }
    };
    private ImageOptions imageOptions;
    private ZKBCApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object carries the shared currentTab and isNeedRefresh flags used below.
        app = (ZKBCApplication) getActivity().getApplicationContext();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app.currentTab = "tab_home";
        // The inflated view is kept across view re-creation, so injection and initView, and with
        // them the pager thread and first load, happen only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, null);
            x.view().inject(this, mView);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A cached view may still be attached to the container it had before; it must be detached
        // first, or returning it would fail because a view can have only one parent.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when another screen set the application flag, and clears it so the next
        // resume does not reload again.
        if (app.isNeedRefresh) {
            getPhotoes();
            app.isNeedRefresh = false;
        }

    }

    private void initView() {
        setTitleText(mView, "首页");
        imageOptions = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.banner_loading)
                .setFailureDrawableId(R.drawable.banner_default).build();
        // Only a pull down from the top triggers onRefresh.
        ptr_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 刷新监听
        ptr_refresh.setOnRefreshListener(this);
        // Must run before getPhotoes, because it creates pagePosition, which setViewPagerData and
        // onPageSelected use.
        changePagerThread();
        getPhotoes();
    }

    @Event(value = {R.id.btn_seeDetail})
    private void Onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_seeDetail:
                // Bids need a logged-in user before opening details, as on the tender tab.
                if (!ZKBCApplication.getInstance().isLogin()) {// 如果没登录，则弹出提示框
                    showLoginDialog();// 提示登录
                    return;
                }
                if (model != null && model.getInvestList() != null && model.getInvestList().size() != 0
                        && !CommonUtils.isEmpty(model.getInvestList().get(0).getLoanid())) {
                    Intent intent = new Intent(getActivity(), Activity_TenderDetail.class);
                    intent.putExtra("loanId", model.getInvestList().get(0).getLoanid());
                    startActivity(intent);
                }
                break;

        }
    }

    // 推荐的投标
    private void requestRecommendTender() {
        // Asks for the first page with a page size of 1, so at most one recommended loan comes
        // back. Cancelling the fragment's tagged requests drops any older load still in flight;
        // the banner request that chains here has already answered by then.
        if (!CommonUtils.isNetLink(getActivity())) {
            CommonUtils.showToast(getActivity(), getString(R.string.net_error));
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("searchtype", "1");
            map.put("searchname", "50");
            map.put("pageno", "1");
            map.put("pagesize", "1");
            map.put("isindex", "0");
            JSONObject object = new JSONObject(map);
            CommonUtils.e("yulu", "获取首页推荐标上传的参数：" + object.toString());
            VolleyUtil.getQueue(getActivity()).cancelAll(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(CommonUtils.URL + "searchInvestList", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            CommonUtils.e("yulu", "获取首页推荐返回的数据：" + response.toString());
                            // This response ends the loading dialog that getPhotoes opened, and
                            // also ends the pull-to-refresh spinner.
                            DialogUtils.dismisLoading();
                            ptr_refresh.onRefreshComplete();
                            Gson gson = new Gson();
                            model = gson.fromJson(response.toString(), Model_CommonTender.class);
                            // Only the first entry is shown; an empty or missing list swaps the
                            // card for the no-data container.
                            if (model.getInvestList() != null && model.getInvestList().size() > 0) {
                                initTenderView(model.getInvestList().get(0));
                                ll_inverstLayout.setVisibility(View.VISIBLE);
                                ll_nodata_container.setVisibility(View.GONE);
                            } else {
                                ll_inverstLayout.setVisibility(View.GONE);
                                ll_nodata_container.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogUtils.dismisLoading();
                    ptr_refresh.onRefreshComplete();
                }
            });
            jsonObjectRequest.setTag(this);
            VolleyUtil.getQueue(getActivity()).add(jsonObjectRequest);
        }
    }

    /**
     * Fills the card from one loan. The term text picks the unit: one containing 天 is shown in
     * days, any other in months, and its digits are extracted for tv_term. Progress is cut at the
     * decimal point, so a progress of 85.6 becomes "85" for both the bar and the label.
     */
    private void initTenderView(Model_Tender invest) {
        if (invest.getClassify() != null && invest.getClassify().equals("1")) {
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.INVISIBLE);
        }

        tv_loan_title.setText(invest.getTitle());
        tv_interest.setText(CommonUtils.getNumFromStr(invest.getInterest()));
        if (invest.getTerm().contains("天")) {
            investTimeUnit.setText("天");
        } else {
            investTimeUnit.setText("个月");
        }
        tv_term.setText(CommonUtils.getNumFromStr(invest.getTerm()));
        tv_amount.setText(invest.getAmount().replace("元", ""));
        String pbstr = invest.getProgress() + "";
        if (pbstr != null && pbstr.contains(".")) {
            pbstr = pbstr.substring(0, pbstr.indexOf("."));
        }
        progress.setProgress(Integer.valueOf(pbstr));
        tv_progress.setText(pbstr + "%");

        String format;
        // The end time may use slashes or dashes as date separators, so the pattern is chosen by
        // the first shape, for example "2/1" text selects yyyy/MM/dd.
        if (invest.getEndtime().contains("/")) {
            format = "yyyy/MM/dd HH:mm:ss";
        } else {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        long tempTime = getMills(invest.getEndtime(), format);
        // A deadline at or before now, or one that failed to parse and came back as 0, shows the
        // closed text without starting a countdown.
        if (tempTime <= System.currentTimeMillis()) {
            time = 0l;
            tv_time.setText("已截止");
        } else {
            time = tempTime;
            startCount();
        }
    }

    /**
     * Each tick recomputes the whole seconds left from time and breaks them into days, hours,
     * minutes and seconds. For 93784 seconds: 93784 / 86400 = 1 day, the remaining 7384 gives 2
     * hours, then 184 gives 3 minutes and 4 seconds. Leading zero units are dropped, so 184
     * seconds reads as 3 minutes 4 seconds.
     */
    private void startCount() {
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The division truncates, so under one second left counts as 0 and shows the
                // closed text.
                int leftTime = (int) ((time - System.currentTimeMillis()) / 1000);
                Message message = timeHandler.obtainMessage();
                if (leftTime <= 0) {
                    message.obj = "已截止";
                } else {
                    int dayTime = leftTime / (24 * 3600);
                    int hourTime = leftTime % (24 * 3600) / 3600;
                    int minTime = leftTime % (24 * 3600) % 3600 / 60;
                    int secondTime = leftTime % (24 * 3600) % 3600 % 60;
                    message.obj = dayTime + "天" + hourTime + "小时" + minTime + "分" + secondTime + "秒后截止";
                    if (dayTime == 0) {
                        message.obj = (hourTime + "小时" + minTime + "分" + secondTime + "秒后截止");
                    }
                    if (dayTime == 0 && hourTime == 0) {
                        message.obj = (minTime + "分" + secondTime + "秒后截止");
                    }
                    if (dayTime == 0 && hourTime == 0 && minTime == 0) {
                        message.obj = (secondTime + "秒后截止");
                    }
                }
                message.sendToTarget();
            }
        };
        // A daemon timer that ticks every second, starting now. Each call creates a new Timer, so
        // the earlier one is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    /**
     * Parses str with the given pattern in the default time zone and returns epoch milliseconds;
     * the Calendar step sets and reads back the same instant.
     */
    @SuppressLint("SimpleDateFormat")
    public static long getMills(String str, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, date stays null and 0 is returned, which callers take as already past.
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取轮播图
     */
    private void getPhotoes() {
        // Without a network the refresh spinner is ended here, since no request callback will do
        // it.
        if (!CommonUtils.isNetLink(getActivity())) {
            CommonUtils.showToast(getActivity(), getString(R.string.net_error));
            ptr_refresh.onRefreshComplete();
        } else {
            // The loading dialog stays open through the banner response and is closed by the
            // recommendation request's callbacks, or by the error callback below.
            DialogUtils.showLoading(getActivity());
            Map<String, String> map = new HashMap<String, String>();
            JSONObject object = new JSONObject(map);
            CommonUtils.e("yulu", "获取轮播图时上传的参数：" + object.toString());
            // Cancels the requests this fragment tagged before issuing a new one.
            VolleyUtil.getQueue(getActivity()).cancelAll(this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(CommonUtils.URL + "getBannerList", object,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            CommonUtils.e("yulu", "获取轮播图时返回的数据：" + response.toString());
                            Gson gson = new Gson();
                            banner = gson.fromJson(response.toString(), Model_CommonBanner.class);
                            if (banner.getBannerList() != null && banner.getBannerList().size() > 0) {
                                setViewPagerData();
                            } else {

                                // With no banners, the earlier images, jump URLs and dots are
                                // dropped and a single default image is put at index 0 in ll_vp
                                // and imageViews. The pager is left without an adapter on this
                                // path, as before any banner arrived.
                                imageViews.clear();
                                list_jumpUrl.clear();
                                ll_vp.removeAllViews();
                                currentDot = 0;
                                viewpager.setAdapter(null);
                                addPaterView("", R.drawable.banner_default, 0);
                            }
                            // Chained after the banner result so both sections refresh in one
                            // pass, whether or not banners came back.
                            requestRecommendTender();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A banner failure ends the load here; the recommendation request is not sent
                    // on this path.
                    ptr_refresh.onRefreshComplete();
                    DialogUtils.dismisLoading();
                }
            });
            jsonObjectRequest.setTag(this);
            VolleyUtil.getQueue(getActivity()).add(jsonObjectRequest);
        }
    }

    /**
     * Rebuilds pages, jump URLs and dots from scratch so a refresh never appends to the old
     * carousel.
     */
    private void setViewPagerData() {
        imageViews.clear();
        list_jumpUrl.clear();
        ll_vp.removeAllViews();
        // The new first page is the selected one, so its dot is the current one.
        currentDot = 0;
        for (int i = 0; i < banner.getBannerList().size(); i++) {
            addPaterView(banner.getBannerList().get(i).getBannerurl(), 0, i);
            if (CommonUtils.isEmpty(banner.getBannerList().get(i).getJumpUrl())) {
                list_jumpUrl.add("");
            } else {
                list_jumpUrl.add(banner.getBannerList().get(i).getJumpUrl());
            }

        }

        // Restarts the auto-advance count at the first page to match the new adapter.
        pagePosition.set(0);
        viewpager.setAdapter(new Adapter_Viewpager(imageViews,list_jumpUrl));
        viewpager.setOnPageChangeListener(this);
    }

    /**
     * Adds one page and its matching dot. A non-empty uri is loaded through the xUtils image
     * loader with the shared options; otherwise a non-zero resource id is set directly, and with
     * neither the image stays blank.
     */
    private void addPaterView(String uri, int id, final int i) {
        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if (!CommonUtils.isEmpty(uri)) {
            x.image().bind(iv, uri, imageOptions);
        } else if (id != 0) {
            iv.setImageResource(id);
        }

        imageViews.add(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_ThirdWeb.class);
                intent.putExtra("titlename", "最新动态");
                // The index i is captured per page, so each click opens the jump URL stored at the
                // same position.
                intent.putExtra("url", list_jumpUrl.get(i));
                startActivity(intent);
            }
        });

        ImageView point = new ImageView(getActivity());
        point.setPadding(20, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 20;
        point.setLayoutParams(params);
        point.setImageResource(R.drawable.selectot_points);
        // The dot's enabled state marks it as selected; only the dot at currentDot starts enabled.
        if (i == currentDot) {
            point.setEnabled(true);
        } else {
            point.setEnabled(false);
        }
        ll_vp.addView(point);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Positions can exceed the page count because the advance thread only ever increments, so the
     * dot index is taken modulo the page count. With 3 banners, position 7 maps to dot 1. The
     * shown position is also written back to pagePosition so the next automatic turn follows a
     * manual swipe.
     */
    @Override
    public void onPageSelected(int position) {
        pagePosition.set(position);
        int i = position % (imageViews.size());
        ((ImageView) ll_vp.getChildAt(currentDot)).setEnabled(false);
        ((ImageView) ll_vp.getChildAt(i)).setEnabled(true);
        currentDot = i;
    }

    private AtomicInteger pagePosition;
    private Thread pagerThread;
    /**
     * Runs the page change on the handler's thread; msg.what carries the target position. It is
     * skipped while the pager has no child views yet, as before any banner has loaded.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            if (viewpager != null) {
                if (viewpager.getChildCount() > 0) {
                    viewpager.setCurrentItem(index);
                }
            }
        }
    };

    /**
     * The thread increments the counter before sleeping, so each message asks for the page after
     * the one last recorded. For example, with pagePosition at 2 it sends 3 four seconds later.
     */
    private void changePagerThread() {
        pagePosition = new AtomicInteger();
        pagerThread = new Thread(new Runnable() {
            public void run() {
                // This loop runs until onDestroy interrupts the thread. It is started once from
                // initView, which runs only while mView is still null.
                while (true) {

                    pagePosition.incrementAndGet();
                    try {
                        // An interrupt from onDestroy ends the sleep and the thread returns, which
                        // is the loop's only exit.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    viewHandler.sendEmptyMessage(pagePosition.get());
                }
            }

        });
        pagerThread.start();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getPhotoes();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the page-advance thread; neither exists if the view was never made.
        if (timer != null) {
            timer.cancel();
        }
        if (pagerThread != null) {
            pagerThread.interrupt();
        }
    }
}
