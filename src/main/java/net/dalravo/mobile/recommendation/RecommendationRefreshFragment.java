/*
 * Shows a pull-to-refresh list of recommendations fetched for the account's role and opens a
 * tapped item's link in WebPageActivity. onViewCreated binds the views; onActivityCreated installs
 * the pull listener, reads gid and starts the first refresh. A refresh() call, or a pull down when
 * no load is running, runs GetRecommendationData. That task replaces the shared
 * mRecommendationListItemList and sets a fresh adapter, or shows the empty or network-error panel.
 * A pull up runs GetMoreRecommendationData, which replaces the rows only when a longer list
 * arrives. The isLoading and iSLoadPullDownRefre flags keep pull gestures from starting a second
 * load and decide which task ends the pull animation.
 */
package net.dalravo.mobile.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.Mode;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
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
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.recommendation.RecommendationData.RecommendationDto;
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

@EFragment
public class RecommendationRefreshFragment extends BaseFragment {
    private static final String TAG = "RecommendationRefreshFragment ";
    @App
    MyApplication application;
    protected boolean isLoaded = false;
    protected boolean listShown;
    protected PullToRefreshListView refreshView;
    protected ListView listView;
    protected LinearLayout mLoadLinela;
    protected LinearLayout mNoRecommendationLinela;
    protected ImageView mNoRecommendationImageView;
    protected ImageView mNoContentRefreshImageview;
    protected TextView mNetWorkError;
    private int screenWidthDip;

    /**
     * Ends a pull-down load: clears both load flags so the next pull is accepted, stops the pull
     * animation only if it is still running, and stamps the header with the current time.
     * GetRecommendationData.onFinally calls it only for loads started by a pull down.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        iSLoadPullDownRefre = false;
        if (this.refreshView.isRefreshing()) {
            this.refreshView.onRefreshComplete();
        }
        this.refreshView
                .getLoadingLayoutProxy()
                .setLastUpdatedLabel(
                        "更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

    }

    /**
     * Screen width minus a 15 dp margin, in pixels, set once in onCreate.
     */
    private int mPictureWidthPix;
    private RecommendationAdapter mRecommendationAdapter;

    @Bean
    protected MyServiceProvider serviceProvider;
    public boolean isShowNoContent = false;
    /**
     * Rows shown by the list. The adapter and the item click listener read it directly, and both
     * load tasks clear and refill it rather than reassigning it.
     */
    private ArrayList<RecommendationDto> mRecommendationListItemList = new ArrayList<RecommendationDto>();

    private int mUploadNumLimit = 9;
    private ArrayList<AlbumItemInfo> mUploadPicList = new ArrayList<AlbumItemInfo>();
    /**
     * Set only by a pull down; tells GetRecommendationData.onFinally to call onRefreshSuccess,
     * which clears it again.
     */
    private boolean iSLoadPullDownRefre = false;
    private ChatDatabaseHlper chatDatabaseHelper;
    public String iskg = "0";

