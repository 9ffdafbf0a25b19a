/*
 * Opens posts the way a user does and checks the detail screens. An image post and a video post
 * are reached by tapping the only Home row. The checks cover the header's images and view count,
 * the full-screen viewer's index, and the order, paging and reload of comments. tapTheHomeRow
 * needs exactly one post on the server. comments, also used by PostActionsTest, reads the
 * CommentEntity items from a comment list's adapter.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanor.app.xinyi.entity.CommentEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opening a post from Home (image or video), its header, full-screen images, comment order and paging (kept after a comment). */
public class PostDetailTest extends ScreenTest {

    /** Opens Home, taps its only row and returns what that started. */
    private static Intent tapTheHomeRow() {
        // Waits for the adapter to hold one item and settles before tapping child 0; the started
        // intent is returned so the caller can check it and replay it.
        RecyclerView list = start(HomeActivity.class).findViewById(R.id.liv_home);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(100);
        list.getChildAt(0).performClick();
        return nextStarted();
    }

    @Test
    public void aHomeRowOpensThePostWithItsHeaderAndAnImageOpensFullScreen() throws Exception {
        String token = register("13800000011", "secret1", "阿明", 1);
        String media = server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png");
        // Three comma-joined copies of one image URL make a three-image post.
        call("SubmitArticle", "token", token, "content", "村口的三张照片", "img_url", media + "," + media + "," + media);
        Intent open = tapTheHomeRow();
        assertEquals(TieziXiangqingActivity.class.getName(), open.getComponent().getClassName());
        TieziXiangqingActivity detail = start(TieziXiangqingActivity.class, open);
        waitFor(() -> screenText(detail).contains("村口的三张照片"));
        String text = screenText(detail);
        assertTrue(text, text.contains("阿明") && text.contains("浏览") && text.contains("最热"));
        // The view count reads 1 after this first opening.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_liulan)).getText().toString());

        // img_2 is the second header image, so the viewer opens at pager index 1 and shows 2/3.
        detail.findViewById(R.id.img_2).performClick();
        DatuActivity datu = start(DatuActivity.class, nextStarted());
        assertEquals("2/3", ((TextView) datu.findViewById(R.id.tv_index_datu)).getText().toString());
        assertEquals(1, ((ViewPager) datu.findViewById(R.id.image_pager)).getCurrentItem());

        // Four images: the header shows the first three, and the third opens full screen.
        call("SubmitArticle", "token", token, "content", "四张照片", "img_url", media + "," + media + "," + media + "," + media);
        String four = call("ArticleList", "token", "", "page", "1", "search", "").getAsJsonArray("article_list")
                .get(0).getAsJsonObject().get("article_id").getAsString();
        TieziXiangqingActivity many = start(TieziXiangqingActivity.class, new Intent().putExtra("id", four));
        waitFor(() -> screenText(many).contains("四张照片"));
        // With four images, the header's third view img_3 opens the viewer at 3/4.
        many.findViewById(R.id.img_3).performClick();
        DatuActivity third = start(DatuActivity.class, nextStarted());
        assertEquals("3/4", ((TextView) third.findViewById(R.id.tv_index_datu)).getText().toString());
    }

    @Test
    public void aVideoRowOpensTheVideoDetailWithItsPlayerAndANewCommentReloadsEveryPage() throws Exception {
        String token = register("13800000012", "secret2", "小红", 2);
        String media = server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png");
        postVideo(token, "赶集的视频", media);
        String id = call("ArticleList", "token", "", "page", "1", "search", "").getAsJsonArray("article_list")
                .get(0).getAsJsonObject().get("article_id").getAsString();
        // Seven comments span two pages of five, so a count of 7 below means both pages were
        // loaded.
        for (int i = 1; i <= 7; i++) {
            call("SubmitComment", "token", token, "article_id", id, "content", "评论" + i);
        }
        loginAs(token);
        Intent open = tapTheHomeRow();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        VideoDetailActivity video = start(VideoDetailActivity.class, open);
        waitFor(() -> screenText(video).contains("赶集的视频"));
        assertTrue(screenText(video).contains("小红"));
        // The video header image must get a positive layout height.
        assertTrue(video.findViewById(R.id.img_tiezi).getLayoutParams().height > 0);

        // both pages of comments are in; a new comment reloads them all from the first page
        ListView list = video.findViewById(R.id.liv_tiezixiangqing);
        waitFor(() -> comments(list).size() == 7);
        ((EditText) video.findViewById(R.id.edt_tiezixiangxi)).setText("评论8");
        video.findViewById(R.id.btn_tiezixiangqing).performClick();
        waitFor(() -> "评论成功".equals(toast()));
        settle(1000);
        // All eight must be present after the reload, so the reload reaches past the first page of
        // five.
        assertEquals(8, comments(list).size());
    }

