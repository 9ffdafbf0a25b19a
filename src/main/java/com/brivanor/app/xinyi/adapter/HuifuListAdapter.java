/*
 * Binds HuifuListEntity replies to RecyclerView rows showing the sender's circular avatar, name,
 * creation time, content and the tis text. Each row has two tap targets: the avatar starts
 * OtherActivity with the sender's send_user_id under the "id" extra, and the rest of the row goes
 * to the listener given to setListener. The list passed to the constructor is the one read on
 * every bind and count, so callers edit it in place and then notify the adapter.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.OtherActivity;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.HuifuListEntity;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HuifuListAdapter extends RecyclerView.Adapter {
    private ArrayList<HuifuListEntity> datas;
    /**
     * Null until setListener is called; row taps are dropped while it is null.
     */
    private TieZiAdapter.OnItemClickListener onItemClickListener;
    /**
     * Used for Glide requests and for starting OtherActivity when an avatar is tapped.
     */
    private Context context;

    public void setListener(TieZiAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public HuifuListAdapter(Context context, ArrayList<HuifuListEntity> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_huifu_list1, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        // No disk cache strategy is set here, so Glide's defaults apply; only the circle crop is
        // added.
        Glide.with(context).load(datas.get(position).send_head).bitmapTransform(new CropCircleTransformation(context)).into(holder1.img_thumb);
        // The avatar has its own listener, so a tap on it opens OtherActivity and does not reach
        // onItemClickListener.
        holder1.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  Intent intent=new Intent(context, OtherActivity.class);
                  // The sender id is read from the list when the tap happens, at the position
                  // captured during this bind.
                  intent.putExtra("id",datas.get(position).send_user_id);
                  context.startActivity(intent);
            }
        });
        holder1.tv_name.setText(datas.get(position).send_name);
        holder1.tv_time.setText(datas.get(position).create_time);
        holder1.tv_content.setText(datas.get(position).content);

        holder1.tv_source.setText(datas.get(position).tis);
        // Reassigned on every bind so a recycled row reports the position of its current item.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder1.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        TextView tv_name, tv_time, tv_content, tv_source;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_huifu_list_thumb);
            tv_name = (TextView) itemView.findViewById(R.id.tv_huifu_list_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_huifu_list_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_huifu_list_content);

            tv_source = (TextView) itemView.findViewById(R.id.tv_huifu_list_source);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
