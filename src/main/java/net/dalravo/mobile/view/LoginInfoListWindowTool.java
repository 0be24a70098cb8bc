/*
 * Shows the saved login accounts in a popup list so the user can pick one or delete one. The popup
 * shares the caller's DBInfo list and its username and password fields. Picking a row copies that
 * account into both fields and closes the popup. The delete icon closes the popup and asks for
 * confirmation. Confirming runs DeleteLoginUsrInfo, which removes the row from the login_user
 * table and drops the entry from the shared list. It also clears the fields and the remembered
 * last-login values when they belong to the deleted account.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * 已保存的登录账号列表弹出窗口
 */
public class LoginInfoListWindowTool extends PopupWindowUtil {

    private ListView mLoginInfoListView;
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the removal
     * after a delete also shows in that caller-owned list.
     */
    private ArrayList<DBInfo> mLoginUserInfoDataList = new ArrayList<DBInfo>();

	private EditText mUsernameEdt;
	private EditText mPasswordEdt;

    /**
     * The fields are assigned before onCreate runs, because the adapter built there reads the list
     * and the two edit fields.
     */
    public LoginInfoListWindowTool(View anchor, Activity activity,
                                         ArrayList<DBInfo> loginUserInfoDataList,EditText usernameEdt,EditText passwordEdt) {
        super(anchor, activity, null);
        mLoginUserInfoDataList = loginUserInfoDataList;
		mUsernameEdt = usernameEdt;
		mPasswordEdt = passwordEdt;
        onCreate();
    }

    @Override
    protected void onCreate() {
        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        View root = inflater.inflate(R.layout.popup_login_info_list, null);

        mLoginInfoListView = (ListView)root.findViewById(R.id.pop_lolgin_info_listview);
        LoginInfoListViewAdapter filFindListviewAdapter = new LoginInfoListViewAdapter();
        mLoginInfoListView.setAdapter(filFindListviewAdapter);

        setContentView(root);
    }

    /**
     * Deletes one saved account from the login_user table by its id, then updates the list, the
     * edit fields and the remembered last-login values. The progress dialog opened in onPreExecute
     * is closed in onFinally, whether the delete succeeded, returned zero or threw.
     */
    private class DeleteLoginUsrInfo extends SafeAsyncTask<Integer> {

        int id;
        private int position;

        private DBInfo dbInfo;

        /**
         * position is the row index at the moment the delete icon was tapped, and it is the index
         * removed from the list on success.
         */
        public DeleteLoginUsrInfo(DBInfo dbInfo,int position) {
            id = dbInfo.getId();
            this.position = position;
			this.dbInfo = dbInfo;
        }

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            CustomProgressDialog.startProgressDialog(activity,"正在删除...");
        }

        @Override
        public Integer call() throws Exception {
            // The returned count drives onSuccess: a value above zero counts as deleted, while
            // zero or less shows the failure toast.
            return DBHelper.getInstance(activity).delete("login_user",id);
        }

        @Override
        protected void onSuccess(Integer result) throws Exception {
            super.onSuccess(result);
            if(result>0){
                mLoginUserInfoDataList.remove(position);
                ToastFactory.showToast(activity,activity.getString(R.string.delete_success));
				if(dbInfo!=null){
					// Compares against the trimmed username field. If the deleted account is the
					// one typed in, both fields are blanked so its password is not left on screen.
					if(dbInfo.getUserName().equals(mUsernameEdt.getText().toString().trim())){
						mUsernameEdt.setText("");
						mPasswordEdt.setText("");
					}

					// These preferences hold the last used name and password. If they belong to
					// the deleted account, both are blanked.
					SpUtil spUtil = new SpUtil(activity,"share_last_user");
					String lastUserName = spUtil.getValue("share_last_user_name", "");
					if(lastUserName.equals(dbInfo.getUserName())){
						spUtil.setValue("share_last_user_name","");
						spUtil.setValue("share_last_user_pwd","");
					}
				}
            }else{
                ToastFactory.showToast(activity,activity.getString(R.string.delete_pciture));
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // An exception from the delete shows the same failure toast as a zero count.
            ToastFactory.showToast(activity, activity.getString(R.string.delete_pciture));
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            CustomProgressDialog.stopProgressDialog();
        }
    }

    class LoginInfoListViewAdapter extends BaseAdapter {
        public LoginInfoListViewAdapter() {

        }
        @Override
        public int getCount() {
            return mLoginUserInfoDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLoginUserInfoDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // Uses the ViewHolder pattern: the holder is stored as the view's tag on first inflate
            // and read back when ListView recycles the row.
            if(convertView == null){
                holdView = new HoldView();
                convertView = LayoutInflater.from(activity).inflate(R.layout.pop_login_info_item,null);
                convertView.setTag(holdView);
                holdView.loginInfoLayout = (LinearLayout)convertView.findViewById(R.id.pop_login_item_layout);
                holdView.loginInfoAvatar= (ImageView)convertView.findViewById(R.id.pop_login_item_avatar);
                holdView.loginInfoName = (TextView)convertView.findViewById(R.id.pop_login_item_text);
                holdView.loginInfoDelete = (ImageView)convertView.findViewById(R.id.pop_login_item_delete);
            }else{
                holdView = (HoldView)convertView.getTag();
            }

            final DBInfo loginUserInfoData = mLoginUserInfoDataList.get(position);

            // Listeners are set on every bind, not only on inflate, so a recycled row acts on the
            // account it now shows.
            holdView.loginInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUsernameEdt.setText(loginUserInfoData.getUserName());
                    mPasswordEdt.setText(loginUserInfoData.getPwd());
                    dismiss();
                }
            });

            // The avatar options depend on the job: kindergarten uses the kindergarten set, any
            // other non-null job uses the teacher set, and a null job uses the person set.
            if (loginUserInfoData != null && loginUserInfoData.getJob() != null) {
                if (loginUserInfoData.getJob().equals("kindergarten")) {
                    ImageLoader.getInstance().displayImage(loginUserInfoData.getUrl(), holdView.loginInfoAvatar, ImageViewOptions.getkinderPicOptions());
                } else {
                    ImageLoader.getInstance().displayImage(loginUserInfoData.getUrl(), holdView.loginInfoAvatar, ImageViewOptions.getteacherPicOptions());
                }
            } else {
                ImageLoader.getInstance().displayImage(loginUserInfoData.getUrl(), holdView.loginInfoAvatar, ImageViewOptions.getPersonPicOptions());
            }

            holdView.loginInfoName.setText(loginUserInfoData.getUserName());
            holdView.loginInfoDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 提示对话框
                    DialogStyleThree.Builder builder = new DialogStyleThree.Builder(activity);
                    builder.setTitle("提示")
                            .setMessage("确定删除？")
                            .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming starts the delete task with this row's entry and
                                    // index. The dialog closes at once without waiting for the
                                    // task.
                                    new DeleteLoginUsrInfo(loginUserInfoData,position).execute();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    // The popup is dismissed right after the confirm dialog is shown, so the list
                    // is off screen whether the user confirms or cancels.
                    dismiss();
                }
            });

            return convertView;
        }
        class HoldView{
            public LinearLayout loginInfoLayout;
            public ImageView loginInfoAvatar;
            public TextView loginInfoName;
            public ImageView loginInfoDelete;
        }
    }
}
