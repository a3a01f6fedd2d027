/*
 * Shows the settings screen: it fills the nickname, email, version and avatar from stored
 * preferences, then asks the server for fresh profile data each time the fragment resumes. A
 * progress dialog held in the shared dialog field covers each request and is dismissed by the
 * matching Informer reply. The currency picker built in moneyType() keeps the chosen position in
 * mIndex; its Done button sends the matching id from moneyIds, and LoginInformer saves the choice
 * to preferences and to EhubApplication.moneyType, then sends a broadcast. Avatars go through
 * toRoundBitmap and are also written to external storage.
 */
package net.bravatix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.activity.FeedbackActivity;
import net.bravatix.activity.IndividualInfoActivity;
import net.bravatix.activity.LoginActivity;
import net.bravatix.activity.WebviewActivity1;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.photo.DownLoadImage;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.DnIndividualInfoProtocol;
import net.bravatix.protocol.IndividualInfoProtocol;
import net.bravatix.protocol.ModifyMoneyTypeProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.util.Utils;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DialogView;
import net.bravatix.view.WarningView;
import net.bravatix.view.YXOnClickListener;

/**
 * 设置
 */

public class SettingFragment extends Fragment implements View.OnClickListener {
	private View mSetView;
	private RelativeLayout mRelativeInfo, mRelativeAbout, mRelFeedback;
	private TextView mVersion;
	private TextView mTextQuit, mTextTitle, mTextNickName, mTextEmail, mTextTU, mTextDone;
	private Dialog mTuTypeDialog;
	private LoopView mLoopView;
	/**
	 * Index into both mTypeList and moneyIds, so it must stay 0 or 1. It is set from the saved
	 * state in moneyType(), updated by the wheel listener, and read by the Done button and
	 * LoginInformer.
	 */
	private int mIndex;
	private ImageView mHeadView;

