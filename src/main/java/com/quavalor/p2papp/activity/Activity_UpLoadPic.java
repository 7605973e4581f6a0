/*
 * Lets the user view, add and delete the pictures for one of five document categories, chosen by
 * the "tr" extra, against a server list keyed by session and type. onCreate stores the category in
 * the static TITLE_FLAG, which later becomes the "type" or "pictype" sent with each request, then
 * getPicFromNet fills datas, the list behind the grid adapter. Adding a picture goes from the
 * chooser dialog to a camera or gallery intent, then onActivityResult, a multipart upload of the
 * file with a progress dialog, and doSubmitUploadPicRequest to register the returned name.
 * doOnView then either reloads the list or finishes the screen. A long press confirms and deletes
 * one entry on the server before removing it locally.
 */
package com.quavalor.p2papp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanmezo.application.R;
import com.quavalor.p2papp.adapter.Adapter_UpLoadPic;
import com.quavalor.p2papp.model.Model_Common;
import com.quavalor.p2papp.model.Model_GetLoanCreditMateria;
import com.quavalor.p2papp.model.Model_Img;
import com.quavalor.p2papp.utils.AlertDialog;
import com.quavalor.p2papp.utils.CommonUtils;
import com.quavalor.p2papp.utils.DialogUtils;
import com.quavalor.p2papp.utils.HttpMultipartPostUtl;
import com.quavalor.p2papp.utils.VolleyUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_UpLoadPic extends Activity_Base {
    private static final String TAG = "Activity_InputInfo5";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    public static int CAMERA_CODE = 100;
    public static int PIC_CODE = 101;
    public static int ActivityUpLoadPhoto1_CODE = 1;
    /**
     * Read once when the class loads and shared by every multipart upload started from this
     * screen.
     */
    public static final String requestURL = CommonUtils.getValue("uploadUrl");
    public static boolean upLoanSuccess = false;
    /**
     * Static, so it holds the category of the most recently created instance; getPicFromNet and
     * doSubmitUploadPicRequest both send this value as a string.
     */
    private static int TITLE_FLAG = 0;
    GridView GvAddPic;
    Button btnCamera;
    Button btnCanal;
    Button btnPictrue;
    /**
     * Path the camera writes to; it is kept in the saved state because the activity can be
     * destroyed while the camera app is open.
     */
    private String captureImagePath;
    private String categoryId;
    Handler handler;
    Adapter_UpLoadPic mAdapter;
    private BitmapFactory.Options options;
    ProgressDialog pro_dialog;
    HttpMultipartPostUtl post;
    private int successCount;
    int windowHeight;
    int windowWidth;
    Bitmap bitMap = null;
    Bitmap bm = null;
    private final String IMAGE_TYPE = "image/*";
    private String imgPath = null;
    Dialog dialog = null;
    /**
     * Backs the grid adapter; the click handlers treat the grid position equal to datas.size() as
     * the extra "add" cell after the last picture.
     */
    ArrayList<Model_Img> datas = new ArrayList<Model_Img>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_loan_pic);
        setTitleBack();
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 分别是身份证，信用报告，收入证明，居住地址证明，工作及职务证明 5个地方都使用的同一个页面，为了区分具体是哪个标题，额外传递一个参数tr: 对应的tr分别是 身份证-》0，信用报告-》1，收入证明-》2，居住地址证明-》3，工作及职务-》4，
        String title_flag = getIntent().getStringExtra("tr");
        categoryId = getIntent().getStringExtra("categoryId");
        if (savedInstanceState != null) {
            captureImagePath = savedInstanceState.getString("captureImagePath");
        }
        // Maps "0" to "4" onto a title and TITLE_FLAG; any other value sets no title and leaves
        // TITLE_FLAG at whatever an earlier instance stored.
        if (title_flag.equals("0")) {
            setTitleText("身份证明");
            TITLE_FLAG = 0;
        } else if (title_flag.equals("1")) {
            setTitleText("信用报告");
            TITLE_FLAG = 1;
        } else if (title_flag.equals("2")) {
            setTitleText("收入证明");
            TITLE_FLAG = 2;
        } else if (title_flag.equals("3")) {
            setTitleText("居住地址证明");
            TITLE_FLAG = 3;
        } else if (title_flag.equals("4")) {
            setTitleText("工作及职务证明");
            TITLE_FLAG = 4;
        }
        // Created here so pro_dialog is non-null by the time onActivityResult, doOnView or its
        // back-key listener use it.
        createProDialog();
        GvAddPic = (GridView) findViewById(R.id.gvPic);
        mAdapter = new Adapter_UpLoadPic(this, datas);
        GvAddPic.setAdapter(mAdapter);
        options = new BitmapFactory.Options();
        // 缩小一倍
        options.inSampleSize = 2;
        // Without a network link neither the list is loaded nor the grid listeners attached, so
        // taps do nothing until the screen is opened again.
        if (!CommonUtils.isNetLink(this)){
            CommonUtils.showToast(this,getString(R.string.net_error));
        }else {
            getPicFromNet();
            initListView();
        }
    }

    /**
     * Posts sessionId and type to getLoanCreditMateria and replaces datas with the returned items;
     * it runs from onCreate and again after each upload that the server accepts.
     */
    public void getPicFromNet() {
        if (!CommonUtils.isNetLink(this)){
            CommonUtils.showToast(this,getString(R.string.net_error));
        }else {
            DialogUtils.showLoading(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("sessionId", ZKBCApplication.getInstance().userInfo
                    .getSessionId());
            map.put("type", TITLE_FLAG + "");// getLoanCreditMateria

            final JSONObject params = new JSONObject(map);
            CommonUtils.e(TAG, "获取图片时上传的参数：type=" + map.get("type"));
            // Every request from this screen is tagged with the activity, so this also drops any
            // delete or submit request still waiting in the queue.
            VolleyUtil.getQueue(this).cancelAll(this);
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
                    + "getLoanCreditMateria", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            DialogUtils.dismisLoading();
                            CommonUtils.e(TAG, "获取图片时返回的数据：" + response.toString());
                            try {
                                Gson gson = new Gson();
                                Model_GetLoanCreditMateria model = gson.fromJson(response.toString(), Model_GetLoanCreditMateria.class);
                                // A null list leaves datas untouched; a non-null list clears it
                                // first, which removes the local placeholders added while
                                // uploading.
                                if (model.getLoanCreditMateriaList() != null) {
                                    datas.clear();
                                    for (int i = 0; i < model.getLoanCreditMateriaList().size(); i++) {

                                        datas.add(new Model_Img(model.getLoanCreditMateriaList().get(i).getId(), model.getLoanCreditMateriaList().get(i).getType(), model.getLoanCreditMateriaList().get(i).getUrl()));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                CommonUtils.showToast(Activity_UpLoadPic.this, getString(R.string.net_exception));
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only hides the loading indicator; the grid keeps its
                    // previous contents and no message is shown.
                    DialogUtils.dismisLoading();
                }
            });
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 拍照期间页面可能被系统回收，保存照片路径
        outState.putString("captureImagePath", captureImagePath);
    }

    @Override
    protected void onDestroy() {
        // A screen that is only being recreated keeps the capture it is waiting for.
        if (isFinishing()) {
            deleteSDCache();
        }
        super.onDestroy();
    }

    /**
     * Deletes the files directly inside P2P_Pic, where createFileName puts camera captures; it
     * does not descend into subfolders.
     */
    public void deleteSDCache() {
        String saveDir = Environment.getExternalStorageDirectory() + "/P2P_Pic";
        File dirFile = new File(saveDir);
        if (dirFile.isDirectory()) {
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }

        }
    }

    private void initListView() {
        GvAddPic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // 长按删除
                if (position != datas.size()) {
                    // The add cell, where position equals datas.size(), gets no delete dialog.
                    new AlertDialog(Activity_UpLoadPic.this).builder()
                            .setTitle("提示").setMsg("是否删除")
                            .setPositiveButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Uses the position captured when the long press happened, not
                                    // a fresh lookup.
                                    doDeleteImgWork(position);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                // Returning true consumes the long press so the item's click handler does not also
                // fire.
                return true;
            }
        });

        GvAddPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // The network check guards both opening the chooser and previewing an existing
                // picture.
                if (!CommonUtils.isNetLink(Activity_UpLoadPic.this)) {
                    CommonUtils.showToast(Activity_UpLoadPic.this, getString(R.string.net_error));
                } else {
                    if (position == datas.size()) {
                        // Kept in the field dialog so onActivityResult and doOnView can hide its
                        // buttons and dismiss it once a picture is chosen.
                        dialog = new Dialog(
                                Activity_UpLoadPic.this,
                                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
                        dialog.setContentView(R.layout.dialog_photo_button);
                        btnCamera = (Button) dialog.findViewById(R.id.btnCamera);
                        btnPictrue = (Button) dialog.findViewById(R.id.btnPictrue);
                        btnCanal = (Button) dialog.findViewById(R.id.btnCanal);
                        btnCamera
                                .setOnClickListener(new ButtonOnclickListener(
                                        R.id.btnCamera, dialog));
                        btnPictrue
                                .setOnClickListener(new ButtonOnclickListener(
                                        R.id.btnPictrue, dialog));
                        btnCanal.setOnClickListener(new ButtonOnclickListener(
                                R.id.btnCanal, dialog));
                        dialog.show();
                    } else {

                        // Any other cell opens the full-size viewer with that item's stored url.
                        final String bmPath = datas.get(position).getUrl();
                        final Intent intent = new Intent(
                                Activity_UpLoadPic.this,
                                Activity_BigImageView.class);
                        intent.putExtra("uri", bmPath);
                        startActivity(intent);

                    }
                }
            }
        });
    }

    /**
     * Builds a path such as <external>/P2P_Pic/mIMG_yyyyMMdd_HHmmss followed by a number from 0 to
     * 99 and ".jpg"; the quoted mIMG is literal text, and the random suffix separates two captures
     * taken in the same second.
     */
    public static String createFileName() {
        String saveDir = Environment.getExternalStorageDirectory() + "/P2P_Pic";
        File dirFile = new File(saveDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'mIMG'_yyyyMMdd_HHmmss");
        Random r = new Random();
        return saveDir + "/" + dateFormat.format(date)
                + r.nextInt(100) + ".jpg";
    }

    /**
     * Sends the item's id to deleteLoanCreditMateria and, only when statusCode is 0, removes the
     * same position from datas; a non-zero status leaves the grid as it was without a message.
     */
    public void doDeleteImgWork(final int position) {//deleteLoanCreditMateria
        if (!CommonUtils.isNetLink(this)) {
            CommonUtils.showToast(this, getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(this);
            final Map<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("id", datas.get(position).getId());
            requestMap.put("sessionId", ZKBCApplication.getInstance().userInfo
                    .getSessionId());
            final JSONObject params = new JSONObject(requestMap);

            CommonUtils.e(TAG, "删除图片请求参数：id="+requestMap.get("id"));
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
                    + "deleteLoanCreditMateria", params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            DialogUtils.dismisLoading();
                            CommonUtils.e(TAG, "删除图片结果："+response.toString());
                            try {
                                Gson gson = new Gson();
                                Model_Common model = gson.fromJson(response.toString(), Model_Common.class);
                                // 删除成功
                                if (model.getStatusCode() == 0) {
                                    datas.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (JsonSyntaxException e) {
                                // 返回数据异常
                                e.printStackTrace();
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

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * One listener class serves all three chooser buttons; it switches on the id given at
     * construction, not on the clicked view.
     */
    class ButtonOnclickListener implements View.OnClickListener {
        int id;
        Dialog d;

        public ButtonOnclickListener(int id, Dialog d) {
            this.id = id;
            this.d = d;
        }

        @Override
        public void onClick(View v) {
            switch (id) {
                case R.id.btnCamera:
                    try {
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The path is stored before launch so onActivityResult can decode the
                        // file, and onSaveInstanceState can keep it if the activity is recreated.
                        captureImagePath = createFileName();
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(captureImagePath)));
                        startActivityForResult(openCameraIntent, CAMERA_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btnPictrue:
                    try {
                        // Gallery pick; onActivityResult turns the returned content URI into a
                        // file path through the media store.
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType(IMAGE_TYPE);
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, PIC_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btnCanal:
                    d.cancel();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // resultCode is not consulted, so a cancelled camera or gallery still reaches this
            // code; a capture with no file decodes to null, and the thrown RuntimeException is
            // handled by the outer catch, which closes any open dialogs.
            if (requestCode == CAMERA_CODE || requestCode == PIC_CODE) {
                // These buttons belong to the chooser dialog; if the activity was recreated the
                // dialog and they are null.
                if (dialog != null) {
                    btnCamera.setVisibility(View.GONE);
                    btnPictrue.setVisibility(View.GONE);
                    btnCanal.setVisibility(View.GONE);
                }
                Uri originalUri;
                if (requestCode == CAMERA_CODE) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, so a 4000x3000 photo
                    // becomes 2000x1500, a quarter of the pixels.
                    opt.inSampleSize = 2;

                    if (bitMap != null) {
                        bitMap = null;
                    }
                    bitMap = BitmapFactory.decodeFile(captureImagePath, opt);
                    if (bitMap == null) {
                        throw new RuntimeException();
                    } else {
                        if (captureImagePath != null
                                && captureImagePath.length() > 0) {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            // The progress dialog runs from 0 to 100; the update callback feeds it
                            // and cancels it when the value reaches 100.
                            pro_dialog.show();
                            // Adds a placeholder so the grid shows the pending image.
                            datas.add(new Model_Img(null, null, null, captureImagePath));
                            // Stored in the field post so the progress dialog's back-key handler
                            // can cancel this upload.
                            post = new HttpMultipartPostUtl(requestURL,
                                    captureImagePath);
                            post.setCallBack(new HttpMultipartPostUtl.CallBack() {

                                @Override
                                public void update(Integer result) {
                                    pro_dialog.setProgress(result);
                                    if (result == 100) {
                                        pro_dialog.cancel();
                                    }
                                }
                            });
                            post.setCallBackMsg(new HttpMultipartPostUtl.CallBackMsg() {

                                @Override
                                public void msg(String result) {
                                    System.out.println(result + "123");
                                    // A reply containing ".png" counts as success, and its first
                                    // and last characters are cut off: a reply "x.png" with its
                                    // quotes, length 7, gives substring(1, 6) = x.png; any other
                                    // reply goes to doOnView as a failure, which finishes the
                                    // activity.
                                    if (result.contains(".png")) {
                                        String picName = result.substring(1, result.length() - 1);
                                        doSubmitUploadPicRequest(bitMap,
                                                picName);
                                    } else
                                        doOnView(bitMap, "", false);
                                }
                            });
                            post.execute();
                        }
                    }

                } else if (requestCode == PIC_CODE) {
                    try {
                        // A null data intent throws here and lands in the inner catch, which
                        // closes the dialogs.
                        originalUri = data.getData(); // 获得图片的uri
                        if (originalUri == null)
                            return;


                        if (bitMap != null) {
                            bitMap = null;
                        }
                        bitMap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), originalUri); // 显得到bitmap图片

                        String[] proj = {MediaStore.Images.Media.DATA};
                        // 查询多媒体数据库中该图片的路径
                        Cursor cursor = managedQuery(originalUri, proj, null,
                                null, null);
                        // 获得图片路径所在列的索引值
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        cursor.moveToFirst();
                        // 最后根据索引值获取图片路径
                        String pic = cursor.getString(column_index);

                        // Only paths ending in jpg, png or jpeg, all lowercase or all uppercase,
                        // go on to upload; others such as ".gif" or ".Jpg" do nothing and leave
                        // the chooser open.
                        if (pic.endsWith("jpg") || pic.endsWith("png")
                                || pic.endsWith("PNG") || pic.endsWith("JPG")
                                || pic.endsWith("jpeg") || pic.endsWith("JPEG")) {
                            imgPath = pic;
                            BitmapFactory.Options bfo = new BitmapFactory.Options();
                            // 缩放比,表示缩小2倍,宽和高都缩小2倍变成原先的1/4
                            bfo.inSampleSize = 2;
                            if (imgPath != null && imgPath.length() > 0) {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                                pro_dialog.show();
                                // Same placeholder and upload flow as the camera branch, using the
                                // gallery file's path.
                                datas.add(new Model_Img(null, null, null, imgPath));
                                post = new HttpMultipartPostUtl(
                                        requestURL, imgPath);
                                post.setCallBack(new HttpMultipartPostUtl.CallBack() {

                                    @Override
                                    public void update(Integer result) {
                                        pro_dialog.setProgress(result);
                                        if (result == 100) {
                                            pro_dialog.cancel();
                                        }
                                    }
                                });
                                post.setCallBackMsg(new HttpMultipartPostUtl.CallBackMsg() {

                                    @Override
                                    public void msg(String result) {
                                        System.out.println(result);
                                        if (result.contains(".png")) {
                                            String picName = result.substring(1, result.length() - 1);
                                            doSubmitUploadPicRequest(bitMap,
                                                    picName);
                                        } else
                                            doOnView(bitMap, "", false);
                                    }
                                });
                                post.execute();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the gallery branch closes both dialogs without showing a
                        // message.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (pro_dialog.isShowing())
                            pro_dialog.cancel();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (pro_dialog.isShowing())
                pro_dialog.cancel();
        }

    }

    /**
     * 上传图片时的请求
     */
    private void doSubmitUploadPicRequest(final Bitmap bitmap,
                                          final String picName) {
        if (!CommonUtils.isNetLink(this)) {
            CommonUtils.showToast(this, getString(R.string.net_error));
        } else {
            DialogUtils.showLoading(this);
            HashMap<String, Object> map_listChild = new HashMap<String, Object>();
            List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            map_listChild.put("picname", picName);
            map_listChild.put("pictype", TITLE_FLAG + "");
            list.add(map_listChild);
            JSONObject json_per = new JSONObject();
            try {
                json_per.put("picname", picName);
                json_per.put("pictype", TITLE_FLAG + "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The body sent is {"sessionId": ..., "picList": [{"picname": "x.png", "pictype":
            // "2"}]} for a name x.png in category 2; the list always holds exactly one entry.
            JSONArray json_array = new JSONArray();
            json_array.put(json_per);

            Map<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("sessionId", ZKBCApplication.getInstance().userInfo
                    .getSessionId());
            requestMap.put("picList", json_array);
            final JSONObject params = new JSONObject(requestMap);
            CommonUtils.e(TAG, "上传图片配置信息=参数："+json_array.toString());
            JsonObjectRequest request = new JsonObjectRequest(CommonUtils.URL
                    + "submitUploadPic", params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DialogUtils.dismisLoading();
                            CommonUtils.e(TAG,"上传资料结果："+response.toString());
                            try {
                                Gson gson = new Gson();
                                Model_Common model = gson.fromJson(response.toString(), Model_Common.class);
                                // 提交成功
                                if (model.getStatusCode() == 0) {
                                    doOnView(bitmap, picName, true);
                                } else {
                                    doOnView(bitmap, "", false);
                                }
                            } catch (JsonSyntaxException e) {
                                // 返回数据异常
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error here only hides the loading indicator, so the placeholder
                    // added in onActivityResult stays in the grid.
                    DialogUtils.dismisLoading();
                }
            });
            request.setTag(this);
            VolleyUtil.getQueue(this).add(request);
        }
    }

    /**
     * uploaded true means the server accepted the picture, so the list reloads from the server.
     * false reports failure and finishes the activity.
     */
    private void doOnView(Bitmap bitmap, String picName, boolean uploaded) {
        //在这里刷新ui
        if (uploaded) {
            // A recreated activity has no chooser dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(this, "上传成功!", Toast.LENGTH_LONG).show();
            // The reload replaces the placeholder with the server's entry for the new picture.
            getPicFromNet();
        } else {
            Toast.makeText(this, "上传失败!", Toast.LENGTH_LONG).show();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (pro_dialog.isShowing()) {
                pro_dialog.dismiss();
                pro_dialog.cancel();
            }
            // Failure closes the whole screen rather than removing the placeholder.
            this.finish();
        }

    }

    /**
     * Builds the horizontal 0 to 100 upload bar; it can be closed with the back key but not by
     * touching outside it.
     */
    public void createProDialog() {
        pro_dialog = new ProgressDialog(this);
        pro_dialog
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pro_dialog.setCancelable(true);
        // 禁止点击外部取消
        pro_dialog.setCanceledOnTouchOutside(false);
        pro_dialog.setTitle("上传进度");
        pro_dialog.setMax(100);
        pro_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back stops the running upload through post.cancel(true); the dialog is shown
                    // only after post is assigned. The listener sees both key down and key up, so
                    // this can run twice for one press.
                    post.cancel(true);
                    System.out.println("关闭了进程~~");
                    if (pro_dialog.isShowing()) {
                        pro_dialog.cancel();
                    }
                }
                // Returning false lets the dialog's own back handling run as well.
                return false;
            }
        });
    }
}
