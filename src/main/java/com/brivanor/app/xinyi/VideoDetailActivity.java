/*
 * Shows one article, chosen by the launch intent's "id" extra, as a list header above its
 * comments, and handles new comments, replies, zan toggles, reports and shares. request() posts
 * AES-encrypted parameters through the Volley queue. Its first successful response picks one of
 * four header layouts (video, one image, several images, text only) and stores the share fields;
 * each successful response then replaces or extends the comment rows. The fields page, mode,
 * loadMore and haveMore are shared by request(), the scroll listener and the sort toggle to drive
 * paging, while commentId and appoint decide whether the send button posts a comment or a reply.
 * Clicks route through onClick by Integer view tags, and shares run on one background thread
 * because they download an icon first.
 */
package com.brivanor.app.xinyi;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivanor.app.xinyi.adapter.TieziXiangqingAdapter;
import com.brivanor.app.xinyi.entity.CommentEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.http.result.TieziXiangxiResult;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Implements View.OnClickListener so the tagged toolbar, report, send and share views all dispatch
 * through the single onClick switch. Implements View.OnLayoutChangeListener so that large changes
 * in the root layout's bottom edge can show the mask or reset the reply target.
 */
public class VideoDetailActivity extends AppCompatActivity implements View.OnClickListener,View.OnLayoutChangeListener {
    /**
     * Launch intent kept for its "id" extra, which is read again each time the article is loaded,
     * reported or commented on.
     */
    private Intent intent;
    /**
     * Adapter over arrayList. It is built with this activity as both context and listener, and it
     * sits behind the single header row that request() adds.
     */
    private TieziXiangqingAdapter adapter;
    /**
     * Comment rows backing the adapter. A clearing request empties the list only once a successful
     * response arrives, so the old rows stay visible while the new page loads.
     */
    private ArrayList<CommentEntity> arrayList;
    /**
     * Comment list. Position 0 is taken by the article header once the first load succeeds.
     */
    private ListView liv;
    /**
     * Paging gates read by the scroll listener. loadMore is armed by one end-of-list scroll event
     * and consumed by the next one. haveMore becomes true when a page holds more than four
     * comments, after a sort switch, or after a failed page load, and it is cleared while a page
     * request is pending.
     */
    private boolean loadMore, haveMore;
    /**
     * One-based page number, sent encrypted as "page". The scroll listener raises it before a
     * request, the error handler rolls it back, and a clearing request resets it to 1.
     */
    private int page;
    /**
     * Single Volley queue, created in onCreate, for every call in this activity. Volley delivers
     * responses on the main thread, so the listeners below can touch views directly.
     */
    private RequestQueue mQueue;
    /**
     * Target of the send button. "0" posts a new comment on the article; any other value is sent
     * as comment_id to the reply endpoint. Item clicks and reply() set it, and onLayoutChange
     * resets it to "0".
     */
    private String commentId = "0";
    /**
     * Input box. Its text is sent as the encrypted "content" parameter, and the watcher ties the
     * send button's state to it.
     */
    private EditText editText;
    /**
     * Send button, tagged 601. It is enabled only while the input box holds text.
     */
    private TextView btn;
    /**
     * Sort value sent as check_type. It starts at 2, and the header's rl_tiezi_type view flips it
     * between 1 and 2.
     */
    private int mode;
    /**
     * Header built by the video branch. That branch's scroll listener reads it to measure the
     * scroll offset. The other branches use locals of the same name, so this field is set only for
     * video articles.
     */
    private View headView;
    /**
     * Toolbar container. Its left button closes the activity through the TOOLBAR_LEFT tag.
     */
    private RelativeLayout tool;
    /**
     * Toolbar background. Its alpha starts at 0 and follows the header's scroll offset.
     */
    private View tool_back;
    /**
     * Overlay shown behind the share panel and while the root layout is shrunk. A tap on it closes
     * whichever of the two is open.
     */
    private View maskView;
    /**
     * Display height in pixels, read in onResume.
     */
    private int screenHeight;
    /**
     * One third of screenHeight. onLayoutChange treats only bottom-edge moves larger than this
     * value as significant.
     */
    private int keyHeight;
    /**
     * User id sent as appoint_user_id with replies. Only reply() sets it, and onLayoutChange
     * resets it to "0" together with commentId.
     */
    private String appoint = "0";
    /**
     * Share data copied from the first successful response; share_title takes the article content.
     * These fields stay null until that response arrives.
     */
    private String share_icon, share_info, share_url,share_title;
    /**
     * Background executor for share tasks, which do blocking network reads before calling the
     * share SDK.
     */
    private ExecutorService executorService;
    /**
     * Wires the views and listeners, then starts the first load with request(true, true) so the
     * header is built and page 1 of comments is fetched. mQueue must exist before that call. The
     * executor is created after it, which is enough because only share clicks use the executor,
     * and the share views get their listeners from a response.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // The first request sends sort value 2 as check_type.
        mode = 2;
        tool = (RelativeLayout) findViewById(R.id.tool_tiezi_xiangqing);
        tool.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        // onClick switches on this tag, so every view given this activity as its click listener
        // needs an Integer tag.
        tool.findViewById(R.id.tool_ibtn_left).setTag(MyToolBar.TOOLBAR_LEFT);
        tool_back = tool.findViewById(R.id.view_video_back);
        // Fully transparent until the video header's scroll listener raises the alpha.
        tool_back.setAlpha(0);
        intent = getIntent();
        liv = (ListView) findViewById(R.id.liv_tiezixiangqing);
        // Tag 501 routes this view to the login check and then JubaoActivity in onClick.
        findViewById(R.id.tv_xiangqing_jubao).setTag(501);
        findViewById(R.id.tv_xiangqing_jubao).setOnClickListener(this);
        arrayList = new ArrayList<>();
        // The adapter shares arrayList with request(), so clearing or extending the list followed
        // by notifyDataSetChanged redraws the rows.
        adapter = new TieziXiangqingAdapter(this, arrayList, this,2);
        btn = (TextView) findViewById(R.id.btn_tiezixiangqing);
        liv.setAdapter(adapter);
        // Turns a tap on a comment row into a reply target and toggles the soft input.
        liv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView's header wrapper reports id -1 for header rows, so a tap on the article
                // header is ignored. Comment positions are shifted by one because the header
                // occupies position 0. Example: the first comment is at i = 1 and reads
                // arrayList.get(0).
                if (l > -1) {
                    // appoint is left unchanged here, so a reply started from a row tap sends
                    // whatever appoint last held, which is "0" after a reset.
                    commentId = arrayList.get(i - 1).comment_id;
                    // The hint is a fixed prefix followed by the commenter's name, so the box
                    // shows whose comment will be answered.
                    editText.setHint("评论" + arrayList.get(i - 1).name);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The no-argument isActive() reports whether any view is currently active for
                    // input. The toggle is issued only in that case.
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        // Created before request() is first called, since every network call adds to this queue.
        mQueue = Volley.newRequestQueue(this);
        editText = (EditText) findViewById(R.id.edt_tiezixiangxi);
        // Mirrors the input text onto the send button once the text changes.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box disables the button and shows the muted background and grey text,
                // so a click cannot fire the 601 case. Any character enables it with the other
                // background and white text.
                if (editText.getText().toString().length() == 0) {
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.drawable.btn_fabiao);
                    btn.setTextColor(0xff7c7e86);
                } else {
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.louzhu_back);
                    btn.setTextColor(0xffffffff);
                }
            }
        });
        // Tag 601 sends the box's text as either a new comment or a reply, depending on commentId.
        findViewById(R.id.btn_tiezixiangqing).setTag(601);
        findViewById(R.id.btn_tiezixiangqing).setOnClickListener(this);
        maskView = findViewById(R.id.tiezixiangqing_mask);
        // One tap target with two roles, decided by whether the share panel is showing.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the share panel GONE, a tap toggles the soft input if any view is active.
                // With the panel showing, the tap closes both the panel and the mask.
                if (findViewById(R.id.ll_share).getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    findViewById(R.id.ll_share).setVisibility(View.GONE);
                    maskView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Redundant with clear=true in the call below, which also resets page to 1.
        page = 1;
        // First load: it builds the header and fills page 1 of comments.
        request(true, true);
        // A single worker thread runs share tasks one at a time in the order they were clicked.
        // They stay off the main thread because readImage opens an HTTP connection.
        executorService = Executors.newFixedThreadPool(
                1);
    }

    /**
     * Sends a zan request for one comment id. Without a stored token it opens LoginActivity and
     * sends nothing. A successful reply changes nothing on screen here; only a failure code or a
     * network error is reported with a toast.
     */
    public void zanComment(String id) {
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        // An empty stored token is taken as not logged in.
        if (token.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // The token and the comment id are encrypted with the same AES key and IV used for
            // every parameter in this activity.
            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
            String jiami_commentId = AesUtils.encrypt(id, Constant.AES_KEY, Constant.AES_IV);
            params.put("token", jiami_token);
            params.put("comment_id", jiami_commentId);
            GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_COMMENT_ZAN, HttpResult.class,
                    null, new Response.Listener<HttpResult>() {
                @Override
                public void onResponse(HttpResult result) {
                    // Only non-success codes are shown to the user.
                    if (result.code != 1) {
                        Toast.makeText(VideoDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.print("error " + error);
                    // Network failures show the shared connectivity message and are logged with
                    // the Volley error.
                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                }
            });
            request.setParams(params);
            mQueue.add(request);
        }
    }

    /**
     * Makes the next send a reply to comment id and addresses it to userId. It then toggles the
     * soft input without checking isActive, unlike the row-tap path. The values persist until
     * onLayoutChange resets both to "0".
     */
    public void reply(String id, String userId) {
        appoint = userId;
        commentId = id;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Registers the root layout listener and measures the display on every resume. keyHeight is a
     * third of the height; for example, 1920 px gives 640 px.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.rl_tiezixiangqing_parent).addOnLayoutChangeListener(this);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    /**
     * Releases every player of the video library before teardown. shutdown() refuses new share
     * tasks but lets queued or running ones finish.
     */
    @Override
    protected void onDestroy() {
        JZVideoPlayerStandard.releaseAllVideos();
        super.onDestroy();
        executorService.shutdown();
    }

    /**
     * Loads the article detail and one page of comments. first=true also builds the header and
     * stores the share data; clear=true restarts at page 1 and, on success, replaces the rows
     * instead of appending. Callers: onCreate (true, true), the sort toggle and a successful send
     * (false, true), and scroll paging (false, false).
     */
    private void request(final boolean first, final boolean clear) {
        // Forces page 1 for clearing requests, whatever value a caller left in page.
        if (clear) {
            page = 1;
        }
        HashMap<String, String> params = new HashMap<>();
        // An empty token is still encrypted and sent. Unlike the zan, report and send actions,
        // loading does not redirect to LoginActivity.
        String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_id = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
        // page and mode are read now, when the request is built, so later changes to the fields do
        // not alter a request already queued.
        String jiami_page = AesUtils.encrypt(page + "", Constant.AES_KEY, Constant.AES_IV);
        String jiami_type = AesUtils.encrypt(mode + "", Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("article_id", jiami_id);
        params.put("page", jiami_page);
        params.put("check_type", jiami_type);
        // All four parameters go in the POST body through setParams below. The reply is parsed
        // into TieziXiangxiResult.
        GsonRequest<TieziXiangxiResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_DETAIL,
                TieziXiangxiResult.class,
                null, new Response.Listener<TieziXiangxiResult>() {
            @Override
            public void onResponse(final TieziXiangxiResult result) {
                // A code of 1 means success. Any other code shows res and stops paging.
                if (result.code == 1) {
                    // Header and share data are set up only on the first load. Later pages and
                    // sort switches reuse the header already added to the list.
                    if (first) {
                        share_icon = result.list.share_icon;
                        share_info = result.list.share_info;
                        share_url = result.list.share_url;
                        // The share title is the article content itself.
                        share_title = result.list.content;
                        // The header layout is chosen in order: type 2 uses the video layout.
                        // Otherwise, exactly one image uses tiezi_type2, two or more use
                        // tiezi_type1, and an empty img_list uses tiezi_type3.
                        if(result.list.type==2){
                            // Assigns the field rather than a local, because this branch's scroll
                            // listener reads headView.getTop().
                            headView=LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.tiezi_type5,null);
                            // The bottom bar, holding the counts, the zan control and the sort
                            // toggle, is shown on this detail header.
                            headView.findViewById(R.id.rl_tiezi_bottom).setVisibility(View.VISIBLE);
                            ImageView img_thumb = (ImageView)headView.findViewById(R.id.img_head);
                            TextView  tv_name = (TextView) headView.findViewById(R.id.tv_name);
                            TextView  tv_time = (TextView) headView.findViewById(R.id.tv_shijian);
                            TextView tv_liulan = (TextView)headView.findViewById(R.id.tv_liulan);
                            TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
                            // Video player view, cast to MyJZVideo. Its URL, size and thumbnail
                            // are set further down.
                            MyJZVideo videoPlayer = (MyJZVideo) headView.findViewById(R.id.img_tiezi);
                            TextView tv_comments=(TextView)headView.findViewById(R.id.tv_comments_num);
                            ImageView commentsIcon=(ImageView) headView.findViewById(R.id.img_comments);
                            final TextView tv_zan=(TextView)headView.findViewById(R.id.tv_zan_num);
                            final ImageView img_zan=(ImageView)headView.findViewById(R.id.img_zan);
                            RelativeLayout rl_tiezi_type = (RelativeLayout) headView.findViewById(R.id.rl_tiezi_type);
                            final ImageView commentTypeIcon=(ImageView)headView.findViewById(R.id.img_comment_type);
                            final TextView commentTypeText=(TextView)headView.findViewById(R.id.tv_comment_type);
                            ImageView img_level = (ImageView) headView.findViewById(R.id.img_level);
                            // The level badge opens LevelShuomingActivity.
                            img_level.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,LevelShuomingActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // sex 1 picks the label_man images and any other sex picks the
                            // label_girl images. Level 0 hides the badge, levels 1 to 5 select the
                            // matching image, and any other level leaves the layout's own image.
                            // Example: sex 2, level 3 shows label_girl_3.
                            if (result.list.sex == 1) {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_man_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_man_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_man_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_man_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_man_5);
                                        break;
                                }
                            } else {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_girl_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_girl_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_girl_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_girl_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_girl_5);
                                        break;
                                }
                            }
                            // Flips the sort between 1 and 2, resets paging, and issues a clearing
                            // request. The icon and label change at once; the rows change only
                            // when the response arrives. Example: mode 1 becomes 2, check_type 2
                            // is sent, and the zuire icon is shown.
                            rl_tiezi_type.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mode == 1) {
                                        page = 1;
                                        mode = 2;
                                        // Re-arms paging, since the new sort may have more pages
                                        // even if the old one was exhausted.
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuire);
                                        commentTypeText.setText("最热");
                                    } else {
                                        page = 1;
                                        mode = 1;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuixin);
                                        commentTypeText.setText("最新");
                                    }
                                }
                            });
                            tv_content.setText(result.list.content);
                            // Loads the author's avatar through Glide and crops it to a circle.
                            Glide.with(VideoDetailActivity.this).load(result.list.head).bitmapTransform(new CropCircleTransformation(VideoDetailActivity.this)).into(img_thumb);
                            // The avatar opens OtherActivity for the author's user_id.
                            img_thumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,OtherActivity.class);
                                    intent.putExtra("id",result.list.user_id);
                                    startActivity(intent);
                                }
                            });
                            // Uses the captured response object as the article's live state.
                            // is_zan picks the endpoint, and a successful reply flips is_zan and
                            // moves zan_count by one, so the next tap calls the opposite endpoint.
                            // Example: is_zan 0, count 7; tap, ZAN succeeds, giving is_zan 1 and
                            // count 8; the next tap calls ZAN_CANCEL and returns to 0 and 7.
                            headView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> params = new HashMap<>();
                                    String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                                    // Same login gate as the other write actions: an empty token
                                    // opens LoginActivity and nothing is posted.
                                    if (token.equals("")) {
                                        Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        final String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                                        String jiami_article_id = AesUtils.encrypt(result.list.article_id, Constant.AES_KEY, Constant.AES_IV);
                                        params.put("token", jiami_token);
                                        params.put("article_id", jiami_article_id);
                                        GsonRequest<HttpResult> request;
                                        // An is_zan of 0 posts to METHOD_ARTICLE_ZAN; any other
                                        // value posts to METHOD_ARTICLE_ZAN_CANCEL.
                                        if (result.list.is_zan == 0) {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    // res is shown for every reply. Only code 1 updates
                                                    // the icon, the stored state and the count.
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        img_zan.setImageResource(R.mipmap.home_sel_like);
                                                        result.list.is_zan = 1;
                                                        result.list.zan_count++;
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        } else {
                                            // The cancel path mirrors the one above: on code 1 it
                                            // lowers the count by one and restores the plain icon.
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        result.list.is_zan = 0;
                                                        result.list.zan_count--;
                                                        img_zan.setImageResource(R.mipmap.home_like);
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    } else {
                                                        Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        }
                                        mQueue.add(request);
                                    }
                                }
                            });
                            // The initial icon comes from is_zan as delivered; 1 shows the
                            // selected image.
                            if (result.list.is_zan == 1) {
                                img_zan.setImageResource(R.mipmap.home_sel_like);
                            } else {
                                img_zan.setImageResource(R.mipmap.home_like);
                            }
                            tv_name.setText(result.list.name);
                            tv_time.setText(result.list.create_time);
                            tv_liulan.setText(result.list.browse);
                            // Hands the video URL to the player. Playback is left to the player's
                            // own controls.
                            videoPlayer.setUp(result.list.video_url
                                    , 0, "");
                            // Sizes the player to the full display width and keeps the video's
                            // aspect ratio using integer division. Example: width 1080 and a
                            // 1280×720 video give a height of 720 × 1080 / 1280 = 607, truncated
                            // from 607.5.
                            WindowManager manager = getWindowManager();
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            manager.getDefaultDisplay().getMetrics(outMetrics);
                            int width = outMetrics.widthPixels ;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                            layoutParams.width = width;
                            layoutParams.height= result.list.video_height * width / result.list.video_width;
                            videoPlayer.setLayoutParams(layoutParams);
                            // The thumbnail is centre-cropped and cached on disk for both source
                            // and result, then shown until playback starts.
                            Glide.with(VideoDetailActivity.this)
                                    .load(result.list.video_thumb)
                                    .skipMemoryCache(false)
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(videoPlayer.thumbImageView);
                            // Counts are converted to text with + "" so setText receives a string.
                            tv_comments.setText(result.list.comment_count+"");
                            tv_zan.setText(result.list.zan_count+"");
                            // addHeaderView puts the header at list position 0, which is why item
                            // clicks subtract one.
                            liv.addHeaderView(headView);
                            // The only scroll listener in the activity. The toolbar fade and
                            // page-by-page loading therefore run only under a video header.
                            liv.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView absListView, int i) {

                                }

                                @Override
                                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                                    // getTop() is 0 at rest and turns negative as the header
                                    // scrolls up. Alpha is -top/150, so top -75 gives 0.5 and top
                                    // -150 gives 1. The menu view stays GONE until the header has
                                    // moved at least 150 px.
                                    int scrool = headView.getTop();
                                    tool_back.setAlpha((float) (0-scrool)/(float)150);
                                    if(Math.abs(scrool) < 150){
                                        findViewById(R.id.menu_tiezi_xiangxi).setVisibility(View.GONE);
                                    }else{
                                        findViewById(R.id.menu_tiezi_xiangxi).setVisibility(View.VISIBLE);
                                    }
                                    // At the end of the list, the first event only arms loadMore,
                                    // and a later event with haveMore true requests the next page.
                                    // Both flags are cleared before requesting, so repeated scroll
                                    // events do not queue another page while this one is pending;
                                    // the response or error handler sets haveMore again.
                                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                                        if (loadMore) {
                                            if (haveMore) {
                                                // Raised here and rolled back by request()'s error
                                                // handler if the load fails.
                                                page += 1;
                                                loadMore = false;
                                                haveMore = false;
                                                request(false, false);
                                            }
                                        } else {
                                            loadMore = true;
                                        }
                                    }
                                }
                            });

                        }else if (result.list.img_list.size()==1){
                            // One-image branch. It builds the same header parts as the video
                            // branch with a single image in place of the player. headView here is
                            // a local, so the field stays null.
                            View headView = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.tiezi_type2, null);
                            headView.findViewById(R.id.rl_tiezi_bottom).setVisibility(View.VISIBLE);
                            ImageView img_thumb = (ImageView)headView.findViewById(R.id.img_head);
                            TextView  tv_name = (TextView) headView.findViewById(R.id.tv_name);
                            TextView  tv_time = (TextView) headView.findViewById(R.id.tv_shijian);
                            TextView tv_liulan = (TextView)headView.findViewById(R.id.tv_liulan);
                            TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
                            ImageView img1=(ImageView) headView.findViewById(R.id.img_tiezi);
                            TextView tv_comments=(TextView)headView.findViewById(R.id.tv_comments_num);
                            ImageView commentsIcon=(ImageView) headView.findViewById(R.id.img_comments);
                            final TextView tv_zan=(TextView)headView.findViewById(R.id.tv_zan_num);
                            final ImageView img_zan=(ImageView)headView.findViewById(R.id.img_zan);
                            RelativeLayout rl_tiezi_type = (RelativeLayout) headView.findViewById(R.id.rl_tiezi_type);
                            final ImageView commentTypeIcon=(ImageView)headView.findViewById(R.id.img_comment_type);
                            final TextView commentTypeText=(TextView)headView.findViewById(R.id.tv_comment_type);
                            // Same level badge and LevelShuomingActivity link as the video branch.
                            ImageView img_level = (ImageView) headView.findViewById(R.id.img_level);
                            img_level.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,LevelShuomingActivity.class);
                                    startActivity(intent);
                                }
                            });
                            if (result.list.sex == 1) {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_man_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_man_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_man_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_man_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_man_5);
                                        break;
                                }
                            } else {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_girl_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_girl_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_girl_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_girl_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_girl_5);
                                        break;
                                }
                            }
                            // Same sort toggle as the video branch. Without a scroll listener,
                            // this header loads further pages only through a new clearing request.
                            rl_tiezi_type.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mode == 1) {
                                        page = 1;
                                        mode = 2;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuire);
                                        commentTypeText.setText("最热");
                                    } else {
                                        page = 1;
                                        mode = 1;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuixin);
                                        commentTypeText.setText("最新");
                                    }
                                }
                            });
                            tv_content.setText(result.list.content);
                            Glide.with(VideoDetailActivity.this).load(result.list.head).bitmapTransform(new CropCircleTransformation(VideoDetailActivity.this)).into(img_thumb);
                            img_thumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,OtherActivity.class);
                                    intent.putExtra("id",result.list.user_id);
                                    startActivity(intent);
                                }
                            });
                            // Same endpoint toggle as the video header. State lives in this
                            // branch's captured result, so is_zan and zan_count stay in step with
                            // this header's icon and count.
                            headView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> params = new HashMap<>();
                                    String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                                    if (token.equals("")) {
                                        Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        final String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                                        String jiami_article_id = AesUtils.encrypt(result.list.article_id, Constant.AES_KEY, Constant.AES_IV);
                                        params.put("token", jiami_token);
                                        params.put("article_id", jiami_article_id);
                                        GsonRequest<HttpResult> request;
                                        if (result.list.is_zan == 0) {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        img_zan.setImageResource(R.mipmap.home_sel_like);
                                                        result.list.is_zan = 1;
                                                        result.list.zan_count++;
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        } else {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        result.list.is_zan = 0;
                                                        result.list.zan_count--;
                                                        img_zan.setImageResource(R.mipmap.home_like);
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    } else {
                                                        Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        }
                                        mQueue.add(request);
                                    }
                                }
                            });
                            // The initial icon reflects is_zan as received.
                            if (result.list.is_zan == 1) {
                                img_zan.setImageResource(R.mipmap.home_sel_like);
                            } else {
                                img_zan.setImageResource(R.mipmap.home_like);
                            }
                            tv_name.setText(result.list.name);
                            tv_time.setText(result.list.create_time);
                            tv_liulan.setText(result.list.browse);
                            // Loads the one image with Glide's default settings.
                            Glide.with(VideoDetailActivity.this).load(result.list.img_list.get(0)).into(img1);
                            // Opens DatuActivity at position 0 with a fresh list of every URL in
                            // img_list and hide set to true.
                            img1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(VideoDetailActivity.this, DatuActivity.class);
                                    ArrayList<String> urls=new ArrayList<>();
                                    for(int i=0;i<result.list.img_list.size();i++){
                                        urls.add(result.list.img_list.get(i));
                                    }
                                    intent.putExtra("position", 0);
                                    intent.putExtra("_url_list", urls);
                                    intent.putExtra("hide",true);
                                    startActivity(intent);
                                }
                            });
                            tv_comments.setText(result.list.comment_count+"");
                            tv_zan.setText(result.list.zan_count+"");
                            // Added without a scroll listener, unlike the video header.
                            liv.addHeaderView(headView);
                        }else if(result.list.img_list.size()>0){
                            // Reached only with two or more images, since a size of 1 was taken by
                            // the branch above.
                            View headView =LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.tiezi_type1, null);
                            headView.findViewById(R.id.rl_tiezi_bottom).setVisibility(View.VISIBLE);
                            ImageView img_thumb = (ImageView)headView.findViewById(R.id.img_head);
                            TextView  tv_name = (TextView) headView.findViewById(R.id.tv_name);
                            TextView  tv_time = (TextView) headView.findViewById(R.id.tv_shijian);
                            TextView tv_liulan = (TextView)headView.findViewById(R.id.tv_liulan);
                            TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
                            // The image slots are looked up inside the ll_img container rather
                            // than the whole header.
                            RelativeLayout ll_parent = (RelativeLayout) headView.findViewById(R.id.ll_img);
                            ImageView img1 = (ImageView) ll_parent.findViewById(R.id.img_1);
                            ImageView img2 = (ImageView) ll_parent.findViewById(R.id.img_2);
                            ImageView img3 = (ImageView) ll_parent.findViewById(R.id.img_3);
                            TextView tv_comments=(TextView)headView.findViewById(R.id.tv_comments_num);
                            ImageView commentsIcon=(ImageView) headView.findViewById(R.id.img_comments);
                            final TextView tv_zan=(TextView)headView.findViewById(R.id.tv_zan_num);
                            final ImageView img_zan=(ImageView)headView.findViewById(R.id.img_zan);
                            RelativeLayout rl_tiezi_type = (RelativeLayout) headView.findViewById(R.id.rl_tiezi_type);
                            final ImageView commentTypeIcon=(ImageView)headView.findViewById(R.id.img_comment_type);
                            final TextView commentTypeText=(TextView)headView.findViewById(R.id.tv_comment_type);
                            ImageView img_level = (ImageView) headView.findViewById(R.id.img_level);
                            img_level.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,LevelShuomingActivity.class);
                                    startActivity(intent);
                                }
                            });
                            if (result.list.sex == 1) {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_man_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_man_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_man_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_man_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_man_5);
                                        break;
                                }
                            } else {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_girl_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_girl_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_girl_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_girl_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_girl_5);
                                        break;
                                }
                            }
                            rl_tiezi_type.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mode == 1) {
                                        page = 1;
                                        mode = 2;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuire);
                                        commentTypeText.setText("最热");
                                    } else {
                                        page = 1;
                                        mode = 1;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuixin);
                                        commentTypeText.setText("最新");
                                    }
                                }
                            });
                            // Same zan toggle as the other headers, bound to this branch's
                            // captured result.
                            headView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> params = new HashMap<>();
                                    String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                                    if (token.equals("")) {
                                        Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        final String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                                        String jiami_article_id = AesUtils.encrypt(result.list.article_id, Constant.AES_KEY, Constant.AES_IV);
                                        params.put("token", jiami_token);
                                        params.put("article_id", jiami_article_id);
                                        GsonRequest<HttpResult> request;
                                        if (result.list.is_zan == 0) {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        img_zan.setImageResource(R.mipmap.home_sel_like);
                                                        result.list.is_zan = 1;
                                                        result.list.zan_count++;
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        } else {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        result.list.is_zan = 0;
                                                        result.list.zan_count--;
                                                        img_zan.setImageResource(R.mipmap.home_like);
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    } else {
                                                        Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        }
                                        mQueue.add(request);
                                    }
                                }
                            });
                            if (result.list.is_zan == 1) {
                                img_zan.setImageResource(R.mipmap.home_sel_like);
                            } else {
                                img_zan.setImageResource(R.mipmap.home_like);
                            }
                            tv_content.setText(result.list.content);
                            Glide.with(VideoDetailActivity.this).load(result.list.head).bitmapTransform(new CropCircleTransformation(VideoDetailActivity.this)).into(img_thumb);
                            img_thumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,OtherActivity.class);
                                    intent.putExtra("id",result.list.user_id);
                                    startActivity(intent);
                                }
                            });
                            tv_name.setText(result.list.name);
                            tv_time.setText(result.list.create_time);
                            tv_liulan.setText(result.list.browse);
                            tv_comments.setText(result.list.comment_count+"");
                            tv_zan.setText(result.list.zan_count+"");
                            // Math.min caps the count at 3, and this branch only sees sizes of 2
                            // or more, so the two cases cover every input. Example: five images go
                            // to case 3, which shows the first three, while each viewer intent
                            // still receives all five URLs.
                            switch (Math.min(result.list.img_list.size(), 3)){
                                // Two images: slots 1 and 2 open the viewer at positions 0 and 1,
                                // and slot 3 is hidden but keeps its space.
                                case 2:
                                    Glide.with(VideoDetailActivity.this).load(result.list.img_list.get(0)).into(img1);
                                    img1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(VideoDetailActivity.this, DatuActivity.class);
                                            ArrayList<String> urls=new ArrayList<>();
                                            for(int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            intent.putExtra("position", 0);
                                            intent.putExtra("_url_list", urls);
                                            intent.putExtra("hide",true);
                                            startActivity(intent);
                                        }
                                    });
                                    img2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(VideoDetailActivity.this, DatuActivity.class);
                                            ArrayList<String> urls=new ArrayList<>();
                                            for(int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            intent.putExtra("position", 1);
                                            intent.putExtra("_url_list", urls);
                                            intent.putExtra("hide",true);
                                            startActivity(intent);
                                        }
                                    });
                                    Glide.with(VideoDetailActivity.this).load(result.list.img_list.get(1)).into(img2);
                                    img3.setVisibility(View.INVISIBLE);
                                    break;
                                // Three or more images: each slot opens the viewer at its own
                                // index, and slot 3 is made visible again.
                                case 3:
                                    img1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(VideoDetailActivity.this, DatuActivity.class);
                                            ArrayList<String> urls=new ArrayList<>();
                                            for(int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            intent.putExtra("position", 0);
                                            intent.putExtra("_url_list", urls);
                                            intent.putExtra("hide",true);
                                            startActivity(intent);
                                        }
                                    });
                                    img2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(VideoDetailActivity.this, DatuActivity.class);
                                            ArrayList<String> urls=new ArrayList<>();
                                            for(int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            intent.putExtra("position", 1);
                                            intent.putExtra("_url_list", urls);
                                            intent.putExtra("hide",true);
                                            startActivity(intent);
                                        }
                                    });
                                    img3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(VideoDetailActivity.this, DatuActivity.class);
                                            ArrayList<String> urls=new ArrayList<>();
                                            for(int i=0;i<result.list.img_list.size();i++){
                                                urls.add(result.list.img_list.get(i));
                                            }
                                            intent.putExtra("position", 2);
                                            intent.putExtra("_url_list", urls);
                                            intent.putExtra("hide",true);
                                            startActivity(intent);
                                        }
                                    });
                                    Glide.with(VideoDetailActivity.this).load(result.list.img_list.get(0)).into(img1);
                                    Glide.with(VideoDetailActivity.this).load(result.list.img_list.get(1)).into(img2);
                                    Glide.with(VideoDetailActivity.this).load(result.list.img_list.get(2)).into(img3);
                                    img3.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // Like the one-image header, added without paging or the toolbar fade.
                            liv.addHeaderView(headView);
                        }else{
                            // Text-only branch for an empty img_list: same author row, counts,
                            // sort toggle and zan toggle, with no media.
                            View headView = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.tiezi_type3, null);
                            headView.findViewById(R.id.rl_tiezi_bottom).setVisibility(View.VISIBLE);
                            ImageView img_thumb = (ImageView)headView.findViewById(R.id.img_head);
                            TextView  tv_name = (TextView) headView.findViewById(R.id.tv_name);
                            TextView  tv_time = (TextView) headView.findViewById(R.id.tv_shijian);
                            TextView tv_liulan = (TextView)headView.findViewById(R.id.tv_liulan);
                            TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
                            TextView tv_comments=(TextView)headView.findViewById(R.id.tv_comments_num);
                            ImageView commentsIcon=(ImageView) headView.findViewById(R.id.img_comments);
                            final TextView tv_zan=(TextView)headView.findViewById(R.id.tv_zan_num);
                            final ImageView img_zan=(ImageView)headView.findViewById(R.id.img_zan);
                            RelativeLayout rl_tiezi_type = (RelativeLayout) headView.findViewById(R.id.rl_tiezi_type);
                            final ImageView commentTypeIcon=(ImageView)headView.findViewById(R.id.img_comment_type);
                            final TextView commentTypeText=(TextView)headView.findViewById(R.id.tv_comment_type);
                            ImageView img_level = (ImageView) headView.findViewById(R.id.img_level);
                            img_level.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,LevelShuomingActivity.class);
                                    startActivity(intent);
                                }
                            });
                            if (result.list.sex == 1) {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_man_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_man_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_man_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_man_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_man_5);
                                        break;
                                }
                            } else {
                                switch (result.list.level) {
                                    case 0:
                                        img_level.setVisibility(View.INVISIBLE);
                                        break;
                                    case 1:
                                        img_level.setImageResource(R.mipmap.label_girl_1);
                                        break;
                                    case 2:
                                        img_level.setImageResource(R.mipmap.label_girl_2);
                                        break;
                                    case 3:
                                        img_level.setImageResource(R.mipmap.label_girl_3);
                                        break;
                                    case 4:
                                        img_level.setImageResource(R.mipmap.label_girl_4);
                                        break;
                                    case 5:
                                        img_level.setImageResource(R.mipmap.label_girl_5);
                                        break;
                                }
                            }
                            rl_tiezi_type.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mode == 1) {
                                        page = 1;
                                        mode = 2;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuire);
                                        commentTypeText.setText("最热");
                                    } else {
                                        page = 1;
                                        mode = 1;
                                        haveMore = true;
                                        request(false, true);
                                        commentTypeIcon.setImageResource(R.mipmap.zuixin);
                                        commentTypeText.setText("最新");
                                    }
                                }
                            });
                            // Same zan toggle again, bound to this branch's captured result.
                            headView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> params = new HashMap<>();
                                    String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                                    if (token.equals("")) {
                                        Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        final String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                                        String jiami_article_id = AesUtils.encrypt(result.list.article_id, Constant.AES_KEY, Constant.AES_IV);
                                        params.put("token", jiami_token);
                                        params.put("article_id", jiami_article_id);
                                        GsonRequest<HttpResult> request;
                                        if (result.list.is_zan == 0) {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        img_zan.setImageResource(R.mipmap.home_sel_like);
                                                        result.list.is_zan = 1;
                                                        result.list.zan_count++;
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        } else {
                                            request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class,
                                                    null, new Response.Listener<HttpResult>() {
                                                @Override
                                                public void onResponse(HttpResult response) {
                                                    Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    if (response.code == 1) {
                                                        result.list.is_zan = 0;
                                                        result.list.zan_count--;
                                                        img_zan.setImageResource(R.mipmap.home_like);
                                                        tv_zan.setText(result.list.zan_count + "");
                                                    } else {
                                                        Toast.makeText(VideoDetailActivity.this, response.res, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    LogUtils.print("error " + error);
                                                    Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            request.setParams(params);
                                        }
                                        mQueue.add(request);
                                    }
                                }
                            });
                            if (result.list.is_zan == 1) {
                                img_zan.setImageResource(R.mipmap.home_sel_like);
                            } else {
                                img_zan.setImageResource(R.mipmap.home_like);
                            }
                            tv_content.setText(result.list.content);
                            Glide.with(VideoDetailActivity.this).load(result.list.head).bitmapTransform(new CropCircleTransformation(VideoDetailActivity.this)).into(img_thumb);
                            img_thumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(VideoDetailActivity.this,OtherActivity.class);
                                    intent.putExtra("id",result.list.user_id);
                                    startActivity(intent);
                                }
                            });
                            tv_name.setText(result.list.name);
                            tv_time.setText(result.list.create_time);
                            tv_liulan.setText(result.list.browse);
                            tv_comments.setText(result.list.comment_count+"");
                            tv_zan.setText(result.list.zan_count+"");
                            // This header is also added without a scroll listener.
                            liv.addHeaderView(headView);
                        }
                    }
                    // The share views get their tags and this listener on every successful
                    // response, not only the first. Repeating the same values has no further
                    // effect.
                    findViewById(R.id.img_share).setTag(605);
                    findViewById(R.id.img_share).setOnClickListener(VideoDetailActivity.this);
                    findViewById(R.id.rl_wechat).setTag(606);
                    findViewById(R.id.rl_wechat).setOnClickListener(VideoDetailActivity.this);
                    findViewById(R.id.rl_pyq).setTag(607);
                    findViewById(R.id.rl_pyq).setOnClickListener(VideoDetailActivity.this);
                    findViewById(R.id.rl_copy).setTag(608);
                    findViewById(R.id.rl_copy).setOnClickListener(VideoDetailActivity.this);
                    findViewById(R.id.btn_xiangqing_share_quxiao).setTag(609);
                    findViewById(R.id.btn_xiangqing_share_quxiao).setOnClickListener(VideoDetailActivity.this);
                    // Rows are cleared only here, after success, so a failed clearing request
                    // leaves the previous rows in place.
                    if (clear) {
                        arrayList.clear();
                    }
                    // A page with more than four comments is taken to mean another page may
                    // follow. Example: 5 rows set haveMore true; 4 or fewer set it false, and the
                    // scroll listener stops paging.
                    if(result.list.comment_list.size()>4){
                        haveMore = true;
                    } else {
                        haveMore = false;
                    }
                    // Rows are appended after any clear, so paging requests extend the list in
                    // page order.
                    arrayList.addAll(result.list.comment_list);
                    adapter.notifyDataSetChanged();
                } else {
                    // A failure code shows the server message and stops further paging.
                    Toast.makeText(VideoDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                    haveMore = false;
                }
            }
        }, new Response.ErrorListener() {
            // For a paging request, page returns to the last number loaded and haveMore is
            // re-armed, so the next end-of-list scroll retries it. Example: a failed page 3 leaves
            // page at 2. A clearing request keeps page at 1.
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.print("error " + error);
                if (!clear) {
                    page--;
                    haveMore = true;
                }
                Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }
    /**
     * Dispatches on the Integer tag of the clicked view; a view without a tag would throw on the
     * unboxing cast. 501 opens JubaoActivity, 601 sends, 605 shows the share panel, 606 and 607
     * share, 608 copies the link, 609 closes the panel, and TOOLBAR_LEFT finishes the activity.
     */
    @Override
    public void onClick(View view) {
        int tag = (int) view.getTag();
        switch (tag) {
            case 501:
                // token is declared in this case and reassigned in case 601, which shares the
                // switch's scope.
                String token=getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                if(token.equals("")){
                    Intent loginIntent = new Intent(this,LoginActivity.class);
                    startActivity(loginIntent);
                }else{
                    // Passes the same article id the activity was launched with.
                    Intent jubaoIntent=new Intent(this,JubaoActivity.class);
                    jubaoIntent.putExtra("id",intent.getStringExtra("id"));
                    startActivity(jubaoIntent);
                }
                break;
            case 601:
                // A commentId of "0" means a top-level comment on the article; any other value
                // means a reply.
                if (commentId.equals("0")) {
                    HashMap<String, String> params = new HashMap<>();
                    token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                    if (token.equals("")) {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                        String jiami_article_id = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
                        // The box's text is sent as typed, with no trimming. The watcher only
                        // guarantees it is non-empty.
                        String jiami_content = AesUtils.encrypt(editText.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                        params.put("token", jiami_token);
                        params.put("article_id", jiami_article_id);
                        params.put("content", jiami_content);
                        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SUBMIT_COMMENT, HttpResult.class,
                                null, new Response.Listener<HttpResult>() {
                            @Override
                            public void onResponse(HttpResult result) {
                                Toast.makeText(VideoDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                // On success it hides the input if active and empties the box,
                                // which disables the button through the watcher. It then reloads
                                // page 1 with the current sort so the new comment appears.
                                if (result.code == 1) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    boolean isOpen = imm.isActive();
                                    if (isOpen) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                    editText.setText("");
                                    request(false,true);
                                } else {
                                    Toast.makeText(VideoDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.print("error " + error);
                                Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);
                    }
                } else {
                    // Reply path. It posts the target comment id and appoint to
                    // METHOD_REPLY_COMMENT instead of the article id.
                    HashMap<String, String> params = new HashMap<>();
                    token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                    if (token.equals("")) {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                        // Despite the variable name, this holds the encrypted comment id, sent as
                        // comment_id.
                        String jiami_article_id = AesUtils.encrypt(commentId, Constant.AES_KEY, Constant.AES_IV);
                        // appoint is "0" unless reply() set a user since the last reset.
                        String jiami_app = AesUtils.encrypt(appoint, Constant.AES_KEY, Constant.AES_IV);
                        String jiami_content = AesUtils.encrypt(editText.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                        params.put("token", jiami_token);
                        params.put("comment_id", jiami_article_id);
                        params.put("appoint_user_id", jiami_app);
                        params.put("content", jiami_content);
                        GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_REPLY_COMMENT, HttpResult.class,
                                null, new Response.Listener<HttpResult>() {
                            @Override
                            public void onResponse(HttpResult result) {
                                Toast.makeText(VideoDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                if (result.code == 1) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    boolean isOpen = imm.isActive();
                                    if (isOpen) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }

                                    // Only the text is cleared here. commentId and appoint stay
                                    // set until onLayoutChange sees the layout grow back.
                                    editText.setText("");
                                    request(false,true);
                                } else {
                                    Toast.makeText(VideoDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.print("error " + error);
                                Toast.makeText(VideoDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);
                    }
                }
                break;
            // Shows the mask first and then the share panel. A mask tap or tag 609 hides both.
            case 605:
                maskView.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
                break;
            // Closes the panel, then puts share_url on the clipboard and shows a confirmation
            // toast.
            case 608:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                maskView.setVisibility(View.INVISIBLE);
                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                copy.setText(share_url);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            // Closes the share panel and the mask without doing anything else.
            case 609:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                maskView.setVisibility(View.INVISIBLE);
                break;

            // Closes the panel on the main thread, then hands the send to the worker, because
            // readImage does blocking network I/O that Android does not allow on the main thread.
            case 606:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                maskView.setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A share API instance is created and registered with WXParams.APPID on
                        // every share, so nothing about it is kept between clicks.
                        IWXAPI api = WXAPIFactory.createWXAPI(VideoDetailActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = share_title;
                        msg.description = share_info;
                        // Any failure while fetching, decoding or scaling the icon is caught, and
                        // the message is still sent without a thumbnail. decodeByteArray returns
                        // null for bytes it cannot decode, which makes createScaledBitmap throw
                        // into this catch.
                        try {
                            byte[] icon = readImage(share_icon);
                            // The thumbnail is scaled with filtering to exactly 120×120, whatever
                            // the icon's aspect ratio.
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle fromBundle = new Bundle();
                        fromBundle.putInt("from", 1);
                        req.fromBundle(fromBundle);
                        // Transaction ids are "webpage" followed by the current time in
                        // milliseconds, giving each request its own id.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // The chat-session scene is the only difference from case 607.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                });
                break;
            // Same as case 606 except for the scene.
            case 607:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                maskView.setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(VideoDetailActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = share_title;
                        msg.description = share_info;
                        try {
                            byte[] icon = readImage(share_icon);
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle fromBundle = new Bundle();
                        fromBundle.putInt("from", 1);
                        req.fromBundle(fromBundle);
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // Timeline scene.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }
                });
                break;
            // The toolbar's left button closes the activity.
            case MyToolBar.TOOLBAR_LEFT:
                finish();
                break;
        }
    }
    /**
     * Compares the root layout's old and new bottom edges. A zero on either side, as on a first
     * layout, is ignored. A drop larger than keyHeight shows the mask; a rise larger than
     * keyHeight clears the text, the hint and the reply target and hides the mask. Example:
     * keyHeight 640; bottom 1800 to 1000 drops 800 and shows the mask, and 1000 to 1800 resets.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            maskView.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            editText.setText("");
            editText.setHint("");
            commentId = "0";
            appoint = "0";
            maskView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Downloads the whole body at path into memory with a GET. Only a connect timeout of 5000 ms
     * is set. A malformed path or an HTTP error status surfaces as an exception to the caller, and
     * the share tasks catch it.
     */
    public static byte[] readImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        // try-with-resources closes the stream, and finally disconnects even when reading throws.
        try (InputStream inStream = conn.getInputStream()) {
            return readStream(inStream);
        } finally {
            conn.disconnect();
        }
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. For
     * example, a 3000-byte body read in full chunks takes reads of 1024, 1024 and 952 bytes.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray below
        // still returns every byte written.
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }
    /**
     * Appends the current time in milliseconds to type, or uses the time alone when type is null.
     * Example: "webpage" at 12345 ms gives "webpage12345".
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
