/*
 * Lets a user compose a post of text plus either up to three pictures or one video, then sends it
 * to the server's article-submit endpoint. Pictures come from a multi-select picker and video from
 * a recording screen or a content picker. onActivityResult fills imagePaths or videoPath and sets
 * isVideo, and the post button reads isVideo to choose a route. Picture posts are compressed,
 * uploaded as one batch and posted from a single-thread executor. Video posts are first compressed
 * to a file, after which the main-thread handler's message 5 hands uploading and posting back to
 * that executor. Every form field is encrypted with AesUtils under the shared key and IV, and
 * message 6 is the common failure route.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.brivanor.app.xinyi.http.GsonRequest;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.http.HttpResult;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.brivanor.app.xinyi.tool.FileImageUpload;
import com.brivanor.app.xinyi.tool.FormFile;
import com.brivanor.app.xinyi.tool.LogUtils;
import com.brivanor.app.xinyi.tool.UriTools;
import com.brivanor.app.xinyi.video.CompressListener;
import com.brivanor.app.xinyi.video.Compressor;
import com.brivanor.app.xinyi.video.InitListener;
import com.brivanor.app.xinyi.video.VideoActivity;
import com.brivanor.app.xinyi.view.ProgersssDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FabiaoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the picture picker; the video routes use the literal codes 14 (recording)
     * and 15 (content picker), and onActivityResult branches on all three.
     */
    private static final int REQUEST_CAMERA_CODE = 10;

    /**
     * Current picture selection, replaced whole on each picker result and handed back to the
     * picker as pre-selected paths; a non-empty list also makes fabiaoFinish ask before leaving.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageView img1, img2, img3;
    private RequestQueue mQueue;
    /**
     * Built in onCreate; message 5 starts the video upload and post, and message 6 shows the
     * upload-failed toast and closes the progress dialog.
     */
    private Handler handler;
    /**
     * Single worker thread, so the post task and the later video-upload task run one at a time in
     * submission order.
     */
    private ExecutorService executorService;
    /**
     * Recreated on every startYasuo call, so each compression uses its own instance.
     */
    private Compressor videoCompressor;
    private EditText editText;
    private Button btn_fabiao, btn_charu;
    private RelativeLayout rl_tuichu, rl_shipin;
    private View maskView;
    /**
     * Holds the chosen video's local path, then the compressed file's path after startYasuo
     * succeeds, then the comma-separated upload response inside message 5.
     */
    private String videoPath;
    /**
     * Created anew on each post tap; the failure and error paths dismiss it.
     */
    private ProgersssDialog dialog;
    /**
     * Set by onActivityResult; the latest pick wins, so choosing pictures after a video switches
     * the post back to the picture route.
     */
    private boolean isVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabiao);
        // A Handler built with no Looper binds to the thread running onCreate, the main thread, so
        // messages sent from the executor or from compression callbacks are handled there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 5 is sent only after video compression succeeds; the blocking upload
                    // is moved back onto the executor instead of running on the main thread.
                    case 5:
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> params = new HashMap<>();
                                SharedPreferences sp_huoqutoken = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                                // The stored token falls back to an empty string when absent, and
                                // is encrypted and sent either way.
                                String token = sp_huoqutoken.getString(Constant.SP_USER_TOKLEN, "");
                                String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                                String jiami_content = AesUtils.encrypt(editText.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                                // place_id and type are fixed values "1" and "2" on this route;
                                // the picture route sends no type at all.
                                String jiami_place_id = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
                                String jiami_type = AesUtils.encrypt("2", Constant.AES_KEY, Constant.AES_IV);
                                // uploadFile2 blocks until the upload ends; its result overwrites
                                // videoPath, and null counts as failure and goes through message
                                // 6.
                                videoPath = FileImageUpload.uploadFile2(HttpAddress.ADDRESS + "rewrite_video", videoPath);
                                if (videoPath == null) {
                                    handler.sendEmptyMessage(6);
                                    return;
                                }
                                // The upload response is read as a comma-separated list: index 0
                                // is the video URL, 1 the thumbnail, 2 the width, 3 the height;
                                // for "v.mp4,t.jpg,480,360", video_width is built from "480".
                                LogUtils.print("video_url:" +videoPath.split(",")[0]);
                                LogUtils.print("video_thumb:" +videoPath.split(",")[1]);
                                String jiami_video = AesUtils.encrypt(videoPath.split(",")[0], Constant.AES_KEY, Constant.AES_IV);
                                String jiami_thumb = AesUtils.encrypt(videoPath.split(",")[1], Constant.AES_KEY, Constant.AES_IV);
                                String video_width =AesUtils.encrypt(videoPath.split(",")[2], Constant.AES_KEY, Constant.AES_IV);
                                String video_height = AesUtils.encrypt(videoPath.split(",")[3], Constant.AES_KEY, Constant.AES_IV);
                                params.put("token", jiami_token);
                                params.put("content", jiami_content);
                                params.put("type", jiami_type);
                                params.put("video_url", jiami_video);
                                params.put("video_thumb", jiami_thumb);
                                params.put("place_id", jiami_place_id);
                                params.put("video_width", video_width);
                                params.put("video_height", video_height);
                                // POSTs the encrypted fields to the submit endpoint with no extra
                                // headers and parses the body as HttpResult.
                                GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SUBMIT_ARTICLE, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                    @Override
                                    public void onResponse(HttpResult o) {
                                        Toast.makeText(FabiaoActivity.this, o.res, Toast.LENGTH_SHORT).show();
                                        // Code 1 means the post was accepted: the activity returns
                                        // RESULT_OK to its caller and closes; the server's res
                                        // text has already been shown as a toast.
                                        if (o.code == 1) {
                                            Intent intent = new Intent();
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else {
                                            LogUtils.print("code:118");
                                            // Any other code goes through message 6, so the user
                                            // sees the upload-failed toast as well and the dialog
                                            // closes.
                                            handler.sendEmptyMessage(6);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        LogUtils.print("error " + volleyError);
                                        // A network or parse error closes the dialog directly and
                                        // asks the user to check the network.
                                        dialog.dismiss();
                                        Toast.makeText(FabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                                    }
                                });
                                // Params must be set before the request is queued, because they
                                // form the POST body.
                                request.setParams(params);
                                mQueue.add(request);
                            }
                        });
                        break;
                    case 6:
                        Toast.makeText(FabiaoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // One Volley queue per activity, shared by the picture and video routes.
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    private void initView() {
        // Created here rather than as a field initializer, so it exists before any click can post.
        executorService = Executors.newFixedThreadPool(1);
        editText = (EditText) findViewById(R.id.edt_fabiao);
        findViewById(R.id.btn_fabiao).setOnClickListener(this);
        findViewById(R.id.btn_fabiao_charu).setOnClickListener(this);
        findViewById(R.id.btn_fabiao_charushipin).setOnClickListener(this);
        img1 = (ImageView) findViewById(R.id.img_1);
        img2 = (ImageView) findViewById(R.id.img_2);
        img3 = (ImageView) findViewById(R.id.img_3);
        maskView = findViewById(R.id.view_fabu_tiezi_mask);
        rl_tuichu = (RelativeLayout) findViewById(R.id.parent_tuichutixing);
        rl_tuichu.findViewById(R.id.tv_fangqi).setOnClickListener(this);
        rl_tuichu.findViewById(R.id.tv_jixubianji).setOnClickListener(this);
        rl_shipin = (RelativeLayout) findViewById(R.id.rl_fabiao_shipin);
        rl_shipin.findViewById(R.id.btn_fabiao_paishe).setOnClickListener(this);
        rl_shipin.findViewById(R.id.btn_fabiao_xuanqu).setOnClickListener(this);
        rl_shipin.findViewById(R.id.btn_fabiao_quxiao).setOnClickListener(this);
        // An empty listener makes the mask consume taps, so views beneath it can't be touched
        // while a prompt or panel is shown.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }

    /**
     * Takes a View so it can serve as a click handler; if pictures are selected or text was typed,
     * the exit prompt is shown over the mask, otherwise the activity closes at once, e.g. no
     * pictures and empty text closes directly.
     */
    public void fabiaoFinish(View view) {
        if (imagePaths.size() > 0 || editText.getText().toString().length() != 0) {
            maskView.setVisibility(View.VISIBLE);
            rl_tuichu.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_fabiao:
                // A fresh dialog per tap, so a later post never reuses an earlier one.
                dialog = new ProgersssDialog(FabiaoActivity.this);

                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // isVideo picks the route; the video route only starts compression here,
                        // and its outcome arrives later as message 5 or 6.
                        if (isVideo) {
                            dialog.setMsg("正在上传视频");
                            startYasuo(videoPath);


                        } else {
                            // Picture or text-only route: everything below runs on the executor
                            // thread, including the blocking image upload.
                            HashMap<String, String> params = new HashMap<>();
                            SharedPreferences sp_huoqutoken = getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE);
                            String token = sp_huoqutoken.getString(Constant.SP_USER_TOKLEN, "");
                            String jiami_token = AesUtils.encrypt(token, Constant.AES_KEY, Constant.AES_IV);
                            String jiami_content = AesUtils.encrypt(editText.getText().toString(), Constant.AES_KEY, Constant.AES_IV);
                            String jiami_place_id = AesUtils.encrypt("1", Constant.AES_KEY, Constant.AES_IV);
                            // With no pictures selected the post carries text only and no img_url
                            // field.
                            if (imagePaths.size() > 0) {
                                // Image compressor from the id.zelory library, written fully
                                // qualified because its class name matches the video Compressor
                                // field's type.
                                id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(FabiaoActivity.this);
                                FormFile[] formFiles = new FormFile[imagePaths.size()];
                                LogUtils.print("组装 start");
                                for (int i = 0; i < imagePaths.size(); i++) {
                                    try {
                                        File file1 = new File(imagePaths.get(i));
                                        LogUtils.print("yasuoqian:" + file1.length());
                                        // Each picture is scaled to fit 720x1280 and written as
                                        // JPEG at quality 50; the sizes before and after are
                                        // logged.
                                        File file = compressor
                                                .setMaxWidth(720)
                                                .setMaxHeight(1280)
                                                .setQuality(50)
                                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                                .compressToFile(new File(imagePaths.get(i)));
                                        LogUtils.print("yasuohou:" + file.length());
                                        // The original path serves as form name and file name,
                                        // while the compressed file supplies the bytes.
                                        FormFile formFile = new FormFile(imagePaths.get(i), file, imagePaths.get(i), "image/*");
                                        formFiles[i] = formFile;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(6);
                                        return;
                                    }
                                }
                                String str = "";
                                try {
                                    // All compressed pictures go up in one multipart request with
                                    // no extra form fields; the returned string is then encrypted
                                    // and sent as img_url.
                                    str = FileImageUpload.upLoadFiles(HttpAddress.ADDRESS + "UploadImg", new HashMap<String, String>(), formFiles);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(6);
                                    return;
                                }
                                String jiami_img_url = AesUtils.encrypt(str.toString(), Constant.AES_KEY, Constant.AES_IV);
                                params.put("img_url", jiami_img_url);


                            }
                            params.put("token", jiami_token);
                            params.put("content", jiami_content);
                            params.put("place_id", jiami_place_id);
                            GsonRequest<HttpResult> request = new GsonRequest<HttpResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SUBMIT_ARTICLE, HttpResult.class, null, new Response.Listener<HttpResult>() {
                                @Override
                                public void onResponse(HttpResult o) {
                                    Toast.makeText(FabiaoActivity.this, o.res, Toast.LENGTH_SHORT).show();
                                    // Same success handling as the video route: RESULT_OK and
                                    // close.
                                    if (o.code == 1) {
                                        Intent intent = new Intent();
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        // On a refused post only the dialog is closed here; the
                                        // server's message was already shown as a toast.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                            }
                                        });

                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    LogUtils.print("error " + volleyError);
                                    dialog.dismiss();
                                    Toast.makeText(FabiaoActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

                                }
                            });
                            request.setParams(params);
                            mQueue.add(request);
                        }
                    }
                });


                break;
            case R.id.btn_fabiao_charu:
                // Runtime permissions apply from API 23; only write-storage is checked, but read,
                // write and camera are all requested with code 0, and the picker is opened from
                // onRequestPermissionsResult once granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCallPhonePermission =
                            ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(FabiaoActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, 0);
                        // Returns without opening the picker; the user's answer arrives in
                        // onRequestPermissionsResult.
                        return;
                    }else{
                        // Multi-select picker capped at three, with a camera tile and the current
                        // selection pre-checked; its result comes back under REQUEST_CAMERA_CODE.
                        PhotoPickerIntent intents = new PhotoPickerIntent(this);
                        intents.setSelectModel(SelectModel.MULTI);
                        intents.setMaxTotal(3);
                        intents.setShowCarema(true);
                        intents.setSelectedPaths(imagePaths);
                        startActivityForResult(intents, REQUEST_CAMERA_CODE);
                    }
                } else {//{6.0才用动态权限
                    PhotoPickerIntent intents = new PhotoPickerIntent(this);
                    intents.setSelectModel(SelectModel.MULTI);
                    intents.setMaxTotal(3);
                    intents.setShowCarema(true);
                    intents.setSelectedPaths(imagePaths);
                    startActivityForResult(intents, REQUEST_CAMERA_CODE);
                }


                break;

            case R.id.btn_fabiao_charushipin:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // The video route needs four permissions; if any one is missing all four are
                    // requested with code 1.
                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            ||ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            ||ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            ||ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(FabiaoActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO}, 1);
                    }else{
                        // Shows the record-or-choose panel over the blocking mask.
                        rl_shipin.setVisibility(View.VISIBLE);
                        maskView.setVisibility(View.VISIBLE);
                    }
                }else{
                    rl_shipin.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                }

                break;
            // Confirming the exit prompt closes the activity without posting.
            case R.id.tv_fangqi:
                finish();
                break;
            // Dismisses the exit prompt and its mask so editing can go on.
            case R.id.tv_jixubianji:
                maskView.setVisibility(View.INVISIBLE);
                rl_tuichu.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_fabiao_paishe:
                // Opens the recording screen under code 14; it returns the file location in the
                // "path" extra, and the panel is hidden at once.
                intent = new Intent(FabiaoActivity.this, VideoActivity.class);
                startActivityForResult(intent, 14);
                rl_shipin.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_fabiao_xuanqu:
                // Asks any app that can supply video content; the chosen Uri returns under code
                // 15.
                Intent intent2 = new Intent();
                intent2.setType("video/*");
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent2,15);
                rl_shipin.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_fabiao_quxiao:
                rl_shipin.setVisibility(View.INVISIBLE);
                maskView.setVisibility(View.INVISIBLE);
                break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked, which here is READ_EXTERNAL_STORAGE; e.g. if read
            // is granted but camera denied, the picker still opens.
            case 0://相册，照相权限
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intents = new PhotoPickerIntent(this);
                    intents.setSelectModel(SelectModel.MULTI);
                    intents.setMaxTotal(3);
                    intents.setShowCarema(true);
                    intents.setSelectedPaths(imagePaths);
                    startActivityForResult(intents, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(FabiaoActivity.this, "权限被拒绝了", Toast.LENGTH_LONG).show();
                }
                break;
            // Same first-entry check for the video request; on grant the record-or-choose panel is
            // shown.
            case 1://视频权限
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    rl_shipin.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(FabiaoActivity.this, "权限被拒绝了", Toast.LENGTH_LONG).show();
                }
                break;
        }


        // The superclass call still runs after this activity's own handling, for both request
        // codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Compresses the video at path into a fixed file; the binary must load before execCommand
     * runs, success stores the target path and sends message 5, and a load or exec failure sends
     * message 6.
     */
    private void startYasuo(String path) {
        videoCompressor = new Compressor(FabiaoActivity.this);
        // The same target file on external storage is used on every run, so each compression
        // replaces the last one's output.
        final String target = Environment.getExternalStorageDirectory() + "/yasuovideo.mp4";
        // Arguments passed to the compressor: input path, libx264 video at preset ultrafast and
        // crf 24, aac audio at 44100 Hz, two channels and 96k, frame size 480x360 with a 16:9
        // aspect, and the target as output.
        final String cmd[] = new String[]{"-y","-i",path,"-strict","experimental","-vcodec","libx264","-preset","ultrafast","-crf","24","-acodec","aac","-ar","44100","-ac","2","-b","96k","-s","480x360","-aspect","16:9",target};
        LogUtils.print("startYasuo");
        videoCompressor.loadBinary(new InitListener() {
            @Override
            public void onLoadSuccess() {
                // The command runs only inside onLoadSuccess, after the binary has loaded.
                videoCompressor.execCommand(cmd, new CompressListener() {

                    @Override
                    public void onExecSuccess(String message) {
                        Log.i("success", message);
                        File file = new File(target);
                        LogUtils.print("exists  " + file.exists() + "   " + file.length());
                        // videoPath must point at the compressed file before message 5 is sent,
                        // because the upload step reads it.
                        videoPath = target;
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onExecProgress(String message) {
                    }

                    @Override
                    public void onExecFail(String reason) {
                        Log.i("fail", reason);
                        LogUtils.print("code:414");
                        handler.sendEmptyMessage(6);
                    }

                });
            }

            @Override
            public void onLoadFail(String reason) {
                Log.i("fail", reason);
                LogUtils.print("code:427");
                handler.sendEmptyMessage(6);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the previous selection and preview as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE://图片
                    // A picture result switches the post to the picture route and replaces the
                    // list with the picker's "select_result" paths.
                    isVideo = false;
                    imagePaths.clear();
                    imagePaths.addAll(data
                            .getStringArrayListExtra("select_result"));
                    // Shows one preview per picture for one to three picks and hides the rest;
                    // e.g. two pictures load into img1 and img2 and hide img3. An empty list
                    // changes no views.
                    switch (imagePaths.size()) {
                        case 1:
                            Glide.with(this).load(imagePaths.get(0)).into(img1);
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            Glide.with(this).load(imagePaths.get(0)).into(img1);
                            Glide.with(this).load(imagePaths.get(1)).into(img2);
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            Glide.with(this).load(imagePaths.get(0)).into(img1);
                            Glide.with(this).load(imagePaths.get(1)).into(img2);
                            Glide.with(this).load(imagePaths.get(2)).into(img3);
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case 14://拍摄
                    isVideo = true;
                    // The recording screen returns the file location in the "path" extra.
                    videoPath = data.getStringExtra("path");
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(videoPath);
                    // Takes one frame from the video as the preview image.
                    Bitmap bitmap = media.getFrameAtTime();
                    img1.setImageBitmap(bitmap);
                    // The drawing cache is turned on to read back the frame as img1 renders it,
                    // the play mark is centered on that bitmap, and the cache is turned off again.
                    img1.setDrawingCacheEnabled(true);
                    Bitmap bitmap_img = img1.getDrawingCache();
                    Bitmap water_bit = BitmapFactory.decodeResource(this.getResources(), R.mipmap.dt_shipin);
                    img1.setImageBitmap(createWaterMaskImage(this, bitmap_img, water_bit));
                    img1.setDrawingCacheEnabled(false);
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    break;
                case 15://选取
                    Uri uri_1 = data.getData();
                    Cursor cursor = getContentResolver().query(uri_1, null, null, null, null);
                    cursor.moveToFirst();
                    // duration holds the SIZE column, a byte count; the limit is 5*1024*1024 =
                    // 5,242,880 bytes, so a 6,000,000-byte file is refused with a toast and no
                    // state changes.
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    if(duration>5*1024*1024){
                        Toast.makeText(FabiaoActivity.this, "文件过大,请上传小于5M的文件", Toast.LENGTH_SHORT).show();
                        cursor.close();
                        return;
                    }
                    isVideo = true;
                    // UriTools turns the content Uri into a file path, which
                    // MediaMetadataRetriever and startYasuo both need.
                    videoPath = UriTools.getPath(this,uri_1);
                    LogUtils.print("videoPath:"+videoPath);

                    MediaMetadataRetriever media1 = new MediaMetadataRetriever();
                    media1.setDataSource(videoPath);
                    Bitmap bitmap1 = media1.getFrameAtTime();
                    img1.setImageBitmap(bitmap1);
                    img1.setDrawingCacheEnabled(true);
                    Bitmap bitmap_img1 = img1.getDrawingCache();
                    Bitmap water_bit1 = BitmapFactory.decodeResource(this.getResources(), R.mipmap.dt_shipin);
                    img1.setImageBitmap(createWaterMaskImage(this, bitmap_img1, water_bit1));
                    img1.setDrawingCacheEnabled(false);
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.INVISIBLE);
                    img3.setVisibility(View.INVISIBLE);
                    // The cursor is closed here on the accepted path and before returning on the
                    // refused one.
                    cursor.close();
                    break;
            }
        }
    }

    /**
     * 加水印
     */
    private  Bitmap createWaterMaskImage(Context gContext, Bitmap src, Bitmap watermark) {
        // Returns null when src is null, so the caller's ImageView gets a null bitmap.
        Bitmap newb = null;
        Log.d("createBitmap","create a new bitmap");
        if (src == null) {
            return newb;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();
        // The output has exactly the source's size in ARGB_8888; the source is drawn first so the
        // watermark lands on top.
        newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null);
        // Integer division centers the watermark; e.g. a 720x1280 source with a 100x100 mark draws
        // it at (310, 590), and a mark larger than the source gets negative offsets and is
        // clipped.
        cv.drawBitmap(watermark, (w - ww) /2, (h - wh) /2, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newb;
    }

}
