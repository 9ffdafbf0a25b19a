/*
 * Fills a grid with video thumbnails and returns the tapped one to whoever started the hosting
 * activity. Each entry is a Uri string, and Glide draws a center-cropped frame from it. A tap
 * parses the same string back into a Uri, sets it as RESULT_OK data and finishes the activity. The
 * adapter never changes the list it was given.
 */
package com.brivanor.app.xinyi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivanor.app.xinyi.R;

import java.util.List;

/**
 * Grid of local videos (their MediaStore Uris), each shown by a frame of it. A tap hands the Uri back
 * to the caller of the picking activity as the result's data.
 */
public class SelectVideoAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Each string must parse as a Uri, for example a content: Uri, because the same text is both
     * loaded by Glide and sent back through Uri.parse.
     */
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Glide is given the raw string and decodes a still frame from the video. centerCrop fills
        // the cell and cuts off the overflow.
        Glide.with(context).load(datas.get(position)).centerCrop().into(itemHolder.img_video);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor's Context must be the Activity that should return the result.
                // Any other Context makes this cast throw ClassCastException at tap time.
                Activity activity = (Activity) context;
                // The caller reads the chosen video from the result Intent's getData(). No extras
                // are added.
                activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.parse(datas.get(position))));
                activity.finish();
            }
        });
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