    @Test
    public void commentsComeHottestFirstInPagesOfFiveAndTheToggleShowsNewest() throws Exception {
        String author = register("13800000013", "secret3", "阿明", 1);
        String reader = register("13800000014", "secret4", "小红", 2);
        for (int i = 1; i <= 3; i++) {
            call("SubmitArticle", "token", author, "content", "旧帖" + i);
        }
        String id = PostActionsTest.post(this, author, "今天赶集");
        for (int i = 1; i <= 7; i++) {
            // Odd-numbered comments come from the reader and even-numbered ones from the author.
            call("SubmitComment", "token", i % 2 == 0 ? author : reader, "article_id", id, "content", "评论" + i);
        }
        // The comment at index 4 of this list gets likes from both users; the hottest order below
        // then expects it at the top as 评论3.
        String third = call("ArticleDetail", "token", "", "article_id", id, "page", "1", "check_type", "1")
                .getAsJsonObject("list").getAsJsonArray("comment_list").get(4).getAsJsonObject()
                .get("comment_id").getAsString();
        call("ArticleCommentZan", "token", author, "comment_id", third);
        call("ArticleCommentZan", "token", reader, "comment_id", third);

        loginAs(reader);
        TieziXiangqingActivity detail = start(TieziXiangqingActivity.class, new Intent().putExtra("id", id));
        ListView list = detail.findViewById(R.id.liv_tiezixiangqing);
        waitFor(() -> comments(list).size() == 7);
        // Hottest order puts the twice-liked 评论3 first, followed by 评论7, the newest of the rest.
        assertEquals("评论3", comments(list).get(0).content);
        assertEquals("评论7", comments(list).get(1).content);

        // The toggle switches to 最新, and newest order puts 评论7 first and 评论1 last.
        detail.findViewById(R.id.rl_tiezi_type).performClick();
        waitFor(() -> comments(list).size() == 7 && comments(list).get(0).content.equals("评论7"));
        assertEquals("最新", ((TextView) detail.findViewById(R.id.tv_comment_type)).getText().toString());
        assertEquals("评论1", comments(list).get(6).content);
        // The author (four posts: level 1) now sits in the row that showed the reader's (level 0) comment.
        settle(100);
        // Only attached rows are scanned, so if 评论6 is not among them, six stays null and the
        // check throws.
        View six = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content.getText().toString().equals("评论6")) six = list.getChildAt(i);
        }
        assertEquals(View.VISIBLE, six.findViewById(R.id.img_level).getVisibility());

        ((EditText) detail.findViewById(R.id.edt_tiezixiangxi)).setText("评论8");
        detail.findViewById(R.id.btn_tiezixiangqing).performClick();
        waitFor(() -> "评论成功".equals(toast()));
        settle(1000);
        assertEquals(8, comments(list).size());
        // In newest order the new comment lands at index 0.
        assertEquals("评论8", comments(list).get(0).content);
    }

    /**
     * Items are read from the adapter rather than from child views, so comments out of view still
     * count, and items that are not CommentEntity are skipped.
     */
    static List<CommentEntity> comments(ListView list) {
        List<CommentEntity> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CommentEntity) out.add((CommentEntity) list.getAdapter().getItem(i));
        }
        return out;
    }
}
