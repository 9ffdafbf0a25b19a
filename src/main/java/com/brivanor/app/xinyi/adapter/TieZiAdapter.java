/*
 * Binds a list of TieziEntity posts to a RecyclerView, choosing one of four row layouts per post:
 * video, single image, several images, or text only. getItemViewType derives a layout code from
 * the post's type and img_list size, onCreateViewHolder inflates the matching layout into one of
 * the ItemHolder classes, and onBindViewHolder recomputes the same code to cast the holder back
 * and fill it. Every row gets the same bound behaviour: avatar and level badge, a zan toggle that
 * posts AES-encrypted parameters through the shared Volley RequestQueue and then edits the entity
 * and holder in place, profile and level screens on tap, and share calls routed by index to the
 * hosting activity. The datas list, the showDel flag and the OnItemClickListener are read only at
 * bind or click time, so changing them affects only rows bound or tapped afterwards.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.brivanor.app.xinyi.HomeActivity;
import com.brivanor.app.xinyi.LevelShuomingActivity;
import com.brivanor.app.xinyi.LoginActivity;
import com.brivanor.app.xinyi.MyFabiaoActivity;
import com.brivanor.app.xinyi.OtherActivity;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.SearchActivity;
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
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 帖子列表的adapter
 */
public class TieZiAdapter extends RecyclerView.Adapter {


    /**
     * The caller's list is stored by reference, not copied. getItemCount, every bind and every
     * click read it directly, and the zan callbacks write is_zan and zan_count back into its
     * entries, so the caller sees those edits. Any insertion or removal the caller makes needs a
     * RecyclerView notify call before rows are rebound.
     */
    private List<TieziEntity> datas; // 要更换的数据
    /**
     * Shared Volley queue that each zan or cancel request is added to; the adapter only enqueues
     * on it and never creates, stops or cancels it.
     */
    private RequestQueue mQueue;
    private Context context;
    /**
     * When true, every row's content text is clipped to two lines with an end ellipsis. The flag
     * is fixed at construction, so all holders of one adapter get the same treatment and a
     * recycled holder never needs the limit undone.
     */
    private boolean isHome;// 界面布局
    private OnItemClickListener onItemClickListener;
    /**
     * Selects which activity class the share button casts activity to: 1 HomeActivity, 2
     * SearchActivity, 3 MyFabiaoActivity. Any other value makes the share button do nothing.
     */
    private int index;// 用来判断是哪个activity
    /**
     * Used for the share cast and, in video rows, for getWindowManager to read the screen width.
     * It must be an instance of the class that index selects, otherwise the cast fails with
     * ClassCastException when share is tapped.
     */
    private AppCompatActivity activity;// 为了访问activity里面的share函数而创造的变量
    /**
     * Read on every bind to show or hide the view_tiezi_mask overlay and the img_tiezi_del button.
     * In video rows it also decides whether those two views forward taps to onItemClickListener.
     */
    private boolean showDel;// 是否显示 “删除帖子” button
    private ArrayList<MyJZVideo> videos;


    /**
     * Whole-row taps check this for null, so leaving it unset makes row taps do nothing.
     */
    public void setListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    /**
     * Only the field changes here; rows already on screen keep their mask and delete visibility
     * until RecyclerView binds them again.
     */
    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    /**
     * Stores every argument as given, with entities becoming datas without a copy, and starts
     * videos as an empty list.
     */
    public TieZiAdapter(Context context, ArrayList<TieziEntity> entities, RequestQueue mQueue, boolean isHome, int index, AppCompatActivity activity) {
        this.context = context;
        this.mQueue = mQueue;
        this.datas = entities;
        this.isHome = isHome;
        this.index = index;
        this.activity = activity;
        videos = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps each post to a layout code. type 2 gives 3 (video) whatever images it has;
        // otherwise exactly one image gives 0, two or more give 1, and none gives 2. For example a
        // type 1 post with four images yields 1, and a non-video post with an empty img_list
        // yields 2. Because of the short-circuit, img_list is read only for posts whose type is
        // not 2, and there it must be non-null. onBindViewHolder calls this same method, so the
        // cast it performs always matches the holder built here for an unchanged entity.
        return datas.get(position).type == 2 ? 3 : (datas.get(position).img_list.size() == 1 ? 0 : (datas.get(position).img_list.size() > 0 ? 1 : 2));
    }

