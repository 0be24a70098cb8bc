/*
 * Shows the user's point-exchange orders in a pull-to-refresh list and loads them page by page
 * over the network with SafeAsyncTask. onActivityCreated wires up the pull handlers. If the login
 * info has a non-empty job, it runs executeTask to fetch the first page; otherwise it shows the
 * no-class layout. executeTask, loadMore, doLoadMore and refresh each choose a request constant
 * from the account role, and they share the index page counter and the exchangeLists field, which
 * PointExchangeAdapter reads directly. The adapter is built only by a successful executeTask, so
 * the other loaders rely on that having happened first.
 */
package net.dalravo.mobile.myself;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment(R.layout.point_exchangelist)
public class ExchangeGoodsListFragment extends BaseFragment {
    private static final String TAG = "ExchangeGoodsListFragment";

    /**
     * Passed to both onPageStart and onPageEnd, so the two calls must use this same string to pair
     * up.
     */
    private static final String UmengPage = "积分兑换列表： ExchangeGoodsListFragment";
    /**
     * Set before any pull-triggered task starts, so a second pull is ignored while one runs.
     * doLoadMore clears it in onFinally; loadMore clears it in onSuccess, and in onFinally after a
     * failure too.
     */
    boolean isLoading = false;
    @ViewById(R.id.point_listview)
    protected MyListView mListView;
    @ViewById(R.id.point_pb_loading)
    protected ProgressBar mProgressBar;
    @ViewById(R.id.point_no_class_layout)
    protected LinearLayout mClassIdIsNullLayout;
    @ViewById(R.id.point_listview_refreshview)
    protected PullToRefreshScrollView mRefreshView;
    @ViewById(R.id.point_refresh_imageview)
    protected ImageView mNoContentRefreshImageView;
    @ViewById(R.id.point_refresh_layout)
    protected LinearLayout mNoContentRefershLayout;
    @ViewById(R.id.point_nocontent_linela)
    protected LinearLayout mOnContentLinela;
    @ViewById(R.id.point_load_linela)
    protected LinearLayout mProgressBarLinela;
    /**
     * Stays null until executeTask gets a non-empty first page, and is rebuilt on every such
     * success.
     */
    private PointExchangeAdapter pointExchangeAdapter;
    /**
     * Next page number to request. executeTask resets it to 1 and raises it to 2 after a non-empty
     * first page, and loadMore raises it on every success. So after the first page, the first
     * pull-up asks for page 2.
     */
    private int index = 1;
    /**
     * Backing list read by the adapter through the outer field. executeTask, doLoadMore and
     * refresh replace the reference, while loadMore appends to the current list.
     */
    private ArrayList<ExchangeGift.ExchangeList> exchangeLists = new ArrayList<>();

    @App
    MyApplication application;