	/**
	 * One field shared by the profile request and the currency request; each reply handler
	 * dismisses whichever dialog is stored here when it runs.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Parallel to mTypeList: position 0 (yuan) sends "1" and position 1 (dollar) sends "2".
	 */
	private String[] moneyIds = new String[] { "1", "2" };
	private List<String> mTypeList = new ArrayList<String>();
	private View mTypeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init() looks up every view through mSetView, so it must be assigned before init() runs.
		mSetView = inflater.inflate(R.layout.frame_setting, null);
		init();
		return mSetView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs on every return to this screen, so the profile is fetched again each time.
		// The dialog cannot be cancelled, so the screen stays covered until LoginInformer1
		// dismisses it.
		dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
		dialog.setCancelable(false);
		dialog.show();
		IndividualInfoProtocol.getInstance().startLogin(new LoginInformer1());
	}

	public void init() {
		mTextTitle = (TextView) mSetView.findViewById(R.id.text_top_center);
		mTextTitle.setText(getString(R.string.text_setting));
		mRelativeAbout = (RelativeLayout) mSetView.findViewById(R.id.relativelayout_about);
		mRelativeAbout.setOnClickListener(this);
		mRelativeInfo = (RelativeLayout) mSetView.findViewById(R.id.relativelayout_individual);
		mRelativeInfo.setOnClickListener(this);
		mRelFeedback = (RelativeLayout) mSetView.findViewById(R.id.relativelayout_feedback);
		mRelFeedback.setOnClickListener(this);
		mTextQuit = (TextView) mSetView.findViewById(R.id.text_contact_more);
		mTextQuit.setOnClickListener(this);
		mTextTU = (TextView) mSetView.findViewById(R.id.text_language_chose);
		mTextTU.setOnClickListener(this);
		// Must come after mTextTU is assigned just above, because moneyType() writes the current
		// currency label into it.
		moneyType();
		mTextNickName = (TextView) mSetView.findViewById(R.id.textview_nickname);
		// Cached values appear at once; LoginInformer1 later replaces the nickname with the
		// server's value.
		mTextNickName.setText(PrefsSys.getReName());
		mTextEmail = (TextView) mSetView.findViewById(R.id.textview_email);
		mTextEmail.setText(PrefsSys.getReEmail());
		mVersion = (TextView) mSetView.findViewById(R.id.text_version_num);
		mVersion.setText(Utils.getVersionName(getActivity()));
		mHeadView = (ImageView) mSetView.findViewById(R.id.imageview_head);
		mHeadView.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {

			}
		});
		// The URL is passed as both source and cache id. A non-null return is shown at once below,
		// while a bitmap delivered later arrives through getDrawable.
		Bitmap bitmap = DownLoadImage.loadDrawable(PrefsSys.getLoginUrl(), PrefsSys.getLoginUrl(), new DownLoadImage.ImageCallback() {

			@Override
			public void getDrawable(final Bitmap bitmap, final String imageId) {
				if (bitmap != null) {
					Bitmap imgBitmap = toRoundBitmap(bitmap);
					mHeadView.setImageBitmap(imgBitmap);
					// The circular copy is written to Ehub/photo/head.jpg on external storage,
					// replacing any earlier file.
					String strImgPath = Environment.getExternalStorageDirectory().toString() + "/Ehub/photo";
					String strImgName = "head.jpg";
					File file = new File(strImgPath);
					// The result of mkdirs is not checked; if the folder cannot be made, opening
					// the stream throws FileNotFoundException, which is caught below.
					if (!file.exists()) {
						file.mkdirs();
					}
					File file1 = new File(strImgPath, strImgName);
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file1);
						// The data is encoded as PNG, for which the quality value 100 is ignored.
						imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Closes the stream whether or not compress succeeded; all errors are only
						// printed.
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		if (bitmap != null)
			mHeadView.setImageBitmap(toRoundBitmap(bitmap));
	}

	/**
	 * Takes a square from the source, masks it to a circle and scales it to 98 px wide. Example: a
	 * 300x200 bitmap gives clip 50, source rect (50,0,250,200), radius 100, and a 98x98 result.
	 */
	public Bitmap toRoundBitmap(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// A portrait or square image keeps the top square (0,0,w,w) rather than the middle one.
		if (width <= height) {
			// The division is integer before it becomes a float, so an odd width of 99 gives a
			// radius of 49.
			roundPx = width / 2;

			left = 0;
			top = 0;
			right = width;
			bottom = width;

			// Forces a square output so the rounded rect below becomes a circle.
			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			// Integer division again: for 301x200, clip is 50, so the source is 201 wide and is
			// squeezed into 200.
			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Clears the canvas to transparent. The rounded rect then draws an opaque circle whose
		// radius is half the side, and SRC_IN keeps the photo only where that circle is.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		int bmpWidth = width;
		int bmpHeight = height;
		double scale1 = 98.0;
		// The output is scaled to a fixed 98 px: a 200 px side gives scale 0.49.
		double scale = scale1 / bmpWidth;

		float scaleWidth = 1, s;
		float scaleHeight = 1;
		s = (float) scale;
		scaleWidth *= s;
		scaleHeight *= s;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// Passing true applies filtering while scaling down.
		Bitmap newbm = Bitmap.createBitmap(output, 0, 0, bmpWidth, bmpHeight, matrix, true);
		return newbm;
	}

	/**
	 * 展示模式选择
	 */
	public void moneyType() {

		// Clearing first keeps repeated calls from adding the two entries again.
		mTypeList.clear();
		mTypeList.add("人民币");
		mTypeList.add("美元");
		mTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_view, null);
		mTextDone = (TextView) mTypeView.findViewById(R.id.text_done);
		mTextDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mIndex holds the wheel's last selected position, or the saved state if the wheel
				// was not moved.
				mTextTU.setText(mTypeList.get(mIndex));
				mTuTypeDialog.dismiss();
				dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
				dialog.show();
				ModifyMoneyTypeProtocol.getInstance().startLogin(moneyIds[mIndex], new LoginInformer());
			}
		});

		mLoopView = (LoopView) mTypeView.findViewById(R.id.loopView);
		// 设置是否循环播放
		mLoopView.setNotLoop();
		// 滚动监听
		mLoopView.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				mIndex = index;
			}
		});
		// 设置原始数据
		mLoopView.setItems(mTypeList);
		// Only the exact stored yuan title selects yuan; any other stored value, including an id,
		// selects dollar.
		if (PrefsSys.getReState().equals("Chinese Yuan:￥")) {
			mTextTU.setText(mTypeList.get(0));
			mIndex = 0;
		} else {
			mTextTU.setText(mTypeList.get(1));
			mIndex = 1;
			// The wheel is repositioned only in the dollar case, so it opens on the stored choice.
			mLoopView.setInitPosition(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_contact_more: {
			DialogView dv = new DialogView(getActivity(), new DialogView.ConfirmListener() {

				@Override
				public void onClick() {
					// Logout clears the stored user name, opens the login screen and finishes the
					// host activity so Back does not return here.
					PrefsSys.setUserName("");
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}, "是否确定退出？");

			dv.show();
			dv.setConfirmBtnText(R.string.text_top_right);
			break;
		}
		// 跳转到个人信息页面
		case R.id.relativelayout_individual: {
			Intent intent = new Intent(getActivity(), IndividualInfoActivity.class);
			startActivity(intent);
			break;
		}
		// 模式切换选择
		case R.id.text_language_chose:
			// The dialog is built lazily on first tap and reused, so mTypeView sits in only one
			// dialog.
			if (mTuTypeDialog == null) {
				mTuTypeDialog = DialogUtil.getMenuDialog(getActivity(), mTypeView);
			}
			mTuTypeDialog.show();
			break;

		// 跳转到关于我们页面
		case R.id.relativelayout_about: {
			Intent intent = new Intent(getActivity(), WebviewActivity1.class);
			// WebviewActivity1 receives the page title and URL as extras.
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", "https://www.vendor.example/about/");
			startActivity(intent);
			break;
		}
		// 跳转到反馈界面
		case R.id.relativelayout_feedback: {
			Intent it = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(it);
			break;
		}
		}
	}

	/**
	 * Handles the profile reply: result 1 means the call completed, and a server result of "0"
	 * means success.
	 */
	private class LoginInformer1 implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The reply can come after the screen has gone; there is nothing left to show it on.
			if (getActivity() == null) {
				return;
			}
			if (obj == null && result == 400) {
				new WarningView().toast(getActivity(), result, null);
			}
			if (result == 1) {
				DnIndividualInfoProtocol loginResult = (DnIndividualInfoProtocol) obj;
				if (loginResult != null) {
					if (loginResult.getResult().equals("0")) {
						mTextNickName.setText(loginResult.getName());
						// Same avatar pipeline as init(), but it uses the server's head URL and
						// overwrites the same head.jpg.
						Bitmap bitmap = DownLoadImage.loadDrawable(loginResult.getHeadurl(), loginResult.getHeadurl(), new DownLoadImage.ImageCallback() {

							@Override
							public void getDrawable(final Bitmap bitmap, final String imageId) {
								if (bitmap != null) {
									Bitmap imgBitmap = toRoundBitmap(bitmap);
									mHeadView.setImageBitmap(imgBitmap);
									String strImgPath = Environment.getExternalStorageDirectory().toString() + "/Ehub/photo";
									String strImgName = "head.jpg";
									File file = new File(strImgPath);
									if (!file.exists()) {
										file.mkdirs();
									}
									File file1 = new File(strImgPath, strImgName);
									FileOutputStream fos = null;
									try {
										fos = new FileOutputStream(file1);
										imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
										fos.flush();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (fos != null) {
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						});
						if (bitmap != null)
							mHeadView.setImageBitmap(toRoundBitmap(bitmap));
					} else {
						// When the server refuses the request, its own message is shown.
						new WarningView().toast(getActivity(), loginResult.getResultMsg());
					}
				} else {
					return;
				}
			} else {
				new WarningView().toast(getActivity(), result, null);
			}
		}
	}

	/**
	 * Handles the reply to a currency change; on server success it saves the choice and tells
	 * other screens.
	 */
	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The reply can come after the screen has gone; there is nothing left to show it on.
			if (getActivity() == null) {
				return;
			}
			if (obj == null && result == 400) {
				new WarningView().toast(getActivity(), result, null);
			}
			if (result == 1) {
				DnAck loginResult = (DnAck) obj;
				if (loginResult != null) {
					if (loginResult.getResult().equals("0")) {
						new WarningView().toast(getActivity(), "设置成功！");
						// Stores what moneyType() compares with, as the login does: the yuan title
						// for "1", else the id. Only "1" maps to ¥; every other id maps to $.
						PrefsSys.setReState(mIndex == 0 ? "Chinese Yuan:￥" : moneyIds[mIndex]);
						// money_type is a format string that receives the currency symbol: "¥" for
						// id "1", "$" for any other id.
						String tmpMoneyType = getResources().getString(R.string.money_type);
						if ((moneyIds[mIndex]).equals("1")) {
							EhubApplication.moneyType = String.format(tmpMoneyType, "¥");
						} else {
							EhubApplication.moneyType = String.format(tmpMoneyType, "$");
						}
						// The broadcast uses this action string, so only receivers registered for
						// the same action are notified.
						Intent mIntent = new Intent("发送广播");
						mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
						// 发送广播
						getActivity().sendBroadcast(mIntent);
					} else {
						new WarningView().toast(getActivity(), loginResult.getResultMsg());
					}
				} else {
					return;
				}
			} else {
				new WarningView().toast(getActivity(), result, null);
			}
		}
	}

}
