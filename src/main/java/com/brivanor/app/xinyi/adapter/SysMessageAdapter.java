/*
 * Binds SysMessageEntity records to RecyclerView rows with three text views and forwards row taps
 * to the listener given to setListener. The constructor's list is read on every bind and count, so
 * callers edit it in place and then notify the adapter.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.SysMessageEntity;

import java.util.ArrayList;

public class SysMessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SysMessageEntity> datas;
    /**
     * Null until setListener is called; row taps are ignored while it is null.
     */
    private TieZiAdapter.OnItemClickListener onItemClickListener;

    public void setListener(TieZiAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public SysMessageAdapter(Context context, ArrayList<SysMessageEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_sys_message, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        // content goes into tv_sys_message_name and title into tv_sys_message_detail, so the view
        // named for the name holds the message content.
        holder1.tv_name.setText(datas.get(position).content);
        holder1.tv_detail.setText(datas.get(position).title);
        holder1.tv_time.setText(datas.get(position).create_time);
        // Reassigned on every bind so a recycled row reports the position of its current message.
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
        // An empty list gives zero rows.
        return datas.size();
    }

    /**
     * Finds the three text views once when the row is inflated.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_detail, tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_sys_message_name);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_sys_message_detail);
            tv_time = (TextView) itemView.findViewById(R.id.tv_sys_message_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
