/*
 * Collects a company loan application for one loan product, checks it against that product's
 * limits, and posts it to the server. init reads the product from the launching intent, binds the
 * form, works out the amount, rate and term bounds used for hints and range checks, and wires the
 * submit button. The button stays disabled until all nine text fields hold text, and the
 * TextWatcher callbacks recompute this on every edit. On click the fields are checked in a fixed
 * order, stopping at the first failure with a toast; otherwise they are copied into the shared map
 * and handed to startRequestSubmit, which sends the request.
 */
package com.quavalor.p2papp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanmezo.application.R;
import com.quavalor.p2papp.http.MyRequestCallBack;
import com.quavalor.p2papp.http.NetWorkRequestManager;
import com.quavalor.p2papp.model.Model_Borrow;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself is the watcher registered on every text field, so any edit rechecks the
 * whole form no matter which field changed.
 */
public class Activity_BorrowCompany extends Activity_Base implements TextWatcher {
    private EditText etRepayfrom;
    private EditText etUse;
    private EditText etAmount;
    private EditText etInterest;
    private EditText etTerm;
    private EditText etName;
    private EditText etIdcardno;

    private EditText etPhonenumber;
    private EditText etCity;
    private EditText etRepresentative, etRegcode;
    private Button btnSubmit;
    private LinearLayout ll_haiwaitou;
    private RadioButton rb_yes, rb_not;
    private RadioGroup rg_haiwaitou;
    private Model_Borrow model;
    /**
     * Integer parts of the product's lower and upper amount limits, used for the hint, the range
     * check and its toast.
     */
    private int amountlimitb, amountlimite;
    /**
     * The rate bounds stay strings and are passed as is to noBetweenTwo and into the hint and
     * toast text.
     */
    private String interestrateb, interestratee;
    /**
     * Term bounds, cast to int from the model's values, so any fraction is dropped.
     */
    private int termb, terme;
    /**
     * Unit text shown after each bound in the term range toast.
     */
    private String termUnitStr;
    String[] termUnitOptions = {"请选择", "1个月", "2个月", "3个月", "6个月", "9个月", "12个月", "24个月", "36个月",};
    private static String TAG = "Activity_BorrowCompany";
    /**
     * Request parameters, kept across submits, so each put replaces the value from an earlier
     * attempt.
     */
    private Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Lines up by index with termUnitOptions: index 0 ("请选择") maps to 0 and index 4 ("6个月") maps
     * to 6.
     */
    int[] termMonths = new int[]{0, 1, 2, 3, 6, 9, 12, 24, 36};
    /**
     * 1 when the user picks yes in the overseas group, 0 otherwise; it starts at 0.
     */
    private int isOverseasBorrowing = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrowcom);
        setTitleText("借款");
        setTitleBack();
        // init must run before initListener, because initListener uses the radio group that init
        // binds.
        init();
        initListener();
    }


    /**
     * 初始化界面和方法
     *
     */

    private void init() {

        // All binding and wiring, including the submit button, happens only inside this branch.
        // The intent must carry the product as a Model_Borrow under the key "model".
        if (getIntent() != null) {
            model = (Model_Borrow) getIntent().getSerializableExtra("model");
            etRepayfrom = (EditText) findViewById(R.id.etRepayfrom);
            etUse = (EditText) findViewById(R.id.etUse);
            etTerm = (EditText) findViewById(R.id.etTerm);
            TextView tvTermUnit = (TextView) findViewById(R.id.tvTermUnit);

            rg_haiwaitou = (RadioGroup) findViewById(R.id.rg_haiwaitou);
            rb_not = (RadioButton) findViewById(R.id.rb_not);
            rb_yes = (RadioButton) findViewById(R.id.rb_yes);
            ll_haiwaitou= (LinearLayout) findViewById(R.id.ll_haiwaitou);
            // The overseas choice row is shown only when this flag is on, and the same flag
            // decides in startRequestSubmit whether the choice is sent.
            if(CommonUtils.isEnableHWInvest){
                ll_haiwaitou.setVisibility(View.VISIBLE);
            }else{
                ll_haiwaitou.setVisibility(View.GONE);
            }
            // A unit containing "月" is normalised to "个月" for both the label and the toast. A unit
            // containing "天" sets only the label, and termUnitStr keeps the product's own text.
            termUnitStr = model.getTermunit();
            if (termUnitStr.contains("月")) {
                tvTermUnit.setText("个月");
                termUnitStr = "个月";
            } else if (termUnitStr.contains("天")) {
                tvTermUnit.setText("天");
            }

            etAmount = (EditText) findViewById(R.id.etAmount);
            etInterest = (EditText) findViewById(R.id.etInterest);
            etCity = (EditText) findViewById(R.id.etCity);
            etPhonenumber = (EditText) findViewById(R.id.etPhonenumber);
            etIdcardno = (EditText) findViewById(R.id.etIdcardno);
            etRepresentative = (EditText) findViewById(R.id.etRepresentative);

            etRegcode = (EditText) findViewById(R.id.etRegcode);
            etName = (EditText) findViewById(R.id.etName);

            // Every field that takes part in the enable check must be registered here, or editing
            // it would not update the button.
            etRepayfrom.addTextChangedListener(this);
            etUse.addTextChangedListener(this);

            final String productId = model.getId();
            // Keeps the text before the first '.', so "100000.00" gives 100000. The limit string
            // must contain a '.': with none, indexOf returns -1 and substring throws.
            amountlimitb = Integer.valueOf(model.getAmountlimitb().substring(0, model.getAmountlimitb().indexOf(".")));
            amountlimite = Integer.valueOf(model.getAmountlimite().substring(0, model.getAmountlimite().indexOf(".")));
            etAmount.addTextChangedListener(this);
            // With limits 5000.00 and 100000.00 the hint reads "5000-100000".
            etAmount.setHint(amountlimitb + "-" + amountlimite);
            // The rate bounds keep their fraction: 8.5 stays 8.5 and 9.0 shows as 9. The hint
            // and the range check below both use these values.
            interestrateb = CommonUtils.changeValuePattern(model.getInterestrateb() + "");
            interestratee = CommonUtils.changeValuePattern(model.getInterestratee() + "");
            etInterest.addTextChangedListener(this);


            // The term hint is built from these truncated values, for example "1-12".
            termb = (int) model.getBorrowtermb();
            terme = (int) model.getBorrowterme();
            etTerm.setHint(termb + "-" + terme);

            etInterest.setHint(interestrateb + "-" + interestratee);

            etCity.addTextChangedListener(this);
            etPhonenumber.addTextChangedListener(this);
            etIdcardno.addTextChangedListener(this);
            etRepresentative.addTextChangedListener(this);
            etRegcode.addTextChangedListener(this);
            etName.addTextChangedListener(this);

            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            // The button starts red and disabled, and only the text watcher callbacks can enable
            // it.
            btnSubmit.setBackgroundColor(getResources().getColor(R.color.medium_red));
            btnSubmit.setEnabled(false);
            btnSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run top to bottom, and only the first failing one shows its toast.
                    // The request is sent only when every check passes.
                    if (CommonUtils.isEmpty(etName.getText().toString())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入企业名称");
                    } else if (CommonUtils.isEmpty(etRegcode.getText().toString())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入注册号");
                    } else if (CommonUtils.isEmpty(etRepresentative.getText().toString())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入法人");
                    } else if (CommonUtils.isEmpty(etIdcardno.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入身份证号");
                    } else if (!StringUtil
                            .isLegalIdNum(etIdcardno.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "无效的身份证号");
                    } else if (CommonUtils
                            .isEmpty(etPhonenumber.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入电话");
                    } else if (!StringUtil
                            .isLegalPhoneNum(etPhonenumber.getText().toString()
                                    .trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "无效手机号码");
                    } else if (CommonUtils.isEmpty(etCity.getText().toString())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入所在城市");
                    } else if (CommonUtils.isEmpty(etAmount.getText().toString()
                            .trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入借款金额");
                    } else if (CommonUtils.noBetweenTwo(amountlimitb + "", amountlimite + "", etAmount.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "借款金额范围 "
                                + amountlimitb + "-" + amountlimite);
                    } else if (Integer.valueOf(etAmount.getText().toString().trim()) % 1000 != 0) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "借款金额必须是1000的倍数");
                    } else if (CommonUtils.isEmpty(etInterest.getText().toString()
                            .trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入借款利率");
                    } else if (CommonUtils.noBetweenTwo(interestrateb, interestratee, etInterest.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "借款利率范围 "
                                + interestrateb + "%" + "-" + interestratee
                                + "%");
                    } else if (CommonUtils.isEmpty(etTerm.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入借款期限");
                    } else if (CommonUtils.noBetweenTwo(termb + "", terme + "", etTerm.getText().toString().trim())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "借款期限范围 "
                                + termb + termUnitStr
                                + "-" + terme + termUnitStr);
                    } else if (CommonUtils.isEmpty(etUse.getText().toString())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入借款用途");
                    }
                    else if (etUse.getText().toString()
                            .length() < 10) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "借款用途最少输入10个字符");
                    } else if (CommonUtils.isEmpty(etRepayfrom.getText().toString())) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "请输入还款来源");
                    } else if (etRepayfrom.getText().toString()
                            .length() < 10) {
                        CommonUtils.showToast(Activity_BorrowCompany.this, "还款来源最少输入10个字符");
                    }
                    else {
                        // Only term and interest rate are trimmed before sending; the other fields
                        // go as typed.
                        map.put("use", etUse.getText().toString());
                        map.put("term", etTerm.getText().toString().trim());
                        map.put("interestrate", etInterest.getText().toString().trim());
                        // productId is captured as a final local in init so this click listener
                        // can read it.
                        map.put("productid", productId);

	                    	/*
                            企业名称-name
							注册号-regcode
							法人-representative
							手机号-phonenumber
							所在城市-city
							借款金额-amount
							身份证号-idcardno

							 */
                        map.put("name", etName.getText().toString());
                        map.put("amount", etAmount.getText().toString());
                        map.put("city", etCity.getText().toString());
                        map.put("idcardno", etIdcardno.getText().toString());
                        map.put("phonenumber", etPhonenumber.getText().toString());
                        map.put("regcode", etRegcode.getText().toString());
                        map.put("repayfrom", etRepayfrom.getText().toString());
                        map.put("representative", etRepresentative.getText().toString());

                        startRequestSubmit(map);
                    }
                }
            });
        }
    }

    /**
     * 提交借款申请
     *
     * @param map
     */
    public void startRequestSubmit(Map map) {
        // When there is no network, only a toast appears: no loading dialog and no request.
        if (!CommonUtils.isNetLink(Activity_BorrowCompany.this)) {
            CommonUtils.showToast(Activity_BorrowCompany.this,
                    getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(Activity_BorrowCompany.this);

            // The key is added only while the feature flag is on. Because the map is reused, it
            // carries the latest radio choice on each submit.
            if (CommonUtils.isEnableHWInvest) {
                map.put("overseasBorrowing", isOverseasBorrowing);
            }
            // "submitLoanForENT" names the server action. The map built by the click handler is
            // the whole parameter set.
            NetWorkRequestManager.sendRequestPost(Activity_BorrowCompany.this, "submitLoanForENT", map, new MyRequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    DialogUtils.dismisLoading();
                    // The dialog cannot be cancelled, so its confirm button is the only way it
                    // leads on, and pressing it closes this screen.
                    new AlertDialog(Activity_BorrowCompany.this)
                            .builder()
                            .setMsg("申请成功，我们会尽快与您联系，请耐心等待，谢谢！")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                }

                @Override
                public void onFailure(Model_Common response) {
                    // Both failure paths only hide the loading dialog. The form keeps its
                    // contents, so the user can submit again.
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
     * Empty: setup is done in init, which onCreate calls directly.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        rg_haiwaitou.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_yes counts as no. The explicit setChecked calls
                // keep both buttons in step with the flag.
                if (checkedId == R.id.rb_yes) {
                    rb_yes.setChecked(true);
                    rb_not.setChecked(false);
                    isOverseasBorrowing = 1;
                } else {
                    rb_yes.setChecked(false);
                    rb_not.setChecked(true);
                    isOverseasBorrowing = 0;
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * Running the disable check and then the enable check leaves the button matching the form:
     * disabled if any field is empty, enabled if none is.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Enabledfalse();
        EnabledTrue();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Repeats the enable check once the edit has been applied to the field's text.
        EnabledTrue();
    }

    /**
     * 启用button
     *
     */

    private void EnabledTrue() {
        // The non-short-circuit & evaluates all nine checks, and the result is the same as with
        // &&. This method only enables the button and never disables it; disabling is left to
        // Enabledfalse.
        if (!CommonUtils.isEmpty(etRepayfrom.getText().toString())
                & !CommonUtils.isEmpty(etUse.getText().toString())
                & !CommonUtils.isEmpty(etAmount.getText().toString())
                & !CommonUtils.isEmpty(etCity.getText().toString())
                & !CommonUtils.isEmpty(etPhonenumber.getText().toString())
                & !CommonUtils.isEmpty(etIdcardno.getText().toString())
                & !CommonUtils.isEmpty(etRepresentative.getText().toString())

                & !CommonUtils.isEmpty(etRegcode.getText().toString())
                & !CommonUtils.isEmpty(etName.getText().toString())) {
            btnSubmit
                    .setBackgroundResource(R.drawable.btn_bottom_selector);
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * 禁用button
     *
     */

    @SuppressLint("ResourceAsColor")
    private void Enabledfalse() {
        // The non-short-circuit | tests every field. When any is empty, the button goes back to
        // the red, disabled state that init set.
        if (CommonUtils.isEmpty(etRepayfrom.getText().toString())
                | CommonUtils.isEmpty(etUse.getText().toString())
                | CommonUtils.isEmpty(etAmount.getText().toString())
                | CommonUtils.isEmpty(etCity.getText().toString())
                | CommonUtils.isEmpty(etPhonenumber.getText().toString())
                | CommonUtils.isEmpty(etIdcardno.getText().toString())
                | CommonUtils.isEmpty(etRepresentative.getText().toString())
                | CommonUtils.isEmpty(etRegcode.getText().toString())
                | CommonUtils.isEmpty(etName.getText().toString())) {
            btnSubmit.setBackgroundColor(getResources().getColor(R.color.medium_red));
            btnSubmit.setEnabled(false);
        }
    }

}
