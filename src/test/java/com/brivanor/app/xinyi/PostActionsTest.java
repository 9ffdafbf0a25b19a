/*
 * Covers what a reader can do on a post: like it from Home and take the like back on the detail
 * screen, comment, reply to a comment or to a reply, like a comment, follow a reply thread onto
 * its own screen, and report a post. The tests switch the logged-in user with loginAs between
 * steps, so each screen is opened as the user whose action is being checked. Server calls set up
 * state, or check it afterwards. The static post helper is also used by PostDetailTest.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Liking a post, commenting, replying, liking a comment, all replies of a comment, and reporting a post. */
public class PostActionsTest extends ScreenTest {

    /** Posts content as token's user; returns the new post's id. */
    static String post(ScreenTest test, String token, String content) throws Exception {
        // The new post is taken as element 0 of the first ArticleList page, read as a guest with
        // an empty search. This relies on the newest post coming first.
        test.call("SubmitArticle", "token", token, "content", content);
        return test.call("ArticleList", "token", "", "page", "1", "search", "")
                .getAsJsonArray("article_list").get(0).getAsJsonObject().get("article_id").getAsString();
    }

    static TieziXiangqingActivity open(String id, String waitText) {
        // The intent names its component explicitly along with the post id extra.
        TieziXiangqingActivity screen = start(TieziXiangqingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TieziXiangqingActivity.class).putExtra("id", id));
        // Returns only once waitText is on screen, i.e. once the post or a given comment has
        // loaded.
        waitFor(() -> screenText(screen).contains(waitText));
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The comment row whose tv_content reads content. */
    private static View row(ListView list, String content) {
        // Only attached children are scanned, so a comment scrolled out of view is not found and
        // the helper throws AssertionError. Rows without tv_content are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_content);
            if (text != null && text.getText().toString().equals(content)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + content);
    }

    private static void tapRow(ListView list, View row) {
        // getPositionForView yields the list position, header rows included, and the matching item
        // id is passed, as a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static void send(android.app.Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edt_tiezixiangxi)).setText(text);
        screen.findViewById(R.id.btn_tiezixiangqing).performClick();
    }

