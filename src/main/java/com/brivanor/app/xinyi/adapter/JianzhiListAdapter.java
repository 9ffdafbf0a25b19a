/*
 * Binds JianzhiListEntity records to RecyclerView rows showing creation time, job name, wage and
 * company name, plus a mask view and a delete icon that appear only while delete mode is on.
 * setShowDel switches that mode for all rows, but rows already on screen only pick it up when they
 * are bound again, so callers notify the adapter after changing it. Row taps go to the listener
 * given to setListener; the adapter never removes items itself.
 */
package com.brivanor.app.xinyi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.JianzhiListEntity;

import java.util.ArrayList;

public class JianzhiListAdapter extends RecyclerView.Adapter {
    /**
     * False by default, so the mask and delete icon start hidden.
     */
    private boolean showDel;
    private TieZiAdapter.OnItemClickListener onItemClickListener;
    private ArrayList<JianzhiListEntity> datas;

    /**
     * No Context is kept because only text is bound and inflation uses the parent's context.
     */
    public JianzhiListAdapter(ArrayList<JianzhiListEntity> datas) {
        this.datas = datas;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public void setListener(TieZiAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_jianzhi_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.shijian.setText(datas.get(position).create_time);
        holder1.zhiwei.setText(datas.get(position).job_name);
        holder1.jiesuan.setText(datas.get(position).wage);
        holder1.gongsi.setText(datas.get(position).company_name);
        // Both branches set visibility because a recycled row may still carry the other mode's
        // state; INVISIBLE keeps the mask and icon's layout space, so rows do not change size when
        // the mode toggles.
        if (showDel) {
            // The mask and delete icon are looked up on every bind rather than held in
            // MyViewHolder.
            holder1.itemView.findViewById(R.id.view_jianzhi_mask).setVisibility(View.VISIBLE);
            holder1.itemView.findViewById(R.id.img_jianzhi_del).setVisibility(View.VISIBLE);
        } else {
            holder1.itemView.findViewById(R.id.view_jianzhi_mask).setVisibility(View.INVISIBLE);
            holder1.itemView.findViewById(R.id.img_jianzhi_del).setVisibility(View.INVISIBLE);
        }
        // Reassigned on every bind so the tap reports the position of the item now shown.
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
     * Caches the four text views once per inflated row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView zhiwei, gongsi, jiesuan, shijian;

        public MyViewHolder(View itemView) {
            super(itemView);
            zhiwei = (TextView) itemView.findViewById(R.id.tv_zhiwei);
            gongsi = (TextView) itemView.findViewById(R.id.tv_gongsi);
            jiesuan = (TextView) itemView.findViewById(R.id.tv_jiesuan);
            shijian = (TextView) itemView.findViewById(R.id.tv_shijian);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
