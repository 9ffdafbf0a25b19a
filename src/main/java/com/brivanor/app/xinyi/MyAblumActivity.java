/*
 * Shows the album tied to the stored user token as a four-column staggered grid and lets the user
 * add photos to it. The list is fetched with the AES-encrypted token on every onResume, and
 * tapping a tile opens DatuActivity with all URLs and ids. Adding goes from the button through a
 * storage and camera permission check, where needed, to the multi-select picker and then
 * onActivityResult, which compresses the chosen files on a single worker thread and uploads them.
 * The worker reports back through mHandler on the main thread, which registers the upload's
 * returned string with the server and reloads the list on success.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.brivanor.app.xinyi.adapter.MyAblumAdapter;
import com.brivanor.app.xinyi.adapter.TieZiAdapter;
import com.brivanor.app.xinyi.entity.MyAlbumEntity;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.http.result.MyAlbumResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.FileImageUpload;
import com.brivanor.app.xinyi.tool.FormFile;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.view.MyToolBar;
import com.brivanor.app.xinyi.view.ProgersssDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyAblumActivity extends AppCompatActivity implements View.OnClickListener {

    private MyToolBar toolBar;
    private RecyclerView liv;
    private MyAblumAdapter adapter;
    /**
     * Backing list for the grid; request() refills it in place, and its size sets the picker
     * limit, so the user can pick up to 9 minus the number already shown.
     */
    private ArrayList<MyAlbumEntity> arrayList;
    private ProgersssDialog dialog;
    private RequestQueue mQueue;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Request code that onActivityResult uses to recognise the picker's result.
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Created with one thread, so upload batches run one after another rather than at the same
     * time.
     */
    private ExecutorService executorService;
    /**
     * Written by the upload worker thread just before it posts message 5, and read by mHandler
     * when encrypting the img_url parameter.
     */
    private String photoList;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ablum);
        arrayList = new ArrayList<>();
        mQueue = Volley.newRequestQueue(this);
        initView();
        executorService = Executors.newFixedThreadPool(1);
        // Built on the main thread in onCreate, so handleMessage runs there; the upload worker
        // only sends message codes and leaves all dialog, toast and network-queue work to this
        // handler.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Once the file upload has finished, the string it returned in photoList is
                    // encrypted and posted with the token to the photo-list upload endpoint, and a
                    // success code of 1 reloads the album.
                    case 5://请求上传  结果
                        HashMap<String,String> params = new HashMap<String, String>();
                        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
                        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                        String jiami_img_url = AesUtils.encrypt(photoList, Constant.AES_KEY, Constant.AES_IV);
                        params.put("token", jiami_token);
                        params.put("img_url", jiami_img_url);
                        GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST,
                                HttpAddress.ADDRESS + HttpAddress.METHOD_UPLOAD_PHOTO_LIST, HttpResult.class, null, new Response.Listener<HttpResult>() {
                            @Override
                            public void onResponse(HttpResult result) {
                                // dialog was assigned in onActivityResult before the worker
                                // started, so it is set whenever this listener runs.
                                if (result.code == 1) {
                                    dialog.dismiss();
                                    request();
                                } else {
                                    dialog.dismiss();
                                    Toast.makeText(MyAblumActivity.this, result.res, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                LogUtils.print("error "+volleyError);
                                dialog.dismiss();
                                Toast.makeText(MyAblumActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);
                        break;
                    // Sent when upLoadFiles throws; a file that only failed to compress does not
                    // lead here.
                    case 6://上传失败
                        dialog.dismiss();
                        Toast.makeText(MyAblumActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }

    @Override
    protected void onResume() {
        // Reloads on each return to the foreground, so the grid is fetched again after the picker
        // or DatuActivity closes.
        request();
        super.onResume();
    }

    /**
     * Fetches the album for the stored token; the token is read fresh from SharedPreferences on
     * each call and AES-encrypted with the constant key and IV before being sent as a POST
     * parameter.
     */
    private void request(){
        HashMap<String,String> params = new HashMap<String, String>();
        SharedPreferences sp = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
        String token = sp.getString(Constant.SP_USER_TOKLEN, "");
        String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
        params.put("token", jiami_token);
        GsonRequest<MyAlbumResult> request = new GsonRequest<MyAlbumResult>(Request.Method.POST,
                HttpAddress.ADDRESS+HttpAddress.METHOD_PHOTO_LIST, MyAlbumResult.class, null, new Response.Listener<MyAlbumResult>() {
            @Override
            public void onResponse(MyAlbumResult result) {
                if (result.code == 1){
                    // Clears and refills the same list object that was passed to the adapter in
                    // initView, then notifies it; a non-1 code leaves the current tiles untouched
                    // and shows the server's message.
                    arrayList.clear();
                    arrayList.addAll(result.list);
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(MyAblumActivity.this, result.res, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.print("error "+volleyError);
                Toast.makeText(MyAblumActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    private void initView() {
        toolBar = (MyToolBar) findViewById(R.id.tool_my_album);
        toolBar.set(R.mipmap.back,0,"我的相册");
        toolBar.findViewById(R.id.tool_ibtn_left).setOnClickListener(this);

        liv = (RecyclerView)findViewById(R.id.liv_my_ablum);
        adapter = new MyAblumAdapter(this,arrayList);
        adapter.setListener(new TieZiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(MyAblumActivity.this,DatuActivity.class);
                // The URL and id lists are built in grid order, so an index names the same photo
                // in both; tapping the third tile, for example, sends position 2 with the third
                // URL and the third id.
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
                intent.putExtra("ids",ids);
                startActivity(intent);
            }
        });
        liv.setAdapter(adapter);
        // Four columns, scrolling vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        liv.setLayoutManager(manager);

        findViewById(R.id.btn_my_ablum_shangchuan).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 0 is the one passed to requestPermissions in onClick.
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.MULTI);
                    // With 3 photos already in the album, the picker allows 6 more.
                    intent.setMaxTotal(9-arrayList.size());
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(MyAblumActivity.this, "权限被拒绝了", Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks return no result and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns the chosen file paths under "select_result".
                    final ArrayList<String> list = data
                            .getStringArrayListExtra("select_result");
                    dialog = new ProgersssDialog(MyAblumActivity.this);
                    // Compression and upload are blocking work, so they run on the single-thread
                    // executor rather than on the main thread.
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // One slot per chosen path; if a file fails to compress, its
                            // IOException is only printed and that slot stays null when the array
                            // is uploaded.
                            FormFile[] formFiles = new FormFile[list.size()];
                            Compressor compressor = new Compressor(MyAblumActivity.this);
                            LogUtils.print("组装 start");
                            for (int i = 0;i<list.size();i++){
                                try {
                                    // Each image is scaled to fit within 720 by 1280 and
                                    // re-encoded as JPEG at quality 50 before upload.
                                    File file = compressor.setMaxWidth(720)
                                            .setMaxHeight(1280)
                                            .setQuality(50)
                                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                            .compressToFile(new File(list.get(i)));
                                    FormFile f = new FormFile(list.get(i),file,list.get(i),"image/*");
                                    formFiles[i] = f;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // Posts all files in one multipart call with no extra fields; the
                                // returned string is kept in photoList for the second request that
                                // mHandler makes.
                                photoList = FileImageUpload.upLoadFiles(HttpAddress.ADDRESS + "UploadImg",new HashMap<String, String>(),formFiles);
                                // photoList is assigned before this message is sent, so the
                                // handler reads the finished value.
                                mHandler.sendEmptyMessage(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(6);
                            }
                        }
                    });
                    break;
                case REQUEST_PREVIEW_CODE:
                    data.getStringArrayListExtra("preview_result");
                    break;
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tool_ibtn_left:
                finish();
                break;
            case R.id.btn_my_ablum_shangchuan:
                // From API level M onward, storage and camera access need a runtime grant; older
                // versions grant them at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The check looks at write access; when it is missing, read, write and
                        // camera are requested together under code 0, and
                        // onRequestPermissionsResult opens the picker once the first one is
                        // granted.
                        ActivityCompat.requestPermissions(MyAblumActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                }, 0);
                    } else {
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setMaxTotal(9-arrayList.size());
                        intent.setShowCarema(true); // 是否显示拍照
                        intent.setSelectedPaths(imagePaths); // 已选中的照片地址
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    }
                }else{
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setMaxTotal(9-arrayList.size());
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                }
                break;
        }
    }
}
