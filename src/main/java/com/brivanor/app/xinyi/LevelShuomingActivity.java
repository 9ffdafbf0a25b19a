/*
 * Shows the signed-in user's membership level: one POST sends the stored login token and the reply
 * fills a progress bar, the current and next level labels, the points still needed and a level
 * badge. onCreate finds the views and then sends the request, and the asynchronous Volley callback
 * writes into those views. The toolbar's back button closes the screen, and a second button opens
 * the page for raising the level.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.result.CheckLevelResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;
import com.brivanor.app.xinyi.view.ProgressSeek;

import java.util.HashMap;

/**
 * Handles its own clicks: onClick tells the toolbar back button and the upgrade button apart by
 * view id.
 */
public class LevelShuomingActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    /**
     * A queue owned by this screen, made in onCreate and stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ProgressSeek progressBar;
    private ImageView img_level;
    /**
     * The left and right labels beside the progress bar, the "current level" line and the
     * points-needed line, all filled from the server reply.
     */
    private TextView tv_now_level, tv_next_level, tv_user_level, tv_level_jifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_shuoming);

        // The queue must exist before request() adds the level request to it.
        mQueue = Volley.newRequestQueue(this);

        // initView has to run before request(), because the response callback writes straight into
        // these view fields.
        initView();

        request();

    }


    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_level_shuoming);
        toolBar.set(R.mipmap.back, 0, "我的等级");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        findViewById(R.id.btn_level_tisheng).setOnClickListener(this);
        progressBar = (ProgressSeek) findViewById(R.id.progressBarHorizontal);
        img_level = (ImageView) findViewById(R.id.img_level);
        tv_now_level = (TextView) findViewById(R.id.tv_level_left);
        tv_next_level = (TextView) findViewById(R.id.tv_level_right);
        tv_user_level = (TextView) findViewById(R.id.tv_user_level);
        tv_level_jifen = (TextView) findViewById(R.id.tv_level_jifen);
    }


    /**
     * Reads the saved token, AES-encrypts it with the shared key and IV, and posts it as the only
     * form parameter; the reply is parsed into CheckLevelResult by GsonRequest.
     */
    private void request() {
        HashMap<String, String> params = new HashMap<>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
        // Uses an empty string when no token has been saved, so the request is still sent.
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        GsonRequest<CheckLevelResult> request = new GsonRequest<CheckLevelResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_CHECK_USER_LEVEL, CheckLevelResult.class, null, new Response.Listener<CheckLevelResult>() {
            @Override
            public void onResponse(CheckLevelResult result) {
                // Only code 1 fills the views; any other code shows the server's res message as a
                // toast.
                if (result.code == 1) {
                    // 进度条

                    LogUtils.print("progress:" + (int) ((double) result.now_score / result.next_score * 100));
                    // Progress is the percentage toward the next level, computed in double so the
                    // division does not truncate; for example now_score 30 and next_score 120 give
                    // 30.0 / 120 * 100 = 25.
                    progressBar.init((int) ((double) result.now_score / result.next_score * 100));
                    tv_now_level.setText(result.now_level);
                    tv_next_level.setText(result.next_level);
                    tv_user_level.setText("当前等级:" + result.user_level + "级");
                    // upgrade_num is a string, so it is shown exactly as sent; the spans below
                    // rely on the fixed four-character prefix before it.
                    tv_level_jifen.setText("升级还需" + result.upgrade_num + "积分");// xx积分


                    // Rebuilds the text just set so that parts of it can be coloured without
                    // changing the words.
                    SpannableStringBuilder span = new SpannableStringBuilder(tv_level_jifen.getText().toString());
                    // Greys characters 0 to 2 of the prefix.
                    span.setSpan(new ForegroundColorSpan(0xff7c7e86), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Colours the number blue: with upgrade_num "150" the text is "升级还需150积分" and
                    // the blue span covers indexes 4 to 7.
                    span.setSpan(new ForegroundColorSpan(0xff149eff), 4, 4 + result.upgrade_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Greys everything after the number to the end of the text, which is the
                    // trailing points word.
                    span.setSpan(new ForegroundColorSpan(0xff7c7e86), 4 + result.upgrade_num.length(), tv_level_jifen.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_level_jifen.setText(span);

                    // user_level
                    if (result.user_sex == 1) {
                        // A user_sex of 1 picks the male badge set; every other value falls to the
                        // female set below. Level 0 uses the same badge in both sets, and a level
                        // outside 0 to 5 leaves the image unchanged.
                        switch (result.user_level) {
                            case 0:
                                img_level.setImageResource(R.mipmap.label_0);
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
                        // The same level-to-badge mapping as above, using the female images.
                        switch (result.user_level) {
                            case 0:
                                img_level.setImageResource(R.mipmap.label_0);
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


                } else {
                    // res carries the server's explanation when code is not 1.
                    Toast.makeText(LevelShuomingActivity.this, result.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or parse failure is logged and the user gets a generic
                // check-your-network message instead of the level data.
                LogUtils.print("error " + volleyError);
                Toast.makeText(LevelShuomingActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so this screen's request is no longer processed
        // after it closes.
        mQueue.stop();
    }

    @Override
    public void onClick(View v) {
        // The toolbar back button closes the screen; the upgrade button opens TishengLevelActivity
        // on top of it, so returning comes back here.
        switch (v.getId()) {
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.btn_level_tisheng:
                startActivity(new Intent(this, TishengLevelActivity.class));
                break;
        }
    }
}
