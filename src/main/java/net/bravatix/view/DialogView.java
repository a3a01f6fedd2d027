/*
 * A Dialog whose layout and buttons depend on a type chosen by the constructor. twoBtn has confirm
 * and cancel, oneBtn has cancel only, and threeBtn adds a middle button. zeroBtn shows the default
 * layout and closes itself after two seconds from a background thread. Views are inflated and
 * wired only when onCreate calls Init during show, so the button-text setters do nothing before
 * then. Each button runs its listener, if one is set, and dismisses the dialog.
 */
package net.bravatix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.bravatix.R;

public class DialogView extends Dialog implements Runnable {
	private String mText;
	private Context mContext;
	// 确定按钮
	private Button mBtnSure;
	// 中间按钮
	private Button mBtnMiddle;
	// 取消按钮
	private Button mBtnCancel;
	private View mView;
	/**
	 * Type codes set by the constructors; mType picks the layout and decides which buttons Init
	 * wires.
	 */
	private final int zeroBtn = 0;
	private final int oneBtn = 1;
	private final int twoBtn = 2;
	private final int threeBtn = 3;
	private int mType = oneBtn;
	private ConfirmListener mConfirmListener;
	private MiddleListener mMiddleListener;
	private CancelListener mCancelListener;

	public interface ConfirmListener {
		void onClick();
	}

	public interface MiddleListener {
		void onClick();
	}

	public interface CancelListener {
		void onClick();
	}

	public DialogView(Context context, ConfirmListener mConfirmListener,
			String msg) {
		super(context, R.style.dialog);
		mType = twoBtn;
		this.mConfirmListener = mConfirmListener;
		this.mText = msg;
		this.mContext = context;
	}

	/**
	 * The message-only form starts its dismiss thread here, so the two seconds count from
	 * construction, not from show.
	 */
	public DialogView(Context context, boolean succ, String msg) {
		super(context, R.style.dialog);
		mType = zeroBtn;
		mText = msg;
		mContext = context;
		new Thread(this).start();
	}

	public DialogView(Context context, CancelListener mCancelListener,
			String msg) {
		super(context, R.style.dialog);
		mType = oneBtn;
		this.mCancelListener = mCancelListener;
		this.mText = msg;
		this.mContext = context;
		// Cancel-only dialogs ignore the back key, so the cancel button is the way to close them.
		setCancelable(false);
	}

	public DialogView(Context context, String title,
			CancelListener mCancelListener, String msg) {
		super(context, R.style.dialog);
		mType = oneBtn;
		this.mCancelListener = mCancelListener;
		this.mText = msg;
		this.mContext = context;
		setCancelable(false);
	}

	public DialogView(Context context, ConfirmListener mConfirmListener,
			CancelListener mCancelListener, String msg) {
		super(context, R.style.dialog);
		mType = twoBtn;
		this.mConfirmListener = mConfirmListener;
		this.mCancelListener = mCancelListener;
		this.mText = msg;
		this.mContext = context;
	}

	/**
	 * The caller chooses whether the back key may cancel; the other two-button constructors keep
	 * the Dialog default.
	 */
	public DialogView(Context context, ConfirmListener mConfirmListener,
			CancelListener mCancelListener, String msg, boolean isCancelable) {
		super(context, R.style.dialog);
		mType = twoBtn;
		this.mConfirmListener = mConfirmListener;
		this.mCancelListener = mCancelListener;
		this.mText = msg;
		this.mContext = context;
		setCancelable(isCancelable);
	}

	public DialogView(Context context, ConfirmListener mConfirmListener,
			MiddleListener mMiddleListener, String msg) {
		super(context, R.style.dialog);
		mType = threeBtn;
		this.mConfirmListener = mConfirmListener;
		this.mMiddleListener = mMiddleListener;
		this.mText = msg;
		this.mContext = context;
	}

	private void Init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// zeroBtn and twoBtn share the default two-button layout.
		if (mType == oneBtn) {
			mView = mInflater.inflate(R.layout.common_dialog_view_one_btn, null);
		} else if (mType == threeBtn) {
			mView = mInflater.inflate(R.layout.common_dialog_view_three_btn,
					null);
		} else {
			mView = mInflater.inflate(R.layout.common_dialog_view, null);
		}

		TextView mTv = ((TextView) mView.findViewById(R.id.text_dialog_text));
		mTv.setText(mText);

		mBtnSure = ((Button) mView.findViewById(R.id.button_dialog_confirm));
		mBtnCancel = ((Button) mView.findViewById(R.id.button_dialog_cancel));

		// Confirm runs its listener before dismissing, while the cancel handler below dismisses
		// first and then runs its listener.
		mBtnSure.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if (mConfirmListener != null) {
					mConfirmListener.onClick();
				}
				dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				dismiss();
				if (mCancelListener != null) {
					mCancelListener.onClick();
				}
			}
		});

		if (mType == threeBtn) {
			mBtnMiddle = ((Button) mView
					.findViewById(R.id.button_dialog_middle));
			mBtnMiddle.setVisibility(View.VISIBLE);
			mBtnMiddle.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					if (mMiddleListener != null) {
						mMiddleListener.onClick();
					}
					dismiss();
				}
			});

		} else if (mType == oneBtn) {
			// With one button, confirm is hidden but keeps its space. Cancel's handler is replaced
			// by one that runs the callback before dismissing.
			mBtnSure.setVisibility(View.INVISIBLE);
			mBtnCancel.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					if (mCancelListener != null) {
						mCancelListener.onClick();
					}
					dismiss();
				}
			});
		}

		// requestWindowFeature has to come before setContentView, which is why it is called after
		// the views are built but before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mView);
	}

	@Override
	public void run() {
		try {
			// After the two-second wait, the dialog is dismissed only if it is still showing, so
			// an earlier close is left alone.
			Thread.sleep(2000);
			if (isShowing())
				dismiss();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init(mContext);
	}

	public void setConfirmBtnText(String text) {
		if (mBtnSure != null) {
			mBtnSure.setText(text);
		}
	}

	public void setConfirmBtnText(int resId) {
		if (mBtnSure != null) {
			mBtnSure.setText(resId);
		}
	}

	public void setMiddleBtnText(String text) {
		if (mBtnMiddle != null) {
			mBtnMiddle.setText(text);
		}
	}

	public void setMiddleBtnText(int resId) {
		if (mBtnMiddle != null) {
			mBtnMiddle.setText(resId);
		}
	}

	public void setCancelBtnText(String text) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(text);
		}
	}

	public void setCancelBtnText(int resId) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(resId);
		}
	}
}
