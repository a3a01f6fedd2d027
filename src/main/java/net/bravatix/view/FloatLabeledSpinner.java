/*
 * An EditText that works as a drop-down. A tap opens an AlertDialog listing the strings given to
 * addItems. Picking a row writes that string into the field, switches the text color and reports
 * the string and its index to the OnItemSelectedListener. On every draw the field makes itself
 * non-focusable and clickable and sets itself as its click listener, so these settings hold once
 * it has been drawn. The dialog is built again on each tap.
 */
package net.bravatix.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import net.bravatix.R;

public class FloatLabeledSpinner extends EditText implements View.OnClickListener {

    String [] items;
    private OnItemSelectedListener onItemSelectedListener;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Applied on each draw; a non-focusable EditText does not take keyboard input, so a tap
        // goes to onClick instead.
        this.setFocusable(false);
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        this.requestFocus();
        buildDialogWithItems();
    }

    public void addItems(String[] data) {
        this.items = data;
    }

    private void buildDialogWithItems() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.EhubTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle("请选择");
        // items must be set through addItems before a tap, and the row handler reads the same
        // field, so the picked index is looked up in whatever array is current.
        builder.setItems(this.items, new OnClickListenerToDialog());
        Dialog dialog = builder.create();
        configureMode(dialog);
    }

    /**
     * Centers the dialog window, then uses this view's position as x and y offsets from that
     * center.
     */
    private void configureMode(Dialog dialog) {
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        p.x = (int) this.getX();
        // Adding the height puts the offset just below the field in its parent's coordinates; for
        // example, getY 200 and height 48 give 248.
        p.y = (int) this.getY() + this.getHeight();
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    public void setSelection() {

    }

    /**
     * Kept from each constructor so the dialog can be themed from it.
     */
    private Context context;

    public FloatLabeledSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public FloatLabeledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FloatLabeledSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatLabeledSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    private class OnClickListenerToDialog implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int selectedIndex) {
            // selectedIndex is the position of the tapped row in items.
            FloatLabeledSpinner.this.setText(items[selectedIndex]);
            FloatLabeledSpinner.this.setTextColor(getResources().getColor(R.color.title));
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelectedListener(items[selectedIndex], selectedIndex);
            }
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelectedListener(String selectedItem, int selectedIndex);
    }
}
