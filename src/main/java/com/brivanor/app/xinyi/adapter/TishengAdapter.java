/*
 * Shows two-column rows in a RecyclerView from a list of TishengEntity. Position 0 is a header row
 * with fixed labels in a dark color, and each later position shows that entry's name and
 * everyday_max in grey. The header takes position 0 while getItemCount is the list size, so the
 * entry at index 0 is never displayed and an empty list shows no header.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.TishengEntity;

import java.util.List;

public class TishengAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TishengEntity> datas;

    public TishengAdapter(Context context , List<TishengEntity> datas)
    {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_tisheng, parent, false);
        Itemholder holder = new Itemholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder ,final int position) {
        // Both branches set color and size, because one holder may be reused for the header and
        // then for a data row, or the other way round.
        final Itemholder itemHolder = (Itemholder)holder;
        if (position == 0)
        {
            itemHolder.tv_left.setTextColor(0xFF121213);
            // setTextSize with a single argument is in scaled pixels, so 14 follows the user's
            // font scale.
            itemHolder.tv_left.setTextSize(14);
            itemHolder.tv_left.setText("积分项");

            itemHolder.tv_right.setTextColor(0xFF121213);
            itemHolder.tv_right.setTextSize(14);
            itemHolder.tv_right.setText("分值");
        }else{
            itemHolder.tv_left.setTextColor(0xFF7C7E86);
            itemHolder.tv_left.setTextSize(14);
            itemHolder.tv_left.setText(datas.get(position).name);

            itemHolder.tv_right.setTextColor(0xFF7C7E86);
            itemHolder.tv_right.setTextSize(14);
            itemHolder.tv_right.setText(datas.get(position).everyday_max);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the two text views once when a row is inflated, so binding does no view lookups.
     */
    private class Itemholder extends RecyclerView.ViewHolder{
        public TextView tv_left ,tv_right;
        public Itemholder(View itemView) {
            super(itemView);
            tv_left = (TextView) itemView.findViewById(R.id.tv_tisheng_left);
            tv_right = (TextView) itemView.findViewById(R.id.tv_tisheng_right);
        }
    }
}
