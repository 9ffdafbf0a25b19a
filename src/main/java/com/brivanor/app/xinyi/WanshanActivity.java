/*
 * Collects a profile: an avatar chosen through the photo picker, a nickname and a sex value. A
 * picked image is shown as a circle on ibtn and uploaded on a one-thread executor through
 * FileImageUpload, which stores the returned string in headStr. The done button (tag 503) encrypts
 * the stored token, headStr, the nickname and sex with AesUtils, then posts them to the user-info
 * endpoint and finishes on code 1. headStr links the upload to the submit: it starts as "" and is
 * replaced only when upLoadFiles returns without throwing. On Android M and above, a storage
 * permission check comes before the picker opens.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.FileImageUpload;
import com.brivanor.app.xinyi.tool.FormFile;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;
import com.brivanor.app.xinyi.view.ProgersssDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class WanshanActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue mQueue;
    private ImageCaptureManager captureManager;
    private ImageButton ibtn;
    private RelativeLayout rl_parent;
    private RelativeLayout rl_nan;
    private RelativeLayout rl_nv;

    private ImageView img_nan;
    private ImageView img_nv;
    /**
     * Request code for picker launches; onActivityResult reads "select_result" under it.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Passed to every picker launch through setSelectedPaths.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private EditText editText;
    private ImageView img;
    /**
     * Written on the executor thread by the upload and read on the main thread when the done
     * button is clicked.
     */
    private String headStr = "";
    /**
     * 1 or 2, set by the two sex rows; sent as its decimal string.
     */
    private int sex;
    /**
     * A fixed pool of one thread, so queued uploads run one at a time in the order they were
     * picked.
     */
    private ExecutorService executorService;
    private MyToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanshan);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_wanshan_parent);
        mQueue = Volley.newRequestQueue(this);
        // Default before the user taps either sex row.
        sex = 1;
        initView();
        executorService = Executors.newFixedThreadPool(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets already queued uploads finish but rejects any new task.
        executorService.shutdown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Request code 0 matches the requestPermissions call in initView. Only
                // grantResults[0] is checked, and that is the result for READ_EXTERNAL_STORAGE,
                // the first permission requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(WanshanActivity.this);
                    // This path opens the picker in single-select mode, unlike the up-to-three
                    // multi-select launches in initView.
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(this, "权限被拒绝了", Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_wanshan);
        toolBar.set(R.mipmap.close,0,"完善个人资料");
        toolBar.setClickListener(this);
        ibtn = (ImageButton) findViewById(R.id.ibtn_wanshan);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Below M, permissions are granted at install time, so the picker opens
                    // directly.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        //验证是否许可权限
                        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WanshanActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }, 0);
                        } else {
                            //已有权限，直接打开选图
                            PhotoPickerIntent intent = new PhotoPickerIntent(WanshanActivity.this);
                            intent.setSelectModel(SelectModel.MULTI);
                            intent.setMaxTotal(3); // 最多选择照片数量
                            intent.setShowCarema(true); // 是否显示拍照
                            intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                            startActivityForResult(intent, REQUEST_CAMERA_CODE);
                        }
                    }else {
                        PhotoPickerIntent intent = new PhotoPickerIntent(WanshanActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setMaxTotal(3); // 最多选择照片数量
                        intent.setShowCarema(true); // 是否显示拍照
                        intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    }

            }
        });

        // Shows the default thumbnail, cropped to a circle, until a picked image replaces it.
        Glide.with(this).load(R.mipmap.thumb_default)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(ibtn);
        editText = (EditText) findViewById(R.id.edt_wanshan_nicheng);
        img = (ImageView) findViewById(R.id.img_wanshan_add);
        rl_nan = (RelativeLayout) findViewById(R.id.rl_wanshan_xingbie_nan);
        rl_nv = (RelativeLayout) findViewById(R.id.rl_wanshan_xingbie_nv);
        // Each icon is looked up inside its own row so the click handler can swap the two option
        // images.
        img_nan = (ImageView) rl_nan.findViewById(R.id.img_wanshan_nan);
        img_nv = (ImageView) rl_nv.findViewById(R.id.img_wanshan_nv);
        // Tags 501, 502 and 503 are what onClick switches on.
        rl_nan.setTag(501);
        rl_nan.setOnClickListener(this);
        rl_nv.setTag(502);
        rl_nv.setOnClickListener(this);
        findViewById(R.id.btn_wanshan_wancheng).setTag(503);
        findViewById(R.id.btn_wanshan_wancheng).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through without any change.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    break;
                case 1:
                    // When the capture manager holds a photo path, the photo is added to the
                    // gallery and shown as the circular avatar.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        String imagePaht = captureManager.getCurrentPhotoPath();
                       Glide.with(this).load(imagePaht)
                               .bitmapTransform(new CropCircleTransformation(this))
                               .into(ibtn);

                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    final ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is displayed, but every path in the list is
                    // uploaded below.
                    Glide.with(this).load(list.get(0))
                            .bitmapTransform(new CropCircleTransformation(this))
                            .into(ibtn);
                    LogUtils.print(list.size());
                    // 在后台线程上传所选头像，返回值保存为 headStr；上传完成前进度框挡住完成按钮
                    final ProgersssDialog dialog = new ProgersssDialog(this);
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // One FormFile per selected path, in list order; for example, three
                            // picks give a three-element array.
                            FormFile[] formFiles = new FormFile[list.size()];
                            LogUtils.print("组装 start");
                            for (int i = 0; i < list.size(); i++) {
                                File file = new File(list.get(i));
                                LogUtils.print(file.exists());
                                FormFile formFile = new FormFile(
                                        list.get(i),
                                        file,
                                        list.get(i),
                                        "image/*");
                                formFiles[i] = formFile;
                            }
                            try {

                                // The upload runs with no extra form fields. If it throws, headStr
                                // keeps its previous value, which is "" when no earlier upload has
                                // succeeded.
                                headStr = FileImageUpload.upLoadFiles(HttpAddress.ADDRESS + "UploadHeadImg", new HashMap<String, String>(), formFiles);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A Toast must be shown on the main thread, so the failure message
                                // is posted there from the executor.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(WanshanActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            // Reached on both success and failure, because the catch block does
                            // not return.
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The toolbar's left button also uses this listener, so case TOOLBAR_LEFT matches only
        // when that button's tag equals MyToolBar.TOOLBAR_LEFT.
        int tag = (int) view.getTag();
        switch (tag){
            case 501:
                img_nan.setImageResource(R.mipmap.option);
                img_nv.setImageResource(R.mipmap.option2);
                // Tapping a row swaps the option icons and records the choice; the last tap wins.
                sex = 1;
                break;

            case 502:
                img_nan.setImageResource(R.mipmap.option2);
                img_nv.setImageResource(R.mipmap.option);
                sex = 2;
                break;

            case 503:
                HashMap<String,String> map = new HashMap<String, String>();

                // Falls back to "" when no token is stored under Constant.SP_USER_TOKLEN.
                String token = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");

                String jiami_token = AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
                // Sends whatever headStr holds at click time, including "" if the upload has not
                // finished or has failed.
                String jiami_head = AesUtils.encrypt(headStr,Constant.AES_KEY,Constant.AES_IV);
                String jiami_name = AesUtils.encrypt(editText.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                String jiami_sex = AesUtils.encrypt(""+sex,Constant.AES_KEY,Constant.AES_IV);

                map.put("token",jiami_token);
                map.put("head",jiami_head);
                map.put("name",jiami_name);
                map.put("sex",jiami_sex);

                GsonRequest<HttpResult> gsonRequest = new GsonRequest<HttpResult>(Request.Method.POST,
                        HttpAddress.ADDRESS+HttpAddress.METHOD_REG_USER_INFO, HttpResult.class, null,
                        new Response.Listener<HttpResult>() {
                            @Override
                            public void onResponse(HttpResult response) {
                                // The screen closes only on code 1; otherwise the server's res
                                // text is shown and the form stays open for a retry.
                                if (response.code==1) {
                                    finish();
                                } else {
                                    Toast.makeText(WanshanActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print( "error " + volleyError);
                        Toast.makeText(WanshanActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });

                gsonRequest.setParams(map);
                mQueue.add(gsonRequest);

                break;

            case MyToolBar.TOOLBAR_LEFT:
                finish();
                break;
        }
    }

}
