// Stand-in for io.rong.imkit.RongIM of the RongCloud IM UI kit (not served by any registry): connection, users and
// messages are kept in memory; the chat screens are the app's own activities, opened through rong:// intents.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    private static RongIM instance = new RongIM();

    private String currentUserId;
    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private ConversationClickListener conversationClickListener;
    private ConversationListBehaviorListener conversationListBehaviorListener;
    private RongIMClient.OnReceiveMessageListener onReceiveMessageListener;
    private Map<String, UserInfo> userInfoCache = new HashMap<>();
    private Set<String> askedUserIds = new HashSet<>();
    // Every message of this process; targetId is the user a message goes to.
    private List<Message> messages = new ArrayList<>();
    private Set<Message> unread = new HashSet<>();
    private List<Runnable> changeListeners = new ArrayList<>();

    /**
     * Starts with an empty store, as the SDK does when the process starts.
     */
    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The app server issues the token "rong-" + user id. Once connected, the messages that reached the user while
     * away go to the OnReceiveMessageListener, each with the number still to come as left.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token.startsWith("rong-") && token.length() > 5) {
            instance.currentUserId = token.substring(5);
            callback.onSuccess(instance.currentUserId);
            List<Message> waiting = new ArrayList<>();
            for (Message m : instance.messages) {
                if (instance.unread.contains(m) && m.getTargetId().equals(instance.currentUserId)) {
                    waiting.add(m);
                }
            }
            for (int i = 0; i < waiting.size() && instance.onReceiveMessageListener != null; i++) {
                instance.onReceiveMessageListener.onReceived(waiting.get(i), waiting.size() - 1 - i);
            }
        } else {
            callback.onTokenIncorrect();
        }
    }

    public void disconnect(boolean isReceivePush) {
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
        instance.cacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        instance.conversationClickListener = listener;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        instance.conversationListBehaviorListener = listener;
    }

    public ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        instance.onReceiveMessageListener = listener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void setMessageAttachedUserInfo(boolean state) {
        // Messages here are always shown with their sender's cached user info.
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        changed();
    }

    /**
     * The cached user info, else the provider's answer (asked once per user; it may answer later through
     * refreshUserInfoCache).
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null && askedUserIds.add(userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    /**
     * Conversations are never aggregated here, so the map of aggregated types changes nothing.
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversationlist");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
    }

    /**
     * Stores a message (the chat screen sends through here). It stays unread until its receiver clears the
     * conversation; a message to the current user goes to the OnReceiveMessageListener.
     */
    public void insertMessage(Message message) {
        messages.add(message);
        unread.add(message);
        if (message.getTargetId().equals(currentUserId) && onReceiveMessageListener != null) {
            onReceiveMessageListener.onReceived(message, 0);
        }
        changed();
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType conversationType, String targetId) {
        Iterator<Message> it = unread.iterator();
        while (it.hasNext()) {
            Message m = it.next();
            if (isUnreadFrom(m, conversationType, targetId)) {
                it.remove();
            }
        }
        changed();
    }

    public void getUnreadCount(Conversation.ConversationType[] conversationTypes, RongIMClient.ResultCallback<Integer> callback) {
        int count = 0;
        for (Message m : unread) {
            if (m.getTargetId().equals(currentUserId) && Arrays.asList(conversationTypes).contains(m.getConversationType())) {
                count++;
            }
        }
        callback.onSuccess(count);
    }

    public int getUnreadCount(Conversation.ConversationType conversationType, String targetId) {
        int count = 0;
        for (Message m : unread) {
            if (isUnreadFrom(m, conversationType, targetId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether an unread message is one the current user got in that conversation.
     */
    private boolean isUnreadFrom(Message m, Conversation.ConversationType conversationType, String targetId) {
        return m.getConversationType() == conversationType && m.getSenderUserId().equals(targetId) && m.getTargetId().equals(currentUserId);
    }

    /**
     * The current user's conversations, the latest first.
     */
    public List<UIConversation> getConversationList() {
        List<UIConversation> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            String target = targetOf(m);
            if (target != null && seen.add(m.getConversationType().getName() + "/" + target)) {
                list.add(new UIConversation(m.getConversationType(), target));
            }
        }
        return list;
    }

    public List<Message> getMessages(Conversation.ConversationType conversationType, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == conversationType && targetId.equals(targetOf(m))) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * The other side of a message for the current user, null when the message is not theirs.
     */
    private String targetOf(Message m) {
        if (m.getSenderUserId().equals(currentUserId)) {
            return m.getTargetId();
        }
        if (m.getTargetId().equals(currentUserId)) {
            return m.getSenderUserId();
        }
        return null;
    }

    /**
     * The shown lists follow the store through these.
     */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void changed() {
        for (Runnable r : new ArrayList<>(changeListeners)) {
            r.run();
        }
    }
}