    /**
     * Message 1001 only calls hide(false). Message 1002 hides the list and the loading layout and
     * shows the no-content panel; it is sent when a full reload fails while the list is not
     * visible.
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
                    // nothing to show: display either the empty or the network error hint
                    hide(false);
                    refreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    mLoadLinela.setVisibility(View.GONE);
                    mNoRecommendationLinela.setVisibility(View.VISIBLE);
                    // A network type of 0 shows the error text and the retry image; any other type
                    // shows the empty image and leaves the switch through this break.
                    if (NetworkUtil.getNetworkType(getActivity()) != 0) {
                        mNetWorkError.setVisibility(View.GONE);
                        mNoContentRefreshImageview.setVisibility(View.GONE);
                        mNoRecommendationImageView.setVisibility(View.VISIBLE);
                        break;
                    }
                    mNoRecommendationImageView.setVisibility(View.GONE);
                    mNetWorkError.setVisibility(View.VISIBLE);
                    mNoContentRefreshImageview.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Messages 2 and 3 only close the progress dialog; message 4 also reports a deletion and
     * reloads. GetMoreRecommendationData.call posts its error toast through this handler too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                case 3:
                    CustomProgressDialog.stopProgressDialog();
                    break;
                case 4:
                    CustomProgressDialog.stopProgressDialog();
                    sendRecommendationFinish(msg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, if Dp2Px turns 15 into 45, a 1080-pixel-wide screen gives 1035.
        int processBarMargin = Utils.Dp2Px(getActivity(), 15);
        mPictureWidthPix = dm.widthPixels - processBarMargin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pull_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (PullToRefreshListView) view
                .findViewById(R.id.pulldown_refreshview);
        // BOTH enables the pull-down and pull-up gestures that reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        refreshView.setMode(Mode.BOTH);
        listView = refreshView.getRefreshableView();
        listView.setPadding(0, 0, 0, 0);
        listView.setBackgroundResource(R.color.color_contact_garden_name);
        listView.setDividerHeight(5);

        mLoadLinela = (LinearLayout) view
                .findViewById(R.id.pull_refresh_load_linela);
        mNoRecommendationLinela = (LinearLayout) view
                .findViewById(R.id.pull_refresh_nocontent_linela);
        mNoRecommendationImageView = (ImageView) view
                .findViewById(R.id.pull_refresh_empty);
        mNoContentRefreshImageview = (ImageView) view
                .findViewById(R.id.pull_refresh_imageview);

        // The retry image swaps the no-content panel for the loading layout; the reload's result
        // then decides which views come back.
        mNoContentRefreshImageview
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        refreshView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        mNoRecommendationLinela.setVisibility(View.GONE);
                        mLoadLinela.setVisibility(View.VISIBLE);
                        refresh();
                    }
                });
        mNetWorkError = (TextView) view
                .findViewById(R.id.pull_refresh_error);

        // With pauseOnScroll false and pauseOnFling true, images keep loading during a slow scroll
        // and pause only during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(listener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull while a flagged load is running starts nothing, though the label
                        // below is still updated. Loads started through refresh() elsewhere
                        // neither check nor set isLoading.
                        if (!isLoading) {
                            isLoading = true;
                            iSLoadPullDownRefre = true;
                            refresh();
                        }
                        refreshView
                                .getLoadingLayoutProxy()
                                .setLastUpdatedLabel(
                                        "更新于 "
                                                + Util.getFormatDate("MM月dd日 HH时mm分"));
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // isLoading is cleared in GetMoreRecommendationData.onSuccess, whatever
                        // the result is.
                        if (!isLoading) {
                            isLoading = true;
                            new GetMoreRecommendationData().execute();
                        }
                    }
                });

        // Integer.parseInt throws on a null or non-numeric garden ID, and then the first refresh
        // below is not reached. In the code shown, gid only appears in log text.
        gid = Integer.parseInt(application.getUser_2().getLoginInfo().getGardenID());
        refresh();
    }

    /**
     * Shared by both pull gestures: set when a pull starts a load, and cleared by onRefreshSuccess
     * or by GetMoreRecommendationData.onSuccess.
     */
    boolean isLoading = false;

    /**
     * Each full reload resets this to 1. A load-more moves it from 1 to 2 before the request and
     * adds 1 after each result that adds rows.
     */
    private int page = 1;

    public int gid;

