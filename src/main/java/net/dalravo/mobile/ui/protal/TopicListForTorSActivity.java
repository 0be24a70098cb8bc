package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.dalravo.mobile.service.WebServer;
import net.dalravo.mobile.ui.protal.fragment.BasePullToRefreshFragment;

/**
 * Month list of one class's topics, for a teacher or a school head. userId picks the editor: 2
 * teacher-edited, 1 parent-edited. Nothing is requested until a class is known.
 */
@EActivity
public abstract class TopicListForTorSActivity extends TopicListParserResultBaseActivity {

	protected String mClassId;
	protected String mGradeId;
	protected int userId = 2;

	@Override
	public void getData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 0;
		if (mClassId == null) {
			// 没有选择班级时显示空列表
			handler.sendEmptyMessage(2);
			return;
		}
		WebServer.GetClassTopicList(application.getToken(), "0", "0", mClassId, mGradeId, userId + "", handler);
	}

	@Override
	public void getNextData(BasePullToRefreshFragment.GetDataListHandler handler) {
		type = 1;
		WebServer.GetClassTopicList(application.getToken(), mYear, mMonth, mClassId, mGradeId, userId + "", handler);
	}
}
