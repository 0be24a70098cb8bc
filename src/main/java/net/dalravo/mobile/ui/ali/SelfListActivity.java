/*
 * Shows a pull-to-refresh list of products fetched by POSTing a JSON envelope to the product API,
 * with an action-bar entry that opens the user's orders. onCreate reads the passed service item
 * and builds image options, and initView wires the action bar, the retry panel and the refresh
 * listeners; the first load happens in onResume. Every load goes through httpRequestCustom, which
 * serializes the current pageNo and pagesize through getJsonString at call time. Callers therefore
 * rewrite those two fields to fetch pages 1..n in one request, then restore them right after. The
 * callback replaces the shared list, rebuilds the adapter and switches between the loading, list
 * and retry panels.
 */
package net.dalravo.mobile.ui.ali;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshBase;
import com.cehome.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.adapter.ProOrderAdapter;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.SelfServiceResultItem;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表界面
 */

public class SelfListActivity extends Activity implements View.OnClickListener {

    /**
     * Page name given to the analytics page start and end calls in onResume and onPause.
     */
    private static final String UmengPage = "自助服务： SelfListActivity";

    private PullToRefreshScrollView mRefreshView;
    private MyListView mListview;
    private ProOrderAdapter adapter;
    private SelfServiceResultItem mSelfServiceResultItem;
    /**
     * Rows of the latest response only: a successful parse clears it before filling it, and a new
     * adapter is built over it each time.
     */
    private List<ProOrderData> list = new ArrayList<ProOrderData>();
    private ActionBar mActionBar;

    /**
     * Loading panel, shown while a retry request is pending and hidden when any response arrives.
     */
    private LinearLayout parent_photolist_load_linela;

    /**
     * Retry panel, shown with an error text after a failure or an empty result; tapping it sends
     * the request again.
     */
    private LinearLayout parent_photolist_refresh_layout;

