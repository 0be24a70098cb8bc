/*
 * Lists the albums of the signed-in user's class and opens a chosen album's photos. Views are
 * looked up on the host activity in onViewCreated. executeTask then fetches on a background
 * SafeAsyncTask, builds the adapter and installs the item click handler. Pull-down (doLoadMore)
 * and pull-up (loadMore) fetch again and replace the albums field, which the adapter reads
 * directly, so both depend on executeTask having succeeded first. A class ID of "0" marks a user
 * with no class: the list is hidden and no fetch starts.
 */
package net.dalravo.mobile.album.kinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class AlbumFragment extends BaseFragment {
    /**
     * Built from the host activity in onCreate; every album fetch in this class goes through its
     * getChildAlbums(page, size, classId).
     */
    private BBCAPI api;
    private Activity app;
    private static final String UmengPage = "班级相册： AlbumFragment";
    protected ImageView mNoContentRefreshImageView;
    protected LinearLayout ll_parent_childalbumtitle;
    protected MyListView mListView;// 数据展示列表控件
    protected ProgressBar mProgressBar;// 进度条控件
    protected LinearLayout mProgressBarLinela; // 加载进度条控件
    protected PullToRefreshScrollView mRefreshView;// 刷新控件对象
    protected LinearLayout mrefresh;
    private int personid;
    /**
     * Read once from the login info in onCreate and forwarded to PhotoList with each album tap.
     */
    private String memberId;

    /**
     * Replaced whole by each successful fetch, never appended to. The adapter reads it on every
     * getCount and getView call, so it must be set before the adapter is attached.
     */
    private ArrayList<KinderAlbumBean.KinderAlbum> albums;
    private boolean isLoading = false;
    private int page = 1;// 初始页默认为1
    /**
     * Step added to pagesize on each pull-up.
     */
    private int Onlysize = 5;
    /**
     * Request size used only by loadMore. It starts at 10, grows by Onlysize on every pull-up and
     * is never reset, so after two pull-ups (15, then 20) and a pull-down, the next pull-up asks
     * for 25.
     */
    private int pagesize = 10;
    /**
     * Null until executeTask first succeeds; each later success replaces it with a new adapter.
     */
    private ChildAlbumAdapter mChildAlbumAdapter;
    private Button singlealbum_btn;
    private LinearLayout linearLayout_noclass;

    /**
     * Reads the user's ids and builds the API client; the activity is also kept in app for the
     * item click callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getActivity().getApplication();
        personid = application.getUser_2().getLoginInfo().getUserid();
        application = (MyApplication) getActivity().getApplication();
        memberId = application.getUser_2().getLoginInfo().getMemberid();
        api = new BBCAPI(getActivity());
        app = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.parent_album, container, false);
        return mRootView;
    }

    /**
     * Runs on every resume, including the first one right after onViewCreated, so a class member
     * gets a fresh fetch each time the page comes back to the foreground. The progress panel shown
     * here is hidden again by executeTask's onSuccess or onException.
     */
    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);
        if (!application.getUser_2().LoginInfo.getClassID().equals("0")) {
            mProgressBarLinela.setVisibility(View.VISIBLE);
            executeTask();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    /**
     * The views are looked up on the host activity rather than on view, so these ids must be
     * unique in the activity's whole view tree. They must be bound before any task runs, because
     * every task callback uses them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        singlealbum_btn = (Button) getActivity().findViewById(R.id.kinder_album_btn);
        mProgressBarLinela = (LinearLayout) getActivity().findViewById(R.id.class1_album_load_linela);
        mrefresh = (LinearLayout) getActivity().findViewById(R.id.parent_albumlist_refresh_layout);
        mProgressBar = (ProgressBar) getActivity().findViewById(R.id.pb1_loading);
        mListView = (MyListView) getActivity().findViewById(R.id.parent_childalbum_listview);
        mRefreshView = (PullToRefreshScrollView) getActivity().findViewById(R.id.class1_album_listview_refreshview);
        mNoContentRefreshImageView = (ImageView) getActivity().findViewById(R.id.class1_album_refresh_imageview);
        ll_parent_childalbumtitle = (LinearLayout) getActivity().findViewById(R.id.ll_parent_childalbumtitle);
        linearLayout_noclass = (LinearLayout) getActivity().findViewById(R.id.linearLayout_noclass);

        // No class: hide the button, list, refresh view, progress and retry panels and show only
        // the no-class panel. No fetch is started, matching the same check in onResume.
        if (application.getUser_2().LoginInfo.getClassID().equals("0")) {
            singlealbum_btn.setVisibility(View.GONE);
            linearLayout_noclass.setVisibility(View.VISIBLE);// 没有班级
            mListView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mProgressBarLinela.setVisibility(View.GONE);
            mrefresh.setVisibility(View.GONE);
        } else {
            executeTask();
        }
        // Opens StudentAlbumAcitivity for the user's class, passing the class ID under the key
        // ClassId.
        singlealbum_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StudentAlbumAcitivity.class);
                intent.putExtra("ClassId", application.getUser_2().getLoginInfo().getClassID());
                startActivity(intent);
            }
        });

        ll_parent_childalbumtitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoListActivity.class);
                startActivity(intent);
            }
        });
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉或下拉都能更新的模式

        // Both directions set isLoading and start a fetch; each fetch ends in onRefreshSuccess,
        // which stops the pull indicator.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                isLoading = true;// 更新状态

                doLoadMore();// 更新数据
                UmengAnalytics.onEvent(getActivity(), "ClassAlbumRefresh");// 友盟事件统计
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                isLoading = true;// 更新状态

                loadMore();// 加载更多数据
                UmengAnalytics.onEvent(getActivity(), "ClassAlbumLoadMore");// 友盟事件统计
            }
        });
    }

    /**
     * Fetches the first 10 albums of the class regardless of page and pagesize, and replaces
     * albums with them. A pull-down after several pull-ups therefore brings the list back to 10
     * rows. onFinally hands over to onRefreshSuccess to stop the pull indicator.
     */
    public void doLoadMore() {
        isLoading = true;
        new SafeAsyncTask<ArrayList<KinderAlbumBean.KinderAlbum>>() {

            @Override
            public ArrayList<KinderAlbumBean.KinderAlbum> call() throws Exception {
                ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums = api.getChildAlbums(1, 10,
                        application.getUser_2().LoginInfo.classID).getAlbums();
                return kinderAlbums;
            }

            @Override
            protected void onSuccess(ArrayList<KinderAlbumBean.KinderAlbum> userAlbums) throws Exception {
                super.onSuccess(userAlbums);
                albums = userAlbums;
                // The adapter reads albums directly, so assigning the field and notifying is
                // enough. This needs the adapter created by a successful executeTask.
                mChildAlbumAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                onRefreshSuccess();

            }
        }.execute();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The pagesize increase happens inside call, on the background thread and before the
        // request, so it still counts if the request then fails.
        new SafeAsyncTask<ArrayList<KinderAlbumBean.KinderAlbum>>() {

            @Override
            public ArrayList<KinderAlbumBean.KinderAlbum> call() throws Exception {
                // page is never advanced, so the request grows instead. The first pull asks for 15
                // albums on the same page, the next for 20, then 25. The full list is fetched
                // again each time and replaces albums.
                pagesize = pagesize + Onlysize;
                ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums = api.getChildAlbums(page, pagesize,
                        application.getUser_2().LoginInfo.classID).getAlbums();
                return kinderAlbums;
            }

            @Override
            protected void onSuccess(ArrayList<KinderAlbumBean.KinderAlbum> userAlbums) throws Exception {
                super.onSuccess(userAlbums);
                albums = userAlbums;
                mChildAlbumAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                onRefreshSuccess();

            }
        }.execute();
    }

    /**
     * Clears isLoading and closes the pull indicator only if one is showing. It then stamps the
     * last-updated label with the current time in the pattern MM月dd日 HH时mm分.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));
    }


    /**
     * Rows come from the outer albums field, so the count and items follow whatever list that
     * field holds at the moment.
     */
    public class ChildAlbumAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        /**
         * Caches one inflated row per position. Each position is inflated once and the same view
         * object is returned afterwards, while convertView is ignored. The cache lives as long as
         * this adapter, which executeTask replaces on each success.
         */
        @SuppressLint("UseSparseArrays")
        HashMap<Integer, View> lmap = new HashMap<Integer, View>();

        public ChildAlbumAdapter(ArrayList<KinderAlbumBean.KinderAlbum> photoAlbumList, Context context) {
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ParentChildAlumHolder albumholder;
            View childView;
            if (lmap.get(position) == null) {
                childView = inflater.inflate(R.layout.list_parent_childalbum, parent, false);
                ParentChildAlumHolder uh = new ParentChildAlumHolder();
                lmap.put(position, childView);
                childView.setTag(uh);
                albumholder = uh;
            } else {
                childView = lmap.get(position);
                albumholder = (ParentChildAlumHolder) childView.getTag();
            }

            // Child views are looked up again on every call, even for cached rows, and stored in
            // the holder.
            albumholder.img_parent_childalbumcover = (ImageView) childView
                    .findViewById(R.id.img_parent_childalbumcover);
            albumholder.tv_parent_albumcreatetime = (TextView) childView
                    .findViewById(R.id.tv_parent_albumcreatetime);
            albumholder.tv_parent_childalbumtitle = (TextView) childView
                    .findViewById(R.id.tv_parent_childalbumtitle);
            albumholder.parent_albumsingle_contain = (LinearLayout) childView.findViewById(R.id.parent_albumsingle_contain);
            // A non-empty Cover URL is loaded by the image loader. Otherwise a built-in drawable
            // is chosen: share_file_dir for the album type 在园相册, default_img_cover for any other
            // type.
            if (albums.get(position).Cover != null && !albums.get(position).Cover.equals("")) {
                ImageLoader.getInstance().displayImage(albums.get(position).Cover,
                        albumholder.img_parent_childalbumcover, ImageViewOptions.getSamplePicOptions());
            } else {
                if (albums.get(position).AlbumType.equals("在园相册")) {
                    albumholder.img_parent_childalbumcover.setImageResource(R.drawable.share_file_dir);
                } else {
                    albumholder.img_parent_childalbumcover.setImageResource(R.drawable.default_img_cover);
                }

            }
            if (albums.get(position).AlbumType.equals("班级相册")) {
                albumholder.tv_parent_albumcreatetime.setText(albums.get(position).AlbumType);
            }
            // The createtime text view shows AlbumType for every row.
            albumholder.tv_parent_albumcreatetime.setText(albums.get(position).AlbumType);
            albumholder.tv_parent_childalbumtitle.setText(albums.get(position).Name);
            return childView;
        }

        public class ParentChildAlumHolder {
            public ImageView img_parent_childalbumcover;
            public TextView tv_parent_albumcreatetime;
            public TextView tv_parent_childalbumtitle;
            public LinearLayout parent_albumsingle_contain;
        }
    }


    /**
     * Requests page (1, since nothing in this class changes it) with 10 albums. It runs for the
     * first load, the retry panel, onResume and a RESULT_OK return. Each success builds a fresh
     * adapter, so the row cache starts empty.
     */
    private void executeTask() {
        new SafeAsyncTask<ArrayList<KinderAlbumBean.KinderAlbum>>() {
            @Override
            protected void onPreExecute() throws Exception {
                // Hidden until a result arrives; onSuccess shows it again, while onException
                // leaves it hidden and shows the retry panel instead.
                mRefreshView.setVisibility(View.GONE);
            }

            @Override
            public ArrayList<KinderAlbumBean.KinderAlbum> call() throws Exception {
                ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums = api.getChildAlbums(page, 10,
                        application.getUser_2().LoginInfo.classID).getAlbums();
                return kinderAlbums;
            }

            @Override
            protected void onSuccess(ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums) throws Exception {
                mListView.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.VISIBLE);
                mProgressBarLinela.setVisibility(View.GONE);
                mrefresh.setVisibility(View.GONE);
                albums = kinderAlbums;
                mChildAlbumAdapter = new ChildAlbumAdapter(albums, getActivity());
                mListView.setAdapter(mChildAlbumAdapter);
                // The clicked position indexes straight into albums, so the list and the adapter
                // must stay in step.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(app, PhotoList.class);
                        KinderAlbumBean.KinderAlbum ab = albums.get(position);
                        // The name and ID go under two keys each, with the ID as an int under
                        // albumid and as a string under AlbumId.
                        Bundle bundle = new Bundle();
                        bundle.putInt("albumid", ab.ID);
                        bundle.putString("albumname", ab.Name);
                        bundle.putString("albumtype", ab.AlbumType);
                        bundle.putString("memberId", memberId);
                        bundle.putString("AlbumName", ab.Name);
                        bundle.putString("AlbumDesc", ab.Desc);
                        bundle.putString("AlbumCover", ab.Cover);
                        bundle.putString("AlbumId", ab.ID + "");

                        intent.putExtras(bundle);
                        // Started from the host activity with request code 0; onActivityResult
                        // below reloads on RESULT_OK.
                        app.startActivityForResult(intent, 0);

                    }
                });

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("AlbumFragment", "error");
                mProgressBarLinela.setVisibility(View.GONE);
                mrefresh.setVisibility(View.VISIBLE);
                mrefresh.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mrefresh.setVisibility(View.GONE);
                        mProgressBarLinela.setVisibility(View.VISIBLE);
                        executeTask();
                    }
                });
            }
        }.execute();


    }

    /**
     * Any request code counts; RESULT_OK is read through the activity instance, but it is the
     * static constant from Activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity parentActivity = getActivity();
        if (resultCode == parentActivity.RESULT_OK) {
            // 从相册列表进入 到 相册内部，更新的一波
            executeTask();
        }
    }

}
