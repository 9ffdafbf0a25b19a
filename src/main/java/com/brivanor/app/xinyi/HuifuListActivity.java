/*
 * Lists the replies addressed to the user, fetched a page at a time with the encrypted token, a
 * fixed place_id, the page number and an empty search term. The first page loads in onCreate.
 * Scrolling to the bottom appends the next page. Tapping an entry opens a post, video or comment
 * detail screen chosen by the entry's type and the adapter's view type. The fields page, haveMore
 * and loadMore are shared between the scroll listener and the response callbacks.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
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
import com.brivanor.app.xinyi.adapter.HuifuListAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.HuifuListEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.HuifuListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

public class HuifuListActivity extends AppCompatActivity implements View.OnClickListener{
    private MyToolBar toolBar;
    private RecyclerView liv;
    private RequestQueue mQueue;
    private int page;
    private ArrayList<HuifuListEntity> arrayList;
    private HuifuListAdapter adapter;
    /**
     * haveMore is never set in onCreate, so it starts false. Scroll paging only turns on after a
     * page comes back with at least 10 entries. loadMore is re-armed each time a scroll event
     * finds the list away from the bottom.
     */
    private boolean loadMore,haveMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huifu_list);
        mQueue = Volley.newRequestQueue(this);
        // The list must exist before initView, because the adapter is built around this same
        // instance.
        arrayList = new ArrayList<>();
        initView();
        page = 1;
        request(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        toolBar = (MyToolBar) findViewById(R.id.tool_huifu_list);
        toolBar.set(R.mipmap.back,0,"回复我的");
        findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        liv = (RecyclerView) findViewById(R.id.liv_huifu_list);
        adapter = new HuifuListAdapter(HuifuListActivity.this,arrayList);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For type 1, view type 3 opens VideoDetailActivity and any other view type opens
                // TieziXiangqingActivity. Every other type opens PinglunXiangxiActivity. Each
                // target receives the entry's type_id under "id".
                switch (arrayList.get(position).type){
                    case 1:
                        Intent intent1;
                        if (adapter.getItemViewType(position) == 3){
                            intent1 = new Intent(HuifuListActivity.this,VideoDetailActivity.class);
                        }else {
                            intent1 = new Intent(HuifuListActivity.this,TieziXiangqingActivity.class);
                        }
                        intent1.putExtra("id",arrayList.get(position).type_id);
                        startActivity(intent1);
                        break;
                    default:
                        Intent intent2 = new Intent(HuifuListActivity.this,PinglunXiangxiActivity.class);
                        intent2.putExtra("id",arrayList.get(position).type_id);
                        startActivity(intent2);
                        break;
                }
            }
        });
        liv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        liv.setLayoutManager(manager);

        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The bottom is reached when extent plus offset reaches the range. Clearing
                // loadMore then prevents a repeat request until the user scrolls away and back.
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

    /**
     * clear=true replaces the list and clear=false appends to it. place_id is always "1" and
     * search is always sent empty, each encrypted like the token and page.
     */
    private void request(final boolean clear){
        HashMap<String,String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token = AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(""+page,Constant.AES_KEY,Constant.AES_IV);
        String jiami_search = AesUtils.encrypt("",Constant.AES_KEY,Constant.AES_IV);
        params.put("token",jiami_token);
        params.put("place_id",jiami_placeid);
        params.put("page",jiami_page);
        params.put("search",jiami_search);
        GsonRequest<HuifuListResult> request = new GsonRequest<HuifuListResult>(
                Request.Method.POST,
                HttpAddress.ADDRESS+HttpAddress.METHOD_MESSAGE_LIST,
                HuifuListResult.class,
                null,
                new Response.Listener<HuifuListResult>() {
                    @Override
                    public void onResponse(HuifuListResult huifuListResult) {
                        if (huifuListResult.code == 1){
                            if (clear){
                                arrayList.clear();
                            }
                            // Ten is the page size here. A page of 7 entries, for example, sets
                            // haveMore false and stops further loads.
                            if (huifuListResult.list.size() < 10){
                                haveMore = false;
                            }else {
                                haveMore = true;
                            }
                            arrayList.addAll(huifuListResult.list);
                            adapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(HuifuListActivity.this,huifuListResult.res,Toast.LENGTH_SHORT).show();
                            // A non-success code shows the server's res text and ends paging for
                            // this screen.
                            haveMore = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error "+volleyError);
                        // A failed append rolls page back so the next bottom scroll retries the
                        // same page. A failed first load leaves page at 1.
                        if (!clear){
                            page--;
                        }
                        Toast.makeText(HuifuListActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                }
        );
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
