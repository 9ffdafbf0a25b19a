/*
 * Shows the Rong IM conversation list as the message tab of a shared bottom menu, and also serves
 * as the IM library's user-info provider and conversation-list listener. initView registers this
 * activity with RongIM and highlights the message tab, while the other tabs start their own
 * screens. Profile lookups for non-system ids are posted to the app server through a Volley queue,
 * which is created in onCreate and stopped in onDestroy. The answers go into RongIM's cache
 * instead of being returned. requestRong and connect fetch the current user's Rong token, save it
 * to shared preferences, then connect and set the current user.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话列表界面
 */
public class ConversationListActivity extends FragmentActivity implements View.OnClickListener, RongIM.UserInfoProvider, RongIM.ConversationListBehaviorListener {

    private MyToolBar toolBar;
    private LinearLayout ll_bottom;
    //网络请求
    private RequestQueue mQueue;
    /**
     * Last user id asked of getUserInfo, overwritten by the server's user_id when a profile
     * response arrives.
     */
    private String id;//会话界面 id
    /**
     * Filled only by getUserInfo's server response, so together with otherHead it holds the most
     * recently loaded profile, not the profile of any particular conversation.
     */
    private String ohterName;//会话界面 名称
    private String otherHead;//会话界面 头像
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
        // Every request in this activity goes through this one queue, and onDestroy stops it so no
        // further queued requests are dispatched after the screen is gone.
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_conversation_list);
        toolBar.set(0,0,"我的消息");

        //1.设置用户信息提供者，并缓存用户信息
        RongIM.setUserInfoProvider(ConversationListActivity.this, true);
        //2.设置消息体内是否携带用户信息
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        //3。点击 头像，会话事件
        RongIM.setConversationListBehaviorListener(ConversationListActivity.this);

        // The bottom menu is shared by the tab screens. This screen highlights the message tab
        // below and leaves the other tabs as they are.
        ll_bottom = (LinearLayout) findViewById(R.id.bottom_menu_conversation);
        // Each of the four tab views routes to onClick; the message tab's case does nothing
        // because this screen is already the one shown.
        View v_home = ll_bottom.findViewById(R.id.menu_home);
        v_home.setOnClickListener(this);
        View v_find = ll_bottom.findViewById(R.id.menu_find);
        v_find.setOnClickListener(this);
        View v_news = ll_bottom.findViewById(R.id.menu_message);
        v_news.setOnClickListener(this);
        View v_me = ll_bottom.findViewById(R.id.menu_me);
        v_me.setOnClickListener(this);
        ImageView img = (ImageView) ll_bottom.findViewById(R.id.img_menu_message);
        TextView tv = (TextView) ll_bottom.findViewById(R.id.tv_menu_message);
        // Only the message tab gets its selected icon and text colour; the other tabs keep
        // whatever the layout gives them.
        img.setImageResource(R.mipmap.home_sel_news);
        tv.setTextColor(0xff149eff);
    }

    /**
     * 请求融云 Token
     */
    private void requestRong() {
        // The stored login token is AES-encrypted with the app's fixed key and IV before it is
        // sent, the same way every request in this app's screens sends it.
        Map<String, String> params = new HashMap<>();
        String token = this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);

        GsonRequest<RongTokenResult> request = new GsonRequest<RongTokenResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MY_RONG_CLOUD_TOKEN,
                RongTokenResult.class, null, new Response.Listener<RongTokenResult>() {

            @Override
            public void onResponse(RongTokenResult result) {
                // Only code 1 counts as success; any other code is ignored, and transport errors
                // are only logged by the error listener.
                if (result.code == 1) {
                    LogUtils.print("RongLog: token received");
                    SharedPreferences sp = ConversationListActivity.this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // The Rong token is stored even when it is null, but the connect below is
                    // skipped in that case.
                    editor.putString(Constant.SP_USER_RONG_TOKLEN, result.rong_token);
                    // commit writes synchronously, so the token is on disk before the connection
                    // attempt starts.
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
     * 融云，连接
     */
    private void connect(String token, final String id, final String name, final String head) {

        // Connects only when running in the app's main process, found by comparing the package
        // name with the current process name; in any other process the call does nothing.
        if (getApplicationInfo().packageName.equals(ExampleApplication.getCurProcessName(getApplicationContext()))) {

            /**
             * 建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，在线上环境下主要是因为 Token 已经过期，你需要向 App Server 重新请求一个新的 Token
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

                    // A null head becomes an empty Uri, so the UserInfo can still be built with
                    // the name taken from the token response.
                    UserInfo userInfo = new UserInfo(userid, name, Uri.parse(head == null ? "" : head));

                    // Gives the IM UI the current user's name and portrait once the connection
                    // succeeds.
                    RongIM.getInstance().setCurrentUserInfo(userInfo);

                    Log.d("LoginActivity", "--onSuccess---" + userid + "   " + userInfo.getName() + "  " + userInfo.getPortraitUri());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_home:
                // Home and find replace this screen with no transition animation, so switching
                // tabs looks like staying on one screen.
                Intent homeIntent = new Intent(this, HomeActivity.class);
                startActivity(homeIntent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.menu_find:
                Intent findIntent = new Intent(this, FindActivity.class);
                startActivity(findIntent);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.menu_message:


                break;
            case R.id.menu_me:
                SharedPreferences sp = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE);
                // An empty stored login token means no user is logged in. In that case the login
                // screen opens on top and this screen stays; a logged-in user instead gets the
                // mine screen in place of this one.
                if (sp.getString(Constant.SP_USER_TOKLEN, "").equals("")){
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent mineIntent = new Intent(this, MineActivity.class);
                    startActivity(mineIntent);
                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
        }
    }

    /**
     * 融云监听 取头像回调
     *
     * @param useId 头像 id 系统消息的id 为 “system”
     */
    @Override
    public UserInfo getUserInfo(String useId) {
        // Only the system id gets an answer right away. For every other id this starts a server
        // lookup and returns null, and the IM library receives the profile later through
        // refreshUserInfoCache.
        UserInfo userInfo = null;

        LogUtils.print("UserInfo 111  id:" + useId);
        if (useId.equals("system")) {
            //三个参数：用户 id，用户昵称，用户头像
            userInfo = new UserInfo(useId, "系统助手", Uri.parse("http://assets.example/system.png"));
        } else {
            // Records the asked id at once; a successful response overwrites it with the server's
            // user_id.
            id = useId;
            Map<String, String> params = new HashMap<>();
            String token = this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
            // Both the login token and the other user's id are AES-encrypted with the same key and
            // IV before they are posted.
            String jiami_other_id = AesUtils.encrypt(useId, Constant.AES_KEY, Constant.AES_IV);
            params.put("token", jiami_token);
            params.put("user_id", jiami_other_id);

            GsonRequest<RongTokenResult> request = new GsonRequest<RongTokenResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_OTHER_RONG_CLOUD_TOKEN,
                    RongTokenResult.class, null, new Response.Listener<RongTokenResult>() {

                @Override
                public void onResponse(RongTokenResult result) {
                    if (result.code == 1) {
                        id = result.user_id;
                        ohterName = result.name;
                        otherHead = result.head;

                        LogUtils.print("UserInfo 222  id:" + id + "   " + ohterName + "   " + otherHead);
                        // Putting the profile into RongIM's cache lets the list redraw the name
                        // and portrait after the null that getUserInfo returned; a null head
                        // becomes an empty Uri.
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

            LogUtils.print("othername:" + ohterName);
        }

        return userInfo;
    }

    /**
     * 会话类表。点击头像事件
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        // Tapping a portrait in a system conversation does nothing; any other portrait opens the
        // other user's profile screen with the target id. Returning true in both cases keeps the
        // library from running its own portrait handling.
        if (!conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            LogUtils.print("s:" + targetId);

            Intent intent = new Intent(ConversationListActivity.this, OtherActivity.class);
            intent.putExtra("id", targetId);
            startActivity(intent);
        }
        return true;
    }

    /**
     * 会话列表。头像长按
     */
    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Returning false leaves portrait long presses to the library's default handling.
        return false;
    }

    /**
     * 会话列表。条目长按
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, final UIConversation uiConversation) {
        return false;
    }

    /**
     * 会话列表。条目点击
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        //系统消息的，点击事件
        if (uiConversation.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {

            // Unread marks on the system conversation are cleared before the app's own
            // system-message list opens, and returning true stops the library from opening its own
            // conversation screen.
            RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, uiConversation.getConversationTargetId());

            Intent intent = new Intent(ConversationListActivity.this, SystemListActivity.class);
            startActivity(intent);
            return true;
        }
        // Every other conversation type falls through to the library's default click handling.
        return false;
    }
}