    /**
     * Each call starts a new task. Nothing here waits for or cancels one already running, so the
     * last task to succeed decides the rows.
     */
    public void refresh() {
        new GetRecommendationData().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used for message 4: shows a deletion toast and reloads the whole list.
     */
    private void sendRecommendationFinish(Message msg) {
        Bundle data = msg.getData();
        ToastFactory.showToast(getActivity(), "删除成功！");
        refresh();
    }

    /**
     * Asks for the list again. The feed is not paged, so only a longer list replaces the rows
     * shown; any other result ends in the no-more toast. School and teacher-leader accounts request
     * as "principal", and healthcare and teacher accounts as "teacher". Any other role returns null.
     */
    private class GetMoreRecommendationData extends
            SafeAsyncTask<ArrayList<RecommendationDto>> {

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // The refresh indicator shown here is closed in onFinally.
            refreshView.setRefreshing();
            if (page == 1) {
                page++;
            }

        }

        @Override
        public ArrayList<RecommendationDto> call() throws Exception {

            ArrayList<RecommendationDto> recommendationListItemList = null;
            try {
                String role = null;
                if (Role.SCHOOL.equals(application.getAccountRole())
                        || Role.TEACHER_LEADER.equals(application
                                .getAccountRole())) {
                    role = "principal";
                } else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
                    role = "teacher";
                } else if (Role.TEACHER.equals(application.getAccountRole())) {
                    role = "teacher";
                } else {
                    LogHelper.i(TAG, "gid is wrong, the value is " + gid);
                    return null;
                }
                // Same service call and arguments as GetRecommendationData, so the result is the
                // whole list again.
                recommendationListItemList = serviceProvider.getMyService(
                        application).GetRecommendationListNew(role, "home", 0);
            } catch (Exception e) {
                // The caught error leaves the result null, so onSuccess still runs and adds the
                // no-more toast after the network error toast.
                e.printStackTrace();
                // call() runs off the main thread, where no toast can be made.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ToastUtil.showMessage(
                                    getActivity(),
                                    getResources().getString(
                                            R.string.network_err));
                        }
                    }
                });
            }
            return recommendationListItemList;
        }

        @Override
        protected void onSuccess(
                ArrayList<RecommendationDto> recommendationListItemList)
                throws Exception {
            // Cleared before the size check, so a no-more result also lets the next pull start a
            // load.
            isLoading = false;
            // With 10 rows shown, a 10-row result only shows the toast, while a 12-row result
            // replaces all rows and moves page from 2 to 3.
            if (recommendationListItemList != null
                    && recommendationListItemList.size() > mRecommendationListItemList.size()) {

                // The whole list comes again, so it replaces the rows instead of being appended.
                // The adapter sees them only after the notify in onFinally.
                mRecommendationListItemList.clear();
                mRecommendationListItemList.addAll(recommendationListItemList);
                page++;

            } else {
                ToastUtil.showMessage(getActivity(), "没有更多活动了");
            }

        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();

            if (RecommendationRefreshFragment.this.refreshView.isRefreshing()) {
                RecommendationRefreshFragment.this.refreshView.onRefreshComplete();
            }

            // Redraws the rows from the shared list, which onSuccess may have just replaced.
            mRecommendationAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Full reload started by refresh(). It maps the role the same way as GetMoreRecommendationData
     * but catches nothing in call, and a null or empty result shows the no-content panel instead
     * of the list.
     */
    private class GetRecommendationData extends
            SafeAsyncTask<ArrayList<RecommendationDto>> {

        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();
            // page is reset to 1 at the start of every full reload.
            page = 1;

        }

        @Override
        public ArrayList<RecommendationDto> call() throws Exception {

            ArrayList<RecommendationDto> recommendationListItemList = null;
            String role = null;
            if (Role.SCHOOL.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                role = "principal";
            } else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
                role = "teacher";
            } else if (Role.TEACHER.equals(application.getAccountRole())) {
                role = "teacher";
            } else {
                // An unmatched role yields null, which onSuccess treats like an empty list.
                LogHelper.i(TAG, "gid is wrong, the value is " + gid);
                return null;
            }

            recommendationListItemList = serviceProvider.getMyService(
                    application).GetRecommendationListNew(role, "home", 0);

            return recommendationListItemList;
        }

        @Override
        protected void onSuccess(
                ArrayList<RecommendationDto> recommendationListItemList)
                throws Exception {

            // Only a non-empty result replaces the rows. On a null or empty result the old rows
            // stay in the list field, but their views are hidden.
            if (recommendationListItemList != null
                    && recommendationListItemList.size() > 0) {
                refreshView.setVisibility(View.VISIBLE);
                if (mRecommendationListItemList != null) {
                    mRecommendationListItemList.clear();
                }
                mRecommendationListItemList.addAll(recommendationListItemList);

                listView.setVisibility(View.VISIBLE);
                mLoadLinela.setVisibility(View.GONE);
                mNoRecommendationLinela.setVisibility(View.GONE);

                // A new adapter is created on every successful reload. It keeps no copy of the
                // rows, so it always draws the current shared list.
                mRecommendationAdapter = new RecommendationAdapter(
                        getActivity());
                listView.setAdapter(mRecommendationAdapter);

                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        Intent intent = new Intent(getActivity(),
                                WebPageActivity.class);
                        // arg3 is the adapter's item id, which getItemId makes equal to the data
                        // position. arg2 would also count any header views the pull-to-refresh
                        // list adds to its ListView.
                        intent.putExtra("TITLE",
                                mRecommendationListItemList.get((int) arg3)
                                        .getTitle());
                        intent.putExtra("URL",
                                mRecommendationListItemList.get((int) arg3)
                                        .getLink());
                        startActivity(intent);
                    }
                });

            } else {
                refreshView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mLoadLinela.setVisibility(View.GONE);
                mNoRecommendationLinela.setVisibility(View.VISIBLE);
                // Same choice as message 1002: a network type of 0 shows the error text with the
                // retry image, and any other type shows the empty image.
                if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                    mNetWorkError.setVisibility(View.VISIBLE);
                    mNoContentRefreshImageview.setVisibility(View.VISIBLE);
                    mNoRecommendationImageView.setVisibility(View.GONE);
                } else {
                    mNetWorkError.setVisibility(View.GONE);
                    mNoContentRefreshImageview.setVisibility(View.GONE);
                    mNoRecommendationImageView.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // Rows already on screen stay there; only a failure with no list showing switches to
            // the no-content panel through message 1002.
            if (refreshView.getVisibility() != View.VISIBLE) {
                mUIHandler.sendEmptyMessage(1002);
            }
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Only loads started by a pull down end the pull animation and clear isLoading here;
            // other refreshes leave both as they are.
            if (iSLoadPullDownRefre) {
                onRefreshSuccess();
            }

        }

    }

    /**
     * Reads the fragment's shared list on every call, so changes to it show only after
     * notifyDataSetChanged or a new adapter.
     */
    class RecommendationAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RecommendationAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mRecommendationListItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommendationListItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item click listener relies on this id equalling the position in
            // mRecommendationListItemList.
            return position;
        }

        class HoldView {
            public ImageView recommendation_item_image;
            public TextView recommendation_item_descripe;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoldView holdView = null;

            // A new row gets an empty holder stored as its tag; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                holdView = new HoldView();

                convertView = inflater.inflate(
                        R.layout.list_item_recommendation_item, null);
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }

            // Both views are looked up again on every bind, whether or not convertView was
            // recycled.
            holdView.recommendation_item_image = (ImageView) convertView
                    .findViewById(R.id.recommendation_item_image);
            holdView.recommendation_item_descripe = (TextView) convertView
                    .findViewById(R.id.recommendation_item_descripe);

            ImageView recommendation_item_image = holdView.recommendation_item_image;
            RecommendationDto RecommendationListItem = mRecommendationListItemList
                    .get(position);

            // Visibility is set in both branches because a recycled row may come from an item with
            // the opposite cover state.
            if (RecommendationListItem.getCover() != null) {
                holdView.recommendation_item_image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        RecommendationListItem.getCover(),
                        holdView.recommendation_item_image,
                        ImageViewOptions.getSamplePicOptions());
            } else {
                holdView.recommendation_item_image.setVisibility(View.GONE);

            }

            holdView.recommendation_item_descripe.setVisibility(View.VISIBLE);
            // Title and summary are joined with a newline; a null title or summary shows as the
            // text null.
            holdView.recommendation_item_descripe
                    .setText(RecommendationListItem.getTitle() + "\n"
                            + RecommendationListItem.getSummary());

            return convertView;

        }

    }
}
