package com.brivanor.app.xinyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.brivanor.app.xinyi.http.HttpAddress;
import com.brivanor.app.xinyi.tool.AesUtils;
import com.brivanor.app.xinyi.tool.Constant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server for each test and points the app at it; drives screens as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public abstract class ScreenTest {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0);
        server.start();
        HttpAddress.ADDRESS = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Points the app at a closed port, as a lost network does; online() points it back at the server. */
    protected static void offline() {
        HttpAddress.ADDRESS = "http://127.0.0.1:1/pingche/Home/ajax/";
    }

    protected void online() {
        HttpAddress.ADDRESS = server.baseUrl();
    }

    /** The request-queue worker threads now alive, of every screen's queue. */
    protected static long queueThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the main looper, where Volley answers, until the condition holds or 30 s pass. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, so that every answer due has come in. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Calls the server as the app does: form values AES-encrypted, JSON back. */
    protected JsonObject call(String method, String... nameValue) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < nameValue.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(nameValue[i]).append('=').append(URLEncoder.encode(
                    AesUtils.encrypt(nameValue[i + 1], Constant.AES_KEY, Constant.AES_IV), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers a user through the server's SMS-code flow and names it; returns its token. */
    protected String register(String phone, String password, String name, int sex) throws Exception {
        call("SendCode", "phone", phone);
        String code = server.lastCode(phone);
        String token = call("UserRegister", "phone", phone, "code", code, "password", password, "push_id", "",
                "place_id", "1").get("token").getAsString();
        call("RegUserInfo", "token", token, "head", "", "name", name, "sex", String.valueOf(sex));
        return token;
    }

    /** Posts a 320x240 video whose file and thumbnail are at the given URL. */
    protected void postVideo(String token, String content, String media) throws Exception {
        call("SubmitArticle", "token", token, "content", content, "type", "2", "video_url", media,
                "video_thumb", media, "video_width", "320", "video_height", "240");
    }

    /** Saves the token where the app keeps it, as a login does. */
    protected static void loginAs(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).edit()
                .putString(Constant.SP_USER_TOKLEN, token).commit();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into a screen's fields: pairs of view id and text. */
    protected static void fill(Activity screen, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
    }

    /** Scrolls a list to its top, a little down and then to its end, as a user reaching the bottom does. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -100000);
        list.scrollBy(0, 10);
        list.scrollBy(0, 100000);
    }

    /** Pulls a list down, as the gesture does: calls the listener the screen gave its refresh layout. */
    protected static void pull(SwipeRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The first row a public list of the server holds, as an anonymous caller reads it. */
    protected JsonObject first(String method) throws Exception {
        return call(method, "token", "", "place_id", "1", "page", "1").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    /** The image resource an ImageView shows. */
    protected static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text a user sees on the screen, one view a line. */
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
