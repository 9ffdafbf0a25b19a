/*
 * Serves the "find" tab of the bottom menu, with entries for the carpool, job and part-time lists,
 * nearby users and a lottery page. On creation it marks its own tab as selected and asks RongIM
 * for the unread count, asking again on each received message, to choose the message tab icon. It
 * also asks for fine-location permission, and once that is granted it starts an AMap location
 * client whose callback uploads encrypted coordinates when a login token is stored and the fix
 * succeeded. The message and profile tabs, like nearby users, send the user to login when no token
 * is stored.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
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

public class FindActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    private RequestQueue mQueue;
    private LinearLayout ll_bottom;
    /**
     * Stays null until locate() runs, which happens only after the location permission is granted,
     * so onDestroy must check it before releasing it.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        // Volley queue used only for the location upload and stopped in onDestroy.
        mQueue=Volley.newRequestQueue(this);

        toolBar=(MyToolBar)findViewById(R.id.tool_find);
        toolBar.set(0,0,"发现");

        findViewById(R.id.ibtn_find).setOnClickListener(this);
        findViewById(R.id.rl_find_pinche).setOnClickListener(this);
        findViewById(R.id.rl_find_zhaopin).setOnClickListener(this);
        findViewById(R.id.rl_find_jianzhi).setOnClickListener(this);
        findViewById(R.id.rl_find_fujin).setOnClickListener(this);
        ll_bottom=(LinearLayout) findViewById(R.id.bottom_menu_find);
        // Highlights this screen's own tab by swapping in the selected icon and the accent text
        // colour.
        ImageView img_find=(ImageView)ll_bottom.findViewById(R.id.img_menu_find);
        TextView tv_find=(TextView) ll_bottom.findViewById(R.id.tv_menu_find);
        img_find.setImageResource(R.mipmap.home_sel_find);
        tv_find.setTextColor(0xff149eff);
        // Only the other three tabs get listeners; the find tab itself is not made clickable.
        ll_bottom.findViewById(R.id.menu_home).setOnClickListener(this);
        ll_bottom.findViewById(R.id.menu_message).setOnClickListener(this);
        ll_bottom.findViewById(R.id.menu_me).setOnClickListener(this);

        //接收到信息，未读信息数量有变
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                // Refreshes the unread-message icon each time RongIM delivers a message, so the
                // badge follows new arrivals while this screen is open.
                requestRead();
                return false;
            }
        });
        //查询未读信息
        requestRead();
        //获取定位权限
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //申请定位权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            //定位
            locate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
        // Null when permission was denied or never answered, because locate() was then never
        // called.
        if (mLocationClient!=null){
            mLocationClient.onDestroy();
        }
    }

    /**
     * 权限申请结果
     * @param requestCode  是申请的请求码，用于区分是哪一次申请的。这里的数值1是上面申请的时候的requestCode。
     * @param permissions  是申请的是哪些权限的名字。是一个字符串数组。
     * @param grantResults  是请求的结果。也是一个整型的数组。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, the one used in onCreate, is handled; any other code goes straight
        // to the superclass.
        switch (requestCode) {
            case 1: {   //上面申请的requestCode是1，所以这里也是1。
                /**
                 * 如果请求被取消，那么返回的结果数组是空的。
                 * 所以，第一个判断的条件就是判断有没有结果。
                 * 这里只有一个权限请求，这个判断也就相当于判断：这个权限是否被允许了。
                 */
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    //定位
                    locate();
                } else {
                    //不允许的时候，提示用户没有这个权限，这个功能无法进行。
                    Toast.makeText(this, "权限被拒绝了,请打开定位权限以使用附近老乡功能",Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
        //最后，调用父类该方法
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestRead(){
        // The unread counts of system and private conversations are asked for together, giving one
        // total for both types.
        Conversation.ConversationType[] conversationTypes={Conversation.ConversationType.SYSTEM,Conversation.ConversationType.PRIVATE};
        RongIM.getInstance().getUnreadCount(conversationTypes, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // Looks up the message tab icon inside the bottom menu included in this activity's
                // layout.
                ImageView img=(ImageView) findViewById(R.id.img_menu_message);
                // Any positive total shows the "new" icon, for example 3 unread gives
                // home_news_new and 0 gives home_news.
                if(integer>0){
                    img.setImageResource(R.mipmap.home_news_new);
                }else{
                    img.setImageResource(R.mipmap.home_news);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
    private void locate(){
        //接口回调，收到定位信息后调用
        AMapLocationListener mLocationListener=new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Every callback is logged, including failed ones, with the AMap error code and
                // message.
                LogUtils.print("  "+ aMapLocation.getErrorCode()+"  "+ aMapLocation.getErrorInfo());
                LogUtils.print(aMapLocation.getLatitude()+"   "+ aMapLocation.getLongitude()+"   "+ aMapLocation.getAddress());

                //发送位置到服务器
                HashMap<String,String> params=new HashMap<>();
                // Read inside the callback, so a login that happens after locating started is
                // still picked up when the fix arrives.
                String token=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN,"");
                //已登录且定位成功时才上传,token值不能为空
                if (!token.equals("") && aMapLocation.getErrorCode() == 0){
                    // Token, longitude and latitude are each encrypted with the same key and IV
                    // before upload.
                    String jiami_token= AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
                    // Each double is turned into its Java decimal string by concatenating it with
                    // "", for example 116.4 becomes "116.4", before encryption.
                    String jiami_lng=AesUtils.encrypt(aMapLocation.getLongitude()+"",Constant.AES_KEY,Constant.AES_IV);
                    String jiami_lat=AesUtils.encrypt(aMapLocation.getLatitude()+"",Constant.AES_KEY,Constant.AES_IV);
                    params.put("token",jiami_token);
                    params.put("lng",jiami_lng);
                    params.put("lat",jiami_lat);

                    // POSTs the encrypted token and coordinates to ADDRESS plus
                    // METHOD_USER_LNG_LAT.
                    GsonRequest<HttpResult> request=new GsonRequest<HttpResult>( Request.Method.POST,
                            HttpAddress.ADDRESS+HttpAddress.METHOD_USER_LNG_LAT, HttpResult.class, null, new Response.Listener<HttpResult>() {
                        @Override
                        public void onResponse(HttpResult response) {
                            // The result is only logged; the screen shows nothing either way.
                            LogUtils.print("METHOD_USER_LNG_LAT:"+response.res);
                            if (response.code==1){   //上传成功
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    // Parameters must be attached before the request is queued.
                    request.setParams(params);
                    mQueue.add(request);
                }
            }
        };

        //初始化定位
        mLocationClient=new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位场景
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位精度
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位器选项
        mLocationClient.setLocationOption(option);
        //启动定位
        mLocationClient.startLocation();

        // Logged once startLocation returns; position results reach the listener later through
        // AMap's callback.
        LogUtils.print("startLocate");
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // List and lottery entries open on top of this activity, while the home, message and
        // profile tabs replace it.
        switch (v.getId()){
            case R.id.rl_find_pinche:
                intent=new Intent(this,PincheListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_find_zhaopin:
                intent=new Intent(this,ZhaopinListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_find_jianzhi:
                intent=new Intent(this,JianzhiListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_find_fujin:
                // Nearby users need a stored token, so without one the user is sent to login and
                // this screen stays open.
                SharedPreferences sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
                String token=sp.getString(Constant.SP_USER_TOKLEN,"");
                if (token.equals("")){   //未登录时先去登录
                    intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    intent=new Intent(this,FujinListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.menu_home:
                intent=new Intent(this,HomeActivity.class);
                startActivity(intent);
                // Turning off the transition animation and then finishing makes switching tabs
                // look like an in-place swap and keeps tab screens from piling up on the back
                // stack.
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.ibtn_find:
                intent=new Intent(this,ChoujiangActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_message:
                // Reuses the sp and token variables declared in the nearby-users case, which share
                // this switch's scope.
                sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
                token=sp.getString(Constant.SP_USER_TOKLEN,"");
                if (token.equals("")){
                    intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    Map<String,Boolean> map=new HashMap<>();
                    map.put(Conversation.ConversationType.PRIVATE.getName(),false);
                    map.put(Conversation.ConversationType.SYSTEM.getName(),false);
                    // With a token, the message screen replaces this one the same way the home tab
                    // does.
                    startActivity(new Intent(this, MessageActivity.class));
                    overridePendingTransition(0,0);
                    finish();
                }
                break;
            case R.id.menu_me:
                // Same login check as the message tab: login opens on top of this screen, while
                // the profile screen replaces it.
                sp=getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
                token=sp.getString(Constant.SP_USER_TOKLEN,"");
                if (token.equals("")){
                    intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }else{
                    intent=new Intent(this,MineActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                    finish();
                }
                break;
        }
    }
}
