/*
 * Polls the server for new private messages and stores them in two local databases. onCreate reads
 * the logged-in user's last exit time from the "exit_info" preferences, falling back to the
 * current time. It also opens both database helpers and builds a Timer. Each onStart schedules a
 * RefreshMessageTask, which loops while the static mIsContinueRefresh flag is true. Each pass
 * fetches messages newer than lastExitTime and moves that cursor past the newest one. It upserts
 * one chat summary row per sender/receiver pair and one message row per PID, then broadcasts an
 * intent. onDestroy cancels the timer and closes both helpers.
 */
package net.dalravo.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.db.DatabaseHelper;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.utils.Constance;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SpUtil;
import net.dalravo.mobile.utils.Util;

@EService
public class RefreshInfoSrevice extends Service
{
    private final static String RefreshInfoSrevice_2 = "RefreshInfoSrevice ";
	/**
	 * Static, so it is shared by every instance; the task's loop checks it only at the top of each
	 * pass, so clearing it ends polling after the current pass and its sleep.
	 */
	public static boolean mIsContinueRefresh = true;
	/**
	 * Built in onCreate and cancelled in onDestroy; onStart schedules its own new instance instead
	 * of this one.
	 */
	private RefreshMessageTask mRefreshMessageTask = null;
	public  MyApplication application = null;
	private Timer mTimer = null;
	private ChatDatabaseHlper chatDatabaseHelper;
	   private DatabaseHelper mDatabaseHelper;
	/**
	 * Poll cursor passed to getNewPMS and replaced by the newest message's send time plus one
	 * second. It stays null when no user is logged in at create time.
	 */
	private String lastExitTime;
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is used only through startService.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	
		LogHelper.i(RefreshInfoSrevice_2,"onCreate()---");
		application = (MyApplication) getApplication();
		chatDatabaseHelper = new ChatDatabaseHlper(this);
		 mDatabaseHelper = new DatabaseHelper(this);
		// Fallback cursor, used when the user has no stored exit time or reading it throws.
		String defaultTime = Constance.DateFormat1.format(new Date());
		SpUtil mSpUtil = new SpUtil(this,"exit_info");
		try {
			// The stored time is keyed by the user id as a string; every link of the user chain is
			// null-checked first.
			if(application!=null&&application.getUser_2()!=null&&application.getUser_2().getLoginInfo()!=null){
				LogHelper.i(RefreshInfoSrevice_2,"onCreate------------------lastExitTime");
				lastExitTime = mSpUtil.getValue(application.getUser_2().getLoginInfo().getUserid()+"",defaultTime);
			}
		} catch (Exception e) {
			lastExitTime = defaultTime;
		}
		mRefreshMessageTask = new RefreshMessageTask(); 
		mTimer = new Timer();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Each onStart adds another repeating schedule: first run after 10 ms, then every 30 s. A
		// TimerTask instance can be scheduled only once, so a new one is made each time. Timer
		// runs tasks on one thread, and run() never returns while the flag is set, so later runs
		// wait behind it.
		LogHelper.i(RefreshInfoSrevice_2,"onStart");
		//每次调用startService，都会执行onStart()方法
		//定时去刷新留言列表或聊天列表
		mTimer.schedule(new RefreshMessageTask(), 10, 30*1000);
	}
	
	
	@Override
	public void onDestroy()
	{
		//停止RefreshMessageTask线程
		if (mRefreshMessageTask != null)
		{
			mRefreshMessageTask.cancel();
			mRefreshMessageTask = null;
		}
		if(mTimer !=null)
		{
			// Timer.cancel drops all pending runs but does not interrupt a run already in
			// progress.
			mTimer.cancel();
			mTimer = null;
		}
		// Helpers are closed after the timer is cancelled so no new pass starts on them.
		if (chatDatabaseHelper != null)
		{
			chatDatabaseHelper.close();
		}
		if (mDatabaseHelper != null)
		{
			mDatabaseHelper.close();
		}
		super.onDestroy();
		
	}
	
	/**
	 * Stops the timer only; the database helpers stay open and the static flag is left unchanged.
	 */
	public void  timeCancel(){
		if(mTimer !=null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	  @SuppressWarnings("CatchMayIgnoreException")
		class RefreshMessageTask extends TimerTask
	    {
		     public RefreshMessageTask()
	        {
	        	
			}
	    @Override
	    public void run()
	    {
	    	LogHelper.i(RefreshInfoSrevice_2,"run()-----------");
	    	while(mIsContinueRefresh){
	    		try {
	    			
	    			LogHelper.i(RefreshInfoSrevice_2,"lastExitTime:"+lastExitTime);
	    			// serviceProvider is injected by AndroidAnnotations, so this works only in the
	    			// generated service subclass.
	    			NewPMSData newPMSData= serviceProvider.getMyService(application).getNewPMS(lastExitTime);
	    			if(newPMSData!=null){
	                ArrayList<NewPMSData.NewPMS> pmss = newPMSData.getPmss();
                    LogHelper.i(RefreshInfoSrevice_2,"pmss size:"+(pmss!=null?pmss.size():0));
	                if (pmss!=null&&pmss.size()>0)
	                {
	                	// The first entry's send time becomes the next cursor. Adding one second
	                	// keeps that message out of the next fetch, and setSeconds rolls over, so
	                	// 12:00:59 becomes 12:01:00.
	                	String newSearchTime = pmss.get(0).getSendTime();
	                	Date date=null;
	                	try{
		                	date=Util.mDateFormat6.parse(newSearchTime);
	                	}catch(ParseException e){
	                		e.printStackTrace();
	                	}
	                	// If mDateFormat6 fails, mDateFormat5 is tried and also gets one second
	                	// added. The cursor is always written back in mDateFormat6. If both parses
	                	// fail, the cursor stays unchanged and the same messages are fetched
	                	// again.
	                	if(date==null){
	                		try{
	                    		date=Util.mDateFormat5.parse(newSearchTime);
	                    		if(date!=null)
	                    			date.setSeconds(date.getSeconds()+1);
	                    	}catch(ParseException e){
	                    		e.printStackTrace();
	                    	}
	                		
	                	}else{
	                		// Advanced one second so the next poll starts after this message.
	                		date.setSeconds(date.getSeconds()+1);
	                	}
	                	if(date!=null)
			                lastExitTime = Util.mDateFormat6.format(date);
	                	for (int i=0;i<pmss.size();i++)
	                    {
	                    	NewPMSData.NewPMS newPMS = pmss.get(i);
	                    	
	                    	// Epoch milliseconds as a string; the update branch compares this with
	                    	// the stored row to decide whether the message is newer.
	                    	String longTime = Util.getLongTime(newPMS.getSendTime())+"";
	                    	ChatData chatData = new ChatData();
	                    	chatData.setUserId(application.getUser_2().getLoginInfo().getUserid());
	                    	Date intimeDate = Util.getIntimeDate(newPMS.getSendTime());
	    					chatData.setCreateTime(intimeDate);
	    					chatData.setLongTime(longTime);
	    					chatData.setContent(newPMS.getContent());
	    					chatData.setTitle(newPMS.getSendName());
	    					// Kind 5 is also the value the lookup below filters on, so both must
	    					// change together.
	    					chatData.setKind(5);
	    					chatData.setIconKind(2);
	    					chatData.setIcon(R.drawable.chat_statistics);
	    					chatData.setUrl(newPMS.getLogo());
	    					chatData.setReceiverId(newPMS.getReceiverID());
	    					chatData.setReceiverName(newPMS.getReceiverName());
	    					chatData.setSendId(newPMS.getSendID());
	    					chatData.setSendName(newPMS.getSendName());
	    					// Sender and receiver ids are joined with no separator, so sender 12
	    					// and receiver 34 give "1234". The same key is used for message rows.
	    					chatData.setParentId(newPMS.getSendID()+""+newPMS.getReceiverID());
	    					chatData.setTPos(newPMS.getJobName());
	                		chatData.setClassName(newPMS.getClassName());
	                		
	                		try{
		    					// Looks up the summary row for this user, kind and pair. An
		    					// existing row is overwritten only when the new time is strictly
		    					// later. A new pair is created with the warm flag set.
		    					QueryBuilder<ChatData, Integer> qb =chatDatabaseHelper.getChatDataDao().queryBuilder();
		    					Where<ChatData, Integer>  where = qb.where();
		    					
		    					where.eq("userId", chatData.getUserId());
		    					where.and();
		    					where.eq("kind", chatData.getKind());
		    					where.and();
		    					where.eq("parentId", chatData.getParentId());
		    					
		    				
		    					List<ChatData> msList = qb.query();
		    					if(msList!=null&&msList.size()> 0){
		    						LogHelper.i(RefreshInfoSrevice_2,"msList != null--- update");
				                    ChatData dbChatData = msList.get(0);
				                    // A non-numeric stored time throws NumberFormatException,
				                    // which this SQLException catch does not handle. The outer
				                    // catch then ends the whole pass before the broadcast.
				                    Long dbLongTime = Long.parseLong(dbChatData.getLongTime());
				    	    		Long netTime = Long.parseLong(longTime);
				    	    		if(netTime>dbLongTime){
				    	    			chatData.setWarm(true);
				    	    			LogHelper.e(RefreshInfoSrevice_2,"url:"+dbChatData.getUrl());
				    	    			// Copying the id makes update replace the existing row
				    	    			// instead of failing to match.
				    	    			chatData.setId(dbChatData.getId());
				    	    			chatDatabaseHelper.getChatDao().update(chatData);
				    	    		}
		    					}else{
		    						LogHelper.i(RefreshInfoSrevice_2,"msList != null  --- create");
		    						chatData.setWarm(true);
		    						chatDatabaseHelper.getChatDao().create(chatData);
		    					}
		    				}catch(SQLException e){
		    					
		                    	// A database error skips only this message; the loop continues
		                    	// with the next.
		                    	LogHelper.i(RefreshInfoSrevice_2," SQLException:"+e);
		    				}
	                      
	                      
	                    }
	                }
	                //创建未读消息数据库对象
	                ArrayList<NewPMSData.NewPMS> messagePmss = newPMSData.getOriginalPmss();
	                // Processed independently of the chat list above, so rows are written even
	                // when getPmss is empty.
	                if (messagePmss!=null&&messagePmss.size()>0)
	                {
	                	int messagePmssSize = messagePmss.size();
	                	
	                	for (int i=0;i<messagePmssSize;i++){
	                		NewPMSData.NewPMS newPMS = messagePmss.get(i);
	                    	MessageData messageData = new MessageData();
	                    	// Message rows are keyed by the receiver id, while chat rows use the
	                    	// logged-in user id.
	                    	messageData.setUserId(newPMS.getReceiverID());
	                    	messageData.setContent(newPMS.getContent());
	                    	messageData.setSendID(newPMS.getSendID()+"");
	                    	messageData.setSendName(newPMS.getSendName());
	                    	messageData.setClassName(newPMS.getClassName());
	                    	messageData.setJobName(newPMS.getJobName());
	                    	messageData.setLogo(newPMS.getLogo());
	                    	
	                    	try{
	                    		// A failure in the mDateFormat5 fallback throws out of the loop to
	                    		// the outer catch, ending the pass without broadcasting.
	                    		messageData.setSendTime(Util.mDateFormat6.parse(newPMS.getSendTime()));
	                    	}catch (Exception e){
	                    		messageData.setSendTime(Util.mDateFormat5.parse(newPMS.getSendTime()));
		                	}
	                    	messageData.setReceiverID(newPMS.getReceiverID()+"");
	                    	messageData.setReceiverName(newPMS.getReceiverName());
	                    	messageData.setPid(newPMS.getPID());
	                    	messageData.setParentId(newPMS.getSendID()+""+newPMS.getReceiverID());
	                    	
	                    	try{
                                // Matches on user, pair key and PID, so a message with the same
                                // PID is updated in place rather than duplicated.
                                QueryBuilder<MessageData, Integer> qb =mDatabaseHelper.getMessageDataDao().queryBuilder();
                                Where<MessageData, Integer>  where = qb.where();
   		                        where.eq("userId", newPMS.getReceiverID());
                                where.and();
                                where.eq("parentId",newPMS.getSendID()+""+newPMS.getReceiverID());
                                where.and();
                                where.eq("pid", newPMS.PID);
                                List<MessageData> msList = qb.query();
   					 			if(msList!=null&&msList.size()> 0){
   					 				messageData.setId(msList.get(0).getId());
   					 			    mDatabaseHelper.getMessageDao().update(messageData);
   					 				
   					 			}else{
	                    	    	LogHelper.i(RefreshInfoSrevice_2,"userid:"+newPMS.getReceiverID()+" content:"+newPMS.Content+" sendid:"+newPMS.SendID+" sendName:"+newPMS.SendName+" sendtime:"+newPMS.SendTime+" receivedId: "+newPMS.getReceiverID()+" receiveName:"+newPMS.getReceiverName()+" pkid:"+newPMS.getPID()+" parendid:"+newPMS.getSendID()+newPMS.getReceiverID());
	      	      	    	 	// ORMLite's create returns the number of rows inserted, normally
	      	      	    	 	// 1.
	      	      	    	 	int result = mDatabaseHelper.getMessageDao().create(messageData);
	      	      	    	 	LogHelper.i(RefreshInfoSrevice_2,"result:"+result);
	      		         	}
                            	
	                    		
	                    	} catch (SQLException e) {
	                    		LogHelper.e(RefreshInfoSrevice_2,"SQLException:"+e);
	      	          		}
   	      		         	
	                	}
	                }
	                // Sent whenever the server returned data, even if both lists were empty.
	                Intent mIntent = new Intent("net.dalravo.mobile.service.message");      
	                sendBroadcast(mIntent);
                }}catch(Exception e){
                	// Any failure is only logged, so the loop still sleeps and polls again.
                	LogHelper.i(RefreshInfoSrevice_2,"new pms --Exception:"+e);
                }
                
	    		//每隔30秒拉取新消息
    			try {
    				// Sleeps 30 s between passes on the timer thread.
    				Thread.sleep(1000*30);
    			} catch (Exception e) {
    				LogHelper.i(RefreshInfoSrevice_2,"Exception:"+e);
    			}
	}
	    	
	    }

	    }
	    
	    @Bean
	    public MyServiceProvider serviceProvider;

}
