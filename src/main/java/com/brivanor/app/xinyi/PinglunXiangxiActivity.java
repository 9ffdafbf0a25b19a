/*
 * Shows one comment with its replies and lets the user post a reply. onCreate wires up the list,
 * mask, toolbar and input, then request(true) posts the AES-encrypted token and the comment id
 * from the launching intent. The response fills a header view with the comment and replaces the
 * shared arrayList with its replies. Tapping a reply stores its author in appoint_user_id and
 * opens the soft keyboard. onLayoutChange watches the root layout's height to show the mask while
 * the keyboard is up, and to reset the target and clear the input once it drops; sending posts the
 * text and target, then reloads with request(false).
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.adapter.PinglunXiangxiAdapter;
import com.brivanor.app.xinyi.entity.ReplyEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.http.result.HuifuXiangxiResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PinglunXiangxiActivity extends AppCompatActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    private ListView liv;
    private PinglunXiangxiAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<ReplyEntity> arrayList;
    private RequestQueue mQueue;
    private Intent intent;
    private MyToolBar toolBar;
    /**
     * User id a reply is aimed at, sent with every reply; a tapped reply row overwrites it, and
     * "0" is restored when the keyboard closes.
     */
    private String appoint_user_id="0";
    /**
     * Overlay shown while the keyboard is up; tapping it toggles the keyboard.
     */
    private View maskView;
    private TextView btn;
    private EditText editText;
    /**
     * Minimum change in the root layout's bottom, a third of the screen height, that counts as the
     * keyboard opening or closing.
     */
    private int keyHeight;
    private int screenHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinglun_xiangxi);
        intent = getIntent();
        toolBar = (MyToolBar) findViewById(R.id.tool_pinglun_xiangxi);
        toolBar.set(R.mipmap.back, 0, "评论详情");
        toolBar.setClickListener(this);
        liv = (ListView) findViewById(R.id.liv_pinglun_xiangxi);
        arrayList = new ArrayList<>();
        mQueue = Volley.newRequestQueue(this);
        adapter = new PinglunXiangxiAdapter(this, arrayList);
        liv.setAdapter(adapter);
        liv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Header rows report id -1, so taps on the comment header are ignored. Other rows
                // are offset by one because the header takes position 0, e.g. position 1 maps to
                // arrayList index 0.
                if (l > -1) {

                    maskView.setVisibility(View.VISIBLE);
                    appoint_user_id = arrayList.get(i-1).user_id;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen =imm.isActive();//isOpen若返回true，则表示输入法打开
                    // toggleSoftInput flips the keyboard state, so with it closed this shows it;
                    // the resulting layout shrink is what onLayoutChange reacts to.
                    imm.toggleSoftInput (0 ,InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        maskView = findViewById(R.id.pinglunxiangqing_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen =imm.isActive();
                // When the manager is active this toggles the keyboard; if it closes, the layout
                // grows back and onLayoutChange resets the reply target and hides the mask.
                if (isOpen){
                    imm.toggleSoftInput (0 ,InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
        // Loaded with first set to true so the response also builds the comment header.
        request(true);

        // Tag 601 is how onClick recognises the send button.
        findViewById(R.id.btn_tiezixiangqing).setTag(601);
        findViewById(R.id.btn_tiezixiangqing).setOnClickListener(this);

        btn = (TextView) findViewById(R.id.btn_tiezixiangqing);
        editText = (EditText) findViewById(R.id.edt_tiezixiangxi);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty input disables the send button and greys its text; any text enables it
                // with the highlighted background.
                if (editText.getText().toString().length() == 0) {
                    btn.setEnabled(false);
                    btn.setBackground(null);
                    btn.setTextColor(0xFF7C7E86);
                } else {
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.louzhu_back);
                    btn.setTextColor(0xFFFFFFFF);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        (findViewById(R.id.rl_pinglun_xiangxi_parent)).addOnLayoutChangeListener(this);
        // keyHeight is a third of the display height, e.g. 1920 px gives 640 px; smaller layout
        // changes are not treated as the keyboard.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
    }

    /**
     * Fetches the comment and its replies. first decides whether a header view is inflated and
     * added; every addHeaderView call adds another row above the replies, so later reloads pass
     * false.
     */
    private void request(final boolean first) {
        HashMap<String, String> params = new HashMap<>();
        String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        // The comment id comes from the launching intent's "id" extra and, like the token, is
        // AES-encrypted before sending.
        String jiami_comment_id = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        params.put("comment_id", jiami_comment_id);
        final GsonRequest<HuifuXiangxiResult> request = new GsonRequest<HuifuXiangxiResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_REPLY_ALL, HuifuXiangxiResult.class, null, new Response.Listener<HuifuXiangxiResult>() {
            @Override
            public void onResponse(final HuifuXiangxiResult o) {
                // Code 1 is success; any other code shows the server's res message and leaves the
                // list unchanged.
                if (o.code == 1) {
                    // Clearing before addAll replaces the replies rather than appending, so
                    // reloading after a post does not duplicate them.
                    arrayList.clear();
                    if (first) {
                        View headView = LayoutInflater.from(PinglunXiangxiActivity.this).inflate(R.layout.layout_pinglun, null, false);
                        // The author's avatar is cropped to a circle; tapping it opens
                        // OtherActivity with the author's user_id.
                        Glide.with(PinglunXiangxiActivity.this).load(o.list.head).bitmapTransform(new CropCircleTransformation(PinglunXiangxiActivity.this)).into(((ImageView) headView.findViewById(R.id.img_head)));
                        headView.findViewById(R.id.img_head).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(PinglunXiangxiActivity.this, OtherActivity.class);
                                intent.putExtra("id", o.list.user_id);
                                startActivity(intent);
                            }
                        });
                        TextView tv_louzhu = (TextView) headView.findViewById(R.id.tv_louzhu);
                        TextView tv_name = (TextView) headView.findViewById(R.id.tv_name);
                        TextView tv_shijian = (TextView) headView.findViewById(R.id.tv_shijian);
                        TextView tv_content = (TextView) headView.findViewById(R.id.tv_content);
                        // An is_self of 1 shows the tv_louzhu label; INVISIBLE rather than GONE
                        // keeps the row's layout the same either way.
                        if (o.list.is_self == 1) {
                            tv_louzhu.setVisibility(View.VISIBLE);
                        } else {
                            tv_louzhu.setVisibility(View.INVISIBLE);
                        }
                        tv_name.setText(o.list.name);
                        tv_shijian.setText(o.list.create_time);
                        tv_content.setText(o.list.content);
                        liv.addHeaderView(headView);
                    }
                    arrayList.addAll(o.list.reply_list);
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(PinglunXiangxiActivity.this, o.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error " + volleyError);
                // Any network or parse failure only logs and shows a generic message; the list
                // keeps its previous contents.
                Toast.makeText(PinglunXiangxiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Every view routed here must carry an Integer tag; a missing tag makes the unboxing throw
        // NullPointerException.
        int tag = (int) view.getTag();
        switch (tag) {
            case 601:
                HashMap<String, String> params = new HashMap<>();
                String token = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                String jiami_comment_id = AesUtils.encrypt(intent.getStringExtra("id"), Constant.AES_KEY, Constant.AES_IV);
                // Content and target are encrypted with the same key and IV as the token;
                // appoint_user_id is "0" unless a reply row was tapped.
                String jiami_content = AesUtils.encrypt(editText.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                String jiami_appoint_user_id = AesUtils.encrypt(appoint_user_id, Constant.AES_KEY, Constant.AES_IV);
                params.put("token", jiami_token);
                params.put("comment_id", jiami_comment_id);
                params.put("content", jiami_content);
                params.put("appoint_user_id", jiami_appoint_user_id);

                GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_REPLY_COMMENT, HttpResult.class, null, new Response.Listener<HttpResult>() {
                    @Override
                    public void onResponse(HttpResult o) {
                        // The server's message is shown for success and failure alike.
                        Toast.makeText(PinglunXiangxiActivity.this, o.res, Toast.LENGTH_SHORT).show();
                        if (o.code == 1){
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            boolean isOpen =imm.isActive();
                            if (isOpen){
                                imm.toggleSoftInput (0 ,InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            // After a successful post the replies are reloaded without rebuilding
                            // the header.
                            request(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(PinglunXiangxiActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);

                break;
            case MyToolBar.TOOLBAR_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
//现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起

        if ((oldBottom!=0)&&(bottom!=0)&&(oldBottom - bottom > keyHeight)) {
           maskView.setVisibility(View.VISIBLE);
        }else if((oldBottom!=0)&&(bottom!=0)&&(bottom - oldBottom > keyHeight)){
            appoint_user_id = "0";
           editText.setText("");
            maskView.setVisibility(View.INVISIBLE);
        }
    }
}