    @Bean
    protected MyServiceProvider serviceProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        UmengAnalytics.onPageStart(UmengPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        UmengAnalytics.onPageEnd(UmengPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout named in @EFragment; the subclass inflates it itself only when
        // this returns null.
        return inflater.inflate(R.layout.point_exchangelist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH enables both gestures: pull-down runs doLoadMore and pull-up runs loadMore.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull made while isLoading is set starts no task, but the gesture's refresh
                // state is still left to the running task's completion to clear.
                if (!isLoading) {
                    isLoading = true;
                    doLoadMore();
                }
                // The last-updated label is set on every pull-down, even one that started no task.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    loadMore();
                }
            }
        });
        // Retry from the no-content view: hides everything but the progress row, then reruns the
        // first-page load.
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnContentLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mClassIdIsNullLayout.setVisibility(View.GONE);
                mProgressBarLinela.setVisibility(View.VISIBLE);
                executeTask();
            }
        });

        // The first load happens only when the login info carries a non-empty job; otherwise no
        // request is made and only the no-class layout stays visible.
        if (!TextUtils.isEmpty(application.getUser_2().getLoginInfo().getJob())) {
            executeTask();
        } else {
            mProgressBarLinela.setVisibility(View.GONE);
            mOnContentLinela.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mClassIdIsNullLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First-page load: onPreExecute resets index so the request always asks for page 1, and
     * success installs a fresh list and adapter.
     */
    private void executeTask() {
        new SafeAsyncTask<ArrayList<ExchangeGift.ExchangeList>>() {
            @Override
            protected void onPreExecute() throws Exception {
                index = 1;
            }

            @Override
            public ArrayList<ExchangeGift.ExchangeList> call() throws Exception {
                // SCHOOL and TEACHER_LEADER share 8, TEACHER uses 4, HEALTHCARE uses 16, and any
                // other role value falls through to 2; the same mapping is repeated in every
                // loader below.
                if (Role.SCHOOL.equals(application.getAccountRole()) ||
                        Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(8, index);
                }

                if (Role.TEACHER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(4, index);
                }

                if (Role.HEALTHCARE.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(16, index);
                }

                return serviceProvider.getMyService(application).GetExchangeGoodsList(2, index);
            }

            @Override
            protected void onSuccess(ArrayList<ExchangeGift.ExchangeList> exchangeLists)
                    throws Exception {
                // A non-empty result shows the list and moves index to 2. A null or empty result
                // shows both the no-content and no-class layouts while keeping the retry layout
                // hidden.
                if (null != exchangeLists && exchangeLists.size() > 0) {
                    mProgressBarLinela.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.GONE);
                    mClassIdIsNullLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    index++;
                    // The parameter shadows the field, hence the qualified assignment; the adapter
                    // reads this field, not its constructor argument.
                    ExchangeGoodsListFragment.this.exchangeLists = exchangeLists;
                    pointExchangeAdapter = new PointExchangeAdapter(ExchangeGoodsListFragment.this.exchangeLists, getActivity());
                    mListView.setAdapter(pointExchangeAdapter);
                } else {
                    mProgressBarLinela.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.VISIBLE);
                    mClassIdIsNullLayout.setVisibility(View.VISIBLE);
                    mNoContentRefershLayout.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // On failure the list is hidden and the retry layout is shown, so tapping the
                // refresh image reruns executeTask.
                super.onException(e);
                mProgressBarLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mOnContentLinela.setVisibility(View.VISIBLE);
                mNoContentRefershLayout.setVisibility(View.VISIBLE);
            }

        }.execute();
    }

    /**
     * Pull-down handler: asks with the current item count and 1, then replaces the whole list.
     * With 10 items loaded under a TEACHER role, the call is GetExchangeGoodsList(4, 10, 1).
     */
    public void doLoadMore() {
        isLoading = true;
        new SafeAsyncTask<ArrayList<ExchangeGift.ExchangeList>>() {

            @Override
            public ArrayList<ExchangeGift.ExchangeList> call() throws Exception {
                if (Role.SCHOOL.equals(application.getAccountRole()) ||
                        Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(8, exchangeLists.size(), 1);
                }

                if (Role.TEACHER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(4, exchangeLists.size(), 1);
                }

                if (Role.HEALTHCARE.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(16, exchangeLists.size(), 1);
                }
                return serviceProvider.getMyService(application).GetExchangeGoodsList(2, exchangeLists.size(), 1);
            }

            @Override
            protected void onSuccess(ArrayList<ExchangeGift.ExchangeList> exchangeLists) throws Exception {
                super.onSuccess(exchangeLists);
                ExchangeGoodsListFragment.this.exchangeLists = exchangeLists;
                // Assumes executeTask has already built the adapter; before that,
                // pointExchangeAdapter is null.
                pointExchangeAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                // onFinally runs after success and after failure, so isLoading is always cleared
                // and the spinner stopped.
                onRefreshSuccess();
            }
        }.execute();
    }

    /**
     * Clears the pull guard, ends the refresh animation only if it is still running, and stamps
     * the label with month, day, hour and minute.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }

    /**
     * Reload that asks with the current item count and the current page. The loading state is
     * switched by hide(true) before the request and hide(false) after success or failure.
     */
    public void refresh() {
        new SafeAsyncTask<ArrayList<ExchangeGift.ExchangeList>>() {

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                hide(true);
            }

            // Unlike doLoadMore, which always passes 1, this passes the current index as the last
            // argument, so after the first page it sends 2.
            @Override
            public ArrayList<ExchangeGift.ExchangeList> call() throws Exception {

                if (Role.SCHOOL.equals(application.getAccountRole()) ||
                        Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(8, exchangeLists.size(),
                            index);
                }

                if (Role.TEACHER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(4, exchangeLists.size(), index);
                }

                if (Role.HEALTHCARE.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(16, exchangeLists.size(), index);
                }

                return serviceProvider.getMyService(application).GetExchangeGoodsList(2, exchangeLists.size(), index);
            }

            @Override
            protected void onSuccess(ArrayList<ExchangeGift.ExchangeList> exchangeLists) throws Exception {
                super.onSuccess(exchangeLists);
                hide(false);
                // Replaces rather than appends, and like doLoadMore it needs the adapter that
                // executeTask built.
                ExchangeGoodsListFragment.this.exchangeLists = exchangeLists;
                pointExchangeAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                hide(false);
            }
        }.execute();
    }

    /**
     * Pull-up handler: fetches the page at index and appends it to the list already shown.
     */
    private void loadMore() {
        new SafeAsyncTask<List<ExchangeGift.ExchangeList>>() {
            @Override
            protected void onPreExecute() throws Exception {
                // Puts the view into its refreshing state for the duration of the request;
                // onFinally completes it.
                mRefreshView.setRefreshing();
            }

            @Override
            public List<ExchangeGift.ExchangeList> call() throws Exception {
                if (Role.SCHOOL.equals(application.getAccountRole()) ||
                        Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(8, index);
                }
                if (Role.TEACHER.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(4, index);
                }
                if (Role.HEALTHCARE.equals(application.getAccountRole())) {
                    return serviceProvider.getMyService(application).GetExchangeGoodsList(16, index);
                }
                return serviceProvider.getMyService(application).GetExchangeGoodsList(2, index);
            }

            @Override
            protected void onSuccess(List<ExchangeGift.ExchangeList> exchangeLists) throws Exception {
                // index rises even when the page comes back empty or null, so if page 3 is empty
                // the next pull-up asks for page 4.
                index++;
                isLoading = false;
                if (null != exchangeLists && exchangeLists.size() > 0) {
                    // Appends into the existing list object, so earlier pages stay and the adapter
                    // sees the new rows after notifyDataSetChanged.
                    for (int i = 0; i < exchangeLists.size(); i++) {
                        ExchangeGoodsListFragment.this.exchangeLists.add(exchangeLists.get(i));
                    }
                    pointExchangeAdapter.notifyDataSetChanged();
                }
            }

            // Stops the spinner and allows the next pull whether the request succeeded or failed.
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                isLoading = false;
                if (mRefreshView.isRefreshing()) {
                    mRefreshView.onRefreshComplete();
                }
            }
        }.execute();
    }

    /**
     * Row adapter over the outer exchangeLists field. The constructor uses only the context, to
     * get an inflater, so replacing the field is picked up on the next notifyDataSetChanged.
     */
    public class PointExchangeAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 布局装载器对象

        /**
         * 适配器的构造函数，传入上下文与数据集
         *
         * @param albums
         * @param context
         */
        public PointExchangeAdapter(
                ArrayList<ExchangeGift.ExchangeList> albums, Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return exchangeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return exchangeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since rows carry no separate key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            GiftHolder albumHolder;
            // A recycled row carries its GiftHolder as its tag, so only newly inflated rows create
            // a holder.
            if (convertView == null) {
                view = inflater.inflate(R.layout.point_exchange_lv, parent, false);
                albumHolder = new GiftHolder();
                view.setTag(albumHolder);
            } else {
                view = convertView;
                albumHolder = (GiftHolder) convertView.getTag();
            }

            // 根据view的样式，取得控件对象
            albumHolder.gift_name = (TextView) view
                    .findViewById(R.id.gift_name);
            albumHolder.gift_status = (TextView) view
                    .findViewById(R.id.gift_status);
            albumHolder.gift_exchang_time = (TextView) view
                    .findViewById(R.id.gift_exchang_time);

            albumHolder.gift_name.setText("兑换商品：" + exchangeLists.get(position).getGoodName());
            // Status 1 shows the completed label; any other status value shows the not-shipped
            // label.
            if (exchangeLists.get(position).getStatus() == 1) {
                albumHolder.gift_name.setText("兑换商品：" + exchangeLists.get(position).getGoodName());
                albumHolder.gift_status.setText("订单状态：完成");
            } else {
                albumHolder.gift_name.setText("兑换商品：" + exchangeLists.get(position).getGoodName());
                albumHolder.gift_status.setText("订单状态：未发货");
            }
            // The exchange time is shown exactly as getLastUpdateTime returns it.
            albumHolder.gift_exchang_time.setText("兑换时间：" + exchangeLists.get(position).getLastUpdateTime());

            return view;
        }

        /**
         * Holds the three text views of one row between reuses.
         */
        public class GiftHolder {
            public TextView gift_name;
            public TextView gift_status;
            public TextView gift_exchang_time;
        }
    }
}
