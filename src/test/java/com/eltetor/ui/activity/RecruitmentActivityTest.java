/*
 * With city code 0551, opens RecruitmentActivity on the stub server. The left list shows three
 * categories and the right list first shows two companies. The second category lists single jobs
 * instead. Returning to the first category and opening a company builds
 * RecruitCompanyDetailActivity from the started Intent, whose job list opens a posting in
 * WebViewActivity. Rows are compared as the joined texts that rowTexts collects.
 */
package com.eltetor.ui.activity;

import static com.eltetor.ui.fragment.tab.TabAgriSearchFragmentTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.teldafen.njh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old recruitment screen (started by intent): categories, their postings, a company and one of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class RecruitmentActivityTest {

    @Test
    public void browsesCategoriesAndOpensACompanyAndItsJob() {
        AppTestSupport.startServer();
        // Set before the screen is built, since the screen reads the city code from shared
        // preferences.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("city_code", "0551");
        RecruitmentActivity recruitment = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        ListView left = (ListView) recruitment.findViewById(R.id.lv_recruitment_left);
        ListView right = (ListView) recruitment.findViewById(R.id.lv_recruitment_right);
        // An adapter on the right list means the categories and the first category's postings have
        // come back.
        AppTestSupport.waitFor(() -> right.getAdapter() != null);
        assertEquals(3, left.getAdapter().getCount());
        List<String> companies = rowTexts(right);
        assertEquals(2, companies.size());
        // The row runs the company name, the job count and "个职位" together and also holds a job
        // title; the message argument prints the whole row on failure.
        assertTrue(companies.get(0), companies.get(0).startsWith("丰禾农业科技有限公司5个职位") && companies.get(0).contains("农技推广员"));

        // the second category loads its single jobs
        left.performItemClick(null, 1, 0);
        // Waiting on both the size and the first text keeps the two old company rows from passing
        // the check.
        AppTestSupport.waitFor(() -> rowTexts(right).size() == 2 && rowTexts(right).get(0).startsWith("招聘拖拉机"));
        assertEquals("招聘拖拉机驾驶员2名5000-7000", rowTexts(right).get(0));

        // back to the companies (cached), open the first one
        left.performItemClick(null, 0, 0);
        // Clicked right after switching back, with no wait, so the companies must already be on
        // the list.
        right.performItemClick(null, 0, 0);
        Intent next = shadowOf(recruitment).getNextStartedActivity();
        assertEquals(RecruitCompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started Intent; building the next Activity from it opens
        // the company screen.
        RecruitCompanyDetailActivity company = Robolectric.buildActivity(RecruitCompanyDetailActivity.class, next).setup().get();
        assertEquals("丰禾农业科技有限公司", ((TextView) company.findViewById(R.id.tv_company_detail_name)).getText().toString());
        assertEquals("5", ((TextView) company.findViewById(R.id.tv_job_num)).getText().toString());
        ListView jobs = (ListView) company.findViewById(R.id.mListView);
        // The row's texts are joined with no separator between them.
        assertEquals("育种助理本科5000-7000", rowTexts(jobs).get(1));

        // Clicking the second job opens its posting as a web page.
        jobs.performItemClick(null, 1, 0);
        Intent page = shadowOf(company).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The posting's address is the stub server's own, ending in the job's id.
        assertEquals("http://127.0.0.1:7082/app/recruit/detail?id=2002", page.getStringExtra("url"));
    }
}
