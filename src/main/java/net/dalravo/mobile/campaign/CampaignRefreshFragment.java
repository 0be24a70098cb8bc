/*
 * Shows campaigns in a pull-to-refresh list, fetching pages of 10 from the service with a user
 * type derived from the account role. GetCampaignData loads page 1, replaces the shared list and
 * installs a new adapter. GetMoreCampaignData appends the next page to that same list. The adapter
 * reads mCampaignListItemList directly, and the two tasks coordinate through the page, isLoading
 * and iSLoadPullDownRefre fields. An empty or failed first load swaps the list for a panel that
 * tells "no network" apart from "no content", and the retry image there reloads. onViewCreated
 * binds the views before onActivityCreated registers the pull listeners and starts the first load.
 */
package net.dalravo.mobile.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.album.AlbumItemInfo;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.campaign.CampaignData.CampaignDto;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.webpage.WebPageActivity;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

/**
 * 活动列表页面
 *
 */
@EFragment
public class CampaignRefreshFragment extends BaseFragment{

    private final static String TAG = "CampaignRefreshFragment ";
    private static final String UmengPage = "热门活动： CampaignRefreshFragment";
    protected PullToRefreshListView refreshView;
    protected ListView listView;
    @Bean
    protected MyServiceProvider serviceProvider;
    protected boolean listShown;
    protected LinearLayout mLoadLinela;
    protected LinearLayout mNoCampaignLinela;
    protected ImageView mNoCampaignImageView;
    protected TextView mNetWorkError;
    
    protected ImageView mNoContentRefreshImageview;
    
    protected boolean isLoaded = false;
    public boolean isShowNoContent = false;
    /**
     * Backing list for the adapter, the item click handler and both load tasks. A full refresh
     * clears and refills it, and load-more appends to it, so rows change only after a new adapter
     * or notifyDataSetChanged.
     */
    private ArrayList<CampaignDto> mCampaignListItemList = new ArrayList<CampaignDto>();
    @App
    MyApplication application;
    private ChatDatabaseHlper chatDatabaseHelper;
    private CampaignAdapter mCampaignAdapter;

    /**
     * 发布资料的照片大小
     */
    private int mPictureWidthPix;

    /**
     * 屏幕分辩率参数，px,dip
     */
    private int screenWidthDip;

    /**
     * 可以发送的图片数量.
     */
    private int mUploadNumLimit = 9;

    /**
     * 上传图片列表
     */
    private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
    /**
     * Set only by pull-down, so GetCampaignData.onFinally knows to close the refresh header and
     * clear isLoading through onRefreshSuccess.
     */
    private boolean iSLoadPullDownRefre = false;
    /**
     * Parsed from the login garden ID in onActivityCreated, where a non-numeric ID throws
     * NumberFormatException. It is only read in log messages.
     */
    public int gid;
    /**
     * Stops a pull gesture from starting a second task while one is running. The initial load and
     * the retry click start tasks without setting it.
     */
    boolean isLoading = false;
    /**
     * Page number sent to the service. A full refresh resets it to 1. The first load-more bumps it
     * to 2 and requests page 2, and success moves it to 3, so the next load-more requests page 3
     * directly. An empty result leaves it unchanged, so the same page is asked for again.
     */
    private int page = 1;
    public String iskg = "0";
    
