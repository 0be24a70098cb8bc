/*
 * Fetches one page of a class's videos, grouped by day, on a background thread and delivers the
 * result to the activity on the main thread. doInBackground turns any HTTP error, a non-zero
 * ErrorCode or an exception into null, and onPostExecute sends null to the failure callback.
 */
package net.dalravo.mobile.album.kinder;

import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.dalravo.mobile.api.Constants;

/**
 * 读取班级视频（按天分组）。execute(班级id, 页码, 每页条数)，结果交给 VideoListActivity：
 * 成功调 getVideoList，失败调 getVideoFailure
 */
public class VideoGetListTask extends AsyncTask<String, Void, ArrayList<VideoListData>> {

	private static final int TIMEOUT = 30000;

	private VideoListActivity activity;

	public VideoGetListTask(VideoListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<VideoListData> doInBackground(String... params) {
		try {
			// true URL-encodes the query values; params must hold class id, page and page size in
			// that order, or the indexing throws and the catch returns null.
			HttpRequest request = HttpRequest.get(Constants.Http.URL_BASE + "GetClassVideoList", true,
					"classid", params[0], "page", params[1], "pagesize", params[2])
					.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
			if (!request.ok()) {
				return null;
			}
			VideoResult result = new Gson().fromJson(request.body(), VideoResult.class);
			if (result == null || result.errorCode != 0) {
				return null;
			}
			// A missing list becomes an empty one, so the activity shows no videos instead of
			// taking the failure path.
			return result.datas == null ? new ArrayList<VideoListData>() : result.datas;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<VideoListData> list) {
		// Runs on the main thread; an activity that is finishing gets no callback.
		if (activity.isFinishing()) {
			return;
		}
		if (list == null) {
			activity.getVideoFailure();
		} else {
			activity.getVideoList(list);
		}
	}

	/**
	 * GetClassVideoList 的返回：{"ErrorCode":0,"datas":[{"indatel":日期,"datas":[{"filename","filepath"}]}]}
	 */
	private static class VideoResult {
		@SerializedName("ErrorCode")
		int errorCode;
		ArrayList<VideoListData> datas;
	}
}
