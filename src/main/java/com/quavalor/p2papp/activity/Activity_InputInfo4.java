/*
 * Loads the user's three emergency contacts from the server, lets the user edit them, and submits
 * them back. getRelationInfo runs from initView and fills the form through showInputInfoView once
 * the response arrives. The spinner listeners and the complete-button handler both write into the
 * shared requestMap, and submitInfo sends that map. A successful submit returns RESULT_OK and
 * closes the screen.
 */
package com.quavalor.p2papp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmezo.application.R;
import com.quavalor.p2papp.model.Model_Common;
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

public class Activity_InputInfo4 extends Activity_Base {
    private final static String TAG = "Activity_InputInfo4";
    /**
     * Names and codes are parallel arrays: a spinner position picks the label shown from the names
     * array and the value sent from the codes array at the same index. Both arrays in a pair must
     * keep the same length and order. The first pair serves sp1, the second sp2 and the third sp3.
     */
    String[] relationNames1 = new String[]{"父母", "配偶", "子女"};
    String[] relationCodes1 = new String[]{"100", "200", "300"};

    String[] relationNames2 = new String[]{"同事"};
    String[] relationCodes2 = new String[]{"700"};
    String[] relationNames3 = new String[]{"朋友", "亲属", "其他"};
    String[] relationCodes3 = new String[]{"500", "600", "900"};

    @ViewInject(R.id.btnComplete)
    Button btnComplete;

    @ViewInject(R.id.sp1)
    Spinner sp1;
    @ViewInject(R.id.sp2)
    Spinner sp2;
    @ViewInject(R.id.sp3)
    Spinner sp3;

    @ViewInject(R.id.etHomeName)
    EditText etHomeName;
    @ViewInject(R.id.etHomeTel)
    EditText etHomeTel;
    @ViewInject(R.id.etWorkName)
    EditText etWorkName;
    @ViewInject(R.id.etWorkTel)
    EditText etWorkTel;
    @ViewInject(R.id.etOtherName)
    EditText etOtherName;
    @ViewInject(R.id.etOtherTel)
    EditText etOtherTel;

