/*
 * Shows the posts on another user's page in a ListView, one row per TieziEntity, using four row
 * layouts: one image, several images, no image, and video. getItemViewType picks the layout from
 * the post's type and image count, and getView inflates that layout or reuses a recycled row
 * through its holder, then fills text, avatar, images or video, level badge and like state. Each
 * bind attaches fresh like and share listeners for that position. A like click reads the saved
 * login token, encrypts it with the post id, and posts an add or cancel request on the shared
 * Volley queue. A successful reply updates the entity in the shared list and the row's icon and
 * count.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanor.app.xinyi.LoginActivity;
import com.brivanor.app.xinyi.OtherActivity;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.TieziEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyJZVideo;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/***
 * 该类为他人页用户帖子数据适配器
 *
 */
public class OhterTieziAdapter extends BaseAdapter {
    /**
     * Used for Glide loads, SharedPreferences lookups, toasts, string resources and starting the
     * login screen from click handlers.
     */
    private Context context;
    /**
     * The caller's list is stored by reference, not copied. Like and unlike responses write is_zan
     * and zan_count straight into these entities, so the caller sees those changes, and any change
     * it makes to the list is read on the next bind or click.
     */
    private ArrayList<TieziEntity> datas;
    /**
     * Queue that every like and unlike request in this adapter is added to; the adapter never
     * starts or stops it.
     */
    private RequestQueue mQueue;
    /**
     * Supplies the share action for every row's share button and the window manager used to
     * measure screen width for video rows.
     */
    private OtherActivity activity;

