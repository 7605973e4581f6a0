/*
 * Shows either a login form or, once the user is logged in, a pull-to-refresh account panel with
 * the available balance and a grid of nine account figures. onResume picks the panel from the
 * login state. A login goes through Service_Login, stores the returned user in the application
 * object and calls checkAccountState. For a registered custodial account, checkAccountState runs
 * PayAmountTask to get the balance, and initLoginAfterView then fills the grid. The application's
 * userInfo, isNeedRefresh and currentTab fields are the state shared with other screens. Recharge
 * and withdraw go through showBindCardDialog, which checks account registration and a bound card
 * first.
 */
package com.quavalor.p2papp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanmezo.application.R;
import com.quavalor.p2papp.activity.Activity_AccountSetting;
import com.quavalor.p2papp.activity.Activity_BankCard;
import com.quavalor.p2papp.activity.Activity_BorrowRecord;
import com.quavalor.p2papp.activity.Activity_DebtTransfer;
import com.quavalor.p2papp.activity.Activity_ForgetPassword;
import com.quavalor.p2papp.activity.Activity_Integrate;
import com.quavalor.p2papp.activity.Activity_InviteFriends;
import com.quavalor.p2papp.activity.Activity_MoneyFlow;
import com.quavalor.p2papp.activity.Activity_MyCollect;
import com.quavalor.p2papp.activity.Activity_MyInvestRecord;
import com.quavalor.p2papp.activity.Activity_MyMessage;
import com.quavalor.p2papp.activity.Activity_OpenAccount;
import com.quavalor.p2papp.activity.Activity_PersonalMessage;
import com.quavalor.p2papp.activity.Activity_RechargeWithdraw;
import com.quavalor.p2papp.activity.Activity_Redbag;
import com.quavalor.p2papp.activity.Activity_Register;
import com.quavalor.p2papp.activity.Activity_SetGestureLock;
import com.quavalor.p2papp.activity.Activity_ThirdWeb;
import com.quavalor.p2papp.activity.ZKBCApplication;
import com.quavalor.p2papp.adapter.Adapter_GridView;
import com.quavalor.p2papp.model.Model_UserInfo;
import com.quavalor.p2papp.model.Model_adapterFragmentMine;
import com.quavalor.p2papp.model.QueryMoney;
import com.quavalor.p2papp.service.LockPatternService;
import com.quavalor.p2papp.service.PayAmountTask;
import com.quavalor.p2papp.service.Service_Login;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DesEncrypt;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.Huifu_ServiceUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The fragment is its own pull-to-refresh listener; initView registers it on login_after, so a
 * pull-down ends up in onRefresh.
 */
