/*
 * Shows another user's profile page: a header with avatar, name, signature, sex icon and up to
 * four photo thumbnails, followed by a list of that user's posts fetched from a POST endpoint
 * through a Volley queue. onCreate builds the list and adapter in initView before calling
 * request(true), because the response handler appends to arrayList and notifies that adapter; only
 * a call with first set inflates the header. share() stores a title, text, link and icon in
 * fields, and the WeChat and copy buttons of the share sheet read them later. The WeChat sends run
 * on a one-thread executor because readImage does blocking network I/O. Other buttons open a
 * RongIM private chat with the viewed user, or post a block request and close the page when it
 * succeeds.
 */
package com.brivanor.app.xinyi;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivanor.app.xinyi.adapter.OhterTieziAdapter;
import com.brivanor.app.xinyi.entity.TieziEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.IsReadResult;
import com.brivanor.app.xinyi.http.result.OtherResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.WXParams;
import com.brivanor.app.xinyi.view.MyJZVideo;
import com.brivanor.app.xinyi.view.MyToolBar;

import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OtherActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    /**
     * The launching Intent. Its "id" extra is the viewed user's id, read again for the profile
     * request, the private chat and the block request.
     */
    private Intent intent;
    private ListView liv;
    /**
     * Built in initView over arrayList and the shared queue. It also receives this activity, and
     * the item click handler asks it for view types and calls stopVideo on it.
     */
    private OhterTieziAdapter adapter;
    /**
     * Backing data for the adapter, appended page by page in request. The item click handler
     * indexes into it with the row id, so its order must match what the adapter shows.
     */
    private ArrayList<TieziEntity> arrayList;
    /**
     * Set to 1 in onCreate before the first request and sent, encrypted, as the "page" parameter.
     */
    private int page;
    /**
     * haveMore becomes true only when a response brings 10 or more articles. It becomes false on a
     * shorter page or on a non-success code, and a network error leaves it unchanged.
     */
    private boolean haveMore, loadMore;
    private RequestQueue mQueue;
    private String rongToken;
    /**
     * Taken from every successful profile response and used as the chat title. It stays null until
     * the first response arrives.
     */
    private String userName;
    /**
     * The four share_* fields are written only by share(). The executor tasks read them when they
     * run, not when they are queued, so a later share() call before the task starts changes what
     * is sent.
     */
    private String share_title;
    private String share_info;
    private String share_url;
    private String share_icon;
    /**
     * Starts below any real index so that the first onScroll callback, whose firstVisibleItem is
     * at least 0, takes the first branch and records the visible window.
     */
    private int _firstItemPosition = -1;
    /**
     * Exclusive end of the last recorded window, firstVisibleItem plus visibleItemCount. For
     * example, 0 and 5 give 5.
     */
    private int _lastItemPosition;
    /**
     * First and last child views of the recorded window. They are handed to GCView once scrolling
     * moves them out of view.
     */
    private View fistView, lastView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        // The queue must exist before initView, because the adapter is constructed with it.
        mQueue = Volley.newRequestQueue(this);
        arrayList = new ArrayList<>();
        intent = getIntent();
        // Views and adapter are set up first so the response of the request below always finds liv
        // and adapter ready.
        initView();
        page = 1;
        request(true);
        // A single worker runs the share sends one at a time off the main thread. onDestroy shuts
        // it down.
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Public so the adapter or other callers can open the share sheet for a post. It shows the
     * mask and the sheet, and every sheet button hides both again.
     */
    public void share(String title, String info, String url, String icon) {
        this.share_title = title;
        this.share_info = info;
        this.share_url = url;
        this.share_icon = icon;
        findViewById(R.id.mask_other).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Releases the video player library's active players so a post video stops when this page
        // leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still pending are no longer processed after
        // the activity is gone.
        mQueue.stop();
        // shutdown accepts no new tasks but lets an already queued WeChat send finish.
        executorService.shutdown();
    }

    //请求first：是否首次请求
    private void request(final boolean first) {
        // Every parameter is AES-encrypted with the shared constant key and IV before it is put in
        // the map. When no user is logged in, the token defaults to an empty string and is still
        // encrypted and sent.
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_userid = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
        // The page number is turned into its decimal text before encryption. For example, page 1
        // becomes "1".
        String jiami_page = AesUtils.encrypt(page + "", Constant.AES_KEY, Constant.AES_IV);

        params.put("token", jiami_token);
        params.put("user_id", jiami_userid);
        params.put("page", jiami_page);
        // GsonRequest parses the body into OtherResult. Volley delivers both callbacks on the main
        // thread, so the views can be touched directly.
        GsonRequest<OtherResult> request = new GsonRequest<OtherResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_CHECK_OTHER_USER_INFO, OtherResult.class, null, new Response.Listener<OtherResult>() {
            @Override
            public void onResponse(final OtherResult result) {
                // A code of 1 means success. Any other code shows the server's res text and sets
                // haveMore to false.
                if (result.code == 1) {
                    userName = result.list.name;
                    // On the user's own profile (is_self 1), the private chat button is hidden but
                    // still takes up its space.
                    if (result.list.is_self == 1) {
                        findViewById(R.id.img_other_siliao).setVisibility(View.INVISIBLE);
                    }
                    // The header is built only on the first request so later pages do not stack
                    // extra headers onto the list.
                    if (first) {
                        View headView = LayoutInflater.from(OtherActivity.this).inflate(R.layout.head_other_center, null, false);
                        TextView tv_name = (TextView) headView.findViewById(R.id.tv_other_name);
                        TextView tv_sign = (TextView) headView.findViewById(R.id.tv_other_sign);
                        ImageView img_sex = (ImageView) headView.findViewById(R.id.img_other_sex);
                        ImageView img_thumb = (ImageView) headView.findViewById(R.id.img_other_thumb);
                        // Tapping the avatar opens the image viewer with a one-entry URL list
                        // holding only the head image at position 0. The ids list gets one "0" per
                        // profile photo, so 3 photos give ["0","0","0"] beside a single URL.
                        img_thumb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                ArrayList<String> urls = new ArrayList<String>();
                                ArrayList<String> ids = new ArrayList<String>();
                                urls.add(result.list.head);
                                for (int i=0;i<result.list.img_list.size();i++){
                                    ids.add("0");
                                }
                                intent.putExtra("position",0);
                                intent.putExtra("_url_list",urls);
                                intent.putExtra("hide",true);
                                intent.putExtra("ids",ids);
                                startActivity(intent);
                            }
                        });
                        RelativeLayout rl_photo = (RelativeLayout) headView.findViewById(R.id.rl_other_photo);
                        RelativeLayout rl_more = (RelativeLayout) headView.findViewById(R.id.rl_other_more);
                        // The "more" row passes the whole img_list to OtherPhotoActivity under the
                        // "list" extra.
                        rl_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(OtherActivity.this, OtherPhotoActivity.class);
                                i.putExtra("list", result.list.img_list);
                                startActivity(i);
                            }
                        });
                        // Loads the avatar through Glide, cropped into a circle.
                        Glide.with(OtherActivity.this).load(result.list.head).bitmapTransform(new CropCircleTransformation(OtherActivity.this)).into(img_thumb);
                        tv_name.setText(result.list.name);
                        tv_sign.setText(result.list.signature);
                        // A sex value of 1 selects the boy icon. Every other value, including 0,
                        // selects the girl icon.
                        if (result.list.sex == 1) {
                            img_sex.setImageResource(R.mipmap.boy);
                        } else {
                            img_sex.setImageResource(R.mipmap.girl);
                        }
                        // With no photos, the whole photo row is removed from the layout.
                        if (result.list.img_list.size() == 0) {
                            rl_photo.setVisibility(View.GONE);
                        } else {
                            ImageView img1 = (ImageView) headView.findViewById(R.id.img_ohter_center_1);
                            ImageView img2 = (ImageView) headView.findViewById(R.id.img_ohter_center_2);
                            ImageView img3 = (ImageView) headView.findViewById(R.id.img_ohter_center_3);
                            ImageView img4 = (ImageView) headView.findViewById(R.id.img_ohter_center_4);
                            LogUtils.print("size:" + result.list.img_list.size());
                            // Sizes 1 to 3 fill that many slots and make the rest invisible. The
                            // default branch covers four or more photos and fills only the first
                            // four. Each clickable slot opens the viewer with the full URL list
                            // and its own slot index as position. For example, with photos [a,b],
                            // tapping img2 sends position 1 and URLs [a,b].
                            switch (result.list.img_list.size()) {
                                case 1:
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(0)).into(img1);
                                    img1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",0);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    // Unused slots are made INVISIBLE rather than GONE so the
                                    // filled thumbnails keep their places in the row.
                                    img2.setVisibility(View.INVISIBLE);
                                    img3.setVisibility(View.INVISIBLE);
                                    img4.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(0)).into(img1);
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(1)).into(img2);
                                    img1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",0);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",1);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img3.setVisibility(View.INVISIBLE);
                                    img4.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(0)).into(img1);
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(1)).into(img2);
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(2)).into(img3);
                                    img1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",0);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",1);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",2);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img4.setVisibility(View.INVISIBLE);
                                    break;
                                default:
                                    // With more than four photos, only the first four show as
                                    // thumbnails. Each viewer opened from here still receives
                                    // every URL, so the user can swipe past the fourth.
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(0)).into(img1);
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(1)).into(img2);
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(2)).into(img3);
                                    Glide.with(OtherActivity.this).load(result.list.img_list.get(3)).into(img4);
                                    img1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",0);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",1);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",2);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    img4.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(OtherActivity.this,DatuActivity.class);
                                            ArrayList<String> urls = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            ArrayList<String> ids = new ArrayList<String>();
                                            for (int i=0;i<result.list.img_list.size();i++){
                                                ids.add("0");
                                            }
                                            intent.putExtra("position",3);
                                            intent.putExtra("_url_list",urls);
                                            intent.putExtra("hide",true);
                                            intent.putExtra("ids",ids);
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                        // Once the header is added, it takes list position 0. That is why the item
                        // click handler uses the row id instead of the position, and the header's
                        // id of -1 is filtered out there.
                        liv.addHeaderView(headView);
                    }
                    // Ten articles is treated as a full page. For example, 7 articles set haveMore
                    // to false, while exactly 10 set it to true.
                    if (result.list.article_list.size() < 10) {
                        haveMore = false;
                    } else {
                        haveMore = true;
                    }
                    // Stamps the profile owner's name and avatar onto every article, because the
                    // list items are drawn from these fields and the article list does not fill
                    // them.
                    for (int i = 0; i < result.list.article_list.size(); i++) {
                        result.list.article_list.get(i).name = result.list.name;
                        result.list.article_list.get(i).head = result.list.head;
                    }
                    // New articles are appended after the existing ones, then the adapter is told
                    // to redraw.
                    arrayList.addAll(result.list.article_list);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(OtherActivity.this, result.res, Toast.LENGTH_SHORT).show();
                    haveMore = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only logs and shows a "check your network" toast. Existing
                // rows stay and haveMore is not touched.
                LogUtils.print("error " + volleyError);
                Toast.makeText(OtherActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_other);
        // Sets the toolbar with a back icon on the left and a page title. The left button is wired
        // to onClick, which finishes the activity.
        toolBar.set(R.mipmap.back, 0, "个人主页");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        liv = (ListView) findViewById(R.id.liv_other);
        // Created before setAdapter and kept in a field, because request and the click handler
        // both go through this same instance.
        adapter = new OhterTieziAdapter(this, arrayList, mQueue, this);
        liv.setAdapter(adapter);
        findViewById(R.id.img_other_siliao).setOnClickListener(this);
        liv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows report id -1, so only post rows get past this check. A post's id is
                // used as its index in arrayList.
                if (id > -1) {
                    Intent intent;
                    // view type 3 is a video post
                    if (adapter.getItemViewType((int) id) == 3) {
                        // The inline video is stopped before the detail page opens, so it does not
                        // keep playing behind it.
                        adapter.stopVideo();
                        intent = new Intent(OtherActivity.this, VideoDetailActivity.class);
                    } else {
                        intent = new Intent(OtherActivity.this, TieziXiangqingActivity.class);
                    }

                    // Both detail pages receive the post's article_id under the "id" extra.
                    intent.putExtra("id", arrayList.get((int) id).article_id);
                    startActivity(intent);
                }
            }
        });
        // The mask and the sheet and dialog buttons all go through onClick below, which switches
        // on the view id.
        findViewById(R.id.mask_other).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_pyq).setOnClickListener(this);
        findViewById(R.id.rl_copy).setOnClickListener(this);
        findViewById(R.id.btn_xiangqing_share_quxiao).setOnClickListener(this);
        findViewById(R.id.btn_lahei).setOnClickListener(this);
        findViewById(R.id.rl_other_lahei).setOnClickListener(this);
        findViewById(R.id.tv_home_new_fou).setOnClickListener(this);
        findViewById(R.id.tv_home_new_shi).setOnClickListener(this);
        // The listener tracks the window of visible rows so it can release video players in rows
        // that scroll away.
        liv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, final int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                // Scrolling down moves the first visible index forward, so the previous first row
                // has left the top and is checked. For example, with window 0..5, a move to first
                // 1 passes the old row 0 view to GCView and records window 1..6.
                if (_firstItemPosition < firstVisibleItem) {
                    _firstItemPosition = firstVisibleItem;
                    _lastItemPosition = firstVisibleItem + visibleItemCount;
                    GCView(fistView);
                    fistView = absListView.getChildAt(0);
                    lastView = absListView.getChildAt(visibleItemCount - 1);
                } else if (_lastItemPosition > firstVisibleItem + visibleItemCount) {
                    _firstItemPosition = firstVisibleItem;
                    _lastItemPosition = firstVisibleItem + visibleItemCount;
                    GCView(lastView);
                    fistView = absListView.getChildAt(0);
                    lastView = absListView.getChildAt(visibleItemCount - 1);
                }
            }
        });
    }

    /**
     * Does nothing for a null view, or for one without an img_tiezi child of type MyJZVideo. When
     * such a player is found, it calls the library-wide releaseAllVideos, the same call onPause
     * makes.
     */
    public void GCView(View gcView) {
        if (gcView != null) {
            if (gcView.findViewById(R.id.img_tiezi) != null) {
                Object videoPlayer = gcView.findViewById(R.id.img_tiezi);
                videoPlayer = videoPlayer instanceof MyJZVideo ? videoPlayer : null;
                if (videoPlayer != null) {
                    JZVideoPlayer.releaseAllVideos();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // All buttons registered in initView share this handler. Cases that open an overlay show
        // mask_other with it, and cases that close one hide it again.
        switch (view.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
            // The cancel button closes the share sheet without sending anything.
            case R.id.btn_xiangqing_share_quxiao:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_other).setVisibility(View.INVISIBLE);
                break;
            // The sheet is hidden on the main thread right away. Building and sending the message
            // happens on the executor, because the thumbnail download blocks.
            case R.id.rl_wechat:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_other).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A WeChat API handle is created and registered with the app id on every
                        // send rather than being kept in a field.
                        IWXAPI api = WXAPIFactory.createWXAPI(OtherActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = share_title;
                        msg.description = share_info;
                        // If the icon download or decode fails, the exception is caught and the
                        // message is still sent, just without a thumbnail. A null decode result
                        // also throws inside createScaledBitmap and ends up here.
                        try {
                            byte[] icon = readImage(share_icon);
                            // The decoded icon is scaled to 120×120 with filtering before it is
                            // set as the thumbnail.
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //发送请求
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle _bundle = new Bundle();
                        _bundle.putInt("from", 1);
                        req.fromBundle(_bundle);
                        // The transaction tag is "webpage" followed by the current time in
                        // milliseconds, so each send gets its own tag.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // WXSceneSession sends the link to a chat. The case below builds the same
                        // message but targets WXSceneTimeline instead.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        //调用api接口，发送数据到微信
                        api.sendReq(req);
                    }
                });
                break;
            // Identical to the chat share except for the scene, which posts the link to the
            // timeline.
            case R.id.rl_pyq:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_other).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(OtherActivity.this, WXParams.APPID, true);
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
                        //发送请求
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle _bundle = new Bundle();
                        _bundle.putInt("from", 1);
                        req.fromBundle(_bundle);
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        //调用api接口，发送数据到微信
                        api.sendReq(req);
                    }
                });
                break;
            case R.id.rl_copy:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_other).setVisibility(View.INVISIBLE);
                // Copies only the share link as plain text, then confirms with a toast.
                ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                c.setText(share_url);
                Toast.makeText(OtherActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            // Private chat needs a logged-in user. Without a stored token the login page opens and
            // the case ends early.
            case R.id.img_other_siliao:
                SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
                String token = sp.getString(Constant.SP_USER_TOKLEN, "");
                if (token.equals("")) {
                    Intent intent = new Intent(OtherActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // This local variable hides the rongToken field. When the stored chat token is
                // empty, the tap does nothing.
                String rongToken = sp.getString(Constant.SP_USER_RONG_TOKLEN, "");
                if (rongToken == null || rongToken.equals("")) {
                } else {
                    // Opens a private chat with the viewed user's id from the launching Intent,
                    // using userName from the last profile response as the title.
                    RongIM.getInstance().startPrivateChat(OtherActivity.this, intent.getStringExtra("id"), userName);
                }
                break;
            // The block button only shows a confirmation dialog over the mask. The request is sent
            // from the confirm case below.
            case R.id.btn_lahei:
                findViewById(R.id.mask_other).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_other_lahei).setVisibility(View.VISIBLE);
                break;
            // Declining hides the dialog and the mask without sending anything.
            case R.id.tv_home_new_fou:
                findViewById(R.id.mask_other).setVisibility(View.INVISIBLE);
                findViewById(R.id.rl_other_lahei).setVisibility(View.INVISIBLE);
                break;
            // Confirming hides the dialog first, then checks login the same way the chat button
            // does before posting the block request.
            case R.id.tv_home_new_shi:
                findViewById(R.id.mask_other).setVisibility(View.INVISIBLE);
                findViewById(R.id.rl_other_lahei).setVisibility(View.INVISIBLE);
                String token1 = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                if (token1.equals("")) {
                    Intent intent = new Intent(OtherActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                // The block request sends the encrypted token and the viewed user's id as
                // block_user_id.
                String jiami_token1 = AesUtils.encrypt(token1, Constant.AES_KEY, Constant.AES_IV);
                String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
                params.put("token", jiami_token1);
                params.put("block_user_id", jiami_id);
                GsonRequest<IsReadResult> request = new GsonRequest<IsReadResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_BLOCK, IsReadResult.class, null, new Response.Listener<IsReadResult>() {
                    @Override
                    public void onResponse(IsReadResult result) {
                        // The server's res message is shown in every response. Only code 1 closes
                        // the page.
                        Toast.makeText(OtherActivity.this, result.res, Toast.LENGTH_SHORT).show();
                        if (result.code == 1) {
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed block request is only logged, and the user stays on the page.
                        LogUtils.print("error " + volleyError);
                    }
                });
                request.setParams(params);
                mQueue.add(request);
                break;
        }
    }

    /**
     * Created in onCreate and shut down in onDestroy. Only the two WeChat share cases submit work
     * to it.
     */
    private ExecutorService executorService;

    /**
     * Blocking GET of the whole resource at path, with a five-second connect timeout. Any failure
     * is thrown to the caller, and the share tasks catch it. The connection is disconnected in the
     * finally block whether or not reading succeeds.
     */
    public static byte[] readImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        try (InputStream inStream = conn.getInputStream()) {//通过输入流获得图片数据
            byte[] btImg = readStream(inStream);//得到图片的二进制数据
            return btImg;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * @param inStream
     * @return 字节数组
     * @throws Exception
     */

    public static byte[] readStream(InputStream inStream) throws Exception {

        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
        // The caller's stream is closed here too, before readImage's try block closes it again.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        int len = -1;

        while ((len = inStream.read(buffer)) != -1) {

            outSteam.write(buffer, 0, len);

        }

        outSteam.close();

        inStream.close();

        return outSteam.toByteArray();

    }

    /**
     * Adds the current time in milliseconds to the type. For example, "webpage" at time 12345
     * gives "webpage12345", and a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
