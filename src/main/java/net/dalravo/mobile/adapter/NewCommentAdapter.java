/*
 * Shows a preview of at most three comments from a list of NewCommentList.DataBean items. Rows are
 * bound the same way as in the full comment list: the avatar style follows userType, masked
 * comments show a gray notice, and the time is shown as relative text. An empty user name shows
 * "游客", and the own-comment marker is only toggled visible, with no click action attached.
 * cancelComment posts a deletion to the CancelComment service and, on success, removes the entry
 * at the given index and refreshes.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewCommentList;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentAdapter extends BaseAdapter {

    private List<NewCommentList.DataBean> list;
    private Context context;
    TextView cmtContent;

    public NewCommentAdapter(Context context, List<NewCommentList.DataBean> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        // Caps the row count. For example, 5 comments give 3 rows, and 2 comments give 2 rows.
        return list.size() > 3 ? 3 : list.size(); // 最多显示三条评论
    }

    @Override
    public Object getItem(int position) {
        // Not clamped, but the list view only asks for positions below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_comment_item, null);
            holder.cmtAvatar = (CircleImageBorderView) convertView.findViewById(R.id.comment_user_avatar);
            holder.cmtUserName = (TextView) convertView.findViewById(R.id.comment_username);
            holder.cmtTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.cmtContent = (TextView) convertView.findViewById(R.id.lv_comment_content);
            holder.isMine = (ImageView) convertView.findViewById(R.id.isMine);
            holder.fullContentLayout = (RelativeLayout)convertView.findViewById(R.id.full_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // userType 8 uses the kinder options, 1 or 2 use the parent options, and any other value
        // uses the teacher options.
        if (list.get(position).getUserType() == 8) {
            ImageLoader.getInstance().displayImage(list.get(position).getLogo(), holder.cmtAvatar, ImageViewOptions.getkinderPicOptions());
        } else if (list.get(position).getUserType() == 1 || list.get(position).getUserType() == 2) {
            ImageLoader.getInstance().displayImage(list.get(position).getLogo(), holder.cmtAvatar, ImageViewOptions.getparentPicOptions());
        } else {
            ImageLoader.getInstance().displayImage(list.get(position).getLogo(), holder.cmtAvatar, ImageViewOptions.getteacherPicOptions());
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one shows "游客".
        if (TextUtils.isEmpty(list.get(position).getUName())){
            holder.cmtUserName.setText("游客");
        }else{
            holder.cmtUserName.setText(list.get(position).getUName());
        }

        // Text, padding and background are all reset in both branches, because recycled rows keep
        // the previous item's settings. The left padding is 15dp when masked and 2dp otherwise.
        if(list.get(position).isIsMask()){
            holder.cmtContent.setText("抱歉，您的评论已被屏蔽！");
            holder.cmtContent.setPadding(Utils.dpToPx(context.getResources(), 15),Utils.dpToPx(context.getResources(), 2),Utils.dpToPx(context.getResources(), 2),Utils.dpToPx(context.getResources(), 2));
            holder.cmtContent.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }else{
            holder.cmtContent.setText(list.get(position).getContent());
            holder.cmtContent.setPadding(Utils.dpToPx(context.getResources(), 2),Utils.dpToPx(context.getResources(), 2),Utils.dpToPx(context.getResources(), 2),Utils.dpToPx(context.getResources(), 2));
            holder.cmtContent.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        String originTime = list.get(position).getCreateTime();
        // A null time skips the update and a parse failure is only logged. In both cases cmtTime
        // stays empty.
        holder.cmtTime.setText("");
        if (originTime != null) {
            try {
                // Parses with mDateFormat6 and passes the creation time in epoch milliseconds to
                // getTimeAgoYuer. On a ParseException the text stays empty.
                Date parse = Util.mDateFormat6.parse(originTime);
                long currentTimeMillis = parse.getTime();
                holder.cmtTime.setText(Util.getTimeAgoYuer(currentTimeMillis, context));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Only the marker's visibility changes here. Unlike the full list, no click listener is
        // bound to the row.
        if (list.get(position).isIsMy()) {
            holder.isMine.setVisibility(View.VISIBLE);

        } else {
            holder.isMine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private void cancelComment(final int position) {

        // Sets a 15-second timeout and a cache expiry of 1000 ms, and sends the four ids as string
        // form fields.
        HttpUtils httpUtils = new HttpUtils(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams paramsclass = new RequestParams();
        paramsclass.addBodyParameter("uId", list.get(position).getPersonId() + "");
        paramsclass.addBodyParameter("uType", list.get(position).getUserType() + "");
        paramsclass.addBodyParameter("newId", list.get(position).getNewId() + "");
        paramsclass.addBodyParameter("commentId", list.get(position).getCommentId() + "");

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.school-service.example/photo.asmx/CancelComment",
                paramsclass, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONObject jsonObject;
                        try {
                            // Expects "commonreturn.stringvalue" in the reply. Only the exact text
                            // "删除成功" counts as success, and malformed JSON is only logged.
                            jsonObject = new JSONObject(responseInfo.result);
                            JSONObject jsonObject1 = (JSONObject) jsonObject.get("commonreturn");
                            String stringvalue = jsonObject1.getString("stringvalue");
                            if (stringvalue.equals("删除成功")) {
                                // 删除成功
                                ToastFactory.showToast(context, "删除成功");
                                // This is the int overload, so it removes by index, using the
                                // position passed in when the call was made. If more than three
                                // comments exist, the next one then moves into the three visible
                                // rows.
                                list.remove(position);
                                notifyDataSetChanged();
                            } else {
                                ToastFactory.showToast(context, "删除失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    class ViewHolder {
        CircleImageBorderView cmtAvatar;
        TextView cmtUserName;
        TextView cmtTime;
        TextView cmtContent;
        ImageView isMine;
        RelativeLayout fullContentLayout;
    }
}
