/*
 * Shows a paged list of nearby people, loaded by POST requests whose token, sex filter and page
 * number are each encrypted with AesUtils. The first page loads in onCreate. Pull-to-refresh and
 * each filter button reload from page 1 and replace the list. Scrolling to the bottom appends the
 * next page. The fields page, sex, haveMore and loadMore are shared between the scroll listener,
 * the click handler and the response callbacks. arrayList is the same list the adapter renders.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.adapter.FujinListAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.FujinEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.FujinListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class FujinListActivity extends AppCompatActivity implements View.OnClickListener{
    private MyToolBar toolBar;
    private RecyclerView liv;
    private SwipeRefreshLayout refreshLayout;
    private RequestQueue mQueue;
    /**
     * page starts at 1 and goes up by one before each append request. sex stays 0 until a filter
     * button sets it to 0, 1 or 2, and every request sends the current value.
     */
    private int page,sex;
    /**
     * This is the same instance handed to FujinListAdapter, so clearing or appending to it and
     * then calling notifyDataSetChanged is how the view is updated.
     */
    private ArrayList<FujinEntity> arrayList;
    private FujinListAdapter adapter;
    /**
     * loadMore is re-armed whenever a scroll event finds the list away from the bottom, and
     * cleared when a page is requested, so one arrival at the bottom fires at most one request.
     * haveMore gates paging and is turned off by a short page or a server failure.
     */
    private boolean loadMore,haveMore;
    private View view_mask;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fujin_list);
        mQueue = Volley.newRequestQueue(this);
        initView();
        haveMore = true;
        page = 1;
        // initView must run before this, because the response callback uses arrayList, adapter and
        // refreshLayout.
        request(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still waiting are not sent after the screen
        // is gone.
        mQueue.stop();
    }

    /**
     * clear=true replaces the list (first load, refresh, filter change) and clear=false appends
     * the next page. The token comes from SharedPreferences, or is an empty string when none is
     * stored.
     */
    private void request(final boolean clear){
        HashMap<String,String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token = AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page+"",Constant.AES_KEY,Constant.AES_IV);
        String jiami_sex = AesUtils.encrypt(sex+"",Constant.AES_KEY,Constant.AES_IV);
        params.put("token",jiami_token);
        params.put("sex",jiami_sex);
        params.put("page",jiami_page);
        GsonRequest<FujinListResult> request = new GsonRequest<FujinListResult>(
                Request.Method.POST,
                HttpAddress.ADDRESS+HttpAddress.METHOD_NEAR_BY_LIST,
                FujinListResult.class,
                null,
                new Response.Listener<FujinListResult>() {
                    @Override
                    public void onResponse(FujinListResult fujinListResult) {
                        refreshLayout.setRefreshing(false);
                        if(fujinListResult.code == 1){
                            if (clear){
                                arrayList.clear();
                            }
                            // A page with fewer than 20 entries is taken as the last one. For
                            // example, page 3 returning 12 items sets haveMore false and stops
                            // further scroll loads. Exactly 20 keeps paging on, even if the next
                            // page turns out empty.
                            if (fujinListResult.list.size()<20){
                                haveMore = false;
                            }else {
                                haveMore = true;
                            }
                            arrayList.addAll(fujinListResult.list);
                            adapter.notifyDataSetChanged();

                        }else {
                            // On a non-success code, the server's res text is shown and paging is
                            // switched off until a refresh or onCreate sets haveMore again.
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(FujinListActivity.this,fujinListResult.res,Toast.LENGTH_SHORT).show();
                            haveMore = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error "+volleyError);
                        refreshLayout.setRefreshing(false);
                        // A failed append rolls page back so the next bottom scroll asks for the
                        // same page again. A failed clear request leaves page at 1.
                        if (!clear){
                            page--;
                        }
                        Toast.makeText(FujinListActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                }
        );
        request.setParams(params);
        mQueue.add(request);
    }

    private void initView(){
        arrayList = new ArrayList<>();

        liv = (RecyclerView) findViewById(R.id.liv_fujin);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fresh_fujin);
        toolBar = (MyToolBar) findViewById(R.id.tool_fujin);
        toolBar.set(R.mipmap.back,R.mipmap.btn_fujin,"附近的老乡");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        toolBar.findViewById(R.id.tool_ibtn_right).setOnClickListener(this);
        adapter = new FujinListAdapter(FujinListActivity.this,arrayList);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FujinListActivity.this,OtherActivity.class);
                // The tapped entry's id is passed to OtherActivity under the key "id".
                intent.putExtra("id",arrayList.get(position).id);
                startActivity(intent);
            }
        });
        liv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        liv.setLayoutManager(manager);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fresh_fujin);
        // A refresh keeps the current sex filter. It only resets paging and replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                haveMore = true;
                request(true);
            }
        });
        view_mask = findViewById(R.id.mask_fujin);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_fujin_list);
        findViewById(R.id.btn_fujin_nan).setOnClickListener(this);
        findViewById(R.id.btn_fujin_nv).setOnClickListener(this);
        findViewById(R.id.btn_fujin_quan).setOnClickListener(this);
        findViewById(R.id.btn_fujin_quxiao).setOnClickListener(this);
        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list is at the bottom when the visible extent plus the scroll offset reaches
                // the total range. For example, a range of 3000, an extent of 1000 and an offset
                // of 2000 gives 3000 >= 3000, which triggers a load.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()){
                    if (loadMore && haveMore){
                        page++;
                        loadMore = false;
                        request(false);
                    }
                }else {
                    loadMore = true;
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
            case R.id.tool_ibtn_right:
                // The right toolbar button opens the filter panel together with the mask behind
                // it.
                view_mask.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_fujin_quxiao:
                view_mask.setVisibility(View.INVISIBLE);
                ll_bottom.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_fujin_quan:
                // Each filter option hides the panel, restarts at page 1 with its own sex code (0,
                // 1 or 2) and replaces the list with the new results.
                page = 1;
                sex = 0;
                view_mask.setVisibility(View.INVISIBLE);
                ll_bottom.setVisibility(View.INVISIBLE);
                request(true);
                break;
            case R.id.btn_fujin_nan:
                page = 1;
                sex = 1;
                view_mask.setVisibility(View.INVISIBLE);
                ll_bottom.setVisibility(View.INVISIBLE);
                request(true);
                break;
            case R.id.btn_fujin_nv:
                page = 1;
                sex = 2;
                view_mask.setVisibility(View.INVISIBLE);
                ll_bottom.setVisibility(View.INVISIBLE);
                request(true);
                break;
        }
    }
}
