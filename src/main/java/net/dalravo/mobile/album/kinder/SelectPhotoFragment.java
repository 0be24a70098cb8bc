/*
 * Lets the user pick a target album for photos: loads the class's albums page by page, keeps those
 * whose type equals the albumtype argument, and lists them with a single-choice mark. Each fetch
 * lands in the albums buffer, onSuccess filters it into selfAlbums, and the paging flags decide
 * whether to show the list, fetch the next page at once, or wait for a pull. The isSelect map and
 * selectPosition record the chosen row. When the host calls finish(), the photos named by filekeys
 * are moved or copied there, and a successful reply closes the activity with result 2000 or 3000.
 */
package net.dalravo.mobile.album.kinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.album.kinder.KinderAlbumBean.KinderAlbum;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

@EFragment
public class SelectPhotoFragment extends BaseFragment {
    private static final String UmengPage = "选择相片： " + "SelectPhotoFragment";
    @ViewById(R.id.select_photo_album_listview_refreshview)
    protected PullToRefreshScrollView mRefreshView;
    @ViewById(R.id.select_photo_album_listview)
    protected MyListView mListView;
    @ViewById(R.id.select_photo_album_load_linela)
    protected LinearLayout loadLayout;
    @ViewById(R.id.select_photo_album_pb_loading)
    protected ProgressBar progressBar;
    @ViewById(R.id.select_photo_album_refresh_error)
    protected TextView refreshTextView;
    @ViewById(R.id.select_photo_album_refresh_imageview)
    protected ImageView refreshImageview;
    @ViewById(R.id.select_photo_album_refresh_layout)
    protected LinearLayout refreshLayout;

    /**
     * Rebuilt over selfAlbums each time a filtered batch is ready to show.
     */
    private ChildAlbumSelectAdapter childAlbumSelectAdapter;

    private boolean isLoading = false;

    /**
     * True while a page request started by executeTask has not yet returned.
     */
    private boolean isFetching = false;

    private BBCAPI api;

    /**
     * Holds only the albums of the current request; it is cleared before each pull-up and each
     * automatic next page.
     */
    private ArrayList<KinderAlbum> albums = new ArrayList<KinderAlbum>();
    /**
     * Filtered albums gathered across pages; the adapter reads this same list, and its indexes are
     * the keys of isSelect and the range of selectPosition.
     */
    private ArrayList<KinderAlbum> selfAlbums = new ArrayList<KinderAlbum>();

    private String classid;
    private int personid;

    /**
     * One-based page number sent to getChildAlbums; a page shorter than pageSize is treated as the
     * last one.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * True when the previous pass used up the whole page, so a pull-up moves on to the next page;
     * false means the same page is fetched again and items at indexes up to isAdd are skipped.
     */
    private boolean isPageAdd = true;
    /**
     * Cleared once a short page arrives; after that a pull-up only stops the spinner.
     */
    private boolean isFinish = true;
    private String type = "";

    /**
     * Swaps the loading views for the list on the first successful load only.
     */
    private boolean firstExecuteTask = true;

    private int albumid;

    /**
     * Size of selfAlbums at the end of the previous onSuccess, used to tell whether a pass added
     * any album.
     */
    private int OrignSelfAlbumsSize = 0;

    /**
     * Index into selfAlbums of the chosen album; -1 means nothing is chosen, which finish()
     * rejects.
     */
    private int selectPosition = -1;

    private String filekeys;
    private int isAdd;

