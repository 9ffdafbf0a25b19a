/*
 * Shows another user's photos in the same four-column grid and adapter as the user's own album,
 * taking them as a list of URLs from the "list" extra without any network request. Tapping a tile
 * opens DatuActivity at that photo with "hide" set to true.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.brivanor.app.xinyi.adapter.MyAblumAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.MyAlbumEntity;
import com.brivanor.app.xinyi.view.MyToolBar;

import java.util.ArrayList;

public class OtherPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    private RecyclerView liv;
    private MyAblumAdapter adapter;
    private ArrayList<MyAlbumEntity> arrayList;
    private RequestQueue mQueue;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_photo);
        intent = getIntent();
        initView();
    }

    private void initView() {
        arrayList = new ArrayList<>();
        toolBar = (MyToolBar) findViewById(R.id.tool_other_album);
        toolBar.set(R.mipmap.back,0,"他人相册");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        // Each URL becomes an entity with phone_id "0", since these photos carry no ids here, yet
        // DatuActivity still receives an ids list as long as the URL list.
        ArrayList<String> list = intent.getStringArrayListExtra("list");
        for (int i = 0;i<list.size();i++){
            MyAlbumEntity e =new MyAlbumEntity();
            e.img_url = list.get(i);
            e.phone_id = "0";
            arrayList.add(e);
        }

        adapter = new MyAblumAdapter(this,arrayList);
        liv = (RecyclerView)findViewById(R.id.liv_other_ablum);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(OtherPhotoActivity.this,DatuActivity.class);
                // URLs and ids are collected in grid order, so position picks the same entry in
                // both lists.
                ArrayList<String> _url_list = new ArrayList<String>();
                for (int i = 0;i<arrayList.size();i++){
                    _url_list.add(arrayList.get(i).img_url);
                }
                ArrayList<String> ids = new ArrayList<>();
                for (int i =0;i <arrayList.size();i++){
                    ids.add(arrayList.get(i).phone_id);
                }
                intent.putExtra("position",position);
                intent.putExtra("_url_list",_url_list);
                // This flag is the one extra that differs from the launch made by MyAblumActivity;
                // what it changes is decided by DatuActivity.
                intent.putExtra("hide",true);
                intent.putExtra("ids",ids);
                startActivity(intent);
            }
        });
        liv.setAdapter(adapter);
        // Four columns scrolling vertically, matching MyAblumActivity.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        liv.setLayoutManager(manager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
        }
    }
}
