/*
 * Drives the about screen and the invite/lottery page end to end on Robolectric, against the test
 * server. The first test reaches the about screen from the mine screen and waits for its QQ text
 * and logo. It then checks that empty feedback is refused and filled feedback is stored with both
 * fields. The second test uses the PageWebView shadow to catch the page URL, fetches that page,
 * and calls its bridge method by reflection. It then delivers a successful share response and
 * checks that the score reads 6 after one resume and is still 6 after another.
 */
package com.brivanor.app.xinyi;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivanor.app.xinyi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us with feedback, and the invite / lottery page with its bridge and share reward. */
public class AboutTest extends ScreenTest {

    @Test
    public void aboutShowsQqAndLogoAndFeedbackNeedsContent() throws Exception {
        // The logo URL is built by swapping the "Home/ajax/" part of baseUrl for an image path, so
        // the logo is loaded from the same host as the API.
        server.setAbout("800012345", server.baseUrl().replace("Home/ajax/", "Public/image/icon180.png"));
        loginAs(register("13800000831", "secret1", "阿秀", 2));
        start(MineActivity.class).findViewById(R.id.rl_mine_group4).performClick();
        GuanyuActivity about = start(GuanyuActivity.class, nextStarted());
        ImageView logo = about.findViewById(R.id.img_guanyu);
        // Both conditions are awaited because the about text and the logo image arrive
        // asynchronously and separately.
        waitFor(() -> screenText(about).contains("QQ：800012345") && logo.getDrawable() != null);

        about.findViewById(R.id.tv_guanyu_fankui).performClick();
        // With the panel open and nothing typed, submitting must give the empty-content toast.
        about.findViewById(R.id.btn_guanyu_fankui).performClick();
        assertEquals("请输入反馈内容", toast());

        about.findViewById(R.id.tv_guanyu_fankui).performClick();
        ((EditText) about.findViewById(R.id.edt_fankui_top)).setText("希望增加夜间模式");
        ((EditText) about.findViewById(R.id.edt_fankui_bottom)).setText("QQ 12345");
        about.findViewById(R.id.btn_guanyu_fankui).performClick();
        // The success toast is asserted right after the click, while the stored advice below is
        // awaited, so the toast shows before the server's record is checked.
        assertEquals("提交成功，感谢您的建议", toast());
        waitFor(() -> server.advices().size() == 1);
        // Each stored advice is an array; copyOfRange(…, 1, 3) takes elements 1 and 2, which hold
        // the bottom field and then the top field, leaving element 0 out.
        assertEquals("[QQ 12345, 希望增加夜间模式]", Arrays.toString(Arrays.copyOfRange(server.advices().get(0), 1, 3)));
    }

    /** Keeps the page URL the WebView was asked to open; the javascript: URLs after it run in that page. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the activity is set up; it keeps the last
         * non-javascript URL and carries over between tests in the same JVM.
         */
        static String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // javascript: calls such as successcopy() are skipped so they do not overwrite the
            // page URL.
            if (!url.startsWith("javascript:")) {
                page = url;
            }
            // Calling super keeps ShadowWebView's own record, so getLastLoadedUrl still sees every
            // URL, javascript ones included.
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = PageWebView.class)
    public void theInvitePageCopiesThroughTheBridgeAndAShareGrantsTheRewardOnce() throws Exception {
        String token = register("13800000832", "secret2", "阿军", 1);
        loginAs(token);
        // The static flag is reset so a value left by an earlier test in the same JVM cannot
        // change this run.
        ChoujiangActivity.shared = false;
        start(MineActivity.class).findViewById(R.id.rl_mine_group3).performClick();
        // A controller is kept instead of using start() so the test can pause and resume the
        // lottery screen later.
        ActivityController<ChoujiangActivity> lottery = Robolectric.buildActivity(ChoujiangActivity.class, nextStarted())
                .setup();
        WebView web = lottery.get().findViewById(R.id.web_choujiang);
        // The page must sit under chou/index/tk/ on the test host; the URL itself is the failure
        // message.
        assertTrue(PageWebView.page, PageWebView.page.startsWith(server.baseUrl().replace("ajax/", "chou/index/tk/")));
        String html;
        // The shadow WebView renders nothing, so the page's HTML is fetched straight from its URL
        // to check its content.
        try (InputStream in = new URL(PageWebView.page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("\"阿军\"") && html.contains("AndroidWebView.showInfoFromJs"));

        // The bridge is looked up under "AndroidWebView", the same name the page's script calls.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        Method fromJs = bridge.getClass().getMethod("showInfoFromJs", String.class);
        // setAccessible lets invoke succeed even if the bridge's class is not public, since
        // getMethod alone does not grant access through a non-public class.
        fromJs.setAccessible(true);
        fromJs.invoke(bridge, "邀请好友，一起抽奖！");
        // The app answers a copy by loading javascript:successcopy() into the page.
        waitFor(() -> "javascript:successcopy()".equals(shadowOf(web).getLastLoadedUrl()));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请好友，一起抽奖！", clipboard.getText().toString());

        // The share result is handed straight to the entry activity's onResp with ERR_OK, as if a
        // share had just come back successfully.
        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        wechat.onResp(shared);
        waitFor(wechat::isFinishing);
        // The reward shows up on the lottery screen's next resume, which ends by loading
        // javascript:AppTis().
        lottery.pause().resume();
        waitFor(() -> "javascript:AppTis()".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(6, call("CheckUserLevel", "token", token).get("now_score").getAsInt());
        // A second pause and resume with 300 ms to settle must leave the score at 6, so the share
        // reward is granted only once.
        lottery.pause().resume();
        settle(300);
        assertEquals(6, call("CheckUserLevel", "token", token).get("now_score").getAsInt());
    }
}
