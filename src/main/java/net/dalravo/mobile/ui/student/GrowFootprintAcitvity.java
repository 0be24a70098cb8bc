/*
 * Shows the logged-in student's growth record: a header with name, class and avatar, three entry
 * rows (pending, preview, edit) and a pager that holds one finished-topics fragment. The activity
 * is that fragment's data source. The fragment calls getData or getNextData with a handler, those
 * send paged requests, and parserResult turns each response into list data for the fragment plus a
 * status code. getData also asks whether pending works exist, and GetTeacherAlertHandler shows or
 * hides the pending row from the answer. Returning from the topic-list screens reloads the first
 * page.
 */
package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.adapter.FragmentAdapter;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.model.TopicTipInfo;
import net.dalravo.mobile.model.TopicTipInfoData;
import net.dalravo.mobile.service.NetworkResult;
import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.protal.TopicListForParentActivity_;
import net.dalravo.mobile.ui.protal.TopicListTipForParentActivity_;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshGetDataInterface;
import net.dalravo.mobile.ui.protal.fragment.TopicFinishFragment_;
import net.dalravo.mobile.view.CircleImageBorderView;

/**我的成长档案
 *
 */
@EActivity(R.layout.view_grow)
public class GrowFootprintAcitvity extends BaseFragmentActivity implements BasePullToRefreshGetDataInterface{
	final private String TAG="GrowFootprintAcitvity ";
	@ViewById(R.id.grow_tip_layout)
	public LinearLayout tipLayout;//待完成模块
	@ViewById(R.id.grow_review_layout)
	public LinearLayout reviewLayout;//档案预览
	@ViewById(R.id.grow_edit_layout)
	public LinearLayout editLayout;//编辑已完成作品
	@ViewById(R.id.view_pager)
	public ViewPager viewPager;//viewpager
	@ViewById(R.id.grow_head_image)
	public CircleImageBorderView headImage;//头像
	@ViewById(R.id.grow_name_textView)
	public TextView nameTextView;//姓名显示
	@ViewById(R.id.grow_classname_textView)
	public TextView classTextView;//班级名称显示
	
