/*
 * Drives the other-user page against the test server. Each test first sets up accounts, album
 * photos, posts or comments through call, then logs a viewer in (or none) and opens OtherActivity
 * through page. It then clicks views and checks screen text, toasts and the intents those clicks
 * start. page turns a token into a user id by asking the server, so all server-side data must
 * exist before it is called. The blocking test checks Home and the server after the page closes,
 * and the last test rebinds a shown row through the adapter to check what a reused row displays.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivanor.app.xinyi.adapter.OhterTieziAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Another user's page: profile, album, posts (like, share, open) and the blacklist. */
public class OtherUserTest extends ScreenTest {

    /**
     * Returns the page once liv_other's count equals rows. That count includes a header, so as the
     * tests use it, a user with one post waits for 2 and a user with no posts for 1.
     */
    private OtherActivity page(String token, int rows) throws Exception {
        // The user id comes from the MyRongCloudToken reply for that token, so the page opens by
        // id whoever is logged in, even a guest.
        String id = call("MyRongCloudToken", "token", token).get("user_id").getAsString();
        OtherActivity other = start(OtherActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> ((ListView) other.findViewById(R.id.liv_other)).getCount() == rows);
        settle(100);
        return other;
    }

    @Test
    public void anAvatarOpensTheUsersPageWithAlbumAndPosts() throws Exception {
        String wang = register("13800000061", "secret1", "老王", 1);
        call("UserInfoAll", "token", wang, "head", "", "name", "老王", "sex", "1", "signature", "家住化州");
        // m is one image URL followed by a comma, so five copies joined make a comma-separated
        // list of five URLs for img_url, with a trailing comma.
        String m = server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png,");
        call("UploadPhoneList", "token", wang, "img_url", m + m + m + m + m);
        call("SubmitArticle", "token", wang, "content", "明早六点去广州", "place_id", "1");
        loginAs(register("13800000062", "secret2", "小李", 2));
        RecyclerView feed = start(HomeActivity.class).findViewById(R.id.liv_home);
        waitFor(() -> feed.getChildCount() == 1);
        // The avatar tap is only checked for starting OtherActivity; the page itself is then
        // opened afresh through page.
        feed.getChildAt(0).findViewById(R.id.img_head).performClick();
        assertEquals(OtherActivity.class.getName(), nextStarted().getComponent().getClassName());

        OtherActivity other = page(wang, 2);
        // The header reads title, block button, message button, name, signature, album and more,
        // and the post row then repeats the name.
        assertTrue(screenText(other).contains("个人主页\n拉黑\n私信\n老王\n家住化州\n相册\n更多\n老王\n"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.img_ohter_center_4).getVisibility());
        other.findViewById(R.id.rl_other_more).performClick();
        // The intent started by the more button is replayed, so the grid loads the five uploaded
        // photos.
        RecyclerView grid = start(OtherPhotoActivity.class, nextStarted()).findViewById(R.id.liv_other_ablum);
        waitFor(() -> grid.getChildCount() == 5);
        // Tapping the fifth cell must open DatuActivity at position 4 with all five URLs, so the
        // viewer can page through the whole album.
        grid.getChildAt(4).findViewById(R.id.img_my_ablum).performClick();
        Intent big = nextStarted();
        assertEquals(DatuActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(4, big.getIntExtra("position", -1));
        assertEquals(5, big.getStringArrayListExtra("_url_list").size());

        ListView list = other.findViewById(R.id.liv_other);
        // Child 0 is the header, so child 1 is wang's only post.
        View row = list.getChildAt(1);
        row.findViewById(R.id.ll_zan).performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        // After the like, the row shows the content followed by a like count of 1 and a second
        // counter still at 0.
        assertTrue(screenText(other).contains("明早六点去广州\n1\n0\n"));
        row.findViewById(R.id.img_share).performClick();
        other.findViewById(R.id.rl_copy).performClick();
        assertEquals("复制成功", toast());
        // Position 1 is passed because the header holds position 0; the item click must open the
        // post detail.
        list.performItemClick(row, 1, 0);
        assertEquals(TieziXiangqingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void blockingHidesTheUsersPostsAndComments() throws Exception {
        String wang = register("13800000063", "secret1", "老王", 1);
        String li = register("13800000064", "secret2", "小李", 2);
        call("SubmitArticle", "token", wang, "content", "老王的广告", "place_id", "1");
        call("SubmitArticle", "token", li, "content", "小李找顺风车", "place_id", "1");
        // li has only this one post, so element 0 of MyArticleList is the post that wang then
        // comments on.
        String post = call("MyArticleList", "token", li, "page", "1").getAsJsonArray("article_list")
                .get(0).getAsJsonObject().get("article_id").getAsString();
        call("SubmitComment", "token", wang, "article_id", post, "content", "加我微信");
        loginAs(li);
        OtherActivity other = page(wang, 2);
        other.findViewById(R.id.btn_lahei).performClick();
        assertTrue(screenText(other).contains("确定拉黑该用户吗？\n否\n是\n"));
        // Choosing no must close the prompt without blocking, which the missing prompt text shows.
        other.findViewById(R.id.tv_home_new_fou).performClick();
        assertFalse(screenText(other).contains("确定拉黑"));
        other.findViewById(R.id.btn_lahei).performClick();
        other.findViewById(R.id.tv_home_new_shi).performClick();
        waitFor(() -> "已拉黑该用户".equals(toast()));
        assertTrue(other.isFinishing());

        HomeActivity home = start(HomeActivity.class);
        // With wang blocked, Home is expected to hold only li's own post, so one row remains.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.liv_home)).getChildCount() == 1);
        assertFalse(screenText(home).contains("老王的广告"));
        // The same ArticleDetail request is made as li and as a guest: li gets 0 comments, while
        // the guest still gets wang's 1, so the hiding depends on who is asking.
        for (String token : new String[]{li, ""}) {
            assertEquals(token.isEmpty() ? 1 : 0, call("ArticleDetail", "token", token, "article_id", post, "page", "1",
                    "check_type", "1").getAsJsonObject("list").getAsJsonArray("comment_list").size());
        }
        assertEquals(0, call("SystemList", "token", li, "page", "1").getAsJsonArray("list").size());
    }

    @Test
    public void ownPageHidesChatAndRefusesSelfBlockAndGuestsMustLogIn() throws Exception {
        String li = register("13800000065", "secret2", "小李", 2);
        loginAs(li);
        OtherActivity own = page(li, 1);
        // INVISIBLE hides the chat icon on one's own page while keeping its place in the layout.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.img_other_siliao).getVisibility());
        own.findViewById(R.id.btn_lahei).performClick();
        // A self-block is refused with a toast, and the page stays open.
        own.findViewById(R.id.tv_home_new_shi).performClick();
        waitFor(() -> "不能拉黑自己".equals(toast()));
        assertFalse(own.isFinishing());

        // After loginAs with an empty token the viewer is a guest, so confirming a block starts
        // LoginActivity instead.
        loginAs("");
        OtherActivity guest = page(li, 1);
        guest.findViewById(R.id.btn_lahei).performClick();
        guest.findViewById(R.id.tv_home_new_shi).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRowShowsThreeOfFourImagesAndARecycledRowShowsItsLevel() throws Exception {
        String wang = register("13800000067", "secret1", "老王", 1);
        String m = server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png");
        // Four URLs joined by commas, this time without a trailing comma.
        call("SubmitArticle", "token", wang, "content", "四张照片", "img_url", m + "," + m + "," + m + "," + m);
        ListView list = page(wang, 2).findViewById(R.id.liv_other);
        View row = list.getChildAt(1);
        ImageView third = row.findViewById(R.id.img_3);
        waitFor(() -> third.getVisibility() == View.VISIBLE && third.getDrawable() != null);
        // wang's first bind leaves img_level GONE.
        assertEquals(View.GONE, row.findViewById(R.id.img_level).getVisibility());

        // The same row, recycled for a post of a level-1 author.
        OhterTieziAdapter adapter = (OhterTieziAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Raising the item's level and binding it into the same row view checks that getView shows
        // img_level again rather than keeping the GONE from the first bind.
        adapter.getItem(0).level = 1;
        assertEquals(View.VISIBLE, adapter.getView(0, row, list).findViewById(R.id.img_level).getVisibility());
    }
}
