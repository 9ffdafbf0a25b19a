/*
 * Signs a user in with phone and password. On start it sizes a status-bar spacer, loads a notice
 * text for the greeting line and registers itself with NiuActivityManager. The login button stays
 * disabled until both fields pass a length check. A successful login stores the server token in
 * shared preferences and closes the screen; other screens read that token later. Separate handlers
 * close the screen, open registration and open password recovery.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.LoginNoticeResult;
import com.brivanor.app.xinyi.http.result.LoginResule;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.NiuActivityManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Every request goes through mQueue, and the text fields are read when the login button is
 * pressed.
 */
public class LoginActivity extends AppCompatActivity {

    private RequestQueue mQueue;
    /**
     * Receives the notice text returned by request().
     */
    private TextView tv_nihao;// 你好 - 公告
    private TextView tv_hello;// hello
    private EditText edt_phone;// 手机号
    private EditText edt_mima;// 密码
    /**
     * Starts disabled; the text watcher in initView switches it on and off.
     */
    private Button btn_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On KitKat and newer the status bar is made translucent so the layout draws beneath it.
        // The ll_bar spacer is then shown and set to the status bar's height, which keeps the
        // content from sitting under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout linear_bar = (LinearLayout) findViewById(R.id.ll_bar);
            linear_bar.setVisibility(View.VISIBLE);
            int statusHeight = getStatusBarHeight();
            // The spacer's parent is a RelativeLayout, so its layout params are cast to that type
            // before the height is changed.
            RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams)linear_bar.getLayoutParams();
            params.height=statusHeight;
            linear_bar.setLayoutParams(params);
        }

        mQueue = Volley.newRequestQueue(this);

        initView();

        // Registered here and removed again in onDestroy, so NiuActivityManager holds this screen
        // only while it is alive.
        NiuActivityManager.getInstance().addActivity(this);

        // 请求 - 你好 - 公告

        request();
    }

    /**
     * Reads the platform's internal status_bar_height resource id through reflection and turns it
     * into pixels; any failure is printed and the method returns 0, so the spacer ends up with
     * zero height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c=Class.forName("com.android.internal.R$dimen");
            Object obj=c.newInstance();
            Field field=c.getField("status_bar_height");
            // The reflected field holds a resource id, not a size, so it is turned into an int and
            // then passed to getDimensionPixelSize.
            int x=Integer.parseInt(field.get(obj).toString());
            result=getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * Fetches the notice shown on the login screen. The fixed place_id "1" is encrypted with the
     * same key and IV as the other parameters before it is posted.
     */
    private void request() {
        HashMap<String, String> params = new HashMap<>();
        String jiami_place_id = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
        params.put("place_id", jiami_place_id);
        GsonRequest<LoginNoticeResult> request = new GsonRequest<LoginNoticeResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_LOGIN_NOTICE, LoginNoticeResult.class, null, new Response.Listener<LoginNoticeResult>() {
            @Override
            public void onResponse(LoginNoticeResult result) {
                // Code 1 puts the notice into the greeting line; any other code shows the server's
                // res text as a toast.
                if (result.code == 1) {
                    tv_nihao.setText(result.notice);
                } else {
                    Toast.makeText(LoginActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                Toast.makeText(LoginActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the manager does not keep a destroyed activity.
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        mQueue.stop();
    }

    private void initView() {
        tv_hello = (TextView) findViewById(R.id.tv_login_hello);
        tv_nihao = (TextView) findViewById(R.id.tv_login_nihao);
        edt_phone = (EditText) findViewById(R.id.edt_login_phone);
        edt_mima = (EditText) findViewById(R.id.edt_login_mima);
        btn_login = (Button) findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone, password and the JPush registration id are each encrypted separately and
                // sent as three form fields. The push id lets the server link this device to the
                // account.
                HashMap<String, String> params = new HashMap<>();
                String jiami_phone = AesUtils.encrypt(edt_phone.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                String jiami_pass = AesUtils.encrypt(edt_mima.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                String jiami_push_id = AesUtils.encrypt(JPushInterface.getRegistrationID(LoginActivity.this), Constant.AES_KEY, Constant.AES_IV);
                params.put("phone", jiami_phone);
                params.put("password", jiami_pass);
                params.put("push_id", jiami_push_id);
                GsonRequest<LoginResule> request = new GsonRequest<LoginResule>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_LOGIN, LoginResule.class, null, new Response.Listener<LoginResule>() {
                    @Override
                    public void onResponse(LoginResule result) {
                        // On code 1 the token is saved under the same key that other screens read
                        // to decide whether the user is signed in, and then the screen finishes
                        // and returns to whatever opened it.
                        if (result.code == 1) {
                            SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(Constant.SP_USER_TOKLEN, result.token);
                            // commit() writes synchronously, so the token is stored before
                            // finish() runs and before the previous screen resumes.
                            editor.commit();
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, result.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(LoginActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
            }
        });
        // Disabled at start because both fields begin empty; the watcher below is the only code
        // that enables it.
        btn_login.setEnabled(false);

        // One watcher is shared by both fields and always checks both, so typing in either one
        // re-evaluates the button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone needs more than 6 characters and the password at least one: "1234567"
                // with "a" enables the button, while "123456" keeps it disabled. The background
                // drawable is swapped to match the state.
                if (edt_phone.getText().toString().length() > 6 && edt_mima.getText().toString().length() > 0) {
                    btn_login.setEnabled(true);
                    btn_login.setBackgroundResource(R.drawable.shape_btn_clickable);
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setBackgroundResource(R.drawable.shape_btn_unclickable);

                }
            }
        };
        edt_mima.addTextChangedListener(watcher);
        edt_phone.addTextChangedListener(watcher);
    }


    /**
     * Closes the screen; the View parameter matches the click-handler signature.
     */
    public void login_finish(View v) {
        finish();
    }

    /**
     * Opens registration on top of this screen without finishing it.
     */
    public void startRegister(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Opens password recovery, again leaving this screen underneath.
     */
    public void startWangji(View v) {
        Intent intent = new Intent(this, WanjiActivity.class);
        startActivity(intent);
    }
}
