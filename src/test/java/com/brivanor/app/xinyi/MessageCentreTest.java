/*
 * Builds a small history on the test server, a comment and a reply aimed at 老王 plus admin notices.
 * It then checks how that history shows for 老王 in the message centre, the notice list, the replies
 * list and the chat-style notification list. Shared fields carry 老王's token, post id and comment
 * id from interactions into the tests, which check the ids handed to detail screens. Times are
 * stripped from screen text before comparing. The list helper waits for the row count and a short
 * settle before rows are read.
 */
package com.brivanor.app.xinyi;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message centre, notices, replies to me, and the notifications in chat form. */
public class MessageCentreTest extends ScreenTest {

    /**
     * Set by interactions() and null until it runs.
     */
    private String wang, wangPost, wangComment;

    /** 小李 comments on 老王's post, then replies to 老王's comment on 小李's post. */
    private void interactions() throws Exception {
        wang = register("13800000081", "secret1", "老王", 1);
        String li = register("13800000082", "secret2", "小李", 2);
        call("SubmitArticle", "token", wang, "content", "明早去广州", "place_id", "1");
        call("SubmitArticle", "token", li, "content", "求车回化州", "place_id", "1");
        wangPost = firstPost(wang);
        call("SubmitComment", "token", li, "article_id", wangPost, "content", "几点出发？");
        // 老王 comments on 小李's post only so that 小李 can reply to that comment; 老王's replies list
        // ends up holding just 小李's two actions.
        call("SubmitComment", "token", wang, "article_id", firstPost(li), "content", "我周六回");
        // Reads 小李's post detail to get the id of 老王's comment, which is the only comment on that
        // post.
        wangComment = call("ArticleDetail", "token", li, "article_id", firstPost(li), "page", "1", "check_type", "1")
                .getAsJsonObject("list").getAsJsonArray("comment_list").get(0).getAsJsonObject()
                .get("comment_id").getAsString();
        // The reply to 老王's comment is the second entry for him, after 小李's comment on his post.
        call("ReplyComment", "token", li, "comment_id", wangComment, "content", "带上我", "appoint_user_id", "0");
    }

    /**
     * Each user has posted once, so the first entry of page one is that post.
     */
    private String firstPost(String token) throws Exception {
        return call("MyArticleList", "token", token, "page", "1").getAsJsonArray("article_list").get(0)
                .getAsJsonObject().get("article_id").getAsString();
    }

    /**
     * Waits for the adapter to hold the given number of rows, then settles so that children exist
     * for getChildAt.
     */
    private static RecyclerView loaded(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        settle(100);
        return list;
    }

    /** Taps the row; checks the screen it opens and the id it hands over (null: any). */
    private static Intent opens(View row, Class<?> screen, String id) {
        row.performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(id == null || id.equals(intent.getStringExtra("id")));
        return intent;
    }

    private static void assertUnread(MessageActivity centre, boolean unread) {
        waitFor(() -> screenText(centre).contains("春运公告"));
        settle(100);
        // Read dots are INVISIBLE rather than GONE, and the check tells the two apart.
        int dot = unread ? View.VISIBLE : View.INVISIBLE;
        assertEquals(dot, centre.findViewById(R.id.hongdian_message_top).getVisibility());
        assertEquals(dot, centre.findViewById(R.id.hongdian_message_center).getVisibility());
        ImageView tab = centre.findViewById(R.id.img_menu_message);
        assertEquals(unread ? R.mipmap.home_sel_news_new : R.mipmap.home_sel_news,
                resId(tab));
    }

    private static String withoutTimes(Activity a) {
        // Drops stamps shaped like 2030-05-01 08:00 together with their newline, so expected text
        // can skip times.
        return screenText(a).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n", "");
    }

