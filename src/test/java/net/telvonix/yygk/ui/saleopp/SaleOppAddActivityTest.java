/*
 * Fills in the new sales opportunity form reached from the home screen and checks its save
 * request. options builds the dropdown choices. pick fills each foreign-key field by opening the
 * selection screen, tapping a row and handing its result back. Customer and department results are
 * passed in directly with receiveResult. Validation order is checked first: a missing name is
 * reported before a missing customer. The final request must carry codes, not labels, for each
 * chosen value.
 */
package net.telvonix.yygk.ui.saleopp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.approval.SelectForeignActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SaleOppAddActivityTest extends OaTest {

    /**
     * Each entry's value is its index: options("大型", "中型") gives
     * [{"value":"0","label":"大型"},{"value":"1","label":"中型"}]. Labels are not escaped, so they
     * must contain no quotes or backslashes.
     */
    private static String options(String... values) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            s.append(i > 0 ? "," : "").append("{\"value\":\"").append(i).append("\",\"label\":\"").append(values[i]).append("\"}");
        }
        return s.append("]").toString();
    }

    /** 点开选择行，在选择界面点第 row 行，结果回到 add */
    private void pick(Activity add, int field, int row) {
        click(add.findViewById(field));
        Intent intent = shadowOf(add).getNextStartedActivity();
        SelectForeignActivity select = start(SelectForeignActivity.class, intent);
        ListView list = (ListView) select.findViewById(R.id.foreign_listview);
        // Waiting for at least three entries makes sure positions up to 2 exist before tapping.
        waitFor(() -> list.getAdapter().getCount() >= 3);
        // row is a raw adapter position; here row 1 gives T1 and row 2 gives F2, so position 0 is
        // not a data row.
        list.performItemClick(null, row, 0);
        // The screens are not linked, so the selection screen's result code and Intent are
        // delivered to add by hand.
        shadowOf(add).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void newOpportunityWithSourceAndCustomer() throws Exception {
        loggedIn();
        data("getFieldOption", "{\"CRSPJSALEPRJMST\":{\"PJEST_STA\":" + options("初步接洽", "方案报价")
                + ",\"PRJ_GM\":" + options("大型", "中型") + ",\"PJEST_NATURE\":" + options("新建", "改造")
                + ",\"SCHTZ_SOURCE\":" + options("政府", "企业") + "}}");
        data("getOpportunityFrom", "{\"rows\":[{\"no\":\"F1\",\"name\":\"老客户介绍\"},{\"no\":\"F2\",\"name\":\"展会\"}]}");
        data("getProjectType", "{\"rows\":[{\"no\":\"T1\",\"name\":\"集成\"},{\"no\":\"T2\",\"name\":\"软件\"}]}");
        data("saveSaleOpportunity", "{\"result\":\"success\",\"saleopportunitiesno\":\"S9\"}");
        SaleOppHomeActivity home = start(SaleOppHomeActivity.class, null);
        click(home.findViewById(R.id.rightcontainer_add));
        SaleOppAddActivity add = start(SaleOppAddActivity.class, shadowOf(home).getNextStartedActivity());
        // Waits until project size shows 大型, the first option, meaning field options are applied;
        // its value 0 is sent as projectsize.
        waitFor(() -> "大型".equals(((TextView) add.findViewById(R.id.saleopp_add_projectsize)).getText().toString()));

        // Saving the empty form must stop at the name check before the customer check.
        click(add.findViewById(R.id.right_delete_text)); // 保存
        assertEquals("请输入机会名称", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.saleopp_add_projectname)).setText("数据中心扩容");
        click(add.findViewById(R.id.right_delete_text));
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

        click(add.findViewById(R.id.saleopp_add_clientcompanyname));
        CRMEntity customer = new CRMEntity();
        customer.crmno = "C2";
        customer.clientname = "乙公司";
        // The customer comes back as a CRMEntity extra, and its crmno C2 must appear in the
        // request.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("CRMEntity", customer));
        pick(add, R.id.saleopp_add_projecttype, 1);
        // Position 2 of the source list is F2, so the field shows 展会 while the request sends F2.
        pick(add, R.id.saleopp_add_opportunityfrom, 2);
        assertEquals("展会", ((TextView) add.findViewById(R.id.saleopp_add_opportunityfrom)).getText().toString());
        click(add.findViewById(R.id.saleopp_add_cstno));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("deptno", "D01").putExtra("deptname", "研发部"));
        click(add.findViewById(R.id.saleopp_add_expectedzbdate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 means March and expectedzbdate is sent with
        // month 03.
        date.updateDate(2027, 2, 15);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs pending main-looper work so the date from the dialog is applied before saving.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) add.findViewById(R.id.saleopp_add_expectedzbrate)).setText("60");
        ((TextView) add.findViewById(R.id.saleopp_add_expectedamount)).setText("300");
        click(add.findViewById(R.id.right_delete_text));
        // The screen finishing marks a successful save, so the request can be read afterwards.
        waitFor(add::isFinishing);

        assertEquals("保存成功，请到后台提交", ShadowToast.getTextOfLatestToast());
        JSONObject params = requests("saveSaleOpportunity").get(0).getJSONObject("params");
        assertEquals("数据中心扩容", params.getString("projectname"));
        assertEquals("C2", params.getString("crmno"));
        assertEquals("T1", params.getString("projecttype"));
        assertEquals("F2", params.getString("opportunityfrom"));
        assertEquals("0", params.getString("projectsize"));
        assertEquals("D01", params.getString("cstno"));
        assertEquals("2027-03-15", params.getString("expectedzbdate"));
        assertEquals("1", params.getString("status"));
    }
}
