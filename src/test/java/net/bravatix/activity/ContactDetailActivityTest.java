/*
 * Tests for the contact detail screen, reached by tapping a contact tile on a company's detail.
 * They check the fields, the sms, dial and mail intents, the timeline, deals and properties tabs,
 * and the edit intent. They also check that a reply without the contact ends in a failure toast
 * while the title stays, and they reuse the reopen-while-loading check. tab and text come from
 * CompanyDetailActivityTest.
 */
package net.bravatix.activity;

import static net.bravatix.activity.CompanyDetailActivityTest.tab;
import static net.bravatix.activity.CompanyDetailActivityTest.text;
import static net.bravatix.fragment.ClientsFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.ContactBean;
import net.bravatix.protocol.ContactDetailProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    @Test
    public void aContactFromItsCompanyShowsItsFieldsButtonsAndTabs() {
        CompanyDetailActivity company = Robolectric.buildActivity(CompanyDetailActivity.class,
                SearchClientActivityTest.found(R.id.text_company, "星辰", "北京星辰网络科技有限公司")).setup().get();
        LinearLayout tiles = company.findViewById(R.id.linear_contact);
        Stub.waitFor(() -> tiles.getChildCount() > 0);
        // The last tile is the add button and is skipped; every tile whose name matches is
        // clicked.
        for (int i = 0; i < tiles.getChildCount() - 1; i++) {
            if (text(tiles.getChildAt(i).findViewById(R.id.text_name)).equals("王磊")) tiles.getChildAt(i).performClick();
        }
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, Stub.nextStarted(company)).setup().get();
        assertEquals("王磊", text(detail.findViewById(R.id.text_top_center)));
        // The company name comes from the contact's reply, so the test waits until the loading
        // dialog is gone before reading it.
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the contact's reply has come
        assertEquals("北京星辰网络科技有限公司", text(detail.findViewById(R.id.text_contact_detail_company)));
        Stub.click(detail, R.id.text_top_right);
        // The edit intent carries the ContactBean, whose company is filled from that reply.
        ContactBean edited = (ContactBean) Stub.nextStarted(detail).getSerializableExtra("contact");
        assertEquals("北京星辰网络科技有限公司", edited.getCompany());

        Stub.click(detail, R.id.img_contact_detail_sms);
        Intent sms = Stub.nextStarted(detail);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13600000001", sms.getDataString());
        Stub.click(detail, R.id.img_contact_detail_phone);
        Intent call = Stub.nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13600000001", call.getDataString());
        Stub.click(detail, R.id.img_contact_detail_email);
        assertEquals("mailto:wanglei@example.com", Stub.nextStarted(detail).getDataString());

        ListView timeline = (ListView) tab(detail, "first", R.id.timeline_listview);
        Stub.waitFor(() -> names(timeline).contains("电话沟通需求细节"));
        tab(detail, "first", R.id.text_add).performClick();
        Intent note = Stub.nextStarted(detail);
        // A note from a contact carries the contact's id as oid and type "2"; a company's note
        // uses type "1".
        assertEquals("201", note.getStringExtra("oid"));
        assertEquals("2", note.getStringExtra("type"));

        Stub.click(detail, R.id.text_contact_detail_market);
        ListView deals = (ListView) tab(detail, "second", R.id.per_market_listview);
        Stub.waitFor(() -> names(deals).contains("星辰官网改版"));
        int row = names(deals).indexOf("星辰官网改版");
        deals.performItemClick(null, row, row);
        assertEquals(301, Stub.nextStarted(detail).getIntExtra("oid", 0));
        tab(detail, "second", R.id.text_add).performClick();
        Intent newDeal = Stub.nextStarted(detail);
        assertEquals(DealAddActivity.class.getName(), newDeal.getComponent().getClassName());
        // A deal started here passes the contact's id as contactsId instead of a company name.
        assertEquals("201", newDeal.getStringExtra("contactsId"));

        Stub.click(detail, R.id.text_contact_detail_preference);
        assertEquals("男", text(tab(detail, "third", R.id.edit_sex)));
        assertEquals("13600000001", text(tab(detail, "third", R.id.edit_contact_tel)));
        assertEquals("010-66660011", text(tab(detail, "third", R.id.edit_contact_phone)));
        assertEquals("wanglei@example.com", text(tab(detail, "third", R.id.edit_contact_email)));
        assertEquals("技术经理", text(tab(detail, "third", R.id.edit_contact_position)));
        // Only part of the owner field is checked, so contains is used instead of an equality
        // check.
        assertTrue(text(tab(detail, "third", R.id.edit_contact_owner)).contains("官网改版"));
    }

    @Test
    public void aReplyWithoutTheContactEndsAsAFailureAndKeepsTheContactShown() {
        Stub.server();
        // Only the id and euser id are set, so the title can only come from the intent's title
        // extra.
        ContactBean contact = new ContactBean();
        contact.setId("201");
        contact.setEuserId("1");
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, new Intent()
                .putExtra("contact", contact).putExtra("title", "王磊")).setup().get();
        Stub.settle(); // the screen's own reply has come; the next one reaches it as a reply would
        // A reply with result "1" and an empty map has no contact in it; the screen shows the
        // failure toast and keeps the title it already had.
        Stub.reply(ContactDetailProtocol.getInstance(), "{\"result\":\"1\",\"map\":{}}");
        assertEquals("失败", Stub.toast());
        assertEquals("王磊", text(detail.findViewById(R.id.text_top_center)));
    }

    @Test
    public void leftAndReopenedWhileItsDetailLoadsItKeepsNoLoadingDialog() {
        CompanyDetailActivityTest.reopenedWhileLoading(ContactDetailActivity.class, SearchClientActivityTest.found(R.id.text_contact, "王磊", "王磊"));
    }
}
