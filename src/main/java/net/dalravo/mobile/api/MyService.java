/*
 * Wraps the app's HTTP endpoints and reshapes their replies for the screens. Most methods build a
 * GET on Constants.Http.URL_BASE from loginInfo and their own arguments, send it through execute,
 * parse the body with the Jacksons bean in fromJsonWithObj, and map a nonzero error code to null,
 * false or an empty list. Topic methods post to Constants.Http.URL_BBCAPI_BASE with a Token that
 * checkLogin can renew, and campaign methods read Constants.Http.PUBLISHER_URL_BASE. Several
 * readers regroup flat replies into parallel header and member lists, and a caught
 * HttpRequestException is mostly rethrown as its IOException cause.
 */
package net.dalravo.mobile.api;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.bean.AnnoucementBySender;
import net.dalravo.mobile.ui.bean.NoticeInfoData;
import net.dalravo.mobile.ui.bean.NoticeReceiverData;
import net.dalravo.mobile.ui.bean.NoticeReceiverDataInfo;
import net.dalravo.mobile.ui.bean.NoticeReceiverInfo;
import net.dalravo.mobile.ui.bean.PubDetailData;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.bean.SNSSubjects;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import net.dalravo.mobile.db.comparator.ContactUserComparator;
import net.dalravo.mobile.ui.bean.ChildGardenListData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData;
import net.dalravo.mobile.ui.bean.ContactsInfoData.ClassStudentInfo;
import net.dalravo.mobile.ui.bean.ContactsInfoData.DepartmentInfoItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData.SelfGardenInfo;
import net.dalravo.mobile.ui.bean.ContactsInfoData.StudentInfoItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData.TeacherInfoItem;
import net.dalravo.mobile.ui.bean.ContactsInfoData.TeacherList;
import net.dalravo.mobile.ui.bean.PubCommentData;
import net.dalravo.mobile.ui.bean.PubContData;
import net.dalravo.mobile.ui.bean.ReceiverData;
import net.dalravo.mobile.ui.bean.ReceiverData.Teacher;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.ClassData.Clazz;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.DepartmentListData.DepartmentList;
import net.dalravo.mobile.ui.bean.GradeStructData;
import net.dalravo.mobile.ui.bean.GradeStructData.GradeStructItem;
import net.dalravo.mobile.ui.bean.ReceiverData.Student;
import net.dalravo.mobile.ui.bean.SNSSubject;
import net.dalravo.mobile.ui.bean.SNSSubject.Subject;
import net.dalravo.mobile.ui.bean.TeacherListByDepartIDData;
import net.dalravo.mobile.ui.bean.TeacherListByDepartIDData.TeacherListByDepartID;
import android.os.Handler;
import java.text.SimpleDateFormat;
import java.util.Date;
import net.dalravo.mobile.ui.bean.AbsenceClassItem;
import net.dalravo.mobile.ui.bean.AttendanceInfoItem;
import net.dalravo.mobile.ui.bean.ClassBBCDataT;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.GardenBBCData;
import net.dalravo.mobile.ui.bean.GardenBBCDataT;
import net.dalravo.mobile.ui.bean.Records;
import java.util.HashMap;
import java.util.Map;
import net.dalravo.mobile.db.comparator.GardenTemplateComprator;
import net.dalravo.mobile.db.comparator.ListNameComprator;
import net.dalravo.mobile.ui.bean.CardRecordData;
import net.dalravo.mobile.ui.bean.ClassBBCData;
import net.dalravo.mobile.ui.bean.ExpertData;
import net.dalravo.mobile.ui.bean.GardenTemplateData;
import net.dalravo.mobile.ui.bean.GrowthRecordData;
import net.dalravo.mobile.ui.bean.PageSubjectData;
import net.dalravo.mobile.ui.bean.StudentCardRecordData;
import net.dalravo.mobile.ui.bean.StudentData;
import net.dalravo.mobile.ui.bean.TodayUserRecordData;
import net.dalravo.mobile.utils.EncodeAndUnEncode;
import net.dalravo.mobile.album.kinder.KinderAlbumBean;
import net.dalravo.mobile.album.kinder.KinderPhotoBean;
import net.dalravo.mobile.db.comparator.UserAlbumComprator;
import net.dalravo.mobile.find.DoExchangeBean;
import net.dalravo.mobile.myself.ExchangeGift;
import net.dalravo.mobile.myself.PointNumber;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.DownPathData;
import net.dalravo.mobile.ui.bean.GardenPageListNewData;
import net.dalravo.mobile.ui.bean.GiftHistoryList;
import net.dalravo.mobile.ui.bean.GoodListData;
import net.dalravo.mobile.ui.bean.StudentCompletePicData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import org.json.JSONException;
import android.graphics.Bitmap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.PhotoForumInfoData;
import net.dalravo.mobile.utils.ImageUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import net.obdevex.gardenschool.R;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.db.ChatDatabaseHlper;
import net.dalravo.mobile.ui.bean.ChatNewsItem;
import net.dalravo.mobile.ui.bean.NewAnnouncementData;
import net.dalravo.mobile.ui.bean.NewDynamicNewsData;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.bean.NewSubjectContentData;
import net.dalravo.mobile.ui.bean.PersonData;
import net.dalravo.mobile.utils.EncodeUtils;
import net.dalravo.mobile.db.comparator.GardenShareFileComprator;
import net.dalravo.mobile.db.comparator.GardenShareFileDirComprator;
import net.dalravo.mobile.db.comparator.RecipePictureItemComprator;
import net.dalravo.mobile.recipe.RecipeData;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;
import net.dalravo.mobile.ui.bean.FootAlbumInfoByDay;
import net.dalravo.mobile.ui.bean.GardenShareData;
import net.dalravo.mobile.ui.bean.GardenShareItem;
import net.dalravo.mobile.ui.bean.GrowTimeListData;
import net.dalravo.mobile.ui.bean.NewRecipeData;
import net.dalravo.mobile.ui.bean.RecipeListData;
import net.dalravo.mobile.ui.bean.RecipePictureListData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.bean.TeacherAttendItemDepart;
import net.dalravo.mobile.ui.bean.TeacherRecordItem;
import net.dalravo.mobile.ui.bean.TeacherRecordsData;
import net.dalravo.mobile.model.TopicInfoData;
import net.dalravo.mobile.service.GetServerData;
import net.dalravo.mobile.ui.bean.AddTopicReslutData;
import net.dalravo.mobile.ui.bean.TopicBooleanResultData;
import net.dalravo.mobile.ui.bean.TopicResultData;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import net.dalravo.mobile.campaign.CampaignData;
import net.dalravo.mobile.myself.CouponData;
import net.dalravo.mobile.myself.UpdateTicketsStatusData;
import net.dalravo.mobile.notification.NotificationData;
import net.dalravo.mobile.notification.NotificationDto;
import net.dalravo.mobile.recommendation.RecommendationData;
import net.dalravo.mobile.trend.TrendData;
import net.dalravo.mobile.ui.FindNewsData;
import net.dalravo.mobile.ui.bean.AddTopicTableInfoData;
import net.dalravo.mobile.ui.bean.ClassNotifyData;
import net.dalravo.mobile.ui.bean.NewTrendData;
import net.dalravo.mobile.ui.bean.ParentListData;
import net.dalravo.mobile.ui.bean.TestData;
import net.dalravo.mobile.ui.bean.TopicOneContentData;
import net.dalravo.mobile.ui.bean.TrendListData;
import net.dalravo.mobile.ui.bean.TrendPictureListData;

/**
 * Application-wide singleton. init() must run before any fetch, because every fetch reads
 * loginInfo and application, and configure() reads userAgentProvider.
 *
 * Singleton bean: every request reads the shared loginInfo and application fields, so both must be
 * set before any call.
 *
 * Singleton bean that calls the remote school endpoints for notices, attendance,
 * classes and behaviour records.
 *
 * Singleton scope means one instance is shared by every caller, so loginInfo is shared too. Most
 * methods read loginInfo without a null check, so it must be set before any of them runs.
 *
 * 提供网络Service服务
 *
 * Single shared instance. Methods that read loginInfo need it set before they are called, or they
 * throw NullPointerException.
 *
 * One shared instance backs every caller, so loginInfo and application are shared by all requests
 * made through it.
 *
 * Service methods that query and update teacher, topic and garden data over HTTP.
 * When the server reports an expired token, the token is refreshed and the request
 * is sent once more.
 *
 * One shared instance serves all callers. The token refresh in the Garden calls writes to the
 * application object, so later calls see the new token.
 */
@EBean(scope = Scope.Singleton)
public class MyService {

    /**
     * Log tag for every message written by this class.
     *
     * The log tag used for every message from this class.
     */
    private static final String MyService = "MyService";

    /**
     * Read by configure for the User-Agent header. Until init sets it, any call that goes through
     * execute fails with a NullPointerException, and that includes login, which reads no other
     * login state.
     */
    private UserAgentProvider userAgentProvider;

    /**
     * Connect and read timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds. configure
     * applies it only to requests sent through execute, so the multipart uploads and the topic
     * posts that are parsed directly do not get it.
     */
    private final static int TIMEOUT = 30 * 1000;

    /**
     * Holds the user, garden, class, grade and member ids that most requests send. Methods read it
     * at call time, so a later init changes the ids for every later call.
     */
    private User.LoginInfo loginInfo;

    private Gson gson;

	/**
	 * Injected JSON mapper. Every fromJson helper and the GetServerData-based topic posts parse
	 * through it, so no reply can be read before injection has run.
	 */
	@Bean
	Jacksons jacksons;
	
	/**
	 * Supplies the account role that picks endpoints and utype values, the user object whose ids
	 * are parsed for push records, and the token store that the topic methods update after a
	 * refresh.
	 */
	MyApplication application;

    /**
     * Stores the three references as given, with no null checks. Calling it again replaces them
     * for all later calls.
     */
    public void init(User.LoginInfo loginInfo,
            UserAgentProvider userAgentProvider, MyApplication application) {
        this.loginInfo = loginInfo;
        this.userAgentProvider = userAgentProvider;
        this.application = application;
    }

    /**
     * Configures the request, then ok() sends it and compares the status with 200. Any other code,
     * even another 2xx, becomes an IOException that carries the number. A transport failure
     * surfaces as HttpRequestException, which callers catch and unwrap.
     */
    protected HttpRequest execute(HttpRequest request) throws IOException {
        if (!configure(request).ok())
            throw new IOException("Unexpected response code: " + request.code());
        return request;
    }

    /**
     * Timeouts and the User-Agent are set before anything reads the response. HttpRequest opens
     * the connection only on the first status or body access, so these settings still reach the
     * server. POST and PUT also get a JSON content type.
     */
    private HttpRequest configure(HttpRequest request) {
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        request.userAgent(userAgentProvider.get());

        if (isPostOrPut(request)) {
            request.contentType("application/json");
        }

        return addCredentialsTo(request);
    }

    /**
     * Reads the method name from the underlying HttpURLConnection. Only the exact strings POST and
     * PUT match, so GET requests keep their default content type.
     */
    private boolean isPostOrPut(HttpRequest request) {
        return request.getConnection().getRequestMethod().equals("POST")
                || request.getConnection().getRequestMethod().equals("PUT");
    }

