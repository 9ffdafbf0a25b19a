/*
 * Collects a trip posting for either a passenger or a driver and posts it to one of two server
 * methods. The chengke extra, true when absent, sets the mode in onCreate. In driver mode initView
 * relabels two inputs, so edt_renshu and edt_yaoqiu carry different data and go under different
 * keys on submit. A TimeSelector fills tv_shijian and sets the selected flag that validation
 * requires, and two vehicle rows switch chexing between 1 and 2 and swap their check images. On
 * submit every value, including the stored token, is encrypted with AesUtils and sent through
 * Volley; a response with code 1 closes the screen.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.feezu.liuli.timeselector.TimeSelector;

public class FabuXingchengActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText edt_start;
    private EditText edt_end;
    private EditText edt_price;
    private EditText edt_renshu;
    private EditText edt_yaoqiu;

    private EditText edt_phone;

    private ImageView img_sijia;
    private ImageView img_huoche;

    private TextView tv_chuxing;
    private TextView tv_renshu;
    private TextView tv_shijian;

    private TimeSelector timeSelector;
    /**
     * Set only by the TimeSelector callback and never cleared, so one pick satisfies validation
     * for the rest of the screen's life.
     */
    private boolean selected;

    private Intent intent;
    private boolean chengke;//是否发的是乘客的行程信息

    /**
     * 1 after the sijiache row is tapped and 2 after the huoche row; onCreate starts it at 1
     * before any tap.
     */
    private int chexing;

    private RequestQueue mQueue;
    private MyToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_xingcheng);
        intent=getIntent();
        // With no extra the screen opens in passenger mode.
        chengke=intent.getBooleanExtra("chengke",true);
        mQueue = Volley.newRequestQueue(this);
        chexing=1;
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void initView() {

        toolBar = (MyToolBar) findViewById(R.id.tool_fabu_xingcheng);
        // The title depends on the mode, and unlike the job screen the back button finishes at
        // once.
        toolBar.set(R.mipmap.back, 0, chengke?"发布乘客行程":"发布车主行程");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        edt_start= (EditText) findViewById(R.id.edt_fabu_xingcheng_start);
        edt_end= (EditText) findViewById(R.id.edt_fabu_xingcheng_end);
        edt_price= (EditText) findViewById(R.id.edt_fabu_xingcheng_price);
        edt_renshu= (EditText) findViewById(R.id.edt_fabu_xingcheng_renshu);
        edt_yaoqiu= (EditText) findViewById(R.id.edt_fabu_xingcheng_chuxing);
        tv_renshu= (TextView) findViewById(R.id.tv_fabu_xingcheng_renshu);
        tv_chuxing= (TextView) findViewById(R.id.tv_fabu_xingcheng_chuxing);
        tv_shijian= (TextView) findViewById(R.id.edt_fabu_xingcheng_shijian);
        edt_phone= (EditText) findViewById(R.id.edt_fabu_xingcheng_phone);


        tv_shijian.setOnClickListener(this);
        // The picker range runs from the current minute, formatted as yyyy-MM-dd HH:mm, to a fixed
        // end; whatever string the handler receives is shown and later sent as go_time unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                tv_shijian.setText(time);
                tv_shijian.setTextColor(0xFF121213);
                selected=true;
            }
        }, sdf.format(new Date(System.currentTimeMillis())), "2050-12-31 23:59");
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setIsLoop(false);

