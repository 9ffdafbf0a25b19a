/*
 * Checks the Mine tab and profile editing against the test server. Profile data set through call
 * must appear on Mine, and each Mine entry must start its screen. Edits saved from
 * MineZiliaoActivity must show on Mine and on the user's post as another user sees it. Logging out
 * must clear the stored user data and the chat user. Started screens are checked with
 * AccountTest.next, and the head photo is picked with AccountTest.pickPhoto.
 */
package com.brivanor.app.xinyi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivanor.app.xinyi.tool.Constant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;

import static com.brivanor.app.xinyi.AccountTest.next;
import static com.brivanor.app.xinyi.AccountTest.pickPhoto;
import static com.brivanor.app.xinyi.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Mine tab, editing the profile and logging out. */
public class ProfileTest extends ScreenTest {

    @Test
    public void mineShowsTheProfileAndOpensItsEntries() throws Exception {
        String token = register("13800000021", "mima123", "小红", 2);
        call("UserInfoAll", "token", token, "head", "", "name", "小红", "sex", "2", "signature", "爱旅行");
        // Four posts give this user level 1, shown as label_girl_1, and sex 2 shows the girl icon.
        for (int i = 0; i < 4; i++) {
            call("SubmitArticle", "token", token, "content", "第" + i + "篇", "place_id", "1");
        }
        loginAs(token);
        MineActivity mine = start(MineActivity.class);
        waitFor(() -> screenText(mine).contains("小红"));
        assertTrue(screenText(mine), screenText(mine).contains("爱旅行") && screenText(mine).contains("我的相册"));
        assertEquals(R.mipmap.girl, resId(mine.findViewById(R.id.img_mine_sex)));
        assertEquals(R.mipmap.label_girl_1, resId(mine.findViewById(R.id.img_level)));

        // entries and screens are parallel arrays: a click on entries[i] must start screens[i], so
        // both must keep the same order and length.
        int[] entries = {R.id.rl_mine_group1, R.id.rl_mine_group2, R.id.rl_mine_group3, R.id.rl_mine_group4,
                R.id.img_level, R.id.tool_ibtn_right, R.id.menu_home, R.id.menu_find, R.id.menu_message};
        Class<?>[] screens = {MyAblumActivity.class, MyFabiaoActivity.class, ChoujiangActivity.class,
                GuanyuActivity.class, LevelShuomingActivity.class, MineZiliaoActivity.class, HomeActivity.class,
                FindActivity.class, MessageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            next(screens[i]);
        }
        // back on Mine, the user leaves for Home before the profile has come in again
        ActivityController<MineActivity> left = Robolectric.buildActivity(MineActivity.class).setup();
        left.pause().resume();
        left.get().findViewById(R.id.menu_home).performClick();
        left.pause().stop().destroy();
        settle(1000);
    }

    @Test
    public void anEditedProfileShowsOnMineAndOnPostsForOthers() throws Exception {
        String token = register("13800000022", "mima123", "阿明", 1);
        call("SubmitArticle", "token", token, "content", "周末去爬山", "place_id", "1");
        String other = register("13800000023", "mima456", "阿强", 1);
        loginAs(token);
        MineZiliaoActivity ziliao = start(MineZiliaoActivity.class);
        // The form becomes visible only after the profile has loaded, so the checks wait for it.
        waitFor(() -> ziliao.findViewById(R.id.scl_mine_ziliao).getVisibility() == View.VISIBLE);
        assertEquals("阿明", ((EditText) ziliao.findViewById(R.id.edt_mine_ziliao_nicheng)).getText().toString());
        // The male choice shows option for a user registered with sex 1.
        assertEquals(R.mipmap.option, resId(ziliao.findViewById(R.id.img_mine_ziliao_nan)));

        // pickPhoto returns the uploaded head URL, which is later compared with the head on the
        // user's post.
        String head = pickPhoto(ziliao, R.id.img_mine_ziliao_thumb, server);
        ImageView thumb = ziliao.findViewById(R.id.img_mine_ziliao_thumb);
        waitFor(() -> thumb.getDrawable() != null);
        type(ziliao, R.id.edt_mine_ziliao_nicheng, "明哥");
        type(ziliao, R.id.edt_mine_ziliao_sign, "爱爬山的人");
        // Choosing the female row is checked afterwards as the girl icon on Mine.
        ziliao.findViewById(R.id.rl_mine_ziliao_xingbie_nv).performClick();
        ziliao.findViewById(R.id.btn_mine_ziliao_wancheng).performClick();
        waitFor(ziliao::isFinishing);
        assertEquals("保存成功", toast());

        MineActivity mine = start(MineActivity.class);
        waitFor(() -> screenText(mine).contains("明哥"));
        assertTrue(screenText(mine).contains("爱爬山的人"));
        assertEquals(R.mipmap.girl, resId(mine.findViewById(R.id.img_mine_sex)));

        loginAs(other);
        HomeActivity home = start(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.liv_home);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(100);
        assertTrue(screenText(home).contains("明哥"));
        // The post list, fetched as the other user, must carry the new head URL, so the edit also
        // reaches posts made before it.
        JsonObject post = call("ArticleList", "token", other, "place_id", "1", "page", "1", "type", "0",
                "search", "").getAsJsonArray("article_list").get(0).getAsJsonObject();
        assertEquals(head, post.get("head").getAsString());
    }

    @Test
    public void loggingOutClearsTheUserAndDisconnectsTheChat() throws Exception {
        String token = register("13800000024", "mima123", "阿华", 1);
        loginAs(token);
        start(HomeActivity.class);
        // Home connects the chat, and waiting for a user id here means the null check after logout
        // shows a real disconnect.
        waitFor(() -> RongIM.getInstance().getCurrentUserId() != null);
        MineZiliaoActivity ziliao = start(MineZiliaoActivity.class);
        waitFor(() -> ziliao.findViewById(R.id.scl_mine_ziliao).getVisibility() == View.VISIBLE);
        ziliao.findViewById(R.id.tv_mine_ziliao_login_out).performClick();
        assertTrue(screenText(ziliao).contains("确认退出登录？"));
        // Confirming finishes the screen, empties the SP_USER preferences and leaves RongIM with
        // no current user.
        ziliao.findViewById(R.id.tv_my_fabiao_delete_shi).performClick();

        assertTrue(ziliao.isFinishing());
        assertNull(RongIM.getInstance().getCurrentUserId());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE)
                .getAll().isEmpty());
        // Logout starts Home, where the me tab now leads to LoginActivity.
        HomeActivity home = start(HomeActivity.class, next(HomeActivity.class));
        home.findViewById(R.id.menu_me).performClick();
        next(LoginActivity.class);
    }
}
