/*
 * Tests private chat as the app sees it through RongIM. Home connects the logged-in user, and
 * chats are opened from a user's page or a ride's detail through implicit intents that the
 * manifest resolves to ConversationActivity. Messages added with insertMessage drive the
 * conversation text, the unread counts in the conversation list and Home's message icon. Both
 * tests depend on the order of logins, because the current chat user follows whichever token was
 * logged in last when Home connected.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Private chat (RongIM stand-in): connecting at Home, chats from a user's page or a ride, the conversation list. */
public class ChatTest extends ScreenTest {

    private String idOf(String token) throws Exception {
        // The user_id returned alongside the chat token is the id the chat connection reports.
        return call("MyRongCloudToken", "token", token).get("user_id").getAsString();
    }

    /** Home connects the logged-in user to chat. */
    private HomeActivity connectAt(String token) throws Exception {
        loginAs(token);
        HomeActivity home = start(HomeActivity.class);
        // The connection is made asynchronously after Home starts; its user id must match the
        // server's.
        waitFor(() -> RongIM.getInstance().getCurrentUserId() != null);
        assertEquals(idOf(token), RongIM.getInstance().getCurrentUserId());
        return home;
    }

    /** The app's activity that an implicit rong:// intent reaches through the manifest. */
    private static String target(Intent intent) {
        // resolveActivity matches the intent against the manifest's filters; it would throw here
        // if nothing matched.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static int icon(android.app.Activity a) {
        return resId((ImageView) a.findViewById(R.id.img_menu_message));
    }

    /** The stand-in chat fragment's bar: input and send button. */
    private static ViewGroup bar(ConversationActivity chat) {
        return (ViewGroup) ((ViewGroup) chat.findViewById(R.id.fragment_conversation)).getChildAt(1);
    }

    @Test
    public void privateChatAfterALoginFromHomeReachesTheUserFromTheirPageOrARide() throws Exception {
        String wang = register("13800000071", "secret1", "老王", 1);
        register("13800000072", "secret2", "小李", 2);
        // A controller is kept so Home can be paused and resumed after the login, which is when it
        // connects.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.menu_me).performClick();
        LoginActivity login = start(LoginActivity.class, nextStarted());
        fill(login, R.id.edt_login_phone, "13800000072", R.id.edt_login_mima, "secret2");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        home.pause().resume();
        waitFor(() -> RongIM.getInstance().getCurrentUserId() != null);
        // The user page is opened with the chat user id of 老王 as its "id" extra.
        OtherActivity other = start(OtherActivity.class, new Intent().putExtra("id", idOf(wang)));
        waitFor(() -> screenText(other).contains("老王"));
        other.findViewById(R.id.img_other_siliao).performClick();
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), target(chat));

        ConversationActivity conversation = start(ConversationActivity.class, chat);
        // The conversation's first line is the other user's name.
        assertTrue(screenText(conversation).startsWith("老王\n"));
        ((EditText) bar(conversation).getChildAt(0)).setText("明天一起拼车吗");
        bar(conversation).getChildAt(1).performClick();
        ((EditText) bar(conversation).getChildAt(0)).setText("八点出发");
        bar(conversation).getChildAt(1).performClick();
        settle(100);
        // Each sent line shows as "sender: text" in order, followed by the send button's label.
        assertTrue(screenText(conversation).contains("小李: 明天一起拼车吗\n小李: 八点出发\n发送"));
        RongIM.getInstance().insertMessage(new Message(Conversation.ConversationType.PRIVATE,
                RongIM.getInstance().getCurrentUserId(), idOf(wang), "好的"));
        // The inserted message must show as 老王's reply after the two sent lines.
        waitFor(() -> screenText(conversation).contains("小李: 八点出发\n老王: 好的\n"));

        call("SubmitRouteOwner", "token", wang, "start", "化州", "end", "广州", "middle", "茂名", "price", "80",
                "go_time", "2030-01-01 08:00", "vehicle", "1", "place_id", "1", "phone", "13800000071", "people", "3");
        PincheListActivity rides = start(PincheListActivity.class);
        RecyclerView list = rides.findViewById(R.id.liv_pinche_list);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        rides.findViewById(R.id.btn_pinche_detail).performClick();
        Intent contact = nextStarted();
        assertEquals(ConversationActivity.class.getName(), target(contact));
        assertEquals("老王", contact.getData().getQueryParameter("title"));

        loginAs(wang);
        HomeActivity wangsHome = start(HomeActivity.class);
        // Logged in as 老王, Home switches the message icon to home_news_new for the unread chat.
        waitFor(() -> icon(wangsHome) == R.mipmap.home_news_new);
        // The queueThreads count from before the list opens must come back once the list is
        // destroyed.
        long before = queueThreads();
        ActivityController<ConversationListActivity> chats = Robolectric.buildActivity(ConversationListActivity.class).setup();
        // "(2)" is the two unread lines from 小李.
        waitFor(() -> screenText(chats.get()).contains("小李  (2)\n"));
        chats.pause().stop().destroy();
        waitFor(() -> queueThreads() == before);

        // With an empty token, the private-chat button sends the user to login instead.
        loginAs("");
        other.findViewById(R.id.img_other_siliao).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void conversationListNamesUsersAndOpensTheSystemNotices() throws Exception {
        String wangId = idOf(register("13800000073", "secret1", "老王", 1));
        HomeActivity home = connectAt(register("13800000074", "secret2", "小李", 2));
        String liId = RongIM.getInstance().getCurrentUserId();
        RongIM.getInstance().insertMessage(new Message(Conversation.ConversationType.PRIVATE, liId, wangId, "在吗"));
        RongIM.getInstance().insertMessage(new Message(Conversation.ConversationType.SYSTEM, liId, "system", "有人评论了你"));
        // The icon changes as soon as a message is inserted, with no wait.
        assertEquals(R.mipmap.home_news_new, icon(home));

        home.findViewById(R.id.menu_message).performClick();
        start(MessageActivity.class, nextStarted()).findViewById(R.id.rl_message_bottom).performClick();
        Intent open = nextStarted();
        assertEquals(ConversationListActivity.class.getName(), target(open));
        ConversationListActivity list = start(ConversationListActivity.class, open);
        // The system row comes first, and each row shows its unread count.
        waitFor(() -> screenText(list).contains("系统助手  (1)\n老王  (1)\n"));
        ListView rows = list.findViewById(R.id.fragment_conversation_list);
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(wangId, nextStarted().getStringExtra("id"));

        // Opening the system row starts SystemListActivity and clears that row's count, as the
        // bare "系统助手" line shows.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(SystemListActivity.class.getName(), nextStarted().getComponent().getClassName());
        settle(100);
        assertTrue(screenText(list).contains("系统助手\n"));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), target(chat));
        assertTrue(screenText(start(ConversationActivity.class, chat)).contains("老王: 在吗"));
        // Once both conversations have been opened, a new Home shows the plain home_news icon.
        assertEquals(R.mipmap.home_news, icon(start(HomeActivity.class)));
    }
}
