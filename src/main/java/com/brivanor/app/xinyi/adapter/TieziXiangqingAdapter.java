/*
 * Renders comment rows for a BaseAdapter list over CommentEntity items, reusing row views through
 * a ViewHolder kept in the row's tag. Each row shows the commenter's circular head image and name,
 * a level badge chosen by sex and level, and markers driven by is_self and is_god. It also shows
 * the time, the content, a like count, and up to two replies drawn with colored spans. The index
 * passed to the constructor picks the host activity that gets like and reply calls: 1 sends them
 * to a TieziXiangqingActivity, and any other value to a VideoDetailActivity. Taps on the head, the
 * level badge and the show-all button start other activities through the context.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanor.app.xinyi.LevelShuomingActivity;
import com.brivanor.app.xinyi.OtherActivity;
import com.brivanor.app.xinyi.PinglunXiangxiActivity;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.TieziXiangqingActivity;
import com.brivanor.app.xinyi.VideoDetailActivity;
import com.brivanor.app.xinyi.entity.CommentEntity;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TieziXiangqingAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommentEntity> list;
    /**
     * The constructor sets only one of activity and activity2, chosen by index; the other stays
     * null, so every call through them tests index the same way.
     */
    private TieziXiangqingActivity activity;
    private VideoDetailActivity activity2;
    private int index = 0;
    public ImageView img_thumb;

    /**
     * target must be a TieziXiangqingActivity when index is 1 and a VideoDetailActivity otherwise,
     * or the cast throws ClassCastException here.
     */
    public TieziXiangqingAdapter(Context context , ArrayList<CommentEntity> list , AppCompatActivity target , int index)
    {
        this.context = context;
        this.list = list;

        if (index == 1)
            activity = (TieziXiangqingActivity)target;
        else
            activity2 = (VideoDetailActivity)target;
        this.index = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CommentEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is no row to reuse, so one is inflated, each child is looked up
        // once and the holder is stored as the tag. A recycled view gets its holder back from the
        // tag instead, so every field below must be set on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_comment,viewGroup,false);
            holder = new ViewHolder();
            holder.ll_comment_huifu = (LinearLayout) view.findViewById(R.id.ll_comment_huifu);
            holder.img_thumb = (ImageView) view.findViewById(R.id.img_head);
            holder.img_level = (ImageView) view.findViewById(R.id.img_level);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.img_god = (ImageView) view.findViewById(R.id.img_god);
            holder.tv_louzhu = (TextView) view.findViewById(R.id.tv_louzhu);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_shijian);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_reply1 = (TextView) view.findViewById(R.id.tv_comments1);
            holder.tv_reply2 = (TextView) view.findViewById(R.id.tv_comments2);
            holder.btn_chakan = (Button) view.findViewById(R.id.btn_comment_chakan);
            holder.img_zan = (ImageView) view.findViewById(R.id.img_comment_zan);
            holder.tv_zan = (TextView) view.findViewById(R.id.tv_comment_zan);
            view.setTag(holder);
        }else
        {
            holder = (ViewHolder)view.getTag();
        }

        final CommentEntity entity = list.get(i);
        // SOURCE keeps only the downloaded original on disk, so the circle crop is redone from it;
        // the memory cache stays on.
        Glide.with(context).load(entity.head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img_thumb);
        // Opens OtherActivity with the commenter's user_id as the "id" extra.
        holder.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,OtherActivity.class);
                intent.putExtra("id",entity.user_id);
                context.startActivity(intent);
            }
        });
        holder.tv_name.setText(entity.name);
        // When is_self is not 1 the marker is made INVISIBLE rather than GONE, so it keeps its
        // space and the name line does not shift.
        if (entity.is_self == 1)
            holder.tv_louzhu.setVisibility(View.VISIBLE);
        else
            holder.tv_louzhu.setVisibility(View.INVISIBLE);
        // Liked rows get the highlighted icon and color, plus a listener that does nothing. This
        // replaces any like listener a recycled row carried, so tapping an already liked comment
        // has no effect.
        if (entity.is_zan == 1){
            holder.img_zan.setImageResource(R.mipmap.home_sel_like);
            holder.tv_zan.setTextColor(0xFFFF5B7D);
            holder.tv_zan.setText(entity.zan);
            holder.img_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.img_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else{
            // Unliked rows get the grey icon and color, and the listener set below does the like.
            holder.img_zan.setImageResource(R.mipmap.home_like);
            holder.tv_zan.setTextColor(0xFF9A9EAC);
            holder.tv_zan.setText(entity.zan);
            holder.img_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A count containing 万 is left as it is; any other count is parsed and
                    // incremented, so "12" becomes "13". Text that is not a plain integer makes
                    // Integer.parseInt throw.
                    if (entity.zan.indexOf("万") == -1)
                    {
                        entity.zan = (Integer.parseInt(entity.zan)+1)+"";
                    }
                    // The entity is updated and the list redrawn before the host activity is
                    // called, so the row switches to the liked state at once. The redraw rebinds
                    // it through the is_zan == 1 branch.
                    entity.is_zan = 1;
                    TieziXiangqingAdapter.this.notifyDataSetChanged();
                    // The activity that gets comment_id follows the index rule set in the
                    // constructor.
                    if (index == 1)
                        activity.zanComment(entity.comment_id);
                    else
                        activity2.zanComment(entity.comment_id);
                }
            });
            holder.img_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.zan.indexOf("万") == -1)
                    {
                        entity.zan = (Integer.parseInt(entity.zan)+1)+"";
                    }
                    entity.is_zan = 1;
                    TieziXiangqingAdapter.this.notifyDataSetChanged();
                    if (index == 1)
                        activity.zanComment(entity.comment_id);
                    else
                        activity2.zanComment(entity.comment_id);
                }
            });
        }
        // The is_god badge becomes INVISIBLE rather than GONE when hidden, so it keeps its space.
        if (entity.is_god == 1)
        {
            holder.img_god.setVisibility(View.VISIBLE);
        }else{
            holder.img_god.setVisibility(View.INVISIBLE);
        }
        // Any tap on the badge opens LevelShuomingActivity, whatever the level.
        holder.img_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,LevelShuomingActivity.class);
                context.startActivity(intent);
            }
        });
        // The badge is made visible first because a recycled row may have hidden it for level 0;
        // level 0 then hides it again. A level outside 0 to 5 sets no image, so the view keeps the
        // drawable it already had.
        holder.img_level.setVisibility(View.VISIBLE);
        // sex 1 picks the label_man set of images; any other value picks the label_girl set.
        if (entity.sex == 1) {
            switch (entity.level) {
                case 0:
                    holder.img_level.setVisibility(View.GONE);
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
        } else {
            switch (entity.level) {
                case 0:
                    holder.img_level.setVisibility(View.GONE);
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
        holder.tv_time.setText(entity.create_time);
        holder.tv_content.setText(entity.content);

        // Only the first two entries of reply_list are shown: 0 entries hide the whole reply area,
        // 1 shows one line, and 2 or more show two.
        switch (entity.reply_list.size())
        {
            case 0:
                holder.ll_comment_huifu.setVisibility(View.GONE);
                holder.tv_reply1.setVisibility(View.GONE);
                holder.tv_reply2.setVisibility(View.GONE);
                holder.btn_chakan.setVisibility(View.GONE);
                break;

            case 1:

                holder.ll_comment_huifu.setVisibility(View.VISIBLE);
                holder.tv_reply1.setVisibility(View.VISIBLE);
                // An appoint_user_id of "0" gives the form name:content; any other value gives
                // name:@target:content. Calling equals means appoint_user_id must not be null.
                if (entity.reply_list.get(0).appoint_user_id.equals("0")) {
                    holder.tv_reply1.setText(entity.reply_list.get(0).name+":"+entity.reply_list.get(0).reply_content);
                    // The blue span ends after the name and its colon. For name "Ann" and content
                    // "hi" the text is "Ann:hi", so characters 0 to 4 are blue and 4 to 6 are
                    // grey. In the form "Ann:@Bob:hi" the @Bob: part falls in the grey span.
                    SpannableStringBuilder style=new SpannableStringBuilder(holder.tv_reply1.getText().toString());
                    style.setSpan(new ForegroundColorSpan(0xFF149EFF),0,(entity.reply_list.get(0).name+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF7C7E86),(entity.reply_list.get(0).name+":").length(),holder.tv_reply1.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply1.setText(style);
                }else{
                    holder.tv_reply1.setText(entity.reply_list.get(0).name+":@"+entity.reply_list.get(0).appoint_user_name+":"+entity.reply_list.get(0).reply_content);
                    SpannableStringBuilder style=new SpannableStringBuilder(holder.tv_reply1.getText().toString());
                    style.setSpan(new ForegroundColorSpan(0xFF149EFF),0,(entity.reply_list.get(0).name+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF7C7E86),(entity.reply_list.get(0).name+":").length(),holder.tv_reply1.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply1.setText(style);

                }

                // A tap on the single reply line is handled by a listener that does nothing, which
                // also replaces any reply listener left on a recycled row.
                holder.tv_reply1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // These are hidden explicitly because a recycled row may have shown a second reply
                // or the show-all button.
                holder.tv_reply2.setVisibility(View.GONE);
                holder.btn_chakan.setVisibility(View.GONE);
                break;

            default:
                holder.ll_comment_huifu.setVisibility(View.VISIBLE);
                holder.tv_reply1.setVisibility(View.VISIBLE);
                holder.tv_reply2.setVisibility(View.VISIBLE);
                if (entity.reply_list.get(0).appoint_user_id.equals("0")) {
                    holder.tv_reply1.setText(entity.reply_list.get(0).name+":"+entity.reply_list.get(0).reply_content);
                    SpannableStringBuilder style=new SpannableStringBuilder(holder.tv_reply1.getText().toString());
                    style.setSpan(new ForegroundColorSpan(0xFF149EFF),0,(entity.reply_list.get(0).name+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF7C7E86),(entity.reply_list.get(0).name+":").length(),holder.tv_reply1.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply1.setText(style);
                }else{
                    holder.tv_reply1.setText(entity.reply_list.get(0).name+":@"+entity.reply_list.get(0).appoint_user_name+":"+entity.reply_list.get(0).reply_content );
                    SpannableStringBuilder style=new SpannableStringBuilder(holder.tv_reply1.getText().toString());
                    style.setSpan(new ForegroundColorSpan(0xFF149EFF),0,(entity.reply_list.get(0).name+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF7C7E86),(entity.reply_list.get(0).name+":").length(),holder.tv_reply1.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply1.setText(style);
                }
                // The second reply uses the same format choice and span boundaries as the first.
                if (entity.reply_list.get(1).appoint_user_id.equals("0")) {
                    holder.tv_reply2.setText(entity.reply_list.get(1).name +":"+entity.reply_list.get(1).reply_content );
                    SpannableStringBuilder style=new SpannableStringBuilder(holder.tv_reply2.getText().toString());
                    style.setSpan(new ForegroundColorSpan(0xFF149EFF),0,(entity.reply_list.get(1).name+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF7C7E86),(entity.reply_list.get(1).name+":").length(),holder.tv_reply2.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply2.setText(style);
                }else{
                    holder.tv_reply2.setText(entity.reply_list.get(1).name +":@"+entity.reply_list.get(1).appoint_user_name+":"+entity.reply_list.get(1).reply_content );
                    SpannableStringBuilder style=new SpannableStringBuilder(holder.tv_reply2.getText().toString());
                    style.setSpan(new ForegroundColorSpan(0xFF149EFF),0,(entity.reply_list.get(1).name+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF7C7E86),(entity.reply_list.get(1).name+":").length(),holder.tv_reply2.getText().toString().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_reply2.setText(style);

                }

                // reply_num is read apart from reply_list's size, and the button appears only when
                // it is above 2. For example, 5 gives 查看全部5条消息, and a tap opens
                // PinglunXiangxiActivity with comment_id as the "id" extra.
                if (entity.reply_num > 2)
                {
                    holder.btn_chakan.setVisibility(View.VISIBLE);
                    holder.btn_chakan.setText("查看全部"+entity.reply_num+"条消息");
                    holder.btn_chakan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context,PinglunXiangxiActivity.class);
                            intent.putExtra("id",entity.comment_id);
                            context.startActivity(intent);
                        }
                    });
                }else{
                    // Hidden so a recycled row does not keep the button from an earlier comment
                    // with more replies.
                    holder.btn_chakan.setVisibility(View.GONE);
                }
                // Tapping either reply line calls reply on the host activity with the comment's
                // own comment_id and user_id, not those of the tapped reply.
                holder.tv_reply1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (index == 1)
                            activity.reply(entity.comment_id,entity.user_id);
                        else
                        activity2.reply(entity.comment_id,entity.user_id);
                    }
                });
                holder.tv_reply2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (index == 1)
                            activity.reply(entity.comment_id,entity.user_id);
                        else
                        activity2.reply(entity.comment_id,entity.user_id);
                    }
                });
                break;
        }
        return view;
    }

    /**
     * The holder is created once per inflated row and stored as its tag; its fields are filled
     * only at inflation time.
     */
    private class ViewHolder{
        TextView tv_name,tv_louzhu,tv_time,tv_content,tv_reply1,tv_reply2,tv_zan;
        ImageView img_thumb,img_zan,img_god,img_level;
        LinearLayout ll_comment_huifu;
        Button btn_chakan;
    }
}
