/*
 * Lets the user create a deal or, when started with isModify, edit or delete an existing one.
 * onCreate reads the intent extras, then init wires four FloatLabeledSpinner pickers, a date
 * picker and the text fields; in edit mode it fills them from the serialized "detail" record.
 * Spinner listeners keep the selected positions in typeIndex, originIndex, stageIndex and
 * companyIndex, and the save path maps these to id strings through parallel arrays. Saving and
 * deleting both ask for confirmation and then call a protocol singleton. The reply goes to an
 * Informer, which on success sends a broadcast and closes the screen.
 */
package net.bravatix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Calendar;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.utils.GpsUtils;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.DealDeleteProtocol;
import net.bravatix.protocol.DnSalesDetailProtocol;
import net.bravatix.protocol.NewOrUpdateDealProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DialogView;
import net.bravatix.view.FloatLabeledSpinner;
import net.bravatix.view.WarningView;

public class DealAddActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mDeleteLayout;
    private TextView mName, mAmount, mTextTitle, mTextSure, mTextBack;
    private FloatLabeledSpinner companySpin, typeSpin, originSpin, stageTypeSpin;
    private LinearLayout startDateLayout;
    private TextView startDateTex;
    private int mYear;
    private int mMonth;
    private int mDay;
    private Calendar mCalendar;

    private ArrayAdapter<String> adapterCompany;
    private ArrayAdapter<String> adapterType;
    private ArrayAdapter<String> adapterOrigin;
    private ArrayAdapter<String> adapterStage;

    /**
     * originIds and origins are parallel: position i of the source spinner maps to originIds[i].
     * The codes run consecutively from 12, so a stored source code minus 12 gives the position
     * back; code "14" is position 2 either way.
     */
    private String[] originIds = {"12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25"};
    private String[] origins = {"意外来访", "现有客户", "自产", "员工", "合作者", "公共关系", "直邮", "会议", "展览", "网站", "他人介绍", "电子邮件", "市场活动", "其他"};
    /**
     * Same scheme for sales stages, with codes starting at 5: stage code "11" maps to position 6,
     * the last entry.
     */
    private String[] stageIds = {"5", "6", "7", "8", "9", "10", "11"};
    private String[] stages = {"初步接洽", "需求确定", "方案/报价", "谈判审核", "发送合同", "赢单结束", "丢单结束"};
    /**
     * These are spinner positions set by the item listeners or by edit-mode prefill; the save path
     * uses them as indices into the id arrays.
     */
    private int typeIndex, originIndex, stageIndex;
    /**
     * Empty until a date is picked or loaded in edit mode; onCreateDialog checks for emptiness to
     * decide whether the picker starts on today.
     */
    private String strStartDate = "";
    private boolean isModify = false;
    private DnSalesDetailProtocol mMarket = new DnSalesDetailProtocol();
    private String oid = "";// 业务机会ID
    /**
     * -1 means no company has been chosen; onActivityResult relies on it to blank the company
     * field when the add-company screen returns nothing.
     */
    private int companyIndex = -1;
    private String companyName = "";
    private String contactsId = "";
    /**
     * Created on each confirmed save and dismissed by LoginDoneInformer; it stays null until the
     * first save.
     */
    private CustomProgressDialog dialog;

    /**
     * Today's date is captured in mCalendar as the picker's fallback. The extras must be read
     * before init, because init branches on isModify and companyName to choose between edit,
     * prefilled-company and blank modes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_add);
        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        isModify = getIntent().getBooleanExtra("isModify", false);
        oid = getIntent().getStringExtra("oid");
        companyName = getIntent().getStringExtra("companyName");
        contactsId = getIntent().getStringExtra("contactsId");
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the company spinner's listener uses to start
        // CompanyAddActivity.
        switch (requestCode) {
            case 1:
                // A returned "backName" (the new company) is shown and selected in the refreshed
                // company list.
                if (data != null) {
                    companySpin.addItems(EhubApplication.companys);
                    companySpin.setText(data.getStringExtra("backName"));
                    companyIndex = Integer.parseInt(getCustomSelection(data.getStringExtra("backName")));
                } else {
                    // With no returned data the previous selection is put back, because picking
                    // the last "add" entry does not update companyIndex.
                    if (companyIndex == -1) {
                        companySpin.setText("");
                    } else {
                        companySpin.setText(EhubApplication.companys[companyIndex]);
                    }
                }

                break;
            default:
                break;
        }

    }

    public void init() {
        RelativeLayout companyLayout = (RelativeLayout) this.findViewById(R.id.rlt_company);
        companySpin = (FloatLabeledSpinner) findViewById(R.id.signup_text_input_company);
        companySpin.addItems(EhubApplication.companys);
        // The spinner and its surrounding layout only show a toast when the company is locked,
        // either in edit mode or because a company name came with the intent; neither listener
        // opens anything itself.
        companySpin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isModify) {
                    new WarningView().toast(DealAddActivity.this,
                            "公司不允许修改");
                }
                if (!"".equals(companyName) && companyName != null) {
                    new WarningView().toast(DealAddActivity.this,
                            "公司不允许修改");
                }
            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isModify) {
                    new WarningView().toast(DealAddActivity.this,
                            "公司不允许修改");
                }
                if (!"".equals(companyName) && companyName != null) {
                    new WarningView().toast(DealAddActivity.this,
                            "公司不允许修改");
                }
            }
        });
        companySpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelectedListener(String item, int selectedIndex) {
                // The last entry of EhubApplication.companys acts as an add-company action:
                // picking it opens CompanyAddActivity with request code 1 instead of recording a
                // selection, and onActivityResult then settles the field.
                if (selectedIndex == EhubApplication.companys.length - 1) {
                    Intent intent = new Intent(DealAddActivity.this,
                            CompanyAddActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    companyIndex = selectedIndex;
                }
            }
        });
        typeSpin = (FloatLabeledSpinner) findViewById(R.id.spinner_sex_set1);
        typeSpin.addItems(EhubApplication.dealTypes);
        typeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelectedListener(String item, int selectedIndex) {
                typeIndex = selectedIndex;
            }
        });
        originSpin = (FloatLabeledSpinner) findViewById(R.id.spinner_sex_set2);
        originSpin.addItems(origins);

        originSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelectedListener(String item, int selectedIndex) {
                originIndex = selectedIndex;
            }
        });
        stageTypeSpin = (FloatLabeledSpinner) findViewById(R.id.spinner_sex_set3);
        stageTypeSpin.addItems(stages);
        stageTypeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelectedListener(String item, int selectedIndex) {
                stageIndex = selectedIndex;
            }
        });

        startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
        startDateTex = (TextView) findViewById(R.id.text_start_date_set);
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            int year;
            int month;
            int day;

            @Override
            public void onClick(View view) {
                // Dialog id 2 is built by onCreateDialog and refreshed by onPrepareDialog below.
                showDialog(2);
            }
        });
        mName = (EditText) findViewById(R.id.edit_contact_email);
        mAmount = (EditText) findViewById(R.id.edit_contact_owner);
        mAmount.setHint("*机会金额" + EhubApplication.moneyType);
        mDeleteLayout = (LinearLayout) findViewById(R.id.text_contact_more);
        mDeleteLayout.setOnClickListener(this);
        mTextTitle = (TextView) findViewById(R.id.text_top_center);

        // In edit mode each coded field becomes a spinner position by subtracting the first code
        // of its list: type minus 3, source minus 12, stage minus 5. For example, source "13"
        // becomes originIndex 1. The company spinner is disabled, so the company cannot change.
        if (isModify) {
            mMarket = (DnSalesDetailProtocol) getIntent().getSerializableExtra(
                    "detail");
            mTextTitle.setText("修改业务机会");
            mName.setText(mMarket.getOpportunityName());
            mAmount.setHint("*机会金额" + EhubApplication.moneyType);
            mAmount.setText(mMarket.getOpportunityAmount());
            companySpin.setText(mMarket.getCustomerName());
            companySpin.setEnabled(false);
            // The record carries the customer name rather than a position, so the index is found
            // by matching the name in getCustomSelection.
            companyIndex = Integer.parseInt(getCustomSelection(mMarket
                    .getCustomerName()));
            typeSpin.setText(EhubApplication.dealTypes[Integer.parseInt(mMarket
                    .getOpportunityType()) - 3]);
            typeIndex = Integer.parseInt(mMarket.getOpportunityType()) - 3;
            originSpin.setText(origins[Integer.parseInt(mMarket.getSource()) - 12]);
            originIndex = Integer.parseInt(mMarket.getSource()) - 12;
            stageTypeSpin.setText(stages[Integer.parseInt(mMarket
                    .getSalesType()) - 5]);
            stageIndex = Integer.parseInt(mMarket.getSalesType()) - 5;
            // The stored time text becomes strStartDate, so the picker later opens on that date.
            strStartDate = mMarket.getcTime();
            startDateTex.setText(strStartDate);
        } else {
            mTextTitle.setText("添加业务机会");
            // A company name passed by the caller is preselected and locked, as in edit mode. The
            // delete row is hidden because a new deal has nothing to delete.
            if (!"".equals(companyName) && companyName != null) {
                companySpin.setText(companyName);
                companySpin.setEnabled(false);
                companyIndex = Integer.parseInt(getCustomSelection(companyName));
            }
            mDeleteLayout.setVisibility(View.GONE);
        }

        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setTextSize(16);
        mTextBack.setText(getString(R.string.text_cancel));
        mTextBack.setOnClickListener(this);
        mTextSure = (TextView) findViewById(R.id.text_top_right);
        mTextSure.setTextSize(16);
        mTextSure.setVisibility(View.VISIBLE);
        mTextSure.setText(getString(R.string.text_top_right));
        mTextSure.setOnClickListener(this);
    }

    /**
     * Returns the index of the last company whose name equals customerName, as a string, or ""
     * when none matches.
     */
    private String getCustomSelection(String customerName) {
        String selection = "";
        for (int i = 0; i < EhubApplication.companys.length; i++) {
            if (customerName.equals(EhubApplication.companys[i])) {
                selection = "" + i;
            }
        }
        return selection;
    }

    /**
     * 预计完成日期设置
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // This runs only the first time dialog 2 is shown. The Activity keeps the dialog, and
        // later showings go through onPrepareDialog instead.
        switch (id) {
            case 2:
                // When no date is set, the picker opens on today. Otherwise it opens on the parts
                // of strStartDate taken from GpsUtils.getDateParts.
                mYear = strStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils
                        .getDateParts(strStartDate)[0];// 未设置日期时取当前的年月日
                // Month minus 1 because Calendar and DatePickerDialog count months from 0, while
                // the stored string counts from 1.
                mMonth = strStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils
                        .getDateParts(strStartDate)[1] - 1;
                mDay = strStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils
                        .getDateParts(strStartDate)[2];
                // The parts are kept in mYear, mMonth and mDay, so onPrepareDialog and
                // updateDisplay work from the same values.
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                        mDay);
        }
        return null;
    }

    /**
     * Copies the picked date into the fields before formatting, so the next onPrepareDialog
     * reopens on it.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case 2:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    /**
     * 选中日期后显示在输出框
     */
    private void updateDisplay() {
        // Month is shifted back to 1-based and no zero padding is added: monthOfYear 2 and
        // dayOfMonth 5 end in "-3-5". The save path sends this displayed text as the date.
        strStartDate = new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1)).append("-").append(mDay)
                .toString();
        startDateTex.setText(strStartDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_top_left:
                finish();
                break;
            case R.id.text_contact_more:
                // Deletion asks for confirmation first; only on confirm is DealDeleteProtocol
                // called with this deal's oid, and LoginInformer handles the reply.
                DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
                    @Override
                    public void onClick() {
                        // 执行删除动作
                        DealDeleteProtocol.getInstance().startLogin(oid,
                                new LoginInformer());
                    }
                }, "是否确定删除？");
                dv.show();
                dv.setConfirmBtnText(R.string.text_top_right);
                break;
            case R.id.text_top_right:
                // The checks run in this order and stop at the first empty field, each with its
                // own toast. The date is checked through the displayed text, not through
                // strStartDate.
                if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                    ToastUtils.showShort(DealAddActivity.this,
                            "请输入业务机会名称");
                } else if (TextUtils.isEmpty(companySpin.getText().toString().trim())) {
                    ToastUtils.showShort(DealAddActivity.this, "请选择公司");
                } else if (TextUtils.isEmpty(typeSpin.getText().toString().trim())) {
                    ToastUtils.showShort(DealAddActivity.this,
                            "请选择业务机会类型");
                } else if (TextUtils.isEmpty(mAmount.getText().toString().trim())) {
                    ToastUtils.showShort(DealAddActivity.this, "请输入机会金额");
                } else if (TextUtils.isEmpty(startDateTex.getText().toString()
                        .trim())) {
                    ToastUtils.showShort(DealAddActivity.this,
                            "请选择预计完成日期");
                } else if (TextUtils.isEmpty(originSpin.getText().toString()
                        .trim())) {
                    ToastUtils.showShort(DealAddActivity.this, "请选择业务机会来源");
                } else if (TextUtils.isEmpty(stageTypeSpin.getText().toString()
                        .trim())) {
                    ToastUtils.showShort(DealAddActivity.this, "请选择销售阶段");
                } else {
                    // Edit and add differ only in the confirm prompt and the id argument: the
                    // existing oid for edits, an empty string for new deals. Both pass contactsId
                    // from the intent.
                    if (isModify) {
                        DialogView dv1 = new DialogView(this, new DialogView.ConfirmListener() {
                            @Override
                            public void onClick() {
                                dialog = new CustomProgressDialog(DealAddActivity.this, this, "努力提交中…", R.drawable.frame);
                                dialog.show();
                                // Spinner positions become server ids here: companyIds and
                                // dealTypeIds come from EhubApplication, originIds and stageIds
                                // from the arrays above.
                                NewOrUpdateDealProtocol.getInstance().startLogin(mName.getText().toString(),
                                        EhubApplication.companyIds[companyIndex],
                                        EhubApplication.dealTypeIds[typeIndex],
                                        mAmount.getText().toString(),
                                        startDateTex.getText().toString(),
                                        originIds[originIndex],
                                        stageIds[stageIndex], oid, contactsId,
                                        new LoginDoneInformer());
                            }
                        }, "是否确定修改？");
                        dv1.show();
                        dv1.setConfirmBtnText(R.string.text_top_right);
                    } else {
                        DialogView dv1 = new DialogView(this, new DialogView.ConfirmListener() {
                            @Override
                            public void onClick() {
                                dialog = new CustomProgressDialog(DealAddActivity.this, this, "努力提交中…", R.drawable.frame);
                                dialog.show();
                                NewOrUpdateDealProtocol.getInstance().startLogin(mName.getText().toString(),
                                        EhubApplication.companyIds[companyIndex],
                                        EhubApplication.dealTypeIds[typeIndex],
                                        mAmount.getText().toString(),
                                        startDateTex.getText().toString(),
                                        originIds[originIndex],
                                        stageIds[stageIndex], "", contactsId,
                                        new LoginDoneInformer());
                            }
                        }, "是否确定提交？");
                        dv1.show();
                        dv1.setConfirmBtnText(R.string.text_top_right);

                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles the save reply and always closes the progress dialog first. Code 1 with a result of
     * "1" or "2" counts as success: a broadcast with the same action string used after deletion is
     * sent, the server message is shown and the screen closes. Any other result shows the server
     * message and keeps the form open. Other codes go to WarningView along with the code.
     */
    private class LoginDoneInformer implements Informer {

        @Override
        public void informer(int rspCode, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null body with code 400 gets its own toast before the code check below.
            if (null == obj && rspCode == 400) {
                new WarningView().toast(DealAddActivity.this, rspCode, null);

            }
            if (rspCode == 1) {
                DnAck loginResult = (DnAck) obj;
                if (null != loginResult
                        && (loginResult.getResult().equals("2") || loginResult
                        .getResult().equals("1"))) {
                    Intent mIntent = new Intent("发送广播2");
                    sendBroadcast(mIntent);

                    new WarningView().toast(DealAddActivity.this,
                            loginResult.getResultMsg());

                    DealAddActivity.this.finish();
                } else {
                    new WarningView().toast(DealAddActivity.this,
                            loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(DealAddActivity.this, rspCode, null);
            }
        }
    }

    /**
     * Handles the delete reply, where success is result "0" rather than the "1" or "2" that saves
     * use. On success it sets the shared EhubApplication.isDelete flag before broadcasting, then
     * shows the message and closes the screen.
     */
    private class LoginInformer implements Informer {

        @Override
        public void informer(int rspCode, AppType obj) throws IOException {
            if (null == obj && rspCode == 400) {
                new WarningView().toast(DealAddActivity.this, rspCode, null);

            }
            if (rspCode == 1) {
                DnAck loginResult = (DnAck) obj;
                if (null != loginResult && loginResult.getResult().equals("0")) {
                    EhubApplication.isDelete = true;
                    Intent mIntent = new Intent("发送广播2");
                    sendBroadcast(mIntent);
                    new WarningView().toast(DealAddActivity.this,
                            loginResult.getResultMsg());

                    DealAddActivity.this.finish();
                } else {
                    new WarningView().toast(DealAddActivity.this,
                            loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(DealAddActivity.this, rspCode, null);
            }
        }
    }
}
