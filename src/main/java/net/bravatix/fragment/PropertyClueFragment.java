/*
 * Shows one lead from the arguments as an editable form. The fixed fields are filled from the lead
 * at creation. Custom fields fetched from the server are then added below as labeled edit boxes,
 * followed by a save button. In parallel, a worker thread started through mHandler parses a
 * province/city/area JSON asset into three parallel lists, which the address picker reads once
 * isLoaded is set. Saving gathers the fixed fields and each custom field by the view id it was
 * given and sends them in one update request; LoginInformer reports the outcome and broadcasts the
 * new email, phone and company. Choosing the last industry entry opens IndustryActivity, whose
 * answer onActivityResult reads back into the spinner.
 */
package net.bravatix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.activity.IndustryActivity;
import net.bravatix.bean.ClueBean;
import net.bravatix.bean.FieldBean;
import net.bravatix.bean.JsonBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.DnFindFieldProtocol;
import net.bravatix.protocol.FindFieldProtocol;
import net.bravatix.protocol.UpdateEhubCustomerProtocol;
import net.bravatix.util.Utils;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.FloatLabeledEditText;
import net.bravatix.view.FloatLabeledSpinner;
import net.bravatix.view.WarningView;

import org.json.JSONArray;

import pickerview.GetJsonDataUtil;
import pickerview.OptionsPickerView;

/**
 * init reads the lead from the arguments bundle, so the fragment needs to be built through
 * newContactInstance, which sets that bundle.
 */
public class PropertyClueFragment extends Fragment {

    /**
     * Used only as the bundle key inside this fragment's own arguments, so sharing the string with
     * PropertyCompanyFragment.key does not mix the two.
     */
    public static String key = "PropertyCompanyFragment.key";
    private View mPreView;
    private ClueBean mContact;
    private FloatLabeledSpinner genderSpin;
    private EditText phoneView,emailView,positionView,companyView,addressView,telView;
    /**
     * genderTypes and genderIds are parallel by index: the spinner position picks the label shown
     * from genderTypes and the id sent on save from genderIds.
     */
    private String[] genderTypes = new String[] { "女", "男" };
    private String []genderIds=new String[]{"0","1"};
    /**
     * Set in init from the lead's sex and updated on every spinner selection; -1 only until init
     * runs.
     */
    private int genderIndex = -1;
    private LinearLayout lytView;
    /**
     * Rebuilt from scratch on each save, one entry per custom field.
     */
    private ArrayList<FieldBean> arrayClues = new ArrayList<FieldBean>();
    private Context context;
    /**
     * Holds the custom field list used by save; replaced in LoginInformer1 with the server's
     * reply, so its field ids match the edit boxes built from that same reply.
     */
    private DnFindFieldProtocol modifyBean =
            new DnFindFieldProtocol();
    private CustomProgressDialog dialog;
    private FloatLabeledSpinner industryTypeSpin;
    /**
     * Position of the shown industry in EhubApplication.industrys, or -1 when the shown text is
     * not one of its entries.
     */
    private int industryIndex = -1;
    /**
     * Last industry label picked from the list, restored if IndustryActivity comes back with the
     * custom label still shown.
     */
    private String industryTmp = "";
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    /**
     * Created by the first MSG_LOAD_DATA only; the null check keeps a repeated message from
     * starting a second parse.
     */
    private Thread thread;

