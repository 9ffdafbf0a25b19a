/*
 * Takes a new password and either registers an account or changes the password, depending on the
 * boolean extra register, which defaults to true. The phone and code come from the launching
 * intent, and the password comes from the single field, whose text enables the button. On a
 * successful response the returned token is saved to shared preferences. This screen then calls
 * NiuActivityManager.exit and finishes, after first starting WanshanActivity in the register case.
 * The activity adds itself to NiuActivityManager in onCreate and removes itself in onDestroy.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.LoginResule;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.NiuActivityManager;

import java.util.HashMap;

public class ShezhiMimaActivity extends AppCompatActivity implements View.OnClickListener {
    private RequestQueue mQueue;
    private EditText edt_mima;
    private Button btn_done;
    /**
     * Kept so that the click handler and the response callback can read the phone, code and
     * register extras.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_mima);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        initView();
        NiuActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initView() {
        edt_mima = (EditText) findViewById(R.id.edt_shezhimima_mima);
        btn_done = (Button) findViewById(R.id.btn_shezhimima_next);
        // The button starts disabled and is enabled by the text watcher. Tag 501 is what onClick
        // switches on.
        btn_done.setEnabled(false);
        btn_done.setTag(501);
        btn_done.setOnClickListener(this);
        // A missing register extra counts as registering, so only an explicit false switches to
        // the password-change label and endpoint.
        if (!intent.getBooleanExtra("register",true)){
            btn_done.setText("完成");
        }
        edt_mima.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables the button; there is no other password rule here.
                if (edt_mima.getText().toString().length()>0){
                    btn_done.setEnabled(true);
                    btn_done.setBackgroundResource(R.drawable.shape_btn_clickable);
                }else {
                    btn_done.setEnabled(false);
                    btn_done.setBackgroundResource(R.drawable.shape_btn_unclickable);
                }
            }
        });
    }

    public void shezhiFinish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only tag 501 triggers an action; any other tag value falls to the default branch and
        // does nothing.
        int tag = (int) v.getTag();
        switch (tag){
            case 501:                                       //注册或修改密码接口
                HashMap<String, String> params = new HashMap<>();
                String jiami_phone = AesUtils.encrypt(intent.getStringExtra("phone"),Constant.AES_KEY, Constant.AES_IV);
                String jiami_code = AesUtils.encrypt(intent.getStringExtra("code"),Constant.AES_KEY, Constant.AES_IV);
                String jiami_pass = AesUtils.encrypt(edt_mima.getText().toString(),Constant.AES_KEY, Constant.AES_IV);
                // The push registration id is encrypted on every click but sent only when
                // registering.
                String jiami_push_id = AesUtils.encrypt(JPushInterface.getRegistrationID(this),Constant.AES_KEY, Constant.AES_IV);
                String jiami_place_id = AesUtils.encrypt("1",Constant.AES_KEY, Constant.AES_IV);
                params.put("phone",jiami_phone);
                params.put("code",jiami_code);
                params.put("password", jiami_pass);
                // Registration sends five parameters; a password change sends only phone, code and
                // password.
                if (intent.getBooleanExtra("register",true)) {
                    params.put("push_id",jiami_push_id);
                    params.put("place_id",jiami_place_id);
                }

                // The same register flag picks the endpoint, so the parameters and the URL always
                // agree.
                GsonRequest<LoginResule> request = new GsonRequest<LoginResule>(Request.Method
                        .POST, HttpAddress.ADDRESS + (intent.getBooleanExtra("register",true)?HttpAddress.METHOD_USER_REGISTER : HttpAddress
                        .METHOD_USER_EDIT_PASSWORD), LoginResule.class, null, new Response.Listener<LoginResule>() {
                    @Override
                    public void onResponse(LoginResule result) {
                        if (result.code == 1) {
                            SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // The token is saved in both modes. commit writes synchronously,
                            // before the screen changes below.
                            editor.putString(Constant.SP_USER_TOKLEN,result.token);
                            editor.commit();
                            if (intent.getBooleanExtra("register",true)) {
                                // This local intent hides the field only inside this block; the
                                // field still supplies the extras used elsewhere.
                                Intent intent = new Intent(ShezhiMimaActivity.this, WanshanActivity.class);
                                startActivity(intent);
                                // WanshanActivity is started before exit and finish are called.
                                NiuActivityManager.getInstance().exit();
                                finish();
                            }else {
                                NiuActivityManager.getInstance().exit();
                                finish();
                            }
                        } else {
                            Toast.makeText(ShezhiMimaActivity.this, result.res, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        // On a network error only a toast is shown. The button stays enabled, so
                        // the user can tap it again to retry.
                        Toast.makeText(ShezhiMimaActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
            default:
                break;
        }
    }

}
