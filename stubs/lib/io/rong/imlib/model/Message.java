// Stand-in for io.rong.imlib.model.Message of the RongCloud IM SDK (not served by any registry):
// a text message kept in memory. targetId is the user it goes to; the content is plain text.
package io.rong.imlib.model;

public class Message {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String content;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId, String content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        return content;
    }
}