    /**
     * The three lists line up by index: options2Items.get(p) holds the city names of province p,
     * and options3Items.get(p).get(c) the areas of city c of province p, which is the shape the
     * picker expects.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<JsonBean>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Written from handleMessage when MSG_LOAD_SUCCESS arrives; until then address clicks only
     * show a wait toast.
     */
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wrapping the activity with this theme makes the inflated form take the AppCompat
        // DayNight attributes, whatever theme the host activity uses.
        Context ctxWithTheme = new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_DayNight_NoActionBar);

        // Inflated with no parent; the fragment manager attaches the returned view.
        mPreView = inflater.cloneInContext(ctxWithTheme).inflate(R.layout.frame_clue_preference, null, false);
        // init looks up every view inside mPreView, so it has to run after the inflate above.
        init();
        return mPreView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        // Sent first, so the province parse is queued before the rest of the form is built; the
        // message is handled later on the handler's looper.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        mContact = (ClueBean) getArguments().getSerializable(key);
        genderSpin = (FloatLabeledSpinner) mPreView.findViewById(R.id.signup_text_input_job_category);
        genderSpin.addItems(genderTypes);
        genderSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelectedListener(String text, int index) {
                genderIndex = index;

            }
        });
        // getSex has to be a digit string usable as an index: "1" shows genderTypes[1]. It also
        // seeds genderIndex, so a save without touching the spinner sends the lead's own sex id.
        genderSpin.setText(genderTypes[Integer.parseInt(mContact.getSex())]);
        genderIndex = Integer.parseInt(mContact.getSex());
        phoneView = (EditText) mPreView.findViewById(R.id.edit_contact_phone);
        phoneView.setText(mContact.getPhone());
        companyView = (EditText) mPreView.findViewById(R.id.edit_contact_owner);
        companyView.setText(mContact.getCompanyName());
        positionView = (EditText) mPreView.findViewById(R.id.edit_contact_position);
        positionView.setText(mContact.getPosition());
        telView= (EditText) mPreView.findViewById(R.id.edit_contact_telnum);
        telView.setText(mContact.getTel());
        addressView = (EditText) mPreView.findViewById(R.id.edit_contact_address);
        addressView.setText(mContact.getAddress());
        // With no input type the soft keyboard does not open, so the address can only be set
        // through the picker in the click listener below.
        addressView.setInputType(InputType.TYPE_NULL);

        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoaded) {
                  ShowPickerView();
                }else {

                    Toast.makeText(getActivity(), "请稍等", Toast.LENGTH_SHORT).show();
                }
            }
        });

        emailView = (EditText) mPreView.findViewById(R.id.edit_contact_email);
        emailView.setText(mContact.getEmail());


        // Only warns when focus leaves; an empty box counts as valid. The save button repeats the
        // same test and refuses to send on a bad address.
        emailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            /* 如果获得焦点，hasFocus = true，失去焦点为false*/
                if (!hasFocus) {
                    if (!Utils.validateEmail(emailView.getText().toString().trim()) && !"".equals(emailView.getText().toString().trim())) {
                        ToastUtils.showShort(getActivity(), "邮箱格式不正确！");
                    }
                }
            }
        });
        // lytView and context must be set before the request below, because its reply handler adds
        // rows into lytView and createView inflates with context.
        lytView = (LinearLayout) mPreView.findViewById(R.id.lyt_view);
        context = getContext();
        // Fetches the custom fields of this lead; LoginInformer1 receives the reply and builds the
        // rows and the save button.
        FindFieldProtocol.getInstance().startLogin(mContact.getId(), new LoginInformer1());

        industryTypeSpin = (FloatLabeledSpinner)mPreView.findViewById(R.id.signup_text_input_industry);
        industryTypeSpin.addItems(EhubApplication.industrys);
        industryTypeSpin.setText(mContact.getIndustry());
        industryTmp= industryTypeSpin.getText().toString();
        // indexOf gives -1 when the lead's industry is not an entry of the list; the save step
        // checks for that -1 to decide whether to send an industry id.
        industryIndex = java.util.Arrays.asList(EhubApplication.industrys).indexOf(mContact.getIndustry());
        industryTypeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(String text, int index) {
                // The last entry in industrys opens IndustryActivity with request code 2, handled
                // in onActivityResult. industryIndex is not changed in that case.
                if (index == EhubApplication.industrys.length - 1) {
                    Intent intent = new Intent(getActivity(), IndustryActivity.class);
                    startActivityForResult(intent, 2);

                } else {
                    industryIndex = index;
                    industryTmp=industryTypeSpin.getText().toString();
                }
            }
        });




    }

    /**
     * The handler is tied to the looper of the thread that builds the fragment, so handleMessage,
     * and with it the write of isLoaded, runs there and not on the parse thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        // The parse runs off the handler's thread so reading and converting the
                        // asset file does not block the form.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    Log.i("data", "解析成功");
                    // After this, address clicks open the picker over the lists filled by
                    // initJsonData.
                    isLoaded = true;
                    break;

            }
        }
    };





    /**
     * Runs on the worker thread and fills the three option lists in place; the picker only reads
     * them after MSG_LOAD_SUCCESS has set isLoaded.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        // On a parse error parseData returns the entries read before it, possibly none, so the
        // loop below simply runs fewer times.
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // Example: a province whose first city has areas [a, b] and whose second city has none
        // gives CityList [c1, c2] and Province_AreaList [[a, b], [""]].
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，保持三个选项长度一致
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Sent only after all three lists are complete, so the picker never sees a half-built
        // province.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Each array element is turned back into text and mapped by Gson onto a JsonBean. Any
     * exception ends the loop, is printed, and posts MSG_LOAD_FAILED; the beans added before it
     * stay in the returned list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);

        }
        return detail;
    }



    /**
     * A new picker is built on every click, over the same three lists.
     */
    private void ShowPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                addressView.setText(tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // Passing the three linked lists lets the city column follow the chosen province and the
        // area column follow the chosen city.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Builds one row per custom field. The edit box takes the server's field id as its view id,
     * which is how the save button finds it again in lytView; the field name becomes the floating
     * hint.
     */
    private View createView(int id,String name,String content) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.clue_property_item, null);
        view.setLayoutParams(lp);

        EditText contentView = (EditText) view.findViewById(R.id.edit_contact_email);
        FloatLabeledEditText labelView = (FloatLabeledEditText) view.findViewById(R.id.edit_float);
        // Every inflated row has the same edit box id from the layout, so replacing it with the
        // field id is what keeps the rows apart for findViewById.
        contentView.setId(id);
        labelView.setHint(name);
        contentView.setText(content);
        return view;
    }

    /**
     * The whole inflated view acts as the button; its click validates, collects the form and sends
     * the update.
     */
    private View createSaveButton() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.button_save_field, null);
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the focus listener: an empty address or a valid one may be saved.
                if (Utils.validateEmail(emailView.getText().toString().trim()) || "".equals(emailView.getText().toString().trim())) {
                    dialog = new CustomProgressDialog(getActivity(), "修改详情中…",
                            R.drawable.frame);
                    dialog.show();
                    // Cleared first so that a second save does not send the custom fields twice.
                    arrayClues.clear();

                    for (int i = 0; i < modifyBean.getFieldList().size(); i++) {
                        FieldBean cb = new FieldBean();
                        cb.setId(modifyBean.getFieldList().get(i).getId());

                        // Looks up the edit box by the id createView gave it, so this relies on
                        // modifyBean holding the same list the rows were built from.
                        cb.setContent(((EditText) lytView.findViewById(modifyBean.getFieldList().get(i).getId())).getText().toString().trim());
                        arrayClues.add(cb);
                    }
                    // Each pair of branches below yields the trimmed text, since an empty trimmed
                    // string is already ""; every fixed field is therefore sent trimmed.
                    String email = null, phone = null, position = null, company = null,tel=null,address=null;
                    if (TextUtils.isEmpty(emailView.getText().toString().trim())) {
                        email = "";
                    } else {
                        email = emailView.getText().toString().trim();
                    }
                    if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
                        phone = "";
                    } else {
                        phone = phoneView.getText().toString().trim();
                    }

                    if (TextUtils.isEmpty(positionView.getText().toString().trim())) {
                        position = "";
                    } else {
                        position = positionView.getText().toString().trim();
                    }

                    if (TextUtils.isEmpty(companyView.getText().toString().trim())) {
                        company = "";
                    } else {
                        company = companyView.getText().toString().trim();
                    }

                    if (TextUtils.isEmpty(telView.getText().toString().trim())) {
                        tel = "";
                    } else {
                        tel = telView.getText().toString().trim();
                    }

                    if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
                        address = "";
                    } else {
                        address = addressView.getText().toString().trim();
                    }
                    // industryIndex starts at the lead's own industry; -1 when it is none of the
                    // list, and then no industry is sent, as the add screen does.
                    if (genderIndex==-1||industryIndex==-1){
                        UpdateEhubCustomerProtocol.getInstance().startLogin(
                                mContact.getId(), genderIds[genderIndex], email, phone, position, company, arrayClues,mContact.getName(),tel,address,"", new LoginInformer());
                        
                    }else {
                        
                        // The industry id comes from industryIds at the same position as the shown
                        // label in industrys.
                        UpdateEhubCustomerProtocol.getInstance().startLogin(
                                mContact.getId(), genderIds[genderIndex], email, phone, position, company, arrayClues,mContact.getName(),tel,address,EhubApplication.industryIds[industryIndex], new LoginInformer());
                        
                    }

                } else {
                    ToastUtils.showShort(getActivity(), "邮箱格式不正确！");
                }
            }
        });
        return view;
    }

    /**
     * Stores the lead under key; init reads it back from there.
     */
    public static PropertyClueFragment newContactInstance(ClueBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        PropertyClueFragment mf = new PropertyClueFragment();
        mf.setArguments(bundle);
        return mf;
    }





    /**
     * Handles the reply to the update request: closes the progress dialog, and on result 1 with a
     * DnAck result of "1" broadcasts the edited values and shows a success toast; any other answer
     * shows a warning toast.
     */
    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                // 解析返回结果
                DnAck loginResult = (DnAck) obj;
                // 判断返回结果
                if (loginResult != null && loginResult.getResult().equals("1")) {
                    // Receivers of this action get the email, the phone box's text under "tel",
                    // and the company name, all trimmed as on save.
                    Intent mIntent = new Intent(
                            "发送广播添加线索");
                    mIntent.putExtra("email",emailView.getText().toString().trim());
                    mIntent.putExtra("tel",phoneView.getText().toString().trim());
                    mIntent.putExtra("companyName",companyView.getText().toString().trim());
                    // 发送广播
                    getActivity().sendBroadcast(mIntent);
                    new WarningView().toast(getActivity(), "修改成功！");
                } else {
                    new WarningView().toast(getActivity(), loginResult
                            .getMsg());
                }

            } else {
                new WarningView().toast(getActivity(), result, null);

            }

        }

    }

    /**
     * Handles the custom field reply: adds one row per field, keeps the reply in modifyBean, then
     * adds the save button. When the list is null or empty only a message is shown and no save
     * button is added.
     */
    private class LoginInformer1 implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                // 解析返回结果
                DnFindFieldProtocol loginResult = (DnFindFieldProtocol) obj;
                // 判断返回结果
                if (loginResult != null && loginResult.getResult().equals("1")) {
                    if (loginResult.getFieldList() != null && loginResult.getFieldList().size() != 0) {
                        for (int i = 0; i < loginResult.getFieldList().size(); i++) {
                            lytView.addView(createView(loginResult.getFieldList().get(i).getId(), loginResult.getFieldList().get(i).getFieldName()
                                    ,loginResult.getFieldList().get(i).getContent()));

                        }
                        // Kept so that save iterates the very list these rows were built from.
                        modifyBean = loginResult;
                        // Added after the rows so the button sits at the bottom of lytView.
                        lytView.addView(createSaveButton());


                    } else {
                        new WarningView().toast(getActivity(), loginResult
                                .getMsg());
                    }
                } else {
                    new WarningView().toast(getActivity(), result,null);
                }

            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {


            case 2:
                // Reloads the items from EhubApplication.industrys and sets a listener that
                // behaves like the one in init.
                industryTypeSpin.addItems(EhubApplication.industrys);

                industryTypeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelectedListener(String text, int index) {
                        if (index == EhubApplication.industrys.length - 1) {
                            Intent intent = new Intent(getActivity(), IndustryActivity.class);
                            startActivityForResult(intent, 2);

                        } else {
                            industryIndex = index;
                            industryTmp=industryTypeSpin.getText().toString();
                        }


                    }
                });
                // backName carries the chosen industry name; with no data the spinner keeps its
                // current text.
                if (data != null)
                    industryTypeSpin.setText(data.getStringExtra("backName"));
                // If the spinner still shows that literal label, the previous pick in industryTmp
                // is put back.
                if (industryTypeSpin.getText().toString().equals("自定义行业"))
                {
                    industryTypeSpin.setText(industryTmp);
                }
                // Recomputed from the shown text; -1 when the name returned is not an entry of
                // industrys, so the save then sends no industry id.
                industryIndex = java.util.Arrays.asList(EhubApplication.industrys).indexOf(industryTypeSpin.getText().toString());
                break;


            default:
                break;
        }

    }


}
