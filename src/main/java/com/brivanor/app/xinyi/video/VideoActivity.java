/*
 * Records an MP4 with the camera and returns its path in the "path" extra with RESULT_OK. The
 * camera is opened in onResume and released in onPause, and the preview is attached when the
 * surface is created. The record button toggles on whether a MediaRecorder exists: the first tap
 * starts recording and the second stops, returns the result and finishes the activity.
 */
package com.brivanor.app.xinyi.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brivanor.app.xinyi.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a video with the camera. Returns RESULT_OK with the file's path under "path".
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceHolder holder;
    private Button btn_record;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Set on each start to a new file under the app's external Movies directory, named
     * <millis>.mp4. stop returns it.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_video);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        btn_record = (Button) findViewById(R.id.btn_video_record);
        btn_record.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() takes the default back camera. The display is rotated 90 degrees so the
        // preview shows upright in portrait.
        camera = Camera.open();
        camera.setDisplayOrientation(90);
    }

    @Override
    protected void onPause() {
        // A recording still running when the activity pauses is released without stop, so no
        // result is returned for it.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        camera.release();
        camera = null;
        // Resets the label because the recorder is gone. The next tap will start a new recording.
        btn_record.setText("录制");
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Depends on onResume having opened the camera before the surface exists.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onClick(View view) {
        // recorder is non-null only between a successful start and stop or pause, so it tells
        // which state the button is in.
        if (recorder == null) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        path = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The camera must be unlocked before setCamera so MediaRecorder can use it. It is locked
        // again after the recorder is released.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs this order: sources, then output format, then encoders, then output
        // file and preview, then prepare and start. Changing it throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Matches the 90-degree display rotation, so players show the file upright.
        recorder.setOrientationHint(90);
        recorder.setOutputFile(path);
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
            btn_record.setText("停止");
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            camera.lock();
            Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
        }
    }

    private void stop() {
        // The recorder is stopped and released before the camera is locked, because the camera
        // cannot be locked back while the recorder still holds it.
        recorder.stop();
        recorder.release();
        recorder = null;
        camera.lock();
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
