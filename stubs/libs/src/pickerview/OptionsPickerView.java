/*
 * Stand-in for the outside picker library, written for this project.
 */
package pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * A three-level options picker: a dialog with a title, a "确定" button and three wheels. Confirming
 * hands the three selected positions to OnOptionsSelectListener.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** 单位 sp */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog mDialog;
    private final NumberPicker mPicker1, mPicker2, mPicker3;
    private List<? extends List<?>> mOptions2;
    private List<? extends List<? extends List<?>>> mOptions3;

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        mPicker1 = newPicker(builder);
        mPicker2 = newPicker(builder);
        mPicker3 = newPicker(builder);
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(mPicker2, mOptions2.get(newVal));
                setItems(mPicker3, mOptions3.get(newVal).isEmpty() ? Collections.emptyList() : mOptions3.get(newVal).get(0));
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(mPicker3, mOptions3.get(mPicker1.getValue()).get(newVal));
            }
        });
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setPadding(30, 0, 0, 0);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                builder.listener.onOptionsSelect(mPicker1.getValue(), mPicker2.getValue(), mPicker3.getValue(), v);
            }
        });
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        top.addView(confirm);
        View divider = new View(context);
        // In this stub the divider colour paints one line under the title bar, whereas in the
        // library it colours the lines that frame the selected wheel row.
        divider.setBackgroundColor(builder.dividerColor);
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(mPicker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mPicker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mPicker3, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(top);
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        root.addView(wheels);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
    }

    /** 第一级选项及其对应的第二级、第三级选项列表；选项文字见 IPickerViewData */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
            List<? extends List<? extends List<?>>> options3Items) {
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        setItems(mPicker1, options1Items);
        setItems(mPicker2, options2Items.isEmpty() ? Collections.emptyList() : options2Items.get(0));
        setItems(mPicker3, options3Items.isEmpty() || options3Items.get(0).isEmpty()
                ? Collections.emptyList() : options3Items.get(0).get(0));
    }

    public void show() {
        mDialog.show();
    }

    private static NumberPicker newPicker(Builder builder) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Text colour and size reach the wheels only on API 29 and up, where NumberPicker has
        // setTextColor and setTextSize; on older versions this stub ignores the Builder's colour
        // and size, unlike the picker library, whose own wheels apply them on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            // This colours every row of the wheel, not only the centred one as textColorCenter
            // does in the library.
            picker.setTextColor(builder.textColorCenter);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    builder.contentTextSize, builder.context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static void setItems(NumberPicker picker, List<?> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }
}
