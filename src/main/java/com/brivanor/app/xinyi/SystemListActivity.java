/*
 * Shows a paged list of system items in which each fetched page is inserted above the rows already
 * shown. onCreate sets page to 1, builds the adapter and listeners in initView, sets haveMore, and
 * requests the first page with scroll true. When the first visible row is 0, the scroll listener
 * raises page and calls request(false), gated by loadMore and haveMore. Tapping a row opens one of
 * three screens, chosen by the item's status and type.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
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
import com.brivanor.app.xinyi.adapter.SystemListAdapter;
import com.brivanor.app.xinyi.entity.SystemListEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.SystemListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemListActivity extends AppCompatActivity implements View.OnClickListener{

    private MyToolBar toolBar;

    private SystemListAdapter adapter;
    private ArrayList<SystemListEntity> arrayList;
    private RecyclerView liv;

    private RequestQueue mQueue;

    /**
     * One-based page number sent to the server. The scroll listener raises it before each extra
     * request, and a failed extra request lowers it again.
     */
    private int page;

    /**
     * Set true whenever the top row is out of view and cleared as a page is requested, so resting
     * at the top sends one request, not one per scroll event. It starts false, so the user must
     * scroll away from the top before the first extra page loads.
     */
    private boolean loadMore;
    /**
     * Cleared once a page returns fewer than 10 items, which stops all further paging.
     */
    private boolean haveMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_list);

        mQueue=Volley.newRequestQueue(this);

        page=1;

        initView();

        haveMore=true;
        request(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void request(final boolean scroll){
        HashMap<String, String> params=new HashMap<>();

        SharedPreferences sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
        String token=sp.getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);

        // The page is sent as text, e.g. page 2 becomes the encrypted form of "2".
        String jiami_page=AesUtils.encrypt(page+"",Constant.AES_KEY,Constant.AES_IV);
        params.put("token",jiami_token);
        params.put("page",jiami_page);

        GsonRequest<SystemListResult> request=new GsonRequest<SystemListResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_SYSTEM_LIST,
                SystemListResult.class,
                null,
                new Response.Listener<SystemListResult>() {
                    @Override
                    public void onResponse(SystemListResult result) {
                        if (result.code==1){
                            // A page with fewer than 10 items is treated as the last one.
                            if (result.list.size()<10){
                                haveMore=false;
                            }
                            // The row count before insertion, used below to keep the view near the
                            // rows the user was reading.
                            int position=arrayList.size();
                            // Inserting at index 0 puts every new page above the existing rows,
                            // which is why the listener loads more at the top.
                            arrayList.addAll(0,result.list);
                            adapter.notifyDataSetChanged();
                            // The first load (scroll true) jumps to the last row. A later load
                            // scrolls by the old count: with 10 rows shown and 10 added, 20 - 10 +
                            // 1 gives position 11.
                            if (scroll)
                                liv.scrollToPosition(adapter.getItemCount()-1);
                            else
                                liv.scrollToPosition(adapter.getItemCount()-position+1);
                        }else{
                            Toast.makeText(SystemListActivity.this,result.res,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        // Undoes the page++ made by the scroll listener. The first load (scroll
                        // true) never raised page, so it is left alone.
                        if (!scroll)
                            page--;
                        Toast.makeText(SystemListActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });
        request.setParams(params);
        mQueue.add(request);
    }

    private void initView(){

        arrayList=new ArrayList<SystemListEntity>();

        toolBar=(MyToolBar)findViewById(R.id.tool_system_list);
        toolBar.set(R.mipmap.back,0,"消息详情");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv=(RecyclerView)findViewById(R.id.liv_system_list);
        adapter=new SystemListAdapter(this,arrayList);
        adapter.setListener(new SystemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items with status 1 open TieziXiangqingActivity when type is 1 and
                // PinglunXiangxiActivity otherwise, both passing type_id. Every other status opens
                // SysMessageDetailActivity with notice_id.
                if (arrayList.get(position).status==1){
                    if (arrayList.get(position).type==1){
                        Intent intent=new Intent(SystemListActivity.this,TieziXiangqingActivity.class);
                        intent.putExtra("id",arrayList.get(position).type_id);
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(SystemListActivity.this,PinglunXiangxiActivity.class);
                        intent.putExtra("id",arrayList.get(position).type_id);
                        startActivity(intent);
                    }
                }else{
                    Intent intent=new Intent(SystemListActivity.this,SysMessageDetailActivity.class);
                    intent.putExtra("id",arrayList.get(position).notice_id);
                    startActivity(intent);
                }
            }
        });
        liv.setAdapter(adapter);
        LinearLayoutManager manager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        liv.setLayoutManager(manager);

        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm=(LinearLayoutManager)recyclerView.getLayoutManager();
                // Paging triggers on reaching the top row because new pages are prepended.
                if (lm.findFirstVisibleItemPosition()==0) {//滚动到顶部
                    if (loadMore && haveMore) {
                        loadMore=false;
                        page++;
                        request(false);
                    }
                }else{
                    loadMore=true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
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
