// Stand-in for io.rong.imlib.RongIMClient of the RongCloud IM SDK (not served by any registry):
// the callback and listener types the app implements.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /** No call of this stand-in fails, so no error code is ever handed out. */
    public enum ErrorCode {
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
