/*
 * Shows and edits the signed-in user's name, gender, position and company. The form is first
 * filled from the PrefsSys cache, and then IndividualInfoProtocol fetches the server copy, which
 * replaces only the name. On submit, the form values are copied into the mName, mSex, mPosition
 * and mCompany fields and sent through InfoModifyProtocol. ModifyInformer writes those same fields
 * back to PrefsSys only when the server answers "0". Both callbacks share the dialog field and
 * dismiss it on any reply. Here "0" means success, unlike ClueAddActivity where "1" does.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.R;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.DnIndividualInfoProtocol;
import net.bravatix.protocol.IndividualInfoProtocol;
import net.bravatix.protocol.InfoModifyProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 * 个人信息：显示并修改姓名、性别（"1" 男，"0" 女）、职位、公司
 */
public class IndividualInfoActivity extends Activity implements View.OnClickListener {
    private TextView mTextBack, mTextTitle;
    private EditText mEditName, mEditPosition, mEditCompany;
    private RadioButton mRadioMale, mRadioFemale;
    private Button mBtnSubmit;
    /**
     * Values from the latest submit. ModifyInformer reads them after the reply arrives, so they
     * must be set before the request starts.
     */
    private String mName, mSex, mPosition, mCompany;
    /**
     * Recreated for each load or submit; the callbacks dismiss the most recently created dialog.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_info);
        init();
    }

    public void init() {
        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setOnClickListener(this);
        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText("个人信息");

        mEditName = (EditText) findViewById(R.id.edit_info_name);
        mEditPosition = (EditText) findViewById(R.id.edit_info_position);
        mEditCompany = (EditText) findViewById(R.id.edit_info_company);
        mRadioMale = (RadioButton) findViewById(R.id.radio_info_male);
        mRadioFemale = (RadioButton) findViewById(R.id.radio_info_female);
        mBtnSubmit = (Button) findViewById(R.id.btn_info_submit);
        mBtnSubmit.setOnClickListener(this);

        // 先显示登录时缓存的资料，姓名再以服务器返回为准
        mEditName.setText(PrefsSys.getReName());
        // Position comes from getReMajor and company from getIndustry. ModifyInformer writes back
        // to the same pair of keys.
        mEditPosition.setText(PrefsSys.getReMajor());
        mEditCompany.setText(PrefsSys.getIndustry());
        // Any cached value other than "0", including null, checks the male button.
        if ("0".equals(PrefsSys.getReSex())) {
            mRadioFemale.setChecked(true);
        } else {
            mRadioMale.setChecked(true);
        }
        dialog = new CustomProgressDialog(this, "努力加载中…", R.drawable.frame);
        dialog.show();
        // The request starts as soon as the form is built, so the name field is overwritten
        // whenever the reply arrives.
        IndividualInfoProtocol.getInstance().startLogin(new InfoInformer());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_top_left:
                finish();
                break;
            case R.id.btn_info_submit:
                mName = mEditName.getText().toString().trim();
                mPosition = mEditPosition.getText().toString().trim();
                mCompany = mEditCompany.getText().toString().trim();
                // A checked female button maps to "0", otherwise "1", matching the encoding read
                // from the cache in init.
                mSex = mRadioFemale.isChecked() ? "0" : "1";
                // Only name is required, and empty position or company are sent as empty strings.
                // The fields are assigned before this check, so a rejected submit still overwrites
                // them.
                if (TextUtils.isEmpty(mName)) {
                    ToastUtils.showShort(this, "请输入姓名");
                    return;
                }
                dialog = new CustomProgressDialog(this, "努力提交中…", R.drawable.frame);
                dialog.show();
                InfoModifyProtocol.getInstance().startLogin(mName, mSex, mPosition, mCompany, new ModifyInformer());
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人信息回调
     */
    private class InfoInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Code 1 with a non-null object is a delivered reply. The object's own result of "0"
            // then decides whether the name is used.
            if (result == 1 && obj != null) {
                DnIndividualInfoProtocol info = (DnIndividualInfoProtocol) obj;
                if (info.getResult().equals("0")) {
                    // Only the name is refreshed from the server; gender, position and company
                    // keep their cached values.
                    mEditName.setText(info.getName());
                } else {
                    new WarningView().toast(IndividualInfoActivity.this, info.getResultMsg());
                }
            } else {
                new WarningView().toast(IndividualInfoActivity.this, result, null);
            }
        }
    }

    /**
     * 保存个人信息回调，成功后更新本地缓存并关闭界面
     */
    private class ModifyInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Same two-level check as loading: code 1 for delivery, then result "0" for
            // acceptance.
            if (result == 1 && obj != null) {
                DnAck ack = (DnAck) obj;
                if (ack.getResult().equals("0")) {
                    // The cache is updated with the submitted values, so the next visit shows them
                    // before the server reply arrives.
                    PrefsSys.setReName(mName);
                    PrefsSys.setReSex(mSex);
                    PrefsSys.setReMajor(mPosition);
                    PrefsSys.setIndustry(mCompany);
                    new WarningView().toast(IndividualInfoActivity.this, "保存成功！");
                    finish();
                } else {
                    new WarningView().toast(IndividualInfoActivity.this, ack.getResultMsg());
                }
            } else {
                new WarningView().toast(IndividualInfoActivity.this, result, null);
            }
        }
    }
}