    /**
     * ListView keeps a separate recycle pool per type and expects getItemViewType to return values
     * from 0 to this count minus one. getItemViewType returns 0 to 3, so this must stay 4 while
     * those four layouts exist.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Goes through the player library's static release call rather than any row's player, so it
     * releases whatever JZ video player is active. The owning screen can call it when the list
     * leaves view.
     */
    public void stopVideo() {
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Traced examples: type 2 gives 3 whatever the image count; otherwise one image gives 0, two
     * or more give 1, and an empty list gives 2. img_list is read whenever type is not 2, so it
     * must not be null for those posts.
     */
    @Override
    public int getItemViewType(int position) {
        //根据不同的情况使用不同的布局,若帖子类型为2,使用视频布局,否则按照图片数量进行布局的判断
        return datas.get(position).type == 2 ? 3 : datas.get(position).img_list.size() == 1 ? 0 : datas.get(position).img_list.size() > 0 ? 1 : 2;
    }

    /**
     * All four arguments are kept as given. The adapter does no network or UI work until getView
     * or a click runs.
     */
    public OhterTieziAdapter(Context context, ArrayList<TieziEntity> datas, RequestQueue requestQueue, OtherActivity activity) {
        this.context = context;
        this.datas = datas;
        this.mQueue = requestQueue;
        this.activity = activity;
    }

    /**
     * Row count follows the shared list directly, so after the caller edits the list,
     * notifyDataSetChanged is enough to refresh.
     */
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public TieziEntity getItem(int i) {
        return datas.get(i);
    }

    /**
     * Returns the position itself, so ids are not stable and change when rows are inserted or
     * removed ahead of a post.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Works in three passes over the same view type: build or reuse a holder, bind the post at
     * position i, then attach listeners that close over i and that holder. Only the holder for the
     * current type is non-null, and every later pass switches on the same type, so each case only
     * touches its own holder. Listeners are attached again on every call so a recycled row never
     * acts on the post it showed before.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        //初始化holder
        ItemHolder0 holder0 = null;
        ItemHolder1 holder1 = null;
        ItemHolder2 holder2 = null;
        ItemHolder3 holder3 = null;

        //若view为null
        if (view == null) {
            //根据不同的类型,初始化不同的布局及holder
            switch (getItemViewType(i)) {
                // Type 0 is the single-image post. Its picture goes into the ImageView with id
                // img_tiezi.
                case 0:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tiezi_type2, viewGroup, false);
                    holder0 = new ItemHolder0();
                    holder0.img_thumb = (ImageView) view.findViewById(R.id.img_head);
                    holder0.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    holder0.tv_time = (TextView) view.findViewById(R.id.tv_shijian);
                    holder0.tv_liulan = (TextView) view.findViewById(R.id.tv_liulan);
                    holder0.tv_content = (TextView) view.findViewById(R.id.tv_content);
                    holder0.img1 = (ImageView) view.findViewById(R.id.img_tiezi);
                    holder0.tv_comments = (TextView) view.findViewById(R.id.tv_comments_num);
                    holder0.img_comments = (ImageView) view.findViewById(R.id.img_comments);
                    holder0.tv_zan = (TextView) view.findViewById(R.id.tv_zan_num);
                    holder0.img_zan = (ImageView) view.findViewById(R.id.img_zan);
                    holder0.img_share = (ImageView) view.findViewById(R.id.img_share);
                    holder0.img_level = (ImageView) view.findViewById(R.id.img_level);
                    view.setTag(holder0);
                    break;
                // Type 1 is the multi-image post with up to three picture slots.
                case 1:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tiezi_type1, viewGroup, false);
                    holder1 = new ItemHolder1();
                    holder1.img_thumb = (ImageView) view.findViewById(R.id.img_head);
                    holder1.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    holder1.tv_time = (TextView) view.findViewById(R.id.tv_shijian);
                    holder1.tv_liulan = (TextView) view.findViewById(R.id.tv_liulan);
                    holder1.tv_content = (TextView) view.findViewById(R.id.tv_content);
                    // The three picture views are found inside the ll_img container rather than on
                    // the whole row.
                    RelativeLayout ll_parent = (RelativeLayout) view.findViewById(R.id.ll_img);
                    holder1.img1 = (ImageView) ll_parent.findViewById(R.id.img_1);
                    holder1.img2 = (ImageView) ll_parent.findViewById(R.id.img_2);
                    holder1.img3 = (ImageView) ll_parent.findViewById(R.id.img_3);
                    holder1.tv_comments = (TextView) view.findViewById(R.id.tv_comments_num);
                    holder1.img_comments = (ImageView) view.findViewById(R.id.img_comments);
                    holder1.tv_zan = (TextView) view.findViewById(R.id.tv_zan_num);
                    holder1.img_zan = (ImageView) view.findViewById(R.id.img_zan);
                    holder1.img_share = (ImageView) view.findViewById(R.id.img_share);
                    holder1.img_level = (ImageView) view.findViewById(R.id.img_level);
                    view.setTag(holder1);
                    break;
                // Type 2 has no picture views, only the header, text and action bar.
                case 2:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tiezi_type3, viewGroup, false);
                    holder2 = new ItemHolder2();
                    holder2.img_thumb = (ImageView) view.findViewById(R.id.img_head);
                    holder2.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    holder2.tv_time = (TextView) view.findViewById(R.id.tv_shijian);
                    holder2.tv_liulan = (TextView) view.findViewById(R.id.tv_liulan);
                    holder2.tv_content = (TextView) view.findViewById(R.id.tv_content);
                    holder2.tv_comments = (TextView) view.findViewById(R.id.tv_comments_num);
                    holder2.img_comments = (ImageView) view.findViewById(R.id.img_comments);
                    holder2.tv_zan = (TextView) view.findViewById(R.id.tv_zan_num);
                    holder2.img_zan = (ImageView) view.findViewById(R.id.img_zan);
                    holder2.img_share = (ImageView) view.findViewById(R.id.img_share);
                    holder2.img_level = (ImageView) view.findViewById(R.id.img_level);
                    view.setTag(holder2);
                    break;
                // Type 3 holds a MyJZVideo player under the same img_tiezi id that type 0 uses for
                // its ImageView, so the cast depends on the inflated layout, tiezi_type4.
                case 3:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tiezi_type4, viewGroup, false);
                    holder3 = new ItemHolder3();
                    holder3.img_thumb = (ImageView) view.findViewById(R.id.img_head);
                    holder3.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    holder3.tv_time = (TextView) view.findViewById(R.id.tv_shijian);
                    holder3.tv_liulan = (TextView) view.findViewById(R.id.tv_liulan);
                    holder3.tv_content = (TextView) view.findViewById(R.id.tv_content);
                    holder3.img1 = (MyJZVideo) view.findViewById(R.id.img_tiezi);
                    // Turns off saved instance state for the player. Every video row inflates a
                    // view with the same id, and the framework stores saved state by view id.
                    holder3.img1.setSaveEnabled(false);
                    holder3.tv_comments = (TextView) view.findViewById(R.id.tv_comments_num);
                    holder3.img_comments = (ImageView) view.findViewById(R.id.img_comments);
                    holder3.tv_zan = (TextView) view.findViewById(R.id.tv_zan_num);
                    holder3.img_zan = (ImageView) view.findViewById(R.id.img_zan);
                    holder3.img_share = (ImageView) view.findViewById(R.id.img_share);
                    holder3.img_level = (ImageView) view.findViewById(R.id.img_level);
                    view.setTag(holder3);
                    break;
                default:
                    break;
            }
        } else {
            //若view不为null,则直接获取
            switch (getItemViewType(i)) {
                // ListView only hands back a recycled view from the pool of the same type, so the
                // tag set when that view was built is the matching holder class.
                case 0:
                    holder0 = (ItemHolder0) view.getTag();
                    break;
                case 1:
                    holder1 = (ItemHolder1) view.getTag();
                    break;
                case 2:
                    holder2 = (ItemHolder2) view.getTag();
                    break;
                case 3:
                    holder3 = (ItemHolder3) view.getTag();
                    break;
                default:
                    break;
            }
        }

        //根据不同的类型加载不同的数据及对应的事件
        switch (getItemViewType(i)) {
            // Binding for a single-image post. getItemViewType returned 0, so img_list has exactly
            // one entry and get(0) below is in range.
            case 0:
                // Limits the post text to two lines with an ellipsis at the end, so every row
                // keeps the same preview height whatever the content length.
                holder0.tv_content.setMaxLines(2);
                holder0.tv_content.setEllipsize(TextUtils.TruncateAt.END);
                holder0.tv_content.setText(datas.get(i).content);
                // Loads the poster's avatar cropped to a circle, caching it in memory and on disk
                // both as the source and as the transformed result.
                Glide.with(context).load(datas.get(i).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder0.img_thumb);
                holder0.tv_name.setText(datas.get(i).name);
                holder0.tv_time.setText(datas.get(i).create_time);
                holder0.tv_liulan.setText(datas.get(i).browse);
                Glide.with(context).load(datas.get(i).img_list.get(0)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder0.img1);
                holder0.tv_comments.setText(datas.get(i).comment_count);
                // zan_count is a number (the handlers add and subtract 1), so it is turned into a
                // String first. Passing an int to setText would be taken as a string resource id.
                holder0.tv_zan.setText(datas.get(i).zan_count + "");
                // is_zan 1 shows the filled like icon. Any other value shows the empty one,
                // matching how the click handler treats 0 as not yet liked.
                if (datas.get(i).is_zan == 1) {
                    holder0.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder0.img_zan.setImageResource(R.mipmap.home_like);
                }

                // sex == 1 picks the man badges; any other value picks the girl badges. Levels 1
                // to 5 choose the icon, 0 hides the badge, and other values show the icon the view
                // last held.
                holder0.img_level.setVisibility(View.VISIBLE);
                if (datas.get(i).sex == 1) {
                    switch (datas.get(i).level) {
                        case 0:
                            holder0.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder0.img_level.setImageResource(R.mipmap.label_man_1);
                            break;
                        case 2:
                            holder0.img_level.setImageResource(R.mipmap.label_man_2);
                            break;
                        case 3:
                            holder0.img_level.setImageResource(R.mipmap.label_man_3);
                            break;
                        case 4:
                            holder0.img_level.setImageResource(R.mipmap.label_man_4);
                            break;
                        case 5:
                            holder0.img_level.setImageResource(R.mipmap.label_man_5);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (datas.get(i).level) {
                        case 0:
                            holder0.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder0.img_level.setImageResource(R.mipmap.label_girl_1);
                            break;
                        case 2:
                            holder0.img_level.setImageResource(R.mipmap.label_girl_2);
                            break;
                        case 3:
                            holder0.img_level.setImageResource(R.mipmap.label_girl_3);
                            break;
                        case 4:
                            holder0.img_level.setImageResource(R.mipmap.label_girl_4);
                            break;
                        case 5:
                            holder0.img_level.setImageResource(R.mipmap.label_girl_5);
                            break;
                        default:
                            break;
                    }
                }
                // Both names refer to the same holder. They give the inner response listeners
                // effectively final references to this row's views.
                final ItemHolder0 addZanHolder0 = holder0;
                final ItemHolder0 cancelZanHolder0 = holder0;
                // The listener goes on the ll_zan container, found on the row view rather than
                // kept in the holder. It is replaced on each bind, so the click always refers to
                // the current position i.
                view.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final HashMap<String, String> params = new HashMap<>();//定义参数
                        // The token is read when the user clicks, not when the row is bound, so
                        // logging in or out while the list is open is reflected on the next tap.
                        SharedPreferences sp = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                        String token = sp.getString(Constant.SP_USER_TOKLEN, "");

                        // An empty token, which is also the default when nothing is stored, sends
                        // the user to the login screen and no request is made.
                        if (token.equals("")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            //获取数据,加密
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            // Both the token and the post id are encrypted with the same key and
                            // IV from Constant before they are put into the form parameters.
                            String jiami_article_id = AesUtils.encrypt(datas.get(i).article_id, Constant.AES_KEY, Constant.AES_IV);
                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);
                            GsonRequest<HttpResult> request;
                            //判断当前是否点赞
                            if (datas.get(i).is_zan == 0) {
                                // Whether this click likes or unlikes is decided from is_zan when
                                // the click happens. A successful earlier response will have
                                // flipped it, so repeated taps alternate between the two
                                // endpoints.
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        // The server's res message is shown for every reply,
                                        // whether or not code signals success.
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        // Only code 1 changes anything. The entity is updated
                                        // along with the view so the state survives rebinding; for
                                        // example, zan_count 7 becomes 8 and the row shows "8".
                                        if (o.code == 1) {
                                            addZanHolder0.img_zan.setImageResource(R.mipmap.home_sel_like);
                                            datas.get(i).is_zan = 1;
                                            datas.get(i).zan_count = datas.get(i).zan_count + 1;
                                            addZanHolder0.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // A network or parse failure is logged and shown as a long
                                        // toast. The entity and icon are left as they were, so the
                                        // user can tap again.
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                // The same parameter map is attached whichever endpoint is chosen.
                                // The request sends it as the POST form body through GsonRequest.
                                request.setParams(params);
                            } else {
                                // Unlike path: same token and article_id, sent to the cancel
                                // endpoint instead.
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            cancelZanHolder0.img_zan.setImageResource(R.mipmap.home_like);
                                            datas.get(i).is_zan = 0;
                                            // On success the count goes down by one and is_zan
                                            // returns to 0, so the next tap goes to the add
                                            // endpoint again.
                                            datas.get(i).zan_count = datas.get(i).zan_count - 1;
                                            cancelZanHolder0.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            }
                            // The request is added to the shared queue only after its listeners
                            // and parameters are set. Volley then delivers the response or error
                            // callback on the main thread.
                            mQueue.add(request);
                        }
                    }
                });
                // Share passes the post's text and share fields to the owning activity, which
                // performs the share.
                holder0.img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.share(datas.get(i).content, datas.get(i).share_info, datas.get(i).share_url, datas.get(i).share_icon);
                    }
                });
                break;
            // Binding for a multi-image post. getItemViewType returned 1, so img_list holds at
            // least two entries.
            case 1:
                holder1.tv_content.setMaxLines(2);
                holder1.tv_content.setEllipsize(TextUtils.TruncateAt.END);
                holder1.tv_content.setText(datas.get(i).content);
                holder1.tv_content.setText(datas.get(i).content);
                // dontAnimate stops Glide from fading in the avatar, so a recycled row changes
                // picture without a fade.
                Glide.with(context).load(datas.get(i).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img_thumb);
                if (datas.get(i).is_zan == 1) {
                    holder1.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder1.img_zan.setImageResource(R.mipmap.home_like);
                }
                holder1.tv_name.setText(datas.get(i).name);
                holder1.tv_time.setText(datas.get(i).create_time);
                holder1.tv_liulan.setText(datas.get(i).browse);
                holder1.tv_comments.setText(datas.get(i).comment_count);
                holder1.tv_zan.setText(datas.get(i).zan_count + "");

                // Badge visibility is reset to visible first because a recycled row may have had
                // it hidden by level 0; the same sex and level rule as the single-image row
                // applies.
                holder1.img_level.setVisibility(View.VISIBLE);
                if (datas.get(i).sex == 1) {
                    switch (datas.get(i).level) {
                        case 0:
                            holder1.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder1.img_level.setImageResource(R.mipmap.label_man_1);
                            break;
                        case 2:
                            holder1.img_level.setImageResource(R.mipmap.label_man_2);
                            break;
                        case 3:
                            holder1.img_level.setImageResource(R.mipmap.label_man_3);
                            break;
                        case 4:
                            holder1.img_level.setImageResource(R.mipmap.label_man_4);
                            break;
                        case 5:
                            holder1.img_level.setImageResource(R.mipmap.label_man_5);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (datas.get(i).level) {
                        case 0:
                            holder1.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder1.img_level.setImageResource(R.mipmap.label_girl_1);
                            break;
                        case 2:
                            holder1.img_level.setImageResource(R.mipmap.label_girl_2);
                            break;
                        case 3:
                            holder1.img_level.setImageResource(R.mipmap.label_girl_3);
                            break;
                        case 4:
                            holder1.img_level.setImageResource(R.mipmap.label_girl_4);
                            break;
                        case 5:
                            holder1.img_level.setImageResource(R.mipmap.label_girl_5);
                            break;
                        default:
                            break;
                    }
                }

                // Two images fill img1 and img2; three or more fill all three slots with the first
                // three.
                switch (Math.min(datas.get(i).img_list.size(), 3)) {
                    // Example: two images load into img1 and img2 and img3 is hidden; five images
                    // load the first three and the rest are not shown.
                    case 2:
                        Glide.with(context).load(datas.get(i).img_list.get(0)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img1);
                        Glide.with(context).load(datas.get(i).img_list.get(1)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img2);
                        // INVISIBLE rather than GONE keeps the third slot's space, so the first
                        // two pictures keep their size and place.
                        holder1.img3.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        Glide.with(context).load(datas.get(i).img_list.get(0)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img1);
                        Glide.with(context).load(datas.get(i).img_list.get(1)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img2);
                        Glide.with(context).load(datas.get(i).img_list.get(2)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img3);
                        // Must be set back to visible because this row may have been recycled from
                        // a two-image post that hid the third slot.
                        holder1.img3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // Same aliasing as for the single-image row: both names refer to this row's
                // holder.
                final ItemHolder1 cancelZanHolder1 = holder1;
                final ItemHolder1 addZanHolder1 = holder1;
                view.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final HashMap<String, String> params = new HashMap<>();//定义参数
                        SharedPreferences sp = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                        String token = sp.getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            //获取数据,加密
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(i).article_id, Constant.AES_KEY, Constant.AES_IV);
                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);
                            GsonRequest<HttpResult> request;
                            // Reads the entity's current like flag, which earlier successful
                            // responses on this row may have changed.
                            if (datas.get(i).is_zan == 0) {

                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            addZanHolder1.img_zan.setImageResource(R.mipmap.home_sel_like);
                                            datas.get(i).is_zan = 1;
                                            datas.get(i).zan_count = datas.get(i).zan_count + 1;
                                            addZanHolder1.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            } else {
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            cancelZanHolder1.img_zan.setImageResource(R.mipmap.home_like);
                                            datas.get(i).is_zan = 0;
                                            datas.get(i).zan_count = datas.get(i).zan_count - 1;
                                            cancelZanHolder1.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            }
                            mQueue.add(request);
                        }
                    }
                });
                holder1.img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.share(datas.get(i).content, datas.get(i).share_info, datas.get(i).share_url, datas.get(i).share_icon);
                    }
                });
                break;
            // Binding for a post with no images. Only the header, text, badge and action bar are
            // filled.
            case 2:
                holder2.tv_content.setMaxLines(2);
                holder2.tv_content.setEllipsize(TextUtils.TruncateAt.END);
                holder2.tv_content.setText(datas.get(i).content);
                holder2.tv_content.setText(datas.get(i).content);
                // This row caches only the source avatar on disk, where the other rows use
                // DiskCacheStrategy.ALL; the circle crop is applied again after a disk read.
                Glide.with(context).load(datas.get(i).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder2.img_thumb);
                holder2.tv_name.setText(datas.get(i).name);
                holder2.tv_time.setText(datas.get(i).create_time);
                if (datas.get(i).is_zan == 1) {
                    holder2.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder2.img_zan.setImageResource(R.mipmap.home_like);
                }
                holder2.tv_liulan.setText(datas.get(i).browse);
                holder2.tv_comments.setText(datas.get(i).comment_count);
                holder2.tv_zan.setText(datas.get(i).zan_count + "");

                holder2.img_level.setVisibility(View.VISIBLE);
                if (datas.get(i).sex == 1) {
                    switch (datas.get(i).level) {
                        case 0:
                            holder2.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder2.img_level.setImageResource(R.mipmap.label_man_1);
                            break;
                        case 2:
                            holder2.img_level.setImageResource(R.mipmap.label_man_2);
                            break;
                        case 3:
                            holder2.img_level.setImageResource(R.mipmap.label_man_3);
                            break;
                        case 4:
                            holder2.img_level.setImageResource(R.mipmap.label_man_4);
                            break;
                        case 5:
                            holder2.img_level.setImageResource(R.mipmap.label_man_5);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (datas.get(i).level) {
                        case 0:
                            holder2.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder2.img_level.setImageResource(R.mipmap.label_girl_1);
                            break;
                        case 2:
                            holder2.img_level.setImageResource(R.mipmap.label_girl_2);
                            break;
                        case 3:
                            holder2.img_level.setImageResource(R.mipmap.label_girl_3);
                            break;
                        case 4:
                            holder2.img_level.setImageResource(R.mipmap.label_girl_4);
                            break;
                        case 5:
                            holder2.img_level.setImageResource(R.mipmap.label_girl_5);
                            break;
                        default:
                            break;
                    }
                }
                final ItemHolder2 cancelZanHolder2 = holder2;
                final ItemHolder2 addZanHolder2 = holder2;
                view.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final HashMap<String, String> params = new HashMap<>();//定义参数
                        SharedPreferences sp = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                        String token = sp.getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            //获取数据,加密
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(i).article_id, Constant.AES_KEY, Constant.AES_IV);
                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);
                            GsonRequest<HttpResult> request;
                            if (datas.get(i).is_zan == 0) {
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            addZanHolder2.img_zan.setImageResource(R.mipmap.home_sel_like);
                                            datas.get(i).is_zan = 1;
                                            datas.get(i).zan_count = datas.get(i).zan_count + 1;
                                            addZanHolder2.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            } else {
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            // Unlike the other rows, the model is updated before
                                            // the icon and count here; the final state is the same
                                            // either way.
                                            datas.get(i).is_zan = 0;
                                            datas.get(i).zan_count = datas.get(i).zan_count - 1;
                                            cancelZanHolder2.img_zan.setImageResource(R.mipmap.home_like);
                                            cancelZanHolder2.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            }
                            mQueue.add(request);
                        }
                    }
                });
                holder2.img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.share(datas.get(i).content, datas.get(i).share_info, datas.get(i).share_url, datas.get(i).share_icon);
                    }
                });
                break;
            // Binding for a video post. The player is pointed at video_url, and its thumbnail view
            // is filled separately below.
            case 3:
                holder3.tv_content.setMaxLines(2);
                holder3.tv_content.setEllipsize(TextUtils.TruncateAt.END);
                holder3.tv_content.setText(datas.get(i).content);
                Glide.with(context).load(datas.get(i).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder3.img_thumb);
                holder3.tv_name.setText(datas.get(i).name);
                holder3.tv_time.setText(datas.get(i).create_time);
                holder3.tv_liulan.setText(datas.get(i).browse);
                holder3.img1.setUp(datas.get(i).video_url, 0, "");

                // Size is adjusted only when both dimensions are known; the non-zero check also
                // keeps the division by video_width from dividing by zero.
                if (datas.get(i).video_width != 0 && datas.get(i).video_height != 0) {

                    // Uses the default display's full pixel width as the target width for the
                    // player.
                    WindowManager wm = activity.getWindowManager();
                    //屏幕宽度
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;

                    //获取视频播放器的布局参数
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder3.img1.getLayoutParams();
                    // Height keeps the video's aspect ratio at screen width, capped at 1.1 times
                    // the width. Example: width 1080 and a 720x1280 video give 1280*1080/720 =
                    // 1920, which is not below 1188.0, so the height is 1188. A 1080x1080 video
                    // gives 1080, which is below the cap.
                    layoutParams.width = width;
                    //显示的高度不超过屏幕宽度的110%
                    layoutParams.height = datas.get(i).video_height * width / datas.get(i).video_width < width * 1.1 ? datas.get(i).video_height * width / datas.get(i).video_width : (int) (width * 1.1);

                    //若视频是竖屏,则进行高度重新设置
                    if (datas.get(i).video_width <= datas.get(i).video_height) {
                        // The new parameters are applied only for portrait or square videos (width
                        // not greater than height).
                        holder3.img1.setLayoutParams(layoutParams);//设置该值
                    }
                }
                //加载视频缩略图,调用Glide框架进行加载图片
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder3.img1.getLayoutParams();
                // Reads the player's layout parameters again and decodes the thumbnail at that
                // width and height, center-cropped, so the picture fills the player's box.
                Glide.with(context).load(datas.get(i).video_thumb).skipMemoryCache(false).override(layoutParams.width, layoutParams.height).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder3.img1.thumbImageView);
                holder3.tv_comments.setText(datas.get(i).comment_count);
                holder3.tv_zan.setText(datas.get(i).zan_count + "");
                if (datas.get(i).is_zan == 1) {
                    holder3.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder3.img_zan.setImageResource(R.mipmap.home_like);
                }

                holder3.img_level.setVisibility(View.VISIBLE);
                if (datas.get(i).sex == 1) {
                    switch (datas.get(i).level) {
                        case 0:
                            holder3.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder3.img_level.setImageResource(R.mipmap.label_man_1);
                            break;
                        case 2:
                            holder3.img_level.setImageResource(R.mipmap.label_man_2);
                            break;
                        case 3:
                            holder3.img_level.setImageResource(R.mipmap.label_man_3);
                            break;
                        case 4:
                            holder3.img_level.setImageResource(R.mipmap.label_man_4);
                            break;
                        case 5:
                            holder3.img_level.setImageResource(R.mipmap.label_man_5);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (datas.get(i).level) {
                        case 0:
                            holder3.img_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder3.img_level.setImageResource(R.mipmap.label_girl_1);
                            break;
                        case 2:
                            holder3.img_level.setImageResource(R.mipmap.label_girl_2);
                            break;
                        case 3:
                            holder3.img_level.setImageResource(R.mipmap.label_girl_3);
                            break;
                        case 4:
                            holder3.img_level.setImageResource(R.mipmap.label_girl_4);
                            break;
                        case 5:
                            holder3.img_level.setImageResource(R.mipmap.label_girl_5);
                            break;
                        default:
                            break;
                    }
                }
                // Both names refer to this row's video holder, captured for the like responses.
                final ItemHolder3 addZanHolder3 = holder3;
                final ItemHolder3 cancelZanHolder3 = holder3;
                view.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final HashMap<String, String> params = new HashMap<>();//定义参数
                        SharedPreferences sp = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                        String token = sp.getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            //获取数据,加密
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(i).article_id, Constant.AES_KEY, Constant.AES_IV);
                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);
                            GsonRequest<HttpResult> request;
                            if (datas.get(i).is_zan == 0) {
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            addZanHolder3.img_zan.setImageResource(R.mipmap.home_sel_like);
                                            datas.get(i).is_zan = 1;
                                            datas.get(i).zan_count = datas.get(i).zan_count + 1;
                                            addZanHolder3.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            } else {
                                request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(context, o.res, Toast.LENGTH_SHORT).show();
                                        if (o.code == 1) {
                                            cancelZanHolder3.img_zan.setImageResource(R.mipmap.home_like);
                                            datas.get(i).is_zan = 0;
                                            datas.get(i).zan_count = datas.get(i).zan_count - 1;
                                            cancelZanHolder3.tv_zan.setText(datas.get(i).zan_count + "");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });
                                request.setParams(params);
                            }
                            mQueue.add(request);
                        }
                    }
                });
                // Video rows share through the activity the same way as the other rows.
                holder3.img_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.share(datas.get(i).content, datas.get(i).share_info, datas.get(i).share_url, datas.get(i).share_icon);
                    }
                });
                break;
        }
        // Returns the view built or reused above. It is never null for types 0 to 3, which are the
        // only values getItemViewType returns.
        return view;
    }

    /**
     * Holds the views of a single-image row so a recycled row needs no new findViewById lookups.
     * img1 is the post's one picture.
     */
    public class ItemHolder0 {
        public ImageView img_thumb;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_liulan;
        public TextView tv_content;
        public ImageView img1;
        public ImageView img_comments;
        public TextView tv_comments;
        public TextView tv_zan;
        public ImageView img_zan;
        public ImageView img_share;
        public ImageView img_level;
    }


    /**
     * Holds the views of a multi-image row. img1 to img3 are the three picture slots inside the
     * ll_img container.
     */
    public class ItemHolder1 {
        public ImageView img_thumb;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_liulan;
        public TextView tv_content;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img_comments;
        public TextView tv_comments;
        public TextView tv_zan;
        public ImageView img_zan;
        public ImageView img_share;
        public ImageView img_level;
    }

    /**
     * Holds the views of a row with no images, so it has no picture fields.
     */
    public class ItemHolder2 {
        public ImageView img_thumb;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_liulan;
        public TextView tv_content;
        public ImageView img_comments;
        public TextView tv_comments;
        public TextView tv_zan;
        public ImageView img_zan;
        public ImageView img_share;
        public ImageView img_level;
    }

    /**
     * Holds the views of a video row. img1 is the MyJZVideo player, whose thumbImageView receives
     * the video thumbnail.
     */
    public class ItemHolder3 {
        public ImageView img_thumb;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_liulan;
        public TextView tv_content;
        public MyJZVideo img1;
        public ImageView img_comments;
        public TextView tv_comments;
        public TextView tv_zan;
        public ImageView img_zan;
        public ImageView img_share;
        public ImageView img_level;
    }
}