    /**
     * Returns the request unchanged. configure returns its result, so execute goes on with the
     * same request object it was given.
     */
    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }

    /**
     * Pages through announcements sent by the logged-in user. School, healthcare and
     * teacher-leader accounts query with classid 0, and teacher accounts query with their own
     * class id. Any other role gets null without a request. A reply that parses to nothing or
     * carries a nonzero errorCode also gives null. A transport failure is logged and rethrown as
     * its IOException cause.
     */
    public AnnoucementBySender getAnnoucementBySender(int curpageno,
            int newspagesize) throws IOException {
        HttpRequest request;
        LogHelper.i(
                MyService,
                "sender:" + loginInfo.getUserid() + " gid:"
                        + loginInfo.getGardenID() + "classid"
                        + loginInfo.getClassID() + "pagesize" + newspagesize +"pageindex" +curpageno);
        try {
            // Each check compares a Role constant with the current role, so a null role matches
            // none of them and ends in the null return.
            if (Role.SCHOOL.equals(application.getAccountRole())
                    || Role.HEALTHCARE.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application
                            .getAccountRole())) {
                request = execute(HttpRequest.get(Constants.Http.URL_BASE
                        + "/GetAnnoucementBySender", true, "sender",
                        loginInfo.getUserid(), "gid", loginInfo.getGardenID(),
                        "classid", 0, "page", curpageno, "pagesize",
                        newspagesize));
            } else if (Role.TEACHER.equals(application.getAccountRole())) {
                request = execute(HttpRequest.get(Constants.Http.URL_BASE
                        + "/GetAnnoucementBySender", true, "sender",
                        loginInfo.getUserid(), "gid", loginInfo.getGardenID(),
                        "classid", loginInfo.getClassID(), "page", curpageno,
                        "pagesize", newspagesize));
            } else {
                // Student accounts and any unknown role stop here before any network access.
                return null;
            }
            AnnoucementBySender annoucementBySender = fromJsonWithObj(request,
                    AnnoucementBySender.class);
            // null covers both an unparsed body and a server-side error, so callers cannot tell
            // the two apart.
            if (annoucementBySender == null
                    || annoucementBySender.errorCode != 0) {
                annoucementBySender = null;
            }
            return annoucementBySender;
        } catch (HttpRequest.HttpRequestException e) {
            LogHelper.i(MyService, "HttpRequestException: " + e);
            // The cause of an HttpRequestException is the IOException it wraps, which is what
            // keeps the throws clause accurate.
            throw e.getCause();
        }
    }

    /**
     * Picks one of three listing endpoints by role. Garden-level roles get the garden feed, and
     * teachers and students get the class feeds with their class id. Any other role gets null
     * without a request. Paging goes as pagesize and pageindex here, unlike the page parameter of
     * getAnnoucementBySender.
     */
    public AnnoucementBySender getAnnouncementByPagedWithUser(int curpageno,
            int newspagesize) throws IOException {
        HttpRequest request;
        try {
            LogHelper.i(MyService,
                    "gid:" + loginInfo.getGardenID() + " classid:"
                            + loginInfo.getClassID());
            if (Role.SCHOOL.equals(application.getAccountRole())
                    || Role.HEALTHCARE.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application
                            .getAccountRole())) {
                request = execute(HttpRequest.get(
                        Constants.Http.URL_BASE
                                + "/GetAnnouncementByGardenPagedWithUser", true,
                        "gid", loginInfo.getGardenID(), "userid",
                        loginInfo.getUserid(), "pagesize", newspagesize,
                        "pageindex", curpageno));
            } else if (Role.TEACHER.equals(application.getAccountRole())) {
                request = execute(HttpRequest.get(
                        Constants.Http.URL_BASE
                                + "/GetAnnouncementByTeacherPagedWithUser",
                        true, "classid", loginInfo.getClassID(), "gid",
                        loginInfo.getGardenID(), "userid", loginInfo.getUserid(),
                        "pagesize", newspagesize, "pageindex", curpageno));
            } else if (Role.STUDENT.equals(application.getAccountRole())) {
                request = execute(HttpRequest.get(
                        Constants.Http.URL_BASE
                                + "/GetAnnouncementByStudentPagedWithUser",
                        true, "classid", loginInfo.getClassID(), "gid",
                        loginInfo.getGardenID(), "userid", loginInfo.getUserid(),
                        "pagesize", newspagesize, "pageindex", curpageno));
            } else {
                return null;
            }

            AnnoucementBySender annoucementBySender = fromJsonWithObj(request,
                    AnnoucementBySender.class);
            if (annoucementBySender == null
                    || annoucementBySender.errorCode != 0) {
                annoucementBySender = null;
            }
            return annoucementBySender;
        } catch (HttpRequest.HttpRequestException e) {
            LogHelper.i(MyService, "HttpRequestException: " + e);
            throw e.getCause();
        }
    }

    /**
     * isreceived selects the direction: 1 lists notices the user received and 2 lists those the
     * user sent. Any other value returns null before any request is made. Paging values are passed
     * to the server as given, and an error reply also gives null.
     */
    public NoticeInfoData getNoticeListByPersonId(int curpageno,
            int newspagesize, int isreceived) throws IOException {
        HttpRequest request;
        try {
            LogHelper.i(MyService,
                    "gid:" + loginInfo.getGardenID() + " classid:"
                            + loginInfo.getClassID());
            // A value of 0 or 3, for example, never reaches the network.
            if (isreceived == 1) {
                request = execute(HttpRequest.get(Constants.Http.URL_BASE
                        + "/GetNoticeListByReceiver", true, "personid",
                        loginInfo.getUserid(), "pagesize", newspagesize,
                        "pageindex", curpageno));
            } else if (isreceived == 2) {
                request = execute(HttpRequest.get(Constants.Http.URL_BASE
                        + "/GetNoticeListBySend", true, "personid",
                        loginInfo.getUserid(), "pagesize", newspagesize,
                        "pageindex", curpageno));
            } else {
                return null;
            }

            NoticeInfoData noticeInfoData = fromJsonWithObj(request,
                    NoticeInfoData.class);
            if (noticeInfoData == null || noticeInfoData.errorCode != 0) {
                noticeInfoData = null;
            }

            return noticeInfoData;
        } catch (HttpRequest.HttpRequestException e) {
            LogHelper.i(MyService, "HttpRequestException: " + e);
            throw e.getCause();
        }
    }
    
    /**
     * Fetches the receivers of a notice, filtered by status, and regroups the flat list into
     * titled groups for an expandable list. connectNameList holds one header per group and
     * noticeReceiverNameList holds the names in the same order, so index i of each list describes
     * the same group. tagIdList is the lookup that finds that index. An empty receiver list or an
     * error reply gives null.
     */
    public NoticeReceiverDataInfo getNoticeReadList(int noticeid, int status)
            throws IOException {
        HttpRequest request;
        try {
            LogHelper.i(MyService, "noticeid:"+ noticeid+" status:"+status);
           
            request = execute(HttpRequest.get(Constants.Http.URL_BASE
                    + "/GetNoticeReadList"
                    , true
                    , "noticeid", noticeid,
                    "status", status));

            
            NoticeReceiverData noticeReceiverData = fromJsonWithObj(request,
                    NoticeReceiverData.class);
            if (noticeReceiverData != null && noticeReceiverData.errorCode == 0) {
                ArrayList<NoticeReceiverData.NoticeReceiverItem> noticeReceiverList = noticeReceiverData.getNoticereceivers();
                // An empty receiver list is reported as null, the same as an error, so the caller
                // gets no headers at all rather than an empty set.
                if (noticeReceiverList == null || noticeReceiverList.size()<=0) {
                    return null;
                }
                int listSize  = noticeReceiverList.size();
                NoticeReceiverDataInfo noticeReceiverDataInfo = new NoticeReceiverDataInfo();

                ArrayList<NoticeReceiverInfo> connectNameList = new ArrayList<NoticeReceiverInfo>();
                ArrayList<ArrayList<NoticeReceiverInfo>> noticeReceiverNameList = new ArrayList<ArrayList<NoticeReceiverInfo>>();
                // Keys: "-1" for the "园长" group, "d" plus a department id for teachers, "c" plus a
                // class id for class members, and "0" for "其他".
                ArrayList<String> tagIdList = new ArrayList<String>();
                // Suppose the receivers are, in order, A with job 园长, B a 老师 in department 3 named
                // 教学部, C with job 园长, and D a 学生 in class 7 named 大一班. The loop then yields keys
                // -1, d3 and c7, headers 园长, 教学部 and 大一班, and name lists [A, C], [B] and [D].
                // Groups keep the order in which their first member appears.
                for (int i = 0; i < listSize; i++) {
                    NoticeReceiverData.NoticeReceiverItem  noticereceiver = noticeReceiverList.get(i);
                    // The first receiver always opens a new group. Unlike later receivers, it
                    // needs the job 学生 to be grouped by class. Later receivers join a class group
                    // whenever they have a class name and match none of the earlier tests.
                    if (i == 0) {
                        NoticeReceiverInfo connectName = new NoticeReceiverInfo();
                        connectNameList.add(connectName);
                        // equals is called on getJob, so every receiver must carry a non-null job.
                        if (noticereceiver.getJob().equals("园长")) {
                            connectName.setConnectName(noticereceiver.getJob());
                            tagIdList.add("-1");
                        } else if ((noticereceiver.getJob().equals("老师")
                                || noticereceiver.getJob().equals("保健老师"))
                                && !TextUtils.isEmpty(noticereceiver
                                        .getDepartmentname())) {
                            connectName.setConnectName(noticereceiver
                                    .getDepartmentname());
                            tagIdList.add("d" + noticereceiver.getDepartmentid());
                        } else if (noticereceiver.getJob().equals("学生")
                                && !TextUtils
                                        .isEmpty(noticereceiver.getClassname())) {
                            connectName.setConnectName(noticereceiver
                                    .getClassname());
                            tagIdList.add("c" + noticereceiver.getClassid());
                        } else {

                            connectName.setConnectName("其他");
                            tagIdList.add("0");
                        }
                        NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                        noticeReceiverItem.setCname(noticereceiver.getCname());
                        ArrayList<NoticeReceiverInfo> noticeReceiverNameLi = new ArrayList<NoticeReceiverInfo>();
                        noticeReceiverNameLi.add(noticeReceiverItem);
                        noticeReceiverNameList.add(noticeReceiverNameLi);
                    } else {
                        if (noticereceiver.getJob().equals("园长")) {
                            // A known key appends the name to the existing group. An unknown key
                            // adds the key, a header and a one-name group together, which keeps
                            // the three lists the same length.
                            if (tagIdList.contains("-1")) {
                                int index = tagIdList.indexOf("-1");
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                            } else {
                                tagIdList.add("-1");
                                NoticeReceiverInfo connectName = new NoticeReceiverInfo();
                                connectName.setConnectName(noticereceiver.getJob());
                                connectNameList.add(connectName);
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                ArrayList<NoticeReceiverInfo> noticeReceiverNameLi = new ArrayList<NoticeReceiverInfo>();
                                noticeReceiverNameLi.add(noticeReceiverItem);
                                noticeReceiverNameList.add(noticeReceiverNameLi);
                            }
                        } else if ((noticereceiver.getJob().equals("老师")
                                || noticereceiver.getJob().equals("保健老师"))
                                && !TextUtils.isEmpty(noticereceiver
                                        .getDepartmentname())) {
                            if (tagIdList.contains("d" + noticereceiver
                                    .getDepartmentid())) {
                                int index = tagIdList
                                        .indexOf("d" + noticereceiver
                                                .getDepartmentid());
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                                
                            } else {
                                tagIdList.add("d" + noticereceiver.getDepartmentid());
                                NoticeReceiverInfo connectName = new NoticeReceiverInfo();
                                connectName.setConnectName(noticereceiver.getDepartmentname());
                                connectNameList.add(connectName);
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                ArrayList<NoticeReceiverInfo> noticeReceiverNameLi = new ArrayList<NoticeReceiverInfo>();
                                noticeReceiverNameLi.add(noticeReceiverItem);
                                noticeReceiverNameList.add(noticeReceiverNameLi);
                                
                            }

                        } else if (!TextUtils
                                .isEmpty(noticereceiver.getClassname())) {
                            if (tagIdList.contains("c" + noticereceiver.getClassid())) {
                                int index = tagIdList
                                        .indexOf("c" + noticereceiver.getClassid());
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                            } else {
                                tagIdList.add("c" + noticereceiver.getClassid());
                                NoticeReceiverInfo connectName = new NoticeReceiverInfo();
                                connectName.setConnectName(noticereceiver.getClassname());
                                connectNameList.add(connectName);
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                ArrayList<NoticeReceiverInfo> noticeReceiverNameLi = new ArrayList<NoticeReceiverInfo>();
                                noticeReceiverNameLi.add(noticeReceiverItem);
                                noticeReceiverNameList.add(noticeReceiverNameLi);
                            }
                        } else {
                            // Receivers that match no rule share one 其他 group under the key 0.
                            if (tagIdList.contains("0")) {
                                int index = tagIdList.indexOf("0");
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                                
                            } else {
                                tagIdList.add("0");
                                NoticeReceiverInfo connectName = new NoticeReceiverInfo();
                                connectName.setConnectName("其他");
                                connectNameList.add(connectName);
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                ArrayList<NoticeReceiverInfo> noticeReceiverNameLi = new ArrayList<NoticeReceiverInfo>();
                                noticeReceiverNameLi.add(noticeReceiverItem);
                                noticeReceiverNameList.add(noticeReceiverNameLi);
                            }
                        }
                    }
                }
                
                //设置标题List的Size
                for (int i = 0; i < connectNameList.size(); i++) {
                    // Each header records the size of its group. In the example above, the 园长
                    // header gets 2, so the list can show counts without walking the name lists.
                    connectNameList.get(i).setConnectListSize(noticeReceiverNameList.get(i).size());
                }
                noticeReceiverDataInfo.setConnectNameList(connectNameList);
                noticeReceiverDataInfo.setNoticeReceiverNameList(noticeReceiverNameList);
                return noticeReceiverDataInfo;
            }

            
            return null;
        } catch (HttpRequest.HttpRequestException e) {
            LogHelper.i(MyService, "HttpRequestException: " + e);
            throw e.getCause();
        }
    }

    /**
     * Lists subjects 10 per page. utype is 8 for school, healthcare and teacher-leader accounts, 4
     * for teachers, and 2 for everyone else, including a null role. An error reply gives an
     * immutable empty list, so callers must copy it before adding to it.
     */
    public List<SNSSubjects.Subject> getSubjects(int currentpageNo) throws IOException {
        final HttpRequest httpRequest;
        try {

            int utype = 2;
            if (Role.SCHOOL.equals(application.getAccountRole())
                    || Role.HEALTHCARE.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
                utype = 8;
            } else if (Role.TEACHER.equals(application.getAccountRole())) {
                utype = 4;
            }
            httpRequest = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetSubjectList",
                            true, "Page", currentpageNo,
                            "Pagesize", 10,
                            "utype", utype));

            SNSSubjects subjects = fromJsonWithObj(httpRequest,
                    SNSSubjects.class);
            if (subjects == null || subjects.errorCode!=0) {
                return Collections.emptyList();
            }
            return subjects.getSubjects();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }
    /**
     * Fetches the content items of one subject between start and end, then decorates each item.
     * The src of the first img tag in its HTML becomes firstIconUrl. The creation time, converted
     * by Util.getLongTime and turned into text, becomes longTime. Errors give an immutable empty
     * list.
     */
    public List<PubDetailData.PubDetail> getPageContentList(String subid,int start, int end) throws IOException {
        LogHelper.i(MyService, "start:"+subid);
        final HttpRequest httpRequest;

        try {
            httpRequest = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPageContentList",
                            true,"subid", subid,"start", start,"end",
                            end));
            PubDetailData pubDetailData = fromJsonWithObj(httpRequest,
                    PubDetailData.class);
            if (pubDetailData == null || pubDetailData.errorCode!=0) {
                return Collections.emptyList();
            }
            ArrayList<PubDetailData.PubDetail> pubDetails = pubDetailData.getPubdetails();
           
            for (int i = 0; i < pubDetails.size(); i++) {
                String content = pubDetails.get(i).getContent();
                // Empty or null content skips the HTML parse, so such items keep whatever
                // firstIconUrl the reply gave them.
                if (!TextUtils.isEmpty(content)) {
                    Document doc = Jsoup.parse(content);
                    Elements elements = doc.select("img");
                    // Only the first image counts. An item whose HTML has no img element leaves
                    // firstIconUrl unset.
                    if (elements != null && elements.size() > 0) {
                        String firstIconUrl = doc.select("img").first()
                                .attr("src");
                        pubDetails.get(i).setFirstIconUrl(firstIconUrl);    
                    }
                }
                // This runs for every item, including those without content.
                String longTime = Util.getLongTime(pubDetails.get(i).getCreateTime())+"";
                pubDetails.get(i).setLongTime(longTime);
            }
            
            return pubDetailData.getPubdetails();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

	// 获取主题列表ByExpert
	public List<SNSSubjects.Subject> getSubjectListByExpert(String expertid,int page) throws IOException {
		// 1.获取用户是教师还是家长
		LogHelper.i(MyService, "getSubjectListByExpert");
		// Uses the same utype mapping as getSubjects (8, 4, otherwise 2) and the same fixed page
		// size of 10, with expertid added to narrow the list. An error reply gives an immutable
		// empty list.
		try {
			int utype = 2;
			if (Role.SCHOOL.equals(application.getAccountRole()) || Role.HEALTHCARE.equals(application.getAccountRole()) || Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				//园长 或 保健医
				utype = 8;
			}else if(Role.TEACHER.equals(application.getAccountRole())){
				//老师
				utype = 4;
			}
			LogHelper.i(MyService, "expertid: " + expertid + " Page: "+ page + " Pagesize: 10utype: " + utype);
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/GetSubjectList", true,
							"expertid", expertid, "Page",
							page, "Pagesize",
							10, "utype", utype));
			SNSSubjects resp = fromJsonWithObj(req, SNSSubjects.class);
			if (resp != null && resp.errorCode == 0) {
				return resp.getSubjects();
			} else {
				return Collections.emptyList();
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}
	
	// 获取发布内容
	public List<PubContData.PubCont> getPublishContentBySubID(String subid) throws IOException {
		// The false argument turns off URL encoding, so subid must already be safe inside a query
		// string. An error reply gives an immutable empty list.
		try {
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/GetPublishContentBySubID", false,
							"subid", subid));
			PubContData resp = fromJsonWithObj(req, PubContData.class);
			if (resp != null && resp.errorCode == 0) {
				return resp.getPubcons();
			} else {
				return Collections.emptyList();
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	// 获取评论列表
	public List<PubCommentData.Comment> getCommentList(String subid,int page) throws IOException {
		// The page size is fixed at 10. As in getPublishContentBySubID, URL encoding is off, so
		// subid must be query-safe.
		try {
			LogHelper.i(MyService, "subid: " + subid + " pagesize: 10 page: " + page);
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/GetCommentList", false,
							"subid", subid, "pagesize",
							10, "page",
							page));
			PubCommentData resp = fromJsonWithObj(req, PubCommentData.class);
			if (resp != null && resp.errorCode == 0) {
				return resp.getComments();
			} else {
				return Collections.emptyList();
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	// 发表评论
	public boolean addComment(String subid, String content) throws IOException {
		// The comment is posted under the member id, not the user id. It returns true only when
		// the reply parses and errorCode is 0. content is URL-encoded because the second argument
		// is true.
		try {
			HttpRequest req = execute(HttpRequest
					.get(Constants.Http.URL_BASE + "/AddComment", true,
							"subid", subid, "userid",
							loginInfo.getMemberid(), "content",
							content));
			ResultData resp = fromJsonWithObj(req, ResultData.class);
			if (resp != null && resp.errorCode == 0) {
				return true;
			} else {
				return false;
			}
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	// 获取接收对象
	public ReceiverData getReceivers() throws IOException {
		// Picks the receivers endpoint by role. Garden-level roles and teachers each have their
		// own endpoint, and every other role, including a null one, is treated as a parent. All
		// three send the same gid and Classid. A reply that fails to parse or has a nonzero
		// errorCode gives null.
		try {
			LogHelper.i(MyService, " gid: " + loginInfo.getGardenID() + " Classid： " + loginInfo.getClassID());
			HttpRequest req = null;
			if(Role.SCHOOL.equals(application.getAccountRole()) 
					|| Role.HEALTHCARE.equals(application.getAccountRole()) 
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
				//园长 或 保健医
				req = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetReceiversByGarden", true, "gid",
						loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}else if(Role.TEACHER.equals(application.getAccountRole())){
				//老师
				req = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetReceiversByTeacher", true, "gid",
						loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}else{
				//家长
				req = execute(HttpRequest.get(Constants.Http.URL_BASE
						+ "/GetReceiversByParent", true, "gid",
						loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}
			ReceiverData resp = fromJsonWithObj(req, ReceiverData.class);
			if (resp != null && resp.errorCode == 0) {
				// 如果角色为学生,排除职位为老师但是班级为空的人
				if (Role.STUDENT.equals(application.getAccountRole())) {
					ArrayList<Teacher> teacherList = new ArrayList<Teacher>();
					ArrayList<Teacher> teacherList2 = resp.getTeachers();
					for (int i = 0; i < teacherList2.size(); i++) {
						Teacher t = teacherList2.get(i);
						String tpos = t.getTPos();
						if ("老师".equals(tpos)) {
							if (!TextUtils.isEmpty(t.getClassName())) {
								teacherList.add(t);
							}
						} else {
							teacherList.add(t);
						}
						// The filtered list replaces the reply's list on every pass, so after the
						// last pass it holds every kept teacher. An empty input list leaves the
						// reply's list as it was.
						resp.setTeachers(teacherList);
					}
				}
				return resp;
			} else {
				return null;
			}

		} catch (HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
	}
	
	// 获取娃娃园信息列表
	public ChildGardenListData getChildGardenInfos() throws IOException {
		// Returns the child gardens under the logged-in garden, or null for an error reply.
		try {
			HttpRequest req = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetChildGardenByGid", true, "gid",
					loginInfo.getGardenID()));
			ChildGardenListData resp = fromJsonWithObj(req,
					ChildGardenListData.class);
			if (resp != null && resp.errorCode == 0) {
				return resp;
			} else {
				return null;
			}

		} catch (HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
	}
	
	// 获取幼儿园‐联系人信息(新)
	public ArrayList<ContactInfo> getNewContacts() throws IOException {
		// Builds the contact book as one ContactInfo per garden: the user's own garden first, then
		// each child garden. In each one, classNames holds the headers and contacArrayLists holds
		// the members, index for index. Department headers come first, and class headers follow
		// for the own garden only. A parse failure or nonzero errorCode returns the still-empty
		// list rather than null.
		ArrayList<ContactInfo> newInfos=new ArrayList<ContactInfo>();
		try {
			LogHelper.i(MyService, " getContacts----gid: " + loginInfo.getGardenID() + " Classid： " + loginInfo.getClassID());
			HttpRequest req = null;
			if(Role.SCHOOL.equals(application.getAccountRole()) 
					|| Role.HEALTHCARE.equals(application.getAccountRole()) 
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())){
				//园长 或 保健医
				req = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetContactByGarden", true, "gid", loginInfo.getGardenID()));
			}else if(Role.TEACHER.equals(application.getAccountRole())){
				//老师
				req = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetContactByTeacher", true, "gid", loginInfo.getGardenID(), "Classid",
						loginInfo.getClassID()));
			}
			
			ContactsInfoData resp = fromJsonWithObj(req, ContactsInfoData.class);
			if(resp == null || resp.errorCode != 0)
				return newInfos;
			
			// 本园信息
			SelfGardenInfo selfginfo = resp.getSelfginfo();
			if(selfginfo != null){
				ContactInfo contactInfo = new ContactInfo();
				ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
				ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();		
					TeacherList ginfo = selfginfo.getGinfo();
					if (ginfo != null) {
						contactInfo.setGardenID(ginfo.getGardenID());
						contactInfo.setGardenName(ginfo.getGardenName());
						contactInfo.setParent(ginfo.getParent());
						ArrayList<DepartmentInfoItem> childDepart = ginfo.getChildDepart();
						if (childDepart != null && childDepart.size() > 0) {
							int childDepartSize = childDepart.size();
							for (int i = 0; i < childDepartSize; i++) {
								DepartmentInfoItem departmentInfoItem = childDepart.get(i);
								ContactUserItem classContactUserItem = new ContactUserItem();
								classContactUserItem.setClassName(departmentInfoItem.getDepartmentName());
								classContactUserItem.setSutdentNum(departmentInfoItem.getTCount());
								classContactUserItem.setDepartmentID(departmentInfoItem.getDepartmentID());
								// Kind 1 marks the head group, meaning department id 0 or the name
								// 园長, and kind 2 marks any other department. Classes below get
								// kind 3. When the id is nonzero, getDepartmentName must not be
								// null, because equals is called on it.
								if(departmentInfoItem.getDepartmentID() == 0 || departmentInfoItem.getDepartmentName().equals("园长")){
									classContactUserItem.setKind(1);
								}else{
									classContactUserItem.setKind(2);
								}
								
								// The header is added before its members are built. Departments
								// are the only entries added so far and i counts them, so
								// classNames.get(i) below is this department's header.
								classNames.add(classContactUserItem);

								ArrayList<TeacherInfoItem> teachers = departmentInfoItem
										.getTeachers();
								if (teachers != null && teachers.size() > 0) {
									ArrayList<ContactUserItem> teacherContactUserItemList = new ArrayList<ContactUserItem>();
									int teachersSize = teachers.size();
									for (int j = 0; j < teachersSize; j++) {
										TeacherInfoItem teacherInfoItem = teachers.get(j);

										// 添加条件（过滤自己 比较memberId(老师: Userid)）
										if(application.getUser_2().getLoginInfo().getUserid() == teacherInfoItem.getUserid()){
											ContactUserItem removeContactUserItem = classNames.get(i);		
											if(removeContactUserItem.getSutdentNum()-1 >= 0)
											{
												removeContactUserItem.setSutdentNum(removeContactUserItem.getSutdentNum()-1);
											}
											
											continue;
										}
										
										ContactUserItem teacherContactUserItem = new ContactUserItem();

										teacherContactUserItem.setClassName(teacherInfoItem
												.getClassName());
										teacherContactUserItem.setContactAvatarUrl(teacherInfoItem
												.getLogo());
										teacherContactUserItem
												.setContactId(teacherInfoItem
														.getUserid() + "");
										teacherContactUserItem
												.setContactName(teacherInfoItem
														.getTName());
										teacherContactUserItem
												.setTPos(teacherInfoItem
														.getTPos());
										teacherContactUserItem.setTMobile(teacherInfoItem.getTMobile());
										teacherContactUserItemList
												.add(teacherContactUserItem);
									}
									
									// ContactUserComparator sets the order inside each group.
									// Headers keep the server's department order.
									Collections.sort(teacherContactUserItemList,
											new ContactUserComparator()); 
									
									contacArrayLists
											.add(teacherContactUserItemList);
								} else {
									// A department without teachers still gets an empty list,
									// which keeps headers and member lists aligned by index.
									ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
									contacArrayLists.add(studentContactUserItemList);
								}

							}
						}

					}

					ArrayList<ClassStudentInfo> classes = selfginfo
							.getClasses();

					if (classes != null && classes.size() > 0) {
						int classesSize = classes.size();
						for (int k = 0; k < classesSize; k++) {
							ClassStudentInfo classStudentInfo = classes.get(k);

							ContactUserItem classContactUserItem = new ContactUserItem();
							classContactUserItem.setClassName(classStudentInfo
									.getClassName());
							classContactUserItem.setSutdentNum(classStudentInfo
									.getSCount());
							classContactUserItem.setDepartmentID(classStudentInfo
									.getClassID());
							classContactUserItem.setKind(3);
							classNames.add(classContactUserItem);

							ArrayList<StudentInfoItem> students = classStudentInfo
									.getStudents();

							if (students != null && students.size() > 0) {
								ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
								int studentsSize = students.size();
								for (int m = 0; m < studentsSize; m++) {
									StudentInfoItem studentInfoItem = students
											.get(m);

									ContactUserItem studentContactUserItem = new ContactUserItem();

									studentContactUserItem
											.setClassName(classStudentInfo
													.getClassName());
									studentContactUserItem
											.setContactAvatarUrl(studentInfoItem
													.getLogo());
									studentContactUserItem
											.setContactId(studentInfoItem
													.getPersonID() + "");
									studentContactUserItem
											.setContactName(studentInfoItem
													.getSName());
									// Students get the fixed position 学生 and keep their member id,
									// which teacher entries here do not get.
									studentContactUserItem.setTPos("学生");
									studentContactUserItem.setMemberId(studentInfoItem.getMemberid());
									studentContactUserItemList
											.add(studentContactUserItem);
								}
								
								Collections.sort(studentContactUserItemList,
										new ContactUserComparator()); 
								
								contacArrayLists
										.add(studentContactUserItemList);
							} else {
								ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
								contacArrayLists.add(studentContactUserItemList);
							}

						}

					}

				contactInfo.setClassNames(classNames);
				contactInfo.setContacArrayLists(contacArrayLists);

				newInfos.add(contactInfo);
			}
			
			// 下属园信息
			ArrayList<TeacherList> childginfo = resp.getChildginfo();
			// Without child gardens, only the own garden's entry is returned.
			if(childginfo == null || childginfo.size() <= 0)
				return newInfos;
				
			ContactInfo contactInfo;
			ArrayList<ArrayList<ContactUserItem>> contacArrayLists;
			ArrayList<ContactUserItem> classNames;
			int childginfoSize = childginfo.size();
			for(int s = 0; s < childginfoSize; s++){
				TeacherList ginfo = childginfo.get(s);
				if (ginfo != null) {
					// Each child garden gets fresh list objects. Only the variables are reused
					// across iterations.
					contactInfo = new ContactInfo();
					contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
					classNames = new ArrayList<ContactUserItem>();
					
					contactInfo.setGardenID(ginfo.getGardenID());
					contactInfo.setGardenName(ginfo.getGardenName());
					contactInfo.setParent(ginfo.getParent());
					ArrayList<DepartmentInfoItem> childDepart = ginfo.getChildDepart();
					if (childDepart != null && childDepart.size() > 0) {
						int childDepartSize = childDepart.size();
						for (int i = 0; i < childDepartSize; i++) {
							DepartmentInfoItem departmentInfoItem = childDepart.get(i);
							ContactUserItem classContactUserItem = new ContactUserItem();
							classContactUserItem.setClassName(departmentInfoItem.getDepartmentName());
							classContactUserItem.setSutdentNum(departmentInfoItem.getTCount());
							classContactUserItem.setDepartmentID(departmentInfoItem.getDepartmentID());
							// The kind rule matches the own garden's. Child gardens list
							// departments only, with no classes.
							if(departmentInfoItem.getDepartmentID() == 0 || departmentInfoItem.getDepartmentName().equals("园长")){
								classContactUserItem.setKind(1);
							}else{
								classContactUserItem.setKind(2);
							}
							classNames.add(classContactUserItem);

							ArrayList<TeacherInfoItem> teachers = departmentInfoItem.getTeachers();
							if (teachers != null && teachers.size() > 0) {
								ArrayList<ContactUserItem> teacherContactUserItemList = new ArrayList<ContactUserItem>();
								int teachersSize = teachers.size();
								for (int j = 0; j < teachersSize; j++) {
									TeacherInfoItem teacherInfoItem = teachers.get(j);
									
									ContactUserItem teacherContactUserItem = new ContactUserItem();

									teacherContactUserItem.setClassName(teacherInfoItem.getClassName());
									teacherContactUserItem.setContactAvatarUrl(teacherInfoItem.getLogo());
									teacherContactUserItem.setContactId(teacherInfoItem.getUserid() + "");
									teacherContactUserItem.setContactName(teacherInfoItem.getTName());
									teacherContactUserItem.setTPos(teacherInfoItem.getTPos());
									teacherContactUserItem.setTMobile(teacherInfoItem.getTMobile());
									teacherContactUserItemList.add(teacherContactUserItem);
								}

								Collections.sort(teacherContactUserItemList, new ContactUserComparator()); 
								contacArrayLists.add(teacherContactUserItemList);
							} else {
								ArrayList<ContactUserItem> studentContactUserItemList = new ArrayList<ContactUserItem>();
								contacArrayLists.add(studentContactUserItemList);
							}

						}
					}

					contactInfo.setClassNames(classNames);
					contactInfo.setContacArrayLists(contacArrayLists);
					newInfos.add(contactInfo);
				}
			}
			
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
		return newInfos;
	}

	
	/**
	 * 获取家长收件人列表
	 * 
	 */
	public ArrayList<ContactInfo> getContactsByParent() throws IOException{
		// Always queries the parents' receiver endpoint, whatever the role. Student accounts drop
		// every teacher whose position is 老师 but who has no class. Only student accounts get a
		// group, headed 老师, holding all remaining staff. Other roles get a single ContactInfo with
		// empty lists. An error reply gives null, not an empty list.
		ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		ContactInfo contactInfo = new ContactInfo();
		ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
		ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();

		LogHelper.i(MyService, " getContacts----gid: " + loginInfo.getGardenID()+" Classid： "+loginInfo.getClassID());
		try {		
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByParent", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));

			ReceiverData receiverData = fromJsonWithObj(request, ReceiverData.class);

			// An error reply gives null here, while a transport failure is rethrown from the catch
			// below.
			if(receiverData == null || receiverData.errorCode != 0)
				return null;
			if(Role.STUDENT.equals(application.getAccountRole())){
				ArrayList<Teacher> newTeachers = new ArrayList<Teacher>();
				ArrayList<Teacher> teachers = receiverData.getTeachers();
				for(int i = 0;i < teachers.size();i++){
					Teacher teacher = teachers.get(i);
					if (!"老师".equals(teacher.getTPos())) {
						newTeachers.add(teacher);
					}else if (
							(!TextUtils.isEmpty(teacher.getClassName()))
							) {//老师有班级可以添加
						newTeachers.add(teacher);
					}
					receiverData.setTeachers(newTeachers);
				}
			}
			ArrayList<Teacher> teacherList = receiverData.getTeachers();

			int teacherCount = teacherList.size();

			ArrayList<ContactUserItem> GardenTeacherContactUserItems = new ArrayList<ContactUserItem>();

			for(int i = 0;i < teacherCount;i++){
				Teacher teacher = teacherList.get(i);
				ContactUserItem contactUserItem = new ContactUserItem();
				contactUserItem.setContactName(teacher.getTName());
				contactUserItem.setContactId(teacher.getUserid()+"");
				contactUserItem.setTPos(teacher.getTPos());
				contactUserItem.setClassName(teacher.getClassName());
				contactUserItem.setContactAvatarUrl(teacher.getLogo());
				contactUserItem.setDepartmentID(teacher.getDepartmentID());
				contactUserItem.setDepartmentName(teacher.getDepartmentName());
				contactUserItem.setTMobile(teacher.getTMobile());
				GardenTeacherContactUserItems.add(contactUserItem);

			}
			// Staff are sorted by ContactUserComparator before they go into the group, so the 老师
			// group keeps that order.
			Collections.sort(GardenTeacherContactUserItems, new ContactUserComparator());
			if(Role.STUDENT.equals(application.getAccountRole())){
				contacArrayLists.add(GardenTeacherContactUserItems);

				ContactUserItem gardenContactUserItem = new ContactUserItem();
				gardenContactUserItem.setClassName("老师");
				gardenContactUserItem.setSutdentNum(GardenTeacherContactUserItems.size());
				classNames.add(gardenContactUserItem);
			}
			contactInfo.setContacArrayLists(contacArrayLists);
			contactInfo.setClassNames(classNames);
			contactInfoList.add(contactInfo);
		} catch (
				HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
		return contactInfoList;
	}


	/**
	 * 获取收信人列表
	 * 
	 */
	public ContactInfo getContacts(ArrayList<Clazz> classList) throws IOException {
		// Builds the recipient picker for the logged-in role. Parents see two groups, 园长 and 老师.
		// School, healthcare and teacher accounts see 园長, then one group per department, then the
		// students. Teacher-leader accounts get a ContactInfo with empty lists. classNames and
		// contacArrayLists are filled in step, so header i describes list i. classList supplies
		// the class order and names for the school and healthcare student groups. An error reply
		// gives null.
		ContactInfo contactInfo = new ContactInfo();
		ArrayList<ArrayList<ContactUserItem>> contacArrayLists = new ArrayList<ArrayList<ContactUserItem>>();
		ArrayList<ContactUserItem> classNames = new ArrayList<ContactUserItem>();


		LogHelper.i(MyService, " getContacts----gid: " + loginInfo.getGardenID()+" Classid： "+loginInfo.getClassID());
		try {
			HttpRequest request = null;
			if (Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER_LEADER.equals(application.getAccountRole())) {
				request = 	execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByGarden", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));
			}else if (Role.TEACHER.equals(application.getAccountRole())) {
				request = 	execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByTeacher", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));
			}else {
				request = 	execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetReceiversByParent", true, "gid", loginInfo.getGardenID(),"Classid", loginInfo.getClassID()));
			}

			ReceiverData receiverData = fromJsonWithObj(request, ReceiverData.class);


			if(receiverData == null || receiverData.errorCode != 0)
				return null;

			// Parents keep every staff member whose position is not 老师, and keep a 老师 only when
			// that teacher has a class. The filtered list replaces the reply's list as the loop
			// runs.
			if(Role.STUDENT.equals(application.getAccountRole())){
				ArrayList<Teacher> newTeachers = new ArrayList<Teacher>();
				ArrayList<Teacher> teachers = receiverData.getTeachers();
				for(int i = 0;i < teachers.size();i++){
					Teacher teacher = teachers.get(i);
					if (!"老师".equals(teacher.getTPos())) {
						newTeachers.add(teacher);
					}else if (
							(!TextUtils.isEmpty(teacher.getClassName()))
							) {//老师有班级可以添加
						newTeachers.add(teacher);
					}
					receiverData.setTeachers(newTeachers);
				}
			}else if(Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())){
				// School, healthcare and teacher accounts instead drop the logged-in user from the
				// staff list. Teacher-leader accounts keep the list as sent.
				ArrayList<Teacher> newTeachers = new ArrayList<Teacher>();
				ArrayList<Teacher> teachers = receiverData.getTeachers();
				for(int i = 0;i < teachers.size();i++){
					Teacher teacher = teachers.get(i);
					if (loginInfo.getUserid() != teacher.getUserid()) {//筛选出来的老师不能是自己
						newTeachers.add(teacher);
					}
					receiverData.setTeachers(newTeachers);
				}
			}
			ArrayList<Teacher> teacherList = receiverData.getTeachers();
			ArrayList<Student> studentList = receiverData.getStudents();

			int teacherCount = teacherList.size();
			int studetnCount = studentList.size();

			ArrayList<ContactUserItem> teacherContactUserItems = new ArrayList<ContactUserItem>();//老师
			ArrayList<ContactUserItem> GardenTeacherContactUserItems = new ArrayList<ContactUserItem>();//园长老师
			ArrayList<ContactUserItem> teacherTeacherContactUserItems = new ArrayList<ContactUserItem>();//分组老师


			for(int i = 0;i < teacherCount;i++){
				Teacher teacher = teacherList.get(i);
				// Staff are split by the exact position 园长, and everyone else goes to the teacher
				// list. getTPos must be non-null, because equals is called on it.
				if (teacher.getTPos().equals("园长")) {
					ContactUserItem contactUserItem = new ContactUserItem();
					contactUserItem.setContactName(teacher.getTName());
					contactUserItem.setContactId(teacher.getUserid()+"");
					contactUserItem.setTPos(teacher.getTPos());
					contactUserItem.setClassName(teacher.getClassName());
					contactUserItem.setContactAvatarUrl(teacher.getLogo());
					contactUserItem.setDepartmentID(teacher.getDepartmentID());
					contactUserItem.setDepartmentName(teacher.getDepartmentName());
					GardenTeacherContactUserItems.add(contactUserItem);
				}else {
					ContactUserItem contactUserItem = new ContactUserItem();
					contactUserItem.setContactName(teacher.getTName());
					contactUserItem.setContactId(teacher.getUserid()+"");
					contactUserItem.setTPos(teacher.getTPos());
					contactUserItem.setClassName(teacher.getClassName());
					contactUserItem.setContactAvatarUrl(teacher.getLogo());
					contactUserItem.setDepartmentID(teacher.getDepartmentID());
					contactUserItem.setDepartmentName(teacher.getDepartmentName());
					teacherTeacherContactUserItems.add(contactUserItem);
				}

			}
			// Each list is sorted on its own before merging, so heads and teachers keep their own
			// orders.
			Collections.sort(GardenTeacherContactUserItems, new ContactUserComparator());
			Collections.sort(teacherTeacherContactUserItems, new ContactUserComparator());

			// teacherContactUserItems is the sorted list of non-head staff. The department
			// grouping below walks it, so each group keeps the sorted order.
			teacherContactUserItems.addAll(teacherTeacherContactUserItems);
			//家长分两组：园长，老师
			if(Role.STUDENT.equals(application.getAccountRole())){
				contacArrayLists.add(GardenTeacherContactUserItems);

				ContactUserItem gardenContactUserItem = new ContactUserItem();
				gardenContactUserItem.setClassName("园长");
				gardenContactUserItem.setSutdentNum(GardenTeacherContactUserItems.size());
				classNames.add(gardenContactUserItem);

				contacArrayLists.add(teacherContactUserItems);

				ContactUserItem teacherContactUserItem = new ContactUserItem();
				teacherContactUserItem.setClassName("老师");
				teacherContactUserItem.setSutdentNum(teacherContactUserItems.size());
				classNames.add(teacherContactUserItem);

			}else if (Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())
					|| Role.TEACHER.equals(application.getAccountRole())){//类型为1，园长，2老师（分组），3，学生（分组）
				// Take sorted staff X in 教学部, Y in 后勤 and Z in 教学部. teacherPartList becomes 教学部,
				// 后勤, and teacherContactList becomes [X, Z], [Y]. Departments appear in the order
				// of their first member. Staff without a department name share one null-named
				// group, because contains and indexOf accept null.
				ArrayList<String> teacherPartList = new ArrayList<String>();
				ArrayList<ArrayList<ContactUserItem>> teacherContactList = new ArrayList<ArrayList<ContactUserItem>>();
				for (int i = 0; i < teacherContactUserItems.size(); i++) {
					if (teacherPartList.size() > 0) {//如果已经有一个或多个部门
						if (teacherPartList.contains(teacherContactUserItems.get(i).getDepartmentName())) {
							int index = teacherPartList.indexOf(teacherContactUserItems.get(i).getDepartmentName());
							ArrayList<ContactUserItem> teacherCOntactItem = teacherContactList.get(index);
							teacherCOntactItem.add(teacherContactUserItems.get(i));
						}else {
							teacherPartList.add(teacherContactUserItems.get(i).getDepartmentName());
							ArrayList<ContactUserItem> teacherCOntactItem = new ArrayList<ContactUserItem>();
							teacherCOntactItem.add(teacherContactUserItems.get(i));
							teacherContactList.add(teacherCOntactItem);
						}
					}else {//第一次
						teacherPartList.add(teacherContactUserItems.get(i).getDepartmentName());
						ArrayList<ContactUserItem> teacherCOntactItem = new ArrayList<ContactUserItem>();
						teacherCOntactItem.add(teacherContactUserItems.get(i));
						teacherContactList.add(teacherCOntactItem);
					}
				}
				//添加园长
				if (GardenTeacherContactUserItems!=null&& GardenTeacherContactUserItems.size()>0) {

					// The head group is added only when it has members, so these roles never see
					// an empty 园长 header.
					contacArrayLists.add(GardenTeacherContactUserItems);

					ContactUserItem teacherContactUserItem = new ContactUserItem();
					teacherContactUserItem.setClassName("园长");
					teacherContactUserItem.setKind(1);
					teacherContactUserItem.setSutdentNum(GardenTeacherContactUserItems.size());
					classNames.add(teacherContactUserItem);

				}
				//添加老师（分组）
				if (teacherPartList!=null &&teacherPartList.size()>0) {

					int teacherPartListSize = teacherPartList.size();
					for (int i = 0; i < teacherPartListSize; i++) {
						ArrayList<ContactUserItem> contactUserItems = teacherContactList.get(i);
						contacArrayLists.add(contactUserItems);

						ContactUserItem teacherContactUserItem = new ContactUserItem();
						teacherContactUserItem.setClassName(teacherPartList.get(i));
						teacherContactUserItem.setSutdentNum(contactUserItems.size());
						teacherContactUserItem.setKind(2);
						classNames.add(teacherContactUserItem);
					}

				}
			}
			//添加学生（分组）
			if (Role.SCHOOL.equals(application.getAccountRole()) || 
					Role.HEALTHCARE.equals(application.getAccountRole())) {
				// Each class in classList gets a group, even when no student matches, so the
				// student headers follow classList exactly. Matching is by class id, and students
				// of classes missing from classList are left out.
				if (classList!=null&& classList.size()>0) {
					ArrayList<Clazz> clazzs = classList;
					int classID;
					String className;
					int classListSize = clazzs.size();
					for (int i = 0; i < classListSize; i++) {
						Clazz clazz = clazzs.get(i);
						classID = clazz.getClassid();
						className = clazz.getClassname();
						ArrayList<ContactUserItem> studentContactUserItems = new ArrayList<>();
						// The student list is scanned once per class, so the cost grows with
						// classes times students.
						for (int j = 0; j < studetnCount; j++) {
							Student student = studentList.get(j);
							if (student.getClassID() == classID) {
								ContactUserItem contactUserItem = new ContactUserItem();
								contactUserItem.setContactName(student.getSName());
								contactUserItem.setContactId(student.getPersonID()+"");
								contactUserItem.setContactAvatarUrl(student.getLogo());
								contactUserItem.setTPos("学生");

								studentContactUserItems.add(contactUserItem);
							}
						}
						if (studentContactUserItems != null && studentContactUserItems.size() > 0) {
							Collections.sort(studentContactUserItems, new ContactUserComparator());
						}
						contacArrayLists.add(studentContactUserItems);

						ContactUserItem studentContactUserItem = new ContactUserItem();
						studentContactUserItem.setClassName(className);
						studentContactUserItem.setSutdentNum(studentContactUserItems.size());
						studentContactUserItem.setKind(3);
						classNames.add(studentContactUserItem);

					}

				}
			}else if (Role.TEACHER.equals(application.getAccountRole())) {
				// getClassID is compared with the text 0, so a teacher with no class gets no
				// student group. Otherwise every student in the reply forms one group.
				if (!loginInfo.getClassID().equals("0")) {
					ArrayList<ContactUserItem> studentContactUserItems = new ArrayList<>();
					for (int i = 0; i < studetnCount; i++) {
						Student student = studentList.get(i);
						ContactUserItem contactUserItem = new ContactUserItem();
						contactUserItem.setContactName(student.getSName());
						contactUserItem.setContactId(student.getPersonID()+"");
						contactUserItem.setContactAvatarUrl(student.getLogo());
						contactUserItem.setTPos("学生");
						studentContactUserItems.add(contactUserItem);
					}
					// A sorting error is logged and the group is kept in reply order instead of
					// failing the whole call.
					try {
						if (studentContactUserItems != null && studentContactUserItems.size() > 0) {
							Collections.sort(studentContactUserItems, new ContactUserComparator());
						}
					} catch (Exception e) {
						LogHelper.e(MyService, "Exception:" + e);
					}

					contacArrayLists.add(studentContactUserItems);

					ContactUserItem studentContactUserItem = new ContactUserItem();
					// The header uses the class name from the application's user object, not one
					// from the reply.
					studentContactUserItem.setClassName(application.getUser_2().getLoginInfo().getClassName());
					studentContactUserItem.setSutdentNum(studentContactUserItems.size());
					studentContactUserItem.setKind(3);
					classNames.add(studentContactUserItem);

				}

			}
			contactInfo.setContacArrayLists(contacArrayLists);

			contactInfo.setClassNames(classNames);
		} catch (
				HttpRequestException e) {
			LogHelper.i(MyService, " e: " + e);
			throw e.getCause();
		}
		return contactInfo;
	}

	/**
	 * 获取所有部门列表
	 * 
	 * @throws IOException
	 */
	public ArrayList<DepartmentList> getDepartmentList() throws IOException {
		// Returns the departments of the logged-in garden. A parse failure or error code gives the
		// fresh empty list rather than null.
		ArrayList<DepartmentList> departmentLists = new ArrayList<DepartmentList>();
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE+"/GetDepartmentList",true,
					"gid", loginInfo.getGardenID()));

			DepartmentListData departmentListData =  fromJsonWithObj(request, DepartmentListData.class);
			if (departmentListData == null || departmentListData.getErrorCode() != 0) {
				return departmentLists;
			}
			departmentLists = departmentListData.getDepartmentinfos();
			return departmentLists;
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, "e: " + e);
			throw e.getCause();
		}
	}

	/**
	 * 获取所有部门列表
	 * 
	 * @throws IOException
	 */
	public ArrayList<DepartmentList> getDepartmentList(int gid) throws IOException {
		// Works like getDepartmentList() but for garden gid. The log line still prints loginInfo's
		// garden id.
		ArrayList<DepartmentList> departmentLists = new ArrayList<DepartmentList>();
		try {
			LogHelper.i(MyService, "gid:"+loginInfo.getGardenID() );
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE+"/GetDepartmentList",true,
					"gid", gid));

			DepartmentListData departmentListData =  fromJsonWithObj(request, DepartmentListData.class);
			if (departmentListData == null || departmentListData.getErrorCode() != 0) {
				return departmentLists;
			}
			departmentLists = departmentListData.getDepartmentinfos();
			return departmentLists;
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, "e: " + e);
			throw e.getCause();
		}
	}

	/**
	 * 获取部门老师列表
	 * 
	 * @throws IOException
	 */
	public ArrayList<TeacherListByDepartID> getTeacherListByDepartID(int departid) throws IOException {
		// Returns the teachers of department departid in the logged-in garden. Errors give an
		// empty list.
		LogHelper.i(MyService, "gid :"+loginInfo.getGardenID() +" departid: "+departid);
		ArrayList<TeacherListByDepartID> teacherListByDepartIDs = new ArrayList<TeacherListByDepartIDData.TeacherListByDepartID>();
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE+"/GetTeacherListByDepartID",true,
					"gid", loginInfo.getGardenID(),"departid",departid));

			TeacherListByDepartIDData teacherListByDepartIDData =  fromJsonWithObj(request, TeacherListByDepartIDData.class);
			if (teacherListByDepartIDData == null || teacherListByDepartIDData.getErrorCode() != 0) {
				return teacherListByDepartIDs;
			}
			teacherListByDepartIDs = teacherListByDepartIDData.getTeacherlist();
			return teacherListByDepartIDs;
		} catch (HttpRequestException e) {
			LogHelper.i(MyService, "e: " + e);
			throw e.getCause();
		}
	}


	/**
	 * 查询主题详情
	 * 
	 * @param sid
	 * @throws IOException
	 */
	public Subject getSubject(String sid) throws IOException {
		// Looks up one subject by its pkid. An error reply gives null.
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetSubjectByPKID", true, "pkid", sid));

			SNSSubject subject = fromJsonWithObj(request, SNSSubject.class);
			if(subject == null || subject.errorCode != 0)
				return null;

			return subject.getSubject();
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Sends no parameters and no login ids, so it needs only the user agent from init. An error
	 * reply gives null.
	 */
	public ArrayList<GradeStructItem> GetGradeStruct() throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetGradeStruct"));
			GradeStructData gradeStructData = fromJsonWithObj(request, GradeStructData.class);
			if(gradeStructData==null || gradeStructData.errorCode!=0){
				return null;
			}
			return gradeStructData.getGradeStructs();
		} catch (HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Sends a notice with an empty title from the logged-in user to objects. If the server's
	 * commonreturn flag is true, it then queues a push for tag with a text built from sendName. It
	 * returns that flag, or false for an error reply. An IOException from the push call is not
	 * caught here, so it leaves this method as an exception after the notice was accepted.
	 */
	public Boolean SendNotice(String content, String objects, String tag, String sendName) throws IOException {
		try {
			String	fullUrl = Constants.Http.URL_BASE
					+ "/SendNotice";
			
			// The request is only built here. It is executed inside the parse call in the next
			// statement.
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"title", "",
					"content", content, "sendid", Integer.valueOf(loginInfo.getUserid()), "gardenid", loginInfo.getGardenID(),
					"objects", objects);
			
			ResultData resultData = fromJsonWithObj(execute(httpRequest),
					ResultData.class);

			if (resultData == null || resultData.errorCode != 0) {
				return false;
			}else{
				// On a zero errorCode, getCommonreturn must be non-null, because boolvalue is read
				// from it twice.
				if(resultData.getCommonreturn().boolvalue)
					addPushQueue(tag, "你有新通知-"+sendName+"给你发的通知", 2, 0); // 推送
				return resultData.getCommonreturn().boolvalue;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Queues one push message from the logged-in user with an empty title and an empty appkey.
	 * type and jpush are passed through as given. It returns the parsed reply, or null for an
	 * error reply.
	 */
	public ResultData addPushQueue(String tags, String content, int type, int jpush) throws IOException {
		try {
			String	fullUrl = Constants.Http.URL_BASE
					+ "/AddPushQueue";
			
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"tags", tags,
					"sendid", Integer.valueOf(loginInfo.getUserid()),
					"title", "", "content", content, 
					"type", type,
					"jpush", jpush, "appkey", "" );
			
			ResultData resultData = fromJsonWithObj(execute(httpRequest), ResultData.class);
			if (resultData == null || resultData.errorCode != 0) {
				resultData = null;
			} else {
				LogHelper.i(MyService, "addPushQueue-- success");
			}

			return resultData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Reads the logged-in garden's attendance for one day. A null date means today, formatted
	 * yyyy-MM-dd in the device's default time zone. The reply is returned as parsed, with no error
	 * code check, so callers must inspect it.
	 */
	public Attendance getAttendance(String date) throws IOException {
		LogHelper.i(MyService,"date:" + date);
		try {
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetGardenRecord";
			
			if (null == date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = sdf.format(new Date());
			}
			
			
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID(),
					"begintime", date);
			
			Attendance attendance = fromJsonWithObj(execute(httpRequest),
					Attendance.class);

			return attendance;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Lists students without a record for one day at the logged-in garden. The null-date rule
	 * matches getAttendance, and an error reply gives null.
	 */
	public Records getNoRecords(String date) throws IOException {
		try {
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetStudentNoRecords";
			
			if (null == date) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = sdf.format(new Date());
			}
			
			LogHelper.i(MyService," gid:" + loginInfo.getGardenID() + " begintime: " + date);
			
			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID(),
					"begintime", date);
			
			Records records = fromJsonWithObj(execute(httpRequest),
					Records.class);

			if (records == null || records.errorCode != 0) {
				return null;
			}

			return records;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}
	/**
	 * 获取考勤信息数组并填充考勤信息列表
	 */
	public ArrayList<AttendanceInfoItem> getAttendItemList(String sdate,
			String edate, int gid, ArrayList<ClassData.Clazz> mClassList,
			ArrayList<ArrayList<Boolean>> isExpandList, Handler handler) throws IOException {
		// Turns the absences between sdate and edate into one AttendanceInfoItem per day for
		// garden gid. Any failure while fetching, an IOException included, is logged and treated
		// as no data; the handler then gets message 1 and the method returns null. isExpandList is
		// appended to, one list per day, so the caller should pass it in empty.
		ArrayList<AttendanceInfoItem> attendanceInfoItemList = new ArrayList<AttendanceInfoItem>();
		Records records = null;
		try {
			records = getNoRecordsByDate(sdate, edate, gid);
		} catch (Exception e) {
			LogHelper.e(MyService,"Exception :" + e);
		}
		// records is null both when the fetch failed and when the server sent an error code.
		if (records != null) {
			ArrayList<Records.RecordItem> rds = records.getRds();
			// A records object without any days returns null without notifying the handler.
			if (rds != null && rds.size() > 0) {
				int rdsSize = rds.size();
				Records.RecordItem recordItem = null;
				// Days are walked from last to first, so the result and the entries added to
				// isExpandList both come in the reverse of server order. Index d in one matches
				// index d in the other.
				for (int i = rdsSize - 1; i >= 0; i--) {
					recordItem = rds.get(i);
					AttendanceInfoItem attendanceInfoItem = new AttendanceInfoItem();
					attendanceInfoItem.setDayTime(recordItem.getDate());

					ArrayList<Records.Record> norecords = recordItem.getNorecords();
					if (norecords != null && norecords.size() > 0) {

						ArrayList<String> classNameList = new ArrayList<String>();
						ArrayList<String> studentNameList = new ArrayList<String>();
						ArrayList<Integer> studentCountList = new ArrayList<Integer>();
						ArrayList<Integer> classTotalNum = new ArrayList<Integer>();// 各班的总人数
						ArrayList<Boolean> isClassStudentNameAdded = new ArrayList<Boolean>();
						int norecordCount = norecords.size();
						// mClassList fixes the classes shown for each day. Absences whose class id
						// is not in it are not counted anywhere.
						int classSize = mClassList.size();
						int totalGardenStudentCount = 0;// 当天该园总人数
						for (int k = 0; k < classSize; k++) {
							ClassData.Clazz clazz = mClassList.get(k);
							classNameList.add(clazz.getClassname());
							studentNameList.add("");
							studentCountList.add(0);

							// totalGardenStudentCount sums the class sizes. For example, classes
							// of 30 and 25 give 55.
							classTotalNum.add(clazz.getC_scount());
							totalGardenStudentCount = totalGardenStudentCount
									+ clazz.getC_scount();

							isClassStudentNameAdded.add(false);
						}

						// Each absence is matched to each class with the same id; names are joined
						// with 、 and counted. With classes A and B, absences Li and Wang in A, and
						// Zhao in B, A gets Li、Wang with count 2 and B gets Zhao with count 1. A
						// class id listed twice in mClassList counts its absences twice.
						for (int k = 0; k < classSize; k++) {

							for (int j = 0; j < norecordCount; j++) {
								norecords.get(j)
										.getClassname();
								String studentName = norecords.get(j)
										.getStudentname();
								int classGid = norecords.get(j).getClassid();
								int clsGid = mClassList.get(k).getClassid();
								if (clsGid == classGid) {
									if (isClassStudentNameAdded.get(k)) {
										studentNameList.set(k,
												studentNameList.get(k) + "、"
														+ studentName);
										studentCountList.set(k,
												studentCountList.get(k) + 1);
									} else {
										isClassStudentNameAdded.set(k, true);
										studentNameList.set(k, studentName);
										studentCountList
												.set(k, studentCountList.get(k) + 1);
									}
								}

							}
						}

						// 列表班级细数项的一些细数信息
						ArrayList<AbsenceClassItem> absenceClassItems = new ArrayList<AbsenceClassItem>();
						ArrayList<Boolean> isExpandItem = new ArrayList<Boolean>();
						int totalGardenUnAttendStudentCount = 0;// 当天该园未来总人数
						for (int j = 0; j < classSize; j++) {
							AbsenceClassItem absenceClassItem = new AbsenceClassItem();
							absenceClassItem.setClassName(classNameList.get(j));
							absenceClassItem.setStudentName(studentNameList
									.get(j));
							absenceClassItem.setCount(studentCountList.get(j));

							totalGardenUnAttendStudentCount = totalGardenUnAttendStudentCount
									+ studentCountList.get(j);

							absenceClassItem.setClassTotalSudetnCount(classTotalNum
									.get(j));
							absenceClassItems.add(absenceClassItem);
							isExpandItem.add(false);
						}

						// The total shown is the larger of the summed class sizes and the absence
						// count, so it never falls below the absences. With 55 and 3 it stays 55.
						if (totalGardenStudentCount >= totalGardenUnAttendStudentCount) {
							attendanceInfoItem
									.setTotalNum(totalGardenStudentCount);
						} else {
							attendanceInfoItem
									.setTotalNum(totalGardenUnAttendStudentCount);
						}

						attendanceInfoItem
								.setAbsenceCount(totalGardenUnAttendStudentCount
										+ "");
						// Adds one collapsed flag per class, so the caller's list lines up with
						// absenceClassItems.
						isExpandList.add(isExpandItem);

						if (absenceClassItems != null
								&& absenceClassItems.size() > 0) {
							attendanceInfoItem
									.setAbsenceClassItems(absenceClassItems);
						}

					} else {
						// Days without absences run the same steps with zero matches. Every class
						// then appears with an empty name string and a count of 0.
						ArrayList<String> classNameList = new ArrayList<String>();
						ArrayList<String> studentNameList = new ArrayList<String>();
						ArrayList<Integer> studentCountList = new ArrayList<Integer>();
						ArrayList<Integer> classTotalNum = new ArrayList<Integer>();// 各班的总人数
						ArrayList<Boolean> isClassStudentNameAdded = new ArrayList<Boolean>();
						// norecords may be null here
						int norecordCount = norecords == null ? 0 : norecords.size();

						int classSize = mClassList.size();
						int totalGardenStudentCount = 0;// 当天该园总人数
						for (int k = 0; k < classSize; k++) {
							ClassData.Clazz clazz = mClassList.get(k);
							classNameList.add(clazz.getClassname());
							studentNameList.add("");
							studentCountList.add(0);

							classTotalNum.add(clazz.getC_scount());
							totalGardenStudentCount = totalGardenStudentCount
									+ clazz.getC_scount();

							isClassStudentNameAdded.add(false);
						}

						for (int k = 0; k < classSize; k++) {

							for (int j = 0; j < norecordCount; j++) {
								norecords.get(j)
										.getClassname();
								String studentName = norecords.get(j)
										.getStudentname();
								int classGid = norecords.get(j).getClassid();
								int clsGid = mClassList.get(k).getClassid();
								if (clsGid == classGid) {
									if (isClassStudentNameAdded.get(k)) {
										studentNameList.set(k,
												studentNameList.get(k) + "、"
														+ studentName);
										studentCountList.set(k,
												studentCountList.get(k) + 1);
									} else {
										isClassStudentNameAdded.set(k, true);
										studentNameList.set(k, studentName);
										studentCountList.set(k,
												studentCountList.get(k) + 1);
									}
								}

							}
						}

						// 列表班级细数项的一些细数信息
						ArrayList<AbsenceClassItem> absenceClassItems = new ArrayList<AbsenceClassItem>();
						ArrayList<Boolean> isExpandItem = new ArrayList<Boolean>();
						int totalGardenUnAttendStudentCount = 0;// 当天该园未来总人数
						for (int j = 0; j < classSize; j++) {
							AbsenceClassItem absenceClassItem = new AbsenceClassItem();
							absenceClassItem.setClassName(classNameList.get(j));
							absenceClassItem.setStudentName(studentNameList
									.get(j));
							absenceClassItem.setCount(studentCountList.get(j));

							totalGardenUnAttendStudentCount = totalGardenUnAttendStudentCount
									+ studentCountList.get(j);

							absenceClassItem.setClassTotalSudetnCount(classTotalNum
									.get(j));
							absenceClassItems.add(absenceClassItem);
							isExpandItem.add(false);
						}

						if (totalGardenStudentCount >= totalGardenUnAttendStudentCount) {
							attendanceInfoItem
									.setTotalNum(totalGardenStudentCount);
						} else {
							attendanceInfoItem
									.setTotalNum(totalGardenUnAttendStudentCount);
						}

						attendanceInfoItem
								.setAbsenceCount(totalGardenUnAttendStudentCount
										+ "");
						isExpandList.add(isExpandItem);

						if (absenceClassItems != null
								&& absenceClassItems.size() > 0) {
							attendanceInfoItem
									.setAbsenceClassItems(absenceClassItems);
						}

					}


					attendanceInfoItemList.add(attendanceInfoItem);

				}
				return attendanceInfoItemList;
			}
			else{
				return null;
			}
		}else{
			// Message 1 tells the caller's handler that loading failed. It is sent only when no
			// records object came back.
			handler.sendEmptyMessage(1);
			return null;
		}
	}

	/**
	 * Fetches absences for every day from sdate to edate for garden gid, with both dates sent as
	 * given. An error reply gives null.
	 */
	public Records getNoRecordsByDate(String sdate, String edate, int gid) throws IOException {
		try {
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetStudentNoRecordsByDate";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"sdate", sdate,
					"edate", edate,
					"gid", gid);
			
			Records records = fromJsonWithObj(execute(httpRequest),
					Records.class);

			if (records == null || records.errorCode != 0) {
				return null;
			}

			return records;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Returns the classes of the logged-in garden. An error reply returns the fresh empty list,
	 * and a success returns the reply's own list object.
	 */
	public ArrayList<ClassData.Clazz> getClasses() throws IOException {
		ArrayList<ClassData.Clazz> classlist = new ArrayList<ClassData.Clazz>();
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID());
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				classlist = classData.getClasslist();
			}
			return classlist;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Gets the class list of the given garden.
	 * 
	 * @param gid
	 * @return classes
	 * @throws IOException 
	 */
	public ArrayList<ClassData.Clazz> getClasses(int gid) throws IOException {
		// Requests garden gid, while the log line shows loginInfo's garden. Errors give an empty
		// list.
		ArrayList<ClassData.Clazz> classlist = new ArrayList<ClassData.Clazz>();
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid);
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				classlist = classData.getClasslist();
			}
			return classlist;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Uses the same endpoint as getClasses but returns the whole ClassData, or null for an error
	 * reply.
	 */
	public ClassData getGardenClassInfo() throws IOException {
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID());
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				return classData;
			} else {
				return null;
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Works like getGardenClassInfo() for garden gid. The log line still shows loginInfo's garden.
	 */
	public ClassData getGardenClassInfo(int gid) throws IOException {
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid);
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				return classData;
			} else {
				return null;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	/**
	 * Returns the classes of the logged-in garden. For atype 5, a synthetic class with id 0 named
	 * 其他 is appended after the server's classes. An error reply gives an empty list with no extra
	 * entry.
	 */
	public ArrayList<ClassData.Clazz> getClassesByNoticeRead(int atype) throws IOException {
		ArrayList<ClassData.Clazz> classlist = new ArrayList<ClassData.Clazz>();
		try {
			LogHelper.i(MyService,
					"GetClassListByGid：  gid: " + loginInfo.getGardenID());
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassListByGid";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID());
			
			ClassData classData = fromJsonWithObj(execute(httpRequest),
					ClassData.class);

			if (classData != null && classData.errorCode == 0) {
				classlist = classData.getClasslist();

				/** 新建其他 */
				if (atype == 5) {
					ClassData.Clazz clazz = new ClassData.Clazz();
					clazz.setClassid(0);
					clazz.setClassname("其他");

					classlist.add(clazz);

				}

			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return classlist;
	}

	/**
	 * Returns garden records for gid between the two times, sent as given. An error reply falls
	 * through to an immutable empty list.
	 */
	public List<GardenBBCDataT.GardenBBC> getGardenBBCRecordByTeacher(String begintime,
			String endtime, int gid) throws IOException {
		try {

			LogHelper.i(MyService, "gid: " + gid + "Begintime: " + begintime
					+ " Endtime:" + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetGardenBBCRecordByTeacher";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid,
					"Begintime", begintime, "Endtime", endtime);
			
			GardenBBCDataT gardenBBCDataT = fromJsonWithObj(execute(httpRequest),
					GardenBBCDataT.class);
			if (gardenBBCDataT != null && gardenBBCDataT.errorCode == 0) {
				return gardenBBCDataT.getGardenbbcrecords();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return Collections.emptyList();
	}

	/**
	 * Returns class records of the logged-in garden for one grade and class. A nonzero errorCode
	 * or an unparsed reply gives an immutable empty list.
	 */
	public List<ClassBBCDataT.ClassBBC> getClassBBCRecordByTeacher(int grade, int gcid,
			String begintime, String endtime) throws IOException {
		try {
			LogHelper.i(MyService,
					"gid: " + loginInfo.getGardenID() + " Grade: " + grade
							+ " Gcid: " + gcid + " Begintime: " + begintime
							+ " Endtime: " + endtime);
			LogHelper.i(MyService, "gid: " + loginInfo.getGardenID() + "Grade"
					+ grade + "Gcid" + gcid + "Begintime: " + begintime
					+ " Endtime:" + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassBBCRecordByTeacher";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", loginInfo.getGardenID(),
					"Grade", grade, "Gcid", gcid, "Begintime", begintime,
					"Endtime", endtime);
			
			ClassBBCDataT classData = fromJsonWithObj(execute(httpRequest),
					ClassBBCDataT.class);

			if (classData != null && classData.errorCode == 0) {
				return classData.getClassbbcrecords();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return Collections.emptyList();
	}

	/**
	 * Loads the class BBC records and wraps them with the completion and edit counts;
	 * any error is logged and gives null.
	 */
	public ClassBBCDataT.ClassBBCDataList getClassBBCList(int grade, int gcid,
			String begintime, String endtime, int gid) throws IOException {
		// Unlike getClassBBCRecordByTeacher, this sends the gid argument and catches every
		// exception inside the try, so no IOException reaches the caller.
		try {
			LogHelper.i(MyService,
					"gid: " + loginInfo.getGardenID() + " Grade: " + grade
							+ " Gcid: " + gcid + " Begintime: " + begintime
							+ " Endtime: " + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetClassBBCRecordByTeacher";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid,
					"Grade", grade, "Gcid", gcid, "Begintime", begintime,
					"Endtime", endtime);
			
			ClassBBCDataT classData = fromJsonWithObj(execute(httpRequest),
					ClassBBCDataT.class);

			if (classData != null && classData.errorCode == 0) {
				return classData.getClassBBCDataList(
						classData.getClassbbcrecords(),
						classData.getCompletecounts(), classData.getEditcount());
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "error:" + e);
		}
		return null;
	}

	/**
	 * Parent view of the garden records for gid between the two times. Errors give an immutable
	 * empty list.
	 */
	public List<GardenBBCData.GardenBBC> getGardenBBCRecordByParent(String begintime,
			String endtime, int gid) throws IOException {
		try {
			LogHelper.i(MyService, "gid: " + gid + " Begintime: " + begintime
					+ " Endtime: " + endtime);
			
			String fullUrl = Constants.Http.URL_BASE
					+ "/GetGardenBBCRecordByParent";

			HttpRequest httpRequest = HttpRequest.get(fullUrl, true, 
					"gid", gid,
					"Begintime", begintime, "Endtime", endtime);
			
			GardenBBCData gardenBBCData = fromJsonWithObj(execute(httpRequest),
					GardenBBCData.class);

			if (gardenBBCData != null && gardenBBCData.errorCode == 0) {
				return gardenBBCData.getGardenbbcrecords();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return Collections.emptyList();
	}

	// ================== 班级宝贝成长 家长获取
	public List<ClassBBCData.ClassBBC> getClassBBCRecordByParent(int gcid, String begintime, String endtime) throws IOException {
		// Parent view of the class records for Gcid. The time keys are lower-case here, unlike in
		// the teacher calls. Errors give an immutable empty list.
		try {
			LogHelper.i(MyService, "Gcid: " + gcid + " Begintime: " + begintime + " Endtime: " + endtime);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassBBCRecordByParent", true, "Gcid", gcid, "begintime",
					begintime, "endtime", endtime));
			ClassBBCData classData = fromJsonWithObj(request, ClassBBCData.class);
			if (classData != null && classData.errorCode == 0) {
				return classData.getClassbbcrecords();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();
	}

	// ================== 学生列表 老师获取
	public List<StudentData.Student> getStudents() throws IOException {
		// Returns the students of the logged-in user's class. An error reply gives an immutable
		// empty list, whereas getStudents(int) returns null.
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentList", true,
					"Classid", loginInfo.getClassID()));
			StudentData studentData = fromJsonWithObj(request, StudentData.class);
			if (studentData != null && studentData.errorCode == 0) {
				return studentData.getMobileitemstudents();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();
	}


	/**
	 * Returns the students of classID. An error reply gives null, unlike the no-argument form.
	 */
	public ArrayList<StudentData.Student> getStudents(int classID) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentList", true,
					"Classid", classID));
			StudentData studentData = fromJsonWithObj(request, StudentData.class);
			if (studentData != null && studentData.errorCode == 0) {
				return studentData.getMobileitemstudents();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	/**
	 * Sends the login name with the old and new passwords as query parameters and returns the
	 * reply unchecked, so the caller must read its errorCode. null means the body parsed to
	 * nothing.
	 */
	public ResultData updatePwd(String pwd, String newPwd) throws IOException {

		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/ReSetPassWord", true,
					"name", loginInfo.getUserName(), "OldPassword", pwd, "NewPassword", newPwd));
			final ResultData resultData = fromJsonWithObj(request, ResultData.class);
			return resultData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Sends gardenId with acode fixed at 1 and returns the parsed reply with no error check.
	 */
	public ResultData checkApp(String gardenId, int code) throws IOException {
		LogHelper.e(MyService, "checkApp--");
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/CheckApp", true,
					"gid", gardenId, "acode", 1));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			return resultData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Posts a garden announcement with an empty title to teachers, students or both, then records
	 * a push for the chosen audience. It returns true once the server accepts the announcement,
	 * even if the push record fails, and false for an error reply.
	 */
	public boolean sendGarden(boolean isteacher, boolean isstu, int classid,String contents)
			throws IOException {
		try {
			// HttpRequest.get with a map turns each entry into a query parameter, so the boolean
			// flags travel as the strings true and false.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("classid", classid);
			params.put("isteacher", isteacher);
			params.put("isstu", isstu);
			params.put("uid", loginInfo.getUserid());
			params.put("title", "");
			params.put("contents", contents);
			params.put("gid", loginInfo.getGardenID());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/SendGardenAnnouncement", params, true));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null && resultData.errorCode == 0) {

				// 推送记录
				String gardenid = this.application.getUser_2().getLoginInfo()
						.getGardenID();
				// parseInt throws NumberFormatException for a non-numeric garden id. That is not
				// an IOException, so the handlers below do not catch it.
				int gardenId = Integer.parseInt(gardenid);				
				
				// Audience maps to job as follows: teachers only gives member, students only gives
				// parents, and both gives an empty job. With neither flag set, no push record is
				// sent, but the method still returns true.
				if (isteacher && !isstu) {// 老师
					try{
					addPushRecord(gardenId, 0, 0, "member", 2, 0, "");
					}catch (IOException e) {
						LogHelper.i(MyService, "e: "+e.toString());
					}
				} else if (!isteacher && isstu) {// 家长
					try{
					addPushRecord(gardenId, 0, 0, "parents", 2, 0, "");
					}catch (IOException e) {
						LogHelper.i(MyService, "e: "+e.toString());
					}

				} else if (isteacher && isstu) {// 全部
					try{
					addPushRecord(gardenId, 0, 0, "", 2, 0, "");
					}catch (IOException e) {
						LogHelper.i(MyService, "e: "+e.toString());
					}
				}
				return true;
			}
			return false;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Posts an announcement to the logged-in teacher's class, then records a push for parents in
	 * that garden and class. A failed push record is only logged.
	 */
	public boolean sendClass(String contents)
			throws IOException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("personid", loginInfo.getUserid());
			params.put("classid", loginInfo.getClassID());
			params.put("title", "");
			params.put("contents", contents);
			params.put("gid", loginInfo.getGardenID());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/SendClassAnnouncement", params, true));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null && resultData.errorCode == 0) {

				// 推送记录
				String gardenid = this.application.getUser_2().getLoginInfo()
						.getGardenID();
				int gardenId = Integer.parseInt(gardenid);
				String classid = this.application.getUser_2().getLoginInfo()
						.getClassID();
				// Both ids must be numeric text, or parseInt throws after the announcement was
				// already sent.
				int classId = Integer.parseInt(classid);
				
				try{
				addPushRecord(gardenId, classId, 0,  "parents", 2, 0, "");
				}catch (IOException e) {
					LogHelper.i(MyService, "e: "+e.toString());
				}
				return true;
				
			}
			return false;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

	}

	// ================================== 宝贝接送情况签到列表 老师
	public CardRecordData getStudentCardRecords() throws IOException {
		// Counts sign-ins for the class. signAllNumber is the number of records, and signInNumber
		// counts those flagged isIsRecord; for example, 3 records with 2 flagged give 3 and 2. An
		// error reply gives null.
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentCardRecords",
					true, "classid", loginInfo.getClassID()));
			CardRecordData resultData = fromJsonWithObj(request, CardRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				ArrayList<CardRecordData.CardRecord> cardRecordList = resultData.getCardrecords();
				int cardRecordListSize = cardRecordList.size();
				int signInNumber = 0;
				for (int i = 0; i < cardRecordListSize; i++) {
					CardRecordData.CardRecord cardRecord = cardRecordList.get(i);
					if (cardRecord.isIsRecord()) {
						signInNumber++;
					}
				}
				resultData.setSignAllNumber(cardRecordListSize);
				resultData.setSignInNumber(signInNumber);
				return resultData;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	/**
	 * Keeps only records that signed in or are on leave, but signAllNumber still counts every
	 * record before filtering. For records that are signed in, on leave, and neither, the kept
	 * list has 2 entries, signAllNumber is 3 and signExitNumber is 1. A record that is both signed
	 * in and on leave is kept once and counted as leave.
	 */
	public CardRecordData getAttendanceStudentCardRecords() throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentCardRecords",
					true, "classid", loginInfo.getClassID()));
			CardRecordData resultData = fromJsonWithObj(request, CardRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				ArrayList<CardRecordData.CardRecord> attentanceCardRecords = new ArrayList<CardRecordData.CardRecord>();
				ArrayList<CardRecordData.CardRecord> cardrecords = resultData.getCardrecords();
				int cardRecordsSize = cardrecords.size();
				int signExitNumber = 0;
				for (int i = 0; i < cardRecordsSize; i++) {
					if(cardrecords.get(i).isIsRecord() || cardrecords.get(i).isIsLeave()){
						CardRecordData.CardRecord cardRecord = cardrecords.get(i);
						attentanceCardRecords.add(cardRecord);
					}
					if(cardrecords.get(i).isIsLeave()){
						signExitNumber++;
					}
				}
				resultData.setSignAllNumber(cardRecordsSize);
				resultData.setSignExitNumber(signExitNumber);
				
				resultData.setCardrecords(attentanceCardRecords);
				return resultData;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}

	// ================================ 获取多种宝贝接送情况信息
	public TodayUserRecordData.TodayUserRecord getTodayUserRecord(String checkTime) throws IOException {
		// Fetches the logged-in user's record at checkTime and stamps it with the server's systime
		// and the requested day. A missing record or an error reply gives null.
		try {
			LogHelper.i(MyService, "personid: " + loginInfo.getUserid() + " checktime: " + checkTime);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetTodayUserRecord",
					true, "personid", loginInfo.getUserid(), "checktime", checkTime));
			TodayUserRecordData resultData = fromJsonWithObj(request, TodayUserRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				final TodayUserRecordData.TodayUserRecord todayUserRecord = resultData.getRecord();
				// A reply without a record skips the stamping, and null is returned.
				if(todayUserRecord != null){
					todayUserRecord.setSysTime(resultData.systime);
					todayUserRecord.setDayTime(checkTime);
				}
				return todayUserRecord;
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	
	// ============================ 请假宝贝
	public TodayUserRecordData.TodayUserRecord updateStuRecordRemark(int userId, String remark) throws IOException {
		// Stores remark on the record of userId and returns the updated record, or null.
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/UpdateStuRecordRemark", true, "personid", userId, "remark", remark));
			TodayUserRecordData resultData = fromJsonWithObj(request, TodayUserRecordData.class);
			if (resultData != null && resultData.errorCode == 0) {
				return resultData.getRecord();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	
	/**
	 * Marks the card record of userId in the logged-in garden. It returns true only for a zero
	 * errorCode.
	 */
	public boolean updateStudentCardRecord(int userId) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/UpdateStudentCardRecord", true, "gid", loginInfo.getGardenID(), "userid", userId));
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null && resultData.errorCode == 0) {
				return true;
			}
	
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return false;
	}

	/**
	 * Sends actiontype with ht fixed at 0 and returns the reply unchecked, so callers must check
	 * its error code.
	 */
	public StudentCardRecordData updateStudentCardRecordNew(int userId, int actiontype)
			throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/UpdateStudentCardRecordNew", true, "gid", loginInfo
					.getGardenID(), "userid", userId, "actiontype", actiontype, "ht", 0));
			StudentCardRecordData studentCardRecordData = fromJsonWithObj(request, StudentCardRecordData.class);
			return studentCardRecordData;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Returns subjects since stime, using the same utype mapping as getSubjects. An error reply
	 * gives null.
	 */
	public ArrayList<PageSubjectData.PageSubject> getPageSubjectList(String stime) throws IOException {
		try {
			int utype;
			if(Role.SCHOOL.equals(this.application.getAccountRole()) || Role.HEALTHCARE.equals(this.application.getAccountRole()) ||
					Role.TEACHER_LEADER.equals(this.application.getAccountRole())){
				utype = 8;
			}else if(Role.TEACHER.equals(this.application.getAccountRole())){
				utype = 4;
			}else{
				utype = 2;
			}
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetPageSubjectListByTime",
					true, "utype", utype, "stime", stime));
			PageSubjectData pageSubjectData = fromJsonWithObj(request,
					PageSubjectData.class);
			if (pageSubjectData != null && pageSubjectData.errorCode == 0) {
				ArrayList<PageSubjectData.PageSubject> subjects = pageSubjectData.getSubjects();
				int subjectSize = subjects.size();
				// Positions start at 0 and follow the reply order.
				for(int i=0;i<subjectSize;i++){
					subjects.get(i).setPageSubjectPosition(i);
				}
				return subjects;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	// ================================= 专家列表
	public List<ExpertData.Expert> getExpertList() throws IOException {
		try {
			LogHelper.i(MyService, "userid: "
					+ loginInfo.getMemberid());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetExpertList",
					true, "userid", loginInfo.getMemberid()));
			ExpertData resultData = fromJsonWithObj(request,
					ExpertData.class);
			if (resultData != null && resultData.errorCode == 0) {
				return resultData.getExperts();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return Collections.emptyList();
	}

	// ======================================= 成长记录
	/**
	 * 获取成长记录
	 * 
	 * @return
	 * @throws IOException
	 */
	public List<GrowthRecordData.GrowthRecord> getGrowthRecords() throws IOException {
		try {
			LogHelper.i(MyService, "memberid: "
					+ loginInfo.getMemberid());
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/GetMoldFootPrintByUserID", true,
					"memberid", loginInfo.getMemberid()));
			GrowthRecordData growthRecordData = fromJsonWithObj(request,
					GrowthRecordData.class);
			if (growthRecordData != null && growthRecordData.errorCode == 0) {
				return growthRecordData.getFootprints();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();
	}

	/**
	 * Lists template pages for module muid and the user's grade, unescapes their list names, and
	 * orders them by list name and then by GardenTemplateComprator within each name. Each page
	 * then gets a rendered photo URL. year only feeds that URL, and moldyear is sent as
	 * updatetime. An error reply gives null, and an empty page list is returned as it is.
	 */
	public ArrayList<GardenTemplateData.GardenTemplate> getGardenPageList(String muid, String moldyear,int year) throws IOException {

		try {
			LogHelper.i(MyService, "muid: " + muid + " gid: "
					+ loginInfo.getGardenID() + " gradeid: "
					+ loginInfo.getGradeid() + " updatetime: " + moldyear);
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/GetGardenPageList", true,
					"muid", muid, "gid", loginInfo.getGardenID(), "gradeid",
					loginInfo.getGradeid(), "updatetime", moldyear));
			GardenTemplateData gardenTemplateData = fromJsonWithObj(request,
					GardenTemplateData.class);
			if (gardenTemplateData != null && gardenTemplateData.errorCode == 0) {
				ArrayList<GardenTemplateData.GardenTemplate> pagelist = gardenTemplateData
						.getPagelist();
				int pageListSize = pagelist.size();
				for (int i = 0; i < pageListSize; i++) {
					// Names arrive escaped and are unescaped in place before sorting, so the
					// grouping compares readable names.
					String listname = EncodeAndUnEncode.unescape(pagelist.get(i).getListname());
					pagelist.get(i).setListname(listname);
				}

				// This first sort puts equal names next to each other. The grouping loop relies on
				// that, because it only compares each page with the name of the group being built.
				Collections.sort(pagelist, new ListNameComprator());

				// The grouping below reads the first name, so an empty list has to return here.
				if (pageListSize == 0) {
					return pagelist;
				}

				// 按列表名分组，组内再排序
				ArrayList<GardenTemplateData.GardenTemplate> pageListSecond = new ArrayList<GardenTemplateData.GardenTemplate>();
				ArrayList<GardenTemplateData.GardenTemplate> list = new ArrayList<GardenTemplateData.GardenTemplate>();
				// listName tracks the group being built. It starts as the first page's name.
				String listName = pagelist.get(0).getListname();

				// Take names A, A, B after sorting. Both A pages collect in the open group. At the
				// last page, B differs, so the A group is sorted and flushed, then B is added
				// alone and flushed, giving A, A, B.
				for (int j = 0; j < pageListSize; j++) {
					GardenTemplateData.GardenTemplate gardenTemplate = pagelist.get(j);
					// The last page always flushes the open group, so nothing is left in
					// pageListSecond after the loop.
					if (j == (pageListSize - 1)) {
						if (!gardenTemplate.getListname().equals(listName)) {
							Collections.sort(pageListSecond, new GardenTemplateComprator());
							list.addAll(pageListSecond);
							pageListSecond.clear();
						}
						pageListSecond.add(gardenTemplate);
						Collections.sort(pageListSecond, new GardenTemplateComprator());
						list.addAll(pageListSecond);
						pageListSecond.clear();
					} else if (gardenTemplate.getListname().equals(listName)) {
						pageListSecond.add(gardenTemplate);
					} else {
						LogHelper.i(MyService, "!!gardenTemplate.getListname().equals(listName)");
						Collections.sort(pageListSecond, new GardenTemplateComprator());
						list.addAll(pageListSecond);
						listName = gardenTemplate.getListname();
						pageListSecond.clear();
						pageListSecond.add(gardenTemplate);
					}
					
				}
				
				int pageListThirdSize = list.size();
				for (int m = 0; m < pageListThirdSize; m++) {
					GardenTemplateData.GardenTemplate gardenTemplate = list.get(m);
					// The path consists of the year, garden id, grade id, muid, page guid, user
					// id, class id and member id, in that order, and ends in .jpg. Any null among
					// them becomes the text null.
					String newPhotoUrl = "http://images.app-host.example/rendering/"
							+ year + "/"
							+ loginInfo.getGardenID() + "/"	+ loginInfo.getGradeid() + "/"
							+ muid + "/" + gardenTemplate.getGuid() + "/"
							+ loginInfo.getUserid() + "/"
							+ loginInfo.getClassID() + "/"
							+ loginInfo.getMemberid() + ".jpg";
					
					list.get(m).setPhotoUrl(newPhotoUrl);
				}

				return list;
			}
		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "HttpRequestException: " + e);
			throw e.getCause();
		}
		return null;
	}

	/**
	 * Records a login with the user's garden, class and member ids, plus content and loginip. It
	 * logs and returns the reply, or returns null for an error reply. getCommonreturn must be
	 * non-null on success.
	 */
	public ResultData AddLoginLog(String content, String loginip) throws IOException {
		try {

			LogHelper.i(MyService, "loginip:" + loginip);
			HttpRequest request = execute(HttpRequest.get(
					Constants.Http.URL_BASE + "/AddLoginLog", true, "personid",
					loginInfo.getUserid(), "gardenid",
					loginInfo.getGardenID(), "classid",
					loginInfo.getClassID(), "content", content, "memberid",
					loginInfo.getMemberid(), "loginip", loginip));
			ResultData resultData = fromJsonWithObj(request,
					ResultData.class);

			if (resultData != null && resultData.errorCode == 0) {
				LogHelper.i(MyService, "result:" + resultData.getCommonreturn().isBoolvalue());
				return resultData;
			}
		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "HttpRequestException: " + e);
			throw e.getCause();
		}
		return null;
	}

	/**
	 * Lists the newer template pages for a model year and module, sending every id from loginInfo.
	 * On success it also logs an android login via AddLoginLog with ip; any failure there is
	 * logged and ignored. An error reply gives null.
	 */
	public ArrayList<GardenPageListNewData.GardenPageListNew> getGardenPageListNew(int modelyear, String muid, String updatetime, String ip) throws IOException {
		LogHelper.i(MyService, "getGardenPageListNew----");
		try {
			LogHelper.i(MyService, "modelyear:" + modelyear + "muid: " + muid + " gid: " + loginInfo.getGardenID() + " gradeid: " + loginInfo.getGradeid()
					+ " updatetime: " + updatetime + " personid:" + loginInfo.getUserid()+" classid:"+loginInfo.getClassID()+" memberid:"+loginInfo.getMemberid());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetGardenPageListNew", true, "modelyear", modelyear, "muid", muid, "gid",
					loginInfo.getGardenID(), "gradeid", loginInfo.getGradeid(), "updatetime", updatetime, "personid", loginInfo.getUserid(),"classid",loginInfo.getClassID(),"memberid",loginInfo.getMemberid()));
			GardenPageListNewData data = fromJsonWithObj(request, GardenPageListNewData.class);
			ArrayList<GardenPageListNewData.GardenPageListNew> gardenHttpList = null;
			if (data != null && data.errorCode == 0) {
				try {
					AddLoginLog("android", ip);
				} catch (Exception e) {
					LogHelper.e(MyService, "Exception:" + e);
				}
				gardenHttpList = data.getPagelist();
			}
			return gardenHttpList;

		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "HttpRequestException: " + e);
			throw e.getCause();
		}
	}
	
	
	/**
	 * Returns the logged-in student's completed pictures for page puid in module muid, or null for
	 * an error reply.
	 */
	public ArrayList<StudentCompletePicData.StudentCompletePic> getStudentCompletePic(String muid, String puid) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetStudentCompletePic", true, "personid", loginInfo.getUserid(), "gid",
					loginInfo.getGardenID(), "gradeid", loginInfo.getGradeid(), "muid", muid, "puid", puid));
			StudentCompletePicData data = fromJsonWithObj(request, StudentCompletePicData.class);
			ArrayList<StudentCompletePicData.StudentCompletePic> studentCompletePic = null;
			if (data != null && data.errorCode == 0) {

				studentCompletePic = data.getUpfiles();
			}
			return studentCompletePic;

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Asks for download paths for filenName under type and pathexpand. The list comes from
	 * commonreturn, and errors give an immutable empty list.
	 */
	public List<DownPathData.DownPath> getDownPath(int type, String filenName, String pathexpand) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetDownPath", true, "type", type, "fileName", filenName, "pathexpand",
					pathexpand));
			DownPathData data = fromJsonWithObj(request, DownPathData.class);
			if (data != null && data.errorCode == 0) {
				return data.getCommonreturn();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return Collections.emptyList();

	}
	/**
	 * Returns the points of the logged-in user for usertype. The error field here is ErrorCode,
	 * and an error reply gives null.
	 */
	public PointNumber GetUserMemberPoint(int usertype) throws IOException , JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetUserMemberPoint", true, "userid", loginInfo.getUserid(), "usertype",
					usertype));
			PointNumber point = fromJsonWithObj(request, PointNumber.class);

			if (point != null && point.ErrorCode == 0)
				return point;

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;

	}
	/**
	 * Exchanges good GoodID for userType and returns the reply as parsed, with no error code
	 * check.
	 */
	public DoExchangeBean DoExchange(int userType,int GoodID) throws IOException , JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/DoExchange", true, "userid", loginInfo.getUserid(), "userType",
					userType,"GoodID",GoodID));
			DoExchangeBean doExchange = fromJsonWithObj(request, DoExchangeBean.class);
			if (doExchange == null)
				doExchange = null;
			return doExchange;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}
	/**
	 * Returns the tagged photos of albumID, 10 per page, or null for an error reply.
	 */
	public ArrayList<KinderPhotoBean.Tag> GetAlbumPhotoTAG(int albumID,int page) throws IOException {
		try {
			LogHelper.i(MyService, "albumID："+albumID+ " Page："+page+" Pagesize:10");
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetAlbumPhotos", true, "albumID", albumID, "Page",
			page,"Pagesize",10));
			KinderPhotoBean photo = fromJsonWithObj(request, KinderPhotoBean.class);
			if (photo != null && photo.errorCode == 0) {

				ArrayList<KinderPhotoBean.Tag> tmp=photo.getDatas();
				for(int i=0;i<tmp.size();i++)
				{
					KinderPhotoBean.Tag t=tmp.get(i);
				}
				return photo.getDatas();
				
			}
			
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;

	}
	/**
	 * Returns a page of gift history for usertype, 10 per page, with userid read from the public
	 * field. An error reply gives null.
	 */
	public GiftHistoryList GetRecordHistoryList(int usertype,int page) throws IOException , JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetRecordHistoryList", true, "userid", loginInfo.userid, "usertype",
					usertype,"pageSize",10,"page", page));
			GiftHistoryList history = fromJsonWithObj(request, GiftHistoryList.class);

			if (history != null && history.ErrorCode == 0)
				return history;

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;

	}
	/**
	 * Returns a page of exchange goods with a caller-chosen page size; the two-argument form fixes
	 * it at 10. An error reply gives null.
	 */
	public ArrayList<ExchangeGift.ExchangeList> GetExchangeGoodsList(int usertype,int pagesize,int page) throws IOException, JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetExchangeGoodsList", true, "userid", loginInfo.userid, "usertype",
					usertype,"pageSize",pagesize,"page", page));
			ExchangeGift exchange= fromJsonWithObj(request, ExchangeGift.class);

			if (exchange != null && exchange.ErrorCode == 0)

				return exchange.getData();
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;

	}
	/**
	 * Same as the three-argument form with pageSize 10.
	 */
	public ArrayList<ExchangeGift.ExchangeList> GetExchangeGoodsList(int usertype, int page) throws IOException, JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetExchangeGoodsList", true, "userid", loginInfo.userid, "usertype",
					usertype,"pageSize",10,"page", page));
			ExchangeGift exchange= fromJsonWithObj(request, ExchangeGift.class);

			if (exchange != null && exchange.ErrorCode == 0)

				return exchange.getData();
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;

	}
	/**
	 * Returns a page of goods, 10 per page, with no user type sent. An error reply gives null.
	 */
	public ArrayList<GoodListData.Bargain> getGoodsList(int page) throws IOException, JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetGoodsList", true, "pageSize",10,"page", page));
			GoodListData list = fromJsonWithObj(request, GoodListData.class);
			if (list != null && list.errorCode == 0) {
				return list.getData();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	/**
	 * Returns a page of goods with the caller's page size and usertype. An error reply gives null.
	 */
	public ArrayList<GoodListData.Bargain> getGoodsList(int pageSize,int page,int usertype) throws IOException, JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetGoodsList", true, "pageSize",pageSize,"page", page,"usertype",usertype));
			GoodListData list = fromJsonWithObj(request, GoodListData.class);
			if (list != null && list.errorCode == 0) {
				return list.getData();
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}

	/**
	 * Returns the logged-in class's albums, 10 per page, or null for an error reply.
	 */
	public ArrayList<UserAlbumData.UserAlbum> getClassAlbums(int page) throws IOException {
		try {
			LogHelper.i(MyService, "classid: " + loginInfo.getClassID());
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassAlbum", true, "classid", loginInfo.getClassID(), "page", page,
					"pagesize", 10));
			
			UserAlbumData art = fromJsonWithObj(request, UserAlbumData.class);
			ArrayList<UserAlbumData.UserAlbum> classAlbums = null;
			if (art != null && art.errorCode == 0) {
				classAlbums= art.getClassalbumlist();
			}
			return classAlbums;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
	}
	/**
	 * Same as getClassAlbums(int) with a caller-chosen page size.
	 */
	public ArrayList<UserAlbumData.UserAlbum> getClassAlbums(int page,int pageSize) throws IOException {
		try {
			LogHelper.i(MyService, "classid: " + loginInfo.getClassID()+" page:"+page+" pageSize:"+pageSize);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassAlbum", true, "classid", loginInfo.getClassID(), "page", page,
					"pagesize", pageSize));
			
			UserAlbumData art = fromJsonWithObj(request, UserAlbumData.class);
			ArrayList<UserAlbumData.UserAlbum> classAlbums = null;
			if (art != null && art.errorCode == 0) {
				classAlbums= art.getClassalbumlist();
			}
			return classAlbums;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
	}

	// Returns only the albums that have files, each album's files sorted.
	public ArrayList<UserAlbumData.UserA> getUserAlbums(int page) throws IOException {
		ArrayList<UserAlbumData.UserA> userAlbums = new ArrayList<>();
		ArrayList<UserAlbumData.UserA> newUserAs = new ArrayList<>();
		
			try {
				
				// Asks for up to 100 albums per page. An error reply returns the fresh empty list.
				HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetUserAlbum", true, 
						"personid", loginInfo.getUserid(), 
						"classid"	, loginInfo.getClassID(), 
						"Page", page,
						"Pagesize",100));
				UserAlbumData art = fromJsonWithObj(request, UserAlbumData.class);
				if (art != null && art.errorCode == 0) {

					userAlbums = art.getGplist();
					
					for(int i=0;i<userAlbums.size();i++)
					{
						ArrayList<UserAlbumData.FileData> files=userAlbums.get(i).getFiles();
						if(files!=null && files.size()>0)
						{
							for(int j=0;j<files.size();j++)
							{
								
								// longTime is filled on every file of an album before that album's
								// files are sorted with UserAlbumComprator.
								String longTime=Util.getLongTime(files.get(j).getCreateTime())+"";
								files.get(j).setLongTime(longTime);
							}
							Collections.sort(files,new UserAlbumComprator());
					
							newUserAs.add(userAlbums.get(i));
						}
						
					}
					// Albums without files are dropped here, so positions in the result do not
					// match positions in the reply.
					userAlbums=newUserAs;
					}
				
			} catch (HttpRequest.HttpRequestException e) {
				throw e.getCause();
			}
			return userAlbums;
		}
	/**
	 * Sends the same request and processes each album's files the same way as getUserAlbums, but
	 * keeps albums without files. An error reply returns an empty list.
	 */
	public ArrayList<UserAlbumData.UserA> getUserAlbumsSubject(int page) throws IOException {
		ArrayList<UserAlbumData.UserA> userAs = new ArrayList<>();
		
		try {
			
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetUserAlbum", true, 
					"personid", loginInfo.getUserid(), 
					"classid"	, loginInfo.getClassID(), 
					"Page", page,
					"Pagesize",100));
			UserAlbumData art = fromJsonWithObj(request, UserAlbumData.class);
			if (art != null && art.errorCode == 0) {

				userAs = art.getGplist();
				for(int i=0;i<userAs.size();i++)
				{
					ArrayList<UserAlbumData.FileData> files=userAs.get(i).getFiles();
					if(files!=null && files.size()>0)
					{
						for(int j=0;j<files.size();j++)
						{
							
							String longTime=Util.getLongTime(files.get(j).getCreateTime())+"";
							files.get(j).setLongTime(longTime);
						}
						Collections.sort(files,new UserAlbumComprator());
						
					}
					
				}
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return userAs;
	}
	
	/**
	 * Returns gift history with usertype fixed at 8 and 10 items per page. It gives just the gift
	 * list, or null.
	 */
	public ArrayList<GiftHistoryList.GiftList> GetRecordHistoryList(int page) throws IOException, JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetRecordHistoryList", true, "userid", loginInfo.userid, "usertype",8,"pageSize", 10, "page",
					page));
			GiftHistoryList gift = fromJsonWithObj(request, GiftHistoryList.class);
			ArrayList<GiftHistoryList.GiftList> gifts = null;
			if (gift != null && gift.ErrorCode == 0) {
				gifts = gift.getData();
			}
			return gifts;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}
	/**
	 * Returns the full history object for usertype with a caller-chosen page size, or null for an
	 * error reply.
	 */
	public GiftHistoryList GetRecordHistoryList(int usertype,int pagesize, int page) throws IOException, JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetRecordHistoryList", true, "userid", loginInfo.userid, "usertype",usertype,"pageSize", pagesize, "page",
					page));
			GiftHistoryList history = fromJsonWithObj(request, GiftHistoryList.class);

			if (history != null && history.ErrorCode == 0)

				return history;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	/**
	 * Returns albums of the teacher's class, 10 per page, requested with the person, class and
	 * member ids. An error reply gives null.
	 */
	public ArrayList<KinderAlbumBean.KinderAlbum> getClassAlbumByTeacher(int page) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassAlbumByTeacher", true, "personid", loginInfo.getUserid(), "classid",
					loginInfo.getClassID(), "memberid", loginInfo.getMemberid(), "page", page, "pagesize", 10));
			KinderAlbumBean albums = fromJsonWithObj(request, KinderAlbumBean.class);
			ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums = null;
			if (albums != null && albums.errorCode == 0) {
				kinderAlbums = albums.getAlbums();
			}
			return kinderAlbums;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}
	/**
	 * Sends the same request as getClassAlbumByTeacher with a caller-chosen page size, but returns
	 * the whole KinderAlbumBean.
	 */
	public KinderAlbumBean getVideoByTeacher(int page,int pagesize) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassAlbumByTeacher", true, "personid", loginInfo.getUserid(), "classid",
					loginInfo.getClassID(), "memberid", loginInfo.getMemberid(), "page", page, "pagesize",pagesize));
			KinderAlbumBean albums = fromJsonWithObj(request, KinderAlbumBean.class);
			if (albums != null && albums.errorCode == 0) {
				return albums;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}
	
	/**
	 * Works like getClassAlbumByTeacher(int) with a caller-chosen page size, but leaves memberid
	 * out of the query.
	 */
	public ArrayList<KinderAlbumBean.KinderAlbum> getClassAlbumByTeacher(int page,int pagesize) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetClassAlbumByTeacher", true, "personid", loginInfo.getUserid(), "classid",
					loginInfo.getClassID(), "page", page, "pagesize",pagesize));
			KinderAlbumBean albums = fromJsonWithObj(request, KinderAlbumBean.class);
			ArrayList<KinderAlbumBean.KinderAlbum> kinderAlbums = null;
			if (albums != null && albums.errorCode == 0) {
				kinderAlbums = albums.getAlbums();
			}
			return kinderAlbums;
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
	}

	/**
	 * Returns the photos of albumID, 10 per page, with longTime filled from each photo's creation
	 * time. It gives the whole reply, or null.
	 */
	public AlbumPhotoData getAlbumPhotoList(int albumID, int page) throws IOException {
		try 
		{
			LogHelper.i(MyService, "albumID："+albumID+ " Page："+page+" Pagesize:"+10);
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetAlbumPhotoList", true, "albumID", albumID, "Page",
			page,"Pagesize",10));
			AlbumPhotoData photo = fromJsonWithObj(request, AlbumPhotoData.class);
			if (photo != null && photo.errorCode == 0) 
			{	
				ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos=photo.getPhotofileinfos();

				for(int i=0;i<photofileinfos.size();i++)
				{
					AlbumPhotoData.AlbumPhoto album=photofileinfos.get(i);
					String longTime=Util.getLongTime(album.getCreateTime())+"";
					album.setLongTime(longTime);
				}
				
				return photo;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;
	}


    /**
     * 获取相册新进相片列表
     *
     * @param albumID
     * @param page
     * @return
     * @throws IOException
     */
    public List<AlbumPhotoData.AlbumPhoto> getNewFootAlbumList(int albumID, int page)
            throws IOException {
        // Asks for up to 150 photos per page and fills longTime as getAlbumPhotoList does. Errors
        // give an immutable empty list.
        try {
            LogHelper.i(MyService, "albumID：" + albumID + " Page：" + page + " Pagesize:10");
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetAlbumPhotoList", true, "albumID", albumID, "Page", page, "Pagesize", 150));
            AlbumPhotoData albumPhotoData = fromJsonWithObj(request, AlbumPhotoData.class);
            if (albumPhotoData == null || albumPhotoData.errorCode != 0) {
                return Collections.emptyList();
            }
            ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos = albumPhotoData.getPhotofileinfos();
            for (int i = 0; i < photofileinfos.size(); i++) {
                AlbumPhotoData.AlbumPhoto album = photofileinfos.get(i);
                String longTime = Util.getLongTime(album.getCreateTime()) + "";
                album.setLongTime(longTime);
            }
            return albumPhotoData.getPhotofileinfos();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }


    /**
     * 批量共享相片
     *
     * @param fuids
     * @param toalbumid
     * @throws IOException
     */
    public boolean transferSavePhoto(String fuids, int toalbumid) throws IOException {
        // fuids is sent as one string. The method returns true only for a zero errorCode.
        try {
            LogHelper.i(MyService, "fuids:" + fuids + " toalbumid:" + toalbumid);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/TransferSavePhoto", true, "fuids", fuids, "toalbumid", toalbumid));
            ResultData resultData = fromJsonWithObj(request, ResultData.class);
            if (resultData != null && resultData.errorCode == 0) {
                return true;
            }
            return false;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 更新相册相片
     *
     * @param filePath
     * @param albumID
     * @return
     * @throws IOException
     */
    public AlbumPhotoData.AlbumPhoto updateAlbumPhotoFile(String filePath, int albumID) throws IOException {
        // Uploads one photo to albumID as a multipart POST with the user's garden and class ids.
        // The image is reduced with Util.extractThumbNail using 1280 and 1024, rotated by the
        // degree from ImageUtil.readPictureDegree, and sent as a quality-75 JPEG. If no bitmap
        // results or compression throws, the original file is sent instead. The body is parsed
        // without going through execute, so the status code is not checked first. It returns the
        // stored photo, or null.
        LogHelper.i(MyService, "filePath: " + filePath);
        if (filePath == null) {
            return null;
        }
        try {
            HttpRequest request = HttpRequest.post(Constants.Http.URL_BASE + "/UploadAlbumPhotos");
            request.part("albumID", albumID);
            request.part("gid", loginInfo.getGardenID());
            request.part("gcid", loginInfo.getClassID());
            boolean closeBs = false;
            ByteArrayInputStream bs = null;
            Bitmap bitmap = null;
            if (filePath != null) {
                try {
                    // Errors here are logged and leave the bitmap null or unrotated, which only
                    // changes which branch does the upload.
                    bitmap = Util.extractThumbNail(filePath, 1280, 1024, false);
                    int degree = ImageUtil.readPictureDegree(filePath);
                    bitmap = ImageUtil.rotaingImageView(degree, bitmap);
                } catch (Exception e) {
                    LogHelper.e(MyService, "Exception:" + e);
                }
            }

            // Without a bitmap, the raw file goes up under the same part name and file name
            // temp.jpg.
            if (bitmap == null) {
                // 是不是可以先压缩文件
                request.part("resume_file", "temp.jpg", "multipart/form-data", new File(filePath));
                AlbumPhotoData albumPhotoData = fromJsonWithObj(request, AlbumPhotoData.class);
                try {
                    if (albumPhotoData == null || albumPhotoData.errorCode != 0) {
                        return null;
                    }
                    return albumPhotoData.getPhotofileinfo();
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                // Compresses to JPEG at quality 75 of 100. The whole result is buffered in memory
                // before the upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
            } catch (Exception e) {
                LogHelper.e(MyService, "Exception:" + e);
                // 是不是可以先压缩文件
                try {
                    request.part("resume_file", "temp.jpg", "multipart/form-data", new File(filePath));
                    AlbumPhotoData albumPhotoData = fromJsonWithObj(request, AlbumPhotoData.class);
                    if (albumPhotoData == null || albumPhotoData.errorCode != 0) {
                        return null;
                    }
                    return albumPhotoData.getPhotofileinfo();
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }

            // The in-memory stream is closed in finally after the reply is parsed. The bitmap is
            // recycled there too, so it must not be used after this method.
            byte[] bitmapdata = os.toByteArray();
            bs = new ByteArrayInputStream(bitmapdata);
            closeBs = true;
            try {
                request.part("resume_file", "temp.jpg", "multipart/form-data", bs);
                AlbumPhotoData albumPhotoData = fromJsonWithObj(request, AlbumPhotoData.class);
                if (albumPhotoData == null || albumPhotoData.errorCode != 0) {
                    return null;
                }
                return albumPhotoData.getPhotofileinfo();
            } finally {
                if (closeBs) {
                    bs.close();
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 更新用户信息
     *
     * @param ibitmap 用户图片
     * @param type 0 为设置个人信息 1为设置用户信息
     * @param newphone 新电话
     * @param userId 用户id
     * @param path 文件路径
     * @return
     * @throws IOException
     */
    public ResultData updatePersonAvatar(Bitmap ibitmap, int type,
                                         String newphone, int userId, String path)
            throws IOException {
        // Uploads the image at path as a multipart POST. type 0 goes to UpdatePersonInfo, and any
        // other value goes to UpdateParentAvatar. newphone is sent only when it is non-empty. If
        // no file exists at path, nothing is sent and null is returned. The file goes up as
        // stored, without resizing.
        LogHelper.i(MyService, "path: " + path);
        try {
            HttpRequest request;
            if (type == 0) {
                request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdatePersonInfo");
            } else {
                request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdateParentAvatar");
            }
            request.part("pid", userId);
            request.part("gid", loginInfo.getGardenID());
            request.part("gcid", loginInfo.getClassID());
            if (!TextUtils.isEmpty(newphone))
                request.part("newphone", newphone);

            // A missing file skips the request entirely.
            if (new File(path).exists()) {

                request.part("resume_file", "temp.jpg", "multipart/form-data",
                        new File(path));
                ResultData rs = fromJsonWithObj(request, ResultData.class);
                if (rs == null || rs.errorCode != 0) {
                    return null;
                }
                return rs;
            }
            return null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 获取相册信息
     *
     * @throws IOException
     */
    public UserAlbumData.UserAlbum getAlbumInfo(int albumID) throws IOException {
        // Returns one album by id, or null for an error reply.
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetAlbumInfo", true,
                            "albumID", albumID));
            UserAlbumData albumData = fromJsonWithObj(request, UserAlbumData.class);

            return albumData == null || albumData.errorCode != 0 ? null
                    : albumData.getAlbum();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 删除相册
     *
     * @param id 相册id
     * @return
     * @throws IOException
     */
    public ResultData deletePhotoAlbum(int id) throws IOException {

        // Deletes album id. Every exception, parsing and transport included, is printed and turned
        // into null, so no IOException reaches the caller.
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/DeletePhotoAlbum", true,
                            "aid", id));
            ResultData albumPersonData = fromJsonWithObj(request,
                    ResultData.class);

            if (albumPersonData != null && albumPersonData.errorCode == 0) {
                return albumPersonData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除此类型的相片
     *
     * @param fuid
     * @param userAlbumId
     * @throws IOException
     */
    public void deletePhoto(String fuid, int userAlbumId) throws IOException {
        // Deletes photo fuid from album userAlbumId. The outcome is not reported back and every
        // exception is printed, so callers cannot tell whether it worked; deletePhoto2 returns the
        // outcome.
        try {
            LogHelper.i(MyService, "fuid: " + fuid + " aid:" + userAlbumId);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/DeletePhoto", true,
                            "fuid", fuid, "aid", userAlbumId));
            ResultData albumPersonData = fromJsonWithObj(request,
                    ResultData.class);
            if (albumPersonData != null) {
                int errorCode = albumPersonData.errorCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 操作积分
     *
     * @param actionType
     * @param usertype
     * @throws IOException
     */
    public PointRuleBean OperPoint(int actionType, int usertype) throws IOException {
        // Applies a points action for the logged-in user in the garden, with from fixed at 0. It
        // returns the rule for a zero ErrorCode and null otherwise. Every exception is printed and
        // also gives null.
        try {

            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/OperPoint", true,
                            "gardenid", loginInfo.getGardenID(), "personid", loginInfo.getUserid(), "uname", loginInfo.getUserName(),

                            "actionType", actionType, "from", 0, "usertype", usertype));
            PointRuleBean profileRule = fromJsonWithObj(request, PointRuleBean.class);
            if (profileRule != null && profileRule.ErrorCode == 0) {
                return profileRule;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除此相片
     *
     * @param fuid
     * @param userAlbumId
     * @throws IOException
     */
    public boolean deletePhoto2(String fuid, int userAlbumId) throws IOException {
        // Sends the same request as deletePhoto but returns true only for a zero errorCode. Any
        // exception gives false.
        try {
            LogHelper.i(MyService, "fuid: " + fuid + " aid:" + userAlbumId);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/DeletePhoto", true,
                            "fuid", fuid, "aid", userAlbumId));
            ResultData albumPersonData = fromJsonWithObj(request,
                    ResultData.class);
            if (albumPersonData != null && albumPersonData.errorCode == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 新增班级相册
     *
     * @param name 相册名称
     * @param desc 相册描述
     * @return
     * @throws IOException
     */
    public UserAlbumData.UserAlbum addClassAlbums(String name, String desc)
            throws IOException {
        // Creates a class album named name with description desc for the logged-in user. It
        // returns the new album, or null.
        try {
            LogHelper.i(MyService, "personid: " + loginInfo.getUserid());

            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/AddClassAlbum", true,
                            "personid", loginInfo.getUserid(), "sname", name,
                            "sdesc", desc));
            UserAlbumData albumData = fromJsonWithObj(request, UserAlbumData.class);

            return albumData == null || albumData.errorCode != 0 ? null
                    : albumData.getAlbum();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 新增个人相册
     *
     * @param name 相册名称
     * @param desc 相册描述
     * @return
     * @throws IOException
     */
    public UserAlbumData.UserAlbum addUserAlbums(String name, String desc)
            throws IOException {
        // Same as addClassAlbums but on the personal album endpoint.
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/AddUserAlbum", true,
                            "personid", loginInfo.getUserid(), "sname", name,
                            "sdesc", desc));
            UserAlbumData albumData = fromJsonWithObj(request, UserAlbumData.class);

            return albumData == null || albumData.errorCode != 0 ? null
                    : albumData.getAlbum();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 获取相片留言板
     *
     * @param albumID
     * @param Photoname
     * @return
     * @throws IOException
     */
    public List<PhotoForumInfoData.PhotoForumInfo> getPhotoAlbumForum(int albumID, String Photoname)
            throws IOException {
        // Returns the comments on one photo, found by album and photo name. Errors give an
        // immutable empty list.
        LogHelper.i(MyService, "albumID: " + albumID + " Photoname:" + Photoname);
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPhotoAlbumForum", true, "albumID", albumID, "Photoname", Photoname));
            PhotoForumInfoData photoForumInfoData = fromJsonWithObj(request, PhotoForumInfoData.class);
            if (photoForumInfoData == null || photoForumInfoData.errorCode != 0) {
                return Collections.emptyList();
            }
            return photoForumInfoData.getPhotoforuminfos();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 发送相片留言板
     *
     * @param albumID
     * @param Photoname
     * @param Content
     * @return
     * @throws IOException
     */
    public PhotoForumInfoData.PhotoForumInfo sendPhotoAlbumForum(int albumID, String Photoname, String Content)
            throws IOException {
        // Posts Content as a comment by the logged-in user on the photo and returns the stored
        // comment, or null.
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/SendPhotoAlbumForum", true, "albumID", albumID, "photoname", Photoname, "frompersonid", loginInfo.getUserid(), "content", Content));
            PhotoForumInfoData photoForumInfoData = fromJsonWithObj(request, PhotoForumInfoData.class);
            return photoForumInfoData == null || photoForumInfoData.errorCode != 0 ? null
                    : photoForumInfoData.getPhotoforuminfo();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 获取用户消息列表
     *
     * @return
     * @throws IOException
     */
    public List<MessageChatData.Message> getMessageList()
            throws IOException {
        // Returns all private messages of the logged-in user. Errors give an immutable empty list.
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPms", true, "userid", loginInfo.getUserid()));
            MessageChatData messageData = fromJsonWithObj(request, MessageChatData.class);
            if (messageData == null || messageData.errorCode != 0) {
                return Collections.emptyList();
            }
            return messageData.getPmss();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 获取与指定聊天对象之间的消息列表
     *
     * @return
     * @throws IOException
     */
    public List<MessageChatData.Message> getObjectMessageList(int sendid, int receiverid) throws IOException {
        // Returns the messages between sendid and receiverid. Errors give an immutable empty list.
        try {
            LogHelper.i(MyService, "sendid: " + sendid + " receiverid:" + receiverid);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPmsByReceiver", true, "sendid", sendid, "receiverid", receiverid));
            MessageChatData messageData = fromJsonWithObj(request, MessageChatData.class);
            if (messageData == null || messageData.errorCode != 0) {
                return Collections.emptyList();
            }
            return messageData.getPmss();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * 更新家长电话号码
     *
     * @return
     * @throws IOException
     */
    public boolean updateParentPhone(int id, String mobile) throws IOException {
        // Sets mobile for the parent id and returns true only on a zero errorCode. A transport
        // failure is logged before its cause is rethrown.
        try {
            LogHelper.i(MyService, " id: " + id + " mobile: " + mobile);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/UpdateParentPhone", true,
                            "id", id,// 使用父母的id
                            "newtel", mobile));
            ResultData resultData = fromJsonWithObj(request, ResultData.class);
            if (resultData != null && resultData.errorCode == 0) {
                LogHelper.i(MyService, "true");
                return true;
            } else {
                return false;
            }
        } catch (HttpRequest.HttpRequestException e) {
            LogHelper.e(MyService, "exception " + e);
            throw e.getCause();
        }
    }

	
	/**
	 * Uses the same multipart endpoints as updatePersonAvatar, chosen by type, but the resume_file
	 * part carries an empty string. newpone is sent whenever it is non-null, so an empty string is
	 * sent too, unlike in updatePersonAvatar. The body is parsed without going through execute.
	 */
	public boolean updateParentPhone(int type, String newpone, int userid) throws IOException{
		HttpRequest request;
		ByteArrayInputStream bmpinput = null;
		try {
			if (type == 0) {
				request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdatePersonInfo");
			} else {
				request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdateParentAvatar");
			}
			request.part("pid", userid);
			request.part("gid", loginInfo.getGardenID());
			request.part("gcid", loginInfo.getClassID());
			if( newpone != null){
				request.part("newphone", newpone);
			}
			
			//TODO:上传头像, 暂时先设置为空
			
			// 头像
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			byte[] bmpdata = outstream.toByteArray();
			ByteArrayInputStream bmpinput2 = new ByteArrayInputStream(bmpdata);
			bmpinput = bmpinput2;
			request.part("resume_file", "temp.jpg","multipart/form-data", "");
                
			ResultData resultData = fromJsonWithObj(request, ResultData.class);
			if (resultData != null &&resultData.errorCode == 0) {
				return true;
			} else {
				return false;
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		 finally{
			if (bmpinput != null) {
				bmpinput.close();
			}
		}
		
	}
	/**
	 * Posts once per entry in receivers to the mass-message endpoint. Each post carries the
	 * sender's id, name and logo, the content, and mType as ToList. The message list of every
	 * successful reply is collected. A transport failure on any send stops the loop and rethrows
	 * its cause, and what was collected so far is lost.
	 */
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
	
	/**
	 * Registers a push target: garden, class and person ids, job taken from the logo argument,
	 * usertype, sender id and key. Zeros are sent as given; for example, sendGarden passes classid
	 * 0 and personid 0. It returns the reply for a zero errorCode, else null.
	 */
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
	/**
	 * Sends one message from the logged-in user to receivers with their display names, and a null
	 * pid goes as 0. On success, receivers is parsed as one integer before the type check, so it
	 * must be a single numeric id; otherwise NumberFormatException escapes after the message went
	 * out. Only type 1 registers push records. It returns the reply's messages, or an immutable
	 * empty list on error.
	 */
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
					// A failed registration skips the keys after it; the sent messages are still returned.
					try {
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_1,PUSH_SECRET_1");
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_2,PUSH_SECRET_2");
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_3,PUSH_SECRET_3");
						addPushRecord(0,0,useridKey,null, 3, application.getUser_2().getLoginInfo().getUserid(), "PUSH_APP_KEY_4,PUSH_SECRET_4");
					} catch (IOException e) {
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
	
	/**
	 * Returns the logged-in user's avatar and profile, or null on error.
	 */
	public PersonData.Person getPersonAvatar() throws IOException{
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetPersonAvatar", true, 
					"personid", loginInfo.getUserid()));
			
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
	
	
	/**
	 * Same as getPersonAvatar() for any personid given as text.
	 */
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
	

	/**
	 * URL encoding by HttpRequest is off here, and both values pass through
	 * EncodeUtils.encodeParam first. The method reads no loginInfo, but execute still needs the
	 * user agent provider from init. The User is returned as parsed, with no error code check.
	 */
	public User login(String username, String pass) throws IOException {
		try {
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
		// Returns the newest notices for the logged-in user since stime, or null on error.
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
		// Returns the newest subject content since stime, using the utype mapping of getSubjects.
		// An error gives null.
		try {
			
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
	
	
	
	/**
	 * Returns the newest dynamic news for the member since stime, or null on error.
	 */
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
	 * Returns new messages since stime with usertype 1, unreduced. getNewPMS asks with usertype 9
	 * and keeps one message per sender.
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
		// Returns new messages with usertype 9, reduced by getNewPMSData to the newest per sender.
		// An error gives null.
		try {
	        HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE
					+ "/GetNewMessageList", true, 
					"userid", loginInfo.getUserid(),
					"stime", stime,
					"usertype", "9"));
			
			NewPMSData newPMSData = fromJsonWithObj(request,
					NewPMSData.class);
			if (newPMSData != null && newPMSData.errorCode == 0) {
				return getNewPMSData(newPMSData);
			} else {
				
				return null;
			}
	
	
		} catch (HttpRequest.HttpRequestException e) {
           throw e.getCause();
		}
	
	}

	/**
	 * Keeps one message per sender, the one with the largest PID, in the order of each sender's
	 * first appearance. The reply's full list is kept through setOriginalPmss, and the reduced
	 * list replaces pmss. PIDs must be numeric text, because they are parsed as int.
	 */
	public NewPMSData getNewPMSData(NewPMSData newPMSData){
		ArrayList<NewPMSData.NewPMS> newPmss = new ArrayList<NewPMSData.NewPMS>();//每个sendid最新的pmss
		ArrayList<NewPMSData.NewPMS> pmss = newPMSData.getPmss();//所有的pmss, 后台直接获取的，包括旧的。
		
		if (pmss != null && pmss.size() > 0) {
			
			int pmssSize = pmss.size();
			// Take messages as (sender, PID): (5, 10), (7, 11), (5, 12). The first is kept. Sender
			// 7 matches nothing and is appended. Sender 5 then matches the first entry, and since
			// 12 > 10 it replaces that entry, giving (5, 12), (7, 11).
			for (int i = 0; i < pmssSize; i++) {
				
				if (i == 0) {//判断第一个pmss的sendid时，将其加入newpmss
					newPmss.add(pmss.get(i));
					
				} else {//判断第一个之后的pmss时，要与集合中已有的sendid比较
					// newPmssSize is read before the scan, so an entry appended at the last index
					// is not visited again in the same pass.
					int newPmssSize = newPmss.size();
					for (int j = 0; j < newPmssSize; j++) {
						// A missing sender can only be appended at the last index, because any
						// earlier index may still match. A match at any index replaces the entry
						// only when the PID is larger; an equal or smaller PID leaves the list
						// unchanged.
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
								break;
							}
						}
					}
				
				}
				
			}

		}//end of pmss
		
	newPMSData.setPmss(newPmss);
	newPMSData.setOriginalPmss(pmss);
		return newPMSData;	
	}
	
	/**
	 * Stores one chat summary row per message for the logged-in user, keyed by user id, kind 5 and
	 * parentId. A newer message updates the existing row in place and marks it warm, while an
	 * older or equal one changes nothing. With no row yet, a new warm row is created. Database
	 * errors are logged per message and the loop goes on. The application argument is read here,
	 * not the field.
	 */
	public void saveChatRecordToBase(ArrayList<NewPMSData.NewPMS> newPmss, ChatDatabaseHlper chatDatabaseHelper, MyApplication application){
		if (newPmss != null && newPmss.size() > 0) {
			for (int i = 0; i < newPmss.size(); i++) {
				NewPMSData.NewPMS pms = newPmss.get(i);
				String longtime = ""+Util.getLongTime(pms.getSendTime());
				
				ChatData chatData = new ChatData();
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
				// parentId is the sender id followed by the receiver id as text. For example, 12
				// and 345 give 12345.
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
					// Only the first matching row is compared. The query uses userId, kind and
					// parentId together.
					if (msList != null && msList.size() > 0) {
						ChatData old = msList.get(0);
						
						// Both times must be numeric text, because they are parsed as long. A
						// non-numeric value throws NumberFormatException, which the SQLException
						// handler does not catch.
						Long dbTime = Long.parseLong(old.getLongTime());
						
						Long ormTime = Long.parseLong(longtime);
						
						// Only a strictly newer time updates the row. Equal times leave the stored
						// row as it is.
						if (ormTime > dbTime) {
							// 更新
							chatData.setWarm(true);
							// Copying the old id makes update overwrite that row instead of adding
							// a new one.
							chatData.setId(old.getId());
							chatDatabaseHelper.getChatDao().update(chatData);

						}

					} else {
						// 创建
						chatData.setWarm(true);
						chatDatabaseHelper.getChatDao().create(chatData);
					}
				} catch (SQLException e) {
					LogHelper.e(MyService, "SQLException:" + e);
				}
			}
		}
	}

	/**
	 * Reads the stored chat rows of kind ChatNewsItem.Chat for the logged-in user. A SQLException
	 * is swallowed and gives an empty list. The query result is cast to ArrayList.
	 */
	public ArrayList<ChatData> getDataChatRecords(ChatDatabaseHlper chatDatabaseHelper, MyApplication application){
		ArrayList<ChatData> mChatNewsItemList = new ArrayList<ChatData>();
		try {
			QueryBuilder<ChatData, Integer> qb = chatDatabaseHelper.getChatDataDao()
					.queryBuilder();
			Where<ChatData, Integer> where = qb.where();
			
			where.eq("userId", application.getUser_2().getLoginInfo().getUserid());
			where.and().eq("kind", ChatNewsItem.Chat);
			mChatNewsItemList = (ArrayList<ChatData>) qb.query();
		} catch (SQLException e) {}
		
		return mChatNewsItemList;
	}

	/**
	 * Lists one shared-files directory of the logged-in garden as a flat list: subfolders first,
	 * sorted by GardenShareFileDirComprator, then files, sorted by GardenShareFileComprator.
	 * Folders are marked isFile false with their did, and files are marked true with their ext and
	 * path. An error reply or a missing fileInfo gives an empty list.
	 */
	public ArrayList<GardenShareItem> getGardenShareItems(int did)
			throws IOException {

		ArrayList<GardenShareItem> gardenShareItemList = new ArrayList<GardenShareItem>();
		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
							.append("/GetDirectoryFiles").toString(), true,
					"did", did, "gid", loginInfo.getGardenID()));
			GardenShareData gardenShareData = fromJsonWithObj(request,
					GardenShareData.class);
			if (gardenShareData != null && gardenShareData.errorCode == 0) {
				GardenShareData.FileInfo fileInfo = gardenShareData.getFileInfo();
				if (fileInfo != null) {

					ArrayList<GardenShareData.GardenShareFileDir> gardenShareFileDirList = fileInfo
							.getChilddir();
					// The reply's lists are sorted in place, so both must be non-null.
					Collections.sort(gardenShareFileDirList,
							new GardenShareFileDirComprator());
					for (int i = 0, size = gardenShareFileDirList.size(); i < size; i++) {
						GardenShareData.GardenShareFileDir gFile = gardenShareFileDirList
								.get(i);
						GardenShareItem gardenShareItem = new GardenShareItem();
						gardenShareItem.setIsFile(false);
						gardenShareItem.setDid(gFile.getDid());
						gardenShareItem.setFileName(gFile.getFoldname());
						gardenShareItemList.add(gardenShareItem);
					}

					ArrayList<GardenShareData.GardenShareFile> gardenShareFileList = fileInfo
							.getUpfileinfos();
					Collections.sort(gardenShareFileList,
							new GardenShareFileComprator());
					for (int i = 0, size = gardenShareFileList.size(); i < size; i++) {
						GardenShareData.GardenShareFile gFile = gardenShareFileList.get(i);
						GardenShareItem gardenShareItem = new GardenShareItem();
						gardenShareItem.setIsFile(true);
						gardenShareItem.setExt(gFile.getExt());
						gardenShareItem.setFilePath(gFile.getFilepath());
						gardenShareItem.setFileName(gFile.getFilename());
						gardenShareItemList.add(gardenShareItem);
					}
				}
			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return gardenShareItemList;
	}
	
	/**
	 * Creates a recipe for weekday in the logged-in garden, authored by the logged-in user. It
	 * returns commonreturn, or null on error.
	 */
	public ResultData.CommonResult AddRecipe(String title, String summary, int weekday
			) throws IOException {		

		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
					.append("/AddRecipe").toString(),true,
					"title",title ,"summary",summary,"weekday",weekday, 
					"gardenid",loginInfo.getGardenID(),"personid",loginInfo.getUserid()));		
			ResultData resultData = fromJsonWithObj(request,
					ResultData.class);

			if (resultData != null && resultData.errorCode == 0) {
				
				return resultData.getCommonreturn();
				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;
	}

	
	
	/**
	 * Uploads a picture to recipe recipeid with title and summary, asking for a 600 by 600
	 * thumbnail. Image handling follows updateAlbumPhotoFile: the picture is reduced, rotated and
	 * sent as a quality-75 JPEG, or the original file is sent when that fails. A null filePath
	 * returns null before any request. The stream and the bitmap are released in finally.
	 */
	public ResultData.CommonResult AddRecipeAttchment(String filePath, int recipeid, String title,
			String summary) throws IOException {
		Bitmap bm = null;

		LogHelper.i(MyService, "filePath: "+filePath + " recipeid:" + recipeid);
		
		if (filePath == null){
			return null;
		}
		
		ByteArrayInputStream inputStream = null;
		
		try {		
			HttpRequest request = HttpRequest.post(
					new StringBuilder(Constants.Http.URL_BASE)
							.append("/AddRecipeAttchment").toString());
			request.part("recipeid",recipeid);
			request.part("title",title);
			request.part("summary",summary);
			request.part("personid", loginInfo.getUserid());
			request.part("type", 0);
			request.part("gardenid", loginInfo.getGardenID());
			request.part("thumbweight", 600);
			request.part("thumbheight", 600);
			
			if (filePath != null) {
				try {
					bm = Util.extractThumbNail(filePath, 1280, 1024, false);
					int degree = ImageUtil.readPictureDegree(filePath);
					bm = ImageUtil.rotaingImageView(degree, bm);
					
				} catch (Exception e) {					
					LogHelper.e(MyService, "Exception:" +e);
				}								
				if (bm != null){
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					boolean compressed = true;
					try {
						bm.compress(Bitmap.CompressFormat.JPEG, 75, bs);
					} catch (Exception e) {
						// fall back to uploading the original file
						LogHelper.e(MyService, "Exception:" +e);
						compressed = false;
						request.part("resume_file", "temp.jpg", "multipart/form-data", new File(filePath));
					}
					if (compressed) {
						byte[] bitmapdata = bs.toByteArray();
						inputStream = new ByteArrayInputStream(bitmapdata);
						request.part("resume_file", "temp.jpg", "multipart/form-data", inputStream);
					}
				}
				else{
					request.part("resume_file", "temp.jpg", "multipart/form-data", new File(filePath));
				}
			}
			ResultData resultData = fromJsonWithObj(request,
					ResultData.class);

			if (resultData != null && resultData.errorCode == 0) {					
				
				return resultData.getCommonreturn();				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
		finally {
			if(inputStream != null){
				inputStream.close();
			}
			if (bm != null) {
				bm.recycle();
				bm = null;
			}
		}

		return null;		
	}	
			
	
	/**
	 * Deletes the attachment attchmentId, which is sent as aid. It returns commonreturn, or null.
	 */
	public ResultData.CommonResult DeleteRecipe(String attchmentId) throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
							.append("/DeleteRecipeAttchment").toString(), true,
					"aid", attchmentId));
			ResultData resultData = fromJsonWithObj(request,
					ResultData.class);

			if (resultData != null && resultData.errorCode == 0) {
				return resultData.getCommonreturn();
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return null;

	}
	
	/**
	 * Returns recipes of garden gid for page and pagesize, with personid and recipeid both 0. Each
	 * item gets longTime from its creation time. An error gives null.
	 */
	public ArrayList<RecipeListData.RecipeListItem> GetRecipeList(int page, int pagesize, int gid)
			throws IOException {

		try {
			LogHelper.i(MyService, "page:" +page + " pagesize:"+pagesize);
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
					.append("/GetRecipeList").toString(),true,
					"gardenid", gid,"personid",0,"recipeid",0,"page",page, 
					"pagesize",pagesize));		
			RecipeListData recipeListData = fromJsonWithObj(request,
					RecipeListData.class);
			
			if (recipeListData == null || recipeListData.errorCode != 0) {				
				return null;				
			}
			else{
				
				ArrayList<RecipeListData.RecipeListItem> itemList = recipeListData.getRinfos();
				int size = itemList.size();
				for (int i=0;i<size;i++) {					
					String longTime = Util.getLongTime(itemList.get(i).getCreatetime()) + "";
					itemList.get(i).setLongTime(longTime);
				}				
				
				return recipeListData.getRinfos();				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
	}
	
	
	/**
	 * Same as GetRecipeList, except the page goes as pageindex and the items are RecipeInfo.
	 */
	public ArrayList<RecipeData.RecipeInfo> GetRecipeListNew(int page, int pagesize, int gid)
			throws IOException {

		try {			
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
					.append("/GetRecipeListNew").toString(),true,
					"gardenid", gid,"personid",0,"recipeid",0,
					"pageindex",page, "pagesize",pagesize));		
			RecipeData recipeListDatanew = fromJsonWithObj(request,
					RecipeData.class);
			
			if (recipeListDatanew == null || recipeListDatanew.errorCode != 0) {				
				return null;				
			}
			else{
				
				ArrayList<RecipeData.RecipeInfo> itemList = recipeListDatanew.getRinfos();
				int size = itemList.size();
				for (int i=0;i<size;i++) {					
					String longTime = Util.getLongTime(itemList.get(i).getCreatetime()) + "";
					itemList.get(i).setLongTime(longTime);
				}				
				
				return recipeListDatanew.getRinfos();				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
	}

	
	/**
	 * Returns the pictures of recipeid, sorted in place by RecipePictureItemComprator, or null on
	 * error.
	 */
	public ArrayList<RecipePictureListData.RecipePictureItem> GetRecipeAttchmentList(int recipeid,int page, int pagesize)
			throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
					.append("/GetRecipeAttchmentList").toString(), true,
					"recipeid", recipeid, "page", page,"pagesize", pagesize));
			
			RecipePictureListData recipePictureListData = fromJsonWithObj(request,
					RecipePictureListData.class);
			
			if (recipePictureListData != null && recipePictureListData.errorCode == 0) {					
				
				ArrayList<RecipePictureListData.RecipePictureItem> rinfos = recipePictureListData.getRinfos();				
				Collections.sort(rinfos, new RecipePictureItemComprator());	
				return rinfos;		
				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
		return null;
	}
	
	/**
	 * Returns recipes of the logged-in garden since stime, or null on error.
	 */
	public NewRecipeData GetLastNewRecipes(String stime)
			throws IOException {
		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
					.append("/GetLastNewRecipes").toString(), true,
					"gardenid", loginInfo.getGardenID(), "stime",stime));
			
			NewRecipeData newRecipeData = fromJsonWithObj(request,
					NewRecipeData.class);
			
			if (newRecipeData != null && newRecipeData.errorCode == 0) {					
				
				return newRecipeData;		
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
		return null;
	}
	
	
	

	/**
	 * Returns the logged-in user's growth timeline. It declares no exceptions, and every failure
	 * is logged and gives null.
	 */
	public GrowTimeListData GetGrowTimeList() {
		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
							.append("/GetGrowTimeList").toString(), true,
					"personid", loginInfo.getUserid()));
			GrowTimeListData growTimeListData = fromJsonWithObj(request,
					GrowTimeListData.class);
			if (growTimeListData != null && growTimeListData.errorCode == 0) {

				return growTimeListData;

			}

		} catch (Exception e) {
			LogHelper.i(MyService, "Exception:" + e);
		}
		return null;

	}

	
	/**
	 * Returns the albums for the day sdate. The result is null unless the reply lists at least one
	 * album; otherwise it is a FootAlbumInfoByDay holding sdate and that list.
	 */
	public FootAlbumInfoByDay GetGrowFootByTime(String sdate) throws IOException {
		
		FootAlbumInfoByDay footAlbumInfoByDay = null;
		ArrayList<UserAlbumData.UserA> userAs = new ArrayList<UserAlbumData.UserA>();
		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BASE)
					.append("/GetGrowFootByTime").toString(), true,
					"personid", loginInfo.getUserid(),"sdate",sdate));
			UserAlbumData	userAlbumData = fromJsonWithObj(request,UserAlbumData.class);
			
			if (userAlbumData != null && userAlbumData.errorCode == 0) {					
				
				userAs = userAlbumData.getGplist();
				if(userAs!= null && userAs.size() > 0){
					
					footAlbumInfoByDay = new FootAlbumInfoByDay();
					footAlbumInfoByDay.setSdate(sdate);
					footAlbumInfoByDay.setUserAs(userAlbumData.getGplist());					
				}
			

			}
		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		return footAlbumInfoByDay;
	}
	
	
	/**
	 * Requests a token for userName from the BBC API. The query is built by hand, appended
	 * directly to URL_BBCAPI_BASE, and the name goes through EncodeUtils.encodeParam. An unparsed
	 * or unsuccessful reply is retried once with the same request. Any exception, including a bad
	 * HTTP status from execute, is logged and gives null.
	 */
	public CheckLoginTokenData checkLogin(String userName) throws IOException {
		
		CheckLoginTokenData result = null;

		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BBCAPI_BASE)
							.append("BBC.User.GetToken&Token=1").append("&Uname=").append(EncodeUtils.encodeParam(userName)).toString()));
			result = fromJsonWithObj(request, CheckLoginTokenData.class);
			// The retry result is returned even if it also fails.
			if(result == null || !result.isSuccess()){	
				LogHelper.i(MyService, "gettoken--fail--");
				request = execute(HttpRequest.get(
						new StringBuilder(Constants.Http.URL_BBCAPI_BASE)
								.append("BBC.User.GetToken&Token=1").append("&Uname=").append(EncodeUtils.encodeParam(userName)).toString()));
				result = fromJsonWithObj(request, CheckLoginTokenData.class);				
			}

		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
			result = null;
		}

		return result;
	}
	
	
	/**
	 * Fetches the students of ClassID from the BBC API, sending Token as a query parameter of a
	 * POST. A successful reply whose result mentions Token已过期 triggers checkLogin for the current
	 * user; the new token is stored in application and the request is sent once more. The second
	 * reply is returned whether or not it succeeded. A failed first reply gives null, and so does
	 * any exception.
	 */
	public StudentTopicInfoData GetStudents(String Token,int ClassID) throws IOException {	

		StudentTopicInfoData result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token",Token);
			params.put("ClassID",ClassID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.Student.GetStudents";
			
			HttpRequest request = HttpRequest.post(URL,params,true);
			result = fromJsonWithObj(request,
					StudentTopicInfoData.class);
			if(result != null && result.isSuccess()){
				String results = result.getResult();
				// expired token: fetch a new one and retry once
				if(results.contains("Token已过期")){
					// If checkLogin returns null, the dereference on the next line throws, and the
					// outer catch returns null.
					CheckLoginTokenData checkLoginTokenData = this.checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL,params,true);
					result = fromJsonWithObj(request,
							StudentTopicInfoData.class);
				}
				return result;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	

	
	/**
	 * Builds one day's staff attendance grouped by department. Records are matched to each
	 * department in departmentList by comparing its did text with the record's numeric department
	 * id; for example, did 12 matches id 12. Departments with no records are left out. The method
	 * returns null when the records request gives nothing.
	 */
	public TeacherAttendItem getTeacherAttendItem(int gid,String date,ArrayList<DepartmentListData.DepartmentList> departmentList) throws IOException {
		
		TeacherAttendItem teacherAttendItem = new TeacherAttendItem();
		TeacherRecordsData teacherRecordData = this.getTeacherRecordsByGarden(gid, date);
		if(teacherRecordData != null){
			teacherAttendItem.setDayTime(teacherRecordData.getDate());
			ArrayList<TeacherAttendItemDepart> teacherDepartList = new ArrayList<TeacherAttendItemDepart>();
			ArrayList<TeacherRecordItem> recordList = teacherRecordData.getRecords();
			int recordNum = recordList.size();
			int departNum = departmentList.size();
			for (int i = 0; i<departNum;i++) {
				DepartmentListData.DepartmentList departMent = departmentList.get(i);
				TeacherAttendItemDepart teacherAttendItemDepart = new TeacherAttendItemDepart();
				ArrayList<TeacherRecordItem> teacherRecordList = new ArrayList<TeacherRecordItem>();				
				teacherAttendItemDepart.setDepartId(departMent.getGid());
				teacherAttendItemDepart.setDepartName(departMent.getDname());
				// The record list is scanned once per department, so a record whose id matches no
				// department appears nowhere.
				for (int j = 0; j< recordNum;j++) {
					TeacherRecordItem teacherRecordItem = recordList.get(j);
					int itemDepartId = teacherRecordItem.getDepartmentID();
					String departID = departMent.getDid();
					// did is text and the record id is an int, so the id is converted to text
					// before comparing.
					if(departID.equals(new StringBuilder(String.valueOf(itemDepartId)).toString())){
						teacherRecordList.add(teacherRecordItem);
					}
				}
				if(teacherRecordList != null && teacherRecordList.size() > 0){
					teacherAttendItemDepart.setTeacherNum(teacherRecordList.size());
					teacherAttendItemDepart.setTeacherRecordList(teacherRecordList);
					teacherDepartList.add(teacherAttendItemDepart);
				}							
			}
			teacherAttendItem.setTeacherDepartList(teacherDepartList);
		}else{
			teacherAttendItem.setDayTime(date);
			return null;
		}
		
		
		return teacherAttendItem;
				
	}
	
	/**
	 * Returns the teacher records of garden gid on date, or null for an unparsed or error reply.
	 * HttpRequestException is not caught here, so a transport failure reaches the caller as that
	 * unchecked exception rather than as an IOException.
	 */
	public TeacherRecordsData getTeacherRecordsByGarden(int gid, String date)throws IOException {
    	
		LogHelper.i(MyService, "gid:"+gid+" date:"+date);
    	
        //1.first request
        HttpRequest request = HttpRequest.get(Constants.Http.URL_BASE + "/GetTeacherRecordsByGarden",
                true, "gid", gid, "date", date);
        
        request = execute(request);
        
        TeacherRecordsData teacherRecord = fromJsonWithObj(request,
                TeacherRecordsData.class);
        
        if (teacherRecord == null || teacherRecord.getErrorCode() != 0) {
      	  teacherRecord = null;
        }
        return teacherRecord;
    }
	
	/**
	 * Pages through the contents of one topic for ClassID via the BBC API. The reply is parsed
	 * with fromJsonWithString so that stringified arrays are unwrapped. An expired token is
	 * renewed as in GetStudents and the request is resent once. An unsuccessful first reply and
	 * any exception both give null.
	 */
	public TopicInfoData GetTopicContentList(String Token,int ClassID, String TopicID,boolean hasData,	int pageSize, int pageIndex)throws IOException {
		
		try {
        String url = Constants.Http.URL_BBCAPI_BASE +  "BBC.Mobile.Teacher.getTopicContentList";
        
        
        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("Token", Token);
        params.put("ClassID", ClassID);
        params.put("TopicID", TopicID);
        params.put("hasData", hasData);
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);

        // first request
        HttpRequest request = HttpRequest.post(url, params, true);

        TopicInfoData topicInfoData = fromJsonWithString(
                request, TopicInfoData.class);

        if (topicInfoData == null || topicInfoData.isSuccess()==false) {
            topicInfoData = null;
        } else {

            // Expiry is detected by the result text containing Token已过期. It is checked only after
            // isSuccess is true.
            if (topicInfoData.getResult().contains("Token已过期")) {
                //过期
            	//1.重新登录并更新Token
                
                CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
                application.setToken(checkLoginTokenData.getData().getToken());

                
                //2.再次提交请求
                params.put("Token", application.getToken());
                request = HttpRequest.post(url, params, true);

                topicInfoData = fromJsonWithString(
                        request, TopicInfoData.class);
            }

        }
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }

		
	}

	
	/**
	 * Fills text and audio for the students Studentids under TopicID. It posts through
	 * GetServerData and parses the returned string with jacksons. Token is the first pair in the
	 * list, which is what lets the refresh replace index 0.
	 */
	public TopicResultData FillTopicText(String Token,String TopicID, String Studentids,String Text, String Aideo)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.ClassTopic.FillTopicText";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("Studentids", Studentids));
			pair.add(new BasicNameValuePair("Text", Text));
			pair.add(new BasicNameValuePair("Aideo", Aideo));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.set(0, new BasicNameValuePair("Token", application.getToken()));
					// The retry reuses the same list, with the refreshed token pair in place of the
					// old one.
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * Creates a table topic for StudentIDs with a description, a sound URL and its length, and the
	 * table as TableObject text. Token refresh and the single resend work as in FillTopicText. An
	 * unsuccessful first reply or any exception gives null.
	 */
	public TopicResultData createTableTopic(String Token,String TopicID, String StudentIDs, String TopicType, String TopicDesc, String TopicSoundUrl, int AideoTimelength, String TableObject)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.Public.createTableTopic";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("StudentIDs", StudentIDs));
			pair.add(new BasicNameValuePair("TopicType", TopicType));
			pair.add(new BasicNameValuePair("TopicDesc", TopicDesc));
			pair.add(new BasicNameValuePair("TopicSoundUrl", TopicSoundUrl));
			pair.add(new BasicNameValuePair("AideoTimelength", AideoTimelength + ""));
			pair.add(new BasicNameValuePair("TableObject", TableObject));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.set(0, new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * Fills the video, its cover image and length, the row content and the audio for Studentids.
	 * The three isUpdate flags go as the text true or false. Token handling is as in
	 * FillTopicText.
	 */
	public TopicResultData FillTopicVideo(String Token,String TopicID, String Studentids,String Video, String VideoImageUrl , int TimeLength, 
			String RowContent, String Aideo, int AideoTimelength,boolean isUpdateVideo, boolean isUpdateRowContent, boolean isUpdateAideo)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.ClassTopic.FillTopicVideo";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("Studentids", Studentids));
			pair.add(new BasicNameValuePair("Video", Video));
			pair.add(new BasicNameValuePair("VideoImageUrl", VideoImageUrl));
			pair.add(new BasicNameValuePair("TimeLength", TimeLength + ""));
			pair.add(new BasicNameValuePair("RowContent", RowContent));
			pair.add(new BasicNameValuePair("Aideo", Aideo));
			pair.add(new BasicNameValuePair("AideoTimelength", AideoTimelength + ""));
			
			pair.add(new BasicNameValuePair("isUpdateVideo", isUpdateVideo + ""));
			pair.add(new BasicNameValuePair("isUpdateRowContent", isUpdateRowContent + ""));
			pair.add(new BasicNameValuePair("isUpdateAideo", isUpdateAideo + ""));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.set(0, new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * Fills image URLs, row content and audio for StudentIDs. The update flags and the audio
	 * length go as text.
	 */
	public TopicResultData FillTopicImage(String Token,String TopicID, String StudentIDs,String ImageUrls, String RowContent, String Aideo, 
			boolean isUpdateImage, boolean isUpdateRowContent, boolean isUpdateAideo, int AideoTimeLength)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.ClassTopic.FillTopicImage";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("StudentIDs", StudentIDs));
			pair.add(new BasicNameValuePair("ImageUrls", ImageUrls));
			pair.add(new BasicNameValuePair("RowContent", RowContent));
			pair.add(new BasicNameValuePair("Aideo", Aideo));
			
			pair.add(new BasicNameValuePair("isUpdateImage", isUpdateImage + ""));
			pair.add(new BasicNameValuePair("isUpdateRowContent", isUpdateRowContent + ""));
			pair.add(new BasicNameValuePair("isUpdateAideo", isUpdateAideo + ""));
			pair.add(new BasicNameValuePair("AideoTimeLength", AideoTimeLength + ""));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.set(0, new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}
	
	
	
	/**
	 * Changes a single ImageUrl across StudentIDs. It is otherwise built like FillTopicImage, with
	 * Token at index 0 for the resend.
	 */
	public TopicResultData MultiModifyTopicImage(String Token,String TopicID, String StudentIDs, String ImageUrl, String RowContent, String Aideo, 
			boolean isUpdateImage, boolean isUpdateRowContent, boolean isUpdateAideo, int AideoTimeLength)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.Mobile.ClassTopic.MultiModifyTopicImage";

			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("Token", Token));
			pair.add(new BasicNameValuePair("TopicID", TopicID));
			pair.add(new BasicNameValuePair("StudentIDs", StudentIDs));
			pair.add(new BasicNameValuePair("ImageUrl", ImageUrl));
			pair.add(new BasicNameValuePair("RowContent", RowContent));
			pair.add(new BasicNameValuePair("Aideo", Aideo));
			
			pair.add(new BasicNameValuePair("isUpdateImage", isUpdateImage + ""));
			pair.add(new BasicNameValuePair("isUpdateRowContent", isUpdateRowContent + ""));
			pair.add(new BasicNameValuePair("isUpdateAideo", isUpdateAideo + ""));
			pair.add(new BasicNameValuePair("AideoTimeLength", AideoTimeLength + ""));

			// first request
			String result = GetServerData.postSynDataString(url, pair);

			TopicResultData topicInfoData = jacksons
					.getObjectFromString(result, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					pair.set(0, new BasicNameValuePair("Token", application.getToken()));
					result = GetServerData.postSynDataString(url, pair);

					topicInfoData = jacksons
							.getObjectFromString(result, TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}
	
	/**
	 * Fills only the audio and its length. It posts a parameter map through HttpRequest instead of
	 * GetServerData, and the refresh overwrites the Token entry in that map before resending.
	 */
	public TopicResultData FillTopicAideo(String Token,String TopicID, String Studentids,String Aideo, int TimeLength)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE
					+ "BBC.ClassTopic.FillTopicAideo";

			Map<String, Object> params = new HashMap<String, Object>();

	        params.put("Token", Token);
	        params.put("TopicID", TopicID);
	        params.put("Studentids", Studentids);
	        params.put("Aideo", Aideo);
	        params.put("TimeLength", TimeLength);


	        // first request
	        HttpRequest request = HttpRequest.post(url, params, true);

	        TopicResultData topicInfoData = fromJsonWithObj(
	                request, TopicResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					params.put("Token", application.getToken());
					request = HttpRequest.post(url, params, true);

					topicInfoData = fromJsonWithObj(request,
							TopicResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	
	/**
	 * Reads one student's content for a topic. Token, TopicID and StudentID are concatenated into
	 * the URL without URL encoding, so they must not contain characters such as & or spaces. The
	 * first request runs through execute as a GET. The resend after a token refresh is a POST
	 * built without execute.
	 */
	public TopicInfoData GetOneTopicContent(String Token,String TopicID,String StudentID)throws IOException {
		
		try {
		String url = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.ClassTopic.GetOneTopicContent"
				+"&Token="+Token+"&TopicID="+TopicID+"&StudentID="+StudentID;
		HttpRequest request = HttpRequest.get(url);

        request = execute(request);

        TopicInfoData topicInfoData = fromJsonWithString(
                request, TopicInfoData.class);

        if (topicInfoData == null || topicInfoData.isSuccess()==false) {
            topicInfoData = null;
        } else {

        	if (topicInfoData.getResult().contains("Token已过期")) {
                //过期
            	//1.重新登录并更新Token
                
                CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
                application.setToken(checkLoginTokenData.getData().getToken());
                
                String url2 = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.ClassTopic.GetOneTopicContent"
        				+"&Token="+application.getToken()+"&TopicID="+TopicID+"&StudentID="+StudentID;
        		 // The resend URL carries the renewed token. encode is true, and no further
        		 // parameters are added.
        		 request = HttpRequest.post(url2,true,null);

                topicInfoData = fromJsonWithString(
                        request, TopicInfoData.class);
            }

        }
        
		return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
	}
	
	//###添加老师话题
	public AddTopicReslutData AddGardenTopic(String Token, String TopictypeCode,String Grade, String TopicYear,  String TopicMonth,
			String Title, String Summary, int Usertype,int LimitX,int Limitz)throws IOException {
		
		// Adds a garden topic with a type code, grade, year, month, title, summary and limits.
		// LimitX travels under the key Limitx. An expired token gets one refresh and resend. An
		// unsuccessful first reply or any exception gives null.
		try {
			String url = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.AddGardenTopic";

			Map<String, Object> params = new HashMap<String, Object>();

	        params.put("Token", Token);
	        params.put("TopictypeCode", TopictypeCode);
	        params.put("Grade", Grade);
	        params.put("TopicYear", TopicYear);
	        params.put("TopicMonth", TopicMonth);
	        params.put("Title", Title);
	        params.put("Summary", Summary);
	        params.put("Usertype", Usertype);
	        params.put("Limitx", LimitX);
	        params.put("Limitz", Limitz);


	        // first request
	        HttpRequest request = HttpRequest.post(url, params, true);

	        AddTopicReslutData topicInfoData = fromJsonWithObj(
	                request, AddTopicReslutData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					params.put("Token", application.getToken());
					request = HttpRequest.post(url, params, true);

					topicInfoData = fromJsonWithObj(request,
							AddTopicReslutData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}
	
	/**
	 * Adds a table topic with a total score, a maximum length and the rows as TableRowObject text.
	 * Token handling and the null rules match AddGardenTopic.
	 */
	public TopicBooleanResultData AddGardenTableTopic(String Token, String TopictypeCode,String Grade, String TopicYear,  String TopicMonth,
			String Title, String Summary, int Usertype,int TotalScore,int MaxLength,String TableRowObject)throws IOException {
		
		try {
			String url = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Garden.AddGardenTableTopic";

			Map<String, Object> params = new HashMap<String, Object>();

	        params.put("Token", Token);
	        params.put("TopictypeCode", TopictypeCode);
	        params.put("Grade", Grade);
	        params.put("TopicYear", TopicYear);
	        params.put("TopicMonth", TopicMonth);
	        params.put("Title", Title);
	        params.put("Summary", Summary);
	        params.put("Usertype", Usertype);
	        params.put("TotalScore", TotalScore);
	        params.put("MaxLength", MaxLength);
	        params.put("TableRowObject", TableRowObject);
	        


	        // first request
	        HttpRequest request = HttpRequest.post(url, params, true);

	        TopicBooleanResultData topicInfoData = fromJsonWithObj(
	                request, TopicBooleanResultData.class);
			
			if (topicInfoData == null || topicInfoData.isSuccess()==false) {
				topicInfoData = null;
			} else {

				if (topicInfoData.getResult().contains("Token已过期")) {
					// 过期
					// 1.重新登录并更新Token

					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());

					// 2.再次提交请求
					params.put("Token", application.getToken());
					request = HttpRequest.post(url, params, true);

					topicInfoData = fromJsonWithObj(request,
							TopicBooleanResultData.class);
				}

			}
			return topicInfoData;

        }catch (Exception ex) {
            LogHelper.e(MyService, "Exception:" + ex);
            return null;
        }
		
	}

	/**
	 * Edits a topic's type, title, summary and table fields. The reply is returned only if the
	 * first one succeeded; after a refresh, the resend's reply is returned as it is. Failures give
	 * null.
	 */
	public TopicBooleanResultData EditTopic(String Token, String TopicID,String TopicType,String Title,String Summary,int TotalScore,int MaxLength,String TableRowObject) throws IOException
	{
		try {
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Garden.editTopic";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("TopicType", TopicType);
			params.put("Title", Title);
			params.put("Summary", Summary);
			params.put("TotalScore", TotalScore);
			params.put("MaxLength", MaxLength);
			params.put("TableRowObject", TableRowObject);
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicBooleanResultData result1 = fromJsonWithObj(request,TopicBooleanResultData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithObj(request,TopicBooleanResultData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	/**
	 * Reads a table topic's definition, parsed through fromJsonWithString so that arrays sent as
	 * strings are unwrapped. Token refresh works as in EditTopic.
	 */
	public AddTopicTableInfoData GetGardenTableTopicDetail(String Token, String TopicID,String TopicType) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("TopicType", TopicType);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.Mobile.Garden.getGardenTableTopicDetail";
			HttpRequest request = HttpRequest.post(URL, params, true);
			AddTopicTableInfoData result1 = fromJsonWithString(request,AddTopicTableInfoData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,AddTopicTableInfoData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	/**
	 * Returns one student's assessment rows for a table topic, parsed and refreshed like
	 * GetGardenTableTopicDetail.
	 */
	public TopicOneContentData GetTopicTableAssesses(String Token, String TopicID,String StudentID) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("StudentID", StudentID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.GetTopicTableAssesses";
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicOneContentData result1 = fromJsonWithString(request,TopicOneContentData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,TopicOneContentData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	/**
	 * Uses the same request shape and refresh as GetTopicTableAssesses, against
	 * GetTopicTableMultiples.
	 */
	public TopicOneContentData GetTopicTableMultiples(String Token, String TopicID,String StudentID) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("StudentID", StudentID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.GetTopicTableMultiples";
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicOneContentData result1 = fromJsonWithString(request,TopicOneContentData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,TopicOneContentData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	/**
	 * Uses the same request shape and refresh as GetTopicTableAssesses, against
	 * GetTopicTableScores.
	 */
	public TopicOneContentData GetTopicTableScores(String Token, String TopicID,String StudentID) throws IOException
	{
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token", Token);
			params.put("TopicID", TopicID);
			params.put("StudentID", StudentID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.GardenTopic.GetTopicTableScores";
			HttpRequest request = HttpRequest.post(URL, params, true);
			TopicOneContentData result1 = fromJsonWithString(request,TopicOneContentData.class);
			if (result1 != null && result1.isSuccess()) {
				if (result1.getResult().contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
					params.put("Token", application.getToken());
					request = HttpRequest.post(URL, params, true);
					result1 = fromJsonWithString(request,TopicOneContentData.class);
				}
				return result1;
			}
		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
		}
		return null;
	}
	/*
   	 * 根据园所id 分页获取通知 pagesize[整数]：查询数量 pageindex[整数]：当前页
   	 */
	public ClassNotifyData getClassNotify(int gardenID, int pagesize,
			int pageindex) throws IOException {
		// Returns the whole reply for a zero errorCode, else null.
		try {
			String url = Constants.Http.URL_BASE + "/GetTeacherNoticesByGardenID";

			HttpRequest request = execute(HttpRequest.get(url, true, "gardenID",
					gardenID, "pagesize", pagesize, "pageindex", pageindex));
			ClassNotifyData classNotifyData = fromJsonWithObj(request,
					ClassNotifyData.class);

			if (classNotifyData != null && classNotifyData.errorCode == 0) {
				return classNotifyData;
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * Reads the stream line by line in the given charset and rejoins the lines with a newline
	 * after each, so the result ends with a newline even if the input did not. A null stream, an
	 * unknown charset or a read error gives an empty string. The stream is closed only after a
	 * full read.
	 */
	public static String stream2string(InputStream is, String encode) {
		String data = "";
		if (is != null) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is,
						encode));
				StringBuilder sb = new StringBuilder();

				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				data = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * test
	 * 
	 * @throws java.io.IOException
	 */
	public TestData getTest() throws IOException {
		// Posts the logged-in garden id and account with fixed mcode and uname values through
		// execute, then parses the reply.
		try {
			String url = "http://192.168.1.234:8089/mobile/log/saveAccessLogs";

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("mcode", "12345678123456781234567812345678");
			params.put("gid", loginInfo.getGardenID());
			params.put("account", loginInfo.getUserName());
			params.put("uname", "测试");
			HttpRequest request = execute(HttpRequest
					.post(url, params, true));
			Type jsonType = new TypeToken<List<TestData>>() {
			}.getType();
			Gson gson = new Gson();
			JsonArray jsonObject = new JsonArray();
			Reader reader = request.bufferedReader();

			List<TestData> jsonToList = gson.fromJson(reader, jsonType);
			LogHelper.i(MyService, "type");
			
				TestData checkLoginTokenData = fromJsonWithObj(request,
						TestData.class);
				
				return checkLoginTokenData;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}
	/**
	 * 把json输入流转换为对象。
	 * 
	 * @param request
	 *            请求，其响应为json输入流
	 * @param cls
	 *            对象类
	 * @return 与json对应的对象实例
	 * @throws java.io.IOException
	 *             不能解析流
	 */
	 @SuppressWarnings("unused")
	private <V> V fromJsonWithArray(HttpRequest request, Class<V> cls) throws IOException {
		final Reader reader = request.bufferedReader();
		try {
			return jacksons.getObjectFromReader(request.bufferedReader(), cls);
		} catch (Exception e) {
			throw new Jacksons.JsonException(e);
		} finally {
			reader.close();
		}
	}
	/**
	 * 把json输入流转换为对象。
	 * 
	 * @param request
	 *            请求，其响应为json输入流
	 * @param cls
	 *            对象类
	 * @return 与json对应的对象实例
	 * @throws IOException
	 *             不能解析流
	 */
	 private <V> V fromJsonWithObj(HttpRequest request, Class<V> cls) throws IOException {
		// bufferedReader starts the request if it has not been sent yet, which is how the uploads
		// and topic posts that skip execute reach the server. Every parse failure is printed and
		// wrapped in Jacksons.JsonException, and the reader is closed in every case.
		final Reader reader = request.bufferedReader();
		try {
			return jacksons.getObjectFromReader(reader, cls);

		} catch (Exception e) {
	        System.err.print(e);
	
			throw new Jacksons.JsonException(e);
		} finally {
			reader.close();
		}
	}
	
	 /**
     * 把json输入流转换为对象，先把字符串化的数组展开。
     * 
     * @param request
     *            请求，其响应为json输入流
     * @param cls
     *            对象类
     * @return 与json对应的对象实例
     * @throws IOException
     *             不能解析流
     */
     private <V> V fromJsonWithString(HttpRequest request, Class<V> cls) throws IOException {
        // Lines are joined with nothing between them, so any line break inside the body is dropped
        // before parsing.
        final Reader reader = request.bufferedReader();
        BufferedReader br = new BufferedReader(reader);
        String s = "";
        String result = "";  
        while((result = br.readLine())!=null){//使用readLine方法，一次读一行
        	s += result;
        }
      // The server sends some arrays as JSON strings, and these are unwrapped before parsing.
      // For example, {"Rows":"[{\"a\":1}]"} becomes {"Rows":[{"a":1}]}. Other string values
      // keep their quotes and brackets.
      result = Jacksons.unwrapArrays(s);
        try {
            return jacksons.getObjectFromString(result, cls);

        } catch (Exception e) {
            System.err.print(e);
    
            throw new Jacksons.JsonException(e);
        } finally {
            reader.close();
        }
    }
	 
	 // 去掉所有反斜杠，并把字符串化的对象展开后再解析
	 private <V> V fromJsonWithString1(HttpRequest request, Class<V> cls) throws IOException {
	        final Reader reader = request.bufferedReader();
	        BufferedReader br = new BufferedReader(reader);
	        String s = "";
	        String result = "";  
	        while((result = br.readLine())!=null){//使用readLine方法，一次读一行
	        	s += result;
	        }
	      // After every backslash is removed, a quote before an opening brace and a quote after a
	      // closing brace are dropped. For example, {"a":"{\"b\":\"c\"}"} becomes
	      // {"a":"{"b":"c"}"}, then {"a":{"b":"c"}"}, then {"a":{"b":"c"}}. Escaped quotes and
	      // backslashes inside ordinary strings are lost as well.
	      result = s.replace("\\", "");
	      result = result.replace("\"{\"", "{\"");
	      result = result.replace("\"}\"", "\"}");
	        try {
	            return jacksons.getObjectFromString(result, cls);

	        } catch (Exception e) {
	            System.err.print(e);
	    
	            throw new Jacksons.JsonException(e);
	        } finally {
	            reader.close();
	        }
	    }
	
	/**
	 * @param page
	 * @param limit
	 * @param userType
	 * @throws IOException
	 */
	public ArrayList<CampaignData.CampaignDto> GetCampaignListNew(int page, int limit,String userType)
			throws IOException {
		// Returns sent campaigns for userType, with page and limit as given. The data list is
		// returned whenever the body parses, with no error code check, and null only when it
		// parses to nothing.
		try {
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/campaigns";
			HttpRequest request = execute(HttpRequest.get(url, true, "sent",
					true, "usertype", userType, "page", page, "limit", limit));
			CampaignData campaignListDataNew = fromJsonWithObj(request,
					CampaignData.class);
			if (campaignListDataNew != null) {
				return campaignListDataNew.getData();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * Same request shape and null rule as GetCampaignListNew, against v1/notifications.
	 */
	public ArrayList<NotificationDto> GetNotificationListNew(int page,
			int limit, String userType) throws IOException {
		try {
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/notifications";
			HttpRequest request = execute(HttpRequest.get(url, true, "sent",
					true, "usertype", userType, "page", page, "limit", limit));
			NotificationData campaignListDataNew = fromJsonWithObj(request,
					NotificationData.class);
			if (campaignListDataNew != null) {
				return campaignListDataNew.getData();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * 获取推荐列表
	 * 
	 * @param userType 用户身份标记
	 * @param target 通知类型
	 * @param limit 每页获取多少条信息（不随请求发送）
	 * @throws IOException
	 */
	public ArrayList<RecommendationData.RecommendationDto> GetRecommendationListNew(
			String userType, String target, int limit) throws IOException {
		// Returns the recommendations for userType and target. The data list is returned whenever
		// the body parses, else null.
		try {
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/recommendations";
			HttpRequest request = execute(HttpRequest.get(url, true, "usertype",
					userType, "target", target));
			RecommendationData campaignListDataNew = fromJsonWithObj(request,
					RecommendationData.class);
			if (campaignListDataNew != null) {
				return campaignListDataNew.getData();
			}
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
		return null;
	}
	/**
	 * 发现类新的动态
	 * @param userType 用户类型
	 * @param campaignLastTime 菜单一的时间
	 * @param postLastTime 菜单二的时间
	 * @throws IOException
	 */
	public ArrayList<FindNewsData.FindNewsListDto> GetFindNewsCount(String userType, String campaignLastTime, String postLastTime) throws IOException {
		try {
			// The URL already ends with ?, and HttpRequest appends the parameters without adding a
			// second one. The call counts new items since the two given times and gives null only
			// when the body parses to nothing.
			String url = Constants.Http.PUBLISHER_URL_BASE + "v1/recommendations/newcount?";
			HttpRequest request = execute(HttpRequest.get(url, true, "usertype",userType, "campaignLast", campaignLastTime, "postLast", postLastTime));
			FindNewsData data = fromJsonWithObj(request, FindNewsData.class);
			if (data != null) {
				return data.getData();
			}
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
		return null;
		
	}
	public ResultData.CommonResult AddTrend(String title, String summary,
			int weekday) throws IOException {
		return null;
	}

	public ResultData.CommonResult DeleteTrend(String attchmentId) throws IOException {
		return null;
	}

	public ArrayList<TrendListData.TrendListItem> GetTrendList(int page, int pagesize,
			int gid) throws IOException {
		return null;
	}

	/**
	 * Returns the trends of garden gid for page and pagesize. The reply's list is returned for a
	 * zero ErrorCode, else null.
	 */
	public ArrayList<TrendData.TrendInfo> GetTrendListNew(int page, int pagesize, int gid)
			throws IOException {

		try {
			String url = Constants.Http.URL_BASE + "/GetTrendList";
			HttpRequest request = execute(HttpRequest.get(url, true, "gid", gid,
					"page", page, "pagesize", pagesize));
			TrendData trendListDatanew = fromJsonWithObj(request,
					TrendData.class);
			if (trendListDatanew != null && trendListDatanew.ErrorCode == 0) {
				ArrayList<TrendData.TrendInfo> rinfos = trendListDatanew
						.getDatas();
				for (int i = 0; i < rinfos.size(); i++) {
					String rr = Util.getLongTime(rinfos.get(i).getCreateTime())
							+ "";
				}
				return trendListDatanew.getDatas();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	public ArrayList<TrendPictureListData.TrendPictureItem> GetTrendAttchmentList(int recipeid,
			int page, int pagesize) throws IOException {
		return null;
	}

	public ResultData.CommonResult AddTrendAttchment(String filePath, int recipeid,
			String title, String summary) throws IOException {
		return null;

	}

	public NewTrendData GetLastNewTrend(String stime) throws IOException {
		return null;
	}

	/**
	 * 优惠券列表
	 * 
	 * @param page
	 * @throws IOException
	 * @throws JSONException
	 */
	public ArrayList<CouponData.CouponInfoData> GetCouponList(int page) throws IOException,
			JSONException {

		// Sends the user type held by application rather than anything from loginInfo. An unparsed
		// or error reply gives null.
		try {
			String url = Constants.Http.URL_BASE + "/GetTickets";

			// The logged-in user's coupons; the page size is fixed at 10 items per request.
			HttpRequest request = execute(HttpRequest.get(url, true, "userID",
					loginInfo.getUserid(), "userType", application.getUserType(), "pagesize", 10,
					"page", page));

			CouponData couponData = fromJsonWithObj(request, CouponData.class);

			if (couponData != null && couponData.getErrorCode() == 0) {
				return couponData.getData();
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * 使用优惠券时，调用此接口改变状态值
	 * 
	 * @param couponId
	 * @throws IOException
	 * @throws JSONException
	 */
	public UpdateTicketsStatusData UpdateTicketsStatus(int couponId)
			throws IOException, JSONException {

		// Marks coupon couponId as used and returns the reply whenever it parses, with no error
		// code check.
		try {
			String url = Constants.Http.URL_BASE + "/UpdateTicketsStatus";
			HttpRequest request = execute(HttpRequest.get(url, true, "id",
					couponId));

			UpdateTicketsStatusData updateTicketsStatusData = fromJsonWithObj(
					request, UpdateTicketsStatusData.class);

			if (updateTicketsStatusData != null) {
				return updateTicketsStatusData;
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}

	/**
	 * 删除此优惠券
	 * 
	 * @param couponId
	 * @throws IOException
	 * @throws JSONException
	 */
	public UpdateTicketsStatusData DeleteTickets(int couponId)
			throws IOException, JSONException {

		// Deletes coupon couponId, handling the reply the same way as UpdateTicketsStatus.
		try {
			String url = Constants.Http.URL_BASE + "/DeleteTickets";
			HttpRequest request = execute(HttpRequest.get(url, true, "id",
					couponId));

			UpdateTicketsStatusData updateTicketsStatusData = fromJsonWithObj(
					request, UpdateTicketsStatusData.class);

			if (updateTicketsStatusData != null) {
				return updateTicketsStatusData;
			}
			return null;
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}
	/**
	 * Returns the parents of the child given by memberid, which is sent as childid. Errors give an
	 * immutable empty list.
	 */
	public List<ParentListData.Parent> getParentList(String memberid) throws IOException {
		try {
			String url = Constants.Http.URL_BASE + "/GetParentList";

			HttpRequest request = execute(HttpRequest.get(url, true, "childid",
					memberid));
			ParentListData parentListData = fromJsonWithObj(request,
					ParentListData.class);

			if (parentListData != null && parentListData.errorCode == 0) {
				return parentListData.getParents();
			}
			return Collections.emptyList();
		} catch (HttpRequest.HttpRequestException exception) {
			throw exception.getCause();
		}
	}
}
