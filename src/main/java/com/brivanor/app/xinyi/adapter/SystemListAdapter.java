/*
 * Binds a list of SystemListEntity records to RecyclerView rows, each inflated from the
 * inflater_system_list layout and held in an ItemHolder. Rows with status 1 show the sender's
 * name, a circular head image and the message text. Every other status is drawn as a system
 * announcement with a fixed image, a fixed label and the marker image shown. Row taps go to the
 * single OnItemClickListener set through setListener, if one has been set.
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
import com.brivanor.app.xinyi.entity.SystemListEntity;
import com.brivanor.app.xinyi.tool.LogUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SystemListAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference and not copied, so callers that change it must notify the
     * adapter to keep getItemCount and binding in step.
     */
    private List<SystemListEntity> datas;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public SystemListAdapter(Context context,List<SystemListEntity> datas) {
        this.datas = datas;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params are applied.
        View itemholder = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_system_list, parent, false);
        ItemHolder holder = new ItemHolder(itemholder);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder , final int position) {
        final ItemHolder itemHolder = (ItemHolder)holder;
        // Both branches set every text view, the image and img_guan's visibility, because holders
        // are recycled and would otherwise keep values from an earlier row.
        if(datas.get(position).status == 1) {
            itemHolder.tv_name.setText(datas.get(position).send_name);
            itemHolder.tv_title.setText(datas.get(position).content);
            itemHolder.tv_content.setText(datas.get(position).tis);
            // Glide's memory cache stays on, and DiskCacheStrategy.ALL keeps both the original and
            // the circle-cropped image on disk.
            Glide.with(context)
                    .load(datas.get(position).send_head).bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.img_thumb);
            itemHolder.img_guan.setVisibility(View.INVISIBLE);
        }else{
            Glide.with(context)
                    .load("http://pc.host.example/system.png").bitmapTransform(new CropCircleTransformation(context)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.img_thumb);

            // Writes the image's x, y and visibility to the log through LogUtils; nothing bound to
            // the row depends on it.
            LogUtils.print(itemHolder.img_thumb.getX()+"  "+itemHolder.img_thumb.getY()+"  "+itemHolder.img_thumb.getVisibility());
            itemHolder.tv_title.setText(datas.get(position).title);
            itemHolder.img_guan.setVisibility(View.VISIBLE);
            itemHolder.tv_name.setText("系统公告");
            itemHolder.tv_content.setText(datas.get(position).content);
        }
        // create_time is set outside the branch because both kinds of row show it.
        itemHolder.tv_time.setText(datas.get(position).create_time);

        // The listener captures the position at bind time and checks for a null listener on each
        // tap, so setListener may be called before or after binding.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(itemHolder.itemView,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder{
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_name;
        public TextView tv_time;
        public ImageView img_thumb;
        public ImageView img_guan;
        public ItemHolder(View itemView) {
            super(itemView);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb_system_list);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name_system_list);
            tv_time = (TextView) itemView.findViewById(R.id.tv_system_list_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_system_list_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_system_list_source);
            img_guan = (ImageView) itemView.findViewById(R.id.img_system_list);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view , int position);
    }
}