    /**
     * Ends a pull-down cycle by clearing both flags, closing the refresh header if it is still
     * spinning and stamping the current time. It runs after success and after failure alike
     * because it is called from onFinally.
     */
    public void onRefreshSuccess()
    {
    	isLoading = false;
    	iSLoadPullDownRefre = false;
        if (refreshView.isRefreshing()) {
            refreshView.onRefreshComplete();
        }
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    /**
     * Runs on the main thread. onException sends 1002 to show the empty or error panel without
     * touching the views from the task.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1001:
                    hide(false);
                    break;
                case 1002:
                    hide(false);
                    refreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    mLoadLinela.setVisibility(View.GONE);
                    mNoCampaignLinela.setVisibility(View.VISIBLE);
                    // A network type of 0 shows the network error text and the tappable retry
                    // image. Any other value shows the plain empty image, because the connection
                    // is up and the list was simply empty.
                    if (NetworkUtil.getNetworkType(getActivity())!=0) {
                    	mNetWorkError.setVisibility(View.GONE);
                        mNoContentRefreshImageview.setVisibility(View.GONE);
                        mNoCampaignImageView.setVisibility(View.VISIBLE);
					}else{
						mNoCampaignImageView.setVisibility(View.GONE);
	                	mNetWorkError.setVisibility(View.VISIBLE);
	                	mNoContentRefreshImageview.setVisibility(View.VISIBLE);
					}
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a 1080 px wide screen at density 3 gives 15dp as 45 px, so mPictureWidthPix
        // becomes 1035.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int space = Utils.Dp2Px(getActivity(), 15);
        mPictureWidthPix = dm.widthPixels - space;
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so that the fragment's page time is reported separately
		// from the activity's.
		UmengAnalytics.onPageStart(UmengPage);
	}

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.pull_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (PullToRefreshListView) view.findViewById(R.id.pulldown_refreshview);

        // BOTH turns on pull-down for a full refresh and pull-up for loading more, which map to
        // the two callbacks registered in onActivityCreated.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshView.getRefreshableView();
        listView.setPadding(0, 0, 0, 0);
        listView.setBackgroundResource(R.color.color_contact_garden_name);
        listView.setDividerHeight(5);
        mLoadLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_load_linela);
        mNoCampaignLinela = (LinearLayout) view.findViewById(R.id.pull_refresh_nocontent_linela);
        mNoCampaignImageView = (ImageView) view.findViewById(R.id.pull_refresh_empty);

        mNoContentRefreshImageview = (ImageView) view.findViewById(R.id.pull_refresh_imageview);
        // The retry image only shows when there was no network. Tapping it hides the list and the
        // empty panel and shows the loading panel until GetCampaignData decides what to display.
        mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	refreshView.setVisibility(View.GONE);
            	listView.setVisibility(View.GONE);
            	mNoCampaignLinela.setVisibility(View.GONE);
            	mLoadLinela.setVisibility(View.VISIBLE);
                refresh();
            }
        });

        mNetWorkError = (TextView) view.findViewById(R.id.pull_refresh_error);
        // With pauseOnScroll false and pauseOnFling true, image loading keeps going during a touch
        // scroll and stops only during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true);
        listView.setOnScrollListener(listener);

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here rather than in onViewCreated because the listeners start tasks that read
        // application, which is ready by now.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    iSLoadPullDownRefre = true;
                    refresh();
                }
                // 更新标签
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    new GetMoreCampaignData().execute();
                }
            }
        });

        // The result is stored before the first refresh so that the tasks' log lines can print it.
        gid = Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
        refresh();
    }

    /**
     * Called by the activity on a new intent, by the retry image, by pull-down and by the first
     * load. It has no guard of its own, so overlapping calls each run a task.
     */
    public void refresh() {
        new GetCampaignData().execute();

    }

    /**
     * 异步获取活动
     */
    private class GetCampaignData extends SafeAsyncTask<ArrayList<CampaignDto>>{

        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // Resets paging before the background call, so a full refresh always fetches page 1.
            page = 1;
        };

        @Override
        public ArrayList<CampaignDto> call() throws Exception {
            ArrayList<CampaignDto> campaignListItemList = null;
            String userType = "";
            // School and teacher-leader roles map to "principal", and healthcare and teacher roles
            // map to "teacher". Any other role returns null, which onSuccess shows as the
            // no-content panel.
            if (Role.SCHOOL.equals(application.getAccountRole())||Role.TEACHER_LEADER.equals(application.getAccountRole())) {
            	userType = "principal";//园长
    		}else if(Role.HEALTHCARE.equals(application.getAccountRole())){
    			userType = "teacher";//保健老师
    		}else if(Role.TEACHER.equals(application.getAccountRole())){
    			userType = "teacher";//老师
    		}else {
                LogHelper.i(TAG, "gid is wrong, the value is " + gid);
                return null;
            }
            campaignListItemList = serviceProvider.getMyService(application)
                    .GetCampaignListNew(page, 10,userType);
            return campaignListItemList;
        }

        @Override
        protected void onSuccess(ArrayList<CampaignDto> CampaignList) throws Exception {
            // A non-empty result replaces the whole list. A null or empty result falls through to
            // the empty panel, even if rows were shown before.
            if (null != CampaignList && CampaignList.size() > 0) {
            	refreshView.setVisibility(View.VISIBLE);
                if (mCampaignListItemList != null) {
                    mCampaignListItemList.clear();
                }
                mCampaignListItemList.addAll(CampaignList);
                listView.setVisibility(View.VISIBLE);
                mLoadLinela.setVisibility(View.GONE);
                mNoCampaignLinela.setVisibility(View.GONE);
                // A new adapter and click listener are installed on every successful refresh.
                // GetMoreCampaignData later calls notifyDataSetChanged on this adapter.
                mCampaignAdapter = new CampaignAdapter(getActivity());
                listView.setAdapter(mCampaignAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Intent intent = new Intent(getActivity(), WebPageActivity.class);
                        intent.putExtra("TITLE", mCampaignListItemList.get((int)arg3).getTitle());
                        String utype = "";//&utype=teacher
                        if (Role.SCHOOL.equals(application.getAccountRole())||Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                        	utype = "&utype=principal";
                		}else if(Role.HEALTHCARE.equals(application.getAccountRole())){
                			utype = "&utype=teacher";
                		}else if(Role.TEACHER.equals(application.getAccountRole())){
                			utype = "&utype=teacher";
                		}
						// Example: for a principal the URL becomes the item link followed by
						// "&utype=principal&uid=" and the user id. Other roles get no utype part.
						String url = mCampaignListItemList.get((int)arg3).getLink()+utype+"&uid="+application.getUser_2().getLoginInfo().getUserid();
                        intent.putExtra("URL", url);
                        startActivity(intent);

                    }
                });
            } else{
            	// Same layout as handler message 1002, applied directly because onSuccess already
            	// runs on the main thread.
            	refreshView.setVisibility(View.GONE);
            	listView.setVisibility(View.GONE);
            	mLoadLinela.setVisibility(View.GONE);
            	mNoCampaignLinela.setVisibility(View.VISIBLE);
            	if (NetworkUtil.getNetworkType(getActivity())!=0) {
                	mNetWorkError.setVisibility(View.GONE);
                    mNoContentRefreshImageview.setVisibility(View.GONE);
                    mNoCampaignImageView.setVisibility(View.VISIBLE);
	            }else{
	            	mNoCampaignImageView.setVisibility(View.GONE);
	            	mNetWorkError.setVisibility(View.VISIBLE);
	            	mNoContentRefreshImageview.setVisibility(View.VISIBLE);
	            }
            }
           
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // The error panel is shown only when the list is not visible, so a failed reload keeps
            // showing the rows that were already loaded.
            if (refreshView.getVisibility() != View.VISIBLE) {
                mUIHandler.sendEmptyMessage(1002);
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Only a pull-down load needs its header closed and its flags cleared here. Other
            // callers never set iSLoadPullDownRefre.
            if (iSLoadPullDownRefre)
            	onRefreshSuccess(); 
        }
    }

    /**
     * Holds no data of its own and reads the fragment's list on every call, so it always reflects
     * that list's current contents.
     */
    class CampaignAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CampaignAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mCampaignListItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCampaignListItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView;
            // The holder is attached to each new row view. Its view fields are still looked up
            // again on every call below.
            if (convertView == null) {
                holdView = new HoldView();
                convertView = inflater.inflate(R.layout.list_item_campaign_item, null);
                convertView.setTag(holdView);

            } else {
                holdView = (HoldView) convertView.getTag();
            }
            holdView.campaign_item_image = (ImageView) convertView
                    .findViewById(R.id.campaign_item_image);
            holdView.campaign_item_descripe = (TextView) convertView
                    .findViewById(R.id.campaign_item_descripe);
            //设置图片的高度
            WindowManager wm = getActivity().getWindowManager();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holdView.campaign_item_image.getLayoutParams();
            // Integer math sets the image height to 5/14 of the screen width, so a 1080 px wide
            // screen gives 5400 / 14 = 385 px.
            lp.height = wm.getDefaultDisplay().getWidth()*5/14;
            holdView.campaign_item_image.setLayoutParams(lp);
            ImageView campaign_item_image = holdView.campaign_item_image;

            final CampaignDto CampaignListItem = mCampaignListItemList.get(position);
            // A campaign without a cover hides the image, so the row shows only its text.
            if (CampaignListItem.getCover()!=null) {
            	holdView.campaign_item_image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(CampaignListItem.getCover(),
                        holdView.campaign_item_image, ImageViewOptions.getSamplePicOptions());
            }else{
            	holdView.campaign_item_image.setVisibility(View.GONE);
            }
            holdView.campaign_item_descripe.setVisibility(View.VISIBLE);
            // Title and summary share one TextView, split onto two lines.
            holdView.campaign_item_descripe.setText(CampaignListItem.getTitle()+"\n"+CampaignListItem.getSummary());

            return convertView;
        }

        class HoldView {

            public TextView campaign_item_descripe;
            public ImageView campaign_item_image;
        }

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached through mHandler message 4 after the progress dialog is stopped. It reloads the list
     * from page 1.
     */
    private void sendCampaignFinish(Message msg){
        msg.getData();
        ToastFactory.showToast(getActivity(), "删除成功！");
        //刷新列表
        refresh();

    }


    /**
     * Messages 2, 3 and 4 stop the shared progress dialog, 4 also runs sendCampaignFinish, and 1
     * does nothing. The fetch in GetMoreCampaignData posts its error toast through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    CustomProgressDialog.stopProgressDialog();
                    break;
                case 3:
                    CustomProgressDialog.stopProgressDialog();
                    break;
                case 4:
                    CustomProgressDialog.stopProgressDialog();
                    sendCampaignFinish(msg);
                    break;
            }
        }
    };

    private class GetMoreCampaignData extends SafeAsyncTask<ArrayList<CampaignDto>>{

        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // Puts the view into its refreshing state so that onFinally has a refresh to complete.
            refreshView.setRefreshing();
            // Moves from the page a full refresh loaded to page 2. Later pages already point at
            // the next one.
            if(page==1)page++;
        };

        @Override
        public ArrayList<CampaignDto> call() throws Exception {
            ArrayList<CampaignDto> campaignListItemList = null;
            // Failures are caught here, so the task returns null and onSuccess still runs, showing
            // both the network error toast and the no-more toast.
            try {
            	String userType = "";
                if (Role.SCHOOL.equals(application.getAccountRole())||Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                	userType = "principal";//园长
        		}else if(Role.HEALTHCARE.equals(application.getAccountRole())){
        			userType = "teacher";//保健老师
        		}else if(Role.TEACHER.equals(application.getAccountRole())){
        			userType = "teacher";//老师
        		}else {
                    LogHelper.i(TAG, "gid is wrong, the value is " + gid);
                    return null;
                }
            	campaignListItemList = serviceProvider.getMyService(application)
                        .GetCampaignListNew(page, 10,userType);
            } catch (Exception e) {
                e.printStackTrace();
                // call() runs off the main thread, where no toast can be made.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()!=null)
                            ToastUtil.showMessage(getActivity(), getResources().getString(R.string.network_err));
                    }
                });
            }

            return campaignListItemList;
        }

        @Override
        protected void onSuccess(ArrayList<CampaignDto> campaignListItemList) throws Exception {
                // isLoading is cleared here because the exception is caught in call, so every
                // load-more reaches onSuccess.
                isLoading = false;
                if (null != campaignListItemList && campaignListItemList.size() > 0) {
                    mCampaignListItemList.addAll(campaignListItemList);
                    // The page advances only when rows arrived, so the next pull-up asks for the
                    // page after the last one received.
                    page++;
                } else{
                    if(getActivity()!=null)
                        ToastUtil.showMessage(getActivity(), "没有更多活动了");
                }

        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            if (refreshView.isRefreshing())
                refreshView.onRefreshComplete();
            // Redraws the list so that appended rows appear. This runs whether or not anything was
            // added.
            mCampaignAdapter.notifyDataSetChanged();
        }
    }

}
