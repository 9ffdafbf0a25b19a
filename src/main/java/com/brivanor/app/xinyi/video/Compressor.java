/*
 * Finds an ffmpeg executable on PATH, then runs it with caller-supplied arguments on a new
 * background thread. stderr is merged into stdout. Each output line is reported as progress, and
 * the whole output is reported as success or failure depending on the exit code. All callbacks go
 * through a Handler on the main looper. loadBinary must succeed before execCommand, because the
 * ffmpeg field it sets is the executable that execCommand runs.
 */
package com.brivanor.app.xinyi.video;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg. The ffmpeg found on the machine's PATH stands in for the binary the app would carry.
 * Results of execCommand arrive on the main thread.
 */
public class Compressor {
    private Handler handler;
    private String ffmpeg;

    public Compressor(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Runs synchronously on the calling thread. PATH entries are checked in order, and the first
     * regular, executable file named ffmpeg wins. An unset PATH or no match calls onLoadFail.
     */
    public void loadBinary(InitListener listener) {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File file = new File(dir, "ffmpeg");
                if (file.isFile() && file.canExecute()) {
                    ffmpeg = file.getAbsolutePath();
                    listener.onLoadSuccess();
                    return;
                }
            }
        }
        listener.onLoadFail("ffmpeg not found on PATH");
    }

    /**
     * Each call starts its own thread, so several commands can run at once. cmd holds only the
     * arguments: {"-i","a.mp4","b.mp4"} runs [ffmpeg path, -i, a.mp4, b.mp4].
     */
    public void execCommand(final String[] cmd, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add(ffmpeg);
                command.addAll(Arrays.asList(cmd));
                StringBuilder output = new StringBuilder();
                try {
                    // ffmpeg writes its log to stderr. Merging it into stdout lets one reader
                    // collect everything and keeps a full, unread stderr pipe from stalling the
                    // process.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // The output is read to the end before waitFor. This drains the pipe, so the
                    // process can finish before its exit code is checked.
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        post(listener, 1, line);
                    }
                    reader.close();
                    // Exit code 0 counts as success. Any other code reports the full collected
                    // output as the failure reason.
                    if (process.waitFor() == 0) {
                        post(listener, 0, output.toString());
                    } else {
                        post(listener, 2, output.toString());
                    }
                } catch (IOException | InterruptedException e) {
                    // Start or read errors and interruption are reported through onExecFail with
                    // the exception's text.
                    post(listener, 2, e.toString());
                }
            }
        }).start();
    }

    // what: 0 success, 1 progress, 2 fail
    private void post(final CompressListener listener, final int what, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    listener.onExecSuccess(message);
                } else if (what == 1) {
                    listener.onExecProgress(message);
                } else {
                    listener.onExecFail(message);
                }
            }
        });
    }
}
