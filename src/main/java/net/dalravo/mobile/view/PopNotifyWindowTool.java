/*
 * Builds a popup menu whose entries depend on the account role read from the application. onCreate
 * picks a title array and matching icons for the role and hands them to the adapter. Each row's
 * click checks the role again and, by row position, starts an activity, starts one for a result,
 * or posts a message to the caller's handler. Picking an entry closes the popup, except where the
 * switch has no case for that position.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity;
import net.dalravo.mobile.ui.protal.SendNoticeActivity;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;
import net.dalravo.mobile.ui.teacher.UploadPhotoFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.widget.DialogStyleTwo;

/**
 * 按账号角色显示的弹出菜单窗口
 */
public class PopNotifyWindowTool extends PopupWindowUtil {

	private ListView mNotifyListView;
	private String TAG = "PopNotifyWindowTool";
	private Handler handler;
	private MyApplication application;

	public PopNotifyWindowTool(View anchor, Activity activity,MyApplication application,Handler handler) {
		super(anchor,activity,null);
		this.application = application;
		this.handler = handler;
		// onCreate runs last, after application is set, because it reads the account role.
		onCreate();
	}

	/**
	 * onCreate sets this to the titles for the current role, and the adapter keeps its own
	 * reference to them.
	 */
	String[] mTitle;

	@Override
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		NotifyListviewAdapter notifyListviewAdapter;

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_top_right_notify, null);

		mNotifyListView = (ListView)root.findViewById(R.id.pop_nitify_listview);
		int[] mDrawable;

		// SCHOOL, HEALTHCARE and TEACHER_LEADER get notice, group and recipe entries. TEACHER gets
		// notice, group and photo. STUDENT gets photo only.
		if (Role.SCHOOL.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole())
				|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
			mDrawable = new int[]{R.drawable.pop_notice,R.drawable.pop_group,R.drawable.pop_recipe};
			mTitle = activity.getResources().getStringArray(R.array.pop_notify_school);

			notifyListviewAdapter = new NotifyListviewAdapter(mTitle,mDrawable);
			mNotifyListView.setAdapter(notifyListviewAdapter);
		} else if(Role.TEACHER.equals(application.getAccountRole())||
				Role.TEACHER_LEADER.equals(application.getAccountRole())){

			mTitle = activity.getResources().getStringArray(R.array.pop_notify_teacher);

			notifyListviewAdapter = new NotifyListviewAdapter(mTitle,
					new int[]{R.drawable.pop_notice,R.drawable.pop_group,R.drawable.pop_photo});

			mNotifyListView.setAdapter(notifyListviewAdapter);
		}else if(Role.STUDENT.equals(application.getAccountRole())){
			mDrawable = new int[]{R.drawable.pop_photo};
			mTitle = activity.getResources().getStringArray(R.array.pop_notify_student);
			notifyListviewAdapter = new NotifyListviewAdapter(mTitle,mDrawable);
			mNotifyListView.setAdapter(notifyListviewAdapter);
		}else{
			// Any other role, null included, shows a toast and returns before setContentView, so
			// no content is set on the popup.
			ToastUtil.showToast(activity,"用户信息获取异常，请重新登录",0);
			return;
		}

		setContentView(root);
	}

	/**
	 * Pairs each title with the icon at the same index. The title array sets the count, so it must
	 * not be longer than the icon array, or mDrawable[position] throws.
	 */
	class NotifyListviewAdapter extends BaseAdapter {
		  String[] mTitle;
		  int[] mDrawable;

	      public NotifyListviewAdapter(String[] mTitle,int[] mDrawable) {
	    	  this.mTitle = mTitle;
	    	  this.mDrawable = mDrawable;
	      }

	      @Override
	      public int getCount() {
	        return mTitle.length;
	      }

	      @Override
	      public Object getItem(int position) {
	        return mTitle[position];
	      }

	      @Override
	      public long getItemId(int position) {
	        return position;
	      }

	      @Override
	      public View getView(final int position, View convertView, ViewGroup parent) {
	        HoldView holdView;
	        if(convertView == null){
	        	 holdView = new HoldView();
		          convertView = LayoutInflater.from(activity).inflate(R.layout.pop_notify_item,null);
		          convertView.setTag(holdView);
		          holdView.popNotifyImage = (ImageView)convertView.findViewById(R.id.pop_notify_item_image);
	              holdView.popNotifyText = (TextView)convertView.findViewById(R.id.pop_notify_item_text);
	              holdView.popNotifyLayout = (LinearLayout)convertView.findViewById(R.id.pop_notify_item_layout);
	        }else{
	           holdView = (HoldView)convertView.getTag();
	        }

	        if (mDrawable == null) {
	        	// With no icon array the row only logs and leaves the image untouched.
	        	LogHelper.i(TAG,"mDrawable == null");
			} else {
				holdView.popNotifyImage.setImageResource(mDrawable[position]);
			}
	        holdView.popNotifyText.setText(mTitle[position]);

	        // The position is stored on the row layout and read back in the click, so the switch
	        // uses the row the view currently shows.
	        holdView.popNotifyLayout.setTag(position);
	        holdView.popNotifyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer)v.getTag();
					// Click handling repeats the role checks from onCreate, so each position maps
					// to the same entry that was listed for that role.
					if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole())) {
							switch (position) {
								case 0:
									activity.startActivity(new Intent(activity, SendNoticeActivity.class));
									dismiss();
									break;
								case 1:
									SendMessageFragmentActivity.startActivity(activity, null);
									dismiss();
									break;
								case 2:
									// The third school entry posts what=1002 to the handler the
									// caller supplied and leaves the action to it.
									handler.sendEmptyMessage(1002);
									dismiss();
									break;
								default:
									break;
							}
					} else if (Role.TEACHER.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
						switch (position) {
							case 0:
								activity.startActivity(new Intent(activity, SendNoticeActivity.class));
								dismiss();
								break;
							case 1:
								SendMessageFragmentActivity.startActivity(activity, null);
								dismiss();
								break;
							case 2:
								// 判断是否为非wifi，如果是非wifi，弹窗提示是否继续下载
								dismiss();
								if (NetworkUtil.getNetworkType(activity) ==ConnectivityManager.TYPE_MOBILE) {
									DialogStyleTwo.Builder builder = new DialogStyleTwo.Builder(
											activity);
									builder.setMessage("您现在是非wifi状态,是否继续下载查看?");
									builder.setPositiveButton(
											activity.getString(R.string.ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Started for a result with request code 10009,
													// which comes back to the activity's
													// onActivityResult.
													activity.startActivityForResult(new Intent(activity,
															UploadPhotoFragmentActivity_.class), 10009);
													dialog.dismiss();
												}
											});
									builder.setNegativeButton(
											activity.getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								}else{
									activity.startActivityForResult(new Intent(activity,
											UploadPhotoFragmentActivity_.class), 10009);
								}

								break;
							default:
								break;
						}
					} else if (Role.STUDENT.equals(application.getAccountRole())) {
						switch (position) {
							case 0:
								// Request code 10013 marks this result when it returns to the
								// activity.
								activity.startActivityForResult(new Intent(activity,
										SelectThemeFragmentActivity_.class),10013);
								dismiss();
								break;

							default:

						}
					}
				}
			});

	        return convertView;
	      }
	      class HoldView{
	    	  public ImageView popNotifyImage;
	          public TextView popNotifyText;
	          public LinearLayout popNotifyLayout;
	      }
	}

}
