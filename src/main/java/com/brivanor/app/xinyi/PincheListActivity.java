/*
 * Shows two paged carpool lists in one screen, switched by two tabs, plus one shared detail
 * overlay for whichever row is tapped. arrayList feeds liv1 through adapter and is loaded by
 * request from the route-owner address. arrayList2 feeds liv2 through adapter2 and is loaded by
 * request2 from the route-user address. Both loaders post encrypted token, place and page
 * parameters through the Volley queue built in onCreate, and their callbacks replace or append
 * rows depending on the clear flag. Pull-to-refresh and onResume reset both page counters and
 * reload both lists, while reaching the bottom of one list fetches only that list's next page.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.adapter.PinCheAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.PinCheListEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.PincheListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拼车列表
 */
public class PincheListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * liv1 shows arrayList through adapter and liv2 shows arrayList2 through adapter2; the tabs in
     * onClick keep only one of them visible.
     */
    private RecyclerView liv1,liv2;
    private View lineView1,lineView2;
    private TextView tv_chengke,tv_chezhu;
    /**
     * The lists are created once and handed to the adapters, so they are changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<PinCheListEntity> arrayList, arrayList2;
    private PinCheAdapter adapter,adapter2;
    private RequestQueue mQueue;
    private  RelativeLayout rl_detail;
    /**
     * Selected tab: 1 means tv_chengke and liv1, 2 means tv_chezhu and liv2; onClick reads it to
     * choose the extra passed to the publish screen.
     */
    private  int index;
    private SwipeRefreshLayout refreshLayout1;//刷新
    private SwipeRefreshLayout refreshLayout2;//刷新
    /**
     * Next page to request for each list, starting at 1; the scroll listeners increment them and a
     * failed append decrements them again.
     */
    private int page1,page2;
    private View maskView;
    /**
     * A loadMore flag arms the bottom-of-list trigger: it is set while the list is away from its
     * end and cleared when a page is requested, so resting at the end fires one request. A
     * haveMore flag is true only after a successful response with at least 10 rows. All four start
     * false, so no next page is fetched before a first response and a scroll away from the end.
     */
    private boolean loadMore1, haveMore1,loadMore2, haveMore2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinche_list);

        arrayList = new ArrayList<>();
        arrayList2 = new ArrayList<>();
        // Both pages and the tab index start at 1, matching the first tab; the lists must exist
        // before initView gives them to the adapters.
        page1=1;page2=1;
        index=1;
        // One queue for this activity, shared by request and request2.
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue made in onCreate so it dispatches no further requests after the activity
        // is gone.
        mQueue.stop();
    }

    private void initView(){
        lineView1=findViewById(R.id.view_pinche_view_chengke);
        lineView2=findViewById(R.id.view_pinche_view_chezhu);

        tv_chengke = (TextView)findViewById(R.id.tv_pinche_list_chengke);
        tv_chezhu = (TextView)findViewById(R.id.tv_pinche_list_chezhu);
        tv_chengke.setOnClickListener(this);
        tv_chezhu.setOnClickListener(this);

        liv1=(RecyclerView)findViewById(R.id.liv_pinche_list);
        liv2 = (RecyclerView)findViewById(R.id.liv_pinche_list2);

        findViewById(R.id.img_pinche_list_back).setOnClickListener(this);

        adapter = new PinCheAdapter(this,arrayList);
        adapter2= new PinCheAdapter(this,arrayList2);

        refreshLayout1= (SwipeRefreshLayout) findViewById(R.id.refresh_pinche1);//刷新
        refreshLayout2= (SwipeRefreshLayout) findViewById(R.id.refresh_pinche2);//刷新
        // Either refresh gesture resets and reloads both lists, not only the visible one. Each
        // response or error stops only its own layout's spinner.
        refreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1=1;page2=1;
                request(true);
                request2(true);
            }
        });
        refreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1=1;page2=1;
                request(true);
                request2(true);
            }
        });

        maskView = findViewById(R.id.view_pinchelist_mask);

        rl_detail =(RelativeLayout) findViewById(R.id.layout_pinche_detail);
        rl_detail.findViewById(R.id.img_pinche_detail_delete).setOnClickListener(this);


        // The first adapter is flagged with setChengKe(true), and its rows open the overlay with
        // the first set of labels.
        adapter.setChengKe(true);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // The overlay is shared by both lists, so every label and value is rewritten on
                // each tap; nothing else clears what a previous tap left.
                maskView.setVisibility(View.VISIBLE);
                rl_detail.setVisibility(View.VISIBLE);

                TextView tv_leixing = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_leixing);
                tv_leixing.setText("车主信息");
                TextView tv_tujing = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_tujing);
                tv_tujing.setText("途径：");
                TextView tv_shengyu = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_shengyu);
                tv_shengyu.setText("剩余座位：");
                TextView tv_cheliang = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_cheliang);
                tv_cheliang.setText("车辆信息");

                // For liv1 rows the middle slot shows the middle field and the person slot shows
                // people.
                TextView tv_name = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_name);
                tv_name.setText(arrayList.get(position).name);
                TextView tv_start = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_start);
                tv_start.setText(arrayList.get(position).start);
                TextView tv_end = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_end);
                tv_end.setText(arrayList.get(position).end);
                TextView tv_price = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_price);
                tv_price.setText(arrayList.get(position).price);
                TextView tv_middle = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_middle);
                tv_middle.setText(arrayList.get(position).middle);
                TextView tv_person = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_person);
                tv_person.setText(arrayList.get(position).people);
                TextView tv_gotime = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_gotime);
                tv_gotime.setText(arrayList.get(position).go_time);
                TextView tv_chexing = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_chexing);
                tv_chexing.setText(arrayList.get(position).vehicle_name);
                TextView tv_dianhua = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_dianhua);
                tv_dianhua.setText(arrayList.get(position).phone);

                // Each tap installs a new listener over the old one, so dialling uses the phone of
                // the most recently tapped row; ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                tv_dianhua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("tel:"+arrayList.get(position).phone);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

                // A row with is_self equal to 1 hides the contact button; INVISIBLE keeps its
                // space in the layout. Otherwise its text and click handler are replaced for this
                // row. The button is looked up on the activity, not inside rl_detail.
                if (arrayList.get(position).is_self==1){
                    findViewById(R.id.btn_pinche_detail).setVisibility(View.INVISIBLE);
                }else{
                    findViewById(R.id.btn_pinche_detail).setVisibility(View.VISIBLE);
                    Button btn = (Button)findViewById(R.id.btn_pinche_detail);
                    btn.setText("联系车主");
                    findViewById(R.id.btn_pinche_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no stored user token the login screen opens. Otherwise a
                            // private chat with the row's user_id and name starts only when a Rong
                            // token is stored; without one the tap does nothing.
                            if (getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "").equals("")) {
                                Intent intent = new Intent(PincheListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String RongToken = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_RONG_TOKLEN, "");
                                if (RongToken != null&&!RongToken.equals("")) {
                                    RongIM.getInstance().startPrivateChat(PincheListActivity.this, arrayList.get(position).user_id, arrayList.get(position).name);
                                }
                            }
                        }
                    });
                }



            }
        });


        adapter2.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Same overlay as for liv1, but the labels are switched so the middle slot shows
                // people and the person slot shows remark.
                maskView.setVisibility(View.VISIBLE);
                rl_detail.setVisibility(View.VISIBLE);

                TextView tv_leixing = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_leixing);
                tv_leixing.setText("乘客信息");
                TextView tv_tujing = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_tujing);
                tv_tujing.setText("人数：");
                TextView tv_shengyu = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_shengyu);
                tv_shengyu.setText("出行要求：");
                TextView tv_cheliang = (TextView)rl_detail.findViewById(R.id.tv_pinche_detail_cheliang);
                tv_cheliang.setText("要求车辆");

                TextView tv_name = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_name);
                tv_name.setText(arrayList2.get(position).name);
                TextView tv_start = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_start);
                tv_start.setText(arrayList2.get(position).start);
                TextView tv_end = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_end);
                tv_end.setText(arrayList2.get(position).end);
                TextView tv_price = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_price);
                tv_price.setText(arrayList2.get(position).price);
                TextView tv_middle = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_middle);
                tv_middle.setText(arrayList2.get(position).people);
                TextView tv_person = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_person);
                tv_person.setText(arrayList2.get(position).remark);
                TextView tv_gotime = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_gotime);
                tv_gotime.setText(arrayList2.get(position).go_time);
                TextView tv_chexing = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_chexing);
                tv_chexing.setText(arrayList2.get(position).vehicle_name);
                TextView tv_dianhua = (TextView) rl_detail.findViewById(R.id.tv_pinche_detail_dianhua);
                tv_dianhua.setText(arrayList2.get(position).phone);

                tv_dianhua.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("tel:"+arrayList2.get(position).phone);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });

                // Same own-entry rule as the first list, with the button text changed for this
                // list.
                if (arrayList2.get(position).is_self==1){
                    findViewById(R.id.btn_pinche_detail).setVisibility(View.INVISIBLE);
                }else{
                    findViewById(R.id.btn_pinche_detail).setVisibility(View.VISIBLE);
                    Button btn = (Button)findViewById(R.id.btn_pinche_detail);
                    btn.setText("联系乘客");

                    findViewById(R.id.btn_pinche_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Same login-then-chat path as the first list, using the tapped
                            // arrayList2 row.
                            if (getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "").equals("")) {
                                Intent intent = new Intent(PincheListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String RongToken = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_RONG_TOKLEN, "");
                                if (RongToken != null&&!RongToken.equals("")) {
                                    RongIM.getInstance().startPrivateChat(PincheListActivity.this, arrayList2.get(position).user_id, arrayList2.get(position).name);
                                }
                            }

                        }
                    });
                }



            }
        });
        // A tap on the mask reaches onClick, which hides the mask and the overlay.
        maskView.setOnClickListener(this);


        adapter2.setChengKe(false);
        // Each RecyclerView gets its own LinearLayoutManager because one layout manager can be
        // attached to only one RecyclerView.
        liv1.setAdapter(adapter);
        liv2.setAdapter(adapter2);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        liv1.setLayoutManager(manager);
        LinearLayoutManager manager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        liv2.setLayoutManager(manager2);

        liv1.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The end is reached when the visible extent plus the scroll offset covers the
                // whole range: with range 3000 and extent 1200, an offset of 1800 gives 3000 ≥
                // 3000.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange()){
                    // The page is incremented before request(false) reads it; clearing loadMore1
                    // stops later scroll events at the end from fetching again until the list
                    // moves away.
                    if (loadMore1 && haveMore1){
                        page1++;
                        loadMore1 = false;
                        request(false);
                    }
                }else{
                    loadMore1 = true;
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
        liv2.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Same bottom test for liv2, driving page2, loadMore2, haveMore2 and request2.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange()){
                    if (loadMore2 && haveMore2){
                        page2++;
                        loadMore2 = false;
                        request2(false);
                    }
                }else{
                    loadMore2 = true;
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The add button is handled in onClick, which checks login first.
        findViewById(R.id.ibtn_pinche_list_add).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Both lists are reloaded with clear=true every time the activity comes back to the
        // foreground, for example after returning from the publish screen, from their first page.
        page1=1;page2=1;
        request(true);
        request2(true);
        super.onResume();
    }

    private void request(final boolean clear){
        // Every parameter is encrypted with AesUtils using the constant key and IV. place_id is
        // always "1" and page is the current page1, so callers set page1 before calling. The token
        // defaults to an empty string when none is stored.
        HashMap<String,String>params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page1+"",Constant.AES_KEY,Constant.AES_IV);
        params.put("token",jiami_token);
        params.put("place_id",jiami_placeid);
        params.put("page",jiami_page);

        // Posts to ADDRESS plus METHOD_ROUTE_OWNER_LIST; GsonRequest parses the reply into
        // PincheListResult and delivers it to one of the two listeners.
        GsonRequest<PincheListResult> request = new GsonRequest<>(Request.Method.POST
                , HttpAddress.ADDRESS + HttpAddress.METHOD_ROUTE_OWNER_LIST, PincheListResult.class, null, new Response.Listener<PincheListResult>() {
            @Override
            public void onResponse(PincheListResult o) {
                // The spinner is stopped on every response; code 1 marks success.
                refreshLayout1.setRefreshing(false);
                if (o.code==1){
                    // clear is true for refresh and onResume and replaces the rows; false appends
                    // the next page. Clearing waits for a successful response, so old rows stay
                    // visible while loading and after a failure.
                    if (clear){
                        arrayList.clear();
                    }
                    // Fewer than 10 rows ends paging: 10 rows keeps haveMore1 true, 7 rows sets it
                    // false and scrolling fetches nothing more until a later response sets it
                    // again.
                    if(o.list.size()<10){
                        haveMore1 = false;
                    }else{
                        haveMore1 = true;
                    }
                    arrayList.addAll(o.list);
                    adapter.notifyDataSetChanged();
                    LogUtils.print("arrayList"+arrayList.size());
                }else{
                    // A non-1 code stops paging for this list, leaves its rows unchanged and shows
                    // the server message from res.
                    haveMore1 = false;
                    Toast.makeText(PincheListActivity.this,o.res,Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                // The spinner stops on network or parse errors too.
                refreshLayout1.setRefreshing(false);
                // A failed next page is asked for again on the next arrival at the end.
                if (!clear){
                    page1--;
                }
                Toast.makeText(PincheListActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        // Parameters are attached before the request is queued.
        request.setParams(params);
        mQueue.add(request);
    }

    private void request2(final boolean clear){
        // Same steps as request, but with page2, the route-user address, arrayList2, adapter2,
        // refreshLayout2 and haveMore2.
        HashMap<String,String>params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1",Constant.AES_KEY,Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page2+"",Constant.AES_KEY,Constant.AES_IV);
        params.put("token",jiami_token);
        params.put("place_id",jiami_placeid);
        params.put("page",jiami_page);

        GsonRequest<PincheListResult> request2 = new GsonRequest<>(Request.Method.POST
                , HttpAddress.ADDRESS + HttpAddress.METHOD_ROUTE_USER_LIST, PincheListResult.class, null, new Response.Listener<PincheListResult>() {
            @Override
            public void onResponse(PincheListResult o) {
                // Stops this list's spinner only; the other list's response handles its own.
                refreshLayout2.setRefreshing(false);
                if (o.code==1){
                    if (clear){
                        arrayList2.clear();
                    }

                    // Same 10-row rule as the first list, applied to haveMore2.
                    if(o.list.size()<10){
                        haveMore2 = false;
                    }else{
                        haveMore2 = true;
                    }

                    arrayList2.addAll(o.list);
                    adapter2.notifyDataSetChanged();
                    LogUtils.print("arrayList2"+arrayList2.size());
                }else{
                    // A non-1 code stops paging for this list and shows res, keeping its current
                    // rows.
                    haveMore2 = false;
                    Toast.makeText(PincheListActivity.this,o.res,Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                refreshLayout2.setRefreshing(false);
                // Undoes the increment made by the liv2 scroll listener, so the failed page is
                // asked for again on the next arrival at the end.
                if (!clear){
                    page2--;
                }
                Toast.makeText(PincheListActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request2.setParams(params);
        mQueue.add(request2);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the add button, the back icon, both tabs, the overlay's close icon
        // and the mask.
        switch (v.getId()){
            case R.id.ibtn_pinche_list_add:
                HashMap<String,String> params = new HashMap<>();
                // Publishing needs a stored user token; otherwise the login screen opens. With a
                // token the publish screen gets chengke true for tab 1 and false for tab 2.
                if (getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "").equals("")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(this,FabuXingchengActivity.class);
                    if (index==1){
                        intent.putExtra("chengke",true);
                    }else if (index==2){
                        intent.putExtra("chengke",false);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.img_pinche_list_back:
                finish();
                break;
            // Selecting a tab highlights its text, shows its underline, list and refresh layout,
            // and hides the other tab's; nothing is reloaded, so each list keeps its rows and
            // page.
            case R.id.tv_pinche_list_chengke://乘客
                index=1;
                tv_chengke.setTextColor(0xFF149EFF);
                tv_chezhu.setTextColor(0xFFB7B9C0);
                lineView1.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.INVISIBLE);
                liv1.setVisibility(View.VISIBLE);
                liv2.setVisibility(View.INVISIBLE);
                refreshLayout1.setVisibility(View.VISIBLE);
                refreshLayout2.setVisibility(View.INVISIBLE);

                break;
            case R.id.tv_pinche_list_chezhu://车主
                index=2;
                tv_chezhu.setTextColor(0xFF149EFF);
                tv_chengke.setTextColor(0xFFB7B9C0);
                lineView1.setVisibility(View.INVISIBLE);
                lineView2.setVisibility(View.VISIBLE);
                liv1.setVisibility(View.INVISIBLE);
                liv2.setVisibility(View.VISIBLE);
                refreshLayout2.setVisibility(View.VISIBLE);
                refreshLayout1.setVisibility(View.INVISIBLE);
                break;
            // Both the close icon and the mask hide the mask and the overlay together; the rows
            // and listeners set in the overlay stay until the next tap rewrites them.
            case R.id.img_pinche_detail_delete:
                maskView.setVisibility(View.INVISIBLE);
                rl_detail.setVisibility(View.INVISIBLE);
                break;
            case R.id.view_pinchelist_mask:
                maskView.setVisibility(View.INVISIBLE);
                rl_detail.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
