/*
 * Drives phone-code verification in two steps. The verify view (tag 501) posts the phone number,
 * encrypted with AesUtils, to the send-code endpoint. On success it disables itself and starts a
 * 60-second TimeCount. The next button (tag 502) posts the encrypted phone and code to the
 * check-code endpoint. On success it opens ShezhiMimaActivity with the plain code, the phone and
 * register=false. Clicks are routed by Integer view tags rather than ids, so each tag set in
 * initView needs a matching case in onClick. A server reply with any code other than 1 shows the
 * server's res text, and a Volley error shows a generic string resource.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.SendCodeResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.NiuActivityManager;

import java.util.HashMap;

public class WanjiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and shared by the send-code and check-code requests.
     */
    private RequestQueue mQueue;
    private Button btn_next;
    private TextView btn_verify;
    private EditText edt_phone;
    private EditText edt_verify;
    /**
     * Replaced with a new timer on every tag-501 click, but started only when the send-code reply
     * has code 1.
     */
    private TimeCount timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanji);
        mQueue = Volley.newRequestQueue(this);
        initView();
        // Registered here and removed in onDestroy, so NiuActivityManager holds this activity only
        // while it is alive.
        NiuActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initView() {
        edt_phone = (EditText) findViewById(R.id.edt_register_phone);
        edt_verify = (EditText) findViewById(R.id.edt_register_yanzhengma);
        edt_verify.setImeOptions(EditorInfo.IME_ACTION_DONE);
        btn_verify = (TextView) findViewById(R.id.button2);
        // onClick casts getTag() to int, so every view given this listener must carry an Integer
        // tag that matches a case.
        btn_verify.setTag(501);
        btn_verify.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_register_next);
        btn_next.setTag(502);
        btn_next.setOnClickListener(this);
        // Starts disabled; only the code field's watcher below can enable it.
        btn_next.setEnabled(false);
        edt_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the code field has this watcher, so the state is recomputed only when the
                // code text changes. For example, a 7-character phone with code "5" enables the
                // button, while a 6-character phone keeps it disabled whatever the code.
                if (edt_phone.getText().toString().length()>6&&edt_verify.getText().toString().length()>0){
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.shape_btn_clickable);
                }else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.shape_btn_unclickable);
                }
            }
        });

        findViewById(R.id.back_register).setOnClickListener(this);
        findViewById(R.id.back_register).setTag(701);
    }
    public void registerFinish(View view) {
        finish();
    }
    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in initView: 501 sends a code, 502 checks it, 701 closes.
        int tag = (int) view.getTag();
        switch (tag){
            case 501:
                // 60000 ms total with 1000 ms ticks, so the label counts down from about 59
                // seconds until onFinish.
                timeCount=new TimeCount(60000,1000);

                HashMap<String,String> map1 = new HashMap<>();
                // The phone text is encrypted as typed, with no trimming or length check before
                // sending.
                String jiami_type = AesUtils.encrypt(edt_phone.getText().toString(), Constant.AES_KEY, Constant.AES_IV);

                map1.put("phone",jiami_type);

                GsonRequest<SendCodeResult> gsonRequest = new GsonRequest<SendCodeResult>(Request.Method.POST,
                        HttpAddress.ADDRESS+ HttpAddress.METHOD_SEND_EDIT_CODE, SendCodeResult.class, null,
                        new Response.Listener<SendCodeResult>() {
                            @Override
                            public void onResponse(SendCodeResult response) {
                                // Code 1 means the code was sent. The verify view stays disabled
                                // until TimeCount.onFinish re-enables it, which blocks repeat
                                // sends during the countdown.
                                if (response.code==1) {
                                    btn_verify.setEnabled(false);
                                    timeCount.start();
                                } else {
                                    Toast.makeText(WanjiActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print( "error " + volleyError);
                        Toast.makeText(WanjiActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });

                // The encrypted map is attached via setParams before the request is queued; Volley
                // delivers the reply to these listeners on the main thread.
                gsonRequest.setParams(map1);
                mQueue.add(gsonRequest);


                break;

            case 502:

                HashMap<String,String> map2 = new HashMap<>();

                String jiami_phone = AesUtils.encrypt(edt_phone.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                String jiami_code = AesUtils.encrypt(edt_verify.getText().toString(), Constant.AES_KEY, Constant.AES_IV);

                map2.put("phone",jiami_phone);
                map2.put("code",jiami_code);

                GsonRequest<SendCodeResult> gsonRequest1 = new GsonRequest<SendCodeResult>(Request.Method.POST,
                        HttpAddress.ADDRESS+ HttpAddress.METHOD_EDIT_PASS_CHECK_CODE, SendCodeResult.class, null,
                        new Response.Listener<SendCodeResult>() {
                            @Override
                            public void onResponse(SendCodeResult response) {
                                // Code 1 means the server accepted the phone and code pair.
                                if (response.code==1) {
                                    Intent intent = new Intent(WanjiActivity.this, ShezhiMimaActivity.class);
                                    // The extras carry the plain, unencrypted field text, read
                                    // when the reply arrives rather than when the button was
                                    // clicked.
                                    intent.putExtra("code",edt_verify.getText().toString());
                                    intent.putExtra("phone",edt_phone.getText().toString());
                                    // register=false tells ShezhiMimaActivity this flow is not a
                                    // new registration.
                                    intent.putExtra("register",false);
                                    startActivity(intent);
                                    } else {
                                    Toast.makeText(WanjiActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print( "error " + volleyError);
                        Toast.makeText(WanjiActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });

                gsonRequest1.setParams(map2);
                mQueue.add(gsonRequest1);


                break;

            case 701:
                finish();
                break;
        }
    }
    /**
     * Inner class, so its callbacks can reach btn_verify directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Resets the label and makes the view clickable and enabled again for another send.
            btn_verify.setText("重新获取");
            btn_verify.setClickable(true);
            btn_verify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // All three branches write the same text. For example, 41873 ms left gives 41873/1000
            // = 41, and 41 % 3 = 2, so the third branch sets "41秒".
            if (millisUntilFinished/1000%3==0){
                btn_verify.setText(millisUntilFinished / 1000 + "秒");
            }else if (millisUntilFinished/1000%3==1){
                btn_verify.setText(millisUntilFinished / 1000 + "秒");
            }else if (millisUntilFinished/1000%3==2){
                btn_verify.setText(millisUntilFinished / 1000 + "秒");
            }

        }
    }
}