    @Test
    public void messageTabOpensTheCentreWithLatestNoticeAndReplies() throws Exception {
        interactions();
        server.addNotice("春运公告", "请提前三天预约。");
        start(HomeActivity.class).findViewById(R.id.menu_message).performClick();
        // When logged out, the message tab leads to login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        loginAs(wang);
        start(HomeActivity.class).findViewById(R.id.menu_message).performClick();
        MessageActivity centre = start(MessageActivity.class, nextStarted());
        assertUnread(centre, true);
        // The centre shows the latest notice title and the latest reply, with its 回复了你的评论 prefix.
        assertTrue(withoutTimes(centre).contains("消息中心\n系统通知\n春运公告\n回复我的\n小李\n回复了你的评论：带上我\n私信\n"));

        centre.findViewById(R.id.rl_message_top).performClick();
        SystemMessageListActivity notices = start(SystemMessageListActivity.class, nextStarted());
        SysMessageDetailActivity detail = start(SysMessageDetailActivity.class,
                opens(loaded(notices, R.id.liv_system_message, 1).getChildAt(0), SysMessageDetailActivity.class, null));
        waitFor(() -> withoutTimes(detail).contains("详情\n春运公告\n请提前三天预约。\n"));

        centre.findViewById(R.id.rl_message_center).performClick();
        HuifuListActivity replies = start(HuifuListActivity.class, nextStarted());
        RecyclerView rows = loaded(replies, R.id.liv_huifu_list, 2);
        // Replies come newest first: 小李's reply, then the earlier comment.
        assertTrue(withoutTimes(replies).contains("小李\n带上我\n回复了你的评论\n小李\n几点出发？\n评论了你的帖子\n"));
        // A reply row opens the comment detail with the comment id; a comment row opens the post
        // with the post id.
        opens(rows.getChildAt(0), PinglunXiangxiActivity.class, wangComment);
        opens(rows.getChildAt(1), TieziXiangqingActivity.class, wangPost);
        // After both lists are visited, a fresh centre shows no dots and the plain tab icon.
        assertUnread(start(MessageActivity.class), false);
    }

    @Test
    @Config(qualifiers = "w400dp-h480dp")
    public void noticesComeNewestFirstTenAPage() throws Exception {
        loginAs(register("13800000083", "secret1", "老王", 1));
        for (int i = 1; i <= 12; i++) {
            // Twelve notices is two beyond the first page of ten.
            server.addNotice("通知" + i, "第" + i + "条");
        }
        SystemMessageListActivity notices = start(SystemMessageListActivity.class);
        RecyclerView rows = loaded(notices, R.id.liv_system_message, 10);
        assertTrue(withoutTimes(notices).contains("\n通知12\n第12条\n通知11\n"));
        // Offline, scrolling to the bottom tries the next page and must fail with the network
        // toast.
        offline();
        rows.scrollBy(0, 100000);
        waitFor(() -> notices.getString(R.string.qingjianchawangluo).equals(toast()));
        online();
        // Back online, reaching the end again retries the same page and brings in the last two.
        scrollToEnd(rows);
        loaded(notices, R.id.liv_system_message, 12);
        rows.scrollBy(0, 100000);
        // Scrolled to the bottom, the oldest notice is last.
        assertTrue(withoutTimes(notices).endsWith("通知2\n第2条\n通知1\n第1条\n"));
    }

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void notificationsShowTheNewestPageAtTheBottomAndOlderOnScrollingUp() throws Exception {
        server.addNotice("旧通知1", "很久以前");
        server.addNotice("旧通知2", "以前");
        // Two old notices, then the two interactions for 老王, then seven notices make eleven
        // entries.
        interactions();
        for (int i = 1; i <= 7; i++) {
            server.addNotice("通知" + i, "第" + i + "条");
        }
        loginAs(wang);
        SystemListActivity chat = start(SystemListActivity.class);
        RecyclerView rows = loaded(chat, R.id.liv_system_list, 10);
        // The first page is the newest ten, laid out oldest at the top and newest at the bottom;
        // the tall screen shows all ten, so the last visible row is position 9.
        assertEquals(9, ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition());
        assertTrue(withoutTimes(chat).endsWith("通知6\n第6条\n系统公告\n通知7\n第7条\n"));

        offline();
        // Reaching the top while offline must fail to load older entries.
        rows.scrollToPosition(0);
        waitFor(() -> chat.getString(R.string.qingjianchawangluo).equals(toast()));
        online();
        // Leaving the top and coming back retries the older page, which brings in 旧通知1 for eleven
        // rows.
        rows.scrollToPosition(9);
        settle(100);
        rows.scrollToPosition(0);
        loaded(chat, R.id.liv_system_list, 11);
        rows.scrollToPosition(0);
        settle(100);
        assertTrue(withoutTimes(chat).startsWith("消息详情\n系统公告\n旧通知1\n很久以前\n系统公告\n旧通知2\n以前\n"
                + "小李\n几点出发？\n评论了你的帖子\n小李\n带上我\n回复了你的评论\n"));
        // The first notice added has id 1. Row 2 is 小李's comment and opens the post; row 3 is the
        // reply and opens the comment.
        opens(rows.getChildAt(0), SysMessageDetailActivity.class, "1");
        opens(rows.getChildAt(2), TieziXiangqingActivity.class, wangPost);
        opens(rows.getChildAt(3), PinglunXiangxiActivity.class, wangComment);
    }
}
