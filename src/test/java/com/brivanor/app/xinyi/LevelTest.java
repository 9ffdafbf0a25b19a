/*
 * Checks the level feature from both the UI and the server's point rules: the level screen's
 * numbers, badge and progress bar, the table of point sources, and how posts and shares add to a
 * user's score. The UI test seeds four posts and one share before logging in, so the screen reads
 * a known score.
 */
package com.brivanor.app.xinyi;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanor.app.xinyi.view.ProgressSeek;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My level: the level screen, the table of how to earn points, and the point rules behind them. */
public class LevelTest extends ScreenTest {

    @Test
    public void theLevelScreenShowsProgressAndLeadsToThePointTable() throws Exception {
        String token = register("13800000821", "secret1", "阿娟", 2);
        // Four posts plus one share happen before the screen opens; the expected numbers below
        // follow from that activity.
        for (int i = 0; i < 4; i++) {
            call("SubmitArticle", "token", token, "content", "第" + i + "条动态", "place_id", "1");
        }
        call("SuccessShare", "token", token);
        loginAs(token);
        start(MineActivity.class).findViewById(R.id.img_level).performClick();
        LevelShuomingActivity level = start(LevelShuomingActivity.class, nextStarted());
        TextView needed = level.findViewById(R.id.tv_level_jifen);
        waitFor(() -> needed.getText().length() > 0);
        String text = screenText(level);
        assertTrue(text, text.contains("我的等级") && text.contains("当前等级:1级") && text.contains("LV1")
                && text.contains("LV2") && text.contains("升级还需37积分"));
        // ProgressSeek keeps progress in a private field, so reflection reads it.
        Field progress = ProgressSeek.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(38, progress.getInt(level.findViewById(R.id.progressBarHorizontal)));
        ImageView badge = level.findViewById(R.id.img_level);
        // A sex-2 user at level 1 gets label_girl_1.
        assertEquals(R.mipmap.label_girl_1, resId(badge));

        level.findViewById(R.id.btn_level_tisheng).performClick();
        // Records queueThreads() before the table opens; once the screen is paused, stopped and
        // destroyed, the count must come back to this value.
        long before = queueThreads();
        ActivityController<TishengLevelActivity> opened = Robolectric.buildActivity(TishengLevelActivity.class,
                nextStarted()).setup();
        TishengLevelActivity table = opened.get();
        RecyclerView rows = table.findViewById(R.id.liv_tisheng);
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() == 4);
        text = screenText(table);
        assertTrue(text, text.contains("提升我的等级") && text.contains("积分项\n分值\n发表帖子\n20\n评论回复\n10\n分享转发\n15"));
        opened.pause().stop().destroy();
        waitFor(() -> queueThreads() == before);
    }

    @Test
    public void pointsAreCappedEachDayAndTheLevelChangesAtItsThreshold() throws Exception {
        String token = register("13800000822", "secret2", "阿成", 1);
        for (int i = 0; i < 6; i++) {
            call("SubmitArticle", "token", token, "content", "帖子" + i, "place_id", "1");
            JsonObject level = call("CheckUserLevel", "token", token);
            // Each post adds 5, up to 20 a day: i=0 gives 5, i=3 gives 20, and i=4 and i=5 stay at
            // 20.
            assertEquals(Math.min(20, 5 * i + 5), level.get("now_score").getAsInt());
            // Level 1 arrives at 20 points (i=3). Until then upgrade_num counts down 15, 10, 5,
            // and it reads 40 once at level 1.
            assertEquals(i < 3 ? 0 : 1, level.get("user_level").getAsInt());
            assertEquals(i < 3 ? 15 - 5 * i : 40, level.get("upgrade_num").getAsInt());
        }
        assertEquals(1, call("UserInfo", "token", token).get("level").getAsInt());
        for (int i = 0; i < 6; i++) {
            call("SuccessShare", "token", token);
        }
        // Six shares lift 20 to 35, so shares add at most 15 in the day.
        assertEquals(35, call("CheckUserLevel", "token", token).get("now_score").getAsInt());
    }

    @Test
    public void aLoggedOutVisitorIsAskedToLogIn() {
        // No loginAs here, so the screen must answer with the login toast.
        start(LevelShuomingActivity.class);
        waitFor(() -> "请先登录".equals(toast()));
    }
}
