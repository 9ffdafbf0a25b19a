/*
 * Tests location and the nearby list. For location, FindActivity asks for fine location; the test
 * grants it, finds the listener FindActivity registered with the AMap SDK, and feeds it fixes by
 * hand. For the list, users are seeded at one latitude and chosen longitudes, so distances, and
 * the order they sort in, follow from the longitude gap alone.
 */
package com.brivanor.app.xinyi;

import android.Manifest;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location fix that FindActivity reports, and 附近的老乡: distance order, sex filter, paging. */
public class NearbyTest extends ScreenTest {

    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** The listener FindActivity gave the AMap client, reached through the location service the SDK binds. */
    private static AMapLocationListener registeredListener() throws Exception {
        // Searches two levels deep, first each bound connection's fields and then each field's own
        // fields, for a non-null List holding an AMapLocationListener; returns null when none is
        // found.
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            for (Field outer : connection.getClass().getDeclaredFields()) {
                outer.setAccessible(true);
                Object manager = outer.get(connection);
                for (Field field : manager.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    if (List.class.isAssignableFrom(field.getType()) && field.get(manager) != null) {
                        for (Object o : (List<?>) field.get(manager)) {
                            if (o instanceof AMapLocationListener) return (AMapLocationListener) o;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Latitude is fixed at 28.2 for every user, so distance depends only on longitude.
     */
    private String user(String phone, String name, int sex, double lng) throws Exception {
        String token = register(phone, "secret", name, sex);
        call("UserLngLat", "token", token, "lng", String.valueOf(lng), "lat", "28.2");
        return token;
    }

    @Test
    public void findAsksForLocationAndReportsTheFixWhenLoggedIn() throws Exception {
        user("13800000091", "小红", 2, 112.94);
        FindActivity guest = start(FindActivity.class);
        // The guest screen requests ACCESS_FINE_LOCATION on start, before any login.
        assertEquals(LOCATION[0], shadowOf(guest).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with a denial must produce the permission toast.
        guest.onRequestPermissionsResult(1, LOCATION, new int[]{PERMISSION_DENIED});
        assertEquals("权限被拒绝了,请打开定位权限以使用附近老乡功能", toast());
        guest.findViewById(R.id.rl_find_fujin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs(register("13800000092", "secret", "阿明", 1));
        FindActivity find = start(FindActivity.class);
        // The permission is granted in the shadow before the result callback, so the screen can
        // start locating.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        find.onRequestPermissionsResult(1, LOCATION, new int[]{PERMISSION_GRANTED});
        settle(300);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(112.95);
        fix.setLatitude(28.2);
        // Reports a fix at 112.95 for 阿明; 小红 sits at 112.94, 0.01 degrees away.
        registeredListener().onLocationChanged(fix);
        settle(300);
        // A failed fix with error code 12 follows. The list below still measures from 112.95, so
        // the failed fix does not overwrite the reported position.
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(12);
        registeredListener().onLocationChanged(failed);
        settle(300);
        find.findViewById(R.id.rl_find_fujin).performClick();
        FujinListActivity fujin = start(FujinListActivity.class, nextStarted());
        RecyclerView list = fujin.findViewById(R.id.liv_fujin);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        settle(100);
        String text = screenText(fujin);
        // 0.01° of longitude at latitude 28.2° is about 111.3 km × cos 28.2° ≈ 98.1 km per degree,
        // so about 981 m, shown as 980m.
        assertTrue(text, text.contains("附近的老乡") && text.contains("小红\n980m"));
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void nearbyListsNearestFirstInPagesOfTwentyAndFiltersBySex() throws Exception {
        String me = user("13800000100", "阿明", 1, 112.90);
        // 老张 never reports a position, and the expected total of 22 leaves out both him and the
        // viewer.
        register("13800000099", "secret", "老张", 2);
        // Registered farthest first, so the list order comes from distance and not from sign-up
        // order; 老乡1 and 老乡2 are the only sex-2 users.
        for (int i = 22; i >= 1; i--) {
            user(String.valueOf(13800000100L + i), "老乡" + i, i <= 2 ? 2 : 1, 112.90 + i * 0.01);
        }
        loginAs(me);
        FujinListActivity fujin = start(FujinListActivity.class);
        RecyclerView list = fujin.findViewById(R.id.liv_fujin);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        settle(100);
        String text = screenText(fujin);
        // 老乡1 is 0.01° away (980m) and 老乡2 is 0.02° away (about 1.96 km, shown as 2.0km).
        assertTrue(text, text.contains("附近的老乡\n老乡1\n980m\n老乡2\n2.0km\n老乡3\n"));
        SwipeRefreshLayout refresh = fujin.findViewById(R.id.fresh_fujin);
        offline();
        // The spinner is set on by hand so that the check below shows a failed refresh clears it.
        refresh.setRefreshing(true);
        pull(refresh);
        waitFor(() -> "请检查网络连接".equals(toast()));
        assertFalse(refresh.isRefreshing());
        // This offline scroll to the end must not load; the second one, made online, brings in the
        // last two of 22.
        scrollToEnd(list);
        settle(500);
        online();
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        settle(300);
        assertEquals(22, list.getAdapter().getItemCount());

        fujin.findViewById(R.id.tool_ibtn_right).performClick();
        assertTrue(screenText(fujin).contains("全部\n男\n女\n取消"));
        // 女 leaves 老乡1 and 老乡2; 男 then leaves the twenty men (i from 3 to 22), exactly one full
        // page.
        fujin.findViewById(R.id.btn_fujin_nv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        fujin.findViewById(R.id.btn_fujin_nan).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        settle(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = nextStarted();
        assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
        // The profile must receive the id of the first entry the server returns for sex 1, which
        // is what row 0 shows.
        assertEquals(call("NearbyList", "token", me, "page", "1", "sex", "1").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("id").getAsString(), profile.getStringExtra("id"));
    }
}
