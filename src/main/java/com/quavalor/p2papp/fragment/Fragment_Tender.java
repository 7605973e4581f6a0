/*
 * Shows a paged, pull-to-refresh list of investment items that switches between three sources
 * chosen in the top radio group: a tender list, a debt list, and a tender list sent with
 * overseasBorrowing set to 1. A second radio group picks a sort code, which is sent as searchname.
 * Changing the source or the sort code resets to page one and requests again. Pull-down reloads
 * page one, while pull-up increments pageNo and appends, and tenderdown/deftdown tell the response
 * handlers whether to clear the adapter first. Every request is tagged with this fragment in a
 * shared Volley queue, so starting one cancels the previous one, and tapping a row opens a detail
 * screen for it.
 */
package com.quavalor.p2papp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_DeftDetail;
import com.quavalor.p2papp.activity.Activity_TenderDetail;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.adapter.Adapter_Deft;
import com.quavalor.p2papp.adapter.Adapter_Tender;
import com.quavalor.p2papp.model.Model_CommonDeft;
import com.quavalor.p2papp.model.Model_CommonTender;
import com.quavalor.p2papp.model.Model_Tender;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 投标
 **/
public class Fragment_Tender extends Fragment_Base implements OnRefreshListener2<ListView>, OnItemClickListener {
    /**
     * Sort buttons in rg; the rg listener in initListener turns each into a requestCondition code.
     */
    @ViewInject(R.id.rb_interestRate)
    RadioButton rb_interestRate;
    @ViewInject(R.id.rb_moneyAmount)
    RadioButton rb_moneyAmount;
    @ViewInject(R.id.rb_time)
    RadioButton rb_time;
    @ViewInject(R.id.rb_progress)
    RadioButton rb_progress;

    /**
     * Arrow icons beside the time and progress buttons; they are hidden and shown together with
     * those buttons when the tab changes.
     */
    @ViewInject(R.id.iv_time)
    ImageView iv_time;
    @ViewInject(R.id.iv_progress)
    ImageView iv_progress;

