/*
 * Wraps an EditText under a small grey label whose text comes from this layout's android:hint or
 * from setHint. The constructor adds the label first, so it sits at the top of the vertical
 * column. The first EditText added afterwards, whether by inflation or in code, is adopted, given
 * the label text as its hint, and watched so that the label is shown only while the field holds
 * text. Because the hidden label is INVISIBLE, not GONE, its space is kept and the field does not
 * jump.
 */
package net.bravatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带浮动标签的输入框容器：里面放一个 EditText。输入框为空时标签文字作为 hint 显示在框内，
 * 有内容时标签浮在输入框上方。标签文字取自本控件的 android:hint 或 setHint。
 */
public class FloatLabeledEditText extends LinearLayout {

	private TextView mLabel;
	private EditText mEditText;

	public FloatLabeledEditText(Context context) {
		this(context, null);
	}

	public FloatLabeledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mLabel = new TextView(context);
		mLabel.setTextSize(12);
		mLabel.setTextColor(0xFF888888);
		mLabel.setVisibility(INVISIBLE);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		mLabel.setText(a.getText(0));
		a.recycle();
		// Index -1 appends the label, which makes it the first child since nothing else has been
		// added yet.
		super.addView(mLabel, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 布局里放进来的第一个 EditText 作为输入框
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only the first EditText is adopted; any later one stays a plain child with no hint
		// copied to it and no watcher attached.
		if (mEditText == null && child instanceof EditText) {
			mEditText = (EditText) child;
			if (!TextUtils.isEmpty(mLabel.getText())) {
				mEditText.setHint(mLabel.getText());
			}
			mEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateLabel();
				}
			});
			// Sets the label's initial state, because text already in the field before the watcher
			// was attached never triggers afterTextChanged.
			updateLabel();
		}
	}

	/**
	 * 设置标签文字（同时作为输入框的 hint）
	 */
	public void setHint(CharSequence hint) {
		mLabel.setText(hint);
		// Before an EditText has been adopted, only the label changes; adoption later copies the
		// label text into the hint.
		if (mEditText != null) {
			mEditText.setHint(hint);
		}
	}

	private void updateLabel() {
		// Both callers run only after mEditText has been assigned, so it is never null here.
		mLabel.setVisibility(mEditText.length() > 0 ? VISIBLE : INVISIBLE);
	}
}
