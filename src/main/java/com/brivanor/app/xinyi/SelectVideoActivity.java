/*
 * Lists local videos of three MIME types that are at most 5 MB, in a three-column staggered grid.
 * initView sets up an empty arrayList shared with SelectVideoAdapter. readVideo then queries
 * MediaStore synchronously, fills that list with content URI strings, and notifies the adapter.
 */
package com.brivanor.app.xinyi;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.brivanor.app.xinyi.adapter.SelectVideoAdapter;
import com.brivanor.app.xinyi.view.MyToolBar;
import com.brivanor.app.xinyi.view.ProgersssDialog;

import java.util.ArrayList;

public class SelectVideoActivity extends AppCompatActivity {
    private ArrayList<String> arrayList;
    private MyToolBar toolBarl;
    private RecyclerView liv;
    private SelectVideoAdapter adapter;
    private ProgersssDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        initView();
        readVideo();
    }

    private void initView() {
        arrayList = new ArrayList<>();
        toolBarl = (MyToolBar) findViewById(R.id.tool_select);
        toolBarl.set(R.mipmap.back,0,"选择视频");
        liv = (RecyclerView) findViewById(R.id.liv_select);
        adapter = new SelectVideoAdapter(this,arrayList);
        liv.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        liv.setAdapter(adapter);
        dialog = new ProgersssDialog(this);
        dialog.setMsg("正在查找视频");
    }
    private void readVideo(){
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The three types bind, in order, to the three ? placeholders of the selection.
        String[] mimeType =new String[]{"video/mpeg", "video/mp4", "video/avi"};          //查询这几种格式的视频
        // A null projection returns all columns. Rows are sorted by DATE_MODIFIED, ascending by
        // default.
        Cursor cursor =resolver.query(uri,null,MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=? or "+MediaStore.Video.Media.MIME_TYPE+"=?",mimeType, MediaStore.Video.Media.DATE_MODIFIED);
        // When the query returns no rows, the loop is skipped and the grid stays empty.
        if (cursor.moveToFirst()){
            do{
                //只取不超过5M的视频
                if (cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))<=5*1024*1024){
                    // Each entry is the external video content URI with the row's _ID appended,
                    // stored as a string.
                    arrayList.add(ContentUris.withAppendedId(uri, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))).toString());
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
