/*
 * Tests the car-pool list's two tabs and its detail panel, the publish form's checks, and paging.
 * trip() seeds trips through the server API with fixed fields plus one extra field. The publish
 * test fills the form step by step, and each publish attempt returns the next validation toast
 * until the trip posts. The stored record is then read with first(). The paging test seeds 12
 * trips and checks that a pull or a resume brings the list back to its first page of ten.
 */
package com.brivanor.app.xinyi;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivanor.app.xinyi.tool.Constant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Car-pool trips: drivers and passengers on their tabs, the detail panel, publishing, paging. */
public class CarpoolTest extends ScreenTest {

    /**
     * Every trip uses the same route fields; the last name/value pair adds "middle" for a driver
     * or "remark" for a rider.
     */
    private void trip(String method, String token, String start, String name, String value) throws Exception {
        call(method, "token", token, "start", start, "end", "省城", "price", "50", "go_time", "2030-01-15 08:30",
                "vehicle", "2", "place_id", "1", "phone", "13800000071", "people", "3", name, value);
    }

    @Test
    public void driversAndPassengersListOnTheirTabsAndARowOpensTheDetailPanel() throws Exception {
        trip("SubmitRouteOwner", register("13800000071", "secret1", "张师傅", 1), "县城", "middle", "青石镇");
        String rider = register("13800000072", "secret2", "小丽", 2);
        trip("SubmitRouteUser", rider, "花园村", "remark", "带一只箱子");
        loginAs(rider);
        // The chat token the server issues for the rider is saved under SP_USER_RONG_TOKLEN before
        // the list is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_USER, Context.MODE_PRIVATE).edit().putString(
                Constant.SP_USER_RONG_TOKLEN, call("MyRongCloudToken", "token", rider).get("rong_token").getAsString())
                .commit();
        start(FindActivity.class).findViewById(R.id.rl_find_pinche).performClick();
        PincheListActivity pinche = start(PincheListActivity.class, nextStarted());
        RecyclerView drivers = pinche.findViewById(R.id.liv_pinche_list);
        RecyclerView riders = pinche.findViewById(R.id.liv_pinche_list2);
        // Both lists are loaded at once, but only the drivers' tab is visible: the text has the
        // driver's stop and not the rider's start.
        waitFor(() -> drivers.getAdapter().getItemCount() == 1 && riders.getAdapter().getItemCount() == 1);
        settle(100);
        String text = screenText(pinche);
        assertTrue(text, text.contains("途经地点：青石镇") && !text.contains("花园村"));

        drivers.findViewHolderForAdapterPosition(0).itemView.performClick();
        text = screenText(pinche);
        assertTrue(text, text.contains("车主信息") && text.contains("剩余座位：\n3") && text.contains("联系车主"));
        pinche.findViewById(R.id.tv_pinche_detail_dianhua).performClick();
        // The dial link opens a tel: URI with the driver's phone.
        assertEquals("tel:13800000071", nextStarted().getDataString());
        pinche.findViewById(R.id.btn_pinche_detail).performClick();
        // The contact button starts an intent whose data carries the driver's name as the "title"
        // query parameter.
        assertEquals("张师傅", nextStarted().getData().getQueryParameter("title"));