    /**
     * Inflates the layout for the code from getItemViewType and wraps it in the matching holder: 0
     * uses tiezi_type2 with ItemHolder0, 1 uses tiezi_type1 with ItemHolder1, 2 uses tiezi_type3
     * with ItemHolder2, 3 uses tiezi_type4 with ItemHolder3. Inflating with attachToRoot false
     * applies the parent's layout params while leaving the attaching to RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a code outside 0 to 3, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                // 单个图片
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiezi_type2, parent, false);
                holder = new ItemHolder0(view);
                break;
            case 1:
                // 多个照片
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiezi_type1, parent, false);
                holder = new ItemHolder1(view);
                break;
            case 2:
                // 没有照片
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiezi_type3, parent, false);
                holder = new ItemHolder2(view);
                break;
            case 3:
                // 视频
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiezi_type4, parent, false);
                holder = new ItemHolder3(view);
                break;
        }
        return holder;
    }

    /**
     * Calls the video library's static releaseAllVideos, so its effect is not limited to this
     * adapter's rows; the owning screen can call it when the list stops being shown.
     */
    public void stopVideo(){
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Recomputes the layout code for position and casts viewHolder to the holder type
     * onCreateViewHolder made for that code. Each branch fills text, images and badge, then
     * installs fresh listeners; they are replaced on every bind because holders are recycled
     * across posts. Each listener captures position and looks the entity up in datas again when
     * tapped.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        switch (getItemViewType(position)) {

            case 1:
                // Multi-image row, reached only when type is not 2 and img_list has two or more
                // entries. holder is final because the anonymous listeners and zan callbacks below
                // refer to it.
                final ItemHolder1 holder = (ItemHolder1) viewHolder;
                // Only tightens the limit; when isHome is false the layout's own line settings are
                // left as they are.
                if (isHome) {
                    holder.tv_content.setMaxLines(2);
                    holder.tv_content.setEllipsize(TextUtils.TruncateAt.END);// 显示省略号
                }
                holder.tv_content.setText(datas.get(position).content);
                // The avatar that follows is cropped to a circle and cached in memory and on disk;
                // dontAnimate stops Glide's fade-in so a reused holder shows the new head at once.
                holder.tv_content.setText(datas.get(position).content);
                // 加载头像
                Glide.with(context).load(datas.get(position).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img_thumb);

                // 初始化赞的状态
                if (datas.get(position).is_zan == 1) {
                    // Both icons are set explicitly, because a recycled holder may still show the
                    // other zan state from its previous post; only is_zan equal to 1 shows the
                    // selected icon.
                    holder.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder.img_zan.setImageResource(R.mipmap.home_like);
                }

                //  设置各种信息。
                holder.tv_name.setText(datas.get(position).name);

                holder.tv_time.setText(datas.get(position).create_time);

                // browse and comment_count go to setText unchanged, while zan_count is
                // concatenated with an empty string; the zan callbacks do arithmetic on zan_count
                // and redraw it the same way.
                holder.tv_liulan.setText(datas.get(position).browse);
                holder.tv_comments.setText(datas.get(position).comment_count);
                holder.tv_zan.setText(datas.get(position).zan_count + "");

                // 添加等级图片
                holder.img_level.setVisibility(View.VISIBLE);

                // 点击查看等级说明
                holder.img_level.setOnClickListener(new View.OnClickListener() {
                    // Opens LevelShuomingActivity with no extras, whichever badge is shown. For
                    // level 0 the badge is INVISIBLE, and an invisible view receives no taps, so
                    // the listener then has no effect.
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LevelShuomingActivity.class));
                    }
                });

                // sex equal to 1 picks the label_man drawables; every other value picks
                // label_girl. Levels 1 to 5 choose the numbered drawable and level 0 hides the
                // badge. The badge was set VISIBLE just before, so a holder hidden for a level 0
                // post shows its badge again when reused.
                if (datas.get(position).sex == 1) { // 为男性
                    switch (datas.get(position).level) {
                        case 0:
                            holder.img_level.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            holder.img_level.setImageResource(R.mipmap.label_man_1);
                            break;
                        case 2:
                            holder.img_level.setImageResource(R.mipmap.label_man_2);
                            break;
                        case 3:
                            holder.img_level.setImageResource(R.mipmap.label_man_3);
                            break;
                        case 4:
                            holder.img_level.setImageResource(R.mipmap.label_man_4);
                            break;
                        case 5:
                            holder.img_level.setImageResource(R.mipmap.label_man_5);
                            break;
                    }
                } else {// 为女性
                    switch (datas.get(position).level) {
                        case 0:
                            holder.img_level.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            holder.img_level.setImageResource(R.mipmap.label_girl_1);
                            break;
                        case 2:
                            holder.img_level.setImageResource(R.mipmap.label_girl_2);
                            break;
                        case 3:
                            holder.img_level.setImageResource(R.mipmap.label_girl_3);
                            break;
                        case 4:
                            holder.img_level.setImageResource(R.mipmap.label_girl_4);
                            break;
                        case 5:
                            holder.img_level.setImageResource(R.mipmap.label_girl_5);

                            break;
                    }
                }

                // Both branches set visibility explicitly so a recycled holder does not keep the
                // overlay state from an earlier bind. INVISIBLE rather than GONE keeps the two
                // views' space in the layout.
                if (showDel) {
                    holder.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.VISIBLE);
                    holder.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.INVISIBLE);
                    holder.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.INVISIBLE);
                }

                // 点击头像查看发帖人的资料
                holder.img_thumb.setOnClickListener(new View.OnClickListener() {
                    // Opens OtherActivity for the poster, passing user_id under the key id as the
                    // only extra.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherActivity.class);
                        intent.putExtra("id", datas.get(position).user_id);
                        context.startActivity(intent);
                    }
                });

                // 根据图片的个数动态的显示需要的布局
                switch (Math.min(datas.get(position).img_list.size(), 3)) {
                    // Only cases 3 and 2 exist because this branch runs only for two or more
                    // images. Capping at 3 means a post with five images loads img_list entries 0,
                    // 1 and 2 and ignores the rest.
                    case 3:
                        // 三张图片
                        Glide.with(context).load(datas.get(position).img_list.get(0)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img1);
                        Glide.with(context).load(datas.get(position).img_list.get(1)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img2);
                        Glide.with(context).load(datas.get(position).img_list.get(2)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img3);
                        holder.img3.setVisibility(View.VISIBLE);
                        break;
                    // Two images fill img1 and img2 only.
                    case 2:
                        Glide.with(context).load(datas.get(position).img_list.get(0)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img1);
                        Glide.with(context).load(datas.get(position).img_list.get(1)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img2);
                        // img3 is hidden here and made visible again in case 3, since a holder
                        // recycled from a three-image post would otherwise still display its third
                        // picture.
                        holder.img3.setVisibility(View.INVISIBLE);

                        break;
                }


                // 点赞事件
                holder.itemView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    // Toggles this post's zan state on the server. With no stored token the user
                    // is sent to LoginActivity and no request is made. Otherwise the token and
                    // article_id are AES-encrypted with Constant.AES_KEY and Constant.AES_IV, put
                    // under the keys token and article_id, and posted to either the zan or the
                    // cancel endpoint, chosen from the entity's is_zan at tap time.
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();

                        // The token is read from the Constant.SP_USER preferences on every tap, so
                        // a login or logout elsewhere takes effect without rebinding; a missing
                        // entry returns the empty default, which the check below treats as logged
                        // out.
                        String token = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            //如果token是空 就跳到登录页面。
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            // Both values are encrypted afresh on each tap, and the one params map
                            // built here is attached to whichever request the branch below
                            // creates.
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(position).article_id, Constant.AES_KEY, Constant.AES_IV);

                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);

                            GsonRequest<HttpResult> request;

                            // is_zan equal to 0 sends the zan request; any other value sends the
                            // cancel request.
                            if (datas.get(position).is_zan == 0) {
                                // The request is a POST to HttpAddress.ADDRESS joined with the
                                // endpoint name, parsed into HttpResult, with null as the fourth
                                // argument; its body parameters are attached afterwards through
                                // setParams.
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                // The server's res text is toasted whatever the
                                                // code, so messages for refused requests are shown
                                                // too; only code 1 changes local state.
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                // Code 1 is the only success value checked; icon,
                                                // flag and count change only after this
                                                // confirmation, never optimistically.
                                                if (result.code == 1) {
                                                    // 点赞成功
                                                    holder.img_zan.setImageResource(R.mipmap.home_sel_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 1;
                                                    // The entity and this holder are edited directly
                                                    // instead of calling a notify method, so the row
                                                    // updates without a rebind. For example zan_count 5
                                                    // with is_zan 0 becomes zan_count 6 with is_zan 1
                                                    // and the text shows 6.
                                                    datas.get(position).zan_count = datas.get(position).zan_count + 1;

                                                    holder.tv_zan.setText(datas.get(position).zan_count + "");

                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // Volley failures such as no connection, timeout or an
                                        // unparsable reply are logged and shown with the
                                        // qingjianchawangluo string; the entity and icon stay
                                        // unchanged, so another tap retries the same request.
                                        LogUtils.print("error " + volleyError);
                                        Toast.makeText(context, context.getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                                    }
                                });

                                // Parameters are attached before mQueue.add below, so they are in
                                // place before the queue can send the request.
                                request.setParams(params);
                            } else {
                                // Cancel request, built the same way as the zan one but aimed at
                                // METHOD_ARTICLE_ZAN_CANCEL.
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 取消点赞成功
                                                    holder.img_zan.setImageResource(R.mipmap.home_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 0;
                                                    // Mirror of the zan success path: zan_count 6 with
                                                    // is_zan 1 becomes zan_count 5 with is_zan 0.
                                                    datas.get(position).zan_count = datas.get(position).zan_count - 1;

                                                    holder.tv_zan.setText(datas.get(position).zan_count + "");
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

                            // Only the request built for the current is_zan is enqueued. Volley
                            // delivers the listener and error callbacks on the main thread, which
                            // is why they can touch views and show toasts directly.
                            mQueue.add(request);

                        }
                    }
                });


                // 点击事件的处理
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row taps are forwarded with the row view and the position captured at
                        // this bind; with no listener set the tap does nothing.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holder.itemView, position);
                        }
                    }
                });

                // 点击分享的事件
                holder.itemView.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast has to match the hosting activity: index 1 expects
                        // HomeActivity, 2 SearchActivity, 3 MyFabiaoActivity. Each passes content,
                        // share_info, share_url and share_icon of the post in that order, and any
                        // other index ignores the tap.
                        switch (index) {
                            case 1://home页面的分享
                                ((HomeActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 2://搜索页面的分享
                                ((SearchActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 3://发帖页面的分享
                                ((MyFabiaoActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                        }
                    }
                });

                break;

            case 2:
                // Text-only row, bound when type is not 2 and img_list is empty. It has no picture
                // slots, so only the header, counters, badge, overlay and listeners are set.
                ItemHolder2 holder2 = (ItemHolder2) viewHolder;
                if (isHome) {
                    holder2.tv_content.setMaxLines(2);
                    holder2.tv_content.setEllipsize(TextUtils.TruncateAt.END);// 显示省略号
                }
                holder2.tv_content.setText(datas.get(position).content);
                // The avatar that follows uses DiskCacheStrategy.SOURCE, which keeps only the
                // downloaded original on disk and reapplies the circle crop on each load, where
                // the other rows use ALL and also cache the transformed result.
                holder2.tv_content.setText(datas.get(position).content);
                // 加载头像

                Glide.with(context).load(datas.get(position).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder2.img_thumb);

                //  设置各种信息。
                holder2.tv_name.setText(datas.get(position).name);
                holder2.tv_time.setText(datas.get(position).create_time);

                // 初始化赞的状态
                if (datas.get(position).is_zan == 1) {
                    // Same two-state zan icon as in the other rows, set both ways for recycled
                    // holders.
                    holder2.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder2.img_zan.setImageResource(R.mipmap.home_like);
                }

                holder2.tv_liulan.setText(datas.get(position).browse);
                holder2.tv_comments.setText(datas.get(position).comment_count);
                holder2.tv_zan.setText(datas.get(position).zan_count + "");

                // 添加等级图片
                holder2.img_level.setVisibility(View.VISIBLE);


                // Same sex and level mapping as the multi-image row; this row's level-screen
                // listener is attached further down, after the zan and row handlers.
                if (datas.get(position).sex == 1) { // 为男性
                    switch (datas.get(position).level) {
                        case 0:
                            holder2.img_level.setVisibility(View.INVISIBLE);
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
                    }
                } else {// 为女性
                    switch (datas.get(position).level) {
                        case 0:
                            holder2.img_level.setVisibility(View.INVISIBLE);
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
                    }
                }

                // Same overlay toggle as the other rows; in this layout the mask and delete button
                // get no listeners of their own.
                if (showDel) {
                    holder2.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.VISIBLE);
                    holder2.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.VISIBLE);
                } else {
                    holder2.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.INVISIBLE);
                    holder2.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.INVISIBLE);
                }

                holder2.img_thumb.setOnClickListener(new View.OnClickListener() {
                    // Avatar tap opens the poster's OtherActivity profile, with user_id passed as
                    // id.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherActivity.class);
                        intent.putExtra("id", datas.get(position).user_id);
                        context.startActivity(intent);
                    }
                });


                // 点赞事件
                holder2.itemView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    // Same zan flow as the multi-image row, with the results written to holder2's
                    // icon and count.
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();

                        // The login check happens per tap, not at bind time, so the row itself
                        // looks the same for logged-in and logged-out users.
                        String token = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            //如果token是空 就跳到登录页面。
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(position).article_id, Constant.AES_KEY, Constant.AES_IV);

                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);

                            GsonRequest<HttpResult> request;

                            // Picks zan or cancel from is_zan as it is when the tap happens, so a
                            // completed earlier toggle is already reflected.
                            if (datas.get(position).is_zan == 0) {
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 点赞成功
                                                    holder2.img_zan.setImageResource(R.mipmap.home_sel_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 1;
                                                    // On success the count rises by one and the new
                                                    // value is written straight into holder2.tv_zan.
                                                    datas.get(position).zan_count = datas.get(position).zan_count + 1;
                                                    holder2.tv_zan.setText(datas.get(position).zan_count + "");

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
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 取消点赞成功
                                                    // 修改数据
                                                    datas.get(position).is_zan = 0;
                                                    // On cancel success this row updates the entity
                                                    // before the icon, the reverse of the other rows;
                                                    // the end state, is_zan 0 and one fewer zan, is the
                                                    // same.
                                                    datas.get(position).zan_count = datas.get(position).zan_count - 1;
                                                    holder2.img_zan.setImageResource(R.mipmap.home_like);
                                                    holder2.tv_zan.setText(datas.get(position).zan_count + "");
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

                            // Enqueues whichever of the two requests was built; the tap returns at
                            // once and the row changes only when the callback runs.
                            mQueue.add(request);

                        }
                    }
                });


                // 点击事件的处理
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same null-guarded forward of the row tap with holder2's itemView and the
                        // bound position.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holder2.itemView, position);
                        }
                    }
                });

                // 点击查看等级说明
                holder2.img_level.setOnClickListener(new View.OnClickListener() {
                    // Level badge tap opens LevelShuomingActivity, as in the other rows.
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LevelShuomingActivity.class));
                    }
                });

                // 点击分享的事件
                holder2.itemView.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same index-based share dispatch; the cast activity must be of the class
                        // index names.
                        switch (index) {
                            case 1://home页面的分享
                                ((HomeActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 2://搜索页面的分享
                                ((SearchActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 3://发帖页面的分享
                                ((MyFabiaoActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                        }
                    }
                });
                break;

            case 0:
                // Single-image row, bound when type is not 2 and img_list has exactly one entry.
                // holder0 is final because the zan callbacks refer to it.
                final ItemHolder0 holder0 = (ItemHolder0) viewHolder;
                if (isHome) {
                    holder0.tv_content.setMaxLines(2);
                    holder0.tv_content.setEllipsize(TextUtils.TruncateAt.END);// 显示省略号
                }
                // Content is set once here; the two-line clip above applies only when isHome is
                // true.
                holder0.tv_content.setText(datas.get(position).content);
                // 加载头像
                Glide.with(context).load(datas.get(position).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder0.img_thumb);

                //  设置各种信息。
                holder0.img_thumb.setOnClickListener(new View.OnClickListener() {
                    // Avatar tap opens OtherActivity with user_id as id, set before the remaining
                    // text fields in this row.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherActivity.class);
                        intent.putExtra("id", datas.get(position).user_id);
                        context.startActivity(intent);
                    }
                });
                holder0.tv_name.setText(datas.get(position).name);
                holder0.tv_time.setText(datas.get(position).create_time);

                // img_list has exactly one entry whenever this branch runs, so index 0 always
                // exists for the picture loaded into img_tiezi next, cached in memory and on disk.
                holder0.tv_liulan.setText(datas.get(position).browse);
                //加载缩略图
                Glide.with(context).load(datas.get(position).img_list.get(0)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder0.img1);
                holder0.tv_comments.setText(datas.get(position).comment_count);
                holder0.tv_zan.setText(datas.get(position).zan_count + "");

                // Reset to visible before the level switch so a holder previously hidden for a
                // level 0 post can show a badge again.
                holder0.img_level.setVisibility(View.VISIBLE);


                // sex 1 selects label_man images and any other value label_girl; level 0 hides the
                // badge.
                if (datas.get(position).sex == 1) { // 为男性
                    switch (datas.get(position).level) {
                        case 0:
                            holder0.img_level.setVisibility(View.INVISIBLE);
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
                    }
                } else {// 为女性
                    switch (datas.get(position).level) {
                        case 0:
                            holder0.img_level.setVisibility(View.INVISIBLE);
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
                    }
                }

                // 初始化赞的状态
                if (datas.get(position).is_zan == 1) {
                    // Selected icon only for is_zan 1, plain icon otherwise, both set so a reused
                    // holder is corrected.
                    holder0.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder0.img_zan.setImageResource(R.mipmap.home_like);
                }

                // Mask and delete button follow showDel on every bind; this row installs no
                // listeners on them.
                if (showDel) {
                    holder0.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.VISIBLE);
                    holder0.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.VISIBLE);

                } else {
                    holder0.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.INVISIBLE);
                    holder0.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.INVISIBLE);
                }


                // 点赞事件
                holder0.itemView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    // Same zan toggle: login redirect on empty token, otherwise an encrypted POST
                    // to the zan or cancel endpoint.
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();

                        // The stored token is read fresh from preferences on every tap.
                        String token = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            //如果token是空 就跳到登录页面。
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(position).article_id, Constant.AES_KEY, Constant.AES_IV);

                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);

                            GsonRequest<HttpResult> request;

                            // is_zan 0 leads to the zan request and every other value to the
                            // cancel request.
                            if (datas.get(position).is_zan == 0) {
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 点赞成功
                                                    holder0.img_zan.setImageResource(R.mipmap.home_sel_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 1;
                                                    // After a confirmed zan, is_zan becomes 1 and
                                                    // zan_count grows by one, for example 0 becomes 1,
                                                    // and the label is rewritten.
                                                    datas.get(position).zan_count = datas.get(position).zan_count + 1;

                                                    holder0.tv_zan.setText(datas.get(position).zan_count + "");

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
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 取消点赞成功
                                                    holder0.img_zan.setImageResource(R.mipmap.home_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 0;
                                                    // After a confirmed cancel, is_zan becomes 0 and
                                                    // zan_count drops by one, for example 3 becomes 2.
                                                    datas.get(position).zan_count = datas.get(position).zan_count - 1;

                                                    holder0.tv_zan.setText(datas.get(position).zan_count + "");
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

                            // Adds the request to the shared queue; results arrive later through
                            // the callbacks above.
                            mQueue.add(request);

                        }
                    }
                });

                // 点击查看等级说明
                holder0.img_level.setOnClickListener(new View.OnClickListener() {
                    // Level badge tap opens LevelShuomingActivity without extras.
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LevelShuomingActivity.class));
                    }
                });

                // 点击事件的处理
                holder0.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row taps reach onItemClickListener only when one has been set.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holder0.itemView, position);
                        }
                    }
                });

                // 点击分享的事件
                holder0.itemView.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share dispatch by index, passing the post's four share fields to the
                        // matching activity.
                        switch (index) {
                            case 1://home页面的分享
                                ((HomeActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 2://搜索页面的分享
                                ((SearchActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 3://发帖页面的分享
                                ((MyFabiaoActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                        }
                    }
                });

                break;

            case 3:
                // Video row, chosen for every post whose type is 2 even when it also has images.
                // Its player view img1 plays video_url and shows a Glide-loaded thumbnail sized
                // from the video's dimensions.
                ItemHolder3 holder3 = (ItemHolder3) viewHolder;

                // Same two-line clip as the other rows when isHome is true.
                if (isHome) {
                    holder3.tv_content.setMaxLines(2);
                    holder3.tv_content.setEllipsize(TextUtils.TruncateAt.END);// 显示省略号
                }
                //设置视频
                holder3.img1.setUp(datas.get(position).video_url, 0, "");
                // setSaveEnabled(false) stops the player's own state from being saved and restored
                // with the view hierarchy.
                holder3.img1.setSaveEnabled(false);

                holder3.tv_content.setText(datas.get(position).content);
                // 加载头像
                Glide.with(context).load(datas.get(position).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder3.img_thumb);

                //  设置各种信息。
                holder3.img_thumb.setOnClickListener(new View.OnClickListener() {
                    // Avatar tap opens OtherActivity with the poster's user_id under id.
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherActivity.class);
                        intent.putExtra("id", datas.get(position).user_id);
                        context.startActivity(intent);
                    }
                });
                holder3.tv_name.setText(datas.get(position).name);

                holder3.tv_time.setText(datas.get(position).create_time);
                // View count text, passed to setText as-is.
                holder3.tv_liulan.setText(datas.get(position).browse);

                //加载缩略图

                if (datas.get(position).video_width != 0 && datas.get(position).video_height != 0) {
                    // Sizing runs only when both video dimensions are non-zero; otherwise the
                    // player keeps the layout params it already has from the XML or from an
                    // earlier bind.
                    WindowManager wm = activity.getWindowManager();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    // The screen width in pixels from the activity's default display becomes the
                    // player width.
                    int width = outMetrics.widthPixels;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder3.img1.getLayoutParams();
                    params.width = width;
                    // Height scales the video to the screen width, capped at 1.1 times that width.
                    // With a 1080 px screen, a 720x1280 video gives 1280*1080/720 = 1920, above
                    // the 1188 cap, so 1188; a 1280x720 video gives 777600/1280 = 607 after
                    // integer division.
                    params.height = datas.get(position).video_height * width / datas.get(position).video_width < width * 1.1 ? datas.get(position).video_height * width / datas.get(position).video_width : (int) (width * 1.1);

                    // 设置宽高比
                    if(datas.get(position).video_width <= datas.get(position).video_height){
                        // setLayoutParams, which requests a new layout, is called only for
                        // portrait or square videos. The params object is the one getLayoutParams
                        // returned and was already changed in place above, so its width and height
                        // also change for landscape videos, just without a layout request.
                        holder3.img1.setLayoutParams(params);
                    }


                }

                // Reads the player's layout params again, whichever path ran above, to size the
                // thumbnail request.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder3.img1.getLayoutParams();

                // override asks Glide for a bitmap of the player's width and height, centerCrop
                // fills that box, and the result goes into the player's thumbImageView rather than
                // a separate ImageView.
                Glide.with(context).load(datas.get(position).video_thumb).skipMemoryCache(false).override(params.width, params.height).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder3.img1.thumbImageView);

                // Comment and zan counts use the same formatting as the other rows.
                holder3.tv_comments.setText(datas.get(position).comment_count);

                holder3.tv_zan.setText(datas.get(position).zan_count + "");

                // 添加等级图片
                holder3.img_level.setVisibility(View.VISIBLE);

                // 点击等级 介绍界面
                holder3.img_level.setOnClickListener(new View.OnClickListener() {
                    // Level badge tap opens LevelShuomingActivity; for level 0 the badge is
                    // invisible and takes no taps.
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, LevelShuomingActivity.class));
                    }
                });

                // Same badge mapping: sex 1 uses label_man images, any other value label_girl,
                // level 0 hides it.
                if (datas.get(position).sex == 1) { // 为男性
                    switch (datas.get(position).level) {
                        case 0:
                            holder3.img_level.setVisibility(View.INVISIBLE);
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
                    }
                } else {// 为女性
                    switch (datas.get(position).level) {
                        case 0:
                            holder3.img_level.setVisibility(View.INVISIBLE);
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
                    }
                }

                // 初始化赞的状态
                if (datas.get(position).is_zan == 1) {
                    holder3.img_zan.setImageResource(R.mipmap.home_sel_like);
                } else {
                    holder3.img_zan.setImageResource(R.mipmap.home_like);
                }


                // Only video rows give the mask and delete views their own listeners. Both forward
                // to onItemClickListener with the row view and position, the same arguments as a
                // whole-row tap, so the callback cannot tell them apart by its arguments.
                if (showDel) {
                    holder3.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.VISIBLE);
                    holder3.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.VISIBLE);

                    holder3.itemView.findViewById(R.id.view_tiezi_mask).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(holder3.itemView, position);
                        }
                    });

                    holder3.itemView.findViewById(R.id.img_tiezi_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(holder3.itemView, position);
                        }
                    });
                } else {
                    // When showDel is false the views are hidden and their listeners are cleared
                    // below.
                    holder3.itemView.findViewById(R.id.view_tiezi_mask).setVisibility(View.INVISIBLE);
                    holder3.itemView.findViewById(R.id.img_tiezi_del).setVisibility(View.INVISIBLE);

                    // Clearing is needed because a recycled holder could still carry listeners set
                    // during an earlier bind with showDel true.
                    holder3.itemView.findViewById(R.id.view_tiezi_mask).setOnClickListener(null);

                    holder3.itemView.findViewById(R.id.img_tiezi_del).setOnClickListener(null);

                }

                // 点赞事件
                holder3.itemView.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {
                    // Same zan flow as the other rows, with results written to holder3's icon and
                    // count.
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();

                        // An empty stored token leads to LoginActivity instead of a request.
                        String token = context.getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).getString(Constant.SP_USER_TOKLEN, "");

                        if (token.equals("")) {
                            //如果token是空 就跳到登录页面。
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_article_id = AesUtils.encrypt(datas.get(position).article_id, Constant.AES_KEY, Constant.AES_IV);

                            params.put("token", jiami_token);
                            params.put("article_id", jiami_article_id);

                            GsonRequest<HttpResult> request;

                            // The current is_zan decides between the zan and the cancel endpoint.
                            if (datas.get(position).is_zan == 0) {
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 点赞成功
                                                    holder3.img_zan.setImageResource(R.mipmap.home_sel_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 1;
                                                    // A confirmed zan sets is_zan to 1 and adds one to
                                                    // zan_count before the label is rewritten.
                                                    datas.get(position).zan_count = datas.get(position).zan_count + 1;

                                                    holder3.tv_zan.setText(datas.get(position).zan_count + "");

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
                                request = new GsonRequest<HttpResult>(
                                        Request.Method.POST,
                                        HttpAddress.ADDRESS + HttpAddress.METHOD_ARTICLE_ZAN_CANCEL,
                                        HttpResult.class,
                                        null,
                                        new Response.Listener<HttpResult>() {
                                            @Override
                                            public void onResponse(HttpResult result) {
                                                Toast.makeText(context, result.res, Toast.LENGTH_SHORT).show();
                                                if (result.code == 1) {
                                                    // 取消点赞成功
                                                    holder3.img_zan.setImageResource(R.mipmap.home_like);
                                                    // 修改数据
                                                    datas.get(position).is_zan = 0;
                                                    // A confirmed cancel sets is_zan to 0 and subtracts
                                                    // one from zan_count before the label is rewritten.
                                                    datas.get(position).zan_count = datas.get(position).zan_count - 1;

                                                    holder3.tv_zan.setText(datas.get(position).zan_count + "");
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

                            // Adds the built request to the shared queue.
                            mQueue.add(request);

                        }
                    }
                });

                // 点击事件的处理
                holder3.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Whole-row taps are forwarded only when a listener is set, unlike the
                        // mask and delete taps above.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(holder3.itemView, position);
                        }
                    }
                });

                // 点击分享的事件
                holder3.itemView.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share dispatch by index, with the post's content and share fields passed
                        // unchanged.
                        switch (index) {
                            case 1://home页面的分享
                                ((HomeActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 2://搜索页面的分享
                                ((SearchActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                            case 3://发帖页面的分享
                                ((MyFabiaoActivity) activity).share(datas.get(position).content, datas.get(position).share_info, datas.get(position).share_url, datas.get(position).share_icon);
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Count is the live size of datas; an empty list shows no rows and the bind code is never
     * called.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * 无视频 有多个图片的holder
     */
    public class ItemHolder1 extends RecyclerView.ViewHolder {
        /**
         * Bound to img_head, the avatar that the bind loads with a circle crop and makes open the
         * poster's profile.
         */
        public ImageView img_thumb;

        public TextView tv_name;

        public TextView tv_time;

        public TextView tv_liulan;

        public TextView tv_content;

        /**
         * img1, img2 and img3 are the three picture slots, looked up inside the ll_img container.
         */
        public ImageView img1;

        public ImageView img2;

        public ImageView img3;

        public TextView tv_comments;

        public ImageView img_comments;

        public TextView tv_zan;

        public ImageView img_zan;

        public ImageView img_level;

        /**
         * Resolves the child views once when the holder is created so each bind reuses them; the
         * mask, delete button, ll_zan and img_share are still found by id during binding.
         */
        public ItemHolder1(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            // tv_time reads from tv_shijian, so the field and id names differ; changing the layout
            // id means changing this lookup in all four holders.
            tv_time = (TextView) itemView.findViewById(R.id.tv_shijian);
            tv_liulan = (TextView) itemView.findViewById(R.id.tv_liulan);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            // ll_img must be a RelativeLayout in tiezi_type1, or this cast fails while the holder
            // is being created.
            RelativeLayout ll_parent = (RelativeLayout) itemView.findViewById(R.id.ll_img);
            img1 = (ImageView) ll_parent.findViewById(R.id.img_1);
            img2 = (ImageView) ll_parent.findViewById(R.id.img_2);
            img3 = (ImageView) ll_parent.findViewById(R.id.img_3);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_num);
            img_comments = (ImageView) itemView.findViewById(R.id.img_comments);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan_num);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
        }
    }

    /**
     * 无视频 无图片 的holder
     */
    public class ItemHolder2 extends RecyclerView.ViewHolder {
        /**
         * Fields match ItemHolder1 minus the picture slots, since tiezi_type3 has no images.
         */
        public ImageView img_thumb;

        public TextView tv_name;

        public TextView tv_time;

        public TextView tv_liulan;

        public TextView tv_content;


        public TextView tv_comments;

        public ImageView img_comments;

        public TextView tv_zan;

        public ImageView img_zan;

        public ImageView img_level;

        /**
         * Same header and counter lookups as ItemHolder1, with no image container because this
         * layout has no pictures.
         */
        public ItemHolder2(View itemView) {
            super(itemView);

            img_thumb = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_shijian);
            tv_liulan = (TextView) itemView.findViewById(R.id.tv_liulan);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_num);
            img_comments = (ImageView) itemView.findViewById(R.id.img_comments);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan_num);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
        }
    }

    /**
     * 有 1 个图片
     */
    public class ItemHolder0 extends RecyclerView.ViewHolder {
        /**
         * Holder for tiezi_type2, the single-picture layout.
         */
        public ImageView img_thumb;

        public TextView tv_name;

        public TextView tv_time;

        public TextView tv_liulan;

        public TextView tv_content;

        /**
         * img1 maps to img_tiezi, the one picture slot, filled from img_list entry 0.
         */
        public ImageView img1;

        public TextView tv_comments;

        public ImageView img_comments;

        public TextView tv_zan;

        public ImageView img_zan;

        public ImageView img_level;

        /**
         * Lookups match the other holders except that the single picture comes straight from
         * img_tiezi, with no container.
         */
        public ItemHolder0(View itemView) {
            super(itemView);

            img_thumb = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_shijian);
            tv_liulan = (TextView) itemView.findViewById(R.id.tv_liulan);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            img1 = (ImageView) itemView.findViewById(R.id.img_tiezi);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_num);
            img_comments = (ImageView) itemView.findViewById(R.id.img_comments);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan_num);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
        }

    }


    /**
     * 有视频 1个图
     */
    public class ItemHolder3 extends RecyclerView.ViewHolder {
        /**
         * Holder for tiezi_type4, the video layout.
         */
        public ImageView img_thumb;

        public TextView tv_name;

        public TextView tv_time;

        public TextView tv_liulan;

        public TextView tv_content;

        /**
         * Here img_tiezi is a MyJZVideo player, not an ImageView; the same id is used in
         * tiezi_type2 with a different view class, so each holder's cast must match its own
         * layout.
         */
        public MyJZVideo img1;

        public TextView tv_comments;

        public ImageView img_comments;

        public TextView tv_zan;

        public ImageView img_zan;

        public ImageView img_level;

        /**
         * Lookups mirror ItemHolder0, with the picture slot cast to the player type instead.
         */
        public ItemHolder3(View itemView) {
            super(itemView);

            img_thumb = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_shijian);
            tv_liulan = (TextView) itemView.findViewById(R.id.tv_liulan);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            img1 = (MyJZVideo) itemView.findViewById(R.id.img_tiezi);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments_num);
            img_comments = (ImageView) itemView.findViewById(R.id.img_comments);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan_num);
            img_zan = (ImageView) itemView.findViewById(R.id.img_zan);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
        }
    }


    /**
     * Callback for row taps, and in video rows with showDel set also for mask and delete taps;
     * view is always the row's itemView and postion the adapter position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }


}
