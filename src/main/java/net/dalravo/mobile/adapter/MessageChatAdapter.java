/*
 * Lists chat conversations held as ChatData records, showing each row's avatar, title, formatted
 * time, content and an unread badge. Tapping a row clears the badge on the in-memory record and
 * starts SendMessageFragmentActivity_ with a MessageData built from that record. A long press
 * opens an action sheet whose single entry runs a SafeAsyncTask. That task deletes the matching
 * ChatData row through the ORMLite DAO and removes the item from the list only when exactly one
 * row was deleted. mChatList is shared by getView, the click listeners and the delete task, so any
 * of them may read or shrink it.
 */
package net.dalravo.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ImageViewOptions;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.bean.ChatNewsItem;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.utils.ToastUtil;
import net.dalravo.mobile.utils.Util;
import net.dalravo.mobile.widget.ActionSheetDialog;
import net.dalravo.mobile.widget.CustomProgressDialog;

public class MessageChatAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the caller's list by reference, so later
     * removals also change the caller's list.
     */
    private ArrayList<ChatData> mChatList = new ArrayList<>();
    private ChatDatabaseHlper chatDatabaseHelper;
    /**
     * Used only to narrow the delete query to this user's rows.
     */
    private int userid;

    public MessageChatAdapter(Context context, ArrayList<ChatData> noticeLists, ChatDatabaseHlper chatDatabaseHelper, int userid) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mChatList = noticeLists;
        this.chatDatabaseHelper = chatDatabaseHelper;
        this.userid = userid;
    }
    /**
     * Swaps in the given list by reference. A later clear() empties whichever list was passed here
     * last.
     */
    public void setData(ArrayList<ChatData> noticeLists){
        this.mChatList = noticeLists;
        notifyDataSetChanged();
    }
    public void clear(){
        this.mChatList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mChatList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView , ViewGroup parent) {
        ChatHolder chatHolder;
        // Standard holder recycling: a new row is inflated and tagged once, and reused rows get
        // their holder back from the tag.
        if(convertView == null){
            chatHolder = new ChatHolder();
            convertView = inflater.inflate(R.layout.message_chat_item,null);
            convertView.setTag(chatHolder);
            initView(chatHolder ,convertView);
        }else{
            chatHolder = (ChatHolder) convertView.getTag();
        }
        ChatData chatData = (ChatData)getItem(position);
        //是园长
        if(chatData.getTPos().equals("园长")){
            ImageLoader.getInstance().displayImage(chatData.getUrl(), chatHolder.avatar, ImageViewOptions.getkinderPicOptions());
        }else if(chatData.getTPos().equals("老师") || chatData.getTPos().equals("保健老师") || chatData.getTPos().equals("主管老师")){
            ImageLoader.getInstance().displayImage(chatData.getUrl(), chatHolder.avatar, ImageViewOptions.getteacherPicOptions());
        }else{
            ImageLoader.getInstance().displayImage(chatData.getUrl(), chatHolder.avatar, ImageViewOptions.getparentPicOptions());
        }
        chatHolder.titile.setText(chatData.getTitle());
        // The Date is first formatted with mDateFormat6, and that string is passed to
        // Util.getChatTime to build the shown text.
        chatHolder.createTime.setText(Util.getChatTime(Util.mDateFormat6.format(chatData.getCreateTime()) ,mContext));
        chatHolder.content.setText(chatData.getContent());
        // Both branches must set the visibility, because a recycled row would otherwise keep the
        // previous item's badge state.
        if(chatData.isWarm()){
            chatHolder.newCount.setVisibility(View.VISIBLE);
        }else{
            chatHolder.newCount.setVisibility(View.GONE);
        }
        // Fresh listeners are bound on every bind so that they capture the position currently
        // shown in this recycled row.
        chatHolder.chatLaout.setOnClickListener(new ChatOnClickListener(position));
        chatHolder.chatLaout.setOnLongClickListener(new ChatLongLickListener(position));
        return convertView;
    }
    private class ChatLongLickListener implements View.OnLongClickListener {
        private int position;
        public ChatLongLickListener(int position){
            this.position = position;
        }
        @Override
        public boolean onLongClick(View v) {
            deleteChatRecordDialog(position);
            return true;
        }
    }
    private void deleteChatRecordDialog(final int position){
        // Closes any open action sheet before building a new one, so two sheets are not stacked.
        ActionSheetDialog.stopDialog();
        Map<String, View.OnClickListener> map = new TreeMap<String, View.OnClickListener>();
        map.put("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheetDialog.stopDialog();
                // The parentId is read when "删除" is tapped, so it reflects whatever item is at
                // that position at that moment.
                String parentId = mChatList.get(position).getParentId();
                new deleteChatDataRecord(parentId , position).execute();
            }
        });
        ActionSheetDialog.startDialog(mContext, map, null);
    }

    private class ChatOnClickListener implements View.OnClickListener {
        private int position;
        public ChatOnClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // Hides the badge in the clicked row right away. setWarm(false) below keeps it hidden
            // on the next bind, but this method changes only the in-memory record, not the
            // database.
            TextView newCount = (TextView)v.findViewById(R.id.chat_new_count);
            newCount.setVisibility(View.GONE);

            ChatData chatData = mChatList.get(position);
            chatData.setWarm(false);
            MessageData data = new MessageData();
            data.setReceiverID(chatData.getReceiverId()+"");
            data.setReceiverName(chatData.getReceiverName());
            data.setSendID(chatData.getSendId() + "");
            data.setSendName(chatData.getSendName());
            data.setLogo(chatData.getUrl());
            // The id is built by joining the two ids as text. For example, sendId 12 and
            // receiverId 345 give "12345".
            data.setParentId(chatData.getSendId() + "" + chatData.getReceiverId());

            Intent intent = new Intent(mContext, SendMessageFragmentActivity_.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            bundle.putString("key_t_pos", chatData.getTPos());
            bundle.putString("key_class_name", chatData.getClassName());
            bundle.putBoolean("key_is_from_contact", true);
            bundle.putBoolean("Is_Get_Message", true);
            // "key_is_parent" is added only for the exact TPos "家长". For any other TPos the key is
            // absent from the bundle.
            if(chatData.getTPos().equals("家长")){
                bundle.putString("key_is_parent", "家长");
            }
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }
    private class ChatHolder {
        private LinearLayout chatLaout;
        private ImageView avatar;
        private TextView titile;
        private TextView createTime;
        private TextView content;
        private TextView newCount;
    }
    private void initView(ChatHolder chatHolder , View view){
        chatHolder.chatLaout = (LinearLayout)view.findViewById(R.id.chat_layout);
        chatHolder.avatar = (ImageView)view.findViewById(R.id.chat_avatar);
        chatHolder.titile = (TextView)view.findViewById(R.id.chat_title);
        chatHolder.createTime = (TextView)view.findViewById(R.id.chat_createtime);
        chatHolder.content = (TextView)view.findViewById(R.id.chat_content);
        chatHolder.newCount = (TextView)view.findViewById(R.id.chat_new_count);
    }
    /**
     * onPreExecute shows the progress dialog, call() performs the query and delete and returns the
     * row count, onSuccess gets that count, and onFinally closes the dialog.
     */
    private class deleteChatDataRecord extends SafeAsyncTask<Integer>{
        private String parentId;
        private int position;
        public deleteChatDataRecord(String parentId ,int position){
            this.parentId = parentId;
            this.position = position;
        }
        @Override
        protected void onPreExecute() throws Exception {
            CustomProgressDialog.startProgressDialog(mContext, mContext.getString(R.string.deleting));
            super.onPreExecute();
        }
        @Override
        public Integer call() throws Exception {
            int deleteResult=0;

            // Matches on userId, kind Chat and parentId. If several rows match, only the first one
            // returned is deleted.
            QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao().queryBuilder();
            Where<ChatData, Integer> where = qb.where();
            where.eq("userId", userid);
            where.and().eq("kind", ChatNewsItem.Chat);
            where.and().eq("parentId", parentId);
            List<ChatData> msList = qb.query();
            if (msList != null && msList.size() > 0) {
                ChatData chatData = msList.get(0);
                chatData.setWarm(false);
                // The DAO returns the number of rows deleted. That is 0 when no row matched,
                // because deleteResult keeps its initial 0.
                deleteResult = chatDatabaseHelper.getChatDataDao().delete(chatData);
            }
            return deleteResult;
        }
        @Override
        protected void onSuccess(Integer result) throws Exception {
            super.onSuccess(result);
            // Only a count of exactly 1 removes the item. A count of 0 leaves the list unchanged
            // and shows no toast.
            if(result == 1){
                ToastUtil.showMessage(mContext, mContext.getString(R.string.delete_success));
                // Removes by the position captured when the long press happened.
                mChatList.remove(position);
                notifyDataSetChanged();
            }
        }
        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
            // Runs after success or failure, so the progress dialog started in onPreExecute is
            // always closed here.
            CustomProgressDialog.stopProgressDialog();
        }
    }
}
