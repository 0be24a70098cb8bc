/*
 * Shows one topic's submissions for a class, split into a finished list and a not-finished list
 * held by two fragments in a pager that cannot be swiped. afterViews reads the topic, class id and
 * user type from the intent, fills the count tip, builds the tabs and fragments, and sets what is
 * visible and editable by account role and user type. Each fragment gets an inner loader object
 * that requests pages from WebServer with the shared token, class id, topic id and page size, then
 * parses and sorts the rows and pushes them back into that fragment. Returning from an edit
 * screen, or tapping a tab, reloads the lists from page one.
 */
package net.dalravo.mobile.ui.protal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.api.IntegralUtil;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.model.TopicListInfo;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishFragment_;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishNotFragment_;
import net.dalravo.mobile.utils.ConstanceTopic;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.view.MenuTab;
import net.dalravo.mobile.view.MenuTabItem;
import net.dalravo.mobile.view.NoScrollViewPager;
import net.dalravo.umeng.UmengAnalytics;

@EActivity(R.layout.view_topic)
public class TopicActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final String TAG = "TopicActivity ";
    private static final String UmengPage = "TopicActivity";
    /**
     * Pager order matters: index 0 is the finished fragment and index 1 the not-finished one, and
     * onClick and onActivityResult rely on that through setCurrentItem.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private TopicFinishFragment_ finishFragment_ = null;
    private TopicFinishNotFragment_ finishNotFragment_ = null;
    @ViewById(R.id.menu_tab_topic)
    public MenuTab menuTabLayout;
    @ViewById(R.id.view_pager)
    public NoScrollViewPager viewPager;  //NoScrollViewPager禁止切换

    @ViewById(R.id.topic_school_Layout)
    public LinearLayout topicSchoolLayout;
    @ViewById(R.id.tip_textView)
    public TextView tipTextView;

    private FragmentAdapter mFragmentAdapter;
    private MenuTabItem finishTab;
    private MenuTabItem notFinishTab;
    /**
     * Ids given to the two tab views so onClick can tell them apart by v.getId(); the two values
     * must stay distinct.
     */
    private final int id_TabItemFinish = 0x5f100001;
    private final int id_TabItemNotFin = 0x5f100002;
    /**
     * Used both as the request page size and as the threshold in parserResult, where a page
     * shorter than this is treated as the last one.
     */
    private int pageSize = 10;

    /**
     * Set in afterViews and read by both loaders for every list request.
     */
    private String classid;
    private String topicid;

    /**
     * Public and static, so any class can set it; onActivityResult reads it when a child screen
     * returns without RESULT_OK and clears it after refreshing.
     */
    public static boolean IS_RESULT = false;    //编辑或查看回来后是否需要更新列表

    @Bean
    Jacksons jacksons;

    @Override
    protected void afterViews() {
        Bundle extras = this.getIntent().getExtras();
        int userType = extras.getInt(ConstanceTopic.TOPIC_USER_TYPE);
        classid = extras.getString(ConstanceTopic.TOPIC_CLASSID);
        integralUtil = new IntegralUtil(application);
        TopicListInfo topicInfo = (TopicListInfo) extras.getSerializable(ConstanceTopic.TOPIC_LIST_INFO);
        String title = topicInfo.getTitle();
        topicid = topicInfo.getTopicID();
        String doneCount = topicInfo.getDoneCount();
        String totalCount = topicInfo.getTotalCount();

        // The counts arrive as strings and must parse as integers, or Integer.parseInt throws
        // NumberFormatException and setup stops; for total 30 and done 18, not is 12.
        int done = Integer.parseInt(doneCount);
        int total = Integer.parseInt(totalCount);
        int not = total - done;

        String tipSpace = "班级学生:%1$d名  已完成:%2$d名  未完成:%3$d名";
        // The placeholders take total, done and not in that order, so the numbers above fill the
        // class, finished and unfinished slots with 30, 18 and 12.
        String tip = String.format(tipSpace, total, done, not);
        tipTextView.setText(tip);

        addBackAction();
        getMyActionBar().setTitle(title);

        finishTab = new MenuTabItem(this, "已完成");
        // The finished tab starts selected to match page 0, which is set on the pager below.
        finishTab.setDefaultItem();
        finishTab.setId(id_TabItemFinish);
        finishTab.setOnClickListener(this);
        notFinishTab = new MenuTabItem(this, "未完成");
        notFinishTab.setId(id_TabItemNotFin);
        notFinishTab.setOnClickListener(this);

        menuTabLayout.addItem(finishTab);
        menuTabLayout.addItem(notFinishTab);

        Role role = application.getAccountRole();
        // The finished list gets the whole topic info; the not-finished list also gets the topic
        // id and, after the adapter is set, the user type.
        finishFragment_ = new TopicFinishFragment_();
        finishFragment_.setGetDataInterface(new GetDataForFinish());
        finishFragment_.setTopicListInfo(topicInfo);
        finishNotFragment_ = new TopicFinishNotFragment_();
        finishNotFragment_.setGetDataInterface(new GetDataForNotFinish());
        finishNotFragment_.setTopicID(topicid);
        finishNotFragment_.setTopicListInfo(topicInfo);

        mFragments.add(finishFragment_);
        mFragments.add(finishNotFragment_);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, this);
        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setCurrentItem(0);
        // With swiping off, the page changes only through the tab clicks and refresh paths that
        // call setCurrentItem.
        viewPager.setNoScroll(true);   //禁止滚动
        finishNotFragment_.setUserType(userType);

        // School accounts see the school layout with the tabs hidden, so only page 0, the finished
        // list, is reachable, and editing is off; teachers get the tabs, and for any other role
        // neither visibility is changed here.
        if (Role.SCHOOL.equals(role)) {
            topicSchoolLayout.setVisibility(View.VISIBLE);
            menuTabLayout.setVisibility(View.GONE);
            finishFragment_.setEnableEdit(false);
        } else if (Role.TEACHER.equals(role)) {
            topicSchoolLayout.setVisibility(View.GONE);
            menuTabLayout.setVisibility(View.VISIBLE);
            // Only userType 2 enables editing and adds the batch edit action; userType 1 turns
            // editing off, and other values leave the fragment's edit flag as it is.
            if (userType == 2) {
                finishFragment_.setEnableEdit(true);
                getMyActionBar().addEnableAction(new ActionBar.IntentAction(this, R.color.color_white, "批量编辑") {
                    @Override
                    public void performAction(View view) {
                        // A fresh TopicInfo carries only the id, type, title and LIMITX; LIMITZ,
                        // year and month travel as separate extras.
                        TopicInfo topicInfoItem = new TopicInfo();
                        topicInfoItem.setTopicID(topicInfo.getTopicID());
                        topicInfoItem.setTopicType(topicInfo.getTopicType());
                        topicInfoItem.setTitle(topicInfo.getTitle());
                        topicInfoItem.setLIMITX(topicInfo.getLIMITX());

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_data_Serializable", topicInfoItem);
                        bundle.putInt("key_upload_limit", topicInfo.getLIMITZ());
                        bundle.putString("key_year", topicInfo.getTopicYear());
                        bundle.putString("key_month", topicInfo.getTopicMonth());
                        bundle.putString("key_select_student_type", "Batch");
                        intent.putExtras(bundle);

                        // The topic type picks the edit screen; all three branches use request
                        // code 20483 so onActivityResult refreshes on return, and an unmatched
                        // type starts nothing.
                        switch (TopicInfo.TopicInfoType.StringToEnum(topicInfoItem.getTopicType())) {
                            case Image:
                            case Aideo:
                            case Text:
                            case MultImage:
                                intent.setClass(TopicActivity.this, TopicImageAndWordActivity_.class);
                                startActivityForResult(intent, 20483);
                                break;
                            case Video:
                                intent.setClass(TopicActivity.this, TopicVideoActivity_.class);
                                startActivityForResult(intent, 20483);
                                break;
                            case TableScore:
                            case TableMultiple:
                            case TableAssess:
                                intent.setClass(TopicActivity.this, TopicTableActivity_.class);
                                startActivityForResult(intent, 20483);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            else if (userType == 1) {
                finishFragment_.setEnableEdit(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A network type of 0 only shows a toast; the activity still opens and its requests still
        // run.
        int networkType = NetworkUtil.getNetworkType(TopicActivity.this);
        if (networkType == 0) {
            ToastUtil.showMessage(TopicActivity.this, getResources().getString(R.string.network_err));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with resume and pause under the same page name, so each
        // visible period is reported as one page.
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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The three request codes share one path; any other code is ignored.
        switch (requestCode) {
            case 20481:
            case 20482:
            case 20483:
                // On RESULT_OK both lists reload from page 1 and the view returns to the finished
                // tab, with the tab highlights set to match.
                if (resultCode == RESULT_OK) {
                    //编辑作品的话，重现获取列表
                    finishFragment_.getDataFirst();
                    finishNotFragment_.getDataFirst();
                    viewPager.setCurrentItem(0);
                    finishTab.setDefaultItem();
                    notFinishTab.setUnDefaultItem();
                } else {
                    // Without RESULT_OK the lists reload only when IS_RESULT was raised; clearing
                    // it afterwards keeps a later plain return from reloading again.
                    if (IS_RESULT) {
                        //查看作品的话，重现获取列表
                        finishFragment_.getDataFirst();
                        finishNotFragment_.getDataFirst();
                        viewPager.setCurrentItem(0);
                        finishTab.setDefaultItem();
                        notFinishTab.setUnDefaultItem();
                        IS_RESULT = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab click highlights its own tab, moves the pager, reloads that list from page 1
        // and calls the other fragment's onStop directly.
        switch (v.getId()) {
            case id_TabItemFinish:
                finishTab.setDefaultItem();
                notFinishTab.setUnDefaultItem();
                viewPager.setCurrentItem(0);
                finishFragment_.getDataFirst();
                if (finishNotFragment_ != null) {
                    finishNotFragment_.onStop();
                }
                break;
            case id_TabItemNotFin:
                notFinishTab.setDefaultItem();
                finishTab.setUnDefaultItem();
                viewPager.setCurrentItem(1);
                finishNotFragment_.getDataFirst();
                if (finishFragment_ != null) {
                    finishFragment_.onStop();
                }
                break;
        }
    }

    /**
     * The list arrives as a JSON array embedded in a quoted string with escaped quotes. For
     * example, "Data":"[{\"ID\":1}]" becomes "Data":[{"ID":1}]. Other values keep their quotes
     * and brackets. Returns null when parsing fails
     * or yields no object.
     */
    public ArrayList<TopicInfo> topicParserResult(String result) {
        try {
            //if no topic data,the topicInfo value is null
            result = Jacksons.unwrapArrays(result);
            // unwrapArrays runs first so the Data field can be read as an array of TopicInfo; a
            // JsonException is printed and becomes a null return, which both loaders treat like an
            // empty page.
            TopicInfoData topicInfoData = jacksons.getObjectFromString(result, TopicInfoData.class);
            if (topicInfoData != null) {
                return topicInfoData.getData();
            }
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
        }
        return null;
    }

    IntegralUtil integralUtil;

    /**
     * Runs integralUtil.OperPoint with the given action and user types inside a SafeAsyncTask;
     * integralUtil is created in afterViews, so this must not run before that.
     */
    public void GetOperPoint(final int actionType, final int usertype) {
        new SafeAsyncTask<PointRuleBean>() {
            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
            }

            @Override
            public PointRuleBean call() throws Exception {
                PointRuleBean result = integralUtil.OperPoint(actionType, usertype);
                return result;
            }

            @Override
            protected void onSuccess(PointRuleBean result) throws Exception {
                int ErrorCode = result.ErrorCode;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
            }
        }.execute();
    }

    /**
     * Loader for the finished list; it keeps its own page counter and a flag that tells
     * parserResult whether the last request was a first load or a next page.
     */
    public class GetDataForFinish implements BasePullToRefreshGetDataInterface {
        private int currentPageF = 1;
        int typeF = 0; //0 is getData and 1 is getNextData

        @Override
        public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
            //current page start from 1
            currentPageF = 1;
            typeF = 0;
            WebServer.GetTopicContentList(application.getToken(), classid, topicid, "true", pageSize, currentPageF, handler);
        }

        @Override
        public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
            // A next page reuses currentPageF, which parserResult advanced after the last full
            // page; if the last page was short, the same page is requested again.
            typeF = 1;
            WebServer.GetTopicContentList(application.getToken(), classid, topicid, "true", pageSize, currentPageF, handler);
        }

        @Override
        public int parserResult(String result) {
            int isSuccess = 0;
            ArrayList<TopicInfo> topicInfoList = topicParserResult(result);
            if (topicInfoList != null && topicInfoList.size() > 0) {
                // Rows are ordered by last update date within this page only, so each appended
                // page is sorted on its own.
                Collections.sort(topicInfoList, new TopicInfo.SortLastUpdatedDate());
                if (typeF == 1) {
                    finishFragment_.addData(topicInfoList);
                } else if (typeF == 0) {
                    finishFragment_.setData(topicInfoList);
                }
                // Example with pageSize 10: 10 rows return 3 and move currentPageF from 1 to 2,
                // while 7 rows return 2 and keep the page; an empty or failed parse returns 1
                // after a next-page request and 0 after a first load.
                if (topicInfoList.size() < pageSize)
                    isSuccess = 2;
                else {
                    isSuccess = 3;
                    ++currentPageF;
                }
            } else {
                if (typeF == 1)
                    isSuccess = 1;
                else if (typeF == 0) {
                    isSuccess = 0;
                }
            }
            return isSuccess;
        }
    }

    /**
     * Loader for the not-finished list; it mirrors the finished loader but sends "false" in the
     * request and sorts by student name pinyin.
     */
    public class GetDataForNotFinish implements BasePullToRefreshGetDataInterface {
        private int currentPageNF = 1;
        int typeNF = 0; //0 is getData and 1 is getNextData

        @Override
        public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
            //current page start from 1
            currentPageNF = 1;
            typeNF = 0;
            WebServer.GetTopicContentList(application.getToken(), classid, topicid, "false", pageSize, currentPageNF, handler);
        }

        @Override
        public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
            typeNF = 1;
            WebServer.GetTopicContentList(application.getToken(), classid, topicid, "false", pageSize, currentPageNF, handler);
        }

        @Override
        public int parserResult(String result) {
            int isSuccess = 0;
            // For school accounts every parsed response, empty or not, first triggers
            // GetOperPoint(3, 8).
            if (Role.SCHOOL.equals(application.getAccountRole())) {
                GetOperPoint(3, 8);
            }

            ArrayList<TopicInfo> topicInfoList = topicParserResult(result);
            if (topicInfoList != null && topicInfoList.size() > 0) {
                // The fragment's tip is turned on when this response has rows and off when it has
                // none, even on a next-page request.
                finishNotFragment_.setEnableTip(true);
                Collections.sort(topicInfoList, new TopicInfo.SortStudentNamePinYin());
                if (typeNF == 1) {
                    finishNotFragment_.addData(topicInfoList);
                } else if (typeNF == 0) {
                    finishNotFragment_.setData(topicInfoList);
                }
                if (topicInfoList.size() < pageSize)
                    isSuccess = 2;
                else {
                    isSuccess = 3;
                    ++currentPageNF;
                }
            } else {
                finishNotFragment_.setEnableTip(false);
                if (typeNF == 1)
                    isSuccess = 1;
                else if (typeNF == 0) {
                    isSuccess = 0;
                }
            }
            return isSuccess;
        }
    }
}
