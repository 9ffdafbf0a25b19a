/*
 * Result of Compressor.loadBinary, delivered synchronously on the caller's thread.
 */
package com.brivanor.app.xinyi.video;

public interface InitListener {
    void onLoadSuccess();

    void onLoadFail(String reason);
}
