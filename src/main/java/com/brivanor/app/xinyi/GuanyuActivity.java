/*
 * Shows contact text and a logo fetched once in onCreate, and hosts a feedback panel that posts
 * the user's message. The info request sends an encrypted fixed place_id. The feedback request
 * sends the encrypted token, contact text and content. Both requests go through the one Volley
 * queue created in onCreate. The panel and its mask are shown together and hidden together by the
 * mask tap or the submit button.
 */
package com.brivanor.app.xinyi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.http.result.GuanyuResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.HashMap;

public class GuanyuActivity extends AppCompatActivity implements View.OnClickListener{
    private MyToolBar toolBar;
    private RequestQueue mQueue;
    private TextView tv_lianxi;
    private ImageView img;
    private EditText edt_contact,edt_jianyi;
    private View view_guanyu_mask;
    private RelativeLayout rl_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu);
        toolBar = (MyToolBar) findViewById(R.id.tool_guanyu);
        // Only the back icon and title are given. The right icon resource is passed as 0.
        toolBar.set(R.mipmap.back,0,"关于我们");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        tv_lianxi = (TextView) findViewById(R.id.tv_guanyu_lianxi);
        img = (ImageView) findViewById(R.id.img_guanyu);
        mQueue = Volley.newRequestQueue(this);
        HashMap<String,String> params = new HashMap<>();
        // place_id is the constant "1", encrypted with the same key and IV as every other
        // parameter.
        String jiami_placeid = AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);
        params.put("place_id",jiami_placeid);
        GsonRequest<GuanyuResult> request = new GsonRequest<GuanyuResult>(
                Request.Method.POST,
                HttpAddress.ADDRESS+HttpAddress.METHOD_ABOUT_WE,
                GuanyuResult.class,
                null,
                new Response.Listener<GuanyuResult>() {
                    @Override
                    public void onResponse(GuanyuResult guanyuResult) {
                        if (guanyuResult.code == 1){
                            // The returned qq value is shown after a "QQ：" label.
                            tv_lianxi.setText("QQ："+guanyuResult.qq);
                            // Glide loads the returned logo into img, with its loading tied to
                            // this activity.
                            Glide.with(GuanyuActivity.this).load(guanyuResult.logo).into(img);
                        }else {
                            // Any code other than 1 shows the server's res message instead of
                            // filling the views.
                            Toast.makeText(GuanyuActivity.this,guanyuResult.res,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error "+volleyError);
                        Toast.makeText(GuanyuActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                }
        );
        request.setParams(params);
        mQueue.add(request);
        findViewById(R.id.tv_guanyu_fankui).setOnClickListener(this);
        edt_contact = (EditText) findViewById(R.id.edt_fankui_bottom);
        edt_jianyi = (EditText) findViewById(R.id.edt_fankui_top);
        view_guanyu_mask = findViewById(R.id.view_guanyu_mask);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_guanyu_pop);
        // Tapping the mask closes the panel without sending anything, and the typed text stays in
        // the fields.
        view_guanyu_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_parent.setVisibility(View.INVISIBLE);
                view_guanyu_mask.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.btn_guanyu_fankui).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.tv_guanyu_fankui:
                rl_parent.setVisibility(View.VISIBLE);
                view_guanyu_mask.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_guanyu_fankui:
                // The panel is hidden before the input check, so this happens in both branches.
                rl_parent.setVisibility(View.INVISIBLE);
                view_guanyu_mask.setVisibility(View.INVISIBLE);
                // Only the content field is checked for emptiness. The contact field may be empty
                // and is still encrypted and sent.
                if (edt_jianyi.getText().toString().equals("")){
                    Toast.makeText(this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
                }else {
                    // This thanks message appears as soon as the request is queued. A later server
                    // failure or network error shows a second toast on top of it.
                    Toast.makeText(this,"提交成功，感谢您的建议",Toast.LENGTH_SHORT).show();
                    HashMap<String,String> params = new HashMap<>();
                    // The token is read the same way as in other screens, falling back to an empty
                    // string when none is stored.
                    String token = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
                    String jiami_token = AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
                    String jiami_contact = AesUtils.encrypt(edt_contact.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_content = AesUtils.encrypt(edt_jianyi.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    params.put("token",jiami_token);
                    params.put("contact",jiami_contact);
                    params.put("content",jiami_content);
                    GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(
                            Request.Method.POST,
                            HttpAddress.ADDRESS+HttpAddress.METHOD_SUBMIT_ADVISE,
                            HttpResult.class,
                            null,
                            new Response.Listener<HttpResult>() {
                                @Override
                                public void onResponse(HttpResult httpResult) {
                                    // A success code needs no further feedback, because the thanks
                                    // toast was already shown.
                                    if (httpResult.code == 1){
                                    } else {
                                        Toast.makeText(GuanyuActivity.this, httpResult.res, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    LogUtils.print("error "+volleyError);
                                    Toast.makeText(GuanyuActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                                }
                            }
                    );
                    request.setParams(params);
                    mQueue.add(request);
                }

                break;
        }
    }
}
