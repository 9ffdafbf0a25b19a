/*
 * Binds PinCheListEntity records to RecyclerView rows showing a circular avatar, name, go_time,
 * creation time, start, end, price, a people count followed by 人, a remark line and an optional
 * vehicle name. Two flags change what rows show: isChengKe picks which field and label fill the
 * remark line, and showDel reveals a mask and delete icon. Avatar taps start OtherActivity with
 * the row's user_id, and other taps on the row go to the listener given to setListener. The flags
 * and the list are read on each bind, so callers notify the adapter after changing any of them.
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
import com.brivanor.app.xinyi.entity.PinCheListEntity;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PinCheAdapter extends RecyclerView.Adapter {
    private ArrayList<PinCheListEntity> datas;
    /**
     * False by default, so the mask and delete icon start hidden.
     */
    private boolean showDel;
    private Context context;
    /**
     * Null until setListener is called; row taps are ignored while it is null.
     */
    private TieZiAdapter.OnItemClickListener onItemClickListener;

    public void setListener(TieZiAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * False unless setChengKe(true) is called; it selects middle or remark for the remark line.
     */
    private boolean isChengKe;

    public void setChengKe(boolean chengKe) {
        isChengKe = chengKe;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public PinCheAdapter(Context context, ArrayList<PinCheListEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_pinche_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        // No cache options are set, so Glide's defaults apply; the image is cropped to a circle.
        Glide.with(context).load(datas.get(position).head).bitmapTransform(new CropCircleTransformation(context)).into(holder1.img_thumb);
        // The avatar's own listener consumes the tap, so it opens OtherActivity instead of calling
        // onItemClickListener.
        holder1.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OtherActivity.class);
                intent.putExtra("id", datas.get(position).user_id);
                context.startActivity(intent);
            }
        });
        holder1.tv_name.setText(datas.get(position).name);
        holder1.tv_time.setText(datas.get(position).go_time);

        holder1.tv_create_time.setText(datas.get(position).create_time);
        holder1.tv_start.setText(datas.get(position).start);
        holder1.tv_end.setText(datas.get(position).end);
        holder1.tv_price.setText(datas.get(position).price);
        // The count is followed by 人, so a people value of 3 shows as 3人.
        holder1.tv_renshu.setText(datas.get(position).people + "人");
        // With isChengKe the line reads 途经地点： followed by middle, otherwise 出行要求： followed by
        // remark; the vehicle handling is the same in both branches.
        if (isChengKe) {

            holder1.tv_remark.setText("途经地点：" + datas.get(position).middle);
            // A vehicle value of "1" hides the vehicle name and any other value shows
            // vehicle_name; vehicle is expected to be non-null because equals is called on it.
            if(datas.get(position).vehicle.equals("1")){
                holder1.tv_pinche_list_chexing.setVisibility(View.INVISIBLE);
            }else{
                // VISIBLE is set explicitly to undo an INVISIBLE left on a recycled row by an
                // earlier bind.
                holder1.tv_pinche_list_chexing.setText(datas.get(position).vehicle_name);
                holder1.tv_pinche_list_chexing.setVisibility(View.VISIBLE);
            }
        } else {
            holder1.tv_remark.setText("出行要求：" + datas.get(position).remark);
            if(datas.get(position).vehicle.equals("1")){
                holder1.tv_pinche_list_chexing.setVisibility(View.INVISIBLE);
            }else{
                holder1.tv_pinche_list_chexing.setText(datas.get(position).vehicle_name);
                holder1.tv_pinche_list_chexing.setVisibility(View.VISIBLE);
            }
        }

        // Both branches set visibility so a recycled row never keeps the previous delete-mode
        // state; INVISIBLE keeps the row's size unchanged.
        if (showDel) {
            holder1.itemView.findViewById(R.id.view_pinche_mask).setVisibility(View.VISIBLE);
            holder1.itemView.findViewById(R.id.img_pinche_del).setVisibility(View.VISIBLE);
        } else {
            holder1.itemView.findViewById(R.id.view_pinche_mask).setVisibility(View.INVISIBLE);
            holder1.itemView.findViewById(R.id.img_pinche_del).setVisibility(View.INVISIBLE);
        }
        // Reassigned on every bind so the tap reports the position of the current item.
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

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        TextView tv_name, tv_time, tv_start, tv_end, tv_price, tv_renshu, tv_remark, tv_create_time,tv_pinche_list_chexing;

        public MyViewHolder(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_pinche_list);
            tv_name = (TextView) itemView.findViewById(R.id.tv_pinche_list_name);
            // tv_time shows go_time from the date view, while the creation time goes to
            // tv_create_time, bound to tv_pinche_list_time.
            tv_time = (TextView) itemView.findViewById(R.id.tv_pingchelist_date);
            tv_start = (TextView) itemView.findViewById(R.id.tv_pinche_list_start);
            tv_end = (TextView) itemView.findViewById(R.id.tv_pinche_list_end);

            tv_price = (TextView) itemView.findViewById(R.id.tv_pinchelist_price);
            tv_renshu = (TextView) itemView.findViewById(R.id.tv_pinche_list_renshu);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_pinche_list_remark);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_pinche_list_time);
            tv_pinche_list_chexing=(TextView) itemView.findViewById(R.id.tv_pinche_list_chexing);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