	private FragmentAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();  
    private TopicFinishFragment_ finishFragment_=null;
	@Bean
	Jacksons jacksons;
    /**
     * Next page to request: it starts at 1, getData resets it, and parserResult advances it only
     * after a full page.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Load mode read by parserResult: 0 means a first-page load that replaces the list, 1 means a
     * next-page load that appends.
     */
    int type = 0;
    protected DisplayImageOptions options;
	@Override
	protected void afterViews() {
		addBackAction();
		getMyActionBar().setTitle("成长档案");
		// 显示选项：用于请求的url为空或加载失败时
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.message_avatar)
				.showImageForEmptyUri(R.drawable.message_avatar)
				.showImageOnFail(R.drawable.message_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		
		// The activity itself is the click listener, and onClick dispatches on the view ID.
		tipLayout.setOnClickListener(this);
		reviewLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		// Name, avatar URL and class all come from the cached login info, not from a request.
		User.LoginInfo info = this.application.getUser_2().getLoginInfo();
		String studentName = info.getUserName();
		String studentUrl = info.getLogo();
		String className = info.getClassName();
		nameTextView.setText(studentName);
		ImageLoader.getInstance().displayImage(studentUrl, headImage, options);
		classTextView.setText(className);
		finishFragment_=new TopicFinishFragment_();
        // The data interface has to be set before the fragment enters the pager, so that its first
        // load can reach getData.
        finishFragment_.setGetDataInterface(this);
        
        mFragments.add(finishFragment_);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments,this);
        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setCurrentItem(0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// All four codes reload the first page; onClick launches both topic lists with 20484, so
		// returning from either one lands here.
		case 20481:
		case 20482:
		case 20483:
		case 20484:
			finishFragment_.getDataFirst();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grow_review_layout:
			Intent intent=new Intent(GrowFootprintAcitvity.this,GrowFootprintPreviewActivity.class);
			// The preview activity reads "studentId" and puts it into the preview URL.
			intent.putExtra("studentId", this.application.getUser_2().getLoginInfo().getMemberid());
			this.startActivity(intent);
			break;
		case R.id.grow_edit_layout:
			Intent intent2=new Intent(this,TopicListForParentActivity_.class);
			this.startActivityForResult(intent2, 20484);
			break;
		case R.id.grow_tip_layout:
			Intent intent3=new Intent(this,TopicListTipForParentActivity_.class);
			this.startActivityForResult(intent3, 20484);
			break;

		default:
			break;
		}
	}

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		// Page and mode are reset before the request is sent, so that parserResult replaces the
		// list and paging restarts.
		this.currentPage = 1;
        type = 0;
        WebServer.GetStudentTopicContentList(this.application.getToken(), this.pageSize, this.currentPage, handler);
		// A separate request with its own handler checks for pending works on every first-page
		// load.
		GetTeacherAlertHandler handler2 = new GetTeacherAlertHandler();
        WebServer.GetTeacherAlert(this.application.getToken(), handler2);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		this.type = 1;
        // currentPage has already been advanced by the last full page, so this request fetches the
        // following page.
        WebServer.GetStudentTopicContentList(this.application.getToken(), this.pageSize, this.currentPage, handler);
	}
	
	@Override
	public int parserResult(String result) {
		int isSuccess = 0;
        try {
            // Unwraps arrays sent as quoted strings: "[{\"a\":1}]" becomes [{"a":1}]. Other
            // strings keep their quotes and brackets.
            result = Jacksons.unwrapArrays(result);
            TopicInfoData data = jacksons.getObjectFromString(result, TopicInfoData.class);
            if (data != null) {
                ArrayList<TopicInfo> tipInfoDatas = data.getData();
                if (tipInfoDatas != null && tipInfoDatas.size() > 0) {
                	// Topics are ordered by last-updated date before they reach the fragment.
                	Collections.sort(tipInfoDatas, new TopicInfo.SortLastUpdatedDate());
                    if (type == 1) {
                        if (!finishFragment_.addData(tipInfoDatas)) {
                            isSuccess = 1;
                        }
                    } else if (type == 0) {
                        if (!finishFragment_.setData(tipInfoDatas)) {
                            isSuccess = 0;
                        }
                    }
                    // The literal 10 matches pageSize, so a short page signals that no further
                    // pages exist.
                    if (tipInfoDatas.size() < 10) {
                        isSuccess = 2;
                    } else {
                        isSuccess = 3;
                        currentPage++;
                    }
                } else if (type == 1) {
                    isSuccess = 1;
                } else if (type == 0) {
                    isSuccess = 0;
                }
            } else {
                isSuccess = 0;
            }
        } catch (Jacksons.JsonException e) {
            e.printStackTrace();
            if (type == 1) {
                isSuccess = 1;
            } else if (type == 0) {
                isSuccess = 0;
            }
        }
        return isSuccess;
	}
	
	/**
	 * 获取是否有待完成的作品
	 *
	 */
	 public class GetTeacherAlertHandler extends NetworkResult { 
		 
		 
	        @Override
	        public void handleMessage(Message msg) {
	            boolean isSuccess = false;
	            if(msg.what == 2){
	            	isSuccess=false;
	            }else if (msg.what == 4) {
	                Bundle bundle = msg.getData();
	                String result = bundle.getString(NetworkResult.data);
		
	                try {
	                	TopicTipInfoData jd=jacksons.getObjectFromString(result, TopicTipInfoData.class);
	                	if(jd!=null){
	                		TopicTipInfo info=jd.getData();
	                		if(info!=null&&info.getTotal()>0){
	                			isSuccess=true;
	                		}
	                	}
	                } catch (Jacksons.JsonException e) {
	                    e.printStackTrace();
	                }
	            }
	            
	            if (isSuccess) {
	            	tipLayout.setVisibility(View.VISIBLE);
	            } else {
	            	tipLayout.setVisibility(View.GONE);
	            }
	            // The base handler runs only after the row's visibility has been set.
	            super.handleMessage(msg);
	        }
	    }
	
}
