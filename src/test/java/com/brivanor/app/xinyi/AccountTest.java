/*
 * Walks registration, login and password reset through the login screens, then checks each result
 * by calling the server API directly. Registration runs Home, LoginActivity, RegisterActivity,
 * ShezhiMimaActivity and then WanshanActivity, and each screen is built from the intent the
 * previous one started. The static helpers at the end read the next started intent, read the token
 * saved in shared preferences, and drive the photo picker up to the finished upload.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanor.app.xinyi.tool.Constant;
import com.foamtrace.photopicker.PhotoPickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and reset the password through the login screens. */
public class AccountTest extends ScreenTest {

    @Test
    public void aNewUserRegistersFromHomeAndCompletesTheProfile() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.menu_me).performClick();
        // next() fails unless the intent just started targets LoginActivity; start() then builds
        // that screen from the same intent.
        LoginActivity login = start(LoginActivity.class, next(LoginActivity.class));
        clickText(login, "注册");
        RegisterActivity register = start(RegisterActivity.class, next(RegisterActivity.class));

        register.findViewById(R.id.tv_register_bottom).performClick();
        XieYiActivity xieyi = start(XieYiActivity.class, next(XieYiActivity.class));
        assertTrue(screenText(xieyi), screenText(xieyi).contains("注册协议》\n注册前请仔细阅读本协议"));

        type(register, R.id.edt_register_phone, "13800000011");
        TextView getCode = register.findViewById(R.id.button2);
        // After a code is requested, the button is disabled and shows the 60-second countdown.
        getCode.performClick();
        waitFor(() -> !getCode.isEnabled());
        assertEquals("60秒", getCode.getText().toString());
        // Idling the main looper for 61 seconds runs the countdown past its end, so the label goes
        // back to 重新获取.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        // The code is read from the server's record for this phone, not guessed.
        type(register, R.id.edt_register_yanzhengma, server.lastCode("13800000011"));
        register.findViewById(R.id.btn_register_next).performClick();
        ShezhiMimaActivity password = start(ShezhiMimaActivity.class, waitNext(ShezhiMimaActivity.class));
        type(password, R.id.edt_shezhimima_mima, "mima123");
        password.findViewById(R.id.btn_shezhimima_next).performClick();
        Intent toProfile = waitNext(WanshanActivity.class);
        // Once the password is set, the login, register and password screens are all finishing, so
        // Back cannot return into the finished flow.
        assertTrue(login.isFinishing() && register.isFinishing() && password.isFinishing());
        String token = savedToken();
        // An empty token means nothing was saved, because savedToken() falls back to "".
        assertFalse(token.isEmpty());

        WanshanActivity wanshan = start(WanshanActivity.class, toProfile);
        String head = pickPhoto(wanshan, R.id.ibtn_wanshan, server);
        type(wanshan, R.id.edt_wanshan_nicheng, "小芳");
        // Picking this row must end up as sex 2 on the server, as checked below.
        wanshan.findViewById(R.id.rl_wanshan_xingbie_nv).performClick();
        wanshan.findViewById(R.id.btn_wanshan_wancheng).performClick();
        waitFor(wanshan::isFinishing);

        JsonObject me = call("UserInfo", "token", token);
        assertEquals("小芳", me.get("name").getAsString());
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals(head, me.get("head").getAsString());
        try (InputStream in = new URL(head).openStream()) {
            // 0x89 is the first byte of the PNG signature, so the stored head URL serves the PNG
            // that pickPhoto wrote.
            assertEquals(0x89, in.read());
        }
    }

    @Test
    public void registrationRefusesAWrongCodeAndARegisteredPhone() throws Exception {
        // The phone is registered first so that asking for a code for it must be refused.
        register("13800000012", "mima123", "阿强", 1);
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.edt_register_phone, "13800000012");
        register.findViewById(R.id.button2).performClick();
        waitFor(() -> "该手机号已注册".equals(toast()));

        type(register, R.id.edt_register_phone, "13800000013");
        register.findViewById(R.id.button2).performClick();
        // The test waits until the server has issued a real code, so that the typed 12345 is
        // checked against it.
        waitFor(() -> server.lastCode("13800000013") != null);
        type(register, R.id.edt_register_yanzhengma, "12345");
        register.findViewById(R.id.btn_register_next).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code opens no next screen.
        assertNull(nextStarted());
        // Calling UserRegister directly with the same wrong code shows that the refusal comes from
        // the server's check.
        assertEquals("验证码错误", call("UserRegister", "phone", "13800000013", "code", "12345", "password", "x",
                "push_id", "", "place_id", "1").get("res").getAsString());
    }

    @Test
    public void loginShowsTheNoticeWaitsForInputAndSavesTheToken() throws Exception {
        register("13800000014", "mima123", "阿明", 1);
        LoginActivity login = start(LoginActivity.class);
        waitFor(() -> screenText(login).contains("登录后即可发帖"));
        View button = login.findViewById(R.id.btn_login);
        // A six-digit phone keeps the button disabled even with a password; the full 11-digit
        // phone enables it, and an empty password disables it again.
        type(login, R.id.edt_login_phone, "138000");
        type(login, R.id.edt_login_mima, "mima123");
        assertFalse(button.isEnabled());
        type(login, R.id.edt_login_phone, "13800000014");
        assertTrue(button.isEnabled());
        type(login, R.id.edt_login_mima, "");
        assertFalse(button.isEnabled());

        // A six-character password still enables the button, so the wrong password is refused by
        // the server rather than by the form.
        type(login, R.id.edt_login_mima, "mima12");
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor(() -> "密码错误，请重新输入".equals(toast()));
        // After a wrong password the login screen stays open.
        assertFalse(login.isFinishing());
        type(login, R.id.edt_login_mima, "mima123");
        button.performClick();
        waitFor(login::isFinishing);
        // Reading the name through the saved token proves the token belongs to this user.
        assertEquals("阿明", call("UserInfo", "token", savedToken()).get("name").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        register("13800000015", "jiumima", "阿华", 1);
        LoginActivity login = start(LoginActivity.class);
        clickText(login, "忘记密码");
        WanjiActivity wanji = start(WanjiActivity.class, next(WanjiActivity.class));
        // WanjiActivity uses the same view ids as the registration screen.
        type(wanji, R.id.edt_register_phone, "13800000016");
        wanji.findViewById(R.id.button2).performClick();
        // An unregistered phone is refused before any code is sent.
        waitFor(() -> "该手机号未注册".equals(toast()));

        type(wanji, R.id.edt_register_phone, "13800000015");
        wanji.findViewById(R.id.button2).performClick();
        waitFor(() -> !wanji.findViewById(R.id.button2).isEnabled());
        type(wanji, R.id.edt_register_yanzhengma, server.lastCode("13800000015"));
        wanji.findViewById(R.id.btn_register_next).performClick();
        ShezhiMimaActivity password = start(ShezhiMimaActivity.class, waitNext(ShezhiMimaActivity.class));
        // Reached from the reset flow, the button reads 完成 and the screen finishes instead of
        // opening the profile screen.
        assertEquals("完成", ((TextView) password.findViewById(R.id.btn_shezhimima_next)).getText().toString());
        type(password, R.id.edt_shezhimima_mima, "xinmima");
        password.findViewById(R.id.btn_shezhimima_next).performClick();
        waitFor(password::isFinishing);
        assertTrue(login.isFinishing() && wanji.isFinishing());

        // A reset also logs the user in, since the saved token now belongs to 阿华.
        assertEquals("阿华", call("UserInfo", "token", savedToken()).get("name").getAsString());
        // A login code of 0 for the old password and 1 for the new one shows the password was
        // really replaced.
        assertEquals(0, call("UserLogin", "phone", "13800000015", "password", "jiumima", "push_id", "")
                .get("code").getAsInt());
        assertEquals(1, call("UserLogin", "phone", "13800000015", "password", "xinmima", "push_id", "")
                .get("code").getAsInt());
    }

    // ---- helpers, also used by ProfileTest ----

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view showing text (links that have no id). */
    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The first view found is clicked; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static Intent next(Class<?> type) {
        Intent intent = nextStarted();
        // Fails unless the next started activity is an explicit intent for the given class; an
        // implicit intent has no component and would throw here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Intent waitNext(Class<?> type) {
        // peekNextStartedActivity does not consume the intent, so next() can still take it once
        // the asynchronous start has happened.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    static String savedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE)
                .getString(Constant.SP_USER_TOKLEN, "");
    }

    /** Taps the avatar, grants the picker's permissions, picks a small PNG; returns the URL it uploaded to. */
    static String pickPhoto(Activity activity, int avatar, AppServer server) throws Exception {
        // The storage and camera permissions are granted before the click; after the click, the
        // picker is expected to have been started for a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(avatar).performClick();
        // getNextStartedActivityForResult keeps the intent that receiveResult needs to route the
        // result back.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The nanoTime suffix keeps file names distinct when the helper runs more than once in the
        // same cache directory.
        File file = new File(activity.getCacheDir(), "head" + System.nanoTime() + ".png");
        // ImageIO writes a 40×40 RGB image as a real PNG file on the JVM.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The picker's result is a list of file paths under "select_result".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));
        // a spinner covers the screen, and so its finish button, until the upload is in
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitFor(() -> !spinner.isShowing());
        // headStr is not public, so it is read by reflection once the upload has filled it with a
        // URL under upload/.
        Field head = activity.getClass().getDeclaredField("headStr");
        head.setAccessible(true);
        waitFor(() -> String.valueOf(get(head, activity)).startsWith(server.baseUrl().replace("ajax/", "upload/")));
        return (String) get(head, activity);
    }

    /**
     * Wraps the checked IllegalAccessException so the read can be used inside waitFor lambdas.
     */
    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
