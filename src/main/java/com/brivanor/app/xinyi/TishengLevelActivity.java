/*
 * Shows a list built from one server request made in onCreate, with no paging. The list is seeded
 * with one empty TishengEntity before the adapter is created. A code-1 reply then appends
 * result.list after that entry and refreshes the adapter. Other codes show result.res as a toast,
 * and network errors show the qingjianchawangluo string. The toolbar's left button finishes the
 * screen, and onDestroy stops the request queue.
 */
package com.brivanor.app.xinyi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.adapter.TishengAdapter;
import com.brivanor.app.xinyi.entity.TishengEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.TishengResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class TishengLevelActivity extends AppCompatActivity implements View.OnClickListener{

    private MyToolBar toolBar;

    private TishengAdapter adapter;
    private ArrayList<TishengEntity> arrayList;
    private RecyclerView liv;

    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tisheng_level);

        toolBar=(MyToolBar)findViewById(R.id.tool_tisheng);
        toolBar.set(R.mipmap.back,0,"提升我的等级");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv=(RecyclerView)findViewById(R.id.liv_tisheng);
        // The queue must exist before the request below is added to it at the end of onCreate.
        mQueue=Volley.newRequestQueue(this);
        arrayList=new ArrayList<TishengEntity>();
        // This placeholder stays at index 0, so server items start at position 1 in the adapter.
        arrayList.add(new TishengEntity());
        // The adapter holds this same list, so later additions appear once notifyDataSetChanged is
        // called.
        adapter=new TishengAdapter(this,arrayList);
        liv.setAdapter(adapter);
        LinearLayoutManager manager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        liv.setLayoutManager(manager);

        HashMap<String, String> params=new HashMap<>();

        SharedPreferences sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
        // If no token is stored, the empty default is encrypted and sent in its place.
        String token=sp.getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);

        // The token is the only parameter this request sends.
        params.put("token",jiami_token);

        GsonRequest<TishengResult> request=new GsonRequest<TishengResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_LEVEL_INFO,
                TishengResult.class,
                null,
                new Response.Listener<TishengResult>() {
                    @Override
                    public void onResponse(TishengResult result) {
                        if (result.code==1){
                            // Items are added after the placeholder rather than replacing it. This
                            // runs once per onCreate, so the list is not duplicated within one
                            // instance.
                            arrayList.addAll(result.list);
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(TishengLevelActivity.this,result.res,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(TishengLevelActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate once the screen is destroyed.
        mQueue.stop();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is handled, and any other id is ignored.
        switch (v.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}
