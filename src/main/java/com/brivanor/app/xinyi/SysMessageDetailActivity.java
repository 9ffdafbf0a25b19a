/*
 * Shows a single notice fetched from the server, using the id that the launching Intent carries.
 * onCreate creates a Volley queue, binds the toolbar and three text views in initView, and then
 * calls request. request posts the stored user token and the notice id, each passed through
 * AesUtils.encrypt with the shared key and IV. A reply with code 1 fills the title, content and
 * time from result.list. Any other code shows result.res as a toast, and a network error shows the
 * qingjianchawangluo string instead.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.MessageDetailResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.HashMap;

public class SysMessageDetailActivity extends AppCompatActivity implements View.OnClickListener{

    private MyToolBar toolBar;

    private Intent intent;

    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;

    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message_detail);

        // The queue belongs to this activity and must exist before request adds to it; onDestroy
        // stops it.
        mQueue=Volley.newRequestQueue(this);

        // Kept in a field so request can read the "id" extra after initView has run.
        intent=getIntent();

        initView();
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate so it does no more work for a destroyed screen.
        mQueue.stop();
    }


    private void initView(){
        toolBar=(MyToolBar)findViewById(R.id.tool_sys_message_detail);
        toolBar.set(R.mipmap.back,0,"详情");
        // The activity itself is the listener; onClick matches on this button's id and finishes
        // the screen.
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        tv_time=(TextView)findViewById(R.id.tv_sys_message_detail_time);
        tv_title=(TextView)findViewById(R.id.tv_sys_message_detail_title);
        tv_content=(TextView)findViewById(R.id.tv_sys_message_detail_content);
    }

    private void request(){
        HashMap<String, String> params=new HashMap<>();

        SharedPreferences sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
        // If no token is stored, the empty default is encrypted and sent in its place.
        String token=sp.getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);

        // Callers put the notice id under "id"; both list screens here pass the entity's
        // notice_id.
        String id=intent.getStringExtra("id");
        String jiami_id=AesUtils.encrypt(id,Constant.AES_KEY,Constant.AES_IV);

        params.put("token",jiami_token);
        params.put("notice_id",jiami_id);

        GsonRequest<MessageDetailResult> request=new GsonRequest<MessageDetailResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_NOTICE_DETAIL,
                MessageDetailResult.class,
                null,
                new Response.Listener<MessageDetailResult>() {
                    @Override
                    public void onResponse(MessageDetailResult result) {
                        // Only code 1 counts as success; result.list here is one detail object
                        // with title, content and create_time, not a collection.
                        if (result.code==1){
                            tv_title.setText(result.list.title);
                            tv_content.setText(result.list.content);
                            tv_time.setText(result.list.create_time);
                        }else{
                            // On failure the server's own message text is shown, and the views
                            // keep their layout defaults.
                            Toast.makeText(SysMessageDetailActivity.this,result.res,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(SysMessageDetailActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}
