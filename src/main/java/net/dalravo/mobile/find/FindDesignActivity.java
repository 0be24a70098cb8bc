/*
 * Shows a design application form in one of two modes, chosen by the DesignApplyBean that
 * ApplyResultActivity puts in the extras. When the bean's source is null the form is editable and
 * prefilled from the logged-in user, and this activity handles taps on the identity toggles, the
 * address and nature pickers, and submit. Otherwise the saved application is shown read-only with
 * submit hidden. Submitting goes through a confirm dialog to UploadDesignApply, which posts every
 * field and on success returns to ApplyResultActivity.
 */
package net.dalravo.mobile.find;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.RequestNamevaluePairList;
import net.dalravo.mobile.ui.BaseActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;
import net.dalravo.mobile.widget.DistrictSelectDialog;
import net.dalravo.mobile.widget.RelationshipDialog;
import net.dalravo.umeng.UmengAnalytics;

public class FindDesignActivity extends BaseActivity implements View.OnClickListener{
	private static final String UmengPage = "科创设计： FindDesignActivity";
	private MyApplication application;
	private LinearLayout find_character_ly,find_address_ly;;
	private ActionBar mActionBar;
	private TextView find_design_kinder,find_design_teacher,address_tv, character_find_et;
	private EditText find_kindername_et,find_contect_et,find_name_et, find_budget_et,find_time_et;
	private Button btn_submit;
	/**
	 * Starts as the principal value ("园长"), which matches the kinder toggle. changeTitleBackground
	 * switches it between that value and "老师" (teacher).
	 */
	private String identity="园长";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_design);
		initview();
	}

	private void initview() {
		application = (MyApplication) getApplication();
		addBackAction();
		mActionBar=getMyActionBar();
		btn_submit=(Button) findViewById(R.id.btn_find_submit);
		find_character_ly=(LinearLayout) findViewById(R.id.find_character_ly);
		find_address_ly=(LinearLayout) findViewById(R.id.find_address_ly);
		find_design_kinder=(TextView) findViewById(R.id.find_design_kinder);
		find_design_teacher=(TextView) findViewById(R.id.find_design_teacher);
		address_tv=(TextView) findViewById(R.id.find_address_tv);
		character_find_et=(TextView) findViewById(R.id.find_character_find_et);
		find_kindername_et=(EditText)findViewById(R.id.find_kindername_et);
		find_contect_et=(EditText) findViewById(R.id.find_contect_et);
		find_name_et=(EditText)findViewById(R.id.find_name_et);
		find_budget_et=(EditText)findViewById(R.id.find_budget_et) ;
		find_time_et=(EditText)findViewById(R.id.find_time_et);

		Intent intent = getIntent();
		// The intent must carry a DesignApplyBean under "DesignApplyBean", as ApplyResultActivity
		// supplies. Neither the extras nor the bean is null-checked.
		DesignApplyBean  applyBean= (DesignApplyBean) intent.getExtras().getSerializable("DesignApplyBean");
		Bundle bundle = new Bundle();
		//source字段 为空，则证明第一次申请
		if(applyBean.source==null){
			mActionBar.setTitle("我要做环创") ;
			// Name, garden name and phone start from the logged-in user's details and stay
			// editable until submit.
			find_name_et.setText(application.getUser_2().LoginInfo.getCname()
					.toString());
			find_kindername_et.setText(application.getUser_2().LoginInfo.getGardenName()
					.toString());
			find_contect_et.setText(application.getUser_2().LoginInfo.getPhone()
					.toString());
			// Listeners are attached only in this branch, so in read-only mode taps on the
			// toggles, the pickers and submit do nothing.
			find_design_kinder.setOnClickListener(this);
			find_design_teacher.setOnClickListener(this);
			btn_submit.setOnClickListener(this);
			find_character_ly.setOnClickListener(this);
			find_address_ly.setOnClickListener(this);
		}else{
			// source字段 不为空，则证明已经申请过，申请过进入不能编辑
			mActionBar.setTitle("我的申请") ;
			// Each saved field follows one rule: a non-empty value is shown, and an empty or null
			// one leaves the text blank. For phone, budget, time, address and nature the hint is
			// blanked too, so no placeholder shows.
			if(!TextUtils.isEmpty(applyBean.name)){
				find_name_et.setText(applyBean.name);
			}else{
				find_name_et.setText("");
			}
			if(!TextUtils.isEmpty(applyBean.gname)){
				find_kindername_et.setText(applyBean.gname);
			}else{
				find_kindername_et.setText("");
			}
			if(!TextUtils.isEmpty(applyBean.phone)){
				find_contect_et.setText(applyBean.phone);
			}else{
				find_contect_et.setText("");
				find_contect_et.setHint("");
			}
			if(!TextUtils.isEmpty(applyBean.budget)){
				find_budget_et.setText(applyBean.budget);
			}else{
				find_budget_et.setText("");
				find_budget_et.setHint("");
			}
			if(!TextUtils.isEmpty(applyBean.createtime)){
				find_time_et.setText(applyBean.createtime);
			}
			else{
				find_time_et.setText("");
				find_time_et.setHint("");
			}
			if(!TextUtils.isEmpty(applyBean.address)){
				address_tv.setText(applyBean.address);
			}else{
				address_tv.setText("");
				address_tv.setHint("");
			}
			if(!TextUtils.isEmpty(applyBean.nature)){
				character_find_et.setText(applyBean.nature);
			}
			else{
				character_find_et.setText("");
				character_find_et.setHint("");
			}
			// The saved identity is shown as plain text in place of the two toggles.
			TextView find_design_null=(TextView) findViewById(R.id.find_design_null);
			find_design_null.setVisibility(View.VISIBLE);
			find_design_kinder.setVisibility(View.GONE);
			find_design_teacher.setVisibility(View.GONE);
			find_design_null.setText(applyBean.identity);
			// Making the edit texts non-focusable is what stops editing. Address and nature are
			// TextViews filled only by the pickers, and their containers get no listener in this
			// mode.
			find_name_et.setFocusable(false);
			find_kindername_et.setFocusable(false);
			find_contect_et.setFocusable(false);
			find_design_kinder.setFocusable(false);
			find_design_teacher.setFocusable(false);
			find_budget_et.setFocusable(false);
			find_time_et.setFocusable(false);
			
			btn_submit.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void afterViews() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Teacher maps to position 2 and kinder to 1. changeTitleBackground restyles both toggles
		// and sets identity.
		case R.id.find_design_teacher:
			changeTitleBackground(2);
			break;
		case R.id.find_design_kinder:
			changeTitleBackground(1);
			break;
		case R.id.find_address_ly:
			// The dialog hands back the chosen address through getDistrict, which writes it into
			// address_tv. UploadDesignApply later sends that text as address.
			DistrictSelectDialog dialog = new DistrictSelectDialog(
					FindDesignActivity.this,
					new DistrictSelectDialog.OnDistrictSelectDialogListener() {
						@Override
						public void getDistrict(String address) {
							address_tv.setText(address);
						}
					});
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.find_character_ly:
			RelationshipDialog datepicker = new RelationshipDialog(
					FindDesignActivity.this);
			datepicker
					.setOnRelationShipListener(new RelationshipDialog.OnRelationshipListener() {
						@Override
						public void getRelationCode(String name, int code) {
							// Only the name is kept, and it is later sent as nature; the code
							// argument is ignored.
							character_find_et.setText(name);
						}
					});
			datepicker.show();
			break;
		case R.id.btn_find_submit:
			// Submitting needs a tap on the positive button. The negative button only dismisses
			// the dialog and leaves the form as it is.
			final DialogContactService.Builder builder = new DialogContactService.Builder(
					FindDesignActivity.this);
			builder.setTitle("确定提交申请");
			builder.setNegativeButton("再看看",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("是的，不能等了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							UploadDesignApply();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	protected void changeTitleBackground(int position) {
		if (1 == position) {
			find_design_kinder
					.setBackgroundResource(R.drawable.shape_kinder_pressed_bg);
			find_design_kinder.setTextColor(this.getResources().getColor(
					R.color.color_white));
			find_design_teacher
					.setBackgroundResource(R.drawable.shape_teacher_default_bg);
			find_design_teacher.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));	
			identity="园长";

		} else {
			find_design_kinder
					.setBackgroundResource(R.drawable.shape_kinder_default_bg);
			find_design_kinder.setTextColor(this.getResources().getColor(
					R.color.tab_title_text_not));
			find_design_teacher
					.setBackgroundResource(R.drawable.shape_kinder_pressed_bg);
			find_design_teacher.setTextColor(this.getResources().getColor(
					R.color.color_white));
			identity="老师";
		}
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

	
	public void UploadDesignApply(){
		HttpUtils httputils = new HttpUtils();

		RequestNamevaluePairList requestlist = new RequestNamevaluePairList(this);

		// Every value is read when the user confirms. Empty fields are sent as empty strings, with
		// no validation.
		requestlist.addKey("identity", identity);
		requestlist.addKey("name", find_name_et.getText().toString());
		requestlist.addKey("phone", find_contect_et.getText().toString());
		requestlist.addKey("address", address_tv.getText().toString());
		requestlist.addKey("gname", find_kindername_et.getText().toString()+"");
		requestlist.addKey("nature", character_find_et .getText().toString()+"");
		requestlist.addKey("budget", find_budget_et.getText().toString()+"");
		requestlist.addKey("time", find_time_et.getText().toString()+"");
		requestlist.addKey("loginUid", application.getUser_2().LoginInfo.getUserid()+"");
		requestlist.addKey("source", "App");
		// Called after the last key is added, as in ApplyResultActivity, before the list becomes
		// the POST body.
		requestlist.gainSignature();
		
		
		RequestParams param = new RequestParams();	
		param.addBodyParameter(requestlist.list);
		httputils.send(HttpRequest.HttpMethod.POST, "http://api.kindercloud.example/photo.asmx/UploadDesignApply", param,new RequestCallBack<String>() {


			@Override
			public void onFailure(HttpException error, String msg) {
				CustomProgressDialog.stopProgressDialog();
				ToastFactory.showToast(FindDesignActivity.this, "提交失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Any HTTP success counts as submitted, because the body is never read.
				// ApplyResultActivity starts without extras, and finish() removes the form, so
				// back does not return to it.
				CustomProgressDialog.stopProgressDialog();
				Intent intent = new Intent(FindDesignActivity.this,ApplyResultActivity.class);
				startActivity(intent);
				finish();
			}

		});

	}
}
