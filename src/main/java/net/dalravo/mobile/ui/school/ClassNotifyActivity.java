/*
 * Shows a paged list of teacher notices for the user's garden inside a fragment, filtered by a
 * class chosen through a two-level grade/class picker. Requests go through ApiService with
 * mHandler and a message code, and handleMessage routes each reply to a parser. The parsers update
 * the notice list, the footer that loads more, or the picker data. A first-page load replaces the
 * list and adapter, while load-more appends and notifies the adapter. On creation it also fetches
 * the grade structure and then the class list, merging them into index-aligned grade, class-name
 * and class-id lists that setvalue reads back.
 */
package net.dalravo.mobile.ui.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeClassAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.internal.EditSelectValueInterface;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.NoticeClassData;
import net.dalravo.mobile.ui.bean.NoticeClassInfo;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.utils.IgnitedScreens;
import net.dalravo.mobile.widget.ActionClassPickerDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.umeng.UmengAnalytics;

public class ClassNotifyActivity extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, EditSelectValueInterface {

    /**
     * Page name reported to UmengAnalytics in onResume and onPause.
     */
    private static final String UmengPage = "园所通知： ClassNotifyActivity";

    /**
     * Values for mState; only STATE_NONE and STATE_REFRESH are assigned in this class, and
     * STATE_REFRESH blocks both a new pull-to-refresh and load-more.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    public static final int STATE_LOADMORE = 2;
    public static final int STATE_NOMORE = 3;
    public static final int STATE_PRESSNONE = 4;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String tag = ClassNotifyActivity.class.getSimpleName();

    /**
     * Reassigned in onAttach, which the fragment lifecycle runs before onCreate reads it.
     */
    Activity activity = this.getActivity();

    private MyApplication application;
    private Jacksons jacksons;
    private NoticeClassAdapter mNoticeAdapter;

    private ListView listView;
    private View moreView;
    private ProgressBar progressBar;

    private String mPersonId;
    private String mGardenID;

    /**
     * Page size sent with each notice request; together with mTotal it decides whether the
     * load-more footer stays.
     */
    private int mPageSize = 10;
    /**
     * Passed unchanged to NoticeClassAdapter.
     */
    private int iskindergarten = 1;

    private ArrayList<NoticeClassInfo> mNoticeInfoList = new ArrayList<NoticeClassInfo>();
    /**
     * 1-based page number; reset to 1 by getFirstPageContent and incremented by loadMore.
     */
    private int mPageNo = 1;

    /**
     * Set when a scroll triggers load-more and cleared by any handler message, so repeated scroll
     * events don't stack requests.
     */
    protected boolean isLoading = false;
    /**
     * True for a first-page request; it tells showContent to replace the list and adapter rather
     * than append.
     */
    private boolean mIsClear = false;
    private boolean mIsRefresh = false;
    /**
     * Static, so the refresh state is shared by every instance of this fragment.
     */
    public static int mState = STATE_NONE;

    private int visibleLastIndex = 0; // 最后的可视项索引

    private LinearLayout mLoadLayout;
    private LinearLayout mNoContentLayout;

    protected TextView mNetWorkError;
    protected ImageView mNoContentImageView;
    protected ImageView mRefreshImageview;

    private ActionBar mActionBar;
    /**
     * Total count reported by the server; the footer is removed once the loaded list reaches it.
     */
    private int mTotal;

    private boolean mIsGetClassListFinish = false;
    //实际数据
    private ArrayList<GradeStructData.GradeStructItem> mGradeStructList = new ArrayList<GradeStructData.GradeStructItem>();
    private ArrayList<ClassData.Clazz> mClassStructlist = new ArrayList<ClassData.Clazz>();
    //筛选的数据--年级，班级
    private ArrayList<String> mGradeList = new ArrayList<String>();
    /**
     * Index i of mGradeList, mClassList and mClassIdList describe the same grade, with index 0 the
     * "全部" entry whose single class id is 0.
     */
    private ArrayList<ArrayList<String>> mClassList = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<Integer>> mClassIdList = new ArrayList<ArrayList<Integer>>();
    /**
     * Picker selection: the grade index into the aligned lists, paired with mClassPosition as the
     * class index within that grade.
     */
    private int mGardePosition = 0;


