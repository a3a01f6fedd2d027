/*
 * Screen for creating, editing or deleting one contact: Intent extras pick one of three modes
 * (modify an existing contact, add under a fixed company, or plain add), and init fills the form
 * and two spinners to match. The mobile field opens a chooser dialog that either starts the system
 * contact picker (request code 0) or lets the user type the number. The company choice is an index
 * into the shared EhubApplication.companys and companyIds arrays, whose last entry opens
 * CompanyAddActivity (request code 1). When that screen returns, the list is fetched again and the
 * arrays, the company table and the spinner are rebuilt. Save and delete each go through a confirm
 * dialog and a protocol singleton, and their Informer callbacks show the server message, broadcast
 * on success and finish.
 */
package net.bravatix.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.bean.ContactBean;
import net.bravatix.db.CompanyDBTable;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.db.DBUtils;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.CompanyProtocol;
import net.bravatix.protocol.ContactDeleteProtocol;
import net.bravatix.protocol.DnCompanyProtocol;
import net.bravatix.protocol.NewOrUpdateContactProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.util.Utils;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DialogView;
import net.bravatix.view.FloatLabeledSpinner;
import net.bravatix.view.WarningView;

/**
 * 添加人脉联系人界面
 *
 */
public class IndividualAddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Spinner labels; a label's position is also its index into genderIds, so label 0 is sent as
     * "0" and label 1 as "1".
     */
    private String[] genderTypes = {"女", "男"};
    private String[] genderIds = {"0", "1"};

    private ArrayAdapter<String> adapterGender;
private ArrayAdapter<String> adapterCompany;
    /**
     * Stays -1 until a gender is picked or loaded in modify mode, and -1 is sent as an empty
     * gender string.
     */
    private int genderIndex = -1;
    private FloatLabeledSpinner genderSpin;
private FloatLabeledSpinner companySpin;
    /**
     * Only one mode applies: init checks isModify first, so isAdd is ignored when both extras are
     * true.
     */
    private boolean isModify = false;


    private TextView mTextBack;
    private TextView mTextTitle;
    private TextView mTextSure;

    private TextView mName;
    private TextView mEmail;
    private TextView mMobile;
    private TextView mTel;
    private TextView mPosition;
    private TextView mInto;
    private LinearLayout mDeleteLayout;

    private View mAddMenuView;
    private Dialog mAddDialog;
    /**
     * Replaced by the serialized "contact" extra in modify mode; its id decides which record is
     * updated or deleted.
     */
    private ContactBean mContact = new ContactBean();
    /**
     * Customer id from the "CustomId" extra; add mode reads only this to look up the fixed company
     * name.
     */
    private String customId = "";
    private boolean isAdd;
    /**
     * Index into both EhubApplication.companys and companyIds; it keeps its default 0 until a
     * company is selected or resolved by name.
     */
    private int companyIndex;
    private ImageView imgArrow1,imgArrow5;
/**
 * Last real company name shown, put back if the spinner is left showing the add-company entry
 * after the list is refreshed.
 */
