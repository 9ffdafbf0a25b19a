/*
 * Pages full screen through a list of image URLs passed in the intent, with an optional delete of
 * the current image on the server. onCreate reads the urls, ids, start position and hide flag,
 * then sets up the pager, the page indicator and a confirm panel, and restores a saved page. The
 * delete button opens the confirm panel. Confirming posts the encrypted token and image id, and on
 * success removes that entry from both lists and rebuilds the pages. A start position of -1 marks
 * avatar mode, which opens the first image with the indicator hidden.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.photoview.ImageDetailFragment;
import com.brivanor.app.xinyi.photoview.ImageViewPager;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatuActivity extends FragmentActivity implements View.OnClickListener {

    private static final String STATE_POSITION = "STATE_POSITION";

    private ImageViewPager mPager;
    /**
     * Index of the page on screen, kept current by onPageSelected and used to pick which id a
     * delete sends.
     */
    private int pagerPosition;
    private TextView indicator;

    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> ids = new ArrayList<String>();
    private ImagePagerAdapter mAdapter;

    private Intent intent;
    //是否为头像（传入的 position 为 -1）
    private boolean _isAvatar;

    private RelativeLayout rl_delete;
    private View maskView;

    private RequestQueue mQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datu);
        mQueue = Volley.newRequestQueue(this);

        intent = this.getIntent();
        urls = intent.getStringArrayListExtra("_url_list");
        // ids must match urls index for index. The delete request in onClick looks up the id by the
        // current page.
        ids = intent.getStringArrayListExtra("ids");
        for (int i = 0;i<urls.size();i++){
            LogUtils.print(i + "   " + urls.get(i));
        }
        // Defaults to -1 when no position extra is given, which the check below treats as avatar
        // mode.
        pagerPosition = intent.getIntExtra("position", -1);
        mPager = (ImageViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.tv_index_datu);

        // The adapter holds the same list object as urls. Removals in onClick therefore show up after
        // notifyDataSetChanged.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);

        findViewById(R.id.img_datu_back).setOnClickListener(this);

        //隐藏删除图片按钮
        boolean isHide = intent.getBooleanExtra("hide", false);
        if (isHide) {
            // INVISIBLE keeps the button's layout space, and an invisible view receives no taps,
            // so its click listener below never fires.
            findViewById(R.id.img_delete_datu).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.img_delete_datu).setOnClickListener(this);
        //用来提示删除
        rl_delete = (RelativeLayout) findViewById(R.id.rl_myfabiao_delte);
        rl_delete.findViewById(R.id.tv_my_fabiao_delete_shi).setOnClickListener(this);
        rl_delete.findViewById(R.id.tv_my_fabiao_delete_fou).setOnClickListener(this);
        maskView = findViewById(R.id.view_datu_mask);

        // Example: a position of -1 becomes 0, so the first image shows and the indicator is
        // hidden. A position of 2 with five urls shows "3/5".
        if (pagerPosition == -1) {
            pagerPosition++;
            indicator.setVisibility(View.GONE);
            _isAvatar = true;
        } else {
            _isAvatar = false;
        }
        indicator.setText((pagerPosition + 1) + "/" + urls.size());
        mPager.setCurrentItem(pagerPosition);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                indicator.setText((position + 1) + "/" + urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });
        // A page saved by a recreated activity overrides the intent position. The listener is
        // already attached, so the setCurrentItem below also updates the indicator when it moves
        // the pager.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's own current page so a recreated screen reopens where the user left it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_datu_back:
                finish();
                break;
            case R.id.img_delete_datu:
                // The delete button only shows the confirm panel and its mask; the request itself
                // is sent from the yes button.
                maskView.setVisibility(View.VISIBLE);
                rl_delete.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_my_fabiao_delete_fou:
                maskView.setVisibility(View.INVISIBLE);
                rl_delete.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_my_fabiao_delete_shi:
                // The id at the current page index is sent, so urls and ids must still line up
                // with the page on screen when yes is tapped.
                Map<String, String> params = new HashMap<>();
                String token = this.getSharedPreferences(Constant.SP_USER, MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");
                String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                String phone_id = AesUtils.encrypt(ids.get(pagerPosition), Constant.AES_KEY, Constant.AES_IV);
                params.put("token", jiami_token);
                params.put("phone_id", phone_id);
                GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_DELETE_USER_PHONE,
                        HttpResult.class, null, new Response.Listener<HttpResult>() {

                    @Override
                    public void onResponse(HttpResult result) {
                        // The server's message is shown whatever the code; only code 1 changes the
                        // lists.
                        Toast.makeText(DatuActivity.this, result.res, Toast.LENGTH_LONG).show();

                        if (result.code == 1) {
                            // Removes the same index from both lists, and because the adapter
                            // shares urls, the page count drops with it. Example: with three
                            // images on page 2, a delete leaves two, and the pager returns to page
                            // 1 showing "1/2".
                            urls.remove(pagerPosition);
                            ids.remove(pagerPosition);
                            // Deleting the last image closes the screen, and the steps below still
                            // run on the now-empty list before the activity goes away.
                            if (urls.size() == 0) {
                                finish();
                            }
                            mAdapter.notifyDataSetChanged();
                            maskView.setVisibility(View.INVISIBLE);
                            rl_delete.setVisibility(View.INVISIBLE);
                            mPager.setCurrentItem(0);
                            indicator.setText("1/" + urls.size());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.print("error " + volleyError);
                        Toast.makeText(DatuActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });

                request.setParams(params);
                mQueue.add(request);
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as the activity's urls, so its count follows every removal made
         * there.
         */
        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
            LogUtils.print("size:" + fileList.size());
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            // Each page is an ImageDetailFragment built from its URL and index.
            return ImageDetailFragment.newInstance(url, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page fragment, so a
            // deleted image does not stay on screen at its old index.
            return POSITION_NONE;
        }

    }
}