    @Test
    public void aLikeFromARowStaysOnReloadTheHeaderTakesItBackAndRepeatsAreRefused() throws Exception {
        String author = register("13800000021", "secret1", "阿明", 1);
        String id = post(this, author, "今天赶集");
        String reader = register("13800000022", "secret2", "小红", 2);
        loginAs(reader);
        RecyclerView list = start(HomeActivity.class).findViewById(R.id.liv_home);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(100);
        // The like made from the Home row must toast success and raise the row's count to 1.
        list.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        assertEquals("1", text(list.getChildAt(0), R.id.tv_zan_num));

        TieziXiangqingActivity screen = open(id, "今天赶集");
        ImageView icon = screen.findViewById(R.id.img_zan);
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.tv_zan_num));
        // The detail header reflects the like made on Home, with count 1 and the selected icon.
        assertEquals(R.mipmap.home_sel_like, resId(icon));
        // Tapping the header again takes the like back, leaving count 0 and the plain icon.
        screen.findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "已取消点赞".equals(toast()));
        assertEquals("0", text(screen.getWindow().getDecorView(), R.id.tv_zan_num));
        assertEquals(R.mipmap.home_like, resId(icon));

        // Server rules: cancelling an absent like returns 0, a fresh like returns 1, a repeated
        // like returns 0, and zan_count ends at 1.
        assertEquals(0, call("ArticleZanCancel", "token", reader, "article_id", id).get("code").getAsInt());
        assertEquals(1, call("ArticleZan", "token", reader, "article_id", id).get("code").getAsInt());
        assertEquals(0, call("ArticleZan", "token", reader, "article_id", id).get("code").getAsInt());
        assertEquals(1, call("ArticleDetail", "token", "", "article_id", id, "page", "1")
                .getAsJsonObject("list").get("zan_count").getAsInt());
    }

    @Test
    public void commentsRepliesWithTheirTargetCommentLikesAndAllRepliesOnTheirOwnScreen() throws Exception {
        String author = register("13800000023", "secret3", "阿明", 1);
        String reader = register("13800000024", "secret4", "小红", 2);
        String id = post(this, author, "今天赶集");
        loginAs(reader);
        TieziXiangqingActivity screen = open(id, "今天赶集");
        send(screen, "沙发");
        waitFor(() -> "评论成功".equals(toast()) && screenText(screen).contains("沙发"));

        loginAs(author);
        TieziXiangqingActivity mine = open(id, "沙发");
        ListView list = mine.findViewById(R.id.liv_tiezixiangqing);
        tapRow(list, row(list, "沙发"));
        // Tapping the comment row makes it the reply target, shown as the hint; the next send
        // becomes the reply shown as 阿明:欢迎来玩.
        assertEquals("评论小红", ((EditText) mine.findViewById(R.id.edt_tiezixiangxi)).getHint().toString());
        send(mine, "欢迎来玩");
        waitFor(() -> screenText(mine).contains("阿明:欢迎来玩"));
        // This reply is added on the server only, so it appears on screen after the rl_tiezi_type
        // toggle reloads the list.
        call("ReplyComment", "token", reader, "comment_id", PostDetailTest.comments(list).get(0).comment_id,
                "content", "谢谢", "appoint_user_id", "0");
        mine.findViewById(R.id.rl_tiezi_type).performClick();
        waitFor(() -> screenText(mine).contains("小红:谢谢"));
        // Tapping tv_comments2 in the row sets the target so that the third reply, index 2 in
        // ReplyAll, is addressed to 小红.
        row(list, "沙发").findViewById(R.id.tv_comments2).performClick();
        send(mine, "记得带伞");
        waitFor(() -> PostDetailTest.comments(list).get(0).reply_num == 3);
        assertEquals("小红", call("ReplyAll", "token", "", "comment_id", PostDetailTest.comments(list).get(0).comment_id)
                .getAsJsonObject("list").getAsJsonArray("reply_list").get(2).getAsJsonObject()
                .get("appoint_user_name").getAsString());

        // The like icon is tapped twice, with a settle after each tap. The count stays 1 on screen
        // and on the server, so the second tap does not add another like.
        row(list, "沙发").findViewById(R.id.img_comment_zan).performClick();
        settle(300);
        row(list, "沙发").findViewById(R.id.img_comment_zan).performClick();
        settle(300);
        assertEquals("1", text(row(list, "沙发"), R.id.tv_comment_zan));
        assertEquals("1", call("ArticleDetail", "token", author, "article_id", id, "page", "1")
                .getAsJsonObject("list").getAsJsonArray("comment_list").get(0).getAsJsonObject().get("zan").getAsString());

        TextView all = row(list, "沙发").findViewById(R.id.btn_comment_chakan);
        // With three replies the row offers to view all 3, and tapping it starts
        // PinglunXiangxiActivity.
        assertEquals("查看全部3条消息", all.getText().toString());
        all.performClick();
        Intent replies = nextStarted();
        assertEquals(PinglunXiangxiActivity.class.getName(), replies.getComponent().getClassName());
        // The thread screen is started as the reader from the intent produced by the author's tap.
        loginAs(reader);
        PinglunXiangxiActivity thread = start(PinglunXiangxiActivity.class, replies);
        ListView replyList = thread.findViewById(R.id.liv_pinglun_xiangxi);
        waitFor(() -> screenText(thread).contains("@小红:记得带伞"));
        // Tapping row 1 targets that reply, and the new reply then reads @阿明:好的.
        replyList.performItemClick(replyList.getChildAt(1), 1, replyList.getAdapter().getItemId(1));
        send(thread, "好的");
        waitFor(() -> screenText(thread).contains("@阿明:好的"));

        // Each side gets a message: the author for the comment on the post, and the reader for the
        // reply to the comment.
        assertTrue(call("messageList", "token", author, "page", "1").toString().contains("评论了你的帖子"));
        assertTrue(call("messageList", "token", reader, "page", "1").toString().contains("回复了你的评论"));
    }

    @Test
    public void aReportNeedsAReasonOrTypedTextAndReachesTheServer() throws Exception {
        String author = register("13800000025", "secret5", "阿明", 1);
        String id = post(this, author, "今天赶集");
        String advert = post(this, author, "低价卖手机");
        // Before any loginAs, the report link starts LoginActivity instead of the report screen.
        open(id, "今天赶集").findViewById(R.id.tv_xiangqing_jubao).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs(register("13800000026", "secret6", "小红", 2));
        open(advert, "低价卖手机").findViewById(R.id.tv_xiangqing_jubao).performClick();
        JubaoActivity spam = start(JubaoActivity.class, nextStarted());
        // Choosing rl_laji alone is enough: the report is sent and the screen finishes.
        spam.findViewById(R.id.rl_laji).performClick();
        spam.findViewById(R.id.btn_jubao).performClick();
        waitFor(spam::isFinishing);

        open(id, "今天赶集").findViewById(R.id.tv_xiangqing_jubao).performClick();
        JubaoActivity jubao = start(JubaoActivity.class, nextStarted());
        // With no reason chosen, submit only toasts. After choosing rl_jubao_qita, typed text is
        // required, and the server still holds just the first report.
        jubao.findViewById(R.id.btn_jubao).performClick();
        assertEquals("请选择举报类型", toast());
        jubao.findViewById(R.id.rl_jubao_qita).performClick();
        jubao.findViewById(R.id.btn_jubao).performClick();
        assertEquals("请输入举报理由", toast());
        assertEquals(1, server.reports().size());
        ((EditText) jubao.findViewById(R.id.edt_qita)).setText("骗人买东西");
        jubao.findViewById(R.id.btn_jubao).performClick();
        waitFor(jubao::isFinishing);
        assertEquals("举报成功，我们会尽快处理", toast());
        assertEquals(2, server.reports().size());
        // In each stored report, entries 1 and 2 are the post id and the reason; the reports are
        // checked in the order they arrived.
        assertEquals("[" + advert + ", 垃圾广告]", Arrays.toString(Arrays.copyOfRange(server.reports().get(0), 1, 3)));
        assertEquals("[" + id + ", 骗人买东西]", Arrays.toString(Arrays.copyOfRange(server.reports().get(1), 1, 3)));
    }
}
