/*
 * Lets the user write a follow-up note, pick one of four activity types from a wheel picker in a
 * dialog, and submit it after a confirmation dialog. onCreate reads the "oid", "type" and
 * "customerId" extras, then initView wires the title bar, the content field and the type label and
 * builds the picker. On confirm, a non-empty customerId sends the note through AddRecordProtocol
 * with LoginInformer2; otherwise AddUpdateProtocol is used with oid and type, answered by
 * LoginInformer. In both paths the chosen type travels as the 1-based mActivityIndex, and the
 * callback closes the progress dialog, shows the server message and finishes the screen on
 * success.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bravatix.R;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.AddRecordProtocol;
import net.bravatix.protocol.AddUpdateProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DialogView;
import net.bravatix.view.WarningView;

public class NewUpdateActivity extends Activity implements View.OnClickListener {
    private TextView mTextTitle, mTextBack, mTextSure;
    private Dialog mProgressDialog;
    private TextView mTextEvent, mActivityDone;
    private View mActivityTypeView;
    private Dialog mActivityTypeDialog;
    private List<String> mActivityTypeList = new ArrayList<String>();
    private LoopView mLoopView;
    /**
     * 1-based type code, so the first list entry is the default; the picker reports a 0-based
     * index that is stored plus one, e.g. picking the third entry (index 2) stores 3, which is
     * sent as "3" and shown via mActivityTypeList.get(2).
     */
    private int mActivityIndex = 1;
    public LinearLayout startDateLayout;
    public static String strStartDate = "";
    public static TextView startDateTex;
    public static String mtype = "";
    private String oid;
    private String type = "";
    private Button btn;
    public static EditText txtContent;
    public Calendar mCalendar;
    private int mYear, mMonth, mDay;
    private String customerId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_activity);
        oid = getIntent().getStringExtra("oid");
        type = getIntent().getStringExtra("type");
        customerId = getIntent().getStringExtra("customerId");
        initView();
    }

    private void initView() {
        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText("添加更新");

        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setTextSize(16.0f);
        mTextBack.setText(getString(R.string.text_cancel));
        mTextBack.setOnClickListener(this);

        mTextSure = (TextView) findViewById(R.id.text_top_right);
        mTextSure.setTextSize(16.0f);
        mTextSure.setVisibility(View.VISIBLE);
        mTextSure.setText(getString(R.string.text_save));
        mTextSure.setOnClickListener(this);

        txtContent = (EditText) findViewById(R.id.edit_content);
        mTextEvent = (TextView) findViewById(R.id.text_alltu);
        mTextEvent.setOnClickListener(this);
        // The picker view is built first and handed the shared mActivityTypeList; activityType
        // then clears it and adds the four labels, whose order defines the type codes 1 to 4.
        choseActivityType();
        activityType();
    }

    public void choseActivityType() {
        mActivityTypeView = LayoutInflater.from(this).inflate(R.layout.type_chose_view, null);
        mActivityDone = (TextView) mActivityTypeView.findViewById(R.id.text_done);
        mActivityDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts the stored 1-based code back to a list position to show the chosen
                // label; nothing changes until Done is tapped, even after scrolling.
                mTextEvent.setText(mActivityTypeList.get(mActivityIndex - 1));
                mActivityTypeDialog.dismiss();
            }
        });

        mLoopView = (LoopView) mActivityTypeView.findViewById(R.id.loopView);
        mLoopView.setNotLoop();
        // 滚动监听
        mLoopView.setListener(new OnItemSelectedListener() {
            public void onItemSelected(int index) {
                mActivityIndex = index + 1;
            }
        });
        mLoopView.setItems(mActivityTypeList);
    }

    public void activityType() {
        // Clearing first keeps the list at exactly four labels if this method is called again.
        mActivityTypeList.clear();
        mActivityTypeList.add(getString(R.string.text_activity_note));
        mActivityTypeList.add(getString(R.string.text_activity_email));
        mActivityTypeList.add(getString(R.string.text_activity_tel));
        mActivityTypeList.add(getString(R.string.text_activity_meet));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_alltu:
                // The dialog is created once on first tap and reused afterwards, always showing
                // the same inflated picker view.
                if (mActivityTypeDialog == null) {
                    mActivityTypeDialog = DialogUtil.getMenuDialog(this, mActivityTypeView);
                }
                mActivityTypeDialog.show();
                break;
            case R.id.text_top_left:
                finish();
                break;
            case R.id.text_top_right:
                // Whitespace-only content counts as empty, so the confirmation dialog never opens
                // for it.
                if (TextUtils.isEmpty(txtContent.getText().toString().trim())) {
                    ToastUtils.showShort(this, "请输入更新内容");
                    return;
                }
                DialogView dv = new DialogView(NewUpdateActivity.this,
                        new DialogView.ConfirmListener() {

                            @Override
                            public void onClick() {
                                // The progress dialog is created only after the user confirms;
                                // each informer callback dismisses it first thing.
                                mProgressDialog = new CustomProgressDialog(
                                        NewUpdateActivity.this, this, "努力提交中…",
                                        R.drawable.frame);
                                mProgressDialog.show();
                                // customerId may be null or empty when the extra is missing, and
                                // either case falls through to the oid/type path.
                                if (customerId != null && !"".equals(customerId)) {
                                    // String concatenation turns the code into text, e.g. 2
                                    // becomes "2".
                                    AddRecordProtocol.getInstance().startLogin(customerId, "" + mActivityIndex, txtContent.getText().toString(),
                                            new LoginInformer2());
                                } else {
                                    AddUpdateProtocol.getInstance().startLogin(oid, type, "" + mActivityIndex, txtContent.getText().toString(),
                                            new LoginInformer());
                                }
                            }
                        }, "是否确定添加？");
                dv.show();
                dv.setConfirmBtnText(R.string.text_top_right);
                break;

        }

    }

    /**
     * Result code 1 means a DnAck reply came back; the record counts as added only when its result
     * is "1", in which case getMsg is shown and the screen closes, otherwise getMsg is shown and
     * the user stays.
     */
    private class LoginInformer2 implements Informer {//客户添加跟进

        @Override
        public void informer(int resultcode, AppType result)
                throws IOException {
            mProgressDialog.dismiss();

            if (result == null && resultcode == 400) {
                new WarningView().toast(NewUpdateActivity.this, resultcode, null);
            }

            if (resultcode == 1) {
                DnAck loginResult = (DnAck) result;
                if (loginResult != null && loginResult.getResult().equals("1")) {
                    new WarningView().toast(NewUpdateActivity.this,
                            loginResult.getMsg());
                    finish();
                } else {
                    new WarningView().toast(NewUpdateActivity.this,
                            loginResult.getMsg());
                }
            } else {
                new WarningView()
                        .toast(NewUpdateActivity.this, resultcode, null);
            }
        }

    }


    /**
     * Same flow as LoginInformer2, except success is a DnAck result of "0" and the message comes
     * from getResultMsg.
     */
    private class LoginInformer implements Informer {//商机添加跟进

        @Override
        public void informer(int resultcode, AppType result)
                throws IOException {
            // Runs before any result check, so the spinner closes on every outcome.
            mProgressDialog.dismiss();

            if (result == null && resultcode == 400) {
                new WarningView().toast(NewUpdateActivity.this, resultcode, null);
            }

            if (resultcode == 1) {
                DnAck loginResult = (DnAck) result;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    new WarningView().toast(NewUpdateActivity.this,
                            loginResult.getResultMsg());
                    finish();
                } else {
                    new WarningView().toast(NewUpdateActivity.this,
                            loginResult.getResultMsg());
                }
            } else {
                new WarningView()
                        .toast(NewUpdateActivity.this, resultcode, null);
            }
        }

    }
}
