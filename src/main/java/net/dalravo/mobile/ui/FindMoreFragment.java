/*
 * Shows a paged list of news items for one category, which is passed in the fragment arguments.
 * Items are fetched over HTTP as JSON and drawn by an inner adapter. GetIndexNewsList fetches page
 * 1 and replaces the list. getData, run by pulling up, fetches the next page and appends it. Both
 * switch which of the loading, empty, retry and list layouts is visible, and both call
 * onRefreshSuccess to release the isLoading guard. After the first load, beans and list1 refer to
 * the same list object, so appended pages and like updates returned by the detail screen reach the
 * adapter's data.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.find.NewInfoList;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewInfo;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.utils.Util;
import net.dalravo.umeng.UmengAnalytics;

import org.json.JSONException;

public class FindMoreFragment extends BaseFragment {

    /**
     * Page name reported to analytics when the fragment resumes and when it pauses.
     */
    private static final String UmengPage = "发现更多：FindMoreFragment";


    /**
     * Request code for the detail screen; onActivityResult handles only results that carry this
     * code.
     */
    private static final int fromCollectTag = 1001;
    /**
     * Filled with the display size in onViewCreated. The row image URL asks for a picture as wide
     * as the screen and one third as tall.
     */
    private DisplayMetrics dm;
    private PullToRefreshListView mRefreshView;
    private ListView listView;
    MyListAdapter<NewInfo> adapter;

    private Activity activity;
    private ImageView mNoContentRefreshImageView;
    private LinearLayout mOnContentLinela;
    private LinearLayout mClassIdIsNullLayout;
    private LinearLayout mContactLoadLayout;
    private LinearLayout mNoContentRefershLayout;

    /**
     * Set before a pull starts a request and cleared in onRefreshSuccess, so a second pull while a
     * request is running is ignored.
     */
    private boolean isLoading = false;

    /**
     * Items of the current result set. The first page replaces it and each further page grows it.
     * Click positions index into it.
     */
    List<NewInfo> list1;
    /**
     * The list the adapter shows. After GetIndexNewsList succeeds it is the same object as list1.
     */
    List<NewInfo> beans = new ArrayList<NewInfo>();


    /**
     * Page number last requested. getData increments it before sending and decrements it when the
     * request fails or returns no items, so it stays at the last page that loaded.
     */
    int page = 1;
    private boolean waitServer=false;
    /**
     * Logged-in user's id, read once in onCreate and sent as uId in every request URL.
     */
    private int uid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application =(MyApplication) getActivity().getApplication();
        uid=application.getUser_2().getLoginInfo().getUserid();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.find_more_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // initView must run before EventView, because the click listener is attached to listView
        // and initView is what looks it up.
        initView(view);
        this.EventView();
    }

    /**
     * 获取当前用户的用户类型
     * 
     * @return
     */
    private String getUserType() {
        // Maps the account role to the usertype request parameter. School and teacher-leader roles
        // give "8", healthcare gives "16", teacher gives "4", and every other role keeps "1".
        String userType = "1";
        if (Role.SCHOOL.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
            userType = "8";
        } else if (Role.HEALTHCARE.equals(application.getAccountRole())) {
            userType = "16";
        } else if (Role.TEACHER.equals(application.getAccountRole())) {
            userType = "4";
        } 
        return userType;
    }

    private void EventView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Row positions count one row above the data, so the item index is position - 1;
                // clicking row 3 opens list1 item 2. The same index also travels as the "more"
                // extra and comes back in onActivityResult.
                more = position - 1;
                intent.putExtra("FROM", 10086);
                // A fixed source query parameter is appended to the link. The item's id, like
                // state, counts, title, summary and cover are passed so the detail screen can show
                // them and send the counts back.
                intent.putExtra("URL", list1.get(position - 1).getLink() + "?source=" + "android示例园区端");
                intent.putExtra("newId", list1.get(position - 1).getId());
                intent.putExtra("isLiked", list1.get(position - 1).isLiked());
                intent.putExtra("likeCount", list1.get(position - 1).getLikeCount());
                intent.putExtra("title", list1.get(position - 1).getTitle());
                intent.putExtra("summary", list1.get(position - 1).getSummary());
                intent.putExtra("cover", list1.get(position - 1).getCover());
                intent.putExtra("CollectCount",list1.get(position - 1).getCollectCount());
                intent.putExtra("more", position - 1);

                // Started for a result so that onActivityResult can copy the like and collect
                // state back into the list.
                startActivityForResult(intent, fromCollectTag);

            }
        });
    }

    private void initView(View view) {
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.more_point_listview_refreshview);
        // The pull-to-refresh widget wraps the ListView, so the click listener and the adapters
        // are set on the inner list.
        listView = mRefreshView.getRefreshableView();
        mContactLoadLayout = (LinearLayout) view.findViewById(R.id.more_contact_load_layout);
        mNoContentRefreshImageView = (ImageView) view.findViewById(R.id.more_point_refresh_imageview);
        mOnContentLinela = (LinearLayout) view.findViewById(R.id.more_point_nocontent_linela);
        mClassIdIsNullLayout = (LinearLayout) view.findViewById(R.id.more_point_no_layout);
        mNoContentRefershLayout = (LinearLayout) view.findViewById(R.id.more_point_refresh_layout);

        initRefreshview();
    }

    private void initRefreshview() {
        // BOTH allows pulling down to reload the first page and pulling up to load the next one.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    try {
                        // Pull-down drops the paging and reloads from page 1 through
                        // GetIndexNewsList, which resets page itself.
                        GetIndexNewsList(uid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;

                    // The page is advanced before the request, and getData rolls it back if
                    // nothing arrives. For example, after page 2 has loaded, a pull sends Page=3,
                    // and an empty reply returns page to 2.
                    page++;
                    getData();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Initial load once the activity is ready. It runs without the isLoading guard.
            GetIndexNewsList(uid);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mNoContentRefreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry hides the error, empty and list views and shows the loading layout until
                // GetIndexNewsList picks the next state.
                mOnContentLinela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                mClassIdIsNullLayout.setVisibility(View.GONE);
                mContactLoadLayout.setVisibility(View.VISIBLE);
                try {
                    GetIndexNewsList(uid);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getData() {
        // 15000 ms connection timeout, with a one-second cache expiry so repeated page requests
        // are not served from an old cached reply.
        HttpUtils mhttp = new HttpUtils(15000);
        mhttp.configCurrentHttpCacheExpiry(1000);
        waitServer=true;
        mhttp.send(HttpRequest.HttpMethod.GET, getSendURL(page, "true"), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                waitServer=false;
                // onRefreshSuccess runs on both outcomes, so the pull animation stops and
                // isLoading is cleared even when the request fails.
                onRefreshSuccess();
                page--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                waitServer=false;
                onRefreshSuccess();
                NewInfoList bean=new Gson().fromJson(responseInfo.result, NewInfoList.class);
                // A reply that does not parse into a data list counts as no page. The counter is
                // rolled back and nothing changes on screen.
                if (bean == null || bean.getData() == null) {
                    page--;
                    return;
                }
                // When list1 and beans name the same list, appending here also grows beans, so the
                // notifyDataSetChanged below is enough to show the new rows.
                list1.addAll(bean.getData());
                if (bean.getData().size() > 0) {
                    // The page-1 branch copies the items into beans and builds a fresh adapter,
                    // revealing the list. Later pages reuse the existing adapter and create one
                    // over list1 only if none exists yet.
                    if (1 == page) {
                        if (getActivity() != null) {
                       		beans.addAll(list1);
                            adapter = new MyListAdapter<NewInfo>(getActivity(), beans);
                            listView.setAdapter(adapter);

                            mContactLoadLayout.setVisibility(View.GONE);
                            mOnContentLinela.setVisibility(View.GONE);
                            mClassIdIsNullLayout.setVisibility(View.GONE);
                            mRefreshView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }else {

                        if (adapter == null) {
                            adapter=new MyListAdapter<NewInfo>(getActivity(),list1);
                            listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    	// An empty page means no more data. The counter steps back, so the next
                    	// pull asks for the same page again.
                    	page--;
                }
            }
        });
    }

    /**
     * Builds the list request for the given page, with ten items per page. The category id and
     * province come from the fragment arguments, and cityid is always 0. For page 3 the query ends
     * with Page=3&PageSize=10.
     */
    private String getSendURL(int page, String isOnPullDownloadRefershview) {

        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        int provinceId = bundle.getInt("provinceId");

        StringBuilder sb = new StringBuilder("http://api.campus-app.example/photo.asmx/GetNewListByCate");
        sb.append("?");
        sb.append("PlatCateId=").append(id);
        sb.append("&uId=").append(uid);

        sb.append("&usertype=").append(getUserType());
        sb.append("&provinceid=").append(provinceId);
        sb.append("&cityid=0");

        sb.append("&Page=").append(page);
        sb.append("&PageSize=").append(10);
        return sb.toString();
    }

    /**
     * Called after list requests finish. Clears isLoading, ends the pull animation if one is
     * showing, and stamps the pull header with the current time.
     */
    public void onRefreshSuccess() {
        isLoading = false;
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
        mRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 " + Util.getFormatDate("MM月dd日 HH时mm分"));

    }

    /**
     * newslist
     *
     * @param uId
     * @throws IOException
     * @throws JSONException
     */
    public void GetIndexNewsList(int uId) throws IOException, JSONException {
        // Resets paging so that a later pull-up asks for page 2.
        page=1;
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.GET, getCategoryUrl(), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Views are touched only while the fragment is attached. On failure the retry
                // layout is shown and the list is hidden.
                if (getActivity() != null) {
                    ToastFactory.showToast(getActivity(), "请求失败");
                    mContactLoadLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.VISIBLE);
                    mNoContentRefershLayout.setVisibility(View.VISIBLE);
                    onRefreshSuccess();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                NewInfoList bean=new Gson().fromJson(responseInfo.result, NewInfoList.class);
                list1=bean.getData();
                if (list1 != null && list1.size() > 0) {
                    // The old list is emptied, and then beans points at the new first page, so
                    // from here on beans and list1 are one list.
                    beans.clear();
                    beans=list1;
                    adapter = new MyListAdapter<NewInfo>(getActivity(), beans);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mContactLoadLayout.setVisibility(View.GONE);
                    mOnContentLinela.setVisibility(View.GONE);
                    mClassIdIsNullLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else {

                    // An empty first page shows the no-content layout without the retry button.
                    mContactLoadLayout.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    mClassIdIsNullLayout.setVisibility(View.VISIBLE);
                    mNoContentRefershLayout.setVisibility(View.GONE);
                }

                // Runs on every successful reply, whether or not items arrived, after the views
                // have been switched.
                onRefreshSuccess();
            }
        });
    }
    /**
     * Same request as getSendURL but fixed to page 1. Used only for the full reload.
     */
    private String getCategoryUrl() {
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        int provinceId = bundle.getInt("provinceId");

        StringBuilder sb = new StringBuilder("http://api.campus-app.example/photo.asmx/GetNewListByCate");
        sb.append("?");
        sb.append("PlatCateId=").append(id);
        sb.append("&uId=").append(uid);

        sb.append("&usertype=").append(getUserType());
        sb.append("&provinceid=").append(provinceId);
        sb.append("&cityid=0");

        sb.append("&Page=").append(1);
        sb.append("&PageSize=").append(10);

        return sb.toString();
    }

        /**
         * Index of the last clicked item, set in the click listener.
         */
        int more;
    /**
     * 适配器
     *
     * @param <T>
     */
    class MyListAdapter<T> extends BaseAdapter {
        /**
         * Layout params of a row's container, taken when a row is inflated. itemMobile sets their
         * height to the image size before applying them.
         */
        LinearLayout.LayoutParams params;
        /**
         * 属性
         */
        private Context context;
        /**
         * The backing list is kept by reference, so changes made to it appear after
         * notifyDataSetChanged.
         */
        private List<T> list;

        public MyListAdapter(Context context, List<T> list) {
            this.context = context;
            this.list = list;
        }

        public void addlist(NewInfoList bean){
            list.addAll(bean.getData());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Views are inflated and looked up once per new row. Recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.find_more_item, null);
                holder = new ViewHolder();

                holder.more_find_layout=(LinearLayout)convertView.findViewById(R.id.more_find_layout);
                holder.more_title = (TextView) convertView.findViewById(R.id.more_title);
                holder.more_onelabel = (TextView) convertView.findViewById(R.id.more_onelabel);
                holder.more_twolabel = (TextView) convertView.findViewById(R.id.more_twolabel);
                holder.more_threelabel = (TextView) convertView.findViewById(R.id.more_threelable);
                holder.more_time = (TextView) convertView.findViewById(R.id.more_time);
                holder.more_number = (TextView) convertView.findViewById(R.id.more_number);
                holder.more_image = (ImageView) convertView.findViewById(R.id.more_image);
                holder.layout= (RelativeLayout) convertView.findViewById(R.id.more_re);
                params= (LinearLayout.LayoutParams) holder.layout.getLayoutParams();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            itemMobile(position, holder);
            return convertView;
        }

        private void itemMobile(final int position, ViewHolder holder) {
            String more_title = ((NewInfo)list.get(position)).getTitle();
            // Up to three category labels are filled from the item's categories. Unused labels are
            // INVISIBLE rather than GONE, so they keep their space. An item with no categories, or
            // with more than three, shows no labels.
            if(((NewInfo)list.get(position)).getCategorys().size()==3){
                holder.more_onelabel.setText(((NewInfo)list.get(position)).getCategorys().get(0).getCategoryName());
                holder.more_twolabel.setText(((NewInfo)list.get(position)).getCategorys().get(1).getCategoryName());
                holder.more_threelabel.setText(((NewInfo)list.get(position)).getCategorys().get(2).getCategoryName());
                holder.more_onelabel.setVisibility(View.VISIBLE);
                holder.more_twolabel.setVisibility(View.VISIBLE);
                holder.more_threelabel.setVisibility(View.VISIBLE);
            }else if(((NewInfo)list.get(position)).getCategorys().size()==2){
                holder.more_onelabel.setText(((NewInfo)list.get(position)).getCategorys().get(0).getCategoryName());
                holder.more_twolabel.setText(((NewInfo)list.get(position)).getCategorys().get(1).getCategoryName());
                holder.more_onelabel.setVisibility(View.VISIBLE);
                holder.more_twolabel.setVisibility(View.VISIBLE);
                holder.more_threelabel.setVisibility(View.INVISIBLE);
            }else if(((NewInfo)list.get(position)).getCategorys().size()==1){
                holder.more_onelabel.setText(((NewInfo)list.get(position)).getCategorys().get(0).getCategoryName());
                holder.more_onelabel.setVisibility(View.VISIBLE);
                holder.more_twolabel.setVisibility(View.INVISIBLE);
                holder.more_threelabel.setVisibility(View.INVISIBLE);
            }else{
                holder.more_onelabel.setVisibility(View.INVISIBLE);
                holder.more_twolabel.setVisibility(View.INVISIBLE);
                holder.more_threelabel.setVisibility(View.INVISIBLE);
            }
            String more_time = ((NewInfo)list.get(position)).getSendAt();
            holder.more_title.setText(more_title);
            int more_number = ((NewInfo)list.get(position)).getPV();
            // sendAt is converted to a time value and shown as elapsed time.
            holder.more_time.setText(Util.getTimeAgoYuer(Util.getLongTime(more_time), activity));
            holder.more_number.setText(more_number+"");
            String cover = ((NewInfo)list.get(position)).getCover();

            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) holder.more_image.getLayoutParams();
            // The image is a square whose side is 4/18 of the display width. On a 1080-pixel-wide
            // display that is 1080*4/18 = 240 pixels.
            lp.height=getActivity().getWindowManager().getDefaultDisplay().getWidth() *4/18;
            lp.width=lp.height;
            holder.more_image.setLayoutParams(lp);

            // The row container takes the same height as the image, so rows line up with it.
            params.height=lp.height;
            holder.layout.setLayoutParams(params);

            // The cover URL gets a size suffix built from the screen width; at 1080 pixels it ends
            // in @1080w_360h_100q.jpg. A stub image shows while loading, and a failure image shows
            // for an empty URL or a failed load. Images are cached in memory and on disk and fade
            // in over 200 ms.
            ImageLoader.getInstance().displayImage(cover+"@" + dm.widthPixels + "w_" + (dm.widthPixels / 3) + "h_" + "100q.jpg", holder.more_image, new DisplayImageOptions.Builder().showStubImage(R.drawable.img_loading).showImageForEmptyUri(R.drawable.img_load_faileure)
                    .showImageOnFail(R.drawable.img_load_faileure).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build());



        }
        /**
         * Holds a row's views so that getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            public LinearLayout more_find_layout;
            private TextView more_title;
            private TextView more_onelabel;
            private TextView more_twolabel;
            private TextView more_threelabel;
            private TextView more_time;
            private TextView more_number;
            public ImageView more_image;
            RelativeLayout layout;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the detail screen's result, the like flag, like count and collect count are written
        // back to the beans item at the returned "more" index. Missing extras default to false and
        // 0.
        switch (requestCode) {
            case fromCollectTag: {
                boolean liked = data.getBooleanExtra("isLiked", false);
                int more=data.getIntExtra("more",0);
                int likeCount = data.getIntExtra("likeCount", 0);
                int CollectCount = data.getIntExtra("CollectCount", 0);
                beans.get(more).setLiked(liked);
                beans.get(more).setLikeCount(likeCount);
                beans.get(more).setCollectCount(CollectCount);

                break;
            }
        }

    }
}
