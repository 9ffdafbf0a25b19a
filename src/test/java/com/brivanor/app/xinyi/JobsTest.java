/*
 * Covers the job screens reached from FindActivity: the full-time and part-time lists, the detail
 * screen with its call button, and the two publish forms with their wage picker. Jobs are seeded
 * through server calls before the screens start. The publish test instead fills in the forms and
 * then reads what the server stored. The first test seeds one full-time and twelve part-time jobs
 * to show that the two kinds list apart.
 */
package com.brivanor.app.xinyi;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Full-time (招聘) and part-time (兼职) jobs: lists, detail, publishing, paging. */
public class JobsTest extends ScreenTest {

    /**
     * Seeds a job through the given server method with a fixed company, address, remark and phone.
     * The phone must stay 13800000081 because openFirstRow checks the dial intent against it.
     */
    private void job(String method, String token, String name, String wage) throws Exception {
        call(method, "token", token, "job_name", name, "people", "2", "wage", wage, "company_name", "好味餐馆",
                "location", "县城东街8号", "phone", "13800000081", "remark", "吃苦耐劳", "place_id", "1");
    }

    /**
     * Opens row 0's detail, waits for its scroll view to show, taps the phone and checks the tel:
     * intent, then returns the detail text for the caller to check.
     */
    private static String openFirstRow(RecyclerView list) {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ZhaopinXiangqingActivity detail = start(ZhaopinXiangqingActivity.class, nextStarted());
        waitFor(() -> detail.findViewById(R.id.scl_zhaopinxiangqing).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_zhaopin_xiangxi_dianhua).performClick();
        assertEquals("tel:13800000081", nextStarted().getDataString());
        return screenText(detail);
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void jobsAndPartTimeJobsListApartInPagesOfTenAndARowOpensItsDetail() throws Exception {
        String boss = register("13800000081", "secret1", "王老板", 1);
        job("SubmitJob", boss, "厨师", "3K~5K");
        // Twelve part-time jobs is two more than a page; 零工12 is the newest, so it leads the list.
        for (int i = 1; i <= 12; i++) {
            job("SubmitPartTimeJob", boss, "零工" + i, "日结");
        }
        FindActivity find = start(FindActivity.class);
        find.findViewById(R.id.rl_find_zhaopin).performClick();
        ZhaopinListActivity jobs = start(ZhaopinListActivity.class, nextStarted());
        RecyclerView list = jobs.findViewById(R.id.liv_zhaopin_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        String text = openFirstRow(list);
        assertTrue(text, text.contains("职位信息") && text.contains("厨师") && text.contains("招2人")
                && text.contains("县城东街8号") && text.contains("吃苦耐劳"));
        text = screenText(jobs);
        // The row text reads name, wage and company, in that order.
        assertTrue(text, text.contains("厨师\n3K~5K\n好味餐馆"));

        find.findViewById(R.id.rl_find_jianzhi).performClick();
        JianzhiListActivity partTime = start(JianzhiListActivity.class, nextStarted());
        RecyclerView list2 = partTime.findViewById(R.id.liv_jianzhi_list);
        // The first page holds ten of the twelve.
        waitFor(() -> list2.getAdapter().getItemCount() == 10);
        settle(100);
        text = openFirstRow(list2);
        assertTrue(text, text.contains("兼职信息") && text.contains("零工12") && text.contains("日结"));
        scrollToEnd(list2);
        // Scrolling to the end fetches page two, which holds the remaining two.
        waitFor(() -> list2.getAdapter().getItemCount() == 12);
        pull((SwipeRefreshLayout) partTime.findViewById(R.id.refresh_jianzhi));
        settle(300);
        // A pull reloads from page one, so the list drops back to ten instead of keeping twelve.
        assertEquals(10, list2.getAdapter().getItemCount());
    }

    @Test
    public void publishingAJobNeedsLoginEveryFieldAndAWageFromThePicker() throws Exception {
        ZhaopinListActivity jobs = start(ZhaopinListActivity.class);
        jobs.findViewById(R.id.ibtn_zhaopin_list_add).performClick();
        // When logged out, the add button leads to login instead of the form.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        loginAs(register("13800000082", "secret2", "陈经理", 2));
        jobs.findViewById(R.id.ibtn_zhaopin_list_add).performClick();
        FabuZhaopinActivity fabu = start(FabuZhaopinActivity.class, nextStarted());
        fill(fabu, R.id.edt_fabuzhaopin_zhiwei, "服务员", R.id.edt_fabuzhaopin_renshu, "3");
        fabu.findViewById(R.id.btn_fabu_zhaopin).performClick();
        // Only position and head count are filled, yet the wage error comes first, so wage is
        // checked before company, address and phone.
        assertEquals("请选择工资范围", toast());
        fabu.findViewById(R.id.edt_fabuzhaopin_gongzi).performClick();
        assertTrue(screenText(fabu).contains("选择工资范围\n面议\n1K~3K"));
        // The third picker button fills in 3K~5K, as the stored wage confirms below.
        fabu.findViewById(R.id.btn_gongzi_3).performClick();
        fill(fabu, R.id.edt_fabuzhaopin_gongsi, "好味餐馆", R.id.edt_fabuzhaopin_dizhi, "县城东街8号",
                R.id.edt_fabuzhaopin_dianhua, "13800000082");
        fabu.findViewById(R.id.btn_fabu_zhaopin).performClick();
        // Everything but the description is filled, and that is the next check.
        assertEquals("请填写该职位的工作描述和要求", toast());
        fill(fabu, R.id.edt_fabuzhaopin_miaoshu, "负责点菜上菜");
        fabu.findViewById(R.id.btn_fabu_zhaopin).performClick();
        waitFor(fabu::isFinishing);
        assertEquals("发布成功", toast());
        // Reads the newest entry of the server's JobList, confirming the picked wage was sent as
        // text.
        assertEquals("3K~5K", first("JobList").get("wage").getAsString());

        // Still logged in as 陈经理 from above; this form fills every field first and picks the wage
        // last.
        FabuJianzhiActivity part = start(FabuJianzhiActivity.class);
        fill(part, R.id.edt_fabujianzhi_zhiwei, "家教", R.id.edt_fabujianzhi_renshu, "1",
                R.id.edt_fabujianzhi_gongsi, "陈家", R.id.edt_fabujianzhi_dizhi, "花园小区",
                R.id.edt_fabujianzhi_dianhua, "13800000082", R.id.edt_fabujianzhi_miaoshu, "辅导初中数学");
        part.findViewById(R.id.edt_fabujianzhi_gongzi).performClick();
        // On this form the second picker button yields 周结.
        part.findViewById(R.id.btn_gongzi_2).performClick();
        part.findViewById(R.id.btn_fabu_jianzhi).performClick();
        waitFor(part::isFinishing);
        assertEquals("周结", first("PartTimeJobList").get("wage").getAsString());
    }
}
