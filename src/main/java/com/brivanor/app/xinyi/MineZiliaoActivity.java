package com.brivanor.app.xinyi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.http.result.UserInfoResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.FileImageUpload;
import com.brivanor.app.xinyi.tool.FormFile;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;
import com.brivanor.app.xinyi.view.ProgersssDialog;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 描述：我的资料
 */

public class MineZiliaoActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private MyToolBar toolBar;
    //个人图像
    private ImageView img_thumb;
    private ImageView img_nan;
    private ImageView img_nv;
    private EditText edt_name;
    private EditText edt_sign;
    private RelativeLayout rl_nan;
    private RelativeLayout rl_nv;
    private RelativeLayout ll_parent;
    private View maskView;
    private ProgersssDialog dialog;

    private ScrollView scl_parent;
    private int sex;

    private RequestQueue mQueue;
    private String headStr;
    private ExecutorService executorService;
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_ziliao);
        mQueue = Volley.newRequestQueue(this);
        initView();
        executorService = Executors.newFixedThreadPool(1);
        request();

        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 5:
                        dialog.dismiss();
                        //图片上传成功后显示新头像
                        Glide.with(MineZiliaoActivity.this)
                                .load(headStr)
                                .bitmapTransform(new CropCircleTransformation(MineZiliaoActivity.this))
                                .into(img_thumb);
                        break;
                    case 6:
                        dialog.dismiss();
                        Toast.makeText(MineZiliaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                        break;
                    default:

                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 请求用户信息
     */
    private void request(){
        HashMap<String,String> params = new HashMap<>();
        String token = this.getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token",jiami_token);
        GsonRequest<UserInfoResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO, UserInfoResult.class, null, new Response.Listener<UserInfoResult>() {
            @Override
            public void onResponse(UserInfoResult result) {
                //数据获取成功
                if (result.code == 1){

                    //头像
                    Glide.with(MineZiliaoActivity.this)
                            .load(result.head)
                            .bitmapTransform(new CropCircleTransformation(MineZiliaoActivity.this))
                            .into(img_thumb);
                    headStr = result.head;
                    edt_name.setText(result.name);
                    edt_sign.setText(result.signature);
                    sex = result.sex;
                    switch (sex){
                        case 1:
                            img_nan.setImageResource(R.mipmap.option);
                            img_nv.setImageResource(R.mipmap.option2);
                            break;
                        case 2:
                            img_nan.setImageResource(R.mipmap.option2);
                            img_nv.setImageResource(R.mipmap.option);
                            break;
                        default:
                            break;
                    }
                    scl_parent.setVisibility(View.VISIBLE);
                }else {
                    //获取失败
                    Toast.makeText(MineZiliaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error "+volleyError);
                Toast.makeText(MineZiliaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        toolBar = findViewById(R.id.tool_mine_ziliao);
        toolBar.set(R.mipmap.back,0,"个人信息");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        scl_parent = (ScrollView) findViewById(R.id.scl_mine_ziliao);
        edt_name = (EditText) findViewById(R.id.edt_mine_ziliao_nicheng);
        edt_sign = (EditText) findViewById(R.id.edt_mine_ziliao_sign);

        rl_nan = (RelativeLayout) findViewById(R.id.rl_mine_ziliao_xingbie_nan);
        rl_nv = (RelativeLayout) findViewById(R.id.rl_mine_ziliao_xingbie_nv);
        img_thumb = (ImageView) findViewById(R.id.img_mine_ziliao_thumb);
        img_nan = (ImageView) findViewById(R.id.img_mine_ziliao_nan);
        img_nv = (ImageView) findViewById(R.id.img_mine_ziliao_nv);

        findViewById(R.id.rl_mine_ziliao_xingbie_nan).setOnClickListener(this);
        findViewById(R.id.rl_mine_ziliao_xingbie_nv).setOnClickListener(this);
        findViewById(R.id.btn_mine_ziliao_wancheng).setOnClickListener(this);

        findViewById(R.id.tv_mine_ziliao_login_out).setOnClickListener(this);
        img_thumb.setOnClickListener(this);

        //退出登录确认弹出布局
        maskView = findViewById(R.id.view_mine_ziliao_mask);
        ll_parent = (RelativeLayout) findViewById(R.id.rl_mine_ziliao_delte);
        ll_parent.findViewById(R.id.tv_my_fabiao_delete_shi).setOnClickListener(this);
        ll_parent.findViewById(R.id.tv_my_fabiao_delete_fou).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch(requestCode){
                //图片选择
                case REQUEST_CAMERA_CODE:
                    final ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    dialog = new ProgersssDialog(MineZiliaoActivity.this);
                    //异步
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            FormFile[] formFiles = new FormFile[list.size()];
                            LogUtils.print("组装 start");
                            for(int i=0;i<list.size();i++){
                                File file=new File(list.get(i));
                                LogUtils.print(file.exists());
                                FormFile formFile = new FormFile(list.get(i), file, list.get(i), "image/*");
                                LogUtils.print("name:"+file.getName());
                                formFiles[i] = formFile;
                            }
                            //调用网络请求
                            try {
                                headStr = FileImageUpload.upLoadFiles(HttpAddress.ADDRESS + "UploadHeadImg", new HashMap<>(), formFiles);
                                LogUtils.print("shangchuan:"+headStr);
                                mHandler.sendEmptyMessage(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(6);
                            }
                        }
                    });
                    break;
                //图片预览
                case REQUEST_PREVIEW_CODE:
                    data.getStringArrayListExtra("preview_result");
                    break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // requestCode即所声明的权限获取码，在checkSelfPermission时传入

            case 0:
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(MineZiliaoActivity.this);
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.setShowCarema(true);
                    intent.setSelectedPaths(imagePaths);
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    //申请失败，可结合shouldShowRequestPermissionRationale 判断是否勾选禁止后不再询问和给出文字提示
                    Toast.makeText(MineZiliaoActivity.this, "权限被拒绝了", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_mine_ziliao_thumb://头像
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
                    }else {
                        PhotoPickerIntent intent = new PhotoPickerIntent(MineZiliaoActivity.this);
                        intent.setSelectModel(SelectModel.SINGLE);
                        intent.setShowCarema(true);
                        intent.setSelectedPaths(imagePaths);
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    }
                } else {
                    PhotoPickerIntent intent = new PhotoPickerIntent(MineZiliaoActivity.this);
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.setShowCarema(true);
                    intent.setSelectedPaths(imagePaths);
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                }
                break;
            case R.id.rl_mine_ziliao_xingbie_nan://男
                img_nan.setImageResource(R.mipmap.option);
                img_nv.setImageResource(R.mipmap.option2);
                sex = 1;
                break;
            case R.id.rl_mine_ziliao_xingbie_nv://女
                img_nan.setImageResource(R.mipmap.option2);
                img_nv.setImageResource(R.mipmap.option);
                sex = 2;
                break;
            case R.id.btn_mine_ziliao_wancheng://完成
                HashMap<String,String> params = new HashMap<>();
                String token = this.getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
                String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                String jiami_head = AesUtils.encrypt(headStr, Constant.AES_KEY, Constant.AES_IV);
                String jiami_name = AesUtils.encrypt(edt_name.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                String jiami_sex = AesUtils.encrypt(""+sex, Constant.AES_KEY, Constant.AES_IV);
                String jiami_signature = AesUtils.encrypt(edt_sign.getText().toString(), Constant.AES_KEY, Constant.AES_IV);

                params.put("token",jiami_token);
                params.put("head",jiami_head);
                params.put("name",jiami_name);
                params.put("sex",jiami_sex);
                params.put("signature",jiami_signature);
                //提交个人资料
                GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO_ALL, HttpResult.class, null, new Response.Listener<HttpResult>() {
                    @Override
                    public void onResponse(HttpResult result) {
                        //解析数据
                        Toast.makeText(MineZiliaoActivity.this, result.res, Toast.LENGTH_LONG).show();
                        if (result.code == 1){
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error "+volleyError);
                        Toast.makeText(MineZiliaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
            case R.id.tv_my_fabiao_delete_fou://删除弹出框，否
                maskView.setVisibility(View.INVISIBLE);
                ll_parent.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_my_fabiao_delete_shi://删除弹出框，是 退出登陆
                RongIM.getInstance().disconnect(false);
                SharedPreferences sp = this.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.commit();
                Intent intent_login_out = new Intent(MineZiliaoActivity.this,HomeActivity.class);
                startActivity(intent_login_out);
                finish();

                break;
            case R.id.tv_mine_ziliao_login_out://退出登陆
                maskView.setVisibility(View.VISIBLE);
                ll_parent.setVisibility(View.VISIBLE);
                break;
            case R.id.tool_ibtn_left://后退
                finish();
                break;
            default:
        }
    }
}
