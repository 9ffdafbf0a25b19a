/*
 * Collects a job posting, checks that every field is filled, then encrypts each value with
 * AesUtils and POSTs them through a Volley queue to the job-submit endpoint. The salary is not
 * typed: the salary field opens an overlay panel of six preset buttons, and pressing one fills the
 * field and sets the select_gongzi flag that submission requires. The toolbar's left button opens
 * a leave-confirmation panel over the same mask view, where the user either finishes the screen or
 * returns to editing. The queue is created in onCreate and stopped in onDestroy.
 */
package com.brivanor.app.xinyi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.HashMap;

public class FabuZhaopinActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    private TextView edt_gongzi;
    /**
     * Starts false and is set to true by any of the salary buttons, and nothing here resets it;
     * the field's starting text comes from the layout, so this flag, not the text, tells whether a
     * salary was chosen.
     */
    private boolean select_gongzi;
    /**
     * Owned by this activity: created in onCreate before any click can submit, and stopped in
     * onDestroy so it stops processing queued requests.
     */
    private RequestQueue mQueue;
    private EditText edt_zhiwei,edt_renshu,edt_gongsi,edt_dizhi,edt_dianhua,edt_miaoshu;
    /**
     * The mask is shown together with whichever panel is open and hidden with it.
     */
    private View maskView, tuichuView, gongziView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_zhaopin);
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void initView(){
        toolBar = (MyToolBar)findViewById(R.id.tool_fabu_zhaopin);
        toolBar.set(R.mipmap.close,0,"发布招聘");
        // The close button does not finish directly; it opens the leave-confirmation panel handled
        // in onClick.
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);    //左侧返回键

        findViewById(R.id.btn_fabu_zhaopin).setOnClickListener(this);
        edt_zhiwei=(EditText)findViewById(R.id.edt_fabuzhaopin_zhiwei);
        edt_renshu=(EditText)findViewById(R.id.edt_fabuzhaopin_renshu);
        // Read-only text view rather than an EditText, because its value only ever comes from the
        // salary buttons.
        edt_gongzi=(TextView)findViewById(R.id.edt_fabuzhaopin_gongzi);
        edt_gongsi=(EditText)findViewById(R.id.edt_fabuzhaopin_gongsi);
        edt_dizhi=(EditText)findViewById(R.id.edt_fabuzhaopin_dizhi);
        edt_dianhua=(EditText)findViewById(R.id.edt_fabuzhaopin_dianhua);
        edt_miaoshu=(EditText)findViewById(R.id.edt_fabuzhaopin_miaoshu);
        //弹窗
        maskView = findViewById(R.id.view_fabu_zhaopin_mask);
        gongziView = findViewById(R.id.parent_gongzi);     //选择工资pop
        tuichuView = findViewById(R.id.parent_tuichutixing);  //退出提醒pop

        // The two answers of the leave-confirmation panel: keep editing or give up.
        tuichuView.findViewById(R.id.tv_jixubianji).setOnClickListener(this);
        tuichuView.findViewById(R.id.tv_fangqi).setOnClickListener(this);
        // Tapping the salary text opens the salary panel instead of a keyboard.
        findViewById(R.id.edt_fabuzhaopin_gongzi).setOnClickListener(this);
        gongziView = findViewById(R.id.parent_gongzi);
        gongziView.findViewById(R.id.btn_gongzi_1).setOnClickListener(this);  //面议
        gongziView.findViewById(R.id.btn_gongzi_2).setOnClickListener(this);
        gongziView.findViewById(R.id.btn_gongzi_3).setOnClickListener(this);
        gongziView.findViewById(R.id.btn_gongzi_4).setOnClickListener(this);
        gongziView.findViewById(R.id.btn_gongzi_5).setOnClickListener(this);
        gongziView.findViewById(R.id.btn_gongzi_6).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click on this screen is routed here by view id: submit, the toolbar button, the
        // two confirmation answers, the salary field and the six salary buttons.
        switch (v.getId()){
            case R.id.btn_fabu_zhaopin:
                // Checks run in form order and only the first missing field is reported; a field
                // holding only spaces is not equal to "" and passes.
                if (edt_zhiwei.getText().toString().equals("")){
                    Toast.makeText(FabuZhaopinActivity.this,"请填写职位全称",Toast.LENGTH_SHORT).show();
                }else if (edt_renshu.getText().toString().equals("")){
                    Toast.makeText(FabuZhaopinActivity.this,"请填写招聘人数",Toast.LENGTH_SHORT).show();
                }else if (!select_gongzi){   //没有选择工资
                    Toast.makeText(FabuZhaopinActivity.this,"请选择工资范围",Toast.LENGTH_SHORT).show();
                }else if (edt_gongsi.getText().toString().equals("")){
                    Toast.makeText(FabuZhaopinActivity.this,"请填写公司名称",Toast.LENGTH_SHORT).show();
                }else if (edt_dizhi.getText().toString().equals("")){
                    Toast.makeText(FabuZhaopinActivity.this,"请填写有效的地址",Toast.LENGTH_SHORT).show();
                }else if (edt_dianhua.getText().toString().equals("")){
                    Toast.makeText(FabuZhaopinActivity.this,"请填写联系电话",Toast.LENGTH_SHORT).show();
                }else if (edt_miaoshu.getText().toString().equals("")){
                    Toast.makeText(FabuZhaopinActivity.this,"请填写该职位的工作描述和要求",Toast.LENGTH_SHORT).show();
                }else{
                    HashMap<String,String> params=new HashMap<>();
                    // Reads the login token, with "" as the default; that value is encrypted and
                    // sent like any other parameter.
                    String token= getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
                    String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
                    String jiami_jobname=AesUtils.encrypt(edt_zhiwei.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_people=AesUtils.encrypt(edt_renshu.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    // The wage is sent as the label shown, for example "3K~5K" after btn_gongzi_3
                    // is pressed, so changing those labels changes what the server receives.
                    String jiami_wage=AesUtils.encrypt(edt_gongzi.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_company_name=AesUtils.encrypt(edt_gongsi.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_location=AesUtils.encrypt(edt_dizhi.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_phone=AesUtils.encrypt(edt_dianhua.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_remark=AesUtils.encrypt(edt_miaoshu.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_placeid=AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);   //地址id，固定为1
                    // All nine parameters are encrypted with the same key and IV from Constant
                    // before being placed under the names the endpoint reads.
                    params.put("token",jiami_token);
                    params.put("job_name",jiami_jobname);
                    params.put("people",jiami_people);
                    params.put("wage",jiami_wage);
                    params.put("company_name",jiami_company_name);
                    params.put("location",jiami_location);
                    params.put("phone",jiami_phone);
                    params.put("remark",jiami_remark);
                    params.put("place_id",jiami_placeid);

                    // POSTs the parameters to ADDRESS plus METHOD_SUBMIT_JOB and parses the reply
                    // into HttpResult.
                    GsonRequest<HttpResult> request=new GsonRequest<HttpResult>( Request.Method.POST,
                            HttpAddress.ADDRESS+HttpAddress.METHOD_SUBMIT_JOB, HttpResult.class, null, new Response.Listener<HttpResult>() {
                        @Override
                        public void onResponse(HttpResult response) {
                            // The server's message is shown whatever the result; only code 1
                            // closes the form, so any other code leaves the entries in place for
                            // the user to correct.
                            Toast.makeText(FabuZhaopinActivity.this,response.res,Toast.LENGTH_SHORT).show();
                            if (response.code==1){   //发表招聘成功
                                finish();

                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.print("error "+error);
                            // A network or parse failure leaves the form filled so the user can
                            // press submit again.
                            Toast.makeText(FabuZhaopinActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                        }
                    });
                    // Parameters must be attached before the request is added to the queue.
                    request.setParams(params);
                    mQueue.add(request);
                }

                break;
            case R.id.tool_ibtn_left:
                // Shows the confirmation panel and the mask behind it; nothing is discarded until
                // the user presses give up.
                tuichuView.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_fangqi:
                finish();
                break;
            case R.id.tv_jixubianji:
                // Uses INVISIBLE, which hides both views but keeps their place in the layout.
                tuichuView.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.INVISIBLE);
                break;
            case R.id.edt_fabuzhaopin_gongzi:
                maskView.setVisibility(View.VISIBLE);
                gongziView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_gongzi_1:
                // Each salary case does the same four things with a different label: sets the
                // flag, darkens the field's text colour, writes the label and closes the panel and
                // mask.
                select_gongzi=true;
                edt_gongzi.setTextColor(0xff121213);
                edt_gongzi.setText("面议");
                maskView.setVisibility(View.INVISIBLE);
                gongziView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_gongzi_2:
                select_gongzi=true;
                edt_gongzi.setTextColor(0xff121213);
                edt_gongzi.setText("1K~3K");
                maskView.setVisibility(View.INVISIBLE);
                gongziView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_gongzi_3:
                select_gongzi=true;
                edt_gongzi.setTextColor(0xff121213);
                edt_gongzi.setText("3K~5K");
                maskView.setVisibility(View.INVISIBLE);
                gongziView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_gongzi_4:
                select_gongzi=true;
                edt_gongzi.setTextColor(0xff121213);
                edt_gongzi.setText("5K~8K");
                maskView.setVisibility(View.INVISIBLE);
                gongziView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_gongzi_5:
                select_gongzi=true;
                edt_gongzi.setTextColor(0xff121213);
                edt_gongzi.setText("8K~12K");
                maskView.setVisibility(View.INVISIBLE);
                gongziView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_gongzi_6:
                select_gongzi=true;
                edt_gongzi.setTextColor(0xff121213);
                edt_gongzi.setText("12K~20K");
                maskView.setVisibility(View.INVISIBLE);
                gongziView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
