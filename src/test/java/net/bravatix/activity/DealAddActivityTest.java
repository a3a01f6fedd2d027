/*
 * Tests for DealAddActivity: adding from the sales tab, the tips for required fields, adding a
 * company from inside the form, a failed save, editing and deleting from the deal detail, and a
 * company or contact set in advance. drawn, pick, fill and confirm drive the form. stored looks up
 * the saved deal through the stub and joins its fields, so one assertion checks them all. Names
 * end in nanoTime so the lookup finds only this run's deal. Results from child screens are handed
 * back with receiveResult.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.addDeal;
import static net.bravatix.Stub.b64;
import static net.bravatix.fragment.SalesFragmentTest.names;
import static net.bravatix.fragment.SalesFragmentTest.page;
import static net.bravatix.fragment.SalesFragmentTest.salesTab;
import static net.bravatix.fragment.SalesFragmentTest.stub;
import static net.bravatix.fragment.SalesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DealAddActivityTest {

    /** Builds the screen and draws it once: a FloatLabeledSpinner takes its taps only once drawn, as on a device. */
    static <T extends Activity> T drawn(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        View d = a.getWindow().getDecorView();
        // The decor view is drawn at its laid-out size, so every spinner in it gets its draw pass.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        return a;
    }

    /** Taps the spinner, then its entry i. */
    static void pick(Activity a, int id, int i) {
        // The dialog opened by the tap is taken as the spinner's list.
        Stub.click(a, id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
    }

    /** Fills the form (company entry c unless c < 0): type 新生意, today, source 网站, stage 1..7. */
    static void fill(Activity form, String name, int c, String amount, int stage) {
        // On this form the field with id edit_contact_email holds the deal name.
        Stub.type(form, R.id.edit_contact_email, name);
        if (c >= 0) {
            pick(form, R.id.signup_text_input_company, c);
        }
        // The entries picked here for type, source and stage are fixed, and the expected record
        // strings in the tests match these picks.
        pick(form, R.id.spinner_sex_set1, 1);
        Stub.type(form, R.id.edit_contact_owner, amount);
        Stub.click(form, R.id.relativelayout_start_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date be applied before the next spinner is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        pick(form, R.id.spinner_sex_set2, 9);
        // Stages are counted from 1 and entries from 0, so stage 2 picks entry 1.
        pick(form, R.id.spinner_sex_set3, stage - 1);
    }

    /** Taps 保存 (or the given button), confirms, and returns the toast that answers. */
    static String confirm(Activity a, int button) {
        // Toasts are cleared so the returned toast is the one that answers this save.
        ShadowToast.reset();
        Stub.click(a, button);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        return Stub.toast();
    }

    /** The stub's record of the named deal: company|type|amount|date|source|stage|contact. */
    static String stored(String name) {
        // The search by name takes the first match, so each name must be unique; euserId is user 1
        // run through b64.
        JSONObject d = stub("opportunity_OppList", "euserId=" + b64(1) + "&search=" + name)
                .getJSONArray("map").getJSONObject(0);
        // A deal with no contact gives an empty last field, which is why the expected strings end
        // in "|".
        return String.join("|", d.getString("customerName"), d.getString("opportunityType"), d.getString("opportunityAmount"),
                d.getString("expectDate"), d.getString("source"), d.getString("salesType"), d.getString("contactsId"));
    }

    @Test
    public void aDealAddedFromTheSalesTabIsSavedAndShowsOnItsStagePage() {
        MainActivity main = salesTab();
        Stub.click(main, R.id.text_top_right);
        DealAddActivity form = drawn(DealAddActivity.class, Stub.nextStarted(main));
        String name = "新增" + System.nanoTime();
        fill(form, name, 0, "777", 2);
        assertEquals("添加成功", confirm(form, R.id.text_top_right));
        assertTrue(form.isFinishing());
        // The company is entry 0 because fill was called with c = 0, and the date is today's from
        // the date dialog.
        assertEquals(EhubApplication.companys[0] + "|4|777|" + LocalDate.now() + "|21|6|", stored(name));
        Stub.waitFor(() -> names(page(main, 1)).contains(name));
    }

    @Test
    public void emptiedFromTheLastCheckedToTheFirstEachRequiredFieldShowsItsTip() {
        MainActivity main = salesTab();
        Stub.click(main, R.id.text_top_right);
        DealAddActivity form = drawn(DealAddActivity.class, Stub.nextStarted(main));
        fill(form, "x", 0, "1", 1);
        // Fields are emptied from the last checked to the first; the fields checked before each
        // one are still filled, so every save stops on the field just emptied and shows its tip.
        int[] fields = {R.id.spinner_sex_set3, R.id.spinner_sex_set2, R.id.text_start_date_set, R.id.edit_contact_owner,
            R.id.spinner_sex_set1, R.id.signup_text_input_company, R.id.edit_contact_email};
        String[] tips = {"请选择销售阶段", "请选择业务机会来源", "请选择预计完成日期", "请输入机会金额", "请选择业务机会类型", "请选择公司", "请输入业务机会名称"};
        for (int i = 0; i < fields.length; i++) {
            Stub.type(form, fields[i], "");
            Stub.click(form, R.id.text_top_right);
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aCompanyAddedFromTheCompanyListsLastEntryComesBackSelectedAndIsSaved() {
        MainActivity main = salesTab();
        Stub.click(main, R.id.text_top_right);
        DealAddActivity form = drawn(DealAddActivity.class, Stub.nextStarted(main));
        // The company list's last entry does not choose a company; it starts CompanyAddActivity.
        pick(form, R.id.signup_text_input_company, EhubApplication.companys.length - 1);
        Intent add = Stub.nextStarted(form);
        CompanyAddActivity company = drawn(CompanyAddActivity.class, add);
        String name = "新公司" + System.nanoTime();
        Stub.type(company, R.id.edit_contact_email, name);
        pick(company, R.id.spinner_sex_set, 0);
        confirm(company, R.id.text_top_right);
        Stub.waitFor(company::isFinishing);
        // The new company's result is handed back by hand, after which the form shows it as the
        // chosen company.
        shadowOf(form).receiveResult(add, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        assertEquals(name, text(form, R.id.signup_text_input_company));
        // c = -1 keeps the company that came back from the add screen.
        fill(form, name + "的生意", -1, "5", 1);
        assertEquals("添加成功", confirm(form, R.id.text_top_right));
        assertEquals(name + "|4|5|" + LocalDate.now() + "|21|5|", stored(name + "的生意"));
    }

    @Test
    public void aFailedSaveTakesItsLoadingDialogAwayAndTheNextSaveClosesItsOwn() {
        MainActivity main = salesTab();
        Stub.click(main, R.id.text_top_right);
        DealAddActivity form = drawn(DealAddActivity.class, Stub.nextStarted(main));
        fill(form, "重试" + System.nanoTime(), 0, "3", 1);
        Stub.click(form, R.id.text_top_right);
        // The first save is confirmed by hand so the loading dialog it raises can be captured.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Stub.answer(2);
        assertFalse(loading.isShowing());
        // The retry uses the confirm helper, and its own loading dialog must be closed once it
        // finishes.
        assertEquals("添加成功", confirm(form, R.id.text_top_right));
        assertTrue(form.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDealIsChangedFromItsDetailAndThenDeleted() {
        String name = "修改" + System.nanoTime();
        // The seeded deal is at stage 3 with today's date, and the detail below opens it from the
        // page for that stage.
        addDeal(1, name, 3, "100", LocalDate.now());
        MainActivity main = salesTab();
        ActivityController<SalesDetailActivity> detail = SalesDetailActivityTest.detail(main, 2, name);
        Stub.click(detail.get(), R.id.text_top_right);
        DealAddActivity form = drawn(DealAddActivity.class, Stub.nextStarted(detail.get()));
        // The detail is paused while the form is on top and resumed after the save, so it reloads
        // and shows the change.
        detail.pause();
        assertEquals(name + "|100|北京星辰网络科技有限公司|已有生意|网站|方案/报价|" + LocalDate.now(), String.join("|",
                text(form, R.id.edit_contact_email), text(form, R.id.edit_contact_owner), text(form, R.id.signup_text_input_company),
                text(form, R.id.spinner_sex_set1), text(form, R.id.spinner_sex_set2), text(form, R.id.spinner_sex_set3),
                text(form, R.id.text_start_date_set)));
        // In edit mode the company cannot be changed.
        assertFalse(form.findViewById(R.id.signup_text_input_company).isEnabled());
        Stub.type(form, R.id.edit_contact_owner, "200");
        // Stage entry 5 gives the detail's 赢单结束 text and moves the deal to page 5.
        pick(form, R.id.spinner_sex_set3, 5);
        assertEquals("修改成功", confirm(form, R.id.text_top_right));
        detail.resume();
        Stub.waitFor(() -> "赢单结束".equals(text(detail.get(), R.id.text_tr_detail_type)));
        // The total is shown with EhubApplication.moneyType before the amount.
        assertEquals(EhubApplication.moneyType + "200", text(detail.get(), R.id.text_tr_detail_total));
        Stub.waitFor(() -> names(page(main, 5)).contains(name));

        Stub.click(detail.get(), R.id.text_top_right);
        DealAddActivity again = drawn(DealAddActivity.class, Stub.nextStarted(detail.get()));
        detail.pause();
        // text_contact_more is the delete button; after it, the detail finishes once it is
        // resumed.
        assertEquals("删除成功", confirm(again, R.id.text_contact_more));
        detail.resume();
        assertTrue(detail.get().isFinishing());
        Stub.waitFor(() -> !names(page(main, 5)).contains(name));
    }

    @Test
    public void startedFromACompanysOrAContactsDealListTheCompanyOrContactComesPreset() {
        Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // Each form gets a copy of this intent, so the companyName extra never reaches the
        // contact's form.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), DealAddActivity.class);
        DealAddActivity form = drawn(DealAddActivity.class, new Intent(add).putExtra("companyName", "上海恒达制造有限公司"));
        assertEquals("上海恒达制造有限公司", text(form, R.id.signup_text_input_company));
        // A company given in advance is shown but cannot be changed.
        assertFalse(form.findViewById(R.id.signup_text_input_company).isEnabled());
        String name = "预设" + System.nanoTime();
        fill(form, name, -1, "9", 1);
        assertEquals("添加成功", confirm(form, R.id.text_top_right));
        assertEquals("上海恒达制造有限公司|4|9|" + LocalDate.now() + "|21|5|", stored(name));

        DealAddActivity forContact = drawn(DealAddActivity.class, new Intent(add).putExtra("contactsId", "205"));
        // The contact's form still needs a company, so entry 0 is picked.
        fill(forContact, name + "-2", 0, "9", 1);
        assertEquals("添加成功", confirm(forContact, R.id.text_top_right));
        // The contact id is the last field of the stored record, so endsWith checks it alone.
        assertTrue(stored(name + "-2").endsWith("|205"));
    }
}
