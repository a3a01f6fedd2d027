/*
 * Tab page with a single memo text box, built from the feedback_activity layout through
 * initLayoutAndTitle with no title or buttons. txtNote is static so the hosting NewNoteandActivity
 * can read the memo text straight from this page when its save button is pressed.
 */
package net.bravatix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.bravatix.R;
import net.bravatix.view.UniversalUIActivity;

public class NewNoteActivity extends UniversalUIActivity{
	// [start]btn define
	private Button btn;
	// [end]btn define
	// [start]EditText define
		public static EditText txtNote;
		// [end]EditText define
		
		// ProgressDialog
		private Dialog mProgressDialog;
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // 初始化控件
	        initView();
	    }

		/**
		 * 初始化控件
		 */
		private void initView() {
			// 1 设置各种layout
			initLayoutAndTitle(R.layout.feedback_activity, null, null, null, null);
			// [start] EditeText<备忘内容> define
			txtNote = (EditText) findViewById(R.id.edit_content);
			btn = (Button) findViewById(R.id.button_inside_2);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (txtNote.getText().toString().trim().equals("")) {
						
					}
				}
			});
			
		}

}
