/*
 * Hosts a reusable screen frame and lets subclasses fill it: a title bar with a left and a right
 * button, a content area, a bottom bar of five buttons and an inside bar of three buttons.
 * onCreate sets either the shared frame layout or the one chosen with setLayoutId as the content
 * view. Subclasses then call one initLayoutAndTitle overload or initLayoutNoTitle to place their
 * content and set up the title bar. They may also call initBottomButton or initInsideButton to
 * show button slots. Every init method finds its views by id, so each must run after onCreate, on
 * a layout that holds those ids.
 */
package net.bravatix.view;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import net.bravatix.R;

/**
 * 通用框架布局(左侧按钮、标题、内容、右侧按钮、下底按钮)
 */
public class UniversalUIActivity extends ActivityGroup {
	private static Boolean mIsExit = false;
	/**
	 * Right title button, assigned only by the two initLayoutAndTitle overloads that inflate a
	 * layout resource. The overloads taking a View use a local button instead, so after those this
	 * field is left as it was.
	 */
	protected Button btnTitleRight;
	/**
	 * Zero, the field default, selects the shared frame layout in onCreate. Any other value
	 * becomes the content view instead, so it must contain the same view ids the init methods look
	 * up.
	 */
	private int layoutID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setLayoutId only has effect if called before this point, for example in a subclass's
		// onCreate before super.onCreate. Changing it later does not rebuild the content view.
		if (layoutID == 0) {
			setContentView(R.layout.common_universal_ui_activity);
		} else {
			setContentView(layoutID);
		}
	}

	public void setLayoutId(int LAYOUTID) {
		layoutID = LAYOUTID;
	}
	
	/**
	 * 初始化标题(左侧按钮,右侧按钮)
	 * @param layout     (参照layout目录下的R.layout.xxx)
	 * @param title      标题内容
	 * @param buttonText 按钮内容
	 * @param listenerLeft   左侧按钮监听功能
	 * @param listenerRight  右侧按钮监听功能
	 */
	public void initLayoutAndTitle(int layout, String title, String buttonText,
			View.OnClickListener listenerLeft,
			View.OnClickListener listenerRight) {
		// This lookup and every lookup below go through findViewById on the content view set in
		// onCreate, so this method must not run before it.
		final ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		LayoutInflater factory = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the root is non-null, inflate attaches the new views to contentLayout, and their
		// XML layout params are resolved against that container.
		factory.inflate(layout, contentLayout);
		TextView txtTitle = (TextView) findViewById(R.id.text_commontitle);
		// A null or empty title hides the whole title container with GONE, so it takes no space;
		// for example a title of "" leaves only the content visible.
		if(title != null && !title.equals("")){
			txtTitle.setText(title);
		}else{
			findViewById(R.id.relativelayout_title).setVisibility(View.GONE);
		}
		Button btnTitleLeft = (Button) findViewById(R.id.button_common_left);
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		if(listenerLeft == null){
			btnTitleLeft.setVisibility(View.INVISIBLE);
		}else{
			btnTitleLeft.setOnClickListener(listenerLeft);
		}
		btnTitleRight = (Button) findViewById(R.id.button_common_right);
		// Here the right button's visibility follows the text, not the listener. A listener with
		// empty text is set on a hidden button, and text with a null listener shows a button with
		// no click handler.
		if(buttonText != null && buttonText.length() > 0){
			btnTitleRight.setText(buttonText);
		}else{
			btnTitleRight.setVisibility(View.INVISIBLE);
		}
		if(listenerRight != null){
			btnTitleRight.setOnClickListener(listenerRight);
		}
	}
	
	/**
	 * 初始化标题(左侧按钮,右侧按钮)
	 * @param layout      (参照layout目录下的R.layout.xxx)
	 * @param title       标题内容
	 * @param btntext     按钮内容
	 * @param listenerleft   左侧按钮监听功能
	 * @param listenerRight  右侧按钮监听功能
	 */
	
	public void initLayoutAndTitle(int layout, int title, int btntext,
			View.OnClickListener listenerleft,
			View.OnClickListener listenerRight) {
		final ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		LayoutInflater factory = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(layout, contentLayout);
		TextView txtTitle = (TextView) findViewById(R.id.text_commontitle);
		// A title id of 0 means no title; any other value is resolved by setText as a string
		// resource.
		if (title == 0) {
			findViewById(R.id.relativelayout_title).setVisibility(View.GONE);
		} else {
			txtTitle.setText(title);
		}
		Button btnleft = (Button) findViewById(R.id.button_common_left);
		if(listenerleft == null){
			btnleft.setVisibility(View.INVISIBLE);
		}else{
			btnleft.setOnClickListener(listenerleft);
		}
		btnTitleRight = (Button) findViewById(R.id.button_common_right);
		// A btntext of 0 hides the right button; as in the String overload, the listener is
		// attached separately from this choice.
		if(btntext == 0){
			btnTitleRight.setVisibility(View.INVISIBLE);
		}else{
			btnTitleRight.setText(btntext);
		}
		if(listenerRight != null){
			btnTitleRight.setOnClickListener(listenerRight);
		}
	}
	
	/**
	 * 初始化标题(左侧按钮,右侧按钮)
	 * @param view
	 * @param title
	 * @param btntext
	 * @param listenerleft
	 * @param listenerRight
	 */
	public void initLayoutAndTitle(View view, String title, String btntext,
			View.OnClickListener listenerleft,
			View.OnClickListener listenerRight) {
		final ViewGroup contentLayout = (ViewGroup)findViewById(R.id.linearlayout_content);
		// The view is appended with full width and wrapped height. addView throws if the view
		// already has a parent, so pass a view not attached elsewhere.
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(view, params);
		TextView txtTitle = (TextView) findViewById(R.id.text_commontitle);
		if(title != null && !title.equals("")){
			txtTitle.setText(title);
		}else{
			findViewById(R.id.relativelayout_title).setVisibility(View.GONE);
		}
		Button btnSearch = ((Button) findViewById(R.id.button_common_left));
		if(listenerleft == null){
			btnSearch.setVisibility(View.INVISIBLE);
		}else{
			btnSearch.setOnClickListener(listenerleft);
		}
		// Unlike the layout-id overloads, visibility follows the listener here, and the text is
		// applied only when a listener is given. btnTitleRight is not assigned by this method.
		Button btnFinish = ((Button) findViewById(R.id.button_common_right));
		if(listenerRight == null){
			btnFinish.setVisibility(View.INVISIBLE);
		}else{
			btnFinish.setText(btntext);
			btnFinish.setOnClickListener(listenerRight);
		}
	}
	
	/**
	 * 初始化标题(左侧按钮,右侧按钮)
	 * @param view
	 * @param titleId
	 * @param btntext
	 * @param listenerleft
	 * @param listenerRight
	 */
	public void initLayoutAndTitle(View view, int titleId, int btntext,
			View.OnClickListener listenerleft,
			View.OnClickListener listenerRight) {
		final ViewGroup contentLayout = (ViewGroup)findViewById(R.id.linearlayout_content);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(view, params);
		TextView txtTitle = (TextView) findViewById(R.id.text_commontitle);
		if (titleId == 0) {
			findViewById(R.id.relativelayout_title).setVisibility(View.GONE);
		} else {
			txtTitle.setText(titleId);
		}
		Button btnSearch = ((Button) findViewById(R.id.button_common_left));
		if (listenerleft == null) {
			btnSearch.setVisibility(View.INVISIBLE);
		} else {
			btnSearch.setOnClickListener(listenerleft);
		}
		Button btnFinish = (Button) findViewById(R.id.button_common_right);
		// Same rule as the String overload: a null listener hides the button and btntext is
		// ignored; otherwise btntext is resolved as a string resource.
		if (listenerRight == null) {
			btnFinish.setVisibility(View.INVISIBLE);
		} else {
			btnFinish.setText(btntext);
			btnFinish.setOnClickListener(listenerRight);
		}
	}
	
	/**
	 * 初始化无标题主体显示
	 * @param view
	 */
	public void initLayoutNoTitle(View view) {
		// Hides the title bar, then appends the view the same way as the View overloads of
		// initLayoutAndTitle.
		findViewById(R.id.relativelayout_title).setVisibility(View.GONE);
		final ViewGroup contentLayout = (ViewGroup)findViewById(R.id.linearlayout_content);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(view, params);
	}
	
	/**
	 * 初始化底部按钮
	 * @param btn1  按钮内容(字符串)
	 * @param listener1   按钮监听功能
	 * @param btn2  按钮内容(字符串)
	 * @param listener2   按钮监听功能
	 * @param btn3  按钮内容(字符串)
	 * @param listener3   按钮监听功能
	 * @param btn4  按钮内容(字符串)
	 * @param listener4   按钮监听功能
	 * @param btn5  按钮内容(字符串)
	 * @param listener5   按钮监听功能
	 */
	public void initBottomButton(String btn1, View.OnClickListener listener1, 
			String btn2, View.OnClickListener listener2, 
			String btn3, View.OnClickListener listener3,
			String btn4, View.OnClickListener listener4,
			String btn5, View.OnClickListener listener5) {
		// The bottom bar is always made visible, and each of the five slots is shown and wired
		// only when its listener is non-null. Slots with a null listener keep whatever visibility
		// they already had rather than being hidden, so a later call cannot hide a button shown by
		// an earlier one.
		findViewById(R.id.button_bottom).setVisibility(View.VISIBLE);
		Button mBtn1 = (Button) findViewById(R.id.button_bottom_1);
		if(listener1 != null){
			mBtn1.setText(btn1);
			mBtn1.setVisibility(View.VISIBLE);
			mBtn1.setOnClickListener(listener1);
		}
		Button mBtn2 = (Button) findViewById(R.id.button_bottom_2);
		if(listener2 != null){
			mBtn2.setText(btn2);
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setOnClickListener(listener2);
		}
		
		Button mBtn3 = (Button) findViewById(R.id.button_bottom_3);
		if(listener3 != null){
			mBtn3.setText(btn3);
			mBtn3.setVisibility(View.VISIBLE);
			mBtn3.setOnClickListener(listener3);
		}
		
		Button mBtn4 = (Button) findViewById(R.id.button_bottom_4);
		if(listener4 != null){
			mBtn4.setText(btn4);
			mBtn4.setVisibility(View.VISIBLE);
			mBtn4.setOnClickListener(listener4);
		}
		
		Button mBtn5 = (Button) findViewById(R.id.button_bottom_5);
		if(listener5 != null){
			mBtn5.setText(btn5);
			mBtn5.setVisibility(View.VISIBLE);
			mBtn5.setOnClickListener(listener5);
		}
	}
	
	/**
	 * 初始化底部按钮
	 * @param btn1  按钮内容(资源)
	 * @param listener1   按钮监听功能
	 * @param btn2  按钮内容(资源)
	 * @param listener2   按钮监听功能
	 * @param btn3  按钮内容(资源)
	 * @param listener3   按钮监听功能
	 * @param btn4  按钮内容(资源)
	 * @param listener4   按钮监听功能
	 * @param btn5  按钮内容(资源)
	 * @param listener5   按钮监听功能
	 */
	public void initBottomButton(int btn1, View.OnClickListener listener1, 
			int btn2, View.OnClickListener listener2, 
			int btn3, View.OnClickListener listener3,
			int btn4, View.OnClickListener listener4,
			int btn5, View.OnClickListener listener5) {
		// Same slot rules as the String overload, with each label given as a string resource id.
		findViewById(R.id.button_bottom).setVisibility(View.VISIBLE);
		Button mBtn1 = (Button) findViewById(R.id.button_bottom_1);
		if(listener1 != null){
			mBtn1.setText(btn1);
			mBtn1.setVisibility(View.VISIBLE);
			mBtn1.setOnClickListener(listener1);
		}
		Button mBtn2 = (Button) findViewById(R.id.button_bottom_2);
		if(listener2 != null){
			mBtn2.setText(btn2);
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setOnClickListener(listener2);
		}
		
		Button mBtn3 = (Button) findViewById(R.id.button_bottom_3);
		if(listener3 != null){
			mBtn3.setText(btn3);
			mBtn3.setVisibility(View.VISIBLE);
			mBtn3.setOnClickListener(listener3);
		}
		
		Button mBtn4 = (Button) findViewById(R.id.button_bottom_4);
		if(listener4 != null){
			mBtn4.setText(btn4);
			mBtn4.setVisibility(View.VISIBLE);
			mBtn4.setOnClickListener(listener4);
		}
		
		Button mBtn5 = (Button) findViewById(R.id.button_bottom_5);
		if(listener5 != null){
			mBtn5.setText(btn5);
			mBtn5.setVisibility(View.VISIBLE);
			mBtn5.setOnClickListener(listener5);
		}
	}
	
	/**
	 * 初始化内部按钮
	 * @param btn1  按钮内容(字符串)
	 * @param listener1   按钮监听功能
	 * @param btn2  按钮内容(字符串)
	 * @param listener2   按钮监听功能
	 * @param btn3  按钮内容(字符串)
	 * @param listener3   按钮监听功能
	 */
	public void initInsideButton(String btn1, View.OnClickListener listener1, 
			String btn2, View.OnClickListener listener2, 
			String btn3, View.OnClickListener listener3) {
		// The inside bar follows the bottom bar's rules with three slots: the container is shown,
		// and each button is shown and wired only when its listener is non-null, otherwise left
		// untouched.
		View insideView = findViewById(R.id.button_inside);
		insideView.setVisibility(View.VISIBLE);
		Button mBtn1 = (Button) findViewById(R.id.button_inside_1);
		if(listener1 != null){
			mBtn1.setText(btn1);
			mBtn1.setVisibility(View.VISIBLE);
			mBtn1.setOnClickListener(listener1);
		}
		Button mBtn2 = (Button) findViewById(R.id.button_inside_2);
		if(listener2 != null){
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setOnClickListener(listener2);
			mBtn2.setText(btn2);
		}
		
		Button mBtn3 = (Button) findViewById(R.id.button_inside_3);
		if(listener3 != null){
			mBtn3.setVisibility(View.VISIBLE);
			mBtn3.setOnClickListener(listener3);
			mBtn3.setText(btn3);
		}
	}
	
	/**
	 * 初始化内部按钮
	 * @param btn1  按钮内容(资源)
	 * @param listener1   按钮监听功能
	 * @param btn2  按钮内容(资源)
	 * @param listener2   按钮监听功能
	 * @param btn3  按钮内容(资源)
	 * @param listener3   按钮监听功能
	 */
	public void initInsideButton(int btn1, View.OnClickListener listener1, 
			int btn2, View.OnClickListener listener2, 
			int btn3, View.OnClickListener listener3) {
		// Resource-id variant of the String version above, with the same slot rules.
		View insideView = findViewById(R.id.button_inside);
		insideView.setVisibility(View.VISIBLE);
		Button mBtn1 = (Button) findViewById(R.id.button_inside_1);
		if(listener1 != null){
			mBtn1.setText(btn1);
			mBtn1.setVisibility(View.VISIBLE);
			mBtn1.setOnClickListener(listener1);
		}
		Button mBtn2 = (Button) findViewById(R.id.button_inside_2);
		if(listener2 != null){
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setOnClickListener(listener2);
			mBtn2.setText(btn2);
		}
		
		Button mBtn3 = (Button) findViewById(R.id.button_inside_3);
		if(listener3 != null){
			mBtn3.setVisibility(View.VISIBLE);
			mBtn3.setOnClickListener(listener3);
			mBtn3.setText(btn3);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume-down is consumed by returning true and is never passed to super.onKeyDown; every
		// other key goes to the inherited handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
