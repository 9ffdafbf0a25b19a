/*
 * Searches an article list on the server by keyword, shows the results in a paged RecyclerView,
 * and offers a share sheet. The keyboard's search action sets page to 1 and calls request(true),
 * which replaces the list. Scrolling to the bottom while more pages are expected increments page
 * and calls request(false), which appends. Each request encrypts its parameters with AesUtils and
 * posts them through the Volley queue; the callbacks update arrayList, haveMore and page. share
 * stores four share fields and shows the mask and sheet; onClick then sends them through IWXAPI on
 * one background thread or copies the link.
 */
package com.brivanor.app.xinyi;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brivanor.app.xinyi.http.result.TieziListResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.WXParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView liv;
    private TieZiAdapter adapter;
    /**
     * Current result page. The scroll path needs haveMore, and only a successful response sets it,
     * so the starting 0 is not sent by the calls shown here; every search first resets it to 1.
     */
    private int page = 0;
    /**
     * True only when the last successful response held at least 10 articles. It stays false before
     * the first response and after a failure code, which keeps bottom-of-list loading off.
     */
    private boolean haveMore;
    /**
     * Set again whenever a scroll ends above the bottom. Each arrival at the bottom therefore
     * loads at most one page, not one page per scroll event.
     */
    private boolean loadMore;
    private EditText editText;
    private RequestQueue mQueue;
    private ArrayList<TieziEntity> arrayList;
    /**
     * A single-thread pool, so the icon download and sendReq for shares run off the main thread,
     * one task at a time.
     */
    private ExecutorService executorService;
    /**
     * The four share fields are written by share and read later by onClick and its background
     * tasks, so they hold the most recent share call's values.
     */
    private String share_title;
    private String share_info;
    private String share_url;
    private String share_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mQueue = Volley.newRequestQueue(this);
        arrayList = new ArrayList<>();
        initView();
        executorService = Executors.newFixedThreadPool(1);
    }


    private void initView() {
        liv = (RecyclerView) findViewById(R.id.liv_search);
        editText = (EditText) findViewById(R.id.edt_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索要执行的方法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //如果软键盘已经显示，则隐藏
                    boolean isOpen = imm.isActive();
                    // Hides the soft keyboard only when the input method reports itself active.
                    if (isOpen) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // A new search always restarts at page 1. request(true) clears the old results
                    // only when the response arrives, so the old list stays visible until then.
                    page = 1;
                    request(true);
                }
                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
        // The adapter holds the same arrayList, so the response callbacks only need to change this
        // list and call notifyDataSetChanged.
        adapter = new TieZiAdapter(this, arrayList, mQueue, true,2,this);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // View type 3 opens VideoDetailActivity and any other type opens
                // TieziXiangqingActivity. The article id and the view type go along as extras.
                Intent intent = new Intent(SearchActivity.this, adapter.getItemViewType(position) == 3 ? VideoDetailActivity.class : TieziXiangqingActivity.class);
                intent.putExtra("id", arrayList.get(position).article_id);
                intent.putExtra("type", adapter.getItemViewType(position));
                // Playback in the list is stopped before leaving for the video detail screen.
                if (adapter.getItemViewType(position) == 3) {
                    adapter.stopVideo();
                }
                startActivity(intent);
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
                // Bottom test: visible extent plus scroll offset reaches the total range. For
                // example, a range of 3000, an extent of 1200 and an offset of 1800 give 3000 >=
                // 3000, so the list is at the bottom.
                if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >= (recyclerView
                        .computeVerticalScrollRange())) {
                    //这里表明已经滑动到了底部
                    if (loadMore && haveMore) {
                        // page moves forward before the request is sent. The error callback moves
                        // it back, so the same page is asked for on the next arrival at the
                        // bottom.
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
        findViewById(R.id.mask_search).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_pyq).setOnClickListener(this);
        findViewById(R.id.rl_copy).setOnClickListener(this);
        findViewById(R.id.btn_xiangqing_share_quxiao).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Volley dispatchers. shutdown lets an already queued share task finish but
        // accepts no new ones.
        mQueue.stop();
        executorService.shutdown();
    }

    public void searchFinish(View view) {
        finish();
    }

    /*
  刷新
   */
    private void request(final boolean clear) {
        // The version name stays empty if the package lookup fails; that empty string is still
        // encrypted and sent.
        String versionStr = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionStr = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Every value is encrypted with the same key and IV. place_id is the fixed string "1", and
        // page is sent as its decimal text, for example "3".
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String jiami_placeid = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
        String jiami_page = AesUtils.encrypt(page + "", Constant.AES_KEY, Constant.AES_IV);
        String jiami_search = AesUtils.encrypt(editText.getText().toString(),Constant.AES_KEY,Constant.AES_IV);
        String jiami_banben = AesUtils.encrypt(versionStr,Constant.AES_KEY,Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("place_id", jiami_placeid);
        params.put("page", jiami_page);
        params.put("search",jiami_search);
        params.put("now_banben",jiami_banben);

        GsonRequest<TieziListResult> request = new GsonRequest<TieziListResult>(Request.Method.POST, HttpAddress
                .ADDRESS + HttpAddress.METHOD_ARTICLELIST, TieziListResult.class, null, new Response.Listener<TieziListResult>() {
            @Override
            public void onResponse(TieziListResult result) {

                // Code 1 means success; any other code carries a message in res.
                if (result.code == 1) {
                    // Only a fresh search clears the list, and it does so here at response time,
                    // just before the new page is added.
                    if (clear) {
                        arrayList.clear();
                    }
                    // A page with fewer than 10 articles ends pagination. A page of exactly 10
                    // still allows one more request, which may come back short or empty.
                    if (result.article_list.size() < 10) {
                        haveMore = false;
                    } else {
                        haveMore = true;
                    }
                    arrayList.addAll(result.article_list);
                    adapter.notifyDataSetChanged();

                } else {
                    // A failure code stops further page loads and shows the server's message.
                    haveMore = false;
                    Toast.makeText(SearchActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                // Only appended loads roll page back. A failed search keeps page at 1, and
                // loadMore is set again once the user scrolls away from the bottom.
                if (!clear) {
                    page--;
                }
                Toast.makeText(SearchActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /*
    点击分享按钮
     */
    public void share(String title, String info, String url, String icon) {
        // The fields are stored before the sheet is shown, because the sheet's buttons read them
        // in onClick.
        share_title = title;
        share_info = info;
        share_url = url;
        share_icon = icon;
        findViewById(R.id.mask_search).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wechat:
                // The sheet and mask are hidden right away. The send runs on the executor, so the
                // icon download does not block the UI.
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_search).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        //通过appId得到IWXAPI这个对象
                        IWXAPI api = WXAPIFactory.createWXAPI(SearchActivity.this, WXParams.APPID, true);

                        //将应用的appId注册到微信
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = share_url;
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = share_title;
                        msg.description = share_info;
                        try {
                            // The icon is downloaded synchronously on the worker thread, decoded
                            // and scaled to 120 by 120. Any exception, from the URL, the network
                            // or decoding, is caught, and the message is sent without a thumbnail.
                            byte[] icon = readImage(share_icon);
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle mBundle = new Bundle();

                        mBundle.putInt("from", 1);
                        // fromBundle is applied first, so the transaction, message and scene
                        // assigned after it are the values that are sent.
                        req.fromBundle(mBundle);

                        // The tag is the type followed by the current milliseconds; for example,
                        // 123456 ms gives "webpage123456".
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;

                        // The session scene is the only difference from the rl_pyq branch, which
                        // uses the timeline scene.
                        req.scene = SendMessageToWX.Req.WXSceneSession;

                        //发送请求到微信，等待微信返回onResp
                        api.sendReq(req);

                    }
                });
                break;
            case R.id.rl_pyq:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_search).setVisibility(View.INVISIBLE);
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        //通过appId得到IWXAPI这个对象
                        IWXAPI api = WXAPIFactory.createWXAPI(SearchActivity.this, WXParams.APPID, true);

                        //将应用的appId注册到微信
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
                        Bundle mBundle = new Bundle();

                        mBundle.putInt("from", 1);
                        req.fromBundle(mBundle);

                        req.transaction = buildTransaction("webpage");
                        req.message = msg;

                        req.scene = SendMessageToWX.Req.WXSceneTimeline;

                        //发送请求到微信，等待微信返回onResp
                        api.sendReq(req);

                    }
                });
                break;
            case R.id.rl_copy:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_search).setVisibility(View.INVISIBLE);
                ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The clipboard gets the link stored by the most recent share call.
                copy.setText(share_url);
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_xiangqing_share_quxiao:
                findViewById(R.id.ll_share).setVisibility(View.GONE);
                findViewById(R.id.mask_search).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Performs a GET with a 5000 ms connect timeout. The stream is closed by try-with-resources
     * and the connection is disconnected in finally. Any exception goes to the caller, which here
     * catches it and shares without a thumbnail.
     */
    public static byte[] readImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        try (InputStream inStream = conn.getInputStream()) {//通过输入流获取图片数据
            byte[] btImg = readStream(inStream);//得到图片的二进制数据
            return btImg;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1; a 2500-byte image,
     * for example, can arrive as 1024 + 1024 + 452. It also closes the input stream it was given.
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

    /**
     * A null type yields only the millisecond count; otherwise the type is used as a prefix.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
