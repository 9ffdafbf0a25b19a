/*
 * The message-centre tab screen. Each time it resumes it sends two token-based requests: one fills
 * the system-notice and latest-reply rows with their red dots, the other sets the message tab icon
 * by unread state. Tapping a row opens its list or the RongIM conversation list. The other bottom
 * tabs replace this screen without animation, and the "me" tab first checks for a stored token.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.IsReadResult;
import com.brivanor.app.xinyi.http.result.MessageResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

/**
 * All rows and bottom-menu tabs share one onClick handler, which tells them apart by view id.
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue mQueue;
    private MyToolBar toolBar;
    private LinearLayout menu_bottom;

    /**
     * The text and time of the latest system notice.
     */
    private TextView tv_xinyi_bottom, tv_xinyi_time;// 系统消息
    /**
     * The sender name, text and time of the latest reply.
     */
    private TextView tv_huifu_top, tv_huifu_bottom,tv_huifu_time;// 最新回复

    /**
     * The unread markers for the notice row and the reply row, switched between VISIBLE and
     * INVISIBLE so the row layout keeps its space.
     */
    private View hongdian_xinyi, hongdian_huifu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, not only in onCreate, so returning from a list
        // refreshes the summaries, dots and tab icon.
        request();
        requestRead();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }


    /**
     * Asks whether anything is unread and swaps the bottom message-tab icon between the plain and
     * the "new" variant. Failures are only logged, with no toast, since the network toast from
     * request() already covers it.
     */
    private void requestRead() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        GsonRequest<IsReadResult> request = new GsonRequest<IsReadResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_IS_READ, IsReadResult.class, null, new Response.Listener<IsReadResult>() {
            @Override
            public void onResponse(IsReadResult result) {
                // A code other than 1 leaves the icon as initView set it.
                if (result.code == 1) {
                    ImageView img = (ImageView) findViewById(R.id.img_menu_message);
                    if (result.is_read == 1) {
                        // 有未读
                        img.setImageResource(R.mipmap.home_sel_news_new);
                    } else {
                        img.setImageResource(R.mipmap.home_sel_news);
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
     * Loads the newest system notice and the newest reply, with one unread flag for each.
     */
    private void request() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        GsonRequest<MessageResult> request = new GsonRequest<MessageResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_MESSAGE_CENTER_STATUS, MessageResult.class, null, new Response.Listener<MessageResult>() {
            @Override
            public void onResponse(MessageResult result) {
                if (result.code == 1) {
                    // Assumes notice_info and message_info are both present whenever code is 1.
                    tv_xinyi_bottom.setText(result.notice_info.tis);
                    tv_xinyi_time.setText(result.notice_info.create_time);
                    tv_huifu_top.setText(result.message_info.name);
                    tv_huifu_bottom.setText(result.message_info.tis);
                    tv_huifu_time.setText(result.message_info.create_time);

                    // Only a value of 1 shows the dot; 0 and any other value hide it.
                    if (result.is_notice_read == 1) {// 0：无未读，1：有
                        hongdian_xinyi.setVisibility(View.VISIBLE);
                    } else {
                        hongdian_xinyi.setVisibility(View.INVISIBLE);
                    }

                    if (result.is_message_read == 1) {// 0：无未读，1：有
                        hongdian_huifu.setVisibility(View.VISIBLE);
                    } else {
                        hongdian_huifu.setVisibility(View.INVISIBLE);
                    }

                } else {
                    Toast.makeText(MessageActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                Toast.makeText(MessageActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Finds the views, marks this screen's bottom tab as selected and wires the click targets.
     */
    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_message);
        toolBar.set(0, 0, "消息中心");
        menu_bottom = (LinearLayout) findViewById(R.id.bottom_menu_message);

        tv_xinyi_bottom = (TextView) findViewById(R.id.tv_message_xinyi_bottom);
        tv_xinyi_time = (TextView) findViewById(R.id.tv_message_xinyi_time);
        tv_huifu_top = (TextView) findViewById(R.id.tv_message_xinxi_top);
        tv_huifu_bottom = (TextView) findViewById(R.id.tv_message_xinxi_bottom);
        tv_huifu_time = (TextView) findViewById(R.id.tv_message_xinxi_time);

        hongdian_xinyi = findViewById(R.id.hongdian_message_top);
        hongdian_huifu = findViewById(R.id.hongdian_message_center);


        // Highlights the message tab with its selected icon and the blue text colour; requestRead
        // may later replace the icon with its unread version.
        ImageView img = (ImageView) menu_bottom.findViewById(R.id.img_menu_message);
        TextView tv = (TextView) menu_bottom.findViewById(R.id.tv_menu_message);
        img.setImageResource(R.mipmap.home_sel_news);
        tv.setTextColor(0xff149eff);

        findViewById(R.id.rl_message_top).setOnClickListener(this);
        findViewById(R.id.rl_message_center).setOnClickListener(this);
        findViewById(R.id.rl_message_bottom).setOnClickListener(this);

        findViewById(R.id.menu_me).setOnClickListener(this);
        findViewById(R.id.menu_home).setOnClickListener(this);
        findViewById(R.id.menu_find).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two list rows open their screens on top of this one, so returning here triggers
            // onResume and a refresh.
            case R.id.rl_message_top:
                // 系统消息
                Intent intent1 = new Intent(this, SystemMessageListActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_message_center:
                Intent intent2 = new Intent(this, HuifuListActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_message_bottom:
                // The conversation list is shown for private and system conversations; each type
                // is passed with the value false.
                Map<String, Boolean> map = new HashMap<>();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                map.put(Conversation.ConversationType.SYSTEM.getName(), false);
                RongIM.getInstance().startConversationList(this, map);
                break;

            // The tab switches start the target screen, turn off the transition animation and
            // finish this one, so tabs replace each other instead of stacking.
            case R.id.menu_home:
                Intent intent5 = new Intent(this, HomeActivity.class);
                startActivity(intent5);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.menu_find:
                Intent intent6 = new Intent(this, FindActivity.class);
                startActivity(intent6);
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.menu_me:


                SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                String token = sp.getString(Constant.SP_USER_TOKLEN, "");
                // An empty token means no one is signed in: the login screen opens on top, and
                // this screen stays so the user comes back to it afterwards.
                if (token.equals("")) {
                    // 未登录
                    Intent intent21 = new Intent(this, LoginActivity.class);
                    startActivity(intent21);
                } else {


                    // When signed in, "me" behaves like the other tabs and replaces this screen.
                    Intent intent7 = new Intent(this, MineActivity.class);
                    startActivity(intent7);
                    overridePendingTransition(0, 0);
                    finish();
                }
                break;

        }
    }
}
