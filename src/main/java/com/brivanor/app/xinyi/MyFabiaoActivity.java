/*
 * Shows the signed-in user's own posts in four tabs, each backed by its own RecyclerView, list,
 * adapter, page counter and paging flags, numbered 1 to 4 throughout the class. onCreate creates
 * the Volley queue, builds the views in initView and then fires request1 to request4, which POST
 * the AES-encrypted token and page number and append each response to the matching list. Scrolling
 * a list to its bottom raises that tab's page and calls its request again. The right toolbar
 * button switches every adapter into delete mode, where a row tap records the tab in index and the
 * row in position and opens a confirmation whose yes button posts a delete for that row. share()
 * stores a title, text, URL and icon and opens a panel whose buttons send a web page message
 * through the WeChat SDK on a single background thread, copy the URL, or cancel.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivanor.app.xinyi.adapter.JianzhiListAdapter;
import com.brivanor.app.xinyi.adapter.PinCheAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.JianzhiListEntity;
import com.brivanor.app.xinyi.entity.PinCheListEntity;
import com.brivanor.app.xinyi.entity.TieziEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.http.result.JianzhiListResult;
import com.brivanor.app.xinyi.http.result.PincheListResult;
import com.brivanor.app.xinyi.http.result.TieziListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.WXParams;
import com.brivanor.app.xinyi.view.MyJZVideo;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One onClick switch handles the toolbar, tab headers, detail and delete panels and share buttons;
 * all of them are registered against this activity in initView.
 */