    private TextView class_album_refresh_error;
    private int picWidth;
    private int picHeigh;
    /**
     * Count of pages the user has loaded so far, not the page to request; reloads ask for page 1
     * with pagesize * pageNo rows.
     */
    private int pageNo = 1;
    /**
     * Rows per logical page; multiplied during a reload and set back to 4 straight after it.
     */
    private int pagesize = 4;
    private DisplayImageOptions options; // 缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_pro_activity);
        mSelfServiceResultItem = (SelfServiceResultItem) getIntent().getSerializableExtra("key_serializable");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Picture width is the screen width minus 20dp, and the height keeps a 600:370 ratio; e.g.
        // 1080px at density 3 gives 1080 - 60 = 1020 wide and 1020 * 370 / 600 = 629 high.
        int space = Utils.Dp2Px(this, 20);
        picWidth = dm.widthPixels - space;
        picHeigh = picWidth * 370 / 600;
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.message_avatar).showImageForEmptyUri(R.drawable.message_avatar)
                .showImageOnFail(R.drawable.message_avatar).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new FadeInBitmapDisplayer(200)) // 是否图片加载好后渐入的动画时间//
                .build();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只是单纯的调用页面方法
        UmengAnalytics.onPageStart(UmengPage);
        // 要调用统计时长的方法，否则时长统计忽略该页面
        UmengAnalytics.onResume(this);
        // The list reloads on every resume, including the first show after onCreate. Returning
        // from another screen refetches every page shown so far, as page 1 with all rows.
        int pages = pageNo;
        // For pageNo 1 the fields already describe page 1 with 4 rows; for pageNo 3 the request
        // becomes page 1 with 12 rows.
        if (pageNo > 1) {
            pagesize = pagesize * pages;
            pageNo = 1;
        }
        httpRequestCustom();
        // Restoring at once works because httpRequestCustom builds the request body before the
        // asynchronous send returns, so the callback sees the restored values.
        pageNo = pages;
        pagesize = 4;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 只是单纯的调用页面方法
        UmengAnalytics.onPageEnd(UmengPage);
        // 要调用统计时长的方法，否则时长统计忽略该页面
        UmengAnalytics.onPause(this);
    }

    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        mActionBar.setTitle("自助服务");
        // 设置添加项和图标
        mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "我的订单") {
            @Override
            public void performAction(View view) {
                Intent intentData = new Intent();
                intentData.setClass(SelfListActivity.this, MyOrderActivity.class);
                startActivity(intentData);
            }
        });

        parent_photolist_load_linela = (LinearLayout) findViewById(R.id.parent_photolist_load_linela);

        mRefreshView = (PullToRefreshScrollView) findViewById(R.id.prodetail_listview_refreshview);
        parent_photolist_refresh_layout = (LinearLayout) findViewById(R.id.parent_photolist_refresh_layout);
        class_album_refresh_error = (TextView) findViewById(R.id.class_album_refresh_error);
        // Retry resends with pageNo and pagesize as they stand, without the multiply-and-restore
        // step used by the other loaders.
        parent_photolist_refresh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent_photolist_load_linela.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
                parent_photolist_refresh_layout.setVisibility(View.GONE);
                httpRequestCustom();
            }
        });

        // BOTH enables pull down, which reloads the pages already shown, and pull up, which adds
        // one more page.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mListview = (MyListView) findViewById(R.id.prodetail_listview);

        // 刷新时一次请求从第一页到当前页的全部数据
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                int pages = pageNo;
                if (pageNo > 1) {
                    pagesize = pagesize * pages;
                    pageNo = 1;
                }
                httpRequestCustom();
                pageNo = pages;
                pagesize = 4;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull up asks for one page more than shown, e.g. pageNo 2 becomes page 1 with 12
                // rows, and records 3 pages as loaded; onSuccess lowers pageNo again if the server
                // returns no rows.
                int pages = pageNo + 1;
                pageNo = 1;
                pagesize = pagesize * pages;
                httpRequestCustom();
                pageNo = pages;
                pagesize = 4;
            }
        });

    }

    /**
     * 自己的自定义的请求
     */
    public void httpRequestCustom() {
        String requestUrl = ServerContents.URL_PRO + "api/product";
        HttpUtils httputils = new HttpUtils();
        httputils.configTimeout(10 * 1000);
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");

        try {
            // The body carries the head and paging envelope built by getJsonString for the current
            // pageNo and pagesize.
            params.setBodyEntity(new StringEntity(getJsonString(pageNo, pagesize), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httputils.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String string) {
                // The toast appears only for exception code 0, but every failure stops the refresh
                // spinner and swaps the list for the retry panel with an error text.
                if (exception.getExceptionCode() == 0) {
                    if (SelfListActivity.this != null) {
                        ToastFactory.showToast(SelfListActivity.this, "请求失败");
                    }
                }
                onRefreshSuccess();

                parent_photolist_load_linela.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.GONE);
                parent_photolist_refresh_layout.setVisibility(View.VISIBLE);
                class_album_refresh_error.setText("加载数据异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // An empty body skips parsing, so the previous rows stay in list and are shown
                // again; a JSONException after clear keeps only the rows parsed before it.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        list.clear();
                        String result = responseInfo.result;
                        JSONObject object1 = new JSONObject(result);
                        // Expects {"data":{"productinfos":[...]}}; the typed getters throw
                        // JSONException on a missing or mistyped key, which ends the loop.
                        JSONArray arr = (JSONArray) ((JSONObject) object1.get("data")).get("productinfos");
                        // No rows means the extra page was not there, so the loaded-page count
                        // drops back by one.
                        if (arr.length() == 0) {
                            pageNo = pageNo - 1;
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            ProOrderData orderData = new ProOrderData();
                            JSONObject obj1 = (JSONObject) arr.get(i);
                            orderData.setCashPrice(obj1.getDouble("cashPrice"));
                            orderData.setOrigPicture(obj1.getString("origPicture"));
                            orderData.setProdIntr(obj1.getString("prodIntr"));
                            orderData.setProdName(obj1.getString("prodName"));
                            orderData.setProdNum(obj1.getString("prodNum"));
                            orderData.setProId(obj1.getInt("proId"));
                            orderData.setProvName(obj1.getString("provName"));
                            orderData.setUserType(obj1.getString("userType"));
                            list.add(orderData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Any rows show the list panel, stop the spinner and set a fresh adapter whose row
                // height is one eighth of the screen, e.g. 1920 / 8 = 240px.
                if (list.size() > 0) {

                    parent_photolist_load_linela.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    parent_photolist_refresh_layout.setVisibility(View.GONE);
                    onRefreshSuccess();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    mListview.setVisibility(View.VISIBLE);
                    adapter = new ProOrderAdapter(list, SelfListActivity.this, dm.heightPixels / 8);
                    mListview.setAdapter(adapter);
                } else {
                    parent_photolist_load_linela.setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.GONE);
                    parent_photolist_refresh_layout.setVisibility(View.VISIBLE);
                    class_album_refresh_error.setText("未加载到数据");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pro_buy_text:
            Intent intent = new Intent();
            intent.setClass(SelfListActivity.this, SureBuyProActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_serializable", mSelfServiceResultItem);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    // 组装数据的json格式字符串
    public String getJsonString(int page, int pagesize) {

        JSONObject json = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject bodycontent = new JSONObject();

        try {

            head.put("seqNo", UUID.randomUUID().toString());
            head.put("userName", "YOUR_API_USER");
            head.put("password", "YOUR_API_PASSWORD");
            head.put("apiName", "get_direct_productlist_by_user");
            head.put("sendLogo", "0");
            head.put("sendIp", "192");
            head.put("receiveLogo", "BHYF-SERVICE");
            head.put("sendTime", Util.mDateFormat6.format(new Date()));
            json.putOpt("head", head);

            // Paging comes from the parameters, not the fields, so callers control it; userType is
            // always sent as 0.
            bodycontent.put("pageNo", page);
            bodycontent.put("pageSize", pagesize);
            bodycontent.put("userType", 0);
            body.putOpt("businessParam", bodycontent);
            json.putOpt("body", body);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * The isRefreshing guard lets onResume loads and retry loads call this when no pull gesture is
     * active.
     */
    public void onRefreshSuccess() {
        if (mRefreshView.isRefreshing()) {
            mRefreshView.onRefreshComplete();
        }
    }
}
