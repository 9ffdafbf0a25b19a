/*
 * Runs a report screen where the user picks one of nine report categories and submits it for the
 * item whose id arrives in the launching intent. Each row tap stores a number from 1 to 9 in
 * select and redraws the nine indicator images so that only the tapped row shows the selected
 * icon. The ninth row also reveals a free-text field. On submit, select is mapped to a fixed label
 * or to the typed text. The stored token, the id and that label are each AES-encrypted and posted
 * through a Volley queue that is created in onCreate and stopped in onDestroy. A response with
 * code 1 returns RESULT_OK to the caller and closes the screen.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

public class JubaoActivity extends AppCompatActivity implements View.OnClickListener{
    private MyToolBar toolBar;
    /**
     * Holds the chosen category: 0 means nothing picked yet, and 1 to 9 match the rows in the
     * order onClick handles them. The row handlers and the label switch in the submit branch must
     * use the same numbering.
     */
    private int select;
    /**
     * Owned by this activity alone; the submit branch adds report requests to it.
     */
    private RequestQueue mQueue;
    /**
     * Free-text input used only by the ninth option; every other row makes it invisible again.
     */
    private EditText edt;
    /**
     * Used by the row handlers to dismiss the soft keyboard when the user leaves the ninth option.
     */
    private InputMethodManager imm;
    /**
     * Kept from onCreate so the submit branch can read the "id" extra long after creation.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao);
        // A fresh queue per activity instance, paired with stop() in onDestroy.
        mQueue= Volley.newRequestQueue(this);
        // The launching intent is captured once here and read again only when the report is sent.
        intent=getIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so it does not keep running after the screen is gone.
        mQueue.stop();
    }

    private void initView(){
        // Starting at 0 makes the submit button reject the report until some row has been tapped.
        select=0;
        toolBar=(MyToolBar)findViewById(R.id.tool_jubao);
        // Shows the back icon on the left and a title string; the second argument is passed as 0.
        toolBar.set(R.mipmap.back,0,"举报");
        // The left toolbar button shares this activity's click handler, which simply finishes.
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);
        // All nine category rows and the submit button below route into the single onClick switch.
        findViewById(R.id.rl_laji).setOnClickListener(this);
        findViewById(R.id.rl_yinhui).setOnClickListener(this);
        findViewById(R.id.rl_shanqing).setOnClickListener(this);
        findViewById(R.id.rl_gongji).setOnClickListener(this);
        findViewById(R.id.rl_chongfu).setOnClickListener(this);
        findViewById(R.id.rl_shezheng).setOnClickListener(this);
        findViewById(R.id.rl_xuexing).setOnClickListener(this);
        findViewById(R.id.rl_dubo).setOnClickListener(this);
        findViewById(R.id.rl_jubao_qita).setOnClickListener(this);
        // Looked up once so the row handlers can toggle its visibility without repeated lookups.
        edt=(EditText)findViewById(R.id.edt_qita);
        findViewById(R.id.btn_jubao).setOnClickListener(this);
        imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    @Override
    public void onClick(View view) {
        // Dispatches on view id, since every clickable view registered in initView uses this one
        // listener.
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                // Finishes without calling setResult, so the caller receives the default cancelled
                // result.
                finish();
                break;
            case R.id.rl_laji:{
                // Each of the first eight rows works the same way. It sets select, fetches all
                // nine indicator images, gives option2 to all but its own, marks its own with
                // option, hides the text field and closes the keyboard. For example, tapping the
                // third row sets select to 3, so a later submit sends the third fixed label.
                select=1;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                // INVISIBLE rather than GONE keeps the field's space in the layout, so the rows do
                // not shift when it toggles.
                edt.setVisibility(View.INVISIBLE);
                // The keyboard is dismissed only when the text field is the input method's active
                // target; HIDE_NOT_ALWAYS leaves it up if the user opened it explicitly.
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_yinhui:{
                // Same pattern with select 2; only the second image gets the selected icon.
                select=2;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                // Leaving the ninth option hides its text, but the typed content stays in the
                // field for a later return.
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_shanqing:{
                // Third row: select becomes 3 and the third image is marked.
                select=3;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_gongji:{
                // Fourth row: select becomes 4, and only img4 shows option.
                select=4;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_chongfu:{
                // Fifth row: select becomes 5; the other eight images are reset to option2.
                select=5;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_shezheng:{
                // Sixth row: select becomes 6 and img6 is marked.
                select=6;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_xuexing:{
                // Seventh row: select becomes 7 and img7 is marked.
                select=7;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option2);
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_dubo:{
                // Eighth row, the last fixed category: select becomes 8 and img8 is marked.
                select=8;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option);
                img9.setImageResource(R.mipmap.option2);
                edt.setVisibility(View.INVISIBLE);
                if(imm.isActive(edt))
                {
                    imm.hideSoftInputFromWindow(edt.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }break;
            case R.id.rl_jubao_qita:{
                // Ninth row: unlike the others, it shows the text field and leaves the keyboard
                // alone, because the reason is typed there and read only at submit time.
                select=9;
                ImageView img1=(ImageView)findViewById(R.id.img_laji);
                ImageView img2=(ImageView)findViewById(R.id.img_yinhui);
                ImageView img3=(ImageView)findViewById(R.id.img_shanqing);
                ImageView img4=(ImageView)findViewById(R.id.img_gongji);
                ImageView img5=(ImageView)findViewById(R.id.img_chongfu);
                ImageView img6=(ImageView)findViewById(R.id.img_shezheng);
                ImageView img7=(ImageView)findViewById(R.id.img_xuexing);
                ImageView img8=(ImageView)findViewById(R.id.img_dubo);
                ImageView img9=(ImageView)findViewById(R.id.img_qita);
                img1.setImageResource(R.mipmap.option2);
                img2.setImageResource(R.mipmap.option2);
                img3.setImageResource(R.mipmap.option2);
                img4.setImageResource(R.mipmap.option2);
                img5.setImageResource(R.mipmap.option2);
                img6.setImageResource(R.mipmap.option2);
                img7.setImageResource(R.mipmap.option2);
                img8.setImageResource(R.mipmap.option2);
                img9.setImageResource(R.mipmap.option);
                // Becoming visible does not focus the field or open the keyboard; the user must
                // tap into it.
                edt.setVisibility(View.VISIBLE);
            }break;
            case R.id.btn_jubao:{
                // A submit with no category chosen shows a short toast and sends nothing.
                if(select==0)
                {
                    Toast.makeText(this,"请选择举报类型",Toast.LENGTH_SHORT).show();
                    // Leaves the outer switch for this button, so no request is built.
                    break;
                }
                Map<String, String> params = new HashMap<String, String>();
                // The token comes from the private user preferences; when the key is absent, the
                // empty default is what gets encrypted.
                SharedPreferences sp = getSharedPreferences(Constant.SP_USER,MODE_PRIVATE);
                String token = sp.getString(Constant.SP_USER_TOKLEN,"");
                // Each value is encrypted on its own with the same key and IV before it goes into
                // params, so all three are sent as ciphertext strings.
                String jiami_token=AesUtils.encrypt(token,Constant.AES_KEY,Constant.AES_IV);
                // The item id is read from the launching intent's "id" extra at the moment of
                // submission.
                String jiami_article_id=AesUtils.encrypt(intent.getStringExtra("id"),Constant.AES_KEY,Constant.AES_IV);
                // Starts empty; each select value from 1 to 9 assigns it below.
                String type="";
                switch (select)
                {
                    // Cases 1 to 8 map to fixed labels in the same order as the rows in onClick.
                    case 1:type="垃圾广告";break;
                    case 2:type="淫秽色情";break;
                    case 3:type="煽情骗顶";break;
                    case 4:type="攻击歧视";break;
                    case 5:type="重复";break;
                    case 6:type="涉政";break;
                    case 7:type="血腥暴力";break;
                    case 8:type="赌博";break;
                    // Option 9 sends the user's own text instead of a fixed label.
                    case 9:{
                        if(edt.getText().toString().equals(""))
                        {
                            Toast.makeText(this,"请输入举报理由",Toast.LENGTH_SHORT).show();
                            // Returns from onClick entirely, so no request is sent; select stays 9
                            // and the user can type and resubmit.
                            return;
                        }
                        // The check is equals("") only, so text made of spaces passes and is sent
                        // as typed.
                        type=edt.getText().toString();break;
                    }
                }
                // The label is encrypted last, after the switch has settled on its value.
                String jiami_type=AesUtils.encrypt(type,Constant.AES_KEY,Constant.AES_IV);
                // The three encrypted values go under the keys token, article_id and type.
                params.put("token", jiami_token);
                params.put("article_id", jiami_article_id);
                params.put("type", jiami_type);
                // Builds a POST to the report address joined from HttpAddress, with the JSON reply
                // parsed into HttpResult.
                GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST,
                        HttpAddress.ADDRESS+HttpAddress.METHOD_SUBMIT_REPORT,HttpResult.class,
                        null, new Response.Listener<HttpResult>() {
                    @Override
                    public void onResponse(HttpResult json) {
                        // The server's res text is shown for every parsed reply, whether or not
                        // the report succeeded.
                        Toast.makeText(JubaoActivity.this,json.res,Toast.LENGTH_SHORT).show();
                        // Only code 1 counts as success. Any other code leaves the screen open
                        // with the current selection, so the user can submit again.
                        if(json.code==1)
                        {
                            Intent data=new Intent();
                            // Returns RESULT_OK with an empty Intent, so the caller learns only
                            // that the report went through.
                            setResult(RESULT_OK,data);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport or parse errors are logged and a string resource is shown as a
                        // long toast. Selection and typed text are kept.
                        LogUtils.print("error "+volleyError);
                        Toast.makeText(JubaoActivity.this,getString(R.string.qingjianchawangluo),Toast.LENGTH_LONG).show();
                    }
                });
                // Parameters are attached before the request is queued, so they are in place when
                // Volley sends the body.
                request.setParams(params);
                // Queuing starts the request asynchronously; both callbacks run later on the main
                // thread, after onClick has returned.
                mQueue.add(request);
            }break;
        }
    }
}
