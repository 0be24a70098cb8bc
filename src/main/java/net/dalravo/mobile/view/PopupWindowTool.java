/*
 * Builds a settings drop-down popup whose list rows each start a different account action. The
 * constructor stores the activity's AppUpdate and a Handler, then calls onCreate. onCreate
 * inflates the popup layout, pairs the pop_setting string array with five icon resources by index
 * in FindListviewAdapter, and sets the result as the popup content. Each row's click listener
 * reads the row index back from the row layout's tag and switches on it: three rows start an
 * activity, and two close the popup and open an ActionSheetDialog with a single confirming entry.
 * The log-out entry reports back only through the Handler, by sending message 1001.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.ui.CheckNewVersionFragmentActivity_;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.UpdatePwdFragmentActivity_;
import net.dalravo.mobile.utils.ClearDisCache;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.PopupWindowUtil;
import net.dalravo.mobile.widget.ActionSheetDialog;

public class PopupWindowTool extends PopupWindowUtil{
	String[] mTitle;
	private ListView mNotifyListView;
	private String PopupWindowTool = "PopupWindowTool";
	AppUpdate appUpdate ;
	/**
	 * Handler supplied by the caller; the log-out confirmation sends it message 1001, so its owner
	 * decides what happens next.
	 */
	private Handler mHandler;
	
	public PopupWindowTool(View anchor, Activity activity,Handler handler) {
		super(anchor, activity,null);
		this.appUpdate = AppUpdateService.getAppUpdate(activity);
		this.mHandler = handler;
		// The content is built only after the fields above are assigned, so the row listeners can
		// rely on mHandler being set.
		onCreate();
	}
	protected void onCreate() {
		LayoutInflater inflater = (LayoutInflater) this.anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//得到popupwindow显示的位置
		int[] location = new int[2];
		this.anchor.getLocationOnScreen(location);
		View root = inflater.inflate(R.layout.popup_top_right_notify, null);
		
		mNotifyListView  = (ListView) root.findViewById(R.id.pop_nitify_listview);
		mTitle = this.activity.getResources().getStringArray(R.array.pop_setting);
		// Icons are matched to titles by index: row 0 gets pop_password and row 4 gets
		// pop_account. The click switch below assumes the same order.
		FindListviewAdapter filFindListviewAdapter = new FindListviewAdapter(mTitle,new int[]{R.drawable.pop_password,R.drawable.pop_info,R.drawable.pop_cache,R.drawable.pop_version,R.drawable.pop_account});
		mNotifyListView.setAdapter(filFindListviewAdapter);
		
		this.setContentView(root);
	}
	/**
	 * Read-only adapter over parallel title and icon arrays; the row count comes from the titles
	 * alone.
	 */
	class FindListviewAdapter extends BaseAdapter{
		String[] mTitle;
		int[] mDrawable;
		
		public FindListviewAdapter(String[] mTitle2, int[] mDrawable2) {
			this.mTitle = mTitle2;
			this.mDrawable = mDrawable2;
			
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
			// Final copy of the holder so the anonymous click listeners can capture it; the
			// cache-clear action hands its row layout to ClearDisCache.
			final HoldView view;
			if (convertView == null) {
				holdView = new HoldView();
				// A row is inflated only when ListView offers no recycled view; a recycled row
				// brings its holder back through its tag.
				convertView = LayoutInflater.from(activity).inflate(R.layout.pop_notify_item, null);
				convertView.setTag(holdView);
				//获取布局组件
				holdView.popNotifyImage  = (ImageView) convertView.findViewById(R.id.pop_notify_item_image);
				holdView.popNotifyText = (TextView) convertView.findViewById(R.id.pop_notify_item_text);
				holdView.popNotifyLayout = (LinearLayout) convertView.findViewById(R.id.pop_notify_item_layout);
				
				
			}else{
				
				holdView = (HoldView) convertView.getTag();	
		
			}
			
			// With a null icon array the row keeps whatever image a recycled view last showed, and
			// only a log line is written.
			if(mDrawable == null ){
				LogHelper.i("","mDrawable == null");
			}else{
				holdView.popNotifyImage.setImageResource(mDrawable[position]);	
			}
			
			holdView.popNotifyText.setText(mTitle[position]);
			// The index is stored on the layout and read back in onClick, so a recycled row
			// dispatches on the position it was last bound to; the listener is also replaced on
			// every bind.
			holdView.popNotifyLayout.setTag(position);
			view = holdView;
			holdView.popNotifyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					switch (position) {
					case 0:
						//修改登录密码
						
						
						activity.startActivity(new Intent(activity,UpdatePwdFragmentActivity_.class));
						dismiss();
						
						break;
					case 1:
						//自己的资料
						
						activity.startActivity(new Intent(activity,MyProfileFragmentActivity_.class));
						dismiss();
						break;
					case 2:
						//清除缓存
						dismiss();
						// Any open action sheet is stopped before a new one is built; the
						// one-entry TreeMap maps the confirmation label to its listener.
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
				        map.put("清除缓存", new View.OnClickListener() {

				            @Override
				            public void onClick(View v) {

				                ActionSheetDialog.stopDialog();
				                // Clearing starts only after the user taps the entry in the sheet,
				                // and the row layout is passed along with the activity.
				                new ClearDisCache(activity,view.popNotifyLayout).execute();
				            }
				        });
				        ActionSheetDialog.startDialog(activity, map, null);
						
						break;
					case 3:
						//版本更新
						activity.startActivity(new Intent(activity,CheckNewVersionFragmentActivity_.class));
						dismiss();
						break;
					case 4:
						//退出登录
						dismiss();
						ActionSheetDialog.stopDialog();
						Map<String, View.OnClickListener> changeMap = new TreeMap<String, View.OnClickListener>();
						changeMap.put("退出帐号", new View.OnClickListener() {

					            @Override
					            public void onClick(View v) {
					                ActionSheetDialog.stopDialog();
					                
					                // The popup does not log out by itself; it only signals the
					                // caller's handler with what = 1001.
					                mHandler.sendEmptyMessage(1001);
					            }
					        });
					        ActionSheetDialog.startDialog(activity, changeMap, null);
						break;
					default:
						break;
					}
					
				}
			});
			
			return convertView;
		}
		/**
		 * Caches the three views of one row so findViewById runs once per inflated row.
		 */
		class HoldView{		
			public ImageView popNotifyImage;
			public TextView popNotifyText;
			public LinearLayout popNotifyLayout;
			
		}
		
	}
	
}
