/*
 * Hosts a web page in a WebView, opening it with the stored user token AES-encrypted,
 * Base64-encoded and URL-escaped into the path, and exposes a JavaScript bridge named
 * AndroidWebView to that page. The page calls showInfoFromJs: "0" shares a web-page card to a
 * WeChat chat, "1" shares it to the WeChat timeline, and any other value is copied to the
 * clipboard before the page's successcopy() is called. Sharing runs on a one-thread executor
 * because it downloads the thumbnail icon over HTTP. When the static shared flag is true at
 * onResume, the activity reports the share to the server and, on success code 1, calls the page's
 * AppTis().
 */
package com.brivanor.app.xinyi;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.WXParams;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChoujiangActivity extends AppCompatActivity implements View.OnClickListener {
    private MyToolBar toolBar;
    private WebView webView;
    private RequestQueue mQueue;
    /**
     * Static, so it belongs to the class rather than to one activity instance. onResume reads it
     * and clears it, and a true value stays set until some instance resumes.
     */
    public static boolean shared;

    /**
     * One worker thread, so share tasks run one at a time off the UI thread, which matters because
     * readImage does blocking network I/O.
     */
    private ExecutorService executorService;
    /**
     * Built with no arguments inside onCreate, so it binds to the main looper and handleMessage
     * runs on the UI thread. WebView calls must be made there, while bridge methods are invoked on
     * a WebView background thread.
     */
    private Handler mHandler;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang);

        toolBar = (MyToolBar) findViewById(R.id.tool_choujiang);
        toolBar.set(R.mipmap.back, 0, "邀请好友");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web_choujiang);
        mQueue = Volley.newRequestQueue(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        // A missing token falls back to the empty string, which is still encrypted and sent.
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        String url_token = "";
        try {
            // NO_WRAP keeps line breaks out of the Base64 text, and Uri.encode escapes '+', '/'
            // and '=' so the text can sit in a URL path. UTF-8 is always supported, so the catch
            // leaves url_token empty only in theory.
            url_token = Uri.encode(Base64.encodeToString(jiami_token.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the first "ajax/" matters in practice: if the base address ended in "Home/ajax/",
        // the page URL becomes ".../Home/chou/index/tk/" followed by the escaped token.
        webView.loadUrl(HttpAddress.ADDRESS.replace("ajax/", "chou/index/tk/") + url_token);

        JavaScriptInterface jsInterface = new JavaScriptInterface();

        // Page script reaches the bridge as window.AndroidWebView.showInfoFromJs(...).
        webView.addJavascriptInterface(new JavaScriptInterface(), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());

        onInvokeJs2();
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The message's what value is never checked, so any message posted here makes the
                // page run successcopy().
                webView.loadUrl("javascript:successcopy()");
                super.handleMessage(msg);
            }
        };
        executorService = Executors.newFixedThreadPool(1);

    }

    @Override
    protected void onResume() {
        // The flag is cleared only after the report request is queued, so each true value triggers
        // exactly one report.
        if (shared) {
            onInvokeJs();
            shared = false;
        }
        super.onResume();
    }

    public void onChoujiang(View view) {
    }

    /**
     * Posts the encrypted token to the success-share endpoint. Volley delivers the callbacks on
     * the main thread, so the WebView can be called directly from them. Any network error shows a
     * long toast asking the user to check the connection.
     */
    private void onInvokeJs() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(
                Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SUCCESS_SHARE,
                HttpResult.class, null, new Response.Listener<HttpResult>() {
            @Override
            public void onResponse(HttpResult o) {
                // Only code 1 counts as success; any other code is ignored silently.
                if (o.code == 1) {
                    webView.loadUrl("javascript:AppTis()");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                Toast.makeText(ChoujiangActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void onInvokeJs2() {
        webView.loadUrl("javascript:showInfoFromApp(str)");
    }

    /**
     * Object exposed to page script. Its methods run on a WebView thread, not the UI thread.
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            // The argument must be non-null, because equals is called on it. "0" and "1" select a
            // share target, and every other string is treated as text to copy.
            if (name.equals("0")) {
                // This branch and the "1" branch build the same message and differ only in scene:
                // WXSceneSession sends to a chat, WXSceneTimeline posts to the timeline.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The API object is created with signature checking on, and the app id
                        // must be registered before sendReq.
                        IWXAPI api = WXAPIFactory.createWXAPI(ChoujiangActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = "http://share-site.example/";
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = "信宜在线";
                        msg.description = "信宜最火社区论坛、独有的信宜拼车、天天红包抽奖";
                        try {
                            // A failed download, or bytes that decode to a null bitmap (which
                            // makes createScaledBitmap throw), are caught here. The share is then
                            // sent with no thumbnail.
                            byte[] icon = readImage(HttpAddress.ADDRESS.replace("Home/ajax/", "Public/image/icon180.png"));
                            // The icon is scaled to 120x120 so the thumbnail stays small.
                            msg.setThumbImage(Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), 120, 120, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        Bundle bundle = new Bundle();
                        bundle.putInt("from", 1);
                        // The bundle is read into the request first. The transaction, message and
                        // scene set afterwards then take effect over whatever it supplied.
                        req.fromBundle(bundle);
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                });
            } else if (name.equals("1")) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(ChoujiangActivity.this, WXParams.APPID, true);
                        api.registerApp(WXParams.APPID);
                        WXWebpageObject wbgpage = new WXWebpageObject();
                        wbgpage.webpageUrl = "http://share-site.example/";
                        WXMediaMessage msg = new WXMediaMessage(wbgpage);
                        msg.title = "信宜在线";
                        msg.description = "信宜最火社区论坛、独有的信宜拼车、天天红包抽奖";
                        try {
                            byte[] icon = readImage(HttpAddress.ADDRESS.replace("Home/ajax/", "Public/image/icon180.png"));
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
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }
                });
            } else {
                // Copy path: setText runs on the bridge thread, and the handler then moves the
                // page callback to the UI thread.
                ClipboardManager mClipboardManager1 =(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                mClipboardManager1.setText(name);
                mHandler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }

    /**
     * Issues a GET with a 5-second connect timeout. getInputStream throws for error statuses such
     * as 404, so callers get an exception instead of a body. The stream is closed by
     * try-with-resources and the connection is disconnected in finally.
     */
    public static byte[] readImage(String urlPath) throws Exception {
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //设置超时间
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        //得到输入流
        try (InputStream inStream = conn.getInputStream()) {
            return readStream(inStream);
        } finally {
            conn.disconnect();
        }
    }


    /**
     * Copies in 1 KB chunks until read returns -1; an empty stream yields an empty array. The
     * input stream is closed here as well, so the caller's later close is a second, harmless
     * close.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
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

    private String buildTransaction(final String type) {
        // Adds the current millisecond time so each request gets a distinct id. For example,
        // "webpage" at time 12345 gives "webpage12345", and a null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
