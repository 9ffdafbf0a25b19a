package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.R;

import java.util.List;

/**
 * Grid of local videos (file paths), each shown by a frame of it.
 */
public class SelectVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> datas;

    public SelectVideoAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_video, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Glide.with(context).load(datas.get(position)).centerCrop().into(itemHolder.img_video);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView img_video;

        public ItemHolder(View itemView) {
            super(itemView);
            img_video = (ImageView) itemView.findViewById(R.id.img_select_video);
        }
    }
}