    private String albumtype;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Boolean> isSelect = new HashMap<Integer, Boolean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_photo_album, container, false);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments albumtype stays null, and equals(null) is false, so no album passes
        // the filter; type stays empty, so finish() takes the copy branch.
        if (bundle != null) {
            albumid = bundle.getInt("albumid");
            filekeys = bundle.getString("filekeys");
            type = bundle.getString("type");
            albumtype = bundle.getString("albumtype");
        }
        // classid picks whose albums are loaded, and it is read from the logged-in user.
        api = new BBCAPI(getActivity());
        classid = this.application.getUser_2().getLoginInfo().getClassID();
        personid = this.application.getUser_2().getLoginInfo().getUserid();

        // BOTH lets a pull-down reload from page 1 and a pull-up load more.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A request is still pending, so the pull only stops the spinner instead of
                // starting a second, overlapping fetch.
                if (isFetching) {
                    onRefreshSuccess();
                    return;
                }
                // Resets paging and both lists so the reload starts from page 1; selectPosition is
                // kept, so the same list position is marked again once the adapter is rebuilt.
                page = 1;
                albums.clear();
                selfAlbums.clear();
                OrignSelfAlbumsSize = 0;
                isFinish = true;
                isPageAdd = true;
                executeTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (isFetching) {
                    onRefreshSuccess();
                    return;
                }
                // The page stays the same when the last pass stopped partway through it, and the
                // skip by isAdd then drops the albums already taken from it.
                if (isFinish) {
                    albums.clear();
                    if (isPageAdd) {
                        page = page + 1;
                    }
                    executeTask();
                } else {
                    onRefreshSuccess();
                }
            }
        });

        // Initial load of page 1.
        executeTask();
    }

    /**
     * Clears the loading flag and ends the pull animation if one is running; each row bind calls
     * it too, so showing the list also stops the spinner.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
    }

    private void executeTask() {
        // Set before the task starts and cleared in onSuccess and onException; the pull handlers
        // check it.
        isFetching = true;
        new SafeAsyncTask<ArrayList<KinderAlbum>>() {

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public ArrayList<KinderAlbum> call() throws Exception {
                // Reads page, pageSize and classid when the task runs, so they must be set before
                // executeTask is called.
                ArrayList<KinderAlbum> list = api.getChildAlbums(page, pageSize, classid).getAlbums();
                return list;
            }

            @Override
            protected void onSuccess(final ArrayList<KinderAlbum> userAlbums) throws Exception {
                isFetching = false;

                if (firstExecuteTask) {
                    mListView.setVisibility(View.VISIBLE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    loadLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    firstExecuteTask = false;
                }
                // Appends to the buffer rather than replacing it; callers clear albums before each
                // new page.
                for (int i = 0; i < userAlbums.size(); i++) {
                    albums.add(userAlbums.get(i));
                }

                /**
                 * 当获取的相册刚好达到pageSize整倍数，说明是用户创建的相册可能会大于pageSize，
                 * 那么进行下一页操作;如果不等于pageSize整倍数，
                 * 那么当刚好达到pageSize时进行过滤系统相册
                 */
                if (albums.size() == pageSize) {
                    // On a full page, matching albums are taken until selfAlbums reaches the next
                    // multiple of pageSize, and then the list is shown and the scan stops. Example
                    // with pageSize 10: page 1 holds 4 matches, so the loop ends without showing
                    // anything and the check below fetches page 2; if the sixth match on page 2
                    // sits at index 7, selfAlbums reaches 10 there and the list is shown.
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getAlbumType().equals(albumtype)) {
                            if (isPageAdd) {
                                selfAlbums.add(albums.get(i));
                            } else {
                                // 跳过上次已加入的相册
                                if (i > isAdd) {
                                    selfAlbums.add(albums.get(i));
                                }
                            }
                            //继续判断，解决当前相册正好获取的每页个数相册大小时不进行翻页，初次加载默认显示第二页结果
                            if (!(selfAlbums.size() % pageSize == 0) || OrignSelfAlbumsSize == selfAlbums.size() || selfAlbums.size() == 0) {
                                // Keeps scanning while the count is not yet a multiple of
                                // pageSize, while this step added nothing because the album was
                                // skipped, or while nothing has matched.
                                continue;
                            }
                            // Stopping on the last index means the page is used up, so the next
                            // pull-up moves to the next page. Otherwise isAdd remembers the stop
                            // index: stopping at index 7 of page 2 makes the next pull-up fetch
                            // page 2 again and take only matches after index 7.
                            if (i == albums.size() - 1) {
                                isPageAdd = true;
                                isAdd = 0;
                            } else {
                                isPageAdd = false;
                                isAdd = i;
                            }

                            // Rebuilds the flags for every selfAlbums position before the adapter
                            // reads them.
                            for (int j = 0; j < selfAlbums.size(); j++) {
                                if (selectPosition == j) {
                                    isSelect.put(j, true);
                                } else {
                                    isSelect.put(j, false);
                                }
                            }
                            childAlbumSelectAdapter = new ChildAlbumSelectAdapter(selfAlbums, getActivity());
                            mListView.setAdapter(childAlbumSelectAdapter);
                            break;
                        }
                    }
                } else {

                    // A page shorter than pageSize is the last one: every matching album is
                    // appended and shown, and later pull-ups are refused.
                    isFinish = false;
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getAlbumType().equals(albumtype)) {
                            // 判断获取几页也没有超过当前每页显示数，就跳出进行显示
                            selfAlbums.add(albums.get(i));
                            for (int j = 0; j < selfAlbums.size(); j++) {
                                if (selectPosition == j) {
                                    isSelect.put(j, true);
                                } else {
                                    isSelect.put(j, false);
                                }
                            }
                        }
                    }
                    // No album was added in this pass, so the flags are rebuilt for the existing
                    // list and the stored count is zeroed before it is set again below.
                    if (OrignSelfAlbumsSize == selfAlbums.size()) {
                        for (int i = 0; i < selfAlbums.size(); i++) {
                            if (selectPosition == i) {
                                isSelect.put(i, true);
                            } else {
                                isSelect.put(i, false);
                            }
                        }
                        OrignSelfAlbumsSize = 0;
                    }
                    childAlbumSelectAdapter = new ChildAlbumSelectAdapter(selfAlbums, getActivity());
                    mListView.setAdapter(childAlbumSelectAdapter);
                    // An empty result never binds a row, so the spinner is stopped here instead of
                    // from getView.
                    if (selfAlbums.isEmpty()) {
                        onRefreshSuccess();
                    }
                }

                // Fetches the next page at once when a full page added nothing or left the count
                // short of a multiple of pageSize; with 4 matches from page 1, 4 % 10 is not 0, so
                // page 2 is requested right away.
                if (((OrignSelfAlbumsSize == selfAlbums.size()) ||
                        !(selfAlbums.size() % pageSize == 0)) && albums.size() == pageSize) {
                    page = page + 1;
                    isPageAdd = true;
                    albums.clear();
                    executeTask();
                }
                // Recorded after the check above so the next pass can compare against it.
                OrignSelfAlbumsSize = selfAlbums.size();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("AlbumFragment", "error");
                // Clearing the flag lets the next pull start a request again; the retry layout
                // then replaces the progress bar.
                isFetching = false;
                onRefreshSuccess();
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Asks the API to move the photos in filekeys to the target album for the logged-in user. Only
     * a true boolvalue shows the toast and closes the activity with result 2000; a false one
     * leaves the screen unchanged.
     */
    private void MoveExecuteTask(final int toalbumid) {
        new SafeAsyncTask<DeletePhotoData>() {

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public DeletePhotoData call() throws Exception {
                return api.movePhoto(filekeys, toalbumid, application.getUser_2().getLoginInfo().getUserid());
            }

            @Override
            protected void onSuccess(final DeletePhotoData deletePhotoData) throws Exception {
                if (deletePhotoData.getCommonreturn().isBoolvalue()) {
                    // The activity may be gone by the time the reply arrives, and then the toast
                    // and result are skipped.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "移动照片成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        getActivity().setResult(2000, intent);
                        getActivity().finish();
                    }
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("PhotoListFragement", "error");
                // On failure the list is hidden and only the retry layout shows.
                mListView.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Same flow as MoveExecuteTask but through copePhoto, closing the activity with result 3000 on
     * success.
     */
    private void CopeExecuteTask(final int toalbumid) {
        new SafeAsyncTask<DeletePhotoData>() {

            @Override
            protected void onPreExecute() throws Exception {
            }

            @Override
            public DeletePhotoData call() throws Exception {
                return api.copePhoto(filekeys, toalbumid, application.getUser_2().getLoginInfo().getUserid());
            }

            @Override
            protected void onSuccess(final DeletePhotoData deletePhotoData) throws Exception {
                if (deletePhotoData.getCommonreturn().isBoolvalue()) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "复制照片成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        getActivity().setResult(3000, intent);
                        getActivity().finish();
                    }
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("PhotoListFragement", "error");
                mListView.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                loadLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    public void finish() {
        // The range check covers both cases: nothing chosen (-1), and an index left past the end
        // after a reload shrank the list.
        if (selectPosition >= 0 && selectPosition < selfAlbums.size()) {
            int toalbumid = selfAlbums.get(selectPosition).getID();
            // Only the exact string 移动 moves the photos; any other type value, including the empty
            // default, copies them.
            if (type.equals("移动")) {
                MoveExecuteTask(toalbumid);
            } else {
                CopeExecuteTask(toalbumid);
            }
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "请选择一个相册", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("NewApi")
    public class ChildAlbumSelectAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<KinderAlbum> userAlbums;

        public ChildAlbumSelectAdapter(ArrayList<KinderAlbum> personAlbums, Context context) {
            this.context = context;
            this.userAlbums = personAlbums;
        }

        @Override
        public int getCount() {
            return userAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return userAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            ViewHolder viewHolder = null;

            // Inflates the row and caches its child views only for a new row; recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.select_photo_album_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.coverImg = (ImageView) convertView.findViewById(R.id.select_photo_album_listview_item_iv);
                viewHolder.albumName = (TextView) convertView.findViewById(R.id.select_photo_album_listview_item_tv);
                viewHolder.imgSelect = (ImageView) convertView.findViewById(R.id.select_photo_album_listview_item_iv_select);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.select_photo_album_listview_item_rl);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder holder = viewHolder;

            // Hiding the children instead of dropping the row keeps positions aligned with
            // selfAlbums and isSelect.
            if (userAlbums.get(position).getAlbumType().equals(albumtype)) {
                // 不显示当前相册
                if (userAlbums.get(position).getID() == albumid) {
                    viewHolder.coverImg.setVisibility(View.GONE);
                    viewHolder.albumName.setVisibility(View.GONE);
                    viewHolder.imgSelect.setVisibility(View.GONE);
                } else {
                    viewHolder.coverImg.setVisibility(View.VISIBLE);
                    viewHolder.albumName.setVisibility(View.VISIBLE);
                    viewHolder.imgSelect.setVisibility(View.VISIBLE);
                    // A null or empty cover URL leaves the image view as it was.
                    if (userAlbums.get(position).getCover() != null && !userAlbums.get(position).getCover().equals("")) {
                        ImageLoader.getInstance().displayImage(userAlbums.get(position).getCover(), viewHolder.coverImg, ImageViewOptions.getSamplePicOptions());
                    }
                    if (userAlbums.get(position).getName() != null) {
                        viewHolder.albumName.setText(userAlbums.get(position).getName());
                    }
                }
            } else {
                viewHolder.coverImg.setVisibility(View.GONE);
                viewHolder.albumName.setVisibility(View.GONE);
                viewHolder.imgSelect.setVisibility(View.GONE);
            }
            // Unboxes the stored Boolean, so a missing key for this position throws
            // NullPointerException.
            if (isSelect.get(position)) {
                viewHolder.imgSelect.setImageResource(R.drawable.photo_select);
            } else {
                viewHolder.imgSelect.setImageResource(R.drawable.photo_not_select);
            }
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View v) {
                    // Tapping a row that is already selected does nothing, so a choice can be
                    // changed but not cleared.
                    if (!isSelect.get(position)) {
                        selectPosition = position;

                        // Sets only the tapped position to true; the holder updates give this row
                        // feedback at once, and notifyDataSetChanged redraws the other rows from
                        // isSelect.
                        for (int i = 0; i < isSelect.size(); i++) {
                            if (i == position) {
                                isSelect.put(i, true);
                                holder.imgSelect.setImageResource(R.drawable.photo_select);
                            } else {
                                isSelect.put(i, false);
                                holder.imgSelect.setImageResource(R.drawable.photo_not_select);
                            }
                        }
                        ChildAlbumSelectAdapter.this.notifyDataSetChanged();
                    }
                }
            });


            // Each bind ends any running pull-to-refresh animation.
            onRefreshSuccess();
            return convertView;
        }

        /**
         * 用于定义图片等控件
         */
        public class ViewHolder {
            public ImageView coverImg;
            public TextView albumName;
            public ImageView imgSelect;
            public RelativeLayout relativeLayout;
        }
    }
}