// In driver mode edt_renshu is relabelled and switched to plain text input, and edt_yaoqiu is
// relabelled, which changes how submit maps them to keys.
if(!chengke){
    tv_renshu.setText("途经地点");
    edt_renshu.setHint("你行程经过的地点");
    edt_renshu.setInputType(InputType.TYPE_CLASS_TEXT);
    tv_chuxing.setText("剩余座位");
    edt_yaoqiu.setHint("剩余几个位置");
}

        findViewById(R.id.btn_fabuxingcheng_fabu).setOnClickListener(this);
        findViewById(R.id.rl_fabu_xingcheng_sijiache).setOnClickListener(this);
        findViewById(R.id.rl_fabu_xingcheng_chexing_huoche).setOnClickListener(this);
        img_sijia= (ImageView) findViewById(R.id.img_fabu_xingcheng_chexing_sijia);
        img_huoche= (ImageView) findViewById(R.id.img_fabu_xingcheng_chexing_huoche);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                finish();

                break;

            case R.id.edt_fabu_xingcheng_shijian:
                timeSelector.show();

                break;


            case R.id.rl_fabu_xingcheng_sijiache:
                // The option image marks the chosen row and option2 the other, so exactly one
                // vehicle row shows as chosen after any tap.
                img_sijia.setImageResource(R.mipmap.option);
                img_huoche.setImageResource(R.mipmap.option2);
                chexing=1;

                break;
            case R.id.rl_fabu_xingcheng_chexing_huoche:
                img_sijia.setImageResource(R.mipmap.option2);
                img_huoche.setImageResource(R.mipmap.option);
                chexing=2;

                break;
            case R.id.btn_fabuxingcheng_fabu:
                // Fields are checked in order and only the first failure shows a toast; edt_yaoqiu
                // is never checked, so it may be sent empty.
                if(edt_start.getText().toString().equals("")){
                 Toast.makeText(this, "请输入起点", Toast.LENGTH_SHORT).show();
                }else if(edt_end.getText().toString().equals("")){
                    Toast.makeText(this, "请输入终点", Toast.LENGTH_SHORT).show();
                }else if(edt_price.getText().toString().equals("")){
                    Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
                }else if(edt_renshu.getText().toString().equals("")){
                    // The same empty field gets a different message depending on the mode,
                    // matching its relabelling in initView.
                    if(chengke){
                        Toast.makeText(this, "请输入人数", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(this, "请输入途径地点", Toast.LENGTH_SHORT).show();
                    }

                }else if(!selected){
                 Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                }else if(edt_phone.getText().toString().equals("")){
                 Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
                }else{
                    HashMap<String,String> params=new HashMap<>();
                    String token=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
                    String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
                    String jiami_start=AesUtils.encrypt(edt_start.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_end=AesUtils.encrypt(edt_end.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    String jiami_price=AesUtils.encrypt(edt_price.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                  // Passenger mode sends edt_yaoqiu as remark and edt_renshu as people; driver
                  // mode sends edt_renshu as middle and edt_yaoqiu as people. For example, a
                  // driver who enters a place in edt_renshu and 3 in edt_yaoqiu sends that place
                  // as middle and 3 as people.
                  if(chengke){
                      String jiami_remark=AesUtils.encrypt(edt_yaoqiu.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                      String jiami_people=AesUtils.encrypt(edt_renshu.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                      LogUtils.print("chengke:   remark "+edt_renshu.getText().toString());
                      params.put("remark",jiami_remark);
                      params.put("people",jiami_people);
                  }else {
                      String jiami_middle=AesUtils.encrypt(edt_renshu.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                      String jiami_people=AesUtils.encrypt(edt_yaoqiu.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                      LogUtils.print("chezhu:   remark "+edt_renshu.getText().toString());
                      params.put("middle",jiami_middle);
                      params.put("people",jiami_people);
                  }

                    // The time is sent as the text shown in tv_shijian, which is only filled by
                    // the picker.
                    String jiami_time=AesUtils.encrypt(tv_shijian.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
                    // Concatenating with an empty string turns chexing into "1" or "2" before
                    // encryption.
                    String jiami_vehicle=AesUtils.encrypt(chexing+"",Constant.AES_KEY,Constant.AES_IV);
                    // place_id is the fixed string "1", as on the job posting screen.
                    String jiami_placeid=AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);
                    String jiami_phone=AesUtils.encrypt(edt_phone.getText().toString(),Constant.AES_KEY,Constant.AES_IV);

                    params.put("token",jiami_token);
                    params.put("start",jiami_start);
                    params.put("end",jiami_end);
                    params.put("price",jiami_price);
                    params.put("go_time",jiami_time);
                    params.put("vehicle",jiami_vehicle);
                    params.put("place_id",jiami_placeid);
                    params.put("phone",jiami_phone);


                    // The endpoint is chosen by mode: the user route method for passengers and the
                    // owner route method for drivers, both parsed into HttpResult.
                    GsonRequest<HttpResult> request=new GsonRequest<HttpResult>(Request.Method.POST, HttpAddress.ADDRESS+(chengke?HttpAddress.METHOD_SUBMIT_ROUTE_USER:HttpAddress.METHOD_SUBMIT_ROUTE_OWNER), HttpResult.class, null, new Response.Listener<HttpResult>() {
                        @Override
                        public void onResponse(HttpResult o) {
                            // The server's res text is shown for any code; only code 1 finishes,
                            // so other codes leave the form filled.
                            Toast.makeText(FabuXingchengActivity.this, o.res, Toast.LENGTH_SHORT).show();
                            if(o.code==1){
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A Volley failure is logged and a generic message from the string
                            // resources is shown; the form stays as entered.
                            LogUtils.print("error "+volleyError);
                            Toast.makeText(FabuXingchengActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                        }
                    });
                    // Parameters are attached before queueing, so the request sent carries every
                    // encrypted field, including the mode-specific keys.
                    request.setParams(params);
                    mQueue.add(request);



                }


                break;
            default:
                break;
        }

    }
}
