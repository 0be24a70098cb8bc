package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.bean.ChatNewsItem;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewDynamicNewsData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.NewSubjectContentData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.EncodeUtils;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;

/**
 * Single shared instance. Methods that read loginInfo need it set before they are called, or they
 * throw NullPointerException.
 */
@EBean(scope=Scope.Singleton)
public class MyService{
	

    private static final String MyService = "MyService";

    MyApplication application;
	
	private User.LoginInfo loginInfo;

	
	public boolean updateParentPhone(int type, String newpone, int userid) throws IOException{
		HttpRequest request;
		ByteArrayInputStream bmpinput = null;
		try {
			// Type 0 posts to UpdatePersonInfo and any other value posts to UpdateParentAvatar.
			if (type == 0) {
				request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdatePersonInfo");
			} else {
				request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdateParentAvatar");
			}
			request.part("pid", userid);
			request.part("gid", loginInfo.getGardenID());
			request.part("gcid", loginInfo.getClassID());
			// newphone is only sent when given, so a null number leaves that field out of the
			// form.
			if( newpone != null){
				request.part("newphone", newpone);
			}
			
			//TODO:上传头像, 暂时先设置为空
			
			// 头像
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] bmpdata = outstream.toByteArray();
			ByteArrayInputStream bmpinput2 = new ByteArrayInputStream(bmpdata);
			bmpinput = bmpinput2;
			// An empty resume_file part is always sent as temp.jpg.
			request.part("resume_file", "temp.jpg","multipart/form-data", "");
                
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			// A null result or a nonzero errorCode both give false.
			if (resultData != null &&resultData.errorCode == 0) {
				return true;
			} else {
				return false;
			}
		} catch (HttpRequest.HttpRequestException e) {
			// HttpRequest wraps I/O failures in HttpRequestException. Rethrowing the cause gives
			// callers a plain IOException, and every request method here does the same.
			throw e.getCause();
		}
		 finally{
			if (bmpinput != null) {
				bmpinput.close();
			}
		}
		
	}
	public ArrayList<ArrayList<MessageChatData.Message>>  sendMultiMessage (String mType, ArrayList<String> receivers, String content, String pid) throws IOException{
		ArrayList<ArrayList<MessageChatData.Message>>pmssList = new ArrayList<ArrayList<MessageChatData.Message>>();
		int sendNum = 0;
		for (int i = 0; i < receivers.size(); i++) {
			String userid = receivers.get(i);
			try {
				HttpRequest request = HttpRequest.post(Constants.Http.URL_BASE
						+ "/SendMassMessageWithAppKey");
				request.part("sendertype", "1");
				request.part("fromId", loginInfo.getUserid());
				request.part("fromName", loginInfo.getCname());
				request.part("fromLogo",  loginInfo.getLogo());
				request.part("title", "");
				request.part("content", content);
				request.part("ToList", mType);
				MessageChatData messageData = fromJsonWithObj(
						request, MessageChatData.class);
				
				// Replies that fail or carry a nonzero errorCode add nothing, so the result can
				// hold fewer lists than there are receivers.
				if (messageData != null && messageData.errorCode == 0) {
					pmssList.add(messageData.getPmss());
				}
				
			} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "e: "+ e);
	           throw e.getCause();
			}
		}
		
		LogHelper.i(MyService, "pmssList size: "+ pmssList.size() + "sendNum: "+ sendNum);
		return pmssList;
	}
	
	public ResultData addPushRecord(int gid, int gcid, int uid, String logo, int usertype, int sender, String key)throws IOException{
		try {
			 LogHelper.i(MyService, "addPushRecord----------");
            HttpRequest request =execute(HttpRequest.get(Constants.Http.URL_BASE + "/AddPushRecordKey", true,
                   "gardenid", gid, 
                   "classid", gcid,
                   "personid", uid,
                   "job", logo,
                   "type", usertype,
                   "sendid", sender,
                   "appkey", key));
            	
			
			ResultData result = fromJsonWithObj(request,
					ResultData.class);
			// Returns null instead of the result when the server reports an error.
			if (result != null && result.errorCode == 0) {
				LogHelper.i(MyService, "addPushRecord ");
				return result;
			} else {
				return null;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}
	public List<MessageChatData.Message> sendMessage(String receivers,String receiverNames,String type, String content, String pid) throws IOException {
		LogHelper.i(MyService, "sender:"+loginInfo.getUserid()+" receivers:"+receivers);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			
		params.put("mestype", type);
		params.put("fromId", loginInfo.getUserid());
		params.put("fromName",  loginInfo.getCname());
		params.put("fromLogo",  loginInfo.getLogo());
		params.put("toId", receivers);
		params.put("toName",receiverNames);
		params.put("title", "");
		params.put("content", content);
		// A missing pid is sent as 0.
		if(pid == null){
			params.put("pid", 0);
		}else{
			params.put("pid", pid);
		}
		
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/SendMessage",params, true));
			

			MessageChatData messageData = fromJsonWithObj(request,
					MessageChatData.class);
			if (messageData != null && messageData.errorCode == 0) {
				// 为接收者添加推送记录
				int useridKey = Integer.parseInt(receivers);
				if(type.equals("1")){
					// Registers a push record once for each of the four keys, in order.
					// addPushRecord rethrows failures as IOException, which this catch does not
					// take. So a failed registration ends sendMessage and skips the keys after it.
					try {
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_1,PUSH_SECRET_1");
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_2,PUSH_SECRET_2");
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_3,PUSH_SECRET_3");
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_4,PUSH_SECRET_4");
					} catch (HttpRequest.HttpRequestException e) {
						LogHelper.e("MyService", "e: "+ e);
					}
					
				}else{
					LogHelper.e(MyService, "sendMessage, type: "+ type);
				}
				
				
				return messageData.getPmss();
			} else {
				return Collections.emptyList();
			}
		} catch (HttpRequest.HttpRequestException e) {
           throw e.getCause();
		}
	}
	
	public PersonData.Person getPersonAvatar() throws IOException{
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetPersonAvatar", true, 
					"personid", loginInfo.getUserid()));
			
			PersonData personData = fromJsonWithObj(request,
					PersonData.class);
			
			// Returns null when the response is missing or errorCode is nonzero. The other getters
			// below follow the same rule.
			if (personData != null && personData.errorCode == 0) {
				return personData.getPersoninfo();
			} else {
				return null;
			}

		} catch (HttpRequest.HttpRequestException e) {
			 throw e.getCause();
		}
	}
	
	
	public PersonData.Person getPersonAvatar(String personid) throws IOException{
		try {
			LogHelper.i(MyService, "getPersonAvatar()--personid:"+ personid);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetPersonAvatar", true, 
					"personid", personid));
			
			PersonData personData = fromJsonWithObj(request,
					PersonData.class);
			
			if (personData != null && personData.errorCode == 0) {
				return personData.getPersoninfo();
			} else {
				return null;
			}

		} catch (HttpRequest.HttpRequestException e) {
			 throw e.getCause();
		}
	}
	

	public User login(String username, String pass) throws IOException {
		try {
			// The values are encoded by EncodeUtils, so the encode flag is false to keep
			// HttpRequest from encoding them a second time.
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/CheckLogin", false, 
					"uname",EncodeUtils.encodeParam(username),
					"pass", EncodeUtils.encodeParam(pass)));
			return fromJsonWithObj(request, User.class);
		} catch (HttpRequest.HttpRequestException e) {
			System.err.print(e);
			throw e.getCause();
		}
	}
	
	//获取最新的公告
	public NewAnnouncementData getNewAnnouncement(String stime) throws IOException {
		LogHelper.i(MyService,
				"gid: " + loginInfo.getGardenID() + " classid: "+ loginInfo.getClassID()+ " stime :" + stime);
		try {
	        HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetTopNewNoticeByPersonID", true, 
					"personid", loginInfo.getUserid(),
					"stime", stime));

			NewAnnouncementData newAnnouncementData = fromJsonWithObj(request,
					NewAnnouncementData.class);
			
			if (newAnnouncementData != null && newAnnouncementData.errorCode == 0) {
				
				return newAnnouncementData;
			} else {
				LogHelper.i(MyService, "newAnnouncementData == null");
				return null;
			}
	
		} catch (HttpRequest.HttpRequestException e) {
			 throw e.getCause();
		}
	}

	//获取最新主题式内容
	public NewSubjectContentData getNewSubjectContent(String stime) throws IOException {
		try {
			
			// The default is 2. School, healthcare and teacher-leader accounts send 8, and
			// teachers send 4.
			int utype = 2;
			
			if (Role.SCHOOL.equals(application.getAccountRole())
					|| Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
				utype = 8;
				
			}else if (Role.TEACHER.equals(application.getAccountRole())) {
				utype = 4;
				
			} 
	        HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetNewSubjectContent", true, 
					"utype", utype,
					"stime", stime));
	        
			NewSubjectContentData newSubjectContent = fromJsonWithObj(request,
					NewSubjectContentData.class);
			
			if (newSubjectContent != null && newSubjectContent.errorCode == 0) {
				
				return newSubjectContent;
			} else {
				LogHelper.i(MyService, "newSubjectContent == null");
				return null;
			}
		} catch (HttpRequest.HttpRequestException e) {
           throw e.getCause();
		}
	}
	
	
	
	public NewDynamicNewsData getNewDynamicNews(String stime) throws IOException {
		try {
			
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
							+ "/GetNewDynamicNews", true, 
					"memberid", loginInfo.getMemberid(),
					"stime", stime));
			
			NewDynamicNewsData newDynamicNewsData = fromJsonWithObj(request,
					NewDynamicNewsData.class);
			
			if (newDynamicNewsData != null && newDynamicNewsData.errorCode == 0) {
				
				return newDynamicNewsData;
			} else {
				
				return null;
			}


		} catch (HttpRequest.HttpRequestException e) {
           throw e.getCause();
		}
	}
	
	/**
	 * Asks for usertype "1" and returns the server list as is, unlike getNewPMS, which asks for
	 * "9" and deduplicates by sender.
	 */
	public ArrayList<NewPMSData.NewPMS> getPMS(String stime)throws IOException {
		try {
		LogHelper.i(MyService, "userid:"+loginInfo.getUserid() + " stime:"+ stime);

		HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetNewMessageList", true, 
				"userid", loginInfo.getUserid(),
				"stime", stime,
				"usertype", "1"));
		
		NewPMSData newPMSData = fromJsonWithObj(request,
				NewPMSData.class);
		
		if (newPMSData != null && newPMSData.errorCode == 0) {
			
			return newPMSData.getPmss();
		} else {
			
			return null;
		}


	} catch (HttpRequest.HttpRequestException e) {
       throw e.getCause();
	}
	}
	
	//获取最新的消息
	public NewPMSData getNewPMS(String stime)throws IOException {
		try {
	        HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetNewMessageList", true, 
					"userid", loginInfo.getUserid(),
					"stime", stime,
					"usertype", "9"));
			
			NewPMSData newPMSData = fromJsonWithObj(request,
					NewPMSData.class);
			if (newPMSData != null && newPMSData.errorCode == 0) {
				// Returns the same object with pmss reduced to the newest message per sender.
				return getNewPMSData(newPMSData);
			} else {
				
				return null;
			}
	
	
		} catch (HttpRequest.HttpRequestException e) {
           throw e.getCause();
		}
	
	}

	/**
	 * Keeps one message per sendID, the one with the largest PID, in order of first appearance.
	 * Example: sendID/PID pairs (5,10), (7,3), (5,12) become (5,12), (7,3). PIDs must parse as
	 * integers or NumberFormatException is thrown.
	 */
	public NewPMSData getNewPMSData(NewPMSData newPMSData){
		ArrayList<NewPMSData.NewPMS> newPmss = new ArrayList<NewPMSData.NewPMS>();//每个sendid最新的pmss
		ArrayList<NewPMSData.NewPMS> pmss = newPMSData.getPmss();//所有的pmss, 后台直接获取的，包括旧的。
		
		if (pmss != null && pmss.size() > 0) {
			
			int pmssSize = pmss.size();
			for (int i = 0; i < pmssSize; i++) {
				
				if (i == 0) {//判断第一个pmss的sendid时，将其加入newpmss
					newPmss.add(pmss.get(i));
					
				} else {//判断第一个之后的pmss时，要与集合中已有的sendid比较
					int newPmssSize = newPmss.size();
					for (int j = 0; j < newPmssSize; j++) {
						// A new sendID is appended only after it has been compared with the last
						// kept entry. Earlier entries are checked in the else branch, which breaks
						// on the first match.
						if (j == newPmssSize -1) {//是否为最后一项
							if(pmss.get(i).getSendID() == newPmss.get(j).getSendID()){
								int sendid = Integer.parseInt(pmss.get(i).getPID());
								int pid = Integer.parseInt(
										newPmss.get(j).getPID());
								if (sendid > pid) {//取pid较大的
									
									newPmss.set(j, pmss.get(i));
									
								}
							}else{
								//直接添加到集合中
								newPmss.add(pmss.get(i));
								
							}
							
						} else {//非最后一项
							
							if(pmss.get(i).getSendID() == newPmss.get(j).getSendID()){
								int sendid = Integer.parseInt(pmss.get(i).getPID());
								int pid = Integer.parseInt(
										newPmss.get(j).getPID());
								if (sendid > pid) {//取pid较大的
									
									newPmss.set(j, pmss.get(i));
									
								}
								// Once a sendID matches, the later entries are not checked, so the
								// message is neither appended nor compared again.
								break;
							}
						}
					}
				
				}
				
			}

		}//end of pmss
		
	// The deduplicated list replaces pmss and the full server list is kept as the original. Null
	// or empty input leaves an empty pmss list.
	newPMSData.setPmss(newPmss);
	newPMSData.setOriginalPmss(pmss);
		return newPMSData;	
	}
	
	public void saveChatRecordToBase(ArrayList<NewPMSData.NewPMS> newPmss, ChatDatabaseHlper chatDatabaseHelper, MyApplication application){
		if (newPmss != null && newPmss.size() > 0) {
			for (int i = 0; i < newPmss.size(); i++) {
				NewPMSData.NewPMS pms = newPmss.get(i);
				String longtime = ""+Util.getLongTime(pms.getSendTime());
				
				ChatData chatData = new ChatData();
				// Records are stored under the current login's userId, so each account on the
				// device keeps its own chat rows.
				chatData.setUserId(application.getUser_2().getLoginInfo().getUserid());
				
				Date cal1 = Util.getIntimeDate(pms.getSendTime());
				chatData.setCreateTime(cal1);
				chatData.setLongTime(longtime);
				
				chatData.setContent(pms.getContent());
				chatData.setTitle(pms.getSendName());
				
				chatData.setKind(5);
				chatData.setIconKind(2);
				chatData.setIcon(R.drawable.chat_statistics);
				chatData.setUrl(pms.getLogo());
				chatData.setReceiverId(pms.getReceiverID());
				chatData.setReceiverName(pms.getReceiverName());
				chatData.setSendId(pms.getSendID());
				chatData.setSendName(pms.getSendName());
				// The sendId and receiverId are joined with no separator, e.g. sendId 12 and
				// receiverId 3 give "123". Together with userId and kind, this string is the
				// lookup key below.
				chatData.setParentId(pms.getSendID()+""+pms.getReceiverID());
				chatData.setTPos(pms.getJobName());
				chatData.setClassName(pms.getClassName());
				try {
					QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao()
							.queryBuilder();
					Where<ChatData, Integer> where = qb.where();
					
					where.eq("userId", chatData.getUserId());
					where.and().eq("kind", chatData.getKind());
					where.and().eq("parentId",chatData.getParentId());
					List<ChatData> msList = qb.query();
					if (msList != null && msList.size() > 0) {
						ChatData old = msList.get(0);
						
						Long dbTime = Long.parseLong(old.getLongTime());
						
						Long ormTime = Long.parseLong(longtime);
						
						// The row is overwritten only if the incoming time is strictly later. An
						// equal or older send time leaves the stored record untouched.
						if (ormTime > dbTime) {
							// 更新
							chatData.setWarm(true);
							chatData.setId(old.getId());
							chatDatabaseHelper.getChatDao().update(chatData);

						}

					} else {
						// 创建
						chatData.setWarm(true);
						chatDatabaseHelper.getChatDao().create(chatData);
					}
				} catch (SQLException e) {}
			}
		}
	}

	public ArrayList<ChatData> getDataChatRecords(ChatDatabaseHlper chatDatabaseHelper, MyApplication application){
		ArrayList<ChatData> mChatNewsItemList = new ArrayList<ChatData>();
		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao()
					.queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			
			where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
			where.and().eq("kind", ChatNewsItem.Chat);
			// This cast requires the query to return an ArrayList. On SQLException the empty list
			// created above is returned.
			mChatNewsItemList = (ArrayList<ChatData>) qb.query();
		} catch (SQLException e) {}
		
		return mChatNewsItemList;
	}
	
	
}
