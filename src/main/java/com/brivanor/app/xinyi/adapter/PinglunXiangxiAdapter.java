/*
 * Supplies ReplyEntity replies to an AdapterView through BaseAdapter and reuses row views through
 * a ViewHolder stored in each view's tag. Each row shows a circular avatar that opens
 * OtherActivity with the reply's user_id, the name, a marker shown when is_self is 1, the creation
 * time and the reply text. Replies aimed at another user get an "@name:" prefix in a different
 * colour from the body. getCount, getItem and getView all read the constructor's list directly, so
 * callers edit that list and then call notifyDataSetChanged.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanor.app.xinyi.OtherActivity;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.ReplyEntity;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PinglunXiangxiAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReplyEntity> list;


    public PinglunXiangxiAdapter(Context context, ArrayList<ReplyEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReplyEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed before a
        // row.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views cached in the tag; otherwise the cached holder is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_reply, viewGroup, false);
            holder = new ViewHolder();
            holder.img_thumb = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_louzhu = (TextView) convertView.findViewById(R.id.tv_louzhu);
            holder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_shijian);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // DiskCacheStrategy.SOURCE keeps only the original download on disk, so the circle crop is
       // applied again on each load.
       Glide.with(context).load(list.get(i).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.img_thumb);
        // A new listener is set on every getView, so a reused row opens OtherActivity for the
        // reply now at i.
        holder.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, OtherActivity.class);
                intent.putExtra("id",list.get(i).user_id);
                context.startActivity(intent);
            }
        });
        holder.tv_name.setText(list.get(i).name);
        // Only is_self 1 shows tv_louzhu; any other value hides it and keeps its space.
        if (list.get(i).is_self==1) {
            holder.tv_louzhu.setVisibility(View.VISIBLE);
        } else {
            holder.tv_louzhu.setVisibility(View.INVISIBLE);
        }

        holder.tv_shijian.setText(list.get(i).create_time);

        // An appoint_user_id of "0" shows the reply text alone. For any other id, with
        // appoint_user_name "abc" and reply_content "ok", the text is "@abc:ok": the first 5
        // characters get 0xFF149EFF and the last 2 get 0xFF121213.
        if(list.get(i).appoint_user_id.equals("0")){
            holder.tv_content.setText(list.get(i).reply_content);
        }else{
            // The "@name:" prefix and the reply text get different colours
            holder.tv_content.setText("@" + list.get(i).appoint_user_name + ":" + list.get(i).reply_content);
            // The builder is made from the plain string set just above, so both span ranges index
            // into exactly that text.
            SpannableStringBuilder style1 = new SpannableStringBuilder(holder.tv_content.getText().toString());
            style1.setSpan(new ForegroundColorSpan(0xFF149EFF), 0, ("@" + list.get(i).appoint_user_name + ":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style1.setSpan(new ForegroundColorSpan(0xFF121213), ("@" + list.get(i).appoint_user_name + ":").length(), holder.tv_content.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_content.setText(style1);
        }
        return convertView;
    }

    /**
     * Cached on each row view with setTag so getView skips the findViewById calls when a row is
     * reused.
     */
    private class ViewHolder {
        private ImageView img_thumb;
        private TextView tv_name;
        private TextView tv_louzhu;
        private TextView tv_shijian;
        private TextView tv_content;
    }
}