private String companyTmp = "";
    /**
     * Progress dialog shown while a save request runs; LoginDoneInformer dismisses it when the
     * result arrives.
     */
    private CustomProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_add);
        // All three extras must be read before init, because init branches on them.
        isModify = getIntent().getBooleanExtra("isModify", false);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        customId = getIntent().getStringExtra("CustomId");
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the contact picker started from the chooser dialog, and code 1 is
        // CompanyAddActivity started from the company spinner.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    String[] contacts = getPhoneContacts(uri);
                    // Index 1 of getPhoneContacts' result holds the picked contact's mobile number
                    // with spaces removed.
                    mMobile.setText(contacts[1]);
                    // An empty number is accepted; only a non-empty number that fails
                    // Utils.isMobileNO shows the format toast.
                    if (!Utils.isMobileNO(mMobile.getText().toString().trim()) && !"".equals(mMobile.getText().toString().trim())) {
                        ToastUtils.showShort(this, "手机号格式不正确！");
                    }
                }
                break;
            case 1:
                // Runs whatever resultCode is, and data may be null; Login2Informer then reloads
                // the company list and selects the name returned in "backName" if there is one.
                CompanyProtocol.getInstance().startLogin(new Login2Informer(data));
                break;
            default:
                break;
        }
    }


    /**
     * Wires the title-bar buttons and the chooser menu, sets up both spinners and the mobile
     * field, then fills the form according to the mode read in onCreate.
     */
    public void init() {
        RelativeLayout companyLayout = (RelativeLayout) findViewById(R.id.rlt_company);
        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setTextSize(16);
        mTextBack.setText(getString(R.string.text_cancel));
        mTextBack.setOnClickListener(this);
        // Inflated once and reused, so the chooser dialog built from it later is created only on
        // first use.
        mAddMenuView = LayoutInflater.from(this).inflate(
                R.layout.contact_chose_dialog, null);
        TextView textAdd = (TextView) mAddMenuView
                .findViewById(R.id.text_shose_byadd);
        textAdd.setText("通讯录");
        textAdd.setOnClickListener(this);
        TextView textList = (TextView) mAddMenuView
                .findViewById(R.id.text_shose_bylist);
        textList.setText("手动添加");
        textList.setOnClickListener(this);
        TextView textCancel = (TextView) mAddMenuView
                .findViewById(R.id.text_shose_cancel);
        textCancel.setOnClickListener(this);

        companySpin = (FloatLabeledSpinner) findViewById(R.id.signup_text_input_company);
        companySpin.addItems(EhubApplication.companys);
        companySpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(String item, int selectedIndex) {
                // The last array entry is the add-company item rather than a company, so picking
                // it opens CompanyAddActivity instead of changing companyIndex.
                if(selectedIndex == EhubApplication.companys.length-1){
                    Intent intent = new Intent(IndividualAddActivity.this,CompanyAddActivity.class);
                    startActivityForResult(intent,1);
                }else{
                    companyIndex = selectedIndex;
                    // Saved so the chosen name can be put back if a later list refresh leaves the
                    // spinner on the add-company entry.
                    companyTmp =companySpin.getText().toString();

                }
            }
        });

        // In add mode the spinner is disabled; these two listeners only explain with a toast why
        // the company cannot be changed.
        companySpin.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    new WarningView().toast(IndividualAddActivity.this, "公司不允许修改");
                }
            }
        });
        companyLayout.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    new WarningView().toast(IndividualAddActivity.this, "公司不允许修改");
                }
            }
        });

        genderSpin = (FloatLabeledSpinner) findViewById(R.id.signup_text_input_job_category);
        genderSpin.addItems(genderTypes);
        genderSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(String item, int selectedIndex) {
                // The spinner index matches genderTypes and genderIds directly, so it needs no
                // lookup.
                genderIndex = selectedIndex;
            }
        });

        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mName = (EditText) findViewById(R.id.edit_contact_email);
        mEmail = (EditText) findViewById(R.id.edit_contact_name);
        mMobile = (EditText) findViewById(R.id.edit_contact_phone);
        // Keeping the field unfocusable makes a tap open the chooser dialog instead of the
        // keyboard; the manual option makes it focusable again.
        mMobile.setFocusable(false);
        mMobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on first use and then shown again on later taps, from either
                // this listener or the focus listener below.
                if (mAddDialog == null) {
                    mAddDialog = DialogUtil.getMenuDialog(
                            IndividualAddActivity.this, mAddMenuView);
                }
                mAddDialog.show();
            }
        });
        mMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mAddDialog == null) {
                        mAddDialog = DialogUtil.getMenuDialog(
                                IndividualAddActivity.this, mAddMenuView);
                    }
                    mAddDialog.show();
                }else{
                    // Losing focus checks the typed number with the same rule as the Save button;
                    // an empty field passes.
                    if (!Utils.isMobileNO(mMobile.getText().toString().trim()) && !"".equals(mMobile.getText().toString().trim())) {
                        ToastUtils.showShort(IndividualAddActivity.this, "手机号格式不正确！");
                    }
                }
            }
        });
        mTel = (EditText) findViewById(R.id.edit_contact_tel);
        mPosition = (EditText) findViewById(R.id.edit_contact_step);
        mInto = (EditText) findViewById(R.id.edit_contact_owner);
        mDeleteLayout = (LinearLayout) findViewById(R.id.text_contact_more);
        mDeleteLayout.setOnClickListener(this);

        // Modify mode copies every field from the passed contact; gender "0" maps to index 0 and
        // any other value to index 1.
        if (isModify) {
            mContact = (ContactBean) getIntent().getSerializableExtra("contact");

            mTextTitle.setText("修改联系人");
            mName.setText(mContact.getRealname());
            mEmail.setText(mContact.getEmail());
            mMobile.setText(mContact.getMobilenum());
            mTel.setText(mContact.getTel());
            mPosition.setText(mContact.getPosition());
            mInto.setText(mContact.getRemarks());
            genderSpin.setText(mContact.getGender().equals("0")?"女":"男");
            genderSpin.setTextColor(getResources().getColor(R.color.title));
            genderIndex = mContact.getGender().equals("0")?0:1;

            String companyName =CompanyDBTable.getInstance().getCompanyName(mContact.getCustomerId());
            companySpin.setText(companyName);
            companyTmp = companyName;
            companySpin.setTextColor(getResources().getColor(R.color.title));


            // The company index comes from looking up the stored name in the shared array, e.g.
            // "B" in {"A","B","add company"} resolves to index 1.
            companyIndex = Integer.parseInt(getCustomSelection(CompanyDBTable.getInstance().getCompanyName(mContact.getCustomerId())));
        } else if(isAdd){
            mTextTitle.setText("添加公司联系人");
            mDeleteLayout.setVisibility(View.GONE);
            // Add mode shows the company looked up from customId, fixes companyIndex from that
            // name and disables the spinner.
            companySpin.setText(CompanyDBTable.getInstance().getCompanyName(customId));
            companyIndex = Integer.parseInt(getCustomSelection(companySpin.getText().toString()));
            companySpin.setEnabled(false);
        }else{
            mTextTitle.setText("添加联系人");
            mDeleteLayout.setVisibility(View.GONE);
        }
        mTextSure = (TextView) findViewById(R.id.text_top_right);
        mTextSure.setTextSize(16);
        mTextSure.setVisibility(View.VISIBLE);
        mTextSure.setText(getString(R.string.text_top_right));
        mTextSure.setOnClickListener(this);
    }


    /**
     * Returns the index of the matching entry as a decimal string, or an empty string if no entry
     * matches; with duplicate names the last match wins. Callers parse the result with
     * Integer.parseInt.
     */
    private String getCustomSelection(String customerName) {
        String selection = "";
        for (int i = 0; i < EhubApplication.companys.length; i++) {
            if (customerName.equals(EhubApplication.companys[i])) {
                selection = i + "";
            }
        }
        return selection;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_contact_more:
                // Delete asks for confirmation first, and only the confirm callback sends the
                // contact id to ContactDeleteProtocol.
                final DialogView dv = new DialogView(IndividualAddActivity.this, new DialogView.ConfirmListener() {

                    @Override
                    public void onClick() {
                        // 删除该联系人
                        ContactDeleteProtocol.getInstance().startLogin(mContact.getId(), new LoginInformer());
                    }
                }, "是否确定删除？");
                dv.show();
                dv.setConfirmBtnText(R.string.text_top_right);
                break;
            case R.id.text_top_left:
                finish();
                break;
            case R.id.text_top_right:
                // Checks run in order and stop at the first failure: name, company, then the
                // mobile format.
                if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请输入个人名称");
                    return;
                } else if (TextUtils.isEmpty(companySpin.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请选择公司");
                    return;
                }else if (!Utils.isMobileNO(mMobile.getText().toString().trim()) && !"".equals(mMobile.getText().toString().trim())) {
                    ToastUtils.showShort(this, "手机号格式不正确！");
                    return;
                }
                // Both branches send the same form values; modify sends the existing contact id
                // and add sends an empty id, which is how the save protocol tells an update from a
                // new record.
                if (isModify) {
                    final DialogView dv1 = new DialogView(IndividualAddActivity.this, new DialogView.ConfirmListener() {
                        @Override
                        public void onClick() {

                            dialog = new CustomProgressDialog(
                                    IndividualAddActivity.this, this, "努力提交中…", R.drawable.frame);
                            dialog.show();


                            // Gender -1 becomes an empty string, and the company id is read from
                            // companyIds at companyIndex, so the two arrays must stay aligned.
                            NewOrUpdateContactProtocol.getInstance().startLogin(mName.getText().toString(),
                                    genderIndex==-1?"":genderIds[genderIndex], mEmail.getText().toString(), mMobile.getText().toString(), mTel.getText().toString(),
                                    EhubApplication.companyIds[companyIndex], mInto.getText().toString(), mPosition.getText().toString(),
                                    mContact.getId(), new LoginDoneInformer());
                        }
                    }, "是否确定修改？");
                    dv1.show();
                    dv1.setConfirmBtnText(R.string.text_top_right);
                } else {
                    final DialogView dv1 = new DialogView(IndividualAddActivity.this, new DialogView.ConfirmListener() {
                        @Override
                        public void onClick() {
                            dialog = new CustomProgressDialog(
                                    IndividualAddActivity.this, this, "努力提交中…", R.drawable.frame);
                            dialog.show();
                            NewOrUpdateContactProtocol.getInstance().startLogin(mName.getText().toString(),
                                    genderIndex==-1?"":genderIds[genderIndex], mEmail.getText().toString(), mMobile.getText().toString(), mTel.getText().toString(),
                                    EhubApplication.companyIds[companyIndex], mInto.getText().toString(),
                                    mPosition.getText().toString(), "", new LoginDoneInformer());
                        }
                    }, "是否确定提交？");
                    dv1.show();
                    dv1.setConfirmBtnText(R.string.text_top_right);
                }

                break;
            case R.id.text_shose_byadd:
                // Opens the system contact picker; the chosen contact returns through
                // onActivityResult with request code 0.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 0);
                mAddDialog.dismiss();
                break;
            case R.id.text_shose_bylist:
                // Manual entry makes the field focusable and shows the keyboard, after which the
                // focus listener handles validation when focus leaves.
                mMobile.setFocusable(true);
                mMobile.setFocusableInTouchMode(true);
                mMobile.requestFocus();
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                mAddDialog.dismiss();
                break;
            case R.id.text_shose_cancel:
                // Cancel closes the chooser and hides the keyboard in case manual entry had opened
                // it.
                mAddDialog.dismiss();
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mMobile.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * Queries the picked contact's row for its display name and _ID, then queries the phone table
     * filtered by that contact id. It returns the name at index 0 and the mobile number at index
     * 1, or null if the first query gives no cursor.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        // 得到ContentResolver对象
        ContentResolver cr = this.getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor
                    .getColumnIndex(PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // The filter compares CONTACT_ID with the _ID read above, so only that contact's
            // numbers are scanned.
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                    + "=" + contactId, null, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    // Each mobile-type row overwrites index 1, so the last mobile number wins; for
                    // example "138 0013 8000" is stored as "13800138000". Other number types are
                    // skipped.
                    switch (phone_type) {
                        case Phone.TYPE_MOBILE:

                            contact[1] = phoneNumber.replaceAll(" ", "");
                            break;
                        default:
                            break;
                    }
                }
            }
            phone.close();
            cursor.close();
        } else {
            return null;
        }
        return contact;
    }

    /**
     * 修改联系人及新建联系人
     *
     */
    private class LoginDoneInformer implements Informer {

        /**
         * Handles the save or update result: it closes the progress dialog, then treats result 1
         * with an ack code of "1" or "2" as success.
         */
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A 400 result with no payload shows a toast here, and it also reaches the non-1
            // branch below.
            if (obj == null && result == 400) {
                new WarningView().toast(IndividualAddActivity.this, result,
                        null);
            }
            if (result == 1) {
                DnAck loginResult = (DnAck) obj;
                if (loginResult != null
                        && (loginResult.getResult().equals("2") || loginResult
                        .getResult().equals("1"))) {
                    // On success a broadcast with no extras goes out before the screen finishes,
                    // so listeners can reload their contact data.
                    Intent mIntent = new Intent("发送广播3");
                    //不带数据
                    IndividualAddActivity.this.sendBroadcast(mIntent);

                    new WarningView().toast(IndividualAddActivity.this,
                            loginResult.getResultMsg());
                    finish();
                } else {
                    new WarningView().toast(IndividualAddActivity.this,
                            loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(IndividualAddActivity.this, result,
                        null);
            }
        }
    }

    /**
     * 删除联系人
     *
     */
    private class LoginInformer implements Informer {

        /**
         * Handles the delete result, where only ack code "1" counts as success.
         */
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(IndividualAddActivity.this, result,
                        null);
            }
            if (result == 1) {
                DnAck loginResult = (DnAck) obj;
                if (loginResult != null && loginResult.getResult().equals("1")) {
                    // Sets the shared isDelete flag before the broadcast, so code reading it after
                    // the broadcast sees the deletion.
                    EhubApplication.isDelete = true;
                    Intent mIntent = new Intent("发送广播3");
                    //不带数据
                    IndividualAddActivity.this.sendBroadcast(mIntent);
                    new WarningView().toast(IndividualAddActivity.this,loginResult.getResultMsg());
                        finish();
                } else {
                    new WarningView().toast(IndividualAddActivity.this,
                            loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(IndividualAddActivity.this, result,
                        null);
            }
        }
    }

    /**
     * 刷新公司列表
     *
     */
    private class Login2Informer implements Informer {
        /**
         * Result Intent from CompanyAddActivity; it may be null, and when present its "backName"
         * extra names the company to select.
         */
        private Intent intent;
        public Login2Informer(Intent  data ){
            intent = data;
        }
        @Override
        public void informer(int result, AppType obj) throws IOException {
            DnCompanyProtocol loginResult = (DnCompanyProtocol) obj;
            // Ack code "0" means the list loaded; any other outcome leaves the arrays, the table
            // and the spinner as they were.
            if (loginResult != null && loginResult.getResult().equals("0")) {
                EhubApplication.companys = null;
                EhubApplication.companyIds = null;
                // Both arrays get one more slot than there are companies, e.g. 3 companies give
                // length 4 with slot 3 held for the add-company entry.
                EhubApplication.companys = new String[loginResult.getMap().size()+1];
                EhubApplication.companyIds = new String[loginResult.getMap().size()+1];
                for(int i = 0; i <loginResult.getMap().size();i++){
                    // A null customer name is stored as an empty string so the array holds no
                    // nulls for the spinner.
                    EhubApplication.companys[i] = loginResult.getMap().get(i).getCustomerName() == null?"":loginResult.getMap().get(i).getCustomerName();
                    EhubApplication.companyIds[i] =loginResult.getMap().get(i).getId();
                }
                //清除表
                DBUtils.getInstance().clearTable(CompanyDBTable.TABLE_COMPANY);
                //重建表
                for(int i = 0;i<loginResult.getMap().size();i++){
                    // The table is cleared and refilled from the first n slots only, so the
                    // add-company slot is never stored.
                    CompanyDBTable.getInstance().saveData(EhubApplication.companys[i],EhubApplication.companyIds[i]);
                }
                // The last slot is filled only after the table is saved, and it is the entry the
                // selection listeners compare against length-1.
                EhubApplication.companys[loginResult.getMap().size()] = "添加公司";

                companySpin.addItems(EhubApplication.companys);
                // The listener is set again after the new items are added, using the same rules as
                // the one in init against the rebuilt array.
                companySpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelectedListener(String item, int selectedIndex) {
                        if(selectedIndex == EhubApplication.companys.length-1){
                            Intent intent = new Intent(IndividualAddActivity.this,CompanyAddActivity.class);
                            startActivityForResult(intent,1);
                        }else{
                            companyIndex = selectedIndex;
                            companyTmp =companySpin.getText().toString();
                        }
                    }
                });
                // With a returned name, both the text and companyIndex move to the new company,
                // which must be present in the reloaded array for the index lookup to resolve.
                if(intent!=null){
                    companySpin.setText(intent.getStringExtra("backName"));
                    companyIndex = Integer.parseInt(getCustomSelection(intent.getStringExtra("backName")));
                }
                // If the spinner still shows the add-company entry, it reverts to the last real
                // company picked.
                if( companySpin.getText().toString().equals("添加公司")){
                    companySpin.setText(companyTmp);
                }
            }
        }
    }


}
