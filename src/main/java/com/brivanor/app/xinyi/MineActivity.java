package com.brivanor.app.xinyi;

import android.content.Intent;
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
import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.UserInfoResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 *
 * 描述：我的----首页
 *
 */
public class MineActivity extends AppCompatActivity implements View.OnClickListener {
    private MyToolBar toolBar;
    private LinearLayout ll_bottom;
    private TextView tv_nick;
    private TextView tv_sign;
    private ImageView img_thumb;
    private ImageView img_sex;

    private ImageView img_level;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        mQueue = Volley.newRequestQueue(this);
        initView();
        requestRead();
    }

    private void initView() {
        //标题
        toolBar = findViewById(R.id.tool_mine);
        toolBar.set(0,R.mipmap.me_set,"我的");
        toolBar.findViewById(R.id.tool_ibtn_right).setOnClickListener(this);

        //底部菜单布局
        ll_bottom = findViewById(R.id.bottom_menu_mine);
        ImageView img = ll_bottom.findViewById(R.id.img_menu_me);
        TextView tv = ll_bottom.findViewById(R.id.tv_menu_me);
        img.setImageResource(R.mipmap.home_sel_me);
        tv.setTextColor(0xFF149EFF);
        ll_bottom.findViewById(R.id.menu_home).setOnClickListener(this);
        ll_bottom.findViewById(R.id.menu_find).setOnClickListener(this);
        ll_bottom.findViewById(R.id.menu_message).setOnClickListener(this);
        ll_bottom.findViewById(R.id.menu_me).setOnClickListener(this);

        findViewById(R.id.rl_mine_group1).setOnClickListener(this);
        findViewById(R.id.rl_mine_group2).setOnClickListener(this);
        findViewById(R.id.rl_mine_group3).setOnClickListener(this);
        findViewById(R.id.rl_mine_group4).setOnClickListener(this);
        img_level = findViewById(R.id.img_level);
        img_level.setOnClickListener(this);

        tv_nick = (TextView) findViewById(R.id.tv_mine_name);
        tv_sign = (TextView) findViewById(R.id.tv_mine_sign);
        img_thumb = (ImageView) findViewById(R.id.img_mine_thumb);
        img_sex = (ImageView) findViewById(R.id.img_mine_sex);

        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                requestRead();
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        request();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mQueue.stop();
    }

    private void requestRead(){
        Conversation.ConversationType[] types = new Conversation.ConversationType[]{Conversation.ConversationType.SYSTEM,Conversation.ConversationType.PRIVATE};
        RongIM.getInstance().getUnreadCount(types, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                ImageView img = (ImageView) findViewById(R.id.img_menu_message);
                if (integer > 0){
                    img.setImageResource(R.mipmap.home_news_new);
                }else {
                    img.setImageResource(R.mipmap.home_news);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 请求用户信息
     */
    private void request(){
        HashMap<String,String> params = new HashMap<>();
        String token = this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token",jiami_token);
        GsonRequest<UserInfoResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO, UserInfoResult.class, null, new Response.Listener<UserInfoResult>() {
            @Override
            public void onResponse(UserInfoResult result) {
                //数据获取成功
                if (result.code == 1){

                    //头像
                    Glide.with(MineActivity.this)
                            .load(result.head)
                            .bitmapTransform(new CropCircleTransformation(MineActivity.this))
                            .into(img_thumb);
                    tv_nick.setText(result.name);
                    tv_sign.setText(result.signature);
                    switch (result.sex){
                        case 1:
                            img_sex.setImageResource(R.mipmap.boy);
                            break;
                        case 2:
                            img_sex.setImageResource(R.mipmap.girl);
                            break;
                        default:
                            break;
                    }
                    img_level.setVisibility(View.VISIBLE);
                    if (result.sex == 1){
                        switch (result.level){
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
                            default:
                                break;
                        }
                    }else {
                        switch (result.level){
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
                            default:
                                break;
                        }
                    }
                }else {
                    //获取失败
                    Toast.makeText(MineActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error "+volleyError);
                Toast.makeText(MineActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_me://我
                break;
            case R.id.rl_mine_group1://我的相册
                Intent intent_my_ablum = new Intent(MineActivity.this,MyAblumActivity.class);
                startActivity(intent_my_ablum);
                break;
            case R.id.rl_mine_group2://我的发表
                Intent intent_my_fabiao = new Intent(MineActivity.this,MyFabiaoActivity.class);
                startActivity(intent_my_fabiao);
                break;
            case R.id.rl_mine_group3://抽奖
                Intent intent_choujiang = new Intent(MineActivity.this,ChoujiangActivity.class);
                startActivity(intent_choujiang);
                break;
            case R.id.rl_mine_group4:
                Intent intent_guanyu = new Intent(MineActivity.this,GuanyuActivity.class);
                startActivity(intent_guanyu);
                break;
            case R.id.menu_home://首页
                Intent intent_home = new Intent(MineActivity.this,HomeActivity.class);
                startActivity(intent_home);
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.menu_find://发现
                Intent intent_find = new Intent(MineActivity.this,FindActivity.class);
                startActivity(intent_find);
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.menu_message://消息
                Map<String,Boolean> map = new HashMap<>();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                //设置 系统 会话非聚合显示
                map.put(Conversation.ConversationType.SYSTEM.getName(), false);
                startActivity(new Intent(MineActivity.this, MessageActivity.class));
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.tool_ibtn_right://资料
                Intent intent_ziliao = new Intent(MineActivity.this,MineZiliaoActivity.class);
                startActivity(intent_ziliao);
                break;
            case R.id.img_level://等级
                Intent intent_level = new Intent(MineActivity.this,LevelShuomingActivity.class);
                startActivity(intent_level);
                break;
            default:
                break;
        }

    }
}
