/*
 * Checks the 我的发表 screen's four tabs (posts, passenger trips, driver trips and part-time jobs),
 * each with its own list. Content is seeded for two users through server calls, and then the
 * screen is driven by tab index. TABS and LISTS are paired by position, so index n picks both a
 * tab and its list. The last test calls the delete endpoints directly as another user, then
 * deletes through the screen's delete mode and checks the public lists afterwards.
 */
package com.brivanor.app.xinyi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的发表: my posts, passenger trips, driver trips and jobs; rows, paging, delete mode, owner-only delete. */
public class MyPublicationsTest extends ScreenTest {

    /**
     * Parallel to LISTS: the same index means the same tab.
     */
    private static final int[] TABS = {R.id.rl_myfabiao1, R.id.rl_myfabiao2, R.id.rl_myfabiao3, R.id.rl_myfabiao4};
    private static final int[] LISTS = {R.id.liv_myfabiao1, R.id.liv_myfabiao2, R.id.liv_myfabiao3, R.id.liv_myfabiao4};

    /**
     * Publishes one item of each of the four kinds; the tag prefixes their texts so that another
     * user's items can be told apart on screen.
     */
    private void publish(String token, String tag) throws Exception {
        call("SubmitArticle", "token", token, "content", tag + "卖自家荔枝", "place_id", "1");
        call("SubmitRouteUser", "token", token, "start", tag + "化州", "end", "广州", "price", "80", "people", "2",
                "remark", "带行李", "go_time", "2030-05-01 08:00", "vehicle", "1", "phone", "13800000811", "place_id", "1");
        call("SubmitRouteOwner", "token", token, "start", tag + "化州", "end", "茂名", "price", "30", "middle", "高州",
                "people", "3", "go_time", "2030-05-02 09:00", "vehicle", "2", "phone", "13800000811", "place_id", "1");
        call("SubmitPartTimeJob", "token", token, "job_name", tag + "奶茶店店员", "people", "2", "wage", "日结",
                "company_name", "东门茶饮", "location", "化州东门", "phone", "13800000811", "remark", "周末兼职",
                "place_id", "1");
    }

    /**
     * Reads page one of a my-list endpoint and returns the given field of its first entry.
     */
    private String first(String method, String token, String list, String field) throws Exception {
        return call(method, "token", token, "page", "1").getAsJsonArray(list).get(0).getAsJsonObject().get(field)
                .getAsString();
    }

