/*
 * Tests the business-card flow from scan to customer form. A canned recognition reply, JSON
 * followed by image bytes, is written for the BCR_Crop upload; the parsed CardInfoBean travels to
 * CustomerAddActicity, which first asks getCRMCompanyList whether the company exists. The matchall
 * and contactMatch flags in that reply pick the outcome: a new company fills the form, an existing
 * company prompts to add the contact to it, and an existing company plus contact adds the contact
 * at once and reports the duplicate.
 */
package net.telvonix.yygk.ui.crm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.app.AlertDialog;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardScanActivityTest extends OaTest {

    /** 扫描名片：拍照上传 upfile，识别结果（JSON 后接 JPEG）填入客户表单；公司已存在时提示并转去给它新增联系人 */
    @Test
    public void scanCardOfExistingCompany() throws Exception {
        loggedIn();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // The JSON part gives one name, one email, one organization and two telephone numbers, the
        // landline listed first.
        reply.write(("{\"formatted_name\":[{\"item\":\"赵敏\"}],\"email\":[{\"item\":\"zm@example.com\"}],"
                + "\"organization\":[{\"item\":{\"name\":\"丙科技有限公司\"}}],"
                + "\"telephone\":[{\"item\":{\"number\":\"010-88886666\"}},{\"item\":{\"number\":\"+86 13912345678\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // A JPEG start-of-image marker followed directly by the end-of-image marker.
        reply.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The bytes are written to a file named after the BCR_Crop request in dataDir.
        Files.write(new File(dataDir, "BCR_Crop").toPath(), reply.toByteArray());
        // matchall "1" with contactMatch "0" means the company exists but the contact does not.
        data("getCRMCompanyList", "{\"result\":\"success\",\"matchall\":\"1\",\"contactMatch\":\"0\",\"total\":\"1\","
                + "\"rows\":[{\"crmno\":\"C7\",\"clientcompanyname\":\"丙科技有限公司\",\"attribute\":\"1\"}]}");

        CardScanActivity scan = start(CardScanActivity.class, null);
        click(scan.findViewById(R.id.camera_take_photo));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null); // 识别后本界面结束，启动记在应用上
        // The photo is sent as a multipart file in the field "upfile".
        assertEquals("upfile", requests("BCR_Crop").get(0).getJSONArray("files").getJSONObject(0).getString("field"));
        Intent form = shadowOf(app).getNextStartedActivity();
        CardInfoBean card = (CardInfoBean) form.getSerializableExtra("CardInfoBean");
        assertEquals("丙科技有限公司", card.organization);
        // The mobile number goes to telephone and the landline to zuoji1, even though the landline
        // comes first in the JSON, so the mapping is not by position.
        assertEquals("+86 13912345678", card.telephone);
        assertEquals("010-88886666", card.zuoji1);

        CustomerAddActicity add = start(CustomerAddActicity.class, form);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The company check fires when the form opens and sends the card's company and person
        // name.
        JSONObject params = requests("getCRMCompanyList").get(0).getJSONObject("params");
        assertEquals("丙科技有限公司", params.getString("clientcompanyname"));
        assertEquals("赵敏", params.getString("name"));
        // Confirming the prompt opens the contact form for the existing company, passing its crmno
        // as clientno.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals("C7", next.getStringExtra("clientno"));
        ContactAddActivity contact = start(ContactAddActivity.class, next);
        // The contact form is prefilled from the card carried in the intent.
        assertEquals("赵敏", ((TextView) contact.findViewById(R.id.text_khxm)).getText().toString());
        assertEquals("+86 13912345678", ((TextView) contact.findViewById(R.id.text_khsj)).getText().toString());
    }

    private CustomerAddActicity formFromCard(String companyCheck) {
        // Builds a card directly, without scanning, and opens the customer form with it. The
        // addContact reply is registered for the duplicate case.
        loggedIn();
        data("getCRMCompanyList", companyCheck);
        data("addContact", "{\"result\":\"success\"}");
        CardInfoBean card = new CardInfoBean();
        card.organization = "丁贸易有限公司";
        card.formatted_name = "周芷若";
        card.telephone = "13700000007";
        card.zuoji1 = "021-66668888";
        return start(CustomerAddActicity.class, new Intent().putExtra("CardInfoBean", card));
    }

    /** 名片公司：新公司时表单填公司、电话和名片上的联系人；公司和联系人都已存在时只补登联系人并提示重复 */
    @Test
    public void cardFillsFormOrReportsDuplicate() throws Exception {
        // matchall "0": the company is new, so the form is filled and no contact is added
        // automatically.
        CustomerAddActicity add = formFromCard("{\"result\":\"success\",\"matchall\":\"0\",\"total\":\"0\",\"rows\":[]}");
        TextView company = (TextView) add.findViewById(R.id.text_gsmc);
        waitFor(() -> "丁贸易有限公司".equals(company.getText().toString()));
        assertEquals("021-66668888", ((TextView) add.findViewById(R.id.text_lxdh)).getText().toString());
        ViewGroup contacts = (ViewGroup) add.findViewById(R.id.contact_list);
        // The card's person becomes the first contact row.
        assertEquals("周芷若", ((TextView) contacts.getChildAt(0).findViewById(R.id.text_khxm)).getText().toString());
        assertEquals(0, requests("addContact").size());

        // Both flags are "1": the contact is added to the existing company without user input,
        // then the duplicate dialog shows.
        CustomerAddActicity dup = formFromCard("{\"result\":\"success\",\"matchall\":\"1\",\"contactMatch\":\"1\",\"total\":\"1\","
                + "\"rows\":[{\"crmno\":\"C8\",\"clientcompanyname\":\"丁贸易有限公司\",\"attribute\":\"1\"}]}");
        waitFor(() -> requests("addContact").size() == 1);
        JSONObject params = requests("addContact").get(0).getJSONObject("params");
        assertEquals("C8", params.getString("no"));
        // The contact is sent as a JSON string inside params, so it is parsed a second time.
        assertEquals("周芷若", new JSONObject(params.getString("contact")).getString("name"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("重复信息，已获取相应权限，是否查看详情",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idles so the button's handler runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CRMDetailActivity.class.getName(), shadowOf(dup).getNextStartedActivity().getComponent().getClassName());
    }
}
