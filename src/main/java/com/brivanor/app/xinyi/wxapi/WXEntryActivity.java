/*
 * Receives callbacks from the WeChat SDK. For an incoming request, or for a response whose code is
 * OK, it sets ChoujiangActivity.shared and posts the stored user token, AES-encrypted, to the
 * transmit-success address. It finishes the activity once the server answers or the call fails.
 * onCreate hands the launching intent to the IWXAPI, which calls onReq or onResp on this handler;
 * each of those builds its own Volley queue, and onDestroy stops whichever queue was made last.
 */
package com.brivanor.app.xinyi.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivanor.app.xinyi.ChoujiangActivity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.WXParams;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
    private Bundle bundle;
    private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXParams.APPID, false);
        try {
            // An exception while handling the intent is only printed, so the activity then stays
            // open with no request sent.
            api.handleIntent(getIntent(), this); 
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is still null when neither callback ran, for example when handleIntent threw.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
		//发送请求加次数
        mQueue= Volley.newRequestQueue(WXEntryActivity.this);
        LogUtils.print("onReq:"+baseReq.toString());
        // The flag is set before the request is queued, so it stays true even if the server call
        // later fails.
        ChoujiangActivity.shared=true;

        HashMap<String,String> params=new HashMap<>();
        SharedPreferences sp= getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
        // A missing token falls back to an empty string, which is still encrypted and sent.
        String token=	sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token= AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token",jiami_token);
        GsonRequest<HttpResult> gr=new GsonRequest<HttpResult>( Request.Method.POST,
                HttpAddress.ADDRESS
                        + HttpAddress.METHOD_SUCCESS_TRANSMIT,
                HttpResult.class, null, new Response.Listener<HttpResult>() {

            @Override
            public void onResponse(HttpResult result) {
                // Finishing in both the success and error listeners ties the activity's lifetime
                // to this one request; onDestroy then stops the queue.
                WXEntryActivity.this.finish();
            }
        },
                new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LogUtils.print("error " + volleyError);
						WXEntryActivity.this.finish();

					}
				});
        gr.setParams(params);
        mQueue.add(gr);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtils.print("onResp:"+baseResp.errCode);
		// Any code other than ERR_OK, such as a user cancel, closes the screen without contacting
		// the server.
		if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
			WXEntryActivity.this.finish();
			return;
		}
		// From here the steps are the same as in onReq.
		mQueue= Volley.newRequestQueue(WXEntryActivity.this);
        ChoujiangActivity.shared=true;
		HashMap<String,String> params=new HashMap<>();
		SharedPreferences sp= getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
		String token=	sp.getString(Constant.SP_USER_TOKLEN, "");
		String jiami_token= AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
		params.put("token",jiami_token);

		GsonRequest<HttpResult> gr=new GsonRequest<HttpResult>( Request.Method.POST,
				HttpAddress.ADDRESS
						+ HttpAddress.METHOD_SUCCESS_TRANSMIT,
				HttpResult.class, null, new Response.Listener<HttpResult>() {

			@Override
			public void onResponse(HttpResult result) {
                WXEntryActivity.this.finish();
			}
		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LogUtils.print("error " + volleyError);
						WXEntryActivity.this.finish();

					}
				});
		gr.setParams(params);
		mQueue.add(gr);

	}
}
