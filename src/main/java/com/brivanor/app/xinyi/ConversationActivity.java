/*
 * Shows a RongIM conversation screen titled from the "title" query parameter of the launching
 * Intent's data URI. It registers itself as RongIM's user-info provider and conversation click
 * listener. getUserInfo asks the server for a user's name and avatar by encrypted id, and the
 * response later refreshes RongIM's user cache asynchronously. requestRong fetches the current
 * user's RongCloud token, stores it in preferences and connects, but only in the app's main
 * process. Tapping a portrait in any non-system conversation opens OtherActivity for that user.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.RongTokenResult;
import com.brivanor.app.xinyi.jpush.ExampleApplication;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener, RongIM.UserInfoProvider, RongIM.ConversationClickListener {
    private MyToolBar toolBar;
    private RequestQueue mQueue;
    private Intent intent;
    private ArrayList<String> ids;
    /**
     * These fields hold the most recent user returned to getUserInfo. Every response overwrites
     * them, so overlapping lookups share one slot.
     */
    private String id;
    private String ohterName;
    private String otherHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        mQueue = Volley.newRequestQueue(this);
        // The launching Intent must carry a data URI, because initView reads a query parameter
        // from getData() without a null check.
        intent = getIntent();
        ids = new ArrayList<>();
        initView();

    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_conversation);
        // If the URI has no "title" parameter, the toolbar title is set to null.
        toolBar.set(R.mipmap.back, 0, intent.getData().getQueryParameter("title"));
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        // The second argument tells RongIM to cache the user info it receives.
        RongIM.setUserInfoProvider(this, true);
        // Outgoing messages then carry the sender's name and portrait, so receivers can show them
        // without a separate lookup.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        RongIM.setConversationClickListener(this);
    }

    /**
     * Posts the encrypted app token and expects RongCloud credentials together with the current
     * user's id, name and avatar.
     */
    private void requestRong() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        GsonRequest<RongTokenResult> request = new GsonRequest<RongTokenResult>(
                Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_RONG_CLOUD_TOKEN,
                RongTokenResult.class, null, new Response.Listener<RongTokenResult>() {
            @Override
            public void onResponse(RongTokenResult o) {
                if (o.code == 1) {
                    SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The value is stored before the null check, so a code-1 response without a
                    // token also overwrites the saved RongCloud token, with null.
                    editor.putString(Constant.SP_USER_RONG_TOKLEN, o.rong_token);
                    editor.commit();
                    if (o.rong_token != null) {
                        connect(o.rong_token, o.user_id, o.name, o.head);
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

    private void connect(String token, final String id, final String name, final String head) {

        // Connects only when the current process name equals the package name, that is, only in
        // the main app process.
        if (getApplicationInfo().packageName.equals(ExampleApplication.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */

                @Override
                public void onTokenIncorrect() {

                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */

                @Override
                public void onSuccess(String userid) {
                    LogUtils.print("onSuccess");
                    // A null avatar becomes an empty URI string, so Uri.parse never receives null.
                    UserInfo info = new UserInfo(userid, name, Uri.parse(head == null ? "" : head));
                    RongIM.getInstance().setCurrentUserInfo(info);
                    Log.d("LoginActivity", "--onSuccess---" + userid + "   " + info.getName() + "  " + info.getPortraitUri());
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.print("onError:" + errorCode);
                }
            });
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
     * RongIM calls this with a user id. The request is asynchronous, so the name and avatar reach
     * the SDK later through refreshUserInfoCache, not through this method's return value.
     */
    @Override
    public UserInfo getUserInfo(String s) {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        // The other user's id is encrypted with the same key and IV as the token, so the server
        // can read both.
        String jiami_other_id = AesUtils.encrypt(s, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("user_id", jiami_other_id);
        GsonRequest<RongTokenResult> request = new GsonRequest<RongTokenResult>(
                Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_OTHER_RONG_CLOUD_TOKEN,
                RongTokenResult.class, null, new Response.Listener<RongTokenResult>() {
            @Override
            public void onResponse(RongTokenResult o) {
                if (o.code == 1) {
                    ConversationActivity.this.id = o.user_id;
                    ConversationActivity.this.ohterName = o.name;
                    ConversationActivity.this.otherHead = o.head;
                    // Pushing the fetched user into RongIM's cache makes the SDK update the name
                    // and portrait shown in the conversation.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, ohterName, Uri.parse(otherHead == null ? "" : otherHead)));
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
        UserInfo user = null;
        if (user != null) {
            LogUtils.print("huihua   id:" + id + "   name:" + ohterName);
            user = new UserInfo(id, ohterName, Uri.parse(otherHead == null ? "" : otherHead));
        }
        return user;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {

        // Taps in system conversations are ignored. Returning false leaves the event unconsumed,
        // so the SDK's own handling also runs.
        if (!conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            LogUtils.print("s:" + userInfo.getUserId());
            Intent intent = new Intent(ConversationActivity.this, OtherActivity.class);
            intent.putExtra("id", userInfo.getUserId());
            startActivity(intent);
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        // This and the remaining click callbacks return false, leaving RongIM's default behaviour
        // in place.
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
