/*
 * Runs the news flow from the list to the detail and then to the attachment list. Canned responses
 * for the three requests are registered before the list starts. Each later screen is built from
 * the intent that the screen before it started. The assertions follow the clicked item's id, N2,
 * into the detail request and then the attachment request, so the id must be carried through each
 * intent for the checks to pass.
 */
package net.telvonix.yygk.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;

public class NewsActivityTest extends OaTest {

    /**
     * The ListView adapter count includes header and footer views, so they are subtracted to get
     * the number of data rows only.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 新闻中心：公司动态两条，点第二条看详情，有两个附件时点附件进附件列表 */
    @Test
    public void newsRowOpensDetailAndAttachments() throws Exception {
        loggedIn();
        data("notelist", "{\"total\":\"2\",\"item\":[{\"nid\":\"N1\",\"ntitle\":\"年会通知\",\"ndate\":\"2026-12-01\"},"
                + "{\"nid\":\"N2\",\"ntitle\":\"新品发布\",\"ndate\":\"2026-12-02\"}]}");
        data("notedetail", "{\"attnum\":\"2\",\"ncontent\":\"<p>新品发布会</p>\"}");
        data("noteattlist", "{\"item\":[{\"docId\":\"D1\",\"title\":\"议程.docx\",\"fileTyp\":\"docx\",\"docSize\":\"12KB\","
                + "\"fstusr_dtm\":\"2026-12-02\"},{\"docId\":\"D2\",\"title\":\"海报.jpg\",\"fileTyp\":\"jpg\",\"docSize\":\"80KB\",\"fstusr_dtm\":\"2026-12-02\"}]}");
        NewsActivity news = start(NewsActivity.class, null);
        ListView list = (ListView) news.findViewById(R.id.news_list);
        // The list response arrives asynchronously, so the test polls until both news items are
        // rows.
        waitFor(() -> rows(list) == 2);
        assertEquals("9", requests("notelist").get(0).getJSONObject("params").getString("type"));

        // Item positions count the header views, so position 2 opens the second item, N2, as the
        // tid check below confirms.
        shadowOf(list).performItemClick(2);
        NewsDetailActivity detail = start(NewsDetailActivity.class, shadowOf(news).getNextStartedActivity());
        assertEquals("新品发布", ((TextView) detail.findViewById(R.id.newsdetail_titleView)).getText().toString());
        View attachments = detail.findViewById(R.id.newsdetail_rightContainer);
        // The attachment container shows only after the detail response is handled, and this
        // response reports attnum 2.
        waitFor(() -> attachments.getVisibility() == View.VISIBLE);
        assertEquals("N2", requests("notedetail").get(0).getJSONObject("params").getString("tid"));
        assertEquals("2", ((TextView) detail.findViewById(R.id.newsdetail_title_right_tv)).getText().toString());

        click(attachments);
        NewsFunjianActivity files = start(NewsFunjianActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView fileList = (ListView) files.findViewById(R.id.newsfujian_listview);
        // The adapter stays null until the attachment response is handled, so the null check has
        // to come first.
        waitFor(() -> fileList.getAdapter() != null && rows(fileList) == 2);
        assertEquals("N2", requests("noteattlist").get(0).getJSONObject("params").getString("tid"));
        assertEquals("海报.jpg", ((TextView) fileList.getAdapter().getView(1, null, fileList)
                .findViewById(R.id.file_name)).getText().toString());
    }
}