public class MyFabiaoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while delete mode is on. The toolbar's right button sets it and the finish text clears
     * it, and every item click listener checks it to choose between the delete confirmation and
     * opening the row.
     */
    private boolean delete;

    private MyToolBar toolBar;
    /**
     * liv1 lists TieziEntity articles, liv2 and liv3 list PinCheListEntity rows from two route
     * endpoints, and liv4 lists JianzhiListEntity rows; adapterN and arrayListN serve livN.
     */
    private RecyclerView liv1;
    private RecyclerView liv2;
    private RecyclerView liv3;
    private RecyclerView liv4;
    /**
     * Each adapter is built over the arrayList with the same number, so rows change by editing
     * that list and calling notifyDataSetChanged.
     */
    private TieZiAdapter adapter1;
    private PinCheAdapter adapter2;
    private PinCheAdapter adapter3;
    private JianzhiListAdapter adapter4;
    /**
     * Request responses only append to these lists and delete confirmations only remove from them;
     * nothing clears them, so pages build up for the life of the activity.
     */
    private ArrayList<TieziEntity> arrayList1;
    private ArrayList<PinCheListEntity> arrayList2;
    private ArrayList<PinCheListEntity> arrayList3;
    private ArrayList<JianzhiListEntity> arrayList4;

    /**
     * tv1 to tv4 are the tab labels and line1 to line4 their underlines; onClick recolours the
     * labels and shows one underline when a tab header is tapped.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    /**
     * rl_detail is the route detail panel reused by tabs 2 and 3, rl_delete is the delete
     * confirmation, and maskView is shown behind whichever is open.
     */
    private RelativeLayout rl_detail;
    private RelativeLayout rl_delete;
    private View maskView;
    /**
     * Created in onCreate before initView, because adapter1 receives it in its constructor and
     * every request is added to it.
     */
    private RequestQueue mQueue;
    /**
     * Single-thread pool created in initView that runs the WeChat send tasks one at a time;
     * onDestroy shuts it down.
     */
    private ExecutorService executorService;

    /**
     * Start false. A scroll event away from the bottom sets the flag to true, and firing a page
     * request sets it back to false. The list therefore has to leave the bottom before another
     * page can load, even though onScrolled keeps firing while it sits there.
     */
    private boolean loadMore1;
    private boolean loadMore2;
    private boolean loadMore3;
    private boolean loadMore4;
    /**
     * Each counter is set to 1 in onCreate and increased by the scroll listener just before a
     * load-more request. The error listener decreases it again so the failed page is asked for
     * next time.
     */
    private int page1;
    private int page2;
    private int page3;
    private int page4;

    /**
     * True only after a successful response carried 10 or more items. A shorter page or a non-1
     * code sets it false, and it stays false until a first response arrives, so no scroll paging
     * can happen before then.
     */
    private boolean haveMore1;
    private boolean haveMore2;
    private boolean haveMore3;
    private boolean haveMore4;
    /**
     * index is the tab (1 to 4) and position the row within that tab's list for the pending
     * delete. A row tap in delete mode sets both, and the confirm branch of onClick reads them
     * when it builds the request and again when the success response removes the row.
     */
    private int index;
    private int position;
    /**
     * Written by share() and read later by the share buttons, including from the executor thread
     * when a message is built.
     */
    private String share_title;
    private String share_info;
    private String share_url;
    private String share_icon;

    /**
     * Last recorded visible range and edge child views of liv1, used only by liv1's scroll
     * listener. _firstItemPosition starts at -1, so the first scroll with item 0 at the top counts
     * as a downward move and records the edge views; fistView is null at that point and GCView
     * ignores it.
     */
    private int _lastItemPosition;
    private int _firstItemPosition = -1;
    private View fistView, lastView;

    /**
     * Order matters here. mQueue must exist before initView hands it to adapter1, and initView
     * must create the lists before any response listener calls addAll on them; all four first
     * pages are then requested at once and may arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fabiao);
        mQueue = Volley.newRequestQueue(this);
        initView();
        page1 = 1;
        page2 = 1;
        page3 = 1;
        page4 = 1;
        request1();
        request2();
        request3();
        request4();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets already submitted share tasks finish but rejects new ones.
        executorService.shutdown();
    }

    /**
     * Loads page page1 of the user's articles. The token read from shared preferences (empty
     * string when absent) and the page number are each encrypted with AesUtils using the Constant
     * key and IV and sent as form fields named token and page.
     */
    private void request1() {
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page1 + "", Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<TieziListResult> request = new GsonRequest<TieziListResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_ARTICLE_LIST, TieziListResult.class, null, new Response.Listener<TieziListResult>() {
            @Override
            public void onResponse(TieziListResult result) {
                // A code of 1 is the only value treated as success; anything else ends paging for
                // this tab and shows the server's res text.
                if (result.code == 1) {
                    // Pages are taken to hold 10 items. With 10 items haveMore1 stays true and
                    // reaching the bottom asks for the next page; with 7 it turns false and paging
                    // stops. If the total is exactly 20, page 3 is still requested and returns
                    // fewer than 10 items, which then turns paging off.
                    if (result.article_list.size() < 10) {
                        haveMore1 = false;
                    } else {
                        haveMore1 = true;
                    }
                    // Appends rather than replaces, so page 2 lands after page 1 in the same list.
                    arrayList1.addAll(result.article_list);
                    adapter1.notifyDataSetChanged();
                } else {
                    haveMore1 = false;
                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the increment made by the scroll listener. If page 2 fails, page1 returns
                // to 1, haveMore1 is still true, and the next trip to the bottom raises it to 2
                // and retries. On a failed first load it drops to 0 while haveMore1 stays false,
                // so nothing retries.
                page1--;
                LogUtils.print("error " + error);
                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        // Params are attached before queuing because the queue may start dispatching as soon as
        // the request is added.
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Same flow as request1 for tab 2, using page2, haveMore2, arrayList2 and adapter2 against
     * METHOD_MY_ROUTE_USER_LIST, with the rows read from result.list.
     */
    private void request2() {
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page2 + "", Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<PincheListResult> request = new GsonRequest<PincheListResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_ROUTE_USER_LIST, PincheListResult.class, null, new Response.Listener<PincheListResult>() {
            @Override
            public void onResponse(PincheListResult result) {
                if (result.code == 1) {
                    if (result.list.size() < 10) {
                        haveMore2 = false;
                    } else {
                        haveMore2 = true;
                    }
                    arrayList2.addAll(result.list);
                    adapter2.notifyDataSetChanged();
                } else {
                    haveMore2 = false;
                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                page2--;
                LogUtils.print("error " + error);
                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Same flow as request1 for tab 3, using page3, haveMore3, arrayList3 and adapter3 against
     * METHOD_MY_ROUTE_OWEN_LIST.
     */
    private void request3() {
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page3 + "", Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<PincheListResult> request = new GsonRequest<PincheListResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_ROUTE_OWEN_LIST, PincheListResult.class, null, new Response.Listener<PincheListResult>() {
            @Override
            public void onResponse(PincheListResult result) {
                if (result.code == 1) {
                    if (result.list.size() < 10) {
                        haveMore3 = false;
                    } else {
                        haveMore3 = true;
                    }
                    arrayList3.addAll(result.list);
                    adapter3.notifyDataSetChanged();
                } else {
                    haveMore3 = false;
                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                page3--;
                LogUtils.print("error " + error);
                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Same flow as request1 for tab 4, using page4, haveMore4, arrayList4 and adapter4 against
     * METHOD_MY_JOB_LIST.
     */
    private void request4() {
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page4 + "", Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("page", jiami_page);
        GsonRequest<JianzhiListResult> request = new GsonRequest<JianzhiListResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_JOB_LIST, JianzhiListResult.class, null, new Response.Listener<JianzhiListResult>() {
            @Override
            public void onResponse(JianzhiListResult result) {
                if (result.code == 1) {
                    if (result.list.size() < 10) {
                        haveMore4 = false;
                    } else {
                        haveMore4 = true;
                    }
                    arrayList4.addAll(result.list);
                    adapter4.notifyDataSetChanged();
                } else {
                    haveMore4 = false;
                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                page4--;
                LogUtils.print("error " + error);
                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Called by liv1's scroll listener with a row view that has just left the screen. If that row
     * holds a MyJZVideo under img_tiezi, JZVideoPlayer.releaseAllVideos releases every player, not
     * just this row's. A null view, or a row without that child, does nothing.
     */
    public void GCView(View gcView) {
        if (gcView != null && gcView.findViewById(R.id.img_tiezi) != null) {
            View view = gcView.findViewById(R.id.img_tiezi);
            MyJZVideo videoView;
            if (view instanceof MyJZVideo)
                videoView = (MyJZVideo) view;
            else videoView = null;
            if (videoView != null)
                JZVideoPlayer.releaseAllVideos();
        }
    }

    private void initView() {
        // One thread, so share tasks queue behind each other instead of running together.
        executorService = Executors.newFixedThreadPool(1);

        arrayList1 = new ArrayList<>();
        arrayList2 = new ArrayList<>();
        arrayList3 = new ArrayList<>();
        arrayList4 = new ArrayList<>();
        toolBar = findViewById(R.id.tool_my_fabiao);
        // Back arrow on the left, delete icon on the right, and the title text between them.
        toolBar.set(R.mipmap.back, R.mipmap.issue_del, "我的发表");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        toolBar.findViewById(R.id.tool_ibtn_right).setOnClickListener(this);
        liv1 = findViewById(R.id.liv_myfabiao1);
        liv2 = findViewById(R.id.liv_myfabiao2);
        liv3 = findViewById(R.id.liv_myfabiao3);
        liv4 = findViewById(R.id.liv_myfabiao4);
        adapter1 = new TieZiAdapter(this, arrayList1, mQueue, true, 3, this);
        adapter1.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In delete mode a tap only remembers tab 1 and the row and opens the
                // confirmation; the delete request waits for the yes button.
                if (delete) {
                    maskView.setVisibility(View.VISIBLE);
                    rl_delete.setVisibility(View.VISIBLE);
                    index = 1;
                    MyFabiaoActivity.this.position = position;
                } else {
                    Intent intent;
                    // Rows whose view type is 3 stop the adapter's video and open
                    // VideoDetailActivity, other rows open TieziXiangqingActivity; both receive
                    // the row's article_id under "id".
                    if (adapter1.getItemViewType(position) == 3) {
                        adapter1.stopVideo();
                        intent = new Intent(MyFabiaoActivity.this, VideoDetailActivity.class);
                    } else {
                        intent = new Intent(MyFabiaoActivity.this, TieziXiangqingActivity.class);
                    }
                    intent.putExtra("id", arrayList1.get(position).article_id);
                    startActivity(intent);
                }
            }
        });
        adapter2 = new PinCheAdapter(this, arrayList2);
        adapter2.setChengKe(false);
        adapter2.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (delete) {
                    maskView.setVisibility(View.VISIBLE);
                    rl_delete.setVisibility(View.VISIBLE);
                    index = 2;
                    MyFabiaoActivity.this.position = position;
                } else {
                    // Tabs 2 and 3 share rl_detail, so every tap rewrites the four headings before
                    // filling in the row. Here the people count goes into the middle field and the
                    // remark into the person field.
                    maskView.setVisibility(View.VISIBLE);
                    rl_detail.setVisibility(View.VISIBLE);
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_leixing)).setText("乘客信息");
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_tujing)).setText("人数：");
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_shengyu)).setText("出行要求：");
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_cheliang)).setText("车辆信息");
                    TextView tv1 = rl_detail.findViewById(R.id.tv_pinche_detail_name);
                    tv1.setText(arrayList2.get(position).name);
                    TextView tv2 = rl_detail.findViewById(R.id.tv_pinche_detail_start);
                    tv2.setText(arrayList2.get(position).start);
                    TextView tv3 = rl_detail.findViewById(R.id.tv_pinche_detail_end);
                    tv3.setText(arrayList2.get(position).end);
                    TextView tv4 = rl_detail.findViewById(R.id.tv_pinche_detail_price);
                    tv4.setText(arrayList2.get(position).price);
                    TextView tv5 = rl_detail.findViewById(R.id.tv_pinche_detail_middle);
                    tv5.setText(arrayList2.get(position).people);
                    TextView tv6 = rl_detail.findViewById(R.id.tv_pinche_detail_person);
                    tv6.setText(arrayList2.get(position).remark);
                    TextView tv7 = rl_detail.findViewById(R.id.tv_pinche_detail_gotime);
                    tv7.setText(arrayList2.get(position).go_time);
                    TextView tv8 = rl_detail.findViewById(R.id.tv_pinche_detail_chexing);
                    tv8.setText(arrayList2.get(position).vehicle_name);
                    // Looked up on the whole activity rather than inside rl_detail, and hidden
                    // each time a detail is shown from this screen.
                    findViewById(R.id.btn_pinche_detail).setVisibility(View.GONE);
                    TextView tel = rl_detail.findViewById(R.id.tv_pinche_detail_dianhua);
                    tel.setText(arrayList2.get(position).phone);
                    // A new listener replaces the old one on every open, so the number dialled
                    // belongs to the row last tapped. ACTION_DIAL only opens the dialer with the
                    // number filled in and does not place the call.
                    tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("tel:" + arrayList2.get(position).phone);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
        adapter3 = new PinCheAdapter(this, arrayList3);
        adapter3.setChengKe(true);
        // Tab 3 follows the same delete and detail flow as tab 2 with its own headings. Here the
        // middle field gets the route's middle value and the person field the people count.
        adapter3.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (delete) {
                    maskView.setVisibility(View.VISIBLE);
                    rl_delete.setVisibility(View.VISIBLE);
                    index = 3;
                    MyFabiaoActivity.this.position = position;
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    rl_detail.setVisibility(View.VISIBLE);
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_leixing)).setText("车主信息");
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_tujing)).setText("途径：");
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_shengyu)).setText("剩余座位：");
                    ((TextView) rl_detail.findViewById(R.id.tv_pinche_detail_cheliang)).setText("要求车辆");
                    TextView tv1 = rl_detail.findViewById(R.id.tv_pinche_detail_name);
                    tv1.setText(arrayList3.get(position).name);
                    TextView tv2 = rl_detail.findViewById(R.id.tv_pinche_detail_start);
                    tv2.setText(arrayList3.get(position).start);
                    TextView tv3 = rl_detail.findViewById(R.id.tv_pinche_detail_end);
                    tv3.setText(arrayList3.get(position).end);
                    TextView tv4 = rl_detail.findViewById(R.id.tv_pinche_detail_price);
                    tv4.setText(arrayList3.get(position).price);
                    TextView tv5 = rl_detail.findViewById(R.id.tv_pinche_detail_middle);
                    tv5.setText(arrayList3.get(position).middle);
                    TextView tv6 = rl_detail.findViewById(R.id.tv_pinche_detail_person);
                    tv6.setText(arrayList3.get(position).people);
                    TextView tv7 = rl_detail.findViewById(R.id.tv_pinche_detail_gotime);
                    tv7.setText(arrayList3.get(position).go_time);
                    TextView tv8 = rl_detail.findViewById(R.id.tv_pinche_detail_chexing);
                    tv8.setText(arrayList3.get(position).vehicle_name);
                    findViewById(R.id.btn_pinche_detail).setVisibility(View.GONE);
                    TextView tel = rl_detail.findViewById(R.id.tv_pinche_detail_dianhua);
                    tel.setText(arrayList3.get(position).phone);
                    tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured here is the one from the tap that opened this
                            // detail, read against arrayList3 when the number is tapped.
                            Uri uri = Uri.parse("tel:" + arrayList3.get(position).phone);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                }

            }
        });
        adapter4 = new JianzhiListAdapter(arrayList4);
        adapter4.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Delete mode records tab 4; otherwise ZhaopinXiangqingActivity opens with the
                // row's job_id and the "zhaopin" extra set to false.
                if (delete) {
                    maskView.setVisibility(View.VISIBLE);
                    rl_delete.setVisibility(View.VISIBLE);
                    index = 4;
                    MyFabiaoActivity.this.position = position;
                } else {
                    Intent intent = new Intent(MyFabiaoActivity.this, ZhaopinXiangqingActivity.class);
                    intent.putExtra("id", arrayList4.get(position).job_id);
                    intent.putExtra("zhaopin", false);
                    startActivity(intent);
                }

            }
        });
        // Each list gets its own vertical LinearLayoutManager, since a layout manager can be
        // attached to only one RecyclerView.
        liv1.setAdapter(adapter1);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        liv1.setLayoutManager(manager1);
        liv2.setAdapter(adapter2);
        LinearLayoutManager manager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        liv2.setLayoutManager(manager2);
        liv3.setAdapter(adapter3);
        LinearLayoutManager manager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        liv3.setLayoutManager(manager3);
        liv4.setAdapter(adapter4);
        LinearLayoutManager manager4 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        liv4.setLayoutManager(manager4);

        // liv1's listener handles both paging and releasing video players in rows that scroll off
        // screen; the other three lists only page.
        liv1.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the bottom when the visible extent plus the scroll offset reaches the full
                // content range. For example, a range of 2000, an extent of 800 and an offset of
                // 1200 give 2000 ≥ 2000, which counts as the bottom.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    //已经到底部，加载更多
                    if (loadMore1 && haveMore1) {
                        page1++;
                        loadMore1 = false;
                        request1();
                    }

                } else {
                    // Any scroll event short of the bottom arms the next load-more.
                    loadMore1 = true;
                }

                // The locals shadow the fields of the same name, which is why the fields are
                // reached through MyFabiaoActivity.this. If the first visible index grew, the list
                // moved down and the old top view is released; otherwise, if the last visible
                // index shrank, it moved up and the old bottom view is released. In both cases the
                // new range and edge children are stored.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) manager;
                    int _lastItemPosition = lm.findLastVisibleItemPosition();
                    int _firstItemPosition = lm.findFirstVisibleItemPosition();
                    int visibleCount = lm.getChildCount();
                    if (MyFabiaoActivity.this._firstItemPosition < _firstItemPosition) {
                        MyFabiaoActivity.this._firstItemPosition = _firstItemPosition;
                        MyFabiaoActivity.this._lastItemPosition = _lastItemPosition;
                        GCView(fistView);
                        fistView = recyclerView.getChildAt(0);
                        // visibleCount is the layout manager's child count, so this takes the last
                        // attached child as the bottom edge view.
                        lastView = recyclerView.getChildAt(visibleCount - 1);
                    } else if (MyFabiaoActivity.this._lastItemPosition > _lastItemPosition) {
                        MyFabiaoActivity.this._firstItemPosition = _firstItemPosition;
                        MyFabiaoActivity.this._lastItemPosition = _lastItemPosition;
                        GCView(lastView);
                        fistView = recyclerView.getChildAt(0);
                        lastView = recyclerView.getChildAt(visibleCount - 1);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Same bottom detection and load-more flags as liv1, driving page2 and request2.
        liv2.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    //已经到底部，加载更多
                    if (loadMore2 && haveMore2) {
                        page2++;
                        loadMore2 = false;
                        request2();
                    }

                } else {
                    loadMore2 = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Same paging logic for tab 3, driving page3 and request3.
        liv3.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    //已经到底部，加载更多
                    if (loadMore3 && haveMore3) {
                        page3++;
                        loadMore3 = false;
                        request3();
                    }

                } else {
                    loadMore3 = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Same paging logic for tab 4, driving page4 and request4.
        liv4.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    //已经到底部，加载更多
                    if (loadMore4 && haveMore4) {
                        page4++;
                        loadMore4 = false;
                        request4();
                    }

                } else {
                    loadMore4 = true;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tv1 = findViewById(R.id.tv_my_fabiao_tiezi);
        tv2 = findViewById(R.id.tv_my_fabiao_chengke);
        tv3 = findViewById(R.id.tv_my_fabiao_chezhu);
        tv4 = findViewById(R.id.tv_my_fabiao_jianzhi);
        line1 = findViewById(R.id.view_my_fabiao_1);
        line2 = findViewById(R.id.view_my_fabiao_2);
        line3 = findViewById(R.id.view_my_fabiao_3);
        line4 = findViewById(R.id.view_my_fabiao_4);
        // The four tab headers, routed to the tab switching cases in onClick.
        findViewById(R.id.rl_myfabiao1).setOnClickListener(this);
        findViewById(R.id.rl_myfabiao2).setOnClickListener(this);
        findViewById(R.id.rl_myfabiao3).setOnClickListener(this);
        findViewById(R.id.rl_myfabiao4).setOnClickListener(this);
        // The finish text that leaves delete mode; it starts hidden and is shown by the toolbar's
        // right button.
        findViewById(R.id.tv_my_fabiao_wancheng).setOnClickListener(this);
        maskView = findViewById(R.id.view_pinchelist_mask);
        // The empty listener makes the mask consume taps, so rows under an open panel cannot be
        // tapped through it.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_detail = findViewById(R.id.layout_pinche_detail);
        // The close icon of the detail panel hides it together with the mask.
        rl_detail.findViewById(R.id.img_pinche_detail_delete).setOnClickListener(this);
        rl_delete = findViewById(R.id.rl_myfabiao_delte);
        // fou dismisses the delete confirmation; shi sends the delete for the stored index and
        // position.
        findViewById(R.id.tv_my_fabiao_delete_fou).setOnClickListener(this);
        findViewById(R.id.tv_my_fabiao_delete_shi).setOnClickListener(this);
        // Buttons of the share panel opened by share(): chat, timeline, copy link and cancel.
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_pyq).setOnClickListener(this);
        findViewById(R.id.rl_copy).setOnClickListener(this);
        findViewById(R.id.btn_xiangqing_share_quxiao).setOnClickListener(this);
    }

    /**
     * Keeps the four values until the next call and shows the mask and share panel; nothing is
     * sent until one of the panel's buttons is tapped.
     */
    public void share(String title, String info, String url, String icon) {
        share_title = title;
        share_info = info;
        share_url = url;
        share_icon = icon;
        findViewById(R.id.view_pinchelist_mask).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pyq:
                // The panel closes at once, and the rest runs on the executor because readImage
                // makes a blocking network call, which Android does not allow on the main thread.
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_pinchelist_mask).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The API object is created and registered with WXParams.APPID on every
                        // send.
                        IWXAPI api = WXAPIFactory.createWXAPI(MyFabiaoActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = share_title;
                        msg.description = share_info;


                        // Downloads share_icon, decodes it and scales it to 120 by 120. Any
                        // failure is caught and the message goes out without a thumbnail: a bad
                        // URL, a network error, or bytes that decode to null and make
                        // createScaledBitmap throw.
                        try {
                            byte[] icon = readImage(share_icon);
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        req.fromBundle(bundle);
                        // Builds a tag of "webpage" plus the current time in milliseconds so that
                        // each request carries a different transaction.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // The timeline scene is the only difference from the chat case below.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈

                        api.sendReq(req);
                    }
                });
                break;
            case R.id.rl_wechat:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_pinchelist_mask).setVisibility(View.INVISIBLE);
                // Same message build as the timeline case, run on the same single thread.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(MyFabiaoActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);

                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = share_title;
                        msg.description = share_info;


                        try {
                            byte[] icon = readImage(share_icon);
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        req.fromBundle(bundle);
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // Sends to a chat instead of the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession; //朋友

                        api.sendReq(req);
                    }
                });
                break;
            case R.id.rl_copy:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_pinchelist_mask).setVisibility(View.INVISIBLE);
                // Puts share_url on the clipboard as plain text and confirms with a toast; it
                // needs no network, so it stays on the main thread.
                android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(share_url);
                Toast.makeText(MyFabiaoActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_xiangqing_share_quxiao:
                // Cancel only hides the panel; the stored share values remain until the next
                // share() call.
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_pinchelist_mask).setVisibility(View.INVISIBLE);
                break;
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.tool_ibtn_right:
                // Turns on delete mode for all four adapters at once and refreshes them, then
                // swaps the right toolbar icon for the finish text.
                delete = true;
                adapter1.setShowDel(true);
                adapter2.setShowDel(true);
                adapter3.setShowDel(true);
                adapter4.setShowDel(true);
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
                adapter4.notifyDataSetChanged();
                toolBar.findViewById(R.id.tool_ibtn_right).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_my_fabiao_wancheng).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_my_fabiao_wancheng:
                // Turns delete mode off everywhere and restores the right toolbar icon.
                delete = false;
                adapter1.setShowDel(false);
                adapter2.setShowDel(false);
                adapter3.setShowDel(false);
                adapter4.setShowDel(false);
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
                adapter4.notifyDataSetChanged();
                toolBar.findViewById(R.id.tool_ibtn_right).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_my_fabiao_wancheng).setVisibility(View.INVISIBLE);
                break;
            case R.id.img_pinche_detail_delete:
                maskView.setVisibility(View.INVISIBLE);
                rl_detail.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_my_fabiao_delete_fou:
                // Cancelling leaves index and position as they were; the next tap in delete mode
                // overwrites them before the dialog can be opened again.
                maskView.setVisibility(View.INVISIBLE);
                rl_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_my_fabiao_delete_shi:
                // Picks the endpoint and id field by tab. Each case sends the encrypted token and
                // the encrypted id of the row at position, and keeps the dialog open until a
                // success response.
                switch (index) {
                    case 1:
                        HashMap<String, String> params = new HashMap<>();
                        String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                        // Concatenating the id with an empty string turns it into text before
                        // encryption.
                        String jiami_id = AesUtils.encrypt(arrayList1.get(position).article_id + "", Constant.AES_KEY, Constant.AES_IV);
                        params.put("token", jiami_token);
                        params.put("article_id", jiami_id);
                        GsonRequest<JianzhiListResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_DELETE_ARTICLE, JianzhiListResult.class, null, new Response.Listener<JianzhiListResult>() {
                            @Override
                            public void onResponse(JianzhiListResult result) {
                                Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                if (result.code == 1) {
                                    maskView.setVisibility(View.INVISIBLE);
                                    rl_delete.setVisibility(View.INVISIBLE);
                                    // Removes the row at the position field as read when the
                                    // response arrives, then closes the dialog and mask.
                                    arrayList1.remove(position);
                                    adapter1.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.print("error " + error);
                                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);
                        break;
                    case 2:
                        // Tab 2 deletes by the row's id, sent as route_id to
                        // METHOD_DELETE_ROUTE_USER.
                        HashMap<String, String> params2 = new HashMap<>();
                        String token2 = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                        String jiami_token2 = AesUtils.encrypt(token2, Constant.AES_KEY, Constant.AES_IV);
                        String jiami_id2 = AesUtils.encrypt(arrayList2.get(position).id + "", Constant.AES_KEY, Constant.AES_IV);
                        params2.put("token", jiami_token2);
                        params2.put("route_id", jiami_id2);
                        GsonRequest<JianzhiListResult> request2 = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_DELETE_ROUTE_USER, JianzhiListResult.class, null, new Response.Listener<JianzhiListResult>() {
                            @Override
                            public void onResponse(JianzhiListResult result) {
                                Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                if (result.code == 1) {
                                    maskView.setVisibility(View.INVISIBLE);
                                    rl_delete.setVisibility(View.INVISIBLE);
                                    arrayList2.remove(position);
                                    adapter2.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.print("error " + error);
                                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request2.setParams(params2);
                        mQueue.add(request2);
                        break;
                    case 3:
                        // Tab 3 sends the row's id as route_id to METHOD_DELETE_ROUTE_OWNER, logs
                        // the id, and parses the reply as a plain HttpResult.
                        HashMap<String, String> params3 = new HashMap<>();
                        String token3 = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                        String jiami_token3 = AesUtils.encrypt(token3, Constant.AES_KEY, Constant.AES_IV);
                        String jiami_id3 = AesUtils.encrypt(arrayList3.get(position).id + "", Constant.AES_KEY, Constant.AES_IV);
                        LogUtils.print("deleteId:" + arrayList3.get(position).id);
                        params3.put("token", jiami_token3);
                        params3.put("route_id", jiami_id3);
                        GsonRequest<HttpResult> request3 = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_DELETE_ROUTE_OWNER, HttpResult.class, null, new Response.Listener<HttpResult>() {
                            @Override
                            public void onResponse(HttpResult result) {
                                Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                if (result.code == 1) {
                                    maskView.setVisibility(View.INVISIBLE);
                                    rl_delete.setVisibility(View.INVISIBLE);
                                    arrayList3.remove(position);
                                    adapter3.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.print("error " + error);
                                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request3.setParams(params3);
                        mQueue.add(request3);
                        break;
                    case 4:
                        // Tab 4 sends the row's job_id as job_id to METHOD_DELETE_JOB.
                        HashMap<String, String> params4 = new HashMap<>();
                        String token4 = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                        String jiami_token4 = AesUtils.encrypt(token4, Constant.AES_KEY, Constant.AES_IV);
                        String jiami_id4 = AesUtils.encrypt(arrayList4.get(position).job_id + "", Constant.AES_KEY, Constant.AES_IV);
                        params4.put("token", jiami_token4);
                        params4.put("job_id", jiami_id4);
                        GsonRequest<JianzhiListResult> request4 = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_DELETE_JOB, JianzhiListResult.class, null, new Response.Listener<JianzhiListResult>() {
                            @Override
                            public void onResponse(JianzhiListResult result) {
                                Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                if (result.code == 1) {
                                    maskView.setVisibility(View.INVISIBLE);
                                    rl_delete.setVisibility(View.INVISIBLE);
                                    arrayList4.remove(position);
                                    adapter4.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(MyFabiaoActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.print("error " + error);
                                Toast.makeText(MyFabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request4.setParams(params4);
                        mQueue.add(request4);
                        break;
                }
                break;
            case R.id.rl_myfabiao1:
                // Each tab header gives its own label the first colour and the other three labels
                // the second colour, shows only its own underline, and shows only its own list.
                // Hidden lists are INVISIBLE rather than GONE, so they keep their items and scroll
                // state.
                tv1.setTextColor(0xFF149EFF);
                tv2.setTextColor(0xFFB7B9C0);
                tv3.setTextColor(0xFFB7B9C0);
                tv4.setTextColor(0xFFB7B9C0);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                liv1.setVisibility(View.VISIBLE);
                liv2.setVisibility(View.INVISIBLE);
                liv3.setVisibility(View.INVISIBLE);
                liv4.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_myfabiao2:
                // Selects tab 2 in the same way.
                tv2.setTextColor(0xFF149EFF);
                tv1.setTextColor(0xFFB7B9C0);
                tv3.setTextColor(0xFFB7B9C0);
                tv4.setTextColor(0xFFB7B9C0);
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                liv2.setVisibility(View.VISIBLE);
                liv1.setVisibility(View.INVISIBLE);
                liv3.setVisibility(View.INVISIBLE);
                liv4.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_myfabiao3:
                // Selects tab 3 in the same way.
                tv3.setTextColor(0xFF149EFF);
                tv2.setTextColor(0xFFB7B9C0);
                tv1.setTextColor(0xFFB7B9C0);
                tv4.setTextColor(0xFFB7B9C0);
                line3.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                liv3.setVisibility(View.VISIBLE);
                liv2.setVisibility(View.INVISIBLE);
                liv1.setVisibility(View.INVISIBLE);
                liv4.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_myfabiao4:
                // Selects tab 4 in the same way.
                tv4.setTextColor(0xFF149EFF);
                tv2.setTextColor(0xFFB7B9C0);
                tv3.setTextColor(0xFFB7B9C0);
                tv1.setTextColor(0xFFB7B9C0);
                line4.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);
                liv4.setVisibility(View.VISIBLE);
                liv2.setVisibility(View.INVISIBLE);
                liv3.setVisibility(View.INVISIBLE);
                liv1.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 读取http 输入流中的byte数组
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Collects the whole stream in memory by reading up to 1024 bytes at a time and writing
        // exactly the count returned.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // read returns -1 only at the end of the stream; a return of 0 just repeats the loop.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        // Closes the caller's stream too. readImage closes it again through try-with-resources,
        // which has no effect on a stream that is already closed.
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * 通过http协议请求数据
     */
    public static byte[] readImage(String path) throws Exception {
        // Fetches the bytes at path with a GET request. Any exception, such as a malformed URL or
        // an I/O failure, propagates to the caller, which in the share tasks is caught.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // Only the connect phase is limited, to 5000 ms; reading uses the connection's default
        // read timeout.
        conn.setConnectTimeout(5 * 1000);
        // The stream is closed by try-with-resources and the connection is disconnected in
        // finally, even when reading throws.
        try (InputStream inStream = conn.getInputStream()) {
            return readStream(inStream);
        } finally {
            conn.disconnect();
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count; otherwise the type is prefixed, for
        // example "webpage" followed by the count, such as "webpage123456".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