public class Fragment_PersonalCenter extends Fragment_Base implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * The root view is cached, so later onCreateView calls reuse it with its injected fields and
     * listeners instead of inflating again.
     */
    private View mView;
    /**
     * login_before holds the login form and login_after the account panel; onResume and the login
     * callback show one of them and hide the other.
     */
    @ViewInject(R.id.login_before)
    ScrollView login_before;
    @ViewInject(R.id.login_after)
    PullToRefreshScrollView login_after;
    @ViewInject(R.id.et_username)
    EditText et_username;
    @ViewInject(R.id.et_pass)
    EditText et_pass;
    @ViewInject(R.id.ivEye)
    ImageView ivEye;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.btn_register)
    TextView btn_register;
    @ViewInject(R.id.tv_forget)
    TextView tv_forget;
    @ViewInject(R.id.tv_username)
    TextView tv_username;
    @ViewInject(R.id.invest_record)
    TextView invest_record;
    @ViewInject(R.id.recharge)
    Button recharge;
    @ViewInject(R.id.withdraw)
    Button withdraw;
    @ViewInject(R.id.personal_message)
    TextView personal_message;
    @ViewInject(R.id.debt_transfer)
    TextView debt_transfer;
    @ViewInject(R.id.borrow_record)
    TextView borrow_record;
    @ViewInject(R.id.money_flow)
    TextView money_flow;
    @ViewInject(R.id.my_collect)
    TextView my_collect;
    @ViewInject(R.id.account_setting)
    TextView account_setting;
    /**
     * Filled from the balance query, or set to "0.00" when the payment account is not registered
     * or the balance comes back empty.
     */
    @ViewInject(R.id.money_available)
    TextView money_available;     //账户可用金额
    @ViewInject(R.id.gridview)
    GridView gridview;

    /**
     * Backs the account grid; initLoginAfterView gives it a new list of nine rows each time.
     */
    private Adapter_GridView adapter;
    /**
     * The application object, taken in onCreate; its userInfo is read and replaced here and by
     * other screens.
     */
    private ZKBCApplication app;
    /**
     * Set by checkInput and read by doLogin and its success callback; passStr keeps the trimmed
     * plain text even when DES is enabled.
     */
    private String nameStr, passStr;
    /**
     * Replaced by a new list on every initLoginAfterView call rather than cleared.
     */
    private List<Model_adapterFragmentMine> models = new ArrayList<Model_adapterFragmentMine>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here in onCreate because onCreateView and onResume use app right away.
        app = (ZKBCApplication) getActivity().getApplicationContext();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, including when the cached view is reused.
        app.currentTab = "tab_personalcenter";
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_personalcenter, null);
            // xUtils binds the @ViewInject fields and the @Event click method. It must run before
            // initView, which uses gridview and login_after.
            x.view().inject(this, mView);
            initView();
        }
        // A cached view can still be attached to its old container. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup viewGroup = (ViewGroup) mView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mView);
        }
        return mView;
    }


    private void initView() {
        adapter = new Adapter_GridView(getActivity());
        gridview.setAdapter(adapter);
        // Only a pull down from the top starts a refresh.
        login_after.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        login_after.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is checked on every resume, so the panel follows a login or logout made
        // on another screen.
        if (ZKBCApplication.getInstance().isLogin()) {
            login_after.setVisibility(View.VISIBLE);
            login_before.setVisibility(View.GONE);
            setTitleText(mView, "我的账户");
            // When the application's isNeedRefresh flag is true, the whole account is fetched
            // again and the flag is cleared. Otherwise only the balance is queried, using the
            // cached userInfo.
            if (app.isNeedRefresh) {
                getUserMessage(true);
                app.isNeedRefresh = false;
            } else {
                checkAccountState(true);
            }
        } else {
            setTitleText(mView, "登录");
            login_after.setVisibility(View.GONE);
            login_before.setVisibility(View.VISIBLE);
        }
    }

    /**
     * xUtils sends clicks on every id listed here to this one method, which switches on the
     * clicked view's id.
     */
    @Event(value = {
            R.id.ivEye,
            R.id.btn_login,
            R.id.tv_forget,
            R.id.btn_register,
            R.id.invest_record,
            R.id.recharge,
            R.id.withdraw,
            R.id.personal_message,
            R.id.debt_transfer,
            R.id.borrow_record,
            R.id.money_flow,
            R.id.my_collect,
            R.id.account_setting,
            R.id.message, R.id.grade, R.id.invite_friends, R.id.redbag
    })
    private void Onclick(View v) {
        switch (v.getId()) {
            case R.id.ivEye:
                // The tag records whether the password is visible: null or 0 means hidden, 1 means
                // shown. First tap: the tag is null, so the text is revealed and the tag becomes
                // 1. The next tap sees 1, hides the text and sets 0.
                if (ivEye.getTag() == null) {
                    et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEye.setImageResource(R.drawable.pwd_eye_s);
                    ivEye.setTag(1);
                    // Puts the cursor back after the last character once the transformation has
                    // changed.
                    et_pass.setSelection(et_pass.getText().toString().length());
                } else {
                    if ((Integer) ivEye.getTag() == 0) {
                        et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        ivEye.setImageResource(R.drawable.pwd_eye_s);
                        ivEye.setTag(1);
                        et_pass.setSelection(et_pass.getText().toString().length());
                    } else {
                        et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ivEye.setImageResource(R.drawable.login_pwd_right);
                        ivEye.setTag(0);
                        et_pass.setSelection(et_pass.getText().toString().length());
                    }
                }
                break;
            case R.id.btn_login://登录
                checkInput();
                break;
            case R.id.btn_register://注册
                Intent intent = new Intent(getActivity(), Activity_Register.class);
                startActivity(intent);
                break;
            case R.id.tv_forget://忘记密码
                Intent forgetIntent = new Intent(getActivity(), Activity_ForgetPassword.class);
                startActivity(forgetIntent);
                break;
            case R.id.invest_record://投资记录
                Intent investIntent = new Intent(getActivity(), Activity_MyInvestRecord.class);
                startActivity(investIntent);
                break;
            case R.id.recharge://充值
                // Flag 1 means recharge and 0 means withdraw. showBindCardDialog carries it to the
                // recharge/withdraw screen.
                showBindCardDialog(1);
                break;
            case R.id.withdraw://提现
                showBindCardDialog(0);
                break;
            case R.id.personal_message://个人信息
                Intent personaltIntent = new Intent(getActivity(), Activity_PersonalMessage.class);
                startActivity(personaltIntent);
                break;
            case R.id.debt_transfer://债权转让
                Intent debtIntent = new Intent(getActivity(), Activity_DebtTransfer.class);
                startActivity(debtIntent);
                break;
            case R.id.borrow_record://借款记录
                Intent borrowIntent = new Intent(getActivity(), Activity_BorrowRecord.class);
                startActivity(borrowIntent);
                break;
            case R.id.money_flow://资金流水
                Intent flowIntent = new Intent(getActivity(), Activity_MoneyFlow.class);
                startActivity(flowIntent);
                break;
            case R.id.my_collect://我的收藏
                Intent collectIntent = new Intent(getActivity(), Activity_MyCollect.class);
                startActivity(collectIntent);
                break;
            case R.id.account_setting://账户设置
                Intent settingIntent = new Intent(getActivity(), Activity_AccountSetting.class);
                startActivity(settingIntent);
                break;
            case R.id.message://消息中心
                startActivity(new Intent(getActivity(), Activity_MyMessage.class));
                break;
            case R.id.grade://我的积分
                startActivity(new Intent(getActivity(), Activity_Integrate.class));
                break;
            case R.id.invite_friends://邀请好友
                startActivity(new Intent(getActivity(), Activity_InviteFriends.class));
                break;
            case R.id.redbag://我的红包
                startActivity(new Intent(getActivity(), Activity_Redbag.class));
                break;
        }
    }

    private void checkInput() {
        // Both values are trimmed, so the length rule counts the password without leading or
        // trailing spaces.
        nameStr = et_username.getText().toString().trim();
        passStr = et_pass.getText().toString().trim();

        if (CommonUtils.isEmpty(nameStr)) {
            CommonUtils.showToast(getActivity(), "请输入用户名");
        } else if (passStr.length() > 20 || passStr.length() < 6) {
            CommonUtils.showToast(getActivity(), "请输入6-20位密码");
        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // The password is sent as typed unless the DES switch in CommonUtils is on; then it is
        // encrypted with a fixed key before sending.
        String desPass = passStr;
        if (CommonUtils.isEnableDES) {
            DesEncrypt des = new DesEncrypt("YOUR_DES_KEY");
            desPass = des.encrypt(passStr);
        }
        Service_Login.goLogin(getActivity(), nameStr, desPass, true, new Service_Login.UserCallBack() {
            @Override
            public void onSuccess(Model_UserInfo user) {
                DialogUtils.dismisLoading();
                login_after.setVisibility(View.VISIBLE);
                login_before.setVisibility(View.GONE);
                setTitleText(mView, "我的账户");

                // The user object stored on the application keeps the plain password, not the
                // encrypted one.
                user.setLoginPwd(passStr);
                app.userInfo = user;

                // Only the password field is cleared after a successful login; the username stays
                // in its field.
                et_pass.setText("");

                // Passes false as the load flag through checkAccountState to PayAmountTask for the
                // balance query right after login.
                checkAccountState(false);

                //判断用户是否已设置了手势密码
                LockPatternService.saveGestureData(getActivity(), user);
                // Gesture data is saved for this user first. If no lock pattern is stored
                // afterwards, the gesture-lock setup screen is opened.
                String mGesturePws = LockPatternService.getLockPattern(getActivity());
                if (CommonUtils.isEmpty(mGesturePws)) {
                    startActivity(new Intent(getActivity(), Activity_SetGestureLock.class));
                }
            }

            @Override
            public void onFailure() {
                // On failure only the loading dialog is closed; the login form stays as it was.
                DialogUtils.dismisLoading();

            }
        });
    }

    /**
     * Reloads the account using the session id in app.userInfo, so it needs an earlier login. Both
     * outcomes call onRefreshComplete so that a pull-to-refresh does not stay in its refreshing
     * state.
     */
    private void getUserMessage(final boolean isShow) {
        Service_Login.getAccountMessage(getActivity(), app.userInfo.getSessionId(), true, new Service_Login.UserCallBack() {
            @Override
            public void onSuccess(Model_UserInfo user) {
                // The dialog is closed only when isShow is true, while onFailure always closes it;
                // both callers here pass true.
                if (isShow) DialogUtils.dismisLoading();
                login_after.onRefreshComplete();

                // Replaces the shared user before the balance is checked and the grid is rebuilt
                // from it.
                app.userInfo = user;

                checkAccountState(isShow);
            }

            @Override
            public void onFailure() {
                DialogUtils.dismisLoading();
                login_after.onRefreshComplete();
            }
        });
    }

    /**
     * Works only when PAYTYPE equals TUOGUAN; for any other pay type nothing happens and the grid
     * is not built. An account whose status is not "已注册" gets a balance of "0" with no network
     * call.
     */
    private void checkAccountState(boolean isLoad) {
        if (CommonUtils.TUOGUAN.equals(CommonUtils.PAYTYPE)) {

            if (!"已注册".equals(app.userInfo.getPayaccountstat())) {
                money_available.setText("0.00");
                initLoginAfterView("0");
            } else {
                getBalamount(isLoad);
            }
        }
    }

    /**
     * Parses the result by PAY_CHANNEL. LDYS and HFTX read getAcctBal. YIBAO reads availableAmount
     * from the response map and may also cache the card number and bank. For any other channel,
     * success only closes the dialog.
     */
    private void getBalamount(boolean isLoad) {
        PayAmountTask.PayAmountCallBack payAmountCallBackListener = new PayAmountTask.PayAmountCallBack() {
            @Override
            public void onSuccess(QueryMoney response) {
                DialogUtils.dismisLoading();
                if (CommonUtils.PAY_CHANNEL.equals(CommonUtils.LDYS) || CommonUtils.PAY_CHANNEL.equals(CommonUtils.HFTX)) {
                    // An empty balance is shown as "0.00" and passed on as "0", because
                    // initLoginAfterView parses the balance as a double.
                    if (CommonUtils.isEmpty(response.getAcctBal())) {
                        money_available.setText("0.00");
                        initLoginAfterView("0");
                    } else {
                        money_available.setText(response.getAcctBal());
                        initLoginAfterView(response.getAcctBal());

                    }

                } else if (CommonUtils.PAY_CHANNEL.equals(CommonUtils.YIBAO)) {
                    if (CommonUtils.isEmpty(response.getReq().get("availableAmount"))) {
                        money_available.setText("0.00");
                        initLoginAfterView("0");
                    } else {
                        money_available.setText(response.getReq().get("availableAmount"));
                        initLoginAfterView(response.getReq().get("availableAmount"));
                    }

                    // Caching the card number lets showBindCardDialog see the bound card when
                    // checking a withdrawal.
                    if (response.getReq().containsKey("cardNo")) {
                        app.userInfo.setCardno(response.getReq().get("cardNo"));
                        app.userInfo.setBankid(response.getReq().get("bank"));
                    }
                }
            }

            @Override
            public void onFailure() {
                DialogUtils.dismisLoading();
                CommonUtils.showToast(getActivity(), "获取可用余额失败，请稍后重试");
                // Both failure callbacks still build the grid with a zero balance, so the panel
                // shows the other figures.
                initLoginAfterView("0");
            }

            @Override
            public void onFailure(String errorMsg) {
                DialogUtils.dismisLoading();
                CommonUtils.showToast(getActivity(), errorMsg);
                initLoginAfterView("0");
            }
        };
        PayAmountTask task = new PayAmountTask(getActivity(), isLoad, payAmountCallBackListener);
        task.execute();
    }
    /**
     * balace must be parseable by Double.parseDouble because it is added to totalassertnew for the
     * total assets row. Example: totalassertnew "1000.5" and balace "200" add to 1200.5, which
     * goes through getTwoPoint and gets "元" appended.
     */
    protected void initLoginAfterView(String balace) {
        Model_UserInfo userinfo = app.userInfo;
        tv_username.setText("亲爱的：" + userinfo.getLoginname());
        // icon, leftString and rightString are parallel arrays: index i makes one grid cell. The
        // loop runs to leftString.length, so the other two arrays need at least as many entries
        // (nine each here).
        int[] icon = {
                R.drawable.fragment_mine_gv_1, R.drawable.fragment_mine_gv_2,
                R.drawable.my_account_yue, R.drawable.fragment_mine_gv_3, R.drawable.fragment_mine_gv_4,
                R.drawable.my_account_moneytotal, R.drawable.fragment_mine_gv_5,
                R.drawable.fragment_mine_gv_6, R.drawable.hadreceive,};
        String[] leftString = {"待收本金", "待收收益", "冻结资金", "累计收益", "投资金额", "资产总额", "申请借款总额", "实到借款资金", "待还资金"};
        String[] rightString = {
                CommonUtils.getTwoPoint(userinfo.getPrincipal()) + "元",
                CommonUtils.getTwoPoint(userinfo.getInterest()) + "元",
                CommonUtils.getTwoPoint(userinfo.getFrozenamount()) + "元",
                CommonUtils.getTwoPoint(userinfo.getTotaltointerest()) + "元",
                CommonUtils.getTwoPoint(userinfo.getInvestamount() + "") + "元",
                CommonUtils.getTwoPoint(Double.parseDouble(userinfo.getTotalassertnew()) + Double.parseDouble(balace) + "") + "元",
                CommonUtils.getTwoPoint(userinfo.getBorrowamount() + "") + "元",
                CommonUtils.getTwoPoint(userinfo.getActualloanamount() + "") + "元",
                CommonUtils.getTwoPoint(userinfo.getRepayamount()) + "元"};

        models = new ArrayList<Model_adapterFragmentMine>();
        for (int i = 0; i < leftString.length; i++) {
            Model_adapterFragmentMine model = new Model_adapterFragmentMine();
            model.setImageId(icon[i]);
            model.setLeftString(leftString[i]);
            model.setRightString(rightString[i]);
            models.add(model);
        }
        // The adapter gets the new list and is then told to redraw.
        adapter.setData(models);
        adapter.notifyDataSetChanged();
    }
    /**
     * Flag 0 is withdraw and 1 is recharge. Nothing happens unless PAYTYPE is TUOGUAN. An account
     * whose status is not "已注册" gets a dialog that leads to Activity_OpenAccount.
     */
    private void showBindCardDialog(final int flag) {
        if (CommonUtils.TUOGUAN.equals(CommonUtils.PAYTYPE)) {
            if (!"已注册".equals(app.userInfo.getPayaccountstat())) {
                new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您还没有身份认证，请先认证您的信息")
                        .setPositiveButton("立即认证", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent openIntent = new Intent(getActivity(), Activity_OpenAccount.class);
                                startActivity(openIntent);
                            }
                        }).show();

            } else {

                // For YIBAO and HFTX only a withdrawal needs a bound card; a recharge goes
                // straight to Activity_RechargeWithdraw.
                if (CommonUtils.YIBAO.equals(CommonUtils.PAY_CHANNEL) || CommonUtils.PAY_CHANNEL.equals(CommonUtils.HFTX)) {
                    if (flag == 0 && CommonUtils.isEmpty(app.userInfo.getCardno())) {
                        new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您还未绑定银行卡，请您先绑定银行卡")
                                .setPositiveButton("立即绑卡", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        hftxBindCard_yibao();
                                    }
                                }).show();
                    } else {
                        Intent withIntent = new Intent(getActivity(), Activity_RechargeWithdraw.class);
                        // The recharge/withdraw choice travels to the next screen as the intent's
                        // flags value.
                        withIntent.setFlags(flag);
                        startActivity(withIntent);
                    }

                }
                // For LDYS a bound card is required for both recharge and withdrawal.
                if (CommonUtils.LDYS.equals(CommonUtils.PAY_CHANNEL)) {
                    // An empty card number opens a dialog whose button starts the native bank card
                    // screen.
                    if (CommonUtils.isEmpty(app.userInfo.getCardno())) {
                        new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("您还未绑定银行卡，请您先绑定银行卡")
                                .setPositiveButton("立即绑卡", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        hftxBindCard_ldys();
                                    }
                                }).show();
                    } else {
                        Intent withIntent = new Intent(getActivity(), Activity_RechargeWithdraw.class);
                        withIntent.setFlags(flag);
                        startActivity(withIntent);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // When offline the refresh is ended at once, with a toast, so the pull indicator closes
        // without a request.
        if (CommonUtils.isNetLink(getActivity())) {
            getUserMessage(true);
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.net_error));
            login_after.onRefreshComplete();
        }
    }

    //易宝BindCard
    private void hftxBindCard_yibao() {

        // The bind page URL is BINDBANKCARD with the current session id appended. It is opened in
        // Activity_ThirdWeb with its title passed as an extra.
        String BindBankCard_new = Huifu_ServiceUrl.BINDBANKCARD + "sessionId=" + app.userInfo.getSessionId();
        Intent intent = new Intent(getActivity(), Activity_ThirdWeb.class);
        intent.putExtra("url", BindBankCard_new);
        intent.putExtra("titlename", "绑定提现银行卡");
        startActivity(intent);
    }


    //绑定银行卡
    public void hftxBindCard_ldys() {
        // LDYS card binding uses the app's own bank card screen instead of a web page.
        startActivity(new Intent(getContext(), Activity_BankCard.class));


    }
}
