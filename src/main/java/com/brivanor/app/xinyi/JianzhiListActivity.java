/*
 * Shows a paged, pull-to-refresh list of part-time job entries fetched from the server with
 * Volley. Resuming the screen or swiping to refresh reloads page 1 and replaces the list, while
 * reaching the bottom of the list requests the next page and appends it. Every request posts the
 * stored user token, a fixed place id and the page number, each AES-encrypted with the same key
 * and IV. The shared arrayList backs the adapter, and the loadMore and haveMore flags gate paging.
 * Tapping an entry opens its detail screen, and the add button opens the posting screen or, with
 * no stored token, the login screen.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.brivanor.app.xinyi.adapter.JianzhiListAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.JianzhiListEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.JianzhiListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class JianzhiListActivity extends AppCompatActivity implements View.OnClickListener {
    private MyToolBar toolBar;

    private RequestQueue mQueue;
    private RecyclerView liv;
    private JianzhiListAdapter adapter;
    private ArrayList<JianzhiListEntity> arrayList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * loadMore is set whenever the list is scrolled away from the bottom and cleared when a page
     * load fires, so each arrival at the bottom triggers at most one load; haveMore turns false
     * after a short page or a non-success response code.
     */
    private boolean loadMore, haveMore;
    /**
     * 1-based page number sent to the server: reset to 1 by a clearing request, raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jianzhi_list);
        mQueue = Volley.newRequestQueue(this);
        arrayList = new ArrayList<>();
        page = 1;
        initView();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the detail or posting screen reloads the list
        // from page 1.
        request(true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued requests are processed once the
        // activity is gone.
        mQueue.stop();
    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_jianzhi_list);
        toolBar.set(R.mipmap.back, 0, "兼职");
        findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv = (RecyclerView) findViewById(R.id.liv_jianzhi_list);
        adapter = new JianzhiListAdapter(arrayList);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(JianzhiListActivity.this, ZhaopinXiangqingActivity.class);
                // The position indexes arrayList directly, because it is the same list the adapter
                // displays.
                intent.putExtra("id", arrayList.get(position).job_id);
                intent.putExtra("zhaopin", false);
                startActivity(intent);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_jianzhi);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(true);
            }
        });
        liv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        liv.setLayoutManager(manager);

        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // at the bottom of the list: load the next page once per scroll-away
                if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= recyclerView.computeVerticalScrollRange()) {

                    // The page is raised before the call so the request sends the new number;
                    // clearing loadMore stops later scroll events at the bottom from firing more
                    // loads until the else branch sees the list scrolled up again.
                    if (loadMore && haveMore) {
                        page++;
                        loadMore = false;
                        request(false);
                    }

                } else {
                    loadMore = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        findViewById(R.id.ibtn_jianzhi_list_add).setOnClickListener(this);
    }

    /**
     * With clear true the request fetches page 1 and replaces the list; with false it fetches the
     * current page and appends it.
     */
    private void request(final boolean clear) {
        if (clear) {
            page = 1;
        }
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
        // The page goes out as a decimal string before encryption, e.g. page 3 is encrypted from
        // "3".
        String jiami_page = AesUtils.encrypt(page + "", Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("place_id", jiami_placeid);
        params.put("page", jiami_page);

        GsonRequest<JianzhiListResult> request = new GsonRequest<JianzhiListResult>(Request.Method.POST
                , HttpAddress.ADDRESS + HttpAddress.METHOD_PART_TIME_JOBLIST
                , JianzhiListResult.class, null, new Response.Listener<JianzhiListResult>() {
            @Override
            public void onResponse(JianzhiListResult response) {
                refreshLayout.setRefreshing(false);
                if (response.code == 1) {
                    // The old entries are cleared only once a successful response arrives, so the
                    // previous list stays visible while the reload is pending.
                    if (clear)
                        arrayList.clear();
                    // A page with fewer than 10 entries is taken as the last one: 7 entries set
                    // haveMore false, while a full page of 10 leaves room for another load.
                    if (response.list.size() < 10)
                        haveMore = false;
                    else
                        haveMore = true;
                    arrayList.addAll(response.list);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(JianzhiListActivity.this, response.res, Toast.LENGTH_SHORT).show();
                    haveMore = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // A failed load-more rolls the page back, so the next arrival at the bottom asks
                // for the same page again; clearing requests leave the page at 1.
                if (!clear)
                    page--;
                LogUtils.print("error " + error);
                Toast.makeText(JianzhiListActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.ibtn_jianzhi_list_add:
                HashMap<String, String> params = new HashMap<>();
                SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
                // An empty stored token means no user is signed in, so the login screen opens
                // instead of the posting screen.
                if ((sp.getString(Constant.SP_USER_TOKLEN, "")).equals("")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, FabuJianzhiActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

}
