/*
 * Shows a full list of comments from NewCommentList.DataBean items, choosing the avatar style from
 * userType and showing a fixed gray notice in place of masked comments. The comment's createTime
 * is parsed and shown as relative time, with the text left empty when it is null or cannot be
 * parsed. For the user's own comments, tapping the row opens an action sheet whose "删除" entry
 * calls cancelComment. That method posts the comment's ids to the CancelComment service and, on
 * the reply "删除成功", removes that exact item object from the shared list and refreshes.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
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
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.NewCommentList;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.utils.Utils;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.ActionSheetDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreCommentAdapter extends BaseAdapter {

    /**
     * Held by reference, so addList and the delete callback change the caller's list.
     */
    private List<NewCommentList.DataBean> list;
    private Context context;

    public MoreCommentAdapter(Context context, List<NewCommentList.DataBean> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Appends a page of comments without calling notifyDataSetChanged. The caller must notify for
     * the new rows to appear.
     */
    public void addList(NewCommentList cmList) {
        list.addAll(cmList.getData());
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

        holder.cmtUserName.setText(list.get(position).getUName());
        // Each branch sets the text, the padding and the background, because a recycled row keeps
        // whatever the previous item set. A masked comment gets 15dp of left padding, and a normal
        // one gets 2dp.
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
        // is left empty.
        holder.cmtTime.setText("");
        if (originTime != null) {
            try {
                // currentTimeMillis holds the comment's creation time in epoch milliseconds, which
                // getTimeAgoYuer turns into relative text.
                Date parse = Util.mDateFormat6.parse(originTime);
                long currentTimeMillis = parse.getTime();
                holder.cmtTime.setText(Util.getTimeAgoYuer(currentTimeMillis, context));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        if (list.get(position).isIsMy()) {
            holder.isMine.setVisibility(View.VISIBLE);


            // The delete sheet is offered only for rows where isIsMy() is true.
            holder.fullContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActionSheetDialog.stopDialog();

                    Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
                    map.put("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionSheetDialog.stopDialog();
                            cancelComment(position);
                        }
                    });
                    ActionSheetDialog.startDialog(context, map, null);


                }
            });

        } else {
            holder.isMine.setVisibility(View.INVISIBLE);
            // The empty listener replaces any delete listener a recycled row kept from an earlier
            // own comment, so other users' comments cannot open the sheet.
            holder.fullContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return convertView;
    }

    private void cancelComment(final int position) {
        // The item object is captured now so that the callback removes it with
        // list.remove(Object). That call still removes the right comment if positions shift before
        // the response arrives.
        final NewCommentList.DataBean item = list.get(position);

        // Sets a 15-second timeout, and a cache expiry of 1000 ms for this request.
        HttpUtils httpUtils = new HttpUtils(15 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams paramsclass = new RequestParams();
        // Each id is sent as a string form field, built by appending "" to the value.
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
                            // The response must be a JSON object whose "commonreturn" object holds
                            // "stringvalue". Only the exact text "删除成功" removes the item. Any
                            // other value shows the failure toast, and malformed JSON is only
                            // logged.
                            jsonObject = new JSONObject(responseInfo.result);
                            JSONObject jsonObject1 = (JSONObject) jsonObject.get("commonreturn");
                            String stringvalue = jsonObject1.getString("stringvalue");
                            if (stringvalue.equals("删除成功")) {
                                // 删除成功
                                ToastFactory.showToast(context, "删除成功");
                                list.remove(item);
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
