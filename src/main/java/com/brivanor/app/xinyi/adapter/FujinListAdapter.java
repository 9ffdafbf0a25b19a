/*
 * Binds a list of FujinEntity records to RecyclerView rows, each showing a circular avatar loaded
 * through Glide, a name, a distance string and a sex icon. The adapter keeps the caller's list
 * reference and reads it on every bind and every count, so callers change rows by editing that
 * same list and then notifying the adapter. Row taps go to the listener given to setListener,
 * which is typed as TieZiAdapter.OnItemClickListener.
 */
package com.brivanor.app.xinyi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivanor.app.xinyi.R;
import com.brivanor.app.xinyi.entity.FujinEntity;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FujinListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<FujinEntity> datas;
    /**
     * Stays null until setListener is called; taps are ignored while it is null.
     */
    private TieZiAdapter.OnItemClickListener onItemClickListener;
    public void setListener(TieZiAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public FujinListAdapter(Context context,List<FujinEntity> datas){
        this.context=context;
        this.datas=datas;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed so the
        // layout's own LayoutParams are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_fujin_list, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder holder1=(ItemHolder)holder;
        // The avatar is cropped to a circle; DiskCacheStrategy.ALL keeps both the original and the
        // transformed image on disk, and skipMemoryCache(false) leaves the memory cache on.
        Glide.with(context).load(datas.get(position).head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder1.img_thumb);
        holder1.tv_name.setText(datas.get(position).name);
        holder1.tv_juli.setText(datas.get(position).distance);
        // Only sex 1 picks the boy icon; every other value, 0 included, shows the girl icon, and
        // both branches set an image so a recycled row never keeps the old icon.
        if(datas.get(position).sex==1){
            holder1.img_sex.setImageResource(R.mipmap.boy);
        }else{
            holder1.img_sex.setImageResource(R.mipmap.girl);
        }
        // A fresh listener replaces the previous one on each bind, so a recycled row reports the
        // position from its latest bind.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(holder1.itemView,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Finds each child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    private class ItemHolder extends RecyclerView.ViewHolder{
        public ImageView img_thumb,img_sex;
        public TextView tv_name,tv_juli;


        public ItemHolder(View itemView) {
            super(itemView);

            img_thumb=(ImageView)itemView.findViewById(R.id.img_thumb_fujin);
            img_sex=(ImageView)itemView.findViewById(R.id.img_fujin_sex);

            tv_name=(TextView)itemView.findViewById(R.id.tv_fujin_name);
            tv_juli=(TextView)itemView.findViewById(R.id.tv_fujin_juli);

        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
