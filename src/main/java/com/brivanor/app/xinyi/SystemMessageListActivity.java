/*
 * Shows a paged list of notices, adding each fetched page at the bottom and asking for the next
 * page when the user scrolls to the end. onCreate creates the queue and backing list, wires the
 * toolbar, adapter and scroll listener in initView, then sets page to 1 and requests it. Each
 * request posts the encrypted token, the page number and a fixed place_id. A code-1 reply appends
 * result.list and decides from its size whether more pages exist. Tapping a row opens
 * SysMessageDetailActivity with that notice's notice_id.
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
import com.brivanor.app.xinyi.adapter.SysMessageAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.SysMessageEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.SysMessageListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMessageListActivity extends AppCompatActivity implements View.OnClickListener{

    private MyToolBar toolBar;

    private SysMessageAdapter adapter;
    private ArrayList<SysMessageEntity> arrayList;
    private RecyclerView liv;

    private RequestQueue mQueue;

    private int page;

    /**
     * Set true while the list is away from the bottom and cleared as a request starts, so resting
     * at the bottom sends one request, not one per scroll event. It starts false.
     */
    private boolean loadMore;
    /**
     * Starts false and is only set by a reply, so no extra page loads until the first reply
     * arrives with 10 or more items.
     */
    private boolean haveMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_list);

        mQueue=Volley.newRequestQueue(this);
        // Created before initView because the adapter is given this same list and reads it on
        // notifyDataSetChanged.
        arrayList=new ArrayList<SysMessageEntity>();

        initView();

        page=1;

        request();
    }

    private void request(){
        HashMap<String, String> params=new HashMap<>();

        SharedPreferences sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
        String token=sp.getString(Constant.SP_USER_TOKLEN,"");

        String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);

        String jiami_page=AesUtils.encrypt(page+"",Constant.AES_KEY,Constant.AES_IV);
        // In this screen, place_id is always the encrypted form of "1".
        String jiami_place_id=AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);
        params.put("token",jiami_token);
        params.put("page",jiami_page);
        params.put("place_id",jiami_place_id);

        GsonRequest<SysMessageListResult> request=new GsonRequest<SysMessageListResult>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_NOTICE_LIST,
                SysMessageListResult.class,
                null,
                new Response.Listener<SysMessageListResult>() {
                    @Override
                    public void onResponse(SysMessageListResult result) {
                        if (result.code==1){
                            // Recomputed on every reply: 10 or more items keeps paging on, and
                            // fewer items ends it.
                            if (result.list.size()<10)
                                haveMore=false;
                            else
                                haveMore=true;
                            // Appended at the end, so earlier pages keep their positions.
                            arrayList.addAll(result.list);
                            adapter.notifyDataSetChanged();
                        }else{
                            // A non-success code also turns paging off, so further scrolling sends
                            // no more requests.
                            haveMore=false;
                            Toast.makeText(SystemMessageListActivity.this,result.res,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        // Rolls back the page++ of a failed load so the same page is asked for
                        // again, and page never drops below 1. For example, if page 3 fails, page
                        // returns to 2, and the next bottom scroll asks for 3 again.
                        if (page>1)
                            page--;
                        Toast.makeText(SystemMessageListActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });
        request.setParams(params);
        mQueue.add(request);
    }

    private void initView(){
        toolBar=(MyToolBar)findViewById(R.id.tool_system_message);
        toolBar.set(R.mipmap.back,0,"信宜在线");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv=(RecyclerView)findViewById(R.id.liv_system_message);
        adapter=new SysMessageAdapter(this,arrayList);
        // The adapter's setListener takes the listener type declared in TieZiAdapter.
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(SystemMessageListActivity.this,SysMessageDetailActivity.class);
                intent.putExtra("id",arrayList.get(position).notice_id);
                startActivity(intent);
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
                // The list counts as at the bottom when the visible extent plus the offset reaches
                // the full range, e.g. 1000 + 2000 >= 3000.
                if (recyclerView.computeVerticalScrollExtent()+recyclerView.computeVerticalScrollOffset()>=recyclerView.computeVerticalScrollRange()) {//滚动到底部
                    if (loadMore && haveMore) {
                        page++;
                        loadMore=false;
                        request();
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
