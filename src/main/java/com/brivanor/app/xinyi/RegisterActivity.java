/*
 * Handles a registration step: it asks the server to send a code for the entered phone number,
 * checks the code, and on success opens ShezhiMimaActivity with the phone, the code and a register
 * flag. Clicks are dispatched by integer tag. 501 requests a code and, on success, disables that
 * button and starts a 60-second TimeCount; 502 checks the code; 901 opens XieYiActivity. The
 * activity registers with NiuActivityManager in onCreate and unregisters in onDestroy, where any
 * running countdown is also cancelled.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView btn_verify;
    private Button btn_next;
    private EditText edt_phone;
    private EditText edt_verify;
    private TextView tv_bottom;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mQueue = Volley.newRequestQueue(this);
        initView();
        NiuActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        NiuActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
        // timeCount stays null until the first code request. Cancelling here stops onTick and
        // onFinish from touching views after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    private void initView() {
        edt_phone = (EditText) findViewById(R.id.edt_register_phone);
        edt_verify = (EditText) findViewById(R.id.edt_register_yanzhengma);
        // The code field's keyboard offers a Done action.
        edt_verify.setImeOptions(EditorInfo.IME_ACTION_DONE);
        btn_verify = (TextView) findViewById(R.id.button2);
        btn_verify.setTag(501);
        btn_verify.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_register_next);
        btn_next.setTag(502);
        btn_next.setOnClickListener(this);
        // Next starts disabled, and only the code field's watcher re-enables it.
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
                // This is checked only when the code text changes. The phone must exceed 6
                // characters and the code must be non-empty, e.g. a 7-digit phone with a 1-digit
                // code enables it; editing the phone afterwards does not update the state.
                if (edt_phone.getText().toString().length() > 6 && edt_verify.getText().toString().length() > 0) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.shape_btn_clickable);
                } else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.shape_btn_unclickable);
                }
            }
        });

        tv_bottom = (TextView) findViewById(R.id.tv_register_bottom);
        SpannableStringBuilder style1 = new SpannableStringBuilder(tv_bottom.getText().toString());
//设置部分文字颜色
        style1.setSpan(new ForegroundColorSpan(0xFF7C7E86), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style1.setSpan(new ForegroundColorSpan(0xFF149EFF), 5, tv_bottom.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_bottom.setText(style1);
        tv_bottom.setTag(901);
        tv_bottom.setOnClickListener(this);
    }

    public void registerFinish(View view) {
        finish();
    }


    @Override
    public void onClick(View view) {
        int tag = (int) view.getTag();

        switch (tag) {
            case 501://获取验证码
                // A new 60 s timer ticking each second replaces the field on every tap, but it
                // starts only after the server accepts the request.
                timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
                HashMap<String, String> params = new HashMap<>();
                // Only the phone is sent, AES-encrypted under the shared key and IV.
                String jiami_type = AesUtils.encrypt(edt_phone.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                params.put("phone", jiami_type);
                GsonRequest<SendCodeResult> request = new GsonRequest<SendCodeResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SEND_CODE, SendCodeResult.class, null, new Response.Listener<SendCodeResult>() {
                    @Override
                    public void onResponse(SendCodeResult o) {
                        if (o.code == 1) {
                            // The button stays disabled until TimeCount.onFinish re-enables it.
                            btn_verify.setEnabled(false);
                            timeCount.start();//开始计时
                        } else {
                            Toast.makeText(RegisterActivity.this, o.res, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(RegisterActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
            case 502://下一步
                HashMap<String, String> params1 = new HashMap<>();
                String jiami_phone = AesUtils.encrypt(edt_phone.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                String jiami_code = AesUtils.encrypt(edt_verify.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                params1.put("phone", jiami_phone);
                params1.put("code", jiami_code);
                GsonRequest<SendCodeResult> request2 = new GsonRequest<SendCodeResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_CHECK_CODE, SendCodeResult.class, null, new Response.Listener<SendCodeResult>() {
                    @Override
                    public void onResponse(SendCodeResult o) {
                        if (o.code == 1) {
                            // On success the plain phone and code, read from the fields when the
                            // response arrives, go to the password screen along with register set
                            // to true.
                            Intent intent = new Intent(RegisterActivity.this, ShezhiMimaActivity.class);
                            intent.putExtra("code", edt_verify.getText().toString());
                            intent.putExtra("phone", edt_phone.getText().toString());
                            intent.putExtra("register", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(RegisterActivity.this, o.res, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(RegisterActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request2.setParams(params1);
                mQueue.add(request2);
                break;
            case 901:
                Intent intent = new Intent(this, XieYiActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    /**
     * Set on each code request; null means no countdown has been created yet.
     */
    private TimeCount timeCount;

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // At zero the button reads 重新获取 and becomes clickable and enabled again, allowing
            // another code request.
            btn_verify.setText("重新获取");
            btn_verify.setClickable(true);
            btn_verify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Shows whole seconds left, e.g. 42500 ms gives 42 and the text 42秒; the three
            // remainder branches cover every non-negative value and set the same text.
            if (millisUntilFinished / 1000 % 3 == 0) {
                btn_verify.setText(millisUntilFinished / 1000 + "秒");
            } else if (millisUntilFinished / 1000 % 3 == 1) {
                btn_verify.setText(millisUntilFinished / 1000 + "秒");
            } else if (millisUntilFinished / 1000 % 3 == 2) {
                btn_verify.setText(millisUntilFinished / 1000 + "秒");
            }

        }
    }
}