    /**
     * Filled in over the screen's life: the spinner listeners write the relation codes, the
     * complete button adds names, phones and ids, and submitInfo adds the session id just before
     * sending. Because it is a field, values stay in it across repeated submit attempts.
     */
    Map<String, String> requestMap = new HashMap<>();
    /**
     * Last contact data loaded from the server. It stays null until getContactInfo succeeds, and
     * it supplies the contact ids on submit.
     */
    HashMap<String, String> responseMap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputinfo4);
        x.view().inject(this);
        initView();
        initData();
        initListener();

    }

    @Override
    protected void initView() {
        setTitleText("联系人信息");
        setTitleBack();
        // The fetch can start before initListener attaches the adapters because Volley delivers
        // the response later on the main thread. By then the spinners are populated, so the
        // setSelection calls in showInputInfoView have items to select.
        getRelationInfo();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ArrayAdapter<String> relationAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_persondata, relationNames1);
        relationAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setAdapter(relationAdapter1);
        // A Spinner reports its initial selection once it is laid out, so contactrelation1 gets
        // relationCodes1[0] even if the user never opens it. A later selection from
        // showInputInfoView or the user overwrites it.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                requestMap.put("contactrelation1", relationCodes1[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> relationAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_persondata, relationNames2);
        relationAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp2.setAdapter(relationAdapter2);
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                requestMap.put("contactrelation2", relationCodes2[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> relationAdapter3 = new ArrayAdapter<String>(this, R.layout.spinner_persondata, relationNames3);
        relationAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp3.setAdapter(relationAdapter3);
        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                requestMap.put("contactrelation3", relationCodes3[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends only the session id to getContactInfo. On success the response is flattened into
     * responseMap and used to fill the form. On a Volley error only the loading dialog is hidden.
     * Without a network connection it shows a toast and sends nothing.
     */
    public void getRelationInfo() {
        if (!CommonUtils.isNetLink(Activity_InputInfo4.this)) {
            CommonUtils.showToast(Activity_InputInfo4.this, getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(Activity_InputInfo4.this);
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());
            JSONObject jsRequest = new JSONObject(map);
            // the session id is kept out of the log
            JSONObject jsLog = new JSONObject(map);
            jsLog.remove("sessionId");
            CommonUtils.e(TAG, "获取用户联系人信息时上传的参数：" + jsLog.toString());
            // Every request from this screen is tagged with the activity, so cancelling by that
            // tag before adding the new request keeps at most one of them in flight.
            VolleyUtil.getQueue(Activity_InputInfo4.this).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "getContactInfo", jsRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogUtils.dismisLoading();
                    CommonUtils.e(TAG, "获取个人联系人信息时返回的数据：" + response.toString());
                    try {
                        // If parsing or filling the form throws, a generic network-exception toast
                        // is shown and the form keeps whatever it already had.
                        responseMap = getHashMap(response.toString());
                        showInputInfoView(responseMap);
                    } catch (Exception e) {
                        CommonUtils.showToast(Activity_InputInfo4.this, getString(R.string.net_exception));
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
     * Maps each returned relation code back to its index in the matching codes array and selects
     * that index. An empty or unrecognised code leaves the spinner unchanged. Example:
     * contactrelation3 = "600" equals relationCodes3[1], so sp3 selects position 1. The text
     * fields are set directly from contactname1 to 3 and contacttel1 to 3.
     */
    public void showInputInfoView(HashMap<String, String> responseMap) {
        String strRelation1 = responseMap.get("contactrelation1");
        String strRelation2 = responseMap.get("contactrelation2");
        String strRelation3 = responseMap.get("contactrelation3");
        if (!CommonUtils.isEmpty(strRelation1)) {
            if (strRelation1.equals(relationCodes1[0])) {
                sp1.setSelection(0);
            } else if (strRelation1.equals(relationCodes1[1])) {
                sp1.setSelection(1);
            } else if (strRelation1.equals(relationCodes1[2])) {
                sp1.setSelection(2);
            }
        }
        if (!CommonUtils.isEmpty(strRelation2)) {
            if (strRelation2.equals(relationCodes2[0])) {
                sp2.setSelection(0);
            }
        }
        if (!CommonUtils.isEmpty(strRelation3)) {
            if (strRelation3.equals(relationCodes3[0])) {
                sp3.setSelection(0);
            } else if (strRelation3.equals(relationCodes3[1])) {
                sp3.setSelection(1);
            } else if (strRelation3.equals(relationCodes3[2])) {
                sp3.setSelection(2);
            }
        }
        // Slot 1 is the home contact, slot 2 the work contact and slot 3 the other contact.
        // OnClick uses the same key suffixes when it submits.
        etHomeName.setText(responseMap.get("contactname1"));
        etHomeTel.setText(responseMap.get("contacttel1"));
        etWorkName.setText(responseMap.get("contactname2"));
        etWorkTel.setText(responseMap.get("contacttel2"));
        etOtherName.setText(responseMap.get("contactname3"));
        etOtherTel.setText(responseMap.get("contacttel3"));
    }

    /**
     * Bound to the button through the xUtils event annotation. It checks the fields in a fixed
     * order and shows only the first failing message. Each contact needs a non-empty name that
     * passes isLegalName and a phone that passes isLegalPhoneNum. For the other contact's phone,
     * emptiness is tested with StringUtil.isBlank.
     */
    @Event(value = R.id.btnComplete)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnComplete:
                String strHomeName = etHomeName.getText().toString();
                String strHomeTel = etHomeTel.getText().toString();
                String strWorkName = etWorkName.getText().toString();
                String strWorkTel = etWorkTel.getText().toString();
                String strOtherName = etOtherName.getText().toString();
                String strOtherTel = etOtherTel.getText().toString();
                if (CommonUtils.isEmpty(strHomeName)) {
                    CommonUtils.showToast(this, "请输入家庭联系人姓名");
                } else if (!CommonUtils.isLegalName(strHomeName)) {
                    CommonUtils.showToast(this, "家庭联系人姓名格式有误");
                } else if (CommonUtils.isEmpty(strHomeTel)) {
                    CommonUtils.showToast(this, "请输入家庭联系人手机号");
                } else if (!StringUtil.isLegalPhoneNum(strHomeTel)) {
                    CommonUtils.showToast(this, "家庭联系人手机号格式有误");
                } else if (CommonUtils.isEmpty(strWorkName)) {
                    CommonUtils.showToast(this, "请输入工作联系人姓名");
                } else if (!CommonUtils.isLegalName(strWorkName)) {
                    CommonUtils.showToast(this, "工作联系人姓名格式有误");
                } else if (CommonUtils.isEmpty(strWorkTel)) {
                    CommonUtils.showToast(this, "请输入工作联系人手机号");
                } else if (!StringUtil.isLegalPhoneNum(strWorkTel)) {
                    CommonUtils.showToast(this, "工作联系人手机号格式有误");
                } else if (CommonUtils.isEmpty(strOtherName)) {
                    CommonUtils.showToast(this, "请输入其他联系人姓名");
                } else if (!CommonUtils.isLegalName(strOtherName)) {
                    CommonUtils.showToast(this, "其他联系人姓名格式有误");
                } else if (StringUtil.isBlank(strOtherTel)) {
                    CommonUtils.showToast(this, "请输入其他联系人手机号");
                } else if (!StringUtil.isLegalPhoneNum(strOtherTel)) {
                    CommonUtils.showToast(this, "其他联系人手机号格式有误");
                } else if (strHomeTel.equals(strWorkTel) || strHomeTel.equals(strOtherTel) || strWorkTel.equals(strOtherTel)) {
                    CommonUtils.showToast(this, "请输入不同联系方式");
                } else {
                    // Names and phones come from the form. Each contact id is copied from the
                    // loaded data for the same slot.
                    requestMap.put("contactname1", strHomeName);
                    requestMap.put("contactname2", strWorkName);
                    requestMap.put("contactname3", strOtherName);
                    // responseMap stays null when the contact info could not be loaded
                    requestMap.put("contactid1", responseMap != null ? responseMap.get("contactid1") : null);
                    requestMap.put("contactid2", responseMap != null ? responseMap.get("contactid2") : null);
                    requestMap.put("contactid3", responseMap != null ? responseMap.get("contactid3") : null);
                    requestMap.put("contacttel1", strHomeTel);
                    requestMap.put("contacttel2", strWorkTel);
                    requestMap.put("contacttel3", strOtherTel);

                    submitInfo();

                }
                break;
        }
    }

    /**
     * Sends the whole requestMap, plus the session id, to submitContactInfo. Only statusCode 0
     * counts as success: it shows a toast, sets RESULT_OK and finishes. Any other status just
     * hides the loading dialog and leaves the screen open. A parse exception shows the
     * network-exception toast.
     */
    public void submitInfo() {

        if (!CommonUtils.isNetLink(Activity_InputInfo4.this)) {
            CommonUtils.showToast(Activity_InputInfo4.this, getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(Activity_InputInfo4.this);
            // The session id is added at send time, so each attempt carries the current one. The
            // log copy below drops it.
            requestMap.put("sessionId", ZKBCApplication.getInstance().userInfo.getSessionId());

            JSONObject jsRequest = new JSONObject(requestMap);
            // the session id is kept out of the log
            JSONObject jsLog = new JSONObject(requestMap);
            jsLog.remove("sessionId");
            CommonUtils.e(TAG, "提交 联系人信息时上传的参数：" + jsLog.toString());
            VolleyUtil.getQueue(Activity_InputInfo4.this).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL + "submitContactInfo", jsRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogUtils.dismisLoading();
                    CommonUtils.e(TAG, "提交联系人信息时返回的数据：" + response.toString());
                    try {
                        Gson gson = new Gson();
                        Model_Common model_common = gson.fromJson(response.toString(), Model_Common.class);
                        if (model_common.getStatusCode() == 0) {
                            CommonUtils.showToast(Activity_InputInfo4.this, "提交数据成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(Activity_InputInfo4.this, getString(R.string.net_exception));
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
     * Uses Gson to parse a JSON object into a map of string keys and values. If parsing throws,
     * the stack trace is printed and null is returned, so callers get either a map or null.
     */
    public static HashMap<String, String> getHashMap(String data) {
        Gson gson = null;
        HashMap<String, String> map = null;
        try {
            gson = new Gson();
            map = gson.fromJson(data, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
