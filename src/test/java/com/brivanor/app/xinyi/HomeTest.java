/*
 * Drives the Home screen against the test server. Posts are created through server calls first,
 * then HomeActivity is started and its feed list, type tabs, refresh layout and update banner are
 * checked. Each test registers its own user, so the feed holds only what that test submits. The
 * last two tests set the server's advertised version before the screen starts.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Home feed, its type tabs, pull-to-refresh, the network error and the update prompt. */
public class HomeTest extends ScreenTest {

    @Test
    public void feedListsPostsNewestFirstAndFiltersByType() throws Exception {
        String token = register("13800000001", "secret1", "阿明", 1);
        // Points media at an image on the same test server by swapping the ajax path in its base
        // URL for an icon path, so image rows have a real drawable to load.
        String media = server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png");
        call("SubmitArticle", "token", token, "content", "今天赶集", "place_id", "1");
        call("SubmitArticle", "token", token, "content", "两张风景照", "img_url", media + "," + media, "place_id", "1");
        // Submitted last, so it must head the feed: the ordering check below expects the reverse
        // of submission order.
        postVideo(token, "一段视频", media);
        HomeActivity home = start(HomeActivity.class);
        final RecyclerView list = home.findViewById(R.id.liv_home);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        settle(100);
        String text = screenText(home);
        // Compares where the titles fall in the flattened screen text: the video (posted last)
        // must come before the two-image post, and that before the plain text post.
        assertTrue(text, text.indexOf("一段视频") < text.indexOf("两张风景照")
                && text.indexOf("两张风景照") < text.indexOf("今天赶集"));
        assertTrue(text, text.contains("推荐") && text.contains("图文") && text.contains("阿明"));

        // The 图文 tab drops the video post and leaves the two text-and-image posts.
        home.findViewById(R.id.tv_home_tuwen).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        settle(100);
        assertFalse(screenText(home).contains("一段视频"));

        // The 视频 tab keeps only the video post.
        home.findViewById(R.id.tv_home_shipin).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(100);
        assertFalse(screenText(home).contains("今天赶集"));

        // Four images: the row (recycled from the two-image post) shows the first three.
        call("SubmitArticle", "token", token, "content", "四张风景照", "img_url", media + "," + media + "," + media
                + "," + media, "place_id", "1");
        // Returning to 图文 refetches, now three rows with the four-image post newest, at child 0.
        home.findViewById(R.id.tv_home_tuwen).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        settle(100);
        // img_3 is the third image slot; it must become visible and get a drawable even though the
        // post carries four URLs.
        ImageView third = list.getChildAt(0).findViewById(R.id.img_3);
        waitFor(() -> third.getVisibility() == View.VISIBLE && third.getDrawable() != null);
    }

    @Test
    public void pullToRefreshReloadsAndAnUnreachableServerShowsTheNetworkToast() throws Exception {
        String token = register("13800000002", "secret2", "小红", 2);
        HomeActivity home = start(HomeActivity.class);
        final RecyclerView list = home.findViewById(R.id.liv_home);
        // No posts exist yet, so after a short settle the list must be empty before anything is
        // submitted.
        settle(300);
        assertEquals(0, list.getAdapter().getItemCount());
        call("SubmitArticle", "token", token, "content", "新鲜事", "place_id", "1");
        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh_home);
        // The post was made after the screen loaded, so only the pull can bring it in.
        pull(refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // With the server stopped the reload must fail; the spinner is switched on by hand first
        // so the final assertion shows the failure path turns it off.
        server.stop();
        refresh.setRefreshing(true);
        pull(refresh);
        waitFor(() -> home.getString(R.string.qingjianchawangluo).equals(toast()));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aNewerVersionShowsTheUpdatePrompt() {
        // Advertises 1.1 without the forced flag, so the banner must show together with its later
        // button.
        server.setLatestVersion("1.1", "http://127.0.0.1/app.apk", false);
        HomeActivity home = start(HomeActivity.class);
        waitFor(() -> home.findViewById(R.id.rl_home_new).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_home_new_fou).getVisibility());
        // Accepting hands the APK address to a browser through an ACTION_VIEW intent.
        home.findViewById(R.id.tv_home_new_shi).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/app.apk", browser.getDataString());
    }

    @Test
    public void aForcedUpdateHidesLaterAndTheSameVersionShowsNoPrompt() {
        // Forced update: the banner still shows, but the later button is GONE, so the prompt
        // cannot be skipped.
        server.setLatestVersion("2.0", "http://127.0.0.1/app.apk", true);
        HomeActivity forced = start(HomeActivity.class);
        waitFor(() -> forced.findViewById(R.id.rl_home_new).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_home_new_fou).getVisibility());

        // 1.0 must not count as newer, so no banner shows even with the forced flag; with nothing
        // to wait for, a fixed settle comes before the check.
        server.setLatestVersion("1.0", "http://127.0.0.1/app.apk", true);
        HomeActivity current = start(HomeActivity.class);
        settle(500);
        assertFalse(current.findViewById(R.id.rl_home_new).getVisibility() == View.VISIBLE);
    }
}
