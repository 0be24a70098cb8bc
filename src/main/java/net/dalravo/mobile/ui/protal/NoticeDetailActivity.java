/*
 * Shows one notice passed in through the launching Intent's extras and, when the viewer is the
 * sender, lets them delete it or open the read and unread lists. onCreate reads the extras, then
 * initView fills the views from the NoticeInfo and attaches listeners based on mIsSend. A delete
 * goes from the action bar menu through an action sheet to ApiService. The reply comes back
 * through mHandler, which closes the progress dialog and, on success, returns a refresh flag to
 * the caller and finishes. Tapping an image opens the photo album viewer on all of the notice's
 * images.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.adapter.NoticeImgAdapter;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.ApiService;
import net.dalravo.mobile.ui.bean.ImgInfo;
import net.dalravo.mobile.ui.bean.NoticeInfo;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.umeng.UmengAnalytics;

public class NoticeDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String UmengPage = "通知详情： NoticeDetailActivity";

    /**
     * Stays true only when the Intent has no extras at all; if extras exist but lack "key_enable",
     * getBoolean returns false.
     */
    private boolean mIsSend = true;
    private ActionBar mActionBar;
    private TextView mTitile;
    private TextView mSendSign;
    private TextView mSendTime;
    private TextView mRange;
    private TextView mContent;
    private View mLineView1;
    private LinearLayout mReadLayout;
    private TextView mReadTextView;
    private View mLineView2;
    private LinearLayout mUnReadLayout;
    private TextView mUnReadTextView;
    private MyGridView myGridView;
    /**
     * Replaced in initView by the notice's own list, which may be null; onItemClick reads this
     * field, but it is only registered when the list is non-empty.
     */
    private ArrayList<ImgInfo> mNoticeImgList = new ArrayList<ImgInfo>();
    private NoticeImgAdapter mNoticeImgAdapter = null;

    private NoticeInfo mNoticeInfo;

    private MyApplication application;
    private String mPersonId;
    private String mGardenId;
    /**
     * Set to 1 only on the sender path and passed unchanged to ApiService.DeleteNotice.
     */
    private int iskindergarten;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        // Expects a NoticeInfo under "key_serializable" and the sender flag under "key_enable".
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mNoticeInfo = (NoticeInfo) bundle.getSerializable("key_serializable");
            mIsSend = bundle.getBoolean("key_enable", false);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(UmengPage);//友盟页面计数
        UmengAnalytics.onResume(this);//友盟session&时长统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
        UmengAnalytics.onPause(this);//友盟session&时长统计
    }

    /**
     * Must run after the extras are read, since mIsSend decides whether the delete action and read
     * counts appear.
     */
    private void initView() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setHomeLeftBackAction(new ActionBar.IntentAction(this) {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }
        });
        mActionBar.setTitle("通知详情");
        application = (MyApplication) getApplication();
        // Person and garden ids are only loaded on the sender path because only the delete call
        // uses them.
        if(mIsSend) {
            mPersonId = application.getUser_2().getLoginInfo().getUserid()
                    + "";
            mGardenId = application.getUser_2().getLoginInfo()
                    .getGardenID();
            iskindergarten = 1;
            mActionBar.addAction(new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "删除") {
                @Override
                public void performAction(View view) {
                    deleteNoticeSheetDialog(mNoticeInfo.getNotice_ID() + "");
                }
            });
        }
        mTitile = (TextView) findViewById(R.id.notice_title_text);
        mSendSign = (TextView) findViewById(R.id.notice_send_sign);
        mSendTime = (TextView) findViewById(R.id.notice_send_time);
        mRange = (TextView) findViewById(R.id.notice_range);
        mContent = (TextView) findViewById(R.id.notice_content);
        myGridView = (MyGridView) findViewById(R.id.notice_gridview);
        mLineView1 = findViewById(R.id.notice_detail_readnum_view);
        mReadLayout = (LinearLayout) findViewById(R.id.notice_detail_readnum_layout);
        mReadTextView = (TextView) findViewById(R.id.notice_detail_readnum);
        mLineView2 = findViewById(R.id.notice_detail_unreadnum_view);
        mUnReadLayout = (LinearLayout) findViewById(R.id.notice_detail_unreadnum_layout);
        mUnReadTextView = (TextView) findViewById(R.id.notice_detail_unreadnum);
        // With no NoticeInfo, every view keeps its layout defaults and no listeners are attached.
        if(mNoticeInfo != null) {
            mTitile.setText(mNoticeInfo.getNotice_Title());
            mSendSign.setText(mNoticeInfo.getNotice_SendSign());
            mSendTime.setText(Util.getNoticeSendTime(mNoticeInfo.getNotice_CreateTime()));
            mRange.setText(mNoticeInfo.getNotice_Range());
            // An empty or null body hides the content view instead of leaving a blank gap.
            if(!TextUtils.isEmpty(mNoticeInfo.getNotice_Content()))
                mContent.setText(mNoticeInfo.getNotice_Content());
            else
                mContent.setVisibility(View.GONE);
            // Grid clicks are wired only when there is at least one image, so onItemClick always
            // sees a non-empty list.
            mNoticeImgList = mNoticeInfo.getNotice_ImgList();
            if(mNoticeImgList != null && mNoticeImgList.size() > 0) {
                mNoticeImgAdapter = new NoticeImgAdapter(this, mNoticeImgList);
                myGridView.setAdapter(mNoticeImgAdapter);
                myGridView.setOnItemClickListener(this);
            } else {
                myGridView.setVisibility(View.GONE);
            }
            // Receivers see neither the counts nor their divider lines; senders get two tappable
            // rows.
            if(mIsSend) {
                mReadTextView.setText(mNoticeInfo.getNotice_ReadCount()+"人已读");
                mUnReadTextView.setText(mNoticeInfo.getNotice_UnReadCount()+"人未读");
                mReadLayout.setOnClickListener(this);
                mUnReadLayout.setOnClickListener(this);
            } else {
                mLineView1.setVisibility(View.GONE);
                mLineView2.setVisibility(View.GONE);
                mReadLayout.setVisibility(View.GONE);
                mUnReadLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the result of ApiService.DeleteNotice on the main thread. The progress dialog is
     * closed before the switch, so it closes for any message, including codes no case handles.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomProgressDialog.stopProgressDialog();
            switch (msg.what) {
                // Both 2 and 3 are shown as a failed delete; the activity stays open.
                case 2:
                case 3:
                    ToastFactory.showToast(NoticeDetailActivity.this, "删除失败！");
                    break;
                // 1002 is the code passed to DeleteNotice, so it is handled as success. RESULT_OK
                // with "key_is_refresh" set to true lets the caller know to reload its list before
                // this screen closes.
                case 1002:
                    ToastFactory.showToast(NoticeDetailActivity.this, "删除成功！");
                    Intent intent = new Intent();
                    intent.putExtra("key_is_refresh", true);
                    NoticeDetailActivity.this.setResult(RESULT_OK, intent);
                    NoticeDetailActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * noticeId is captured as a String, because the notice id is concatenated with "" at the call
     * site.
     */
    private void deleteNoticeSheetDialog(final String noticeId) {
        // Closes any sheet that is already open, so repeated taps don't stack dialogs.
        ActionSheetDialog.stopDialog();
        // TreeMap keeps menu entries in key order; here there is only one entry.
        Map<String, View.OnClickListener> menu = new TreeMap<String, View.OnClickListener>();
        menu.put("删除通知", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the request starts, and the progress dialog stays
                // up until mHandler gets a reply.
                ActionSheetDialog.stopDialog();
                CustomProgressDialog.startProgressDialog(
                        NoticeDetailActivity.this, "正在删除...");
                ApiService.DeleteNotice(mPersonId, noticeId, mGardenId, iskindergarten, mHandler, 1002);
            }
        });
        ActionSheetDialog.startDialog(this, menu, null);
    }

    /**
     * Only the read and unread rows register this listener, and they do so only when mNoticeInfo
     * is non-null, so it is safe to dereference here.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(NoticeDetailActivity.this, NoticeReadActivity_.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.notice_detail_readnum_layout:
                bundle.putInt("key_notice_id", mNoticeInfo.getNotice_ID());
                // status 1 asks NoticeReadActivity_ for readers and 0 for non-readers; the notice
                // id is the same in both cases.
                bundle.putInt("status", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.notice_detail_unreadnum_layout:
                bundle.putInt("key_notice_id", mNoticeInfo.getNotice_ID());
                bundle.putInt("status", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // Builds two parallel lists from the same images, so index i in both refers to the same
        // picture.
        ArrayList<String> photoUrlList = new ArrayList<String>();
        ArrayList<String> photoThumUrlList = new ArrayList<String>();
        for (int i = 0; i < mNoticeImgList.size(); i++) {
            photoUrlList.add(mNoticeImgList.get(i).getImgUrl());
            // The thumbnail URL is the full URL plus the adapter's suffix; for example, "…/a.jpg"
            // becomes "…/a.jpg" followed by NoticeImgAdapter.picSuffix.
            photoThumUrlList.add(mNoticeImgList.get(i).getImgUrl()
                    + NoticeImgAdapter.picSuffix);
        }

        Intent intent = new Intent();
        intent.setClass(NoticeDetailActivity.this,
                ViewPhotoAlbumActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("photo_url_list", photoUrlList);
        bundle.putStringArrayList("photo_thumb_url_list", photoThumUrlList);
        // The tapped grid position becomes the album's starting index; this works because the
        // lists follow the grid's order.
        bundle.putInt("first_photo_index", position);
        bundle.putInt("hasconmment", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
