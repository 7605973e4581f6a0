/*
 * Shows, for five picture-upload categories, whether each already has an uploaded picture, and
 * opens the upload screen for a chosen category. requestUploadPicInfo asks the server for the
 * uploaded picture list and switches each category between its "_0" and "_1" indicator layouts.
 * Tapping a row starts Activity_UpLoadPic for that category's index. Whenever that screen returns,
 * the list is requested again so the indicators stay current.
 */
package com.quavalor.p2papp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_GetUploadPic;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_InputInfo5 extends Activity_Base {
    private final static String TAG = "Activity_InputInfo5";


    @ViewInject(R.id.tr1)
    RelativeLayout tr1;
    @ViewInject(R.id.tr2)
    RelativeLayout tr2;
    @ViewInject(R.id.tr3)
    RelativeLayout tr3;
    @ViewInject(R.id.tr4)
    RelativeLayout tr4;
    @ViewInject(R.id.tr5)
    RelativeLayout tr5;

    @ViewInject(R.id.ll_activity_personaldata_persondata_icon_0)
    private LinearLayout ll_activity_personaldata_persondata_0;
    @ViewInject(R.id.ll_activity_personaldata_work_icon_0)
    private LinearLayout ll_activity_personaldata_work_0;
    @ViewInject(R.id.ll_activity_personaldata_money_icon_0)
    private LinearLayout ll_activity_personaldata_money_0;
    @ViewInject(R.id.ll_activity_personaldata_contactInfo_icon_0)
    private LinearLayout ll_activity_personaldata_contact_0;
    @ViewInject(R.id.ll_activity_personaldata_upload_icon_0)
    private LinearLayout ll_activity_personaldata_upload_0;
    @ViewInject(R.id.ll_activity_personaldata_persondata_icon_1)
    private LinearLayout ll_activity_personaldata_persondata_1;
    @ViewInject(R.id.ll_activity_personaldata_work_icon_1)
    private LinearLayout ll_activity_personaldata_work_1;
    @ViewInject(R.id.ll_activity_personaldata_money_icon_1)
    private LinearLayout ll_activity_personaldata_money_1;
    @ViewInject(R.id.ll_activity_personaldata_contactInfo_icon_1)
    private LinearLayout ll_activity_personaldata_contact_1;
    @ViewInject(R.id.ll_activity_personaldata_upload_icon_1)
    private LinearLayout ll_activity_personaldata_upload_1;

    boolean flag0 = false;
    boolean flag1 = false;
    boolean flag2 = false;
    boolean flag3 = false;
    boolean flag4 = false;
    boolean[] flags = new boolean[]{flag0, flag1, flag2, flag3, flag4};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputinfo5);
        x.view().inject(this);
        initView();
        initData();
        initListener();

    }

    @Override
    protected void initView() {
        setTitleText("上传资料");
        setTitleBack();
        requestUploadPicInfo();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tr1.setOnClickListener(new ThisOnclickListener(R.id.tr1));
        tr2.setOnClickListener(new ThisOnclickListener(R.id.tr2));
        tr3.setOnClickListener(new ThisOnclickListener(R.id.tr3));
        tr4.setOnClickListener(new ThisOnclickListener(R.id.tr4));
        tr5.setOnClickListener(new ThisOnclickListener(R.id.tr5));
    }

    /**
     * Sends only the session id to getUploadPic. Without a network connection it shows a toast and
     * sends nothing. On a Volley error only the loading dialog is hidden.
     */
    public void requestUploadPicInfo() {
        if (!CommonUtils.isNetLink(Activity_InputInfo5.this)) {
            CommonUtils.showToast(Activity_InputInfo5.this, getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(Activity_InputInfo5.this);
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
            JSONObject jsRequest = new JSONObject(map);
            // the session id is kept out of the log
            JSONObject jsLog = new JSONObject(map);
            jsLog.remove("sessionId");
            CommonUtils.e(TAG, "获取图片上传状态时上传的参数：" + jsLog.toString());
            VolleyUtil.getQueue(Activity_InputInfo5.this).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getUploadPic", jsRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogUtils.dismisLoading();
                    CommonUtils.e(TAG, "获取图片上传状态时返回的数据：" + response.toString());
                    // Index j in both arrays is category j. This is the same index that the row
                    // listener passes as the "tr" extra, so the order must stay aligned with tr1
                    // to tr5.
                    LinearLayout[] lls0 = new LinearLayout[]{ll_activity_personaldata_persondata_0, ll_activity_personaldata_work_0, ll_activity_personaldata_money_0, ll_activity_personaldata_contact_0, ll_activity_personaldata_upload_0};
                    LinearLayout[] lls1 = new LinearLayout[]{ll_activity_personaldata_persondata_1, ll_activity_personaldata_work_1, ll_activity_personaldata_money_1, ll_activity_personaldata_contact_1, ll_activity_personaldata_upload_1};
                    Gson gson;
                    Model_GetUploadPic model_getUploadPic = null;
                    try {
                        gson = new Gson();
                        model_getUploadPic = gson.fromJson(response.toString(), Model_GetUploadPic.class);
                    } catch (Exception e) {
                        CommonUtils.showToast(Activity_InputInfo5.this, getString(R.string.net_exception));
                    }
                    // If the response could not be parsed or has no picture list, every category
                    // shows its "_0" layout.
                    if (model_getUploadPic == null || model_getUploadPic.getPicList() == null) {
                        for (int j = 0; j < 5; j++) {
                            lls0[j].setVisibility(View.VISIBLE);
                            lls1[j].setVisibility(View.INVISIBLE);
                        }
                    } else if (model_getUploadPic != null) {
                        // All pictype values are joined into one string, which is then searched
                        // for the digits 0 to 4. Example: a list with types 0 and 3 gives "03", so
                        // categories 0 and 3 show their "_1" layout and the rest show "_0". Other
                        // characters match nothing.
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < model_getUploadPic.getPicList().size(); i++) {
                            sb.append(model_getUploadPic.getPicList().get(i).getPictype());
                        }
                        String s = sb.toString();
                        // A new array is built for each response, so a category missing from the
                        // latest list falls back to its "_0" layout.
                        boolean[] flags = new boolean[5];
                        if (s.contains("0")) {
                            flags[0] = true;
                        }
                        if (s.contains("1")) {
                            flags[1] = true;
                        }
                        if (s.contains("2")) {
                            flags[2] = true;
                        }
                        if (s.contains("3")) {
                            flags[3] = true;
                        }
                        if (s.contains("4")) {
                            flags[4] = true;
                        }
                        // Each category sets both of its layouts, one to VISIBLE and the other to
                        // INVISIBLE. INVISIBLE keeps the hidden layout's space, so the row does
                        // not shift.
                        for (int j = 0; j < flags.length; j++) {
                            if (flags[j]) {
                                lls0[j].setVisibility(View.INVISIBLE);
                                lls1[j].setVisibility(View.VISIBLE);
                            } else {
                                lls0[j].setVisibility(View.VISIBLE);
                                lls1[j].setVisibility(View.INVISIBLE);
                            }
                        }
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
     * Any return from a started activity triggers a reload, whatever the request or result code.
     * This picks up uploads made on the upload screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestUploadPicInfo();
    }

    /**
     * Each row gets its own instance holding that row's view id. A click opens Activity_UpLoadPic
     * with the "tr" extra set to "0" through "4" for tr1 through tr5. It starts the screen with
     * request code 101, so onActivityResult refreshes the indicators afterwards. An id outside the
     * five rows leaves the extra unset.
     */
    class ThisOnclickListener implements View.OnClickListener {
        int rId;

        public ThisOnclickListener(int rId) {
            this.rId = rId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Activity_InputInfo5.this, Activity_UpLoadPic.class);
            switch (rId) {
                case R.id.tr1:
                    intent.putExtra("tr", "0");
                    break;
                case R.id.tr2:
                    intent.putExtra("tr", "1");
                    break;
                case R.id.tr3:
                    intent.putExtra("tr", "2");
                    break;
                case R.id.tr4:
                    intent.putExtra("tr", "3");
                    break;
                case R.id.tr5:
                    intent.putExtra("tr", "4");
                    break;
            }
            startActivityForResult(intent, 101);
        }
    }
}