        // The detail panel is closed first; after the tab click, the rider's remark shows and the
        // driver's start is gone.
        pinche.findViewById(R.id.img_pinche_detail_delete).performClick();
        pinche.findViewById(R.id.tv_pinche_list_chezhu).performClick();
        settle(100);
        text = screenText(pinche);
        assertTrue(text, text.contains("出行要求：带一只箱子") && !text.contains("县城"));
        riders.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(screenText(pinche).contains("乘客信息"));
        // On a rider's detail the contact button is INVISIBLE.
        assertEquals(View.INVISIBLE, pinche.findViewById(R.id.btn_pinche_detail).getVisibility());
    }

    private static void pickTime(FabuXingchengActivity fabu) {
        fabu.findViewById(R.id.edt_fabu_xingcheng_shijian).performClick();
        // The date dialog comes first; month 0 is January, since DatePickerDialog months are
        // zero-based.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(BUTTON_POSITIVE).performClick();
        // The pause lets the time dialog open before it is taken as the latest dialog.
        settle(50);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(BUTTON_POSITIVE).performClick();
        settle(50);
    }

    private static String publish(FabuXingchengActivity fabu) {
        fabu.findViewById(R.id.btn_fabuxingcheng_fabu).performClick();
        // Returns the toast left by the click so the caller can check which validation failed.
        return toast();
    }

    @Test
    public void publishingATripNeedsLoginAndEachRequiredField() throws Exception {
        PincheListActivity pinche = start(PincheListActivity.class);
        pinche.findViewById(R.id.ibtn_pinche_list_add).performClick();
        // Without a login, the add button leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs(register("13800000073", "secret3", "李师傅", 1));
        pinche.findViewById(R.id.tv_pinche_list_chezhu).performClick();
        pinche.findViewById(R.id.ibtn_pinche_list_add).performClick();
        FabuXingchengActivity fabu = start(FabuXingchengActivity.class, nextStarted());
        assertTrue(screenText(fabu).contains("发布车主行程\n"));
        fill(fabu, R.id.edt_fabu_xingcheng_start, "县城", R.id.edt_fabu_xingcheng_end, "省城",
                R.id.edt_fabu_xingcheng_price, "50");
        // The checks run in order: the stop, then the time, then the phone.
        assertEquals("请输入途径地点", publish(fabu));
        // On the driver form this field takes the stop, and "青石镇" ends up as the record's middle;
        // on the rider form below it takes the number of people.
        fill(fabu, R.id.edt_fabu_xingcheng_renshu, "青石镇");
        assertEquals("请选择时间", publish(fabu));
        pickTime(fabu);
        assertEquals("请输入联系方式", publish(fabu));
        fill(fabu, R.id.edt_fabu_xingcheng_phone, "13800000073");
        // This vehicle row makes the stored vehicle 2; the rider form, left unchanged, stores 1.
        fabu.findViewById(R.id.rl_fabu_xingcheng_chexing_huoche).performClick();
        publish(fabu);
        // The toast from the final publish is not used; the screen's finishing is awaited before
        // checking the success toast.
        waitFor(fabu::isFinishing);
        assertEquals("发布成功", toast());
        JsonObject owner = first("RouteOwnerList");
        assertEquals("青石镇 2030-01-15 08:30 2", owner.get("middle").getAsString() + " "
                + owner.get("go_time").getAsString() + " " + owner.get("vehicle").getAsString());

        // Opened directly without the tab click, the form posts into RouteUserList.
        FabuXingchengActivity rider = start(FabuXingchengActivity.class);
        fill(rider, R.id.edt_fabu_xingcheng_start, "省城", R.id.edt_fabu_xingcheng_end, "县城",
                R.id.edt_fabu_xingcheng_price, "40", R.id.edt_fabu_xingcheng_renshu, "2",
                R.id.edt_fabu_xingcheng_chuxing, "不吸烟", R.id.edt_fabu_xingcheng_phone, "13800000073");
        pickTime(rider);
        publish(rider);
        waitFor(rider::isFinishing);
        JsonObject user = first("RouteUserList");
        assertEquals("2 不吸烟 1", user.get("people").getAsString() + " " + user.get("remark").getAsString()
                + " " + user.get("vehicle").getAsString());
    }

    /**
     * A fixed screen size keeps the list's layout and scrolling the same on every run.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void tripsComeInPagesOfTenAndAPullOrComingBackShowsTheFirstPage() throws Exception {
        String driver = register("13800000074", "secret4", "赵师傅", 1);
        // 12 trips give a first page of 10, and scrolling to the end loads the other 2.
        for (int i = 1; i <= 12; i++) {
            trip("SubmitRouteOwner", driver, "第" + i + "站", "middle", "镇上");
        }
        ActivityController<PincheListActivity> controller = Robolectric.buildActivity(PincheListActivity.class).setup();
        RecyclerView drivers = controller.get().findViewById(R.id.liv_pinche_list);
        waitFor(() -> drivers.getAdapter().getItemCount() == 10);
        settle(100);
        // The first pass refreshes by pulling, the second by pausing and resuming; both must drop
        // the list back to the first 10.
        for (int i = 0; i < 2; i++) {
            scrollToEnd(drivers);
            waitFor(() -> drivers.getAdapter().getItemCount() == 12);
            if (i == 0) {
                pull((SwipeRefreshLayout) controller.get().findViewById(R.id.refresh_pinche1));
            } else {
                controller.pause().resume();
            }
            settle(300);
            assertEquals(10, drivers.getAdapter().getItemCount());
        }
    }
}
