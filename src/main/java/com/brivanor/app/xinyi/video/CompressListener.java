/*
 * Callbacks for one Compressor command run. Compressor calls them on the main thread.
 */
package com.brivanor.app.xinyi.video;

public interface CompressListener {
    void onExecSuccess(String message);

    void onExecProgress(String message);

    void onExecFail(String reason);
}
