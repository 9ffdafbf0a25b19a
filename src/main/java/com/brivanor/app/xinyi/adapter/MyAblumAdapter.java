/*
 * Shows album images in a RecyclerView grid and reports taps to an optional listener. Each cell is
 * inflated once per holder and, on every bind, gets the MyAlbumEntity's img_url loaded by Glide
 * and a fresh click handler. The handler passes the tapped view and the bound position to the
 * listener stored through setListener. Callers own the list and must keep it non-null.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.MyAlbumEntity;

import java.util.List;

/**
 * Album grid: one image per cell; a tap reports the cell's position.
 */
public class MyAblumAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MyAlbumEntity> datas;
    /**
     * Uses the click interface declared in TieZiAdapter. Null until setListener runs, and in that
     * case taps do nothing.
     */
    private TieZiAdapter.OnItemClickListener onItemClickListener;

    public MyAblumAdapter(Context context, List<MyAlbumEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Can be called before or after binding. Because onClick reads the field at tap time, a
     * listener set later still receives taps on cells that were already bound.
     */
    public void setListener(TieZiAdapter.OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself. Passing
        // parent still lets the layout's own size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_my_ablum, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        Glide.with(context).load(datas.get(position).img_url).centerCrop().into(itemHolder.img_photo);
        // Each bind installs a new handler on the ImageView. When a holder is reused for another
        // position, the old handler is replaced and never reports the stale position.
        itemHolder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView img_photo;

        public ItemHolder(View itemView) {
            super(itemView);
            img_photo = (ImageView) itemView.findViewById(R.id.img_my_ablum);
        }
    }
}
