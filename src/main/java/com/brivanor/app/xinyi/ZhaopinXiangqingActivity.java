/*
 * Loads and shows the details of one job by POSTing the encrypted token and the "id" extra through
 * Volley. The boolean "zhaopin" extra, which defaults to true, chooses both the toolbar title and
 * the detail endpoint. On a success code the text views are filled and the ScrollView is made
 * visible; any other outcome only shows a toast. Tapping the phone field opens the dialer with the
 * displayed number.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.ZhaopinXiangxiResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.HashMap;

public class ZhaopinXiangqingActivity extends AppCompatActivity implements View.OnClickListener {
	private RequestQueue mQueue;
	/**
	 * Assigned in onCreate before initView and request, which both read extras from it.
	 */
	private Intent intent;
	private MyToolBar toolBar;
	private TextView tv_zhiwei, tv_gongzi, tv_shijian, tv_dizhi, tv_renshu, tv_gongsi, tv_dianhua, tv_miaoshu;
	private ScrollView parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaopin_xiangqing);
		mQueue = Volley.newRequestQueue(this);
		intent = getIntent();
		initView();
		// Runs after initView so the text views exist when the response callback fills them.
		request();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
	}

	private void initView() {
		parent = (ScrollView) findViewById(R.id.scl_zhaopinxiangqing);
		toolBar = (MyToolBar) findViewById(R.id.tool_zhaopin_xiangxi);
		// ZhaopinListActivity sets only "id", so when launched from there the extra is missing and
		// the title takes the true branch.
		toolBar.set(R.mipmap.back, 0, intent.getBooleanExtra("zhaopin", true) ? "职位信息" : "兼职信息");
		findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_zhiwei);
		tv_gongzi = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_gongzi);
		tv_shijian = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_shijian);
		tv_dizhi = (TextView) findViewById((R.id.tv_zhaopin_xiangxi_dizhi));
		tv_renshu = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_renshu);
		tv_gongsi = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_gongsi);
		tv_dianhua = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_dianhua);
		tv_dianhua.setOnClickListener(this);
		tv_miaoshu = (TextView) findViewById(R.id.tv_zhaopin_xiangxi_miaoshu);
	}

	private void request() {
		HashMap<String, String> params = new HashMap<String, String>();
		String token = getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
		String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
		// "id" carries the job_id of the tapped list entry and is encrypted the same way as the
		// token.
		String jiami_jobid = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
		params.put("token", jiami_token);
		params.put("job_id", jiami_jobid);

		GsonRequest<ZhaopinXiangxiResult> request = new GsonRequest<ZhaopinXiangxiResult>(
				Request.Method.POST,
				HttpAddress.ADDRESS + (intent.getBooleanExtra("zhaopin", true) ? HttpAddress.METHOD_JOB_DETAIL : HttpAddress.METHOD_PARTTIME_JOB_DETAIL),
				ZhaopinXiangxiResult.class, null,
				new Response.Listener<ZhaopinXiangxiResult>() {
					@Override
					public void onResponse(ZhaopinXiangxiResult response) {
						// Here response.list is a single record rather than a collection; its
						// fields map one-to-one onto the text views.
						if (response.code == 1) {
							tv_zhiwei.setText(response.list.job_name);
							tv_gongzi.setText(response.list.wage);
							tv_shijian.setText(response.list.create_time);
							tv_dizhi.setText(response.list.location);
							// The people count is wrapped in fixed text on both sides, not shown
							// bare.
							tv_renshu.setText("招" + response.list.people + "人");
							tv_gongsi.setText(response.list.company_name);
							tv_dianhua.setText(response.list.phone);
							tv_miaoshu.setText(response.list.remark);
							// The details become visible only after every field has been set.
							parent.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(ZhaopinXiangqingActivity.this, response.res, Toast.LENGTH_SHORT).show();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.print("error " + error);
						Toast.makeText(ZhaopinXiangqingActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
					}
				});
		request.setParams(params);
		mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tool_ibtn_left:
				finish();
				break;
			case R.id.tv_zhaopin_xiangxi_dianhua:
				// The number is taken from the displayed text, so before a successful response it
				// is whatever the layout shows. ACTION_DIAL only opens the dialer and does not
				// place the call.
				Uri uri = Uri.parse("tel:" + tv_dianhua.getText().toString());
				// This local intent shadows the field, leaving the launch intent unchanged.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(uri);
				startActivity(intent);
				break;
		}
	}
}