    private int mClassPosition = 0;
    /**
     * Class filter sent with every notice request; 0 comes from the "全部" entry.
     */
    private int mClassId = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Receives every API reply by message code; it returns early once onDestroy has nulled
     * mNoticeInfoList, so late replies touch no views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mNoticeInfoList == null) {
                return;
            }
            // Any reply ends the load-more guard, whatever its code.
            isLoading = false;
            switch (msg.what) {
                case 1001:
                    getDataFinish(msg);
                    break;
                // 1002 is the code handed to NoticeClassAdapter, so delete replies arrive here.
                case 1002:
                    CustomProgressDialog.stopProgressDialog();
                    deleteFinish(msg);
                    break;
                case 1003:
                    getGradeList(msg);
                    break;
                case 1004:
                    getClassList(msg);
                    mIsGetClassListFinish = true;
                    break;
                // Posted by setSlideFirstValue to refill the picker's second column with the
                // classes of the newly chosen grade.
                case 1005:
                    ActionClassPickerDialog.setSecondData(mClassList.get(mGardePosition),mClassPosition);
                    break;

                // Codes 2 and 3 end a running pull-to-refresh and show the empty state, where
                // noContent picks the empty image or the network error by connectivity.
                case 2:
                case 3:
                    if (mState == STATE_REFRESH) {
                        executeOnLoadFinish();
                    }
                    noContent(true);
                    break;
                // Handled the same way as a load-more reply.
                case 4:
                    getDataFinish(msg);
                    break;

            }
        }
    };

    /**
     * Parses the grade structure and, only on error code 0, requests the garden's classes with
     * code 1004, so the class reply is handled after the grades are stored.
     */
    private void getGradeList(Message msg) {
        Bundle bundle = msg.getData();
        String data = bundle.getString(NetworkResult.data);
        GradeStructData gradeStructData = null;
        try {
            gradeStructData = jacksons.getObjectFromString(data,GradeStructData.class);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        if (gradeStructData != null && gradeStructData.getErrorCode() == 0) {
            mGradeStructList = gradeStructData.getGradeStructs();
            ApiService.GetClassListByGid(mGardenID, mHandler, 1004);
        }
    }

    /**
     * Builds the picker lists by grouping classes under the grade whose value equals the class's
     * gradenum. Example: grade A (value 1) with classes x (id 7) and y (id 9) yields grades [全部,
     * A], classes [[全部], [x, y]] and ids [[0], [7, 9]].
     */
    private void getClassList(Message msg) {
        Bundle bundle = msg.getData();
        String data = bundle.getString(NetworkResult.data);
        ClassData classData = null;
        try {
            classData = jacksons.getObjectFromString(data,ClassData.class);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        if (classData != null && classData.getErrorCode() == 0) {
            mClassStructlist = classData.getClasslist();
            // An empty class or grade list leaves the previous picker lists unchanged.
            if(mClassStructlist == null || mClassStructlist.size() <=0){
                return;
            }
            if(mGradeStructList == null || mGradeStructList.size() <=0){
                return;
            }

            // Cleared only after both inputs are known non-empty, so a repeated reply rebuilds the
            // lists instead of duplicating entries.
            mGradeList.clear();
            mClassList.clear();
            mClassIdList.clear();
            mGradeList.add("全部");
            ArrayList<String> first = new ArrayList<String>();
            first.add("全部");
            mClassList.add(first);

            ArrayList<Integer> firstId = new ArrayList<Integer>();
            firstId.add(0);
            mClassIdList.add(firstId);

            for (int i = 0; i < mGradeStructList.size(); i++) {
                ArrayList<String> gradeClassList = new ArrayList<String>();
                ArrayList<Integer> gradeClassIdList = new ArrayList<Integer>();
                for (int j = 0; j < mClassStructlist.size(); j++) {
                    // On the last class the grade's scan is complete, so the grade is added only
                    // if it gathered at least one class; this keeps the three lists index-aligned.
                    if (j == (mClassStructlist.size() - 1)) {
                        if (mClassStructlist.get(j).getGradenum() == mGradeStructList.get(i).getValue()) {
                            gradeClassList.add(mClassStructlist.get(j).getClassname());
                            gradeClassIdList.add(mClassStructlist.get(j).getClassid());
                        }
                        if (gradeClassList.size() > 0) {
                            mGradeList.add(mGradeStructList.get(i).getName());
                            mClassList.add(gradeClassList);
                            mClassIdList.add(gradeClassIdList);
                        }
                    } else {
                        if (mClassStructlist.get(j).getGradenum() == mGradeStructList.get(i).getValue()) {
                            gradeClassList.add(mClassStructlist.get(j).getClassname());
                            gradeClassIdList.add(mClassStructlist.get(j).getClassid());
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the footer count so the footer is neither added twice nor removed when absent;
     * moreView is the only footer added here.
     */
    private void addOrRemoveMoreView(boolean isRemove) {
        if (isRemove) {
            if (listView.getFooterViewsCount() == 1)
                listView.removeFooterView(moreView);
        } else {
            if (listView.getFooterViewsCount() == 0)
                listView.addFooterView(moreView);
        }
    }

    /**
     * On a successful delete it hides the list, shows the loading layout and reloads page one;
     * otherwise only a failure toast appears and the list stays.
     */
    private void deleteFinish(Message msg) {
        Bundle bundle = msg.getData();
        String data = bundle.getString(NetworkResult.data);
        ResultData resultData = null;
        try {
            resultData = jacksons.getObjectFromString(data, ResultData.class);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        if (resultData != null && resultData.getCommonreturn().isBoolvalue()) {
            ToastFactory.showToast(activity, "删除成功！");
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.VISIBLE);
            getFirstPageContent();
        } else {
            ToastFactory.showToast(activity, "删除失败！");
        }
    }

    /**
     * Parses a notice page; the pull-to-refresh spinner is stopped before the error check, so a
     * failed reply doesn't leave it spinning.
     */
    private void getDataFinish(Message msg) {
        Bundle bundle = msg.getData();
        String data = bundle.getString(NetworkResult.data);
        NoticeClassData noticeData = null;
        try {
            noticeData = jacksons.getObjectFromString(data,
                    NoticeClassData.class);
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        if (mState == STATE_REFRESH) {
            executeOnLoadFinish();
        }
        if (noticeData != null && noticeData.getErrorCode() == 0) {
            mTotal = noticeData.getTotalcount();
            // mIsClear holds the mode of the last request sent, from getFirstPageContent or
            // loadMore.
            showContent(noticeData.getData(), mIsClear);
            if (mIsRefresh) {
                CustomProgressDialog.stopProgressDialog();
            }
        } else {
            // Passing false makes noContent show the network error and retry button regardless of
            // connectivity.
            noContent(false);
        }

    }


    /**
     * Relies on the activity set in onAttach. It starts the first notice page and the grade
     * request, and resets mIsGetClassListFinish until the class reply arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) activity
                .getApplication();
        jacksons = new Jacksons();
        mPersonId = application.getUser_2().getLoginInfo().getUserid() + "";
        mGardenID = application.getUser_2().getLoginInfo().getGardenID();
        getFirstPageContent();
        mIsGetClassListFinish = false;
        ApiService.GetGradeStruct(mHandler, 1003);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.class_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    /**
     * Binds the list, loading and empty-state views; the retry image switches back to the loading
     * layout and refetches page one.
     */
    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swiperefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);

        listView = (ListView) view.findViewById(R.id.listview);

        mLoadLayout = (LinearLayout) view
                .findViewById(R.id.self_service_load_linela);
        mNoContentLayout = (LinearLayout) view
                .findViewById(R.id.self_service_nocontent_linela);
        mNoContentImageView = (ImageView) view
                .findViewById(R.id.self_service_empty_image);
        mRefreshImageview = (ImageView) view
                .findViewById(R.id.self_service_refresh_imageview);
        mRefreshImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                mNoContentLayout.setVisibility(View.GONE);
                mLoadLayout.setVisibility(View.VISIBLE);
                getFirstPageContent();
            }
        });
        mNetWorkError = (TextView) view
                .findViewById(R.id.self_service_error_text);


        // Footer holding the load-more progress bar; tapping it loads the next page unless a load
        // or refresh is running.
        moreView = LayoutInflater.from(activity)
                .inflate(R.layout.wait_progress, null);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading && mState != STATE_REFRESH) {
                    loadMore();
                }
            }
        });
        moreView.setMinimumHeight(IgnitedScreens.dipToPx(activity, 48));
        progressBar = (ProgressBar) moreView.findViewById(R.id.load_more_progress);

        listView.setOnScrollListener(this);
        listView.addFooterView(moreView);
    }

    /**
     * Ignored while a refresh is running; otherwise it scrolls to the top and locks the swipe
     * layout until executeOnLoadFinish.
     */
    @Override
    public void onRefresh() {
        if (mState != STATE_REFRESH) {
            listView.setSelection(0);
            setSwipeRefreshLoadingState();
            mState = STATE_REFRESH;
            getFirstPageContent();
        }
    }

    /**
     * Unlocks the swipe layout and clears STATE_REFRESH, so refresh and load-more are allowed
     * again.
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState();
        mState = STATE_NONE;
    }

    private void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // 防止多次重复刷新
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Requests page 1 with the current class filter and marks the reply as a replacement.
     */
    private void getFirstPageContent() {
        mPageNo = 1;
        mIsClear = true;
        ApiService.GetTeacherNoticesByGardenID(mGardenID, mClassId + "",
                mPageSize, mPageNo, mHandler, -1);

    }

    /**
     * Advances the page before requesting and marks the reply to be appended; the reply comes back
     * as code 1001.
     */
    private void loadMore() {
        progressBar.setVisibility(View.VISIBLE);
        mPageNo++;
        mIsClear = false;
        ApiService.GetTeacherNoticesByGardenID(mGardenID, mClassId + "",
                mPageSize, mPageNo, mHandler, 1001);
    }

    /**
     * 加载数据
     *
     * @param isClear
     */
    private void showContent(
            ArrayList<NoticeClassInfo> noticeInfoList, boolean isClear) {
        // Proceeds when either the new page or the existing list has items; with both empty it
        // shows the empty state. Example: with mTotal 25 and pages of 10, the footer stays at 10
        // and 20 items and is removed at 25.
        if ((noticeInfoList != null && noticeInfoList.size() != 0)
                || mNoticeInfoList.size() != 0) {
            if (isClear) {
                if (mNoticeInfoList != null && mNoticeInfoList.size() > 0)
                    mNoticeInfoList.clear();
            }
            if (mNoticeInfoList != null && noticeInfoList != null)
                mNoticeInfoList.addAll(noticeInfoList);
            if (mNoticeInfoList.size() < mTotal){
                addOrRemoveMoreView(false);
            }else{
                addOrRemoveMoreView(true);
            }

            mLoadLayout.setVisibility(View.GONE);
            mNoContentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // A first page gets a new adapter; a later page only notifies, so mNoticeAdapter must
            // already exist from an earlier first-page reply.
            if (isClear) {
                mNoticeAdapter = new NoticeClassAdapter(activity,
                        mNoticeInfoList, mPersonId, mGardenID, mHandler, 1002,iskindergarten);
                listView.setAdapter(mNoticeAdapter);
            } else {
                mNoticeAdapter.notifyDataSetChanged();
            }
        } else
            noContent(true);
    }

    /**
     * 加载无数据
     *
     * @param isSuccess
     */
    private void noContent(boolean isSuccess) {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.GONE);
        mNoContentLayout.setVisibility(View.VISIBLE);
        // A successful but empty load shows the no-message image when a network is present;
        // otherwise it shows the error text and the retry button.
        if (isSuccess) {
            if (NetworkUtil.getNetworkType(activity) != 0) {
                mNetWorkError.setVisibility(View.GONE);
                mRefreshImageview.setVisibility(View.GONE);
                mNoContentImageView
                        .setImageResource(R.drawable.no_message);
                mNoContentImageView.setVisibility(View.VISIBLE);
            } else {
                mNoContentImageView.setVisibility(View.GONE);
                mNetWorkError.setVisibility(View.VISIBLE);
                mRefreshImageview.setVisibility(View.VISIBLE);
            }
        } else {
            mNoContentImageView.setVisibility(View.GONE);
            mNetWorkError.setVisibility(View.VISIBLE);
            mRefreshImageview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滚动时记录最后的可视项索引
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Adapter position of the last visible row, footer included.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * The footer sits at position mNoticeInfoList.size(), so equality means the footer is visible.
     * Example: with 10 notices the footer is at 10, and a scroll that shows row 10 loads the next
     * page.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = mNoticeInfoList.size();
        if (visibleLastIndex == itemsLastIndex) {
            if (!isLoading && mState != STATE_REFRESH) {
                isLoading = true;
                loadMore();
            }
        }
    }
    /**
     * Same reload as the retry button, switching from the list to the loading layout.
     */
    private void refresh(){
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        getFirstPageContent();
    }

    /**
     * A RESULT_OK for request 10001 reloads page one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case 10001:
                    refresh();
                    break;
            }
        }
    }

    /**
     * Looks up the class id through the aligned id list, so the choice (0, 0) gives class id 0. It
     * clears the current list before the reload fills it again.
     */
    @Override
    public void setvalue(int firstData, int secondData) {
        mGardePosition = firstData;
        mClassPosition = secondData;

        mClassId = mClassIdList.get(firstData).get(secondData);
        mNoticeInfoList.clear();
        refresh();

    }

    /**
     * Called when the first column changes; the second column is reset to its first class through
     * message 1005, and secondData is not used.
     */
    @Override
    public void setSlideFirstValue(int firstData,int secondData) {
        mGardePosition = firstData;
        mClassPosition = 0;
       mHandler.sendEmptyMessage(1005);
    }

    /**
     * When the list has items it is cleared and nulled, after which mHandler drops any reply that
     * arrives later.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mNoticeInfoList != null && mNoticeInfoList.size()>0){
            mNoticeInfoList.clear();
            mNoticeInfoList = null;
        }
    }
}