    /**
     * Also waits for the child count, because callers read rows with getChildAt, which needs
     * laid-out children.
     */
    private static RecyclerView list(MyFabiaoActivity screen, int tab, int rows) {
        screen.findViewById(TABS[tab]).performClick();
        RecyclerView list = screen.findViewById(LISTS[tab]);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void theFourTabsListOnlyMineAndTheirRowsOpen() throws Exception {
        String mine = register("13800000811", "secret1", "阿珍", 2);
        publish(mine, "我的");
        publish(register("13800000812", "secret2", "阿辉", 1), "别人的");
        loginAs(mine);
        start(MineActivity.class).findViewById(R.id.rl_mine_group2).performClick();
        MyFabiaoActivity screen = start(MyFabiaoActivity.class, nextStarted());

        // A post row opens the post detail screen.
        list(screen, 0, 1).getChildAt(0).performClick();
        assertEquals(TieziXiangqingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Trip rows open an in-screen detail panel instead of a new screen; the panel's button is
        // pressed before moving to the next tab.
        list(screen, 1, 1).getChildAt(0).performClick();
        String text = screenText(screen);
        assertTrue(text, text.contains("乘客信息") && text.contains("我的化州") && text.contains("带行李"));
        screen.findViewById(R.id.img_pinche_detail_delete).performClick();
        list(screen, 2, 1).getChildAt(0).performClick();
        text = screenText(screen);
        assertTrue(text, text.contains("车主信息") && text.contains("茂名") && text.contains("高州"));
        screen.findViewById(R.id.img_pinche_detail_delete).performClick();
        list(screen, 3, 1).getChildAt(0).performClick();
        Intent job = nextStarted();
        assertEquals(ZhaopinXiangqingActivity.class.getName(), job.getComponent().getClassName());
        // With a default of true, the extra must be present and false; the only job published here
        // is part-time.
        assertFalse(job.getBooleanExtra("zhaopin", true));
        // Items tagged 别人的 belong to 阿辉 and must not show.
        assertFalse(screenText(screen).contains("别人的"));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void scrollingToTheBottomLoadsTheNextPageAlsoAfterAFailedTry() throws Exception {
        String token = register("13800000813", "secret3", "阿梅", 2);
        // Twelve trips: ten on the first page and two more to load.
        for (int i = 1; i <= 12; i++) {
            call("SubmitRouteUser", "token", token, "start", "化州" + i, "end", "湛江", "price", "60", "people", "1",
                    "go_time", "2030-06-01 10:00", "vehicle", "1", "phone", "13800000813", "place_id", "1");
        }
        loginAs(token);
        MyFabiaoActivity screen = start(MyFabiaoActivity.class);
        screen.findViewById(TABS[1]).performClick();
        RecyclerView list = screen.findViewById(LISTS[1]);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        offline();
        // A small scroll first makes the long scroll that follows a fresh arrival at the bottom,
        // which triggers the next page.
        list.scrollBy(0, 50);
        list.scrollBy(0, 100000);
        waitFor(() -> screen.getString(R.string.qingjianchawangluo).equals(toast()));
        online();
        // Scrolling back up and then down again arrives at the bottom anew, which must retry the
        // page that failed.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void deleteModeRemovesEachKindEverywhereAndOnlyForItsOwner() throws Exception {
        String owner = register("13800000814", "secret4", "阿龙", 1);
        String other = register("13800000815", "secret5", "阿玲", 2);
        publish(owner, "");
        // Each row holds a delete method, its id parameter, and the id of the owner's newest item
        // of that kind, read from the owner's own lists.
        String[][] deletes = {
                {"DeleteArticle", "article_id", first("MyArticleList", owner, "article_list", "article_id")},
                {"DeleteRouteUser", "route_id", first("MyRouteUserList", owner, "list", "id")},
                {"DeleteRouteOwner", "route_id", first("MyRouteOwnerList", owner, "list", "id")},
                {"DeleteJob", "job_id", first("MyJobList", owner, "list", "job_id")}};
        for (String[] d : deletes) {
            // A non-owner's delete returns code 0 and removes nothing; the steps below depend on
            // this, since each tab must still show its one row.
            assertEquals(d[0], 0, call(d[0], "token", other, d[1], d[2]).get("code").getAsInt());
        }
        loginAs(owner);
        MyFabiaoActivity screen = start(MyFabiaoActivity.class);
        // The toolbar's right button turns on delete mode, where tapping a row asks for
        // confirmation instead of opening it.
        screen.findViewById(R.id.tool_ibtn_right).performClick();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(screen, tab, 1);
            list.getChildAt(0).performClick();
            // The first prompt is cancelled with the no button, so the row must still be there for
            // the second tap.
            screen.findViewById(R.id.tv_my_fabiao_delete_fou).performClick();
            list.getChildAt(0).performClick();
            assertTrue(screenText(screen).contains("确认删除？"));
            screen.findViewById(R.id.tv_my_fabiao_delete_shi).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 0);
            assertEquals("删除成功", toast());
        }
        String[][] lists = {{"ArticleList", "article_list"}, {"RouteUserList", "list"}, {"RouteOwnerList", "list"},
                {"PartTimeJobList", "list"}};
        // Public lists read with an empty token must also be empty, which shows the deletes
        // removed the items everywhere and not only from 我的发表.
        for (String[] l : lists) {
            assertEquals(l[0], 0, call(l[0], "token", "", "page", "1").getAsJsonArray(l[1]).size());
        }
    }
}
