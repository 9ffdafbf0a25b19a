/*
 * Pairs an int read flag with a summary twice: is_notice_read goes with notice_info, and
 * is_message_read goes with message_info, so both halves can be shown together.
 */
package com.brivanor.app.xinyi.http.result;

import com.brivanor.app.xinyi.entity.MessageInfoEntity;
import com.brivanor.app.xinyi.entity.NoticeInfoEntity;
import com.brivanor.app.xinyi.http.HttpResult;

public class MessageResult extends HttpResult {

    public int is_notice_read;
    public NoticeInfoEntity notice_info;
    public int is_message_read;
    public MessageInfoEntity message_info;
}
