/*
 * Shows the home feed: posts are fetched page by page with Volley POST requests whose parameters
 * are each AES-encrypted, and they are shown through TieZiAdapter in a RecyclerView.
 * Pull-to-refresh, a category tab or a returning post screen resets to page 1 and replaces the
 * list. Reaching the bottom appends the next page. Every onResume fetches a chat token and
 * connects RongIM, refreshes the unread-message icon and asks the server about a newer app
 * version. All clicks go through one onClick that switches on integer view tags. share() fills the
 * share fields that the WeChat jobs on the single worker thread read later.
 */
package com.brivanor.app.xinyi;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.TieziEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.CheckResult;
import com.brivanor.app.xinyi.http.result.RongTokenResult;
import com.brivanor.app.xinyi.http.result.TieziListResult;
import com.brivanor.app.xinyi.jpush.ExampleApplication;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.WXParams;
import com.brivanor.app.xinyi.video.JZMediaIjkplayer;
import com.brivanor.app.xinyi.view.MyJZVideo;
import com.brivanor.app.xinyi.view.MyToolBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for the toolbar, bottom menu, tabs, share panel and update dialog;
 * every view given this listener must carry an Integer tag, because onClick unboxes view.getTag()
 * and a missing tag would throw.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private MyToolBar toolBar;
    private RecyclerView liv;
    /**
     * Category sent as the "type" parameter: 0 for the first tab (also the default before any tab
     * is tapped), 1 for the second and 2 for the third, set in onClick cases 401-403.
     */
    private int type;
    private ArrayList<TieziEntity> arrayList;
    private TieZiAdapter adapter;
    /**
     * One-based page index; it is raised before a load-more request and lowered again if that
     * request fails, so it always names the last page asked for.
     */
    private int page;
    private RequestQueue mQueue;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout bottomMenu;
    /**
     * Lets one arrival at the list bottom fire one request; it becomes true only after a scroll
     * event away from the bottom and starts false, so nothing loads until such an event is seen.
     */
    private boolean loadMore;
    /**
     * Taken from the latest response: false when fewer than 10 items came back or the server
     * returned an error code, which stops further load-more requests.
     */
    private boolean haveMore;
    /**
     * Single-thread pool for the WeChat share jobs, so image download and sending run off the main
     * thread one after another; shut down in onDestroy.
     */
    private ExecutorService executorService;

    /**
     * These four are written by share() on the main thread and read by the share jobs on the
     * worker thread or by the copy action.
     */
    private String share_title;
    private String share_info;
    private String share_url;
    private String share_icon;
    /**
     * The update dialog's confirm button opens this link.
     */
    private String updateUrl;//版本更新时需要更新的链接，存储时需要在这里存一份（方便调用）
    /**
     * Starts at -1 so the first scroll event, whose first visible position is at least 0, always
     * takes the upward branch and records real positions.
     */
    private int _firstItemPosition = -1;
    private int _lastItemPosition;
    /**
     * Top and bottom attached rows captured on each scroll event and passed to GCView.
     */
    private View fistView;
    private View lastView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The queue has to exist before initView, because the adapter is constructed with mQueue.
        mQueue = Volley.newRequestQueue(this);
        initView();
        // First load asks for page 1 of type 0 and clears the empty list.
        page = 1;
        request(true);
    }

    /**
     * Fetches the chat-service token for the logged-in user and connects with it. Without a stored
     * login token it returns before any request. On code 1 the returned rong_token is stored even
     * when null, and connect runs only for a non-null token.
     */
    private void requestRong() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sharedPreferences = this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        final String token = sharedPreferences.getString(Constant.SP_USER_TOKLEN, "");
        if (token.equals("")) {
            return;
        }

        // Each value is encrypted on its own with the same key and IV; the place id is fixed at
        // "1" and the search text is empty.
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page + "", Constant.AES_KEY, Constant.AES_IV);
        String jiami_search = AesUtils.encrypt("", Constant.AES_KEY, Constant.AES_IV);

        params.put("token", jiami_token);
        params.put("place_id", jiami_placeid);
        params.put("page", jiami_page);
        params.put("search", jiami_search);
        GsonRequest<RongTokenResult> request = new GsonRequest<>(
                Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_RONG_CLOUD_TOKEN, RongTokenResult.class, null,
                new Response.Listener<RongTokenResult>() {
                    @Override
                    public void onResponse(RongTokenResult result) {
                        if (result.code == 1) {
                            LogUtils.print(result.toString());
                            LogUtils.print("RongLog:" + (result.rong_token != null));
                            SharedPreferences sp = HomeActivity.this.getSharedPreferences(
                                    Constant.SP_USER, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(Constant.SP_USER_RONG_TOKLEN, result.rong_token);
                            // commit writes synchronously on the main thread, so the stored chat
                            // token is up to date before connect starts.
                            editor.commit();
                            if (result.rong_token != null) {
                                connect(result.rong_token, result.user_id, result.name, result.head);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * 链接融云服务器
     */
    private void connect(String token, String id, final String name, final String head) {

        // Connects only when the current process name equals the package name, i.e. in the app's
        // main process; other processes of the app skip the connection.
        if (getApplicationInfo().packageName.equals(ExampleApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtils.print("onSuccess");
                    // A null head becomes an empty string, so Uri.parse gets a non-null argument.
                    UserInfo userInfo = new UserInfo(userid, name, Uri.parse(head == null ? "" : head));
                    Log.d("LoginActivity", "--onSuccess---" + userid + "   " + userInfo.getName() + "  " + userInfo.getPortraitUri());
                    // Registers the logged-in user's name and portrait so the IM screens can show
                    // them for the current user.
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.print("onError:" + errorCode);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // These run on every return to the screen, so the token fetch, unread icon and version
        // check repeat each time, not just once.
        requestRong();
        requestRead();
        check();
        super.onResume();
    }


    @Override
    protected void onPause() {
        // Stops the inline video so it does not keep playing behind another activity.
        adapter.stopVideo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown runs share jobs already queued but accepts no new ones.
        executorService.shutdown();
    }


    /**
     * Loads one page of posts for the current type and page. When clear is true the list is
     * replaced and scrolled to the top; when false the page is appended. The app's versionName is
     * sent along; if the package lookup fails it stays the empty string.
     */
    private void request(final boolean clear) {
        String versionStr = "";
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionStr = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        SharedPreferences sharedPreferences = this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        final String token = sharedPreferences.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page + "", Constant.AES_KEY, Constant.AES_IV);
        String jiami_search = AesUtils.encrypt("", Constant.AES_KEY, Constant.AES_IV);
        String jiami_baneben = AesUtils.encrypt(versionStr, Constant.AES_KEY, Constant.AES_IV);
        LogUtils.print("now_banben:" + versionStr);
        // type is 0, 1 or 2 depending on the selected tab.
        String jiami_type = AesUtils.encrypt(type + "", Constant.AES_KEY, Constant.AES_IV);


        params.put("token", jiami_token);
        params.put("place_id", jiami_placeid);
        params.put("page", jiami_page);
        params.put("search", jiami_search);
        params.put("now_banben", jiami_baneben);
        params.put("type", jiami_type);
        GsonRequest<TieziListResult> request = new GsonRequest<TieziListResult>(
                Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLELIST, TieziListResult.class, null,
                new Response.Listener<TieziListResult>() {
                    @Override
                    public void onResponse(TieziListResult result) {
                        // The refresh spinner is stopped on every outcome, including the error
                        // listener below.
                        refreshLayout.setRefreshing(false);
                        if (result.code == 1) {
                            if (clear) {
                                arrayList.clear();
                                liv.scrollToPosition(0);
                            }

                            // Fewer than 10 items means the last page: e.g. 10 items keeps
                            // haveMore true so the next bottom reach asks for page 2, while 7
                            // items sets it false and no more pages load until a reset.
                            if (result.article_list.size() < 10) {
                                haveMore = false;
                            } else {
                                haveMore = true;
                            }
                            arrayList.addAll(result.article_list);
                            // The adapter holds this same list, so mutating it and notifying is
                            // enough; the list must never be replaced by a new object.
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.setRefreshing(false);
                            // On a non-1 code the server's res text is shown and paging stops.
                            Toast.makeText(HomeActivity.this, result.res, Toast.LENGTH_SHORT).show();
                            haveMore = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                refreshLayout.setRefreshing(false);
                // A failed load-more rolls page back so the next bottom reach retries the same
                // page: page 3 fails, page becomes 2, and the next reach raises it to 3 again. A
                // failed reset leaves page at 1.
                if (!clear) {
                    page--;
                }
                Toast.makeText(HomeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Sends the app version and the platform name "android". A code of 1 shows the update dialog
     * over the mask; is_must 1 removes the decline button, leaving only the update choice. Any
     * other code only logs whether a token is stored, under the literal keys used here.
     */
    private void check() {

        String versionStr = "";
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            versionStr = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String jiami_banben = AesUtils.encrypt(versionStr, Constant.AES_KEY, Constant.AES_IV);
        String jiami_type = AesUtils.encrypt("android", Constant.AES_KEY, Constant.AES_IV);
        params.put("now_versions", jiami_banben);
        params.put("type", jiami_type);
        GsonRequest<CheckResult> request = new GsonRequest<CheckResult>(
                Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_VERSION_UPDATE, CheckResult.class, null,
                new Response.Listener<CheckResult>() {
                    @Override
                    public void onResponse(CheckResult result) {
                        if (result.code == 1) {
                            updateUrl = result.update_url;
                            findViewById(R.id.rl_home_new).setVisibility(View.VISIBLE);
                            findViewById(R.id.view_home_mask).setVisibility(View.VISIBLE);
                            // Tags 1001 and 1002 route the dialog buttons to their cases in
                            // onClick.
                            findViewById(R.id.tv_home_new_shi).setTag(1001);
                            findViewById(R.id.tv_home_new_shi).setOnClickListener(HomeActivity.this);
                            if (result.is_must == 1) {
                                findViewById(R.id.tv_home_new_fou).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.tv_home_new_fou).setTag(1002);
                                findViewById(R.id.tv_home_new_fou).setOnClickListener(HomeActivity.this);
                            }

                        } else {
                            SharedPreferences sharedPreferences = HomeActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                            String token = sharedPreferences.getString("token", "");
                            LogUtils.print("token:" + (token.equals("") ? "none" : "set"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                Toast.makeText(HomeActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Stores the share data and shows the share panel above the mask; the panel's buttons, cases
     * 606-609 in onClick, hide both again.
     */
    public void share(String title, String info, String url, String icon) {
        this.share_title = title;
        this.share_info = info;
        this.share_url = url;
        this.share_icon = icon;
        findViewById(R.id.view_home_mask).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
        LogUtils.print("shareIcon:" + share_icon);

    }

    private void initView() {
        // The ijkplayer backend is set globally before the adapter creates any player views.
        JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
        JZVideoPlayer.SAVE_PROGRESS = false;//不保存播放进度
        // One thread, so two quick share taps run one after the other instead of in parallel.
        executorService = Executors.newFixedThreadPool(1);
        arrayList = new ArrayList<>();
        toolBar = (MyToolBar) findViewById(R.id.tool_home);
        toolBar.set(R.mipmap.home_search, R.mipmap.home_release, "");
        toolBar.setClickListener(this);
        liv = (RecyclerView) findViewById(R.id.liv_home);
        // The adapter receives the same list object that request later fills.
        adapter = new TieZiAdapter(this, arrayList, mQueue, true, 1, this);
        //初始化类型
        findViewById(R.id.tv_home_tuijian).setOnClickListener(this);
        findViewById(R.id.tv_home_tuwen).setOnClickListener(this);
        findViewById(R.id.tv_home_shipin).setOnClickListener(this);
        //添加点击事件监听
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                //视频条目
                if (adapter.getItemViewType(position) == 3) {
                    adapter.stopVideo();
                    intent = new Intent(HomeActivity.this, VideoDetailActivity.class);
                } else {
                    intent = new Intent(HomeActivity.this, TieziXiangqingActivity.class);
                }
                intent.putExtra("id", arrayList.get(position).article_id);
                intent.putExtra("type", adapter.getItemViewType(position));
                startActivity(intent);
            }
        });
        liv.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        liv.setLayoutManager(manager);
        //下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_home);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                request(true);
            }
        });
        //初始化菜单是对应首页
        bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu_home);
        // This screen is the home tab, so its menu item is drawn in the selected state and gets
        // neither tag nor listener.
        ImageView img_home = (ImageView) bottomMenu.findViewById(R.id.img_menu_home);
        TextView tv_home = (TextView) bottomMenu.findViewById(R.id.tv_menu_home);
        img_home.setImageResource(R.mipmap.home_sel_home);
        tv_home.setTextColor(0xff149eff);
        //添加图片点击事件
        bottomMenu.findViewById(R.id.menu_find).setTag(302);
        bottomMenu.findViewById(R.id.menu_message).setTag(303);
        bottomMenu.findViewById(R.id.menu_me).setTag(304);

        bottomMenu.findViewById(R.id.menu_find).setOnClickListener(this);
        bottomMenu.findViewById(R.id.menu_message).setOnClickListener(this);
        bottomMenu.findViewById(R.id.menu_me).setOnClickListener(this);
        // Tags 401-403 mark the three category tabs; the listeners set earlier only work on clicks
        // once these tags exist, which happens before the screen is shown.
        findViewById(R.id.tv_home_tuijian).setTag(401);
        findViewById(R.id.tv_home_tuijian).setOnClickListener(this);
        findViewById(R.id.tv_home_tuwen).setTag(402);
        findViewById(R.id.tv_home_tuwen).setOnClickListener(this);
        findViewById(R.id.tv_home_shipin).setTag(403);
        findViewById(R.id.tv_home_shipin).setOnClickListener(this);
        // Tags 606-609 mark the share panel's chat, moments, copy and cancel buttons.
        findViewById(R.id.rl_wechat).setTag(606);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_pyq).setTag(607);
        findViewById(R.id.rl_pyq).setOnClickListener(this);
        findViewById(R.id.rl_copy).setTag(608);
        findViewById(R.id.rl_copy).setOnClickListener(this);
        findViewById(R.id.btn_xiangqing_share_quxiao).setTag(609);
        findViewById(R.id.btn_xiangqing_share_quxiao).setOnClickListener(this);

        //拦截遮罩层的点击
        findViewById(R.id.view_home_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //滚动监听,加载更多
        liv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The bottom is reached when visible extent plus offset covers the whole range,
                // e.g. extent 1800 + offset 4200 >= range 6000. The first such event after being
                // away fires one request and clears loadMore; further events at the bottom fire
                // nothing until the list moves up again.
                if (recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset() >= recyclerView
                        .computeVerticalScrollRange()) {
                    if (loadMore && haveMore) {
                        page++;
                        loadMore = false;
                        request(false);
                    }
                } else {
                    loadMore = true;
                }


                // Tracks the visible range to stop videos leaving the screen. If the first visible
                // position grew since the last record (e.g. 2 to 3), the current top row is
                // checked; else if the last visible position shrank, the current bottom row is
                // checked. Positions are recorded only in these two branches.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    int visibleItemCount = linearManager.getChildCount();
                    fistView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                    if (_firstItemPosition < firstItemPosition) { //上滑 _firstItemPosition存储滑动前视图中显示的第一个item的position，而firstItemPosition存储滑动后的
                        _firstItemPosition = firstItemPosition;
                        _lastItemPosition = lastItemPosition;
                        GCView(fistView);
                        fistView = recyclerView.getChildAt(0);
                        lastView = recyclerView.getChildAt(visibleItemCount - 1);
                    } else if (_lastItemPosition > lastItemPosition) {  //下滑 _lastItemPosition存储滑动前视图中显示的最后一个item的position，而lastItemPosition存储滑动后的
                        _firstItemPosition = firstItemPosition;
                        _lastItemPosition = lastItemPosition;
                        GCView(lastView);
                        fistView = recyclerView.getChildAt(0);
                        lastView = recyclerView.getChildAt(visibleItemCount - 1);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Every incoming chat message refreshes the unread icon.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                requestRead();
                return false;
            }
        });
    }

    /**
     * If the row has a MyJZVideo under the img_tiezi id, all players are released, not only that
     * row's; rows without it and null views are ignored.
     */
    public void GCView(View gcView) {

        if (gcView != null && gcView.findViewById(R.id.img_tiezi) != null) {
            View view = gcView.findViewById(R.id.img_tiezi);
            MyJZVideo videoView = null;
            if (view instanceof MyJZVideo) {
                videoView = (MyJZVideo) view;
            }
            if (videoView != null) {
                JZVideoPlayer.releaseAllVideos();
            }
        }
    }


    /**
     * Counts unread messages across system and private conversations; any count above zero shows
     * the new-message icon, zero shows the plain one, and an error leaves the icon as it is.
     */
    private void requestRead() {
        Conversation.ConversationType conversationTypes[] = {Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PRIVATE};
        RongIM.getInstance().getUnreadCount(conversationTypes, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ImageView img_menu_message = (ImageView) findViewById(R.id.img_menu_message);
                if (integer > 0) {
                    img_menu_message.setImageResource(R.mipmap.home_news_new);

                } else {
                    img_menu_message.setImageResource(R.mipmap.home_news);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 301 is the request code for the post screen started from the toolbar; a successful post
        // reloads page 1 so it appears.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            page = 1;
            request(true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // The toolbar buttons carry the MyToolBar constants as tags; every other view here uses
        // the numbers set in initView and check.
        int tag = (int) view.getTag();
        switch (tag) {
            case MyToolBar.TOOLBAR_LEFT:
                //跳转搜索界面
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case MyToolBar.TOOLBAR_RIGHT:

                //跳转发表界面
                //判断用户是否登录
                SharedPreferences sp = getSharedPreferences(
                        Constant.SP_USER, MODE_PRIVATE);
                String token = sp.getString(Constant.SP_USER_TOKLEN, "");
                // An empty stored token means no login, so the login screen opens instead and the
                // rest of the case is skipped.
                if (token.equals("")) {
                    Intent it = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(it);
                    return;
                }
                Intent it2 = new Intent(this, FabiaoActivity.class);
                this.startActivityForResult(it2, 301);
                break;
            case 303:
                //判断用户是否登录
                SharedPreferences sp2 = getSharedPreferences(
                        Constant.SP_USER, MODE_PRIVATE);
                String token2 = sp2.getString(Constant.SP_USER_TOKLEN, "");
                if (token2.equals("")) {
                    Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Map<String, Boolean> map = new HashMap();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                //显示系统会话列表，设置该会话是否聚合显示
                map.put(Conversation.ConversationType.SYSTEM.getName(), false);//设置系统会话非聚合显示
                // Switching tabs opens the target screen without animation and finishes this one,
                // so bottom-menu screens replace each other instead of piling up in the back
                // stack.
                startActivity(new Intent(this, MessageActivity.class));

                overridePendingTransition(0, 0);
                finish();
                break;
            case 302:
                //跳转发现界面
                Intent intent2 = new Intent(this, FindActivity.class);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                finish();
                break;
            case 304:
                //判断用户是否登录
                SharedPreferences sp3 = getSharedPreferences(
                        Constant.SP_USER, MODE_PRIVATE);
                String token3 = sp3.getString(Constant.SP_USER_TOKLEN, "");
                if (token3.equals("")) {
                    Intent it3 = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(it3);
                    return;
                }
                Intent intent4 = new Intent(this, MineActivity.class);
                startActivity(intent4);
                overridePendingTransition(0, 0);
                finish();
                break;
            case 401:
                //推荐
                TextView tv_tuijian = (TextView) findViewById(R.id.tv_home_tuijian);
                TextView tv_tuwen = (TextView) findViewById(R.id.tv_home_tuwen);
                TextView tv_shipin = (TextView) findViewById(R.id.tv_home_shipin);
                // The chosen tab takes the same color as the selected home menu item, and the
                // other two take the plain text color.
                tv_tuijian.setTextColor(0xff149eff);
                tv_tuwen.setTextColor(0xff121213);
                tv_shipin.setTextColor(0xff121213);
                // Changing category resets to page 1 and replaces the list.
                type = 0;
                page = 1;
                request(true);
                break;
            case 402:
                //图文
                TextView tv_tuijian2 = (TextView) findViewById(R.id.tv_home_tuijian);
                TextView tv_tuwen2 = (TextView) findViewById(R.id.tv_home_tuwen);
                TextView tv_shipin2 = (TextView) findViewById(R.id.tv_home_shipin);
                tv_tuwen2.setTextColor(0xff149eff);
                tv_tuijian2.setTextColor(0xff121213);
                tv_shipin2.setTextColor(0xff121213);
                type = 1;
                page = 1;
                request(true);
                break;
            case 403:
                //视频
                TextView tv_tuijian3 = (TextView) findViewById(R.id.tv_home_tuijian);
                TextView tv_tuwen3 = (TextView) findViewById(R.id.tv_home_tuwen);
                TextView tv_shipin3 = (TextView) findViewById(R.id.tv_home_shipin);
                tv_shipin3.setTextColor(0xff149eff);
                tv_tuwen3.setTextColor(0xff121213);
                tv_tuijian3.setTextColor(0xff121213);
                type = 2;
                page = 1;
                request(true);
                break;

            case 606:
                //朋友
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_home_mask).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(HomeActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = share_title;
                        msg.description = share_info;
                        try {
                            byte[] arr = readImage(share_icon);
                            // The thumbnail is scaled to 120x120; if the download or decode fails
                            // the exception is caught and the message is sent without a thumbnail.
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(arr, 0, arr.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        req.fromBundle(bundle);
                        // "webpage" plus the current time gives each request its own transaction
                        // id.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;

                        // Session sends to a single chat; case 607 below is the same except it
                        // targets the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }

                });
                break;
            case 607:
                //朋友圈
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_home_mask).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(HomeActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = share_title;
                        msg.description = share_info;
                        try {
                            byte[] arr = readImage(share_icon);
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(arr, 0, arr.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        req.fromBundle(bundle);
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }

                });
                break;
            case 608:
                //复制
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_home_mask).setVisibility(View.INVISIBLE);
                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies only the share URL, not the title or description.
                copy.setText(share_url);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case 609:
                //取消
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.view_home_mask).setVisibility(View.INVISIBLE);
                break;
            case 1001:
                //更新
                findViewById(R.id.rl_home_new).setVisibility(View.INVISIBLE);
                findViewById(R.id.view_home_mask).setVisibility(View.INVISIBLE);

                // Opens the link from the last version check in whatever app handles it.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                startActivity(intent1);
                break;
            case 1002:
                //不更新
                findViewById(R.id.rl_home_new).setVisibility(View.INVISIBLE);
                // Declining only hides the dialog; the next onResume checks again and shows it
                // again.
                findViewById(R.id.view_home_mask).setVisibility(View.INVISIBLE);


                break;
        }
    }

    /**
     * Downloads the whole body at path with a GET and a 5-second connect timeout; a bad URL or
     * failed connection throws to the caller. The stream is closed by try-with-resources and the
     * connection is always disconnected.
     */
    public static byte[] readImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        try (InputStream inStream = conn.getInputStream()) {
            return readStream(inStream);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 读取输入流的全部字节
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond clock; otherwise it is appended, e.g. "webpage"
        // at 123456 ms gives "webpage123456".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