    /**
     * The list runs in Mode.BOTH, and onItemClick reads its backing data at position - 1 rather
     * than position.
     */
    @ViewInject(R.id.lv_product)
    PullToRefreshListView lv_product;
    /**
     * Sort group whose checked button sets requestCondition.
     */
    @ViewInject(R.id.rg)
    RadioGroup rg;
    /**
     * Source tabs; initListener unchecks every child but the first before attaching its listener.
     */
    @ViewInject(R.id.rg_top)
    RadioGroup rg_top;
    @ViewInject(R.id.rb_top3)
    RadioButton rb_top3;
    /**
     * Cached root view, built once and returned again by later onCreateView calls, so the lists
     * and selections survive view recreation.
     */
    private View mView;
    private Adapter_Tender adapter_tender;
    private Adapter_Deft adapter_deft;
    private Model_CommonTender model = new Model_CommonTender();
    /**
     * Parallel copy of the tender rows; onItemClick takes loanId from it, so it has to grow and
     * clear together with adapter_tender.
     */
    private ArrayList<Model_Tender> models = new ArrayList<Model_Tender>();
    /**
     * Holds only the most recently parsed debt response.
     */
    private Model_CommonDeft modelDeft = new Model_CommonDeft();
    /**
     * The default "50" is the same code the progress button sets.
     */
    private String requestCondition = "50";
    private int flag = 0; // 不同选项 请求不同接口标识 0：获取散标列表 1：获取债权列表 2：获取外借标列表
    /**
     * One-based page index; each request asks for pageSize rows.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private int tenderdown = 1; // 散标下拉刷新标识
    private int deftdown = 1; // 债权下拉刷新标识
    /**
     * Application object shared with other screens; it carries currentTab and the isNeedRefresh
     * flag read in onResume.
     */
    private ZKBCApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that onCreateView and onResume can use it; the cast requires the application
        // class to be ZKBCApplication.
        app = (ZKBCApplication) getActivity().getApplicationContext();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, including when the cached view is reused.
        app.currentTab = "tab_tender";
        // Inflation, injection and the first page load happen only on the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_tender, null);
            // Injection must come before initView and initListener, because both use the injected
            // views.
            x.view().inject(this, mView);
            initView();
            initListener();
        }
        // 缓存的mView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }


        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whatever sets isNeedRefresh elsewhere causes a single reload of the active tab here, and
        // the flag is cleared afterwards so it fires only once.
        if (app.isNeedRefresh) {
            // Starts over from page one for whichever tab is active, dropping an earlier pull-up's state.
            tenderdown = 1;
            deftdown = 1;
            if (flag == 0) {
                pageNo = 1;
                adapter_tender.deleteData();
                getTenderList(0);
            } else if (flag == 1) {
                pageNo = 1;
                adapter_deft.deleteData();
                getDeftList();
            } else if (flag == 2) {
                pageNo = 1;
                getTenderList(1);
                adapter_tender.deleteData();
            }
            app.isNeedRefresh = false;
        }

    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Title helper inherited from Fragment_Base.
        setTitleText(mView, "投资");
        adapter_tender = new Adapter_Tender(getActivity());
        adapter_deft = new Adapter_Deft(getActivity());
        // The tender adapter is attached first to match flag 0 and the initial getTenderList(0)
        // load.
        lv_product.setAdapter(adapter_tender);
        // BOTH enables the pull-down and pull-up callbacks implemented below.
        lv_product.setMode(Mode.BOTH);
        lv_product.setOnRefreshListener(this);
        lv_product.setOnItemClickListener(this);
        getTenderList(0);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Runs before the listener is attached, so this unchecking triggers no reload.
        for (int i = 0; i < rg_top.getChildCount(); i++) {
            if (i != 0) {
                RadioButton rb = (RadioButton) rg_top.getChildAt(i);
                rb.setChecked(false);
            }
        }
        rg_top.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab switch starts from page one with both the tender adapter and models
                // emptied.
                pageNo = 1;
                adapter_tender.deleteData();
                models.clear();
                switch (checkedId) {
                    case R.id.rb_top1:
                        rb_progress.setVisibility(View.VISIBLE);
                        rb_time.setVisibility(View.VISIBLE);
                        iv_progress.setVisibility(View.VISIBLE);
                        iv_time.setVisibility(View.VISIBLE);
                        rb_moneyAmount.setText("金额");
                        lv_product.setAdapter(adapter_tender);
                        flag = 0;
                        tenderdown = 1;
                        getTenderList(0);
                        break;
                    case R.id.rb_top2:
                        rb_progress.setVisibility(View.GONE);
                        rb_time.setVisibility(View.GONE);
                        iv_progress.setVisibility(View.GONE);
                        iv_time.setVisibility(View.GONE);
                        rb_moneyAmount.setText("转让价格");
                        // Checking the amount button fires the rg listener at once while flag
                        // still holds the previous tab, so it sets requestCondition to "20" and
                        // starts a tender request; the getDeftList call below cancels that request
                        // through cancelAll(this). If the button was already checked, no event
                        // fires.
                        rb_moneyAmount.setChecked(true);
                        // Swapping adapters changes the rows shown; the tender adapter keeps its
                        // data object for when the tab switches back.
                        lv_product.setAdapter(adapter_deft);
                        flag = 1;
                        deftdown = 1;
                        getDeftList();
                        break;
                    case R.id.rb_top3:
                        rb_progress.setVisibility(View.VISIBLE);
                        rb_time.setVisibility(View.VISIBLE);
                        iv_progress.setVisibility(View.VISIBLE);
                        iv_time.setVisibility(View.VISIBLE);
                        rb_moneyAmount.setText("金额");
                        lv_product.setAdapter(adapter_tender);
                        flag = 2;
                        tenderdown = 1;
                        getTenderList(1);
                        break;
                }
            }
        });
        rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these four ids change the code; any other id keeps the previous one, while
                // the reload below still runs.
                switch (checkedId) {
                    case R.id.rb_time:
                        requestCondition = "30";
                        break;
                    case R.id.rb_moneyAmount:
                        requestCondition = "20";
                        break;
                    case R.id.rb_interestRate:
                        requestCondition = "40";
                        break;
                    case R.id.rb_progress:
                        requestCondition = "50";
                        break;
                }
                // Any sort change restarts the active tab at page one and clears its adapter
                // before requesting.
                pageNo = 1;
                tenderdown = 1;
                deftdown = 1;
                if (flag == 0) {
                    adapter_tender.deleteData();
                    getTenderList(0);
                } else if (flag == 1) {
                    adapter_deft.deleteData();
                    getDeftList();
                } else if (flag == 2) {
                    adapter_tender.deleteData();
                    getTenderList(1);
                }

            }
        });
    }

    /**
     * 获取散标列表
     */
    private void getTenderList(int isOverseas) {
        if (!CommonUtils.isNetLink(getActivity())) {
            CommonUtils.showToast(getActivity(), getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(getActivity());
            Map<String, Object> map = new HashMap<String, Object>();
            // The interest-rate code "40" sends searchtype "1" and every other code sends "0";
            // getDeftList uses the opposite mapping.
            if (requestCondition.equals("40")) {
                map.put("searchtype", "1");
            } else {
                map.put("searchtype", "0");
            }
            map.put("searchname", requestCondition);
            // Paging numbers are sent as strings (page 2 becomes "2"), while overseasBorrowing
            // stays an Integer, so it appears as a JSON number.
            map.put("pageno", pageNo + "");
            map.put("pagesize", pageSize + "");
            map.put("isindex", "1");
            map.put("overseasBorrowing", isOverseas);
            final JSONObject params = new JSONObject(map);
            CommonUtils.e("yulu", "获取散标列表上传的参数：" + params.toString());
            // Drops any request still pending under this fragment's tag, so only the newest list
            // request can update the view; setTag below makes this request cancellable in the same
            // way.
            VolleyUtil.getQueue(getActivity()).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "searchInvestList", params,
                    new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            CommonUtils.e("yulu", "获取散标列表返回的数据：" + response.toString());
                            // The dialog and refresh indicator are ended before parsing so they
                            // stop even if parsing throws.
                            DialogUtils.dismisLoading();
                            lv_product.onRefreshComplete();
                            try {
                                model = new Gson().fromJson(response.toString(), Model_CommonTender.class);
                                if (model.getStatusCode() == 0) {
                                    // Page-one loads replace the rows, and pull-up loads
                                    // (tenderdown 0) append to them.
                                    if (tenderdown == 1) {
                                        adapter_tender.deleteData();
                                        models.clear();
                                    }
                                    // With pageSize 10 and 23 rows, pull-ups fetch pages 2 and 3
                                    // (10 and 3 rows); if page 4 comes back empty, the toast below
                                    // appears. An empty page one just leaves the list empty with
                                    // no toast.
                                    if (model.getInvestList() != null && model.getInvestList().size() > 0) {
                                        models.addAll(model.getInvestList());
                                        adapter_tender.addData(model.getInvestList());
                                        adapter_tender.notifyDataSetChanged();
                                    } else if (tenderdown == 0) {
                                        // 已加载完全部
                                        CommonUtils.showToast(getActivity(), "已加载全部");
                                    }
                                } else {
                                    // A non-zero statusCode shows the server's message, if any,
                                    // and leaves the list as it was.
                                    if (!CommonUtils.isEmpty(model.getStatusMessage())) {
                                        CommonUtils.showToast(getActivity(), model.getStatusMessage());
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or filling the adapter ends in this
                                // generic toast.
                                CommonUtils.showToast(getActivity(), getString(R.string.net_exception));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors only stop the indicators; no message is shown.
                    lv_product.onRefreshComplete();
                    DialogUtils.dismisLoading();
                }
            });
            request.setTag(this);
            VolleyUtil.getQueue(getActivity()).add(request);
        }
    }


    /**
     * 获取债权列表
     */
    private void getDeftList() {
        if (!CommonUtils.isNetLink(getActivity())) {
            CommonUtils.showToast(getActivity(), getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(getActivity());
            Map<String, String> map = new HashMap<String, String>();
            // Debt requests send searchtype "0" for code "40" and "1" otherwise.
            if (requestCondition.equals("40")) {
                map.put("searchtype", "0");
            } else {
                map.put("searchtype", "1");
            }
            map.put("searchname", requestCondition);
            map.put("pageno", pageNo + "");
            map.put("pagesize", pageSize + "");
            final JSONObject params = new JSONObject(map);
            CommonUtils.e("yulu", "获取债权列表上传的参数：" + params.toString());
            VolleyUtil.getQueue(getActivity()).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "searchDebtList", params,
                    new Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DialogUtils.dismisLoading();
                            lv_product.onRefreshComplete();
                            CommonUtils.e("yulu", "获取债权列表返回的数据：" + response.toString());
                            modelDeft = new Gson().fromJson(response.toString(), Model_CommonDeft.class);
                            // models is not touched here, because debt rows are read straight from
                            // adapter_deft.
                            if (deftdown == 1) {
                                adapter_deft.deleteData();
                            }
                            if (modelDeft.getDebtList() != null && modelDeft.getDebtList().size() > 0) {
                                adapter_deft.addData(modelDeft.getDebtList());
                                adapter_deft.notifyDataSetChanged();
                            } else if (deftdown == 0) {
                                // 已加载完全部
                                CommonUtils.showToast(getActivity(), "已加载全部");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lv_product.onRefreshComplete();
                    DialogUtils.dismisLoading();
                }
            });
            request.setTag(this);
            VolleyUtil.getQueue(getActivity()).add(request);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tender tabs require login before opening details.
        if (flag == 0 || flag == 2) {// 散标 外借标
            if (!ZKBCApplication.getInstance().isLogin()) {// 如果没登录，则弹出提示框
                showLoginDialog();// 提示登录
                return;
            }
            Intent intent = new Intent(getActivity(), Activity_TenderDetail.class);
            // loanId comes from models, so this depends on models matching the tender adapter's
            // rows.
            intent.putExtra("loanId", models.get(position - 1).getLoanid());
            startActivity(intent);

        } else if (flag == 1) {// 债权
            // The whole debt row is passed as a Serializable extra, together with its title.
            Intent intent = new Intent(getActivity(), Activity_DeftDetail.class);
            Bundle bundle = new Bundle();
            // The same position - 1 offset applies to the debt rows the adapter holds (modelDeft
            // keeps only the last page answered, which is empty past the end).
            bundle.putSerializable("model", adapter_deft.getData().get(position - 1));
            intent.putExtra("title", adapter_deft.getData().get(position - 1).getTitle());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The adapter is not cleared here; the response clears it because tenderdown/deftdown are
        // 1, so the old rows stay visible until the new page arrives.
        pageNo = 1;
        tenderdown = 1;
        deftdown = 1;
        if (flag == 0) {
            getTenderList(0);
        } else if (flag == 1) {
            getDeftList();
        } else if (flag == 2) {
            getTenderList(1);
        }
    }

    /**
     * 上拉加载下一页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request, for example from 1 to 2, and the response appends
        // because the down flags are 0.
        pageNo++;
        tenderdown = 0;
        deftdown = 0;
        if (flag == 0) {
            getTenderList(0);
        } else if (flag == 1) {
            getDeftList();
        } else if (flag == 2) {
            getTenderList(1);
        }
    }
}
