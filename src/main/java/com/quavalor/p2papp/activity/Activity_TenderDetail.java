/*
 * Shows one loan listing and lets a logged-in user bookmark it or start an investment in it.
 * Creation first fetches the list of loan-use categories, then fetches the listing details; the
 * second fetch starts only after the first one succeeds or fails, so showDetailView can turn the
 * listing's use id into a name. The parsed Model_Tender replaces the model field and then drives
 * the income preview, the bookmark toggle, the amount checks in judge and the data handed to the
 * investment screen. Investing runs the account and eligibility checks, then judge, then a balance
 * query, and opens Activity_InvestNow only when the balance covers the amount.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_CommonBorrowUse;
import com.quavalor.p2papp.model.Model_Tender;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.model.QueryMoney;
import com.quavalor.p2papp.service.PayAmountTask;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_TenderDetail extends Activity_Base{
    private static String TAG = "Activity_TenderDetail";
    /**
     * Application object cast in onCreate; initData clears its activity list and registers this
     * screen there.
     */
    private ZKBCApplication app;
    @ViewInject(R.id.btn_collect) Button btn_collect; 
    @ViewInject(R.id.invest_now) Button invest_now; 
    @ViewInject(R.id.interest) TextView interest; 
    @ViewInject(R.id.total_money) TextView total_money; 
    @ViewInject(R.id.caninvest_money) TextView caninvest_money;//可投金额 
    @ViewInject(R.id.term) TextView term; 
    @ViewInject(R.id.paytype) TextView paytype; 
    @ViewInject(R.id.use) TextView use; 
    @ViewInject(R.id.progress) ProgressBar progress;
    @ViewInject(R.id.tv_progress) TextView tv_progress;
    @ViewInject(R.id.unit) TextView unit;
    @ViewInject(R.id.predict_income) TextView predict_income; //预期收益
    @ViewInject(R.id.invest_amount) EditText invest_amount; //投资金额
    @ViewInject(R.id.view) View view;
    @ViewInject(R.id.tv_loan_status) TextView tv_loan_status;
    @ViewInject(R.id.rl_loan_status) RelativeLayout rl_loan_status;
    @ViewInject(R.id.tv_borrowdetail) TextView tv_borrowdetail;
    @ViewInject(R.id.limit_money) TextView limit_money;
    @ViewInject(R.id.borrowman_detail) RelativeLayout borrowman_detail;
    @ViewInject(R.id.invest_record) RelativeLayout invest_record;
    @ViewInject(R.id.iv_person) ImageView iv_person;
    @ViewInject(R.id.iv_enterprise) ImageView iv_enterprise;
    @ViewInject(R.id.ll_bottomContainer) LinearLayout ll_bottomContainer;
    /**
     * Read from the "loanId" intent extra. It is sent as "loanid" by both fetches and by the
     * bookmark calls, and forwarded to the borrower, enterprise and record screens.
     */
    private String loanId="";
    /**
     * Balance string from the last successful balance query; it is only compared against the
     * entered amount.
     */
    private String availableAmount;
    /**
     * Starts as an empty instance so click handlers and the text watcher have an object before the
     * details arrive. A successful parse replaces it; a parse exception leaves the previous one in
     * place.
     */
    private Model_Tender model = new Model_Tender();
    /**
     * Filled by getBorrowForUse. If that request fails, the initial instance is kept and
     * showDetailView still iterates it.
     */
    private Model_CommonBorrowUse borrowUse = new Model_CommonBorrowUse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before x.view().inject, so the @ViewInject fields can be
        // found. Injection must run before the init methods, because they touch those fields.
        setContentView(R.layout.activity_tenderdetail);
        app = (ZKBCApplication)getApplication();
        x.view().inject(this);
        initView();
        initData();
        initListener();
        
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        setTitleBack();
    }

    @Override
    protected void initData() {
        // Assumes the starting intent carries extras with "loanId"; the value is needed before any
        // request is built.
        loanId = getIntent().getExtras().getString("loanId");
        // Clearing first leaves this screen as the only entry in the application's activity list.
        app.activityList.clear();
        app.addActivity(this);
        // Starts the chained fetch: categories first, then details.
        getBorrowForUse();
    }

    @Override
    protected void initListener() {
        invest_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Empty input, or a null model after a fetch, shows zero income without calling
                // the calculator.
                if(CommonUtils.isEmpty(s.toString())||model==null){
                    predict_income.setText("0元");
                    return;
                }
                try {
                    // Interest, term and repayment type come from whatever model is current, so
                    // before the details load the empty model's values are used. If the
                    // calculation throws, the trace is printed and the previous income text stays
                    // on screen.
                    String income = CommonUtils.countWithInvestmentDetail(s.toString(),"", model.getInterest(), model.getTerm(), model.getRepaytype());
                    predict_income.setText(income+"元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * xUtils routes clicks on these four view ids to this handler.
     */
    @Event({R.id.btn_collect,R.id.invest_now,R.id.borrowman_detail,R.id.invest_record})
    private void Onclick(View v){
        switch (v.getId()) {
        case R.id.btn_collect:
            if (!ZKBCApplication.getInstance().isLogin()) {
                showLoginDialog();
                return;
            }
            // Zero means not bookmarked; any other value is treated as bookmarked. The success
            // callbacks update this value, so the next tap does the opposite action.
            if(model.getIsCollection()==0){
                doCollect();
            }else{
                undoCollect();
            }
            break;
        case R.id.borrowman_detail:
            Intent intent = new Intent();
            // The label set by showDetailView picks the screen. Listings whose type is not "1" get
            // the enterprise-style label and open Activity_EnterpriseDetail; type "1" opens
            // Activity_BorrowerDetail.
            if(tv_borrowdetail.getText().toString().equals("借款详情")){
                intent.setClass(getApplicationContext(), Activity_EnterpriseDetail.class);
            }else{
                intent.setClass(getApplicationContext(), Activity_BorrowerDetail.class);
            }
            intent.putExtra("loanId", loanId);
            intent.putExtra("borrowId", model.getBorrowid());
            startActivity(intent);
            break;
        case R.id.invest_record:
            Intent investintent = new Intent(getApplicationContext(), Activity_InvestRecord.class);
            investintent.putExtra("loanId", loanId);
            startActivity(investintent);
            break;
        case R.id.invest_now:
            judgeState();
            break;
        }
    }
    /**
     * Runs its checks in order, and the first failing one stops the flow. The account-status check
     * only prompts when the status is non-empty and differs from the registered value, so an empty
     * status passes.
     */
    private void judgeState(){
        if(!ZKBCApplication.getInstance().isLogin()){
            showLoginDialog();
        }else if(!CommonUtils.isEmpty(ZKBCApplication.getInstance().userInfo.getPayaccountstat()) && !"已注册".equals(ZKBCApplication.getInstance().userInfo.getPayaccountstat())){//判断是否开通存管账户
            showOpenDialog();
        }else{
            Model_UserInfo userInfo = ZKBCApplication.getInstance().userInfo;
            // Blocks investing when the logged-in user id equals the listing's borrower id.
            if(!CommonUtils.isEmpty(userInfo.getLoginUserId())&&userInfo.getLoginUserId().equals(model.getBorrowid())){//判断自己不能投自己的标
                CommonUtils.showToast(this, "不能投自己发布的标");
                return;
            }
            // An isvote value of "0" marks a listing this user may not invest in again.
            if("0".equals(model.getIsvote())){//判断某些标不能投
                CommonUtils.showToast(this, "您已投过此类型的标，请选择其它的标");
                return;
            }
            // The balance query, and with it any navigation, only happens after the amount passes
            // judge.
            if(judge()){
                getAvailableAmount();
            }
        }
    }
    //--------------------------dialog--------------------------------------// 
    private void showLoginDialog(){
        // The positive button opens the login screen; the negative button only closes the dialog.
        new AlertDialog(this).builder().setTitle("提示").setMsg("您还未登录，请先登录。").setPositiveButton("前往", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(Activity_TenderDetail.this,Activity_Login.class);
                startActivity(loginIntent);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        }).show();
    }
    private void showOpenDialog(){
        // Reached when the custody-account status is non-empty and not registered; the positive
        // button opens Activity_OpenAccount.
        new AlertDialog(this).builder().setTitle("提示").setMsg("您还未身份认证，请到我的账户页认证后投标").setPositiveButton("前往", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openIntent = new Intent(Activity_TenderDetail.this,Activity_OpenAccount.class);
                startActivity(openIntent);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        }).show();
    }
    private void showRechargeDialog(){
        // Shown by the balance callback when the entered amount exceeds the available balance.
        new AlertDialog(this).builder().setTitle("提示").setMsg("账户余额不足，请到我的账户充值后操作").setPositiveButton("前往", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rechargeIntent = new Intent(Activity_TenderDetail.this,Activity_RechargeWithdraw.class);
                rechargeIntent.setFlags(1);
                startActivity(rechargeIntent);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        }).show();
    }
    /**
     * 判断输入的金额的合法性
     */
    public boolean judge()  {
        // All amounts go through changeToDouble. The checks below run in priority order; the first
        // one that fails shows its toast and returns false.
        String money = invest_amount.getText().toString().trim();
        double i_money = CommonUtils.changeToDouble(money);
        double i_subjectamount;
        double i_beginamount;
        double i_increaseamount;
        double limitmoney;
        try {
            i_subjectamount = CommonUtils.changeToDouble(model.getSubjectamount());
            i_beginamount =  CommonUtils.changeToDouble(model.getBeginamount());
            i_increaseamount = CommonUtils.changeToDouble(model.getIncreaseamount());
            limitmoney = CommonUtils.changeToDouble(model.getLimitmoney());
            // A limit of 0 means no per-investment cap. Example: with a limit of 5000, an amount
            // of 6000 is rejected here.
            if(i_money > limitmoney && limitmoney!=0){
                CommonUtils.showToast(this, "投资金额不能大于单笔投资限额，请重新输入");
            }else if(i_money>i_subjectamount){
                CommonUtils.showToast(this, "投资金额不能大于可投金额，请重新输入");
            }else if(i_beginamount > i_subjectamount && i_money!=i_subjectamount){
                CommonUtils.showToast(this, "投资金额只能为"+model.getSubjectamount()+"元");
            }else if(i_money < i_beginamount &&(i_beginamount<=i_subjectamount)){
                CommonUtils.showToast(this, "您输入的金额不能小于起投金额，请重新输入");
            }else if(i_money > i_beginamount && i_increaseamount!=0 &&(i_money - i_beginamount)%i_increaseamount!=0){
                CommonUtils.showToast(this, "投资金额必须为递增金额的整数倍");
            }else{
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any check fails or a parse throws.
        return false;
    }
    /**
     * The loading dialog shown here stays up until getTenderDetail's callbacks dismiss it. A parse
     * failure dismisses it here instead, and the details are then never fetched.
     */
    private void getBorrowForUse(){
        if(!CommonUtils.isNetLink(this)){
            CommonUtils.showToast(this, getString(R.string.net_error));
        }else{
            DialogUtils.showLoading(this);
            Map<String, String> map = new HashMap<String,String>();
            map.put("loanid",loanId);
            final JSONObject params = new JSONObject(map);
            CommonUtils.e("yulu", "获取借款用途时上传的参数："+params.toString());
            // Drops any pending requests tagged with this activity; setTag below makes this
            // request cancellable the same way.
            VolleyUtil.getQueue(this).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getLoanUseList", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    CommonUtils.e("yulu", "获取借款用途时返回的数据："+response.toString());
                    try {
                        borrowUse = new Gson().fromJson(response.toString(), Model_CommonBorrowUse.class);
                        getTenderDetail();
                    } catch (Exception e) {
                        DialogUtils.dismisLoading();
                        CommonUtils.showToast(Activity_TenderDetail.this, getString(R.string.net_exception));
                    }                        
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed category request still loads the details, leaving borrowUse
                    // unchanged.
                    getTenderDetail();
                }
            });
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }
   private void getTenderDetail(){
        if(!CommonUtils.isNetLink(this)){
            CommonUtils.showToast(this, getString(R.string.net_error));
        }else{
            Map<String, String> map = new HashMap<String,String>();
            map.put("loanid",loanId);
            map.put("userid", ZKBCApplication.getInstance().userInfo.getLoginUserId());
            JSONObject params = new JSONObject(map);
            CommonUtils.e("yulu", "获取标详情时上传的参数："+params.toString());
            VolleyUtil.getQueue(this).cancelAll(this);
            // The request sends the loan id together with the logged-in user id.
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "searchLoanDetail", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Dismisses the dialog opened in getBorrowForUse, whether the parse succeeds
                    // or not.
                    DialogUtils.dismisLoading();
                    CommonUtils.e("yulu", "获取标详情时返回的数据："+response.toString());
                    try {
                        // A parse exception leaves the previous model in place and shows the
                        // network-exception toast.
                        model = new Gson().fromJson(response.toString(), Model_Tender.class);
                        if(model!=null){
                            showDetailView(model);
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(Activity_TenderDetail.this, getString(R.string.net_exception));
                    }                        
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogUtils.dismisLoading();
                }
            });
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }
    /**
     * The parameter shadows the field; callers pass the freshly parsed model.
     */
    private void showDetailView(Model_Tender model){
        if(model != null){
            if(model.getIsCollection() == 0){
                btn_collect.setBackgroundResource(R.drawable.activity_detail_collecte_not);
            }else{
                btn_collect.setBackgroundResource(R.drawable.activity_detail_collecte_yes);
            }
            // Type "1" gets the personal icon and borrower label. Every other type hides the use
            // row and its divider and shows the enterprise icon and label.
            if("1".equals(model.getType())){
                iv_enterprise.setVisibility(View.GONE);
                tv_borrowdetail.setText("借款人详情");
                iv_person.setVisibility(View.VISIBLE);
            }else{
                use.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                iv_person.setVisibility(View.GONE);
                iv_enterprise.setVisibility(View.VISIBLE);
                tv_borrowdetail.setText("借款详情");
            }
            
            if(!CommonUtils.isEmpty(model.getLimitmoney())){
                limit_money.setText(model.getLimitmoney());
            }
            setTitleText(model.getTitle() == null?"散标详情":model.getTitle());
            interest.setText(model.getInterest());
            total_money.setText(model.getAmount());
            caninvest_money.setText(model.getSubjectamount());
            String strTerm=model.getTerm();
            // The term is split into number and unit. Example: "30天" gives 30 with unit 天; "12个月"
            // gives 12 with unit 个月.
            if (strTerm.contains("天")) {
                unit.setText("天");
                term.setText(strTerm.substring(0, strTerm.indexOf("天")));
            }else {
                unit.setText("个月");
                term.setText(strTerm.substring(0, strTerm.indexOf("个")));
            }
            paytype.setText(model.getRepaytype());
            // Keeps only the integer part, e.g. 45.6 becomes "45%" and a bar at 45. If the string
            // has no decimal point, neither the text nor the bar is updated.
            String pbstr=""+model.getProgress();
            if (pbstr!=null&&pbstr.contains(".")) {
                pbstr = pbstr.substring(0, pbstr.indexOf("."));
                tv_progress.setText(pbstr+"%");
                progress.setProgress(Integer.valueOf(pbstr));
            }
            invest_amount.setHint("起投"+model.getBeginamount()+"元,递增"+model.getIncreaseamount()+"元");
            // Holds the integer part of the remaining amount, e.g. "1500.00" becomes "1500"; the
            // status check below compares it with zero.
            String subjectAmount="";
            if (!CommonUtils.isEmpty(model.getSubjectamount())) {
                subjectAmount=model.getSubjectamount();
                if (subjectAmount.contains(".")) {
                    subjectAmount = subjectAmount.substring(0, subjectAmount.indexOf("."));
                }
            }
            // Scans every category, so if several ids match, the last matching name wins.
            for (int i = 0; i < borrowUse.getLoanUseList().size(); i++) {
                if(!CommonUtils.isEmpty(model.getUse())&&model.getUse().equals(borrowUse.getLoanUseList().get(i).getId())){
                    use.setText(borrowUse.getLoanUseList().get(i).getName());
                }
            }
            // The bottom invest bar is shown only for a bidding listing with a positive remaining
            // amount, unless the caller passed ifSupportInvest as false. Any other status shows
            // the status banner instead.
            if(!CommonUtils.isEmpty(model.getStatus())){//标的状态
                if("投标中".equals(model.getStatus()) && Integer.valueOf(subjectAmount)>0){
                    if(getIntent() != null && !getIntent().getBooleanExtra("ifSupportInvest",true)){
                        ll_bottomContainer.setVisibility(View.GONE);
                    }else{
                        ll_bottomContainer.setVisibility(View.VISIBLE);
                    }
                }else{
                    rl_loan_status.setVisibility(View.VISIBLE);
                    tv_loan_status.setText(model.getStatus());
                }
            }            
        }
    }
    // 收藏
    private void doCollect(){
        if(!CommonUtils.isNetLink(this)){
            CommonUtils.showToast(this, getString(R.string.net_error));
        }else{
            DialogUtils.showLoading(this);
            Map<String, Object> map = new HashMap<String, Object>();
            // The session id from the stored user info identifies the user to the server.
            map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
            map.put("loanid", loanId);
            NetWorkRequestManager.sendRequestPost(this, "submitAddClosely", map, new MyRequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    DialogUtils.dismisLoading();
                    CommonUtils.showToast(Activity_TenderDetail.this, "收藏成功");
                    // Updating both the icon and the model keeps the toggle in step without
                    // fetching again.
                    btn_collect.setBackgroundResource(R.drawable.activity_detail_collecte_yes);
                    model.setIsCollection(1);
                }
                @Override
                public void onFailure(Model_Common response) {
                    DialogUtils.dismisLoading();
                }
                @Override
                public void failure() {
                    DialogUtils.dismisLoading();
                }
            });
        }
    }
    private void undoCollect(){
        if(!CommonUtils.isNetLink(this)){
            CommonUtils.showToast(this, getString(R.string.net_error));
        }else{
            DialogUtils.showLoading(this);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
            map.put("loanid", loanId);
            NetWorkRequestManager.sendRequestPost(this, "deleteColectLoan", map, new MyRequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    DialogUtils.dismisLoading();
                    btn_collect.setBackgroundResource(R.drawable.activity_detail_collecte_not);
                    // Resets the value so the next tap bookmarks again. Unlike adding, removal
                    // also raises the application-wide refresh flag.
                    model.setIsCollection(0);
                    ZKBCApplication.getInstance().isNeedRefresh = true;
                }
                @Override
                public void onFailure(Model_Common response) {
                    DialogUtils.dismisLoading();
                }
                @Override
                public void failure() {
                    DialogUtils.dismisLoading();
                }
            });
        }
    }
   
    /**
     * 获取可用余额
     */
    private void getAvailableAmount() {
        // Each callback closes the loading dialog before reporting.
        PayAmountTask.PayAmountCallBack callBack = new PayAmountTask.PayAmountCallBack() {

            @Override
            public void onSuccess(QueryMoney response) {
                DialogUtils.dismisLoading(); // 余额查询成功后再取消对话框
                availableAmount = response.getAcctBal();
                // A blank balance counts as a failed query, and nothing further happens.
                if (StringUtil.isBlank(availableAmount)) {
                    CommonUtils.showToast(Activity_TenderDetail.this, "余额获取失败");
                } else {
                    // The entered amount has already passed judge. Example: entering 500 with a
                    // balance of 300.50 opens the recharge dialog.
                    if (Double.parseDouble(invest_amount.getText().toString().trim()) > Double
                            .parseDouble(availableAmount)) {// 判断余额是否充足
                        showRechargeDialog();
                    }else{
                        // When the configured pay type is not the custody mode, a sufficient
                        // balance leads to no further action.
                        if(CommonUtils.TUOGUAN.equals(CommonUtils.PAYTYPE)){//托管模式
                            Intent intent = new Intent(Activity_TenderDetail.this,Activity_InvestNow.class);
                            Bundle bundle=new Bundle();
                            // The whole model is passed as a Serializable, and the trimmed amount
                            // string goes under "value".
                            bundle.putSerializable("model", model);
                            bundle.putString("value", invest_amount.getText().toString().trim());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }                    
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.dismisLoading();
                CommonUtils.showToast(Activity_TenderDetail.this, "获取可用余额失败，请稍后重试");
            }

            @Override
            public void onFailure(String errorMsg) {
                DialogUtils.dismisLoading();
                // An empty error message closes the dialog without a toast.
                if (!CommonUtils.isEmpty(errorMsg)) {
                    CommonUtils.showToast(Activity_TenderDetail.this, errorMsg);
                }
            }
        };

        // Builds the balance task with this activity and the callback, then runs it.
        PayAmountTask task = new PayAmountTask(this,true,callBack);
        task.execute();
    }
}
