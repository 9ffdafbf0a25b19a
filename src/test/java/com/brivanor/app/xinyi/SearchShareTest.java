/*
 * Checks post search, the share panel on a post's detail screen and the WeChat entry screen's
 * reporting of shares, against the server ScreenTest starts. Posts are created by direct server
 * calls, then screens are driven by clicks. Results are read from the screen, clipboard and
 * toasts, and from the score the server holds for the user. The share tests reuse
 * PostActionsTest's helpers to create and open a post.
 */
package com.brivanor.app.xinyi;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanor.app.xinyi.view.MyJZVideo;
import com.brivanor.app.xinyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Searching posts, the share panel (copy link, WeChat) and WeChat's callback counting the share. */
public class SearchShareTest extends ScreenTest {

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void aSearchListsTheMatchingPostsOpensEachKindAndLoadsMoreOnScroll() throws Exception {
        String token = register("13800000031", "secret1", "阿明", 1);
        // Eleven text posts and one video match 赶集 while 今天下雨 does not, giving twelve matches: two
        // more than the first page of ten.
        for (int i = 1; i <= 11; i++) call("SubmitArticle", "token", token, "content", "赶集第" + i + "天");
        // The video and its thumbnail both point at an icon the server serves.
        String media = server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png");
        postVideo(token, "赶集第12天", media);
        call("SubmitArticle", "token", token, "content", "今天下雨");
        start(HomeActivity.class).findViewById(R.id.tool_home).findViewById(R.id.tool_ibtn_left).performClick();
        SearchActivity search = start(SearchActivity.class, nextStarted());
        EditText key = search.findViewById(R.id.edt_search);
        key.setText("赶集");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.liv_search);
        // The first page holds 10 rows, newest first, so row 0 is the video post, which opens
        // VideoDetailActivity.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle(100);
        list.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        VideoDetailActivity video = start(VideoDetailActivity.class, open);
        waitFor(() -> video.findViewById(R.id.img_tiezi) != null
                && media.equals(((MyJZVideo) video.findViewById(R.id.img_tiezi)).getCurrentUrl()));
        // The first scroll loads the last two matches; a second scroll adds nothing, and the list
        // stays at 12.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        settle(100);
        list.scrollBy(0, 100000);
        settle(300);
        assertEquals(12, list.getAdapter().getItemCount());
        View last = list.getLayoutManager().findViewByPosition(11);
        // Newest first, so the last row is the first post made.
        assertEquals("赶集第1天", ((TextView) last.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(screenText(search).contains("今天下雨"));
        last.performClick();
        assertEquals(TieziXiangqingActivity.class.getName(), nextStarted().getComponent().getClassName());

        search.findViewById(R.id.tv_search_quxiao).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theSharePanelCopiesTheLinkAndSendsToWeChat() throws Exception {
        String id = PostActionsTest.post(this, register("13800000032", "secret2", "阿明", 1), "今天赶集");
        TieziXiangqingActivity screen = PostActionsTest.open(id, "今天赶集");
        screen.findViewById(R.id.img_share).performClick();
        assertTrue(screenText(screen).contains("微信好友"));
        screen.findViewById(R.id.rl_copy).performClick();
        assertEquals("复制成功", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_share).getVisibility());
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server base URL with ajax/ replaced by article/index/id/ and the
        // post id.
        assertEquals(server.baseUrl().replace("ajax/", "article/index/id/" + id), clip.getText().toString());

        screen.findViewById(R.id.img_share).performClick();
        screen.findViewById(R.id.rl_wechat).performClick();
        screen.findViewById(R.id.img_share).performClick();
        screen.findViewById(R.id.rl_pyq).performClick();
        // Lets any answers to the two share clicks arrive before the panel is checked.
        settle(1000);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_share).getVisibility());
    }

    private int score(String token) throws Exception {
        return call("CheckUserLevel", "token", token).get("now_score").getAsInt();
    }

    @Test
    public void weChatsCallbackSendsSuccessTransmitAndACancelledShareDoesNot() throws Exception {
        String token = register("13800000033", "secret3", "小红", 2);
        loginAs(token);
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled share closes the entry screen and leaves the score at 0.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        settle(300);
        assertEquals(0, score(token));

        WXEntryActivity shared = start(WXEntryActivity.class);
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        shared.onResp(resp);
        waitFor(shared::isFinishing);
        // Each reported share adds 3 points: the score goes 0, then 3, then 6.
        assertEquals(3, score(token));
        assertTrue(ChoujiangActivity.shared);

        WXEntryActivity request = start(WXEntryActivity.class);
        // An incoming request from WeChat also counts as a share.
        request.onReq(new ShowMessageFromWX.Req());
        waitFor(request::isFinishing);
        assertEquals(6, score(token));
    }
}
