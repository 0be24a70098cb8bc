/*
 * Lets a teacher choose who receives a notice (all, parents or teachers) and returns that choice
 * to the calling activity as the code 0, 1 or 2. startActivity passes the current code in the
 * "SELECT" extra and launches for a result with Req_Notice_Code. onCreate reads the code, checks
 * the matching radio button and then listens for changes, which update receiver_select. The
 * confirm action sends receiver_select back under "SELECT" with RESULT_OK and finishes; the back
 * action goes through onBackPressed without setting a result here.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.umeng.UmengAnalytics;

public class NoticeReceiverSelecterByTeacherActivity  extends Activity 
								implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Request code passed to startActivityForResult; the caller's onActivityResult compares
	 * against it to recognise this screen's result.
	 */
	public final static int Req_Notice_Code = 10014;
	private static final String UmengPage = "老师发通知选择收件人列表： NoticeReceiverSelecterByTeacherActivity";
	
	/**
	 * Current selection code, 0 = all, 1 = parents, 2 = teachers; it stays 0 when the launching
	 * intent has no "SELECT" extra.
	 */
	private int receiver_select=0;
	private RadioGroup radioSelect;
	private RadioButton select_all;
	private RadioButton select_parents;
	private RadioButton select_teachers;
		
	private ActionBar mActionBar;
	
	public static void startActivity(Activity context, int select) {
		Intent intent = new Intent(context, NoticeReceiverSelecterByTeacherActivity.class);
		intent.putExtra("SELECT", select);
		context.startActivityForResult(intent,Req_Notice_Code);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_receiver_select_by_teacher);
		
		mActionBar=(ActionBar)this.findViewById(R.id.action_bar);
		
		mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
			@Override
			public void performAction(View view) {
				NoticeReceiverSelecterByTeacherActivity.this.onBackPressed();
			}
		});
		mActionBar.setTitle("收件人");
		mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,"确认") {
			@Override
			public void performAction(View view) {
				// A fresh intent carries only the selection back; the caller reads it with the
				// same "SELECT" key it used to launch.
				Intent intent = new Intent(); 
				intent.putExtra("SELECT",receiver_select);		 
				NoticeReceiverSelecterByTeacherActivity.this.setResult(Activity.RESULT_OK, intent);
				NoticeReceiverSelecterByTeacherActivity.this.finish(); 
			}
		});
		
		// Must be read before the switch below. A value outside 0..2 matches no case, so no button
		// starts checked and receiver_select keeps that value until the user picks one.
		receiver_select=this.getIntent().getIntExtra("SELECT", 0);
		
		radioSelect = (RadioGroup) this.findViewById(R.id.radioGroup);
		select_all = (RadioButton) this.findViewById(R.id.radio_all);
		select_parents = (RadioButton) this.findViewById(R.id.radio_parents);
		select_teachers = (RadioButton) this.findViewById(R.id.radio_teachers);
		
		// 0: all, 1: parents, 2: teachers
		switch (receiver_select){
		case 0:
			select_all.setChecked(true);
			break;
		case 1:
			select_parents.setChecked(true);
			break;
		case 2:
			select_teachers.setChecked(true);
			break;
		}
		
		// Registered after the initial setChecked call, so presetting the button does not go
		// through onCheckedChanged.
		radioSelect.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(UmengPage);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(UmengPage);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	
		// Uses the group's checked id instead of checkedId and compares it with each button's id.
		// An id matching none of them leaves receiver_select unchanged; for example, checking
		// radio_parents gives 1.
		int id = group.getCheckedRadioButtonId();
   	    if (id == select_all.getId())
   	    	receiver_select=0;
        
   	    if (id == select_parents.getId())
   	    	receiver_select=1;
   	    
   	    if (id == select_teachers.getId())
        	receiver_select=2;
	}


}
