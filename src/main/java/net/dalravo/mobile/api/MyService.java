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

/**
 * Application-wide singleton. init() must run before any fetch, because every fetch reads
 * loginInfo and application, and configure() reads userAgentProvider.
 */
@EBean(scope = Scope.Singleton)
public class MyService {

    /**
     * Log tag for every message written by this class.
     */
    private static final String MyService = "MyService";

    private UserAgentProvider userAgentProvider;

    /**
     * Milliseconds. Applied separately to connect and to read, so one call can wait up to about 60
     * s in total.
     */
    private final static int TIMEOUT = 30 * 1000;

    private User.LoginInfo loginInfo;

    private Gson gson;

    @Bean
    Jacksons jacksons;

    MyApplication application;

    public void init(User.LoginInfo loginInfo,
            UserAgentProvider userAgentProvider, MyApplication application) {
        this.loginInfo = loginInfo;
        this.userAgentProvider = userAgentProvider;
        this.application = application;
    }

    /**
     * Every fetch goes through here. ok() is true only for status 200, so any other code,
     * including other 2xx codes, becomes an IOException that carries the code.
     */
    protected HttpRequest execute(HttpRequest request) throws IOException {
        if (!configure(request).ok())
            throw new IOException("Unexpected response code: " + request.code());
        return request;
    }

    /**
     * Timeouts and headers are set before ok() is called in execute(), which is what sends the
     * request. Setting them after that call would have no effect.
     */
    private HttpRequest configure(HttpRequest request) {
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        request.userAgent(userAgentProvider.get());

        // Only bodies sent with POST or PUT are marked as JSON. The fetches in this class all use
        // GET, so they get no Content-Type.
        if (isPostOrPut(request)) {
            request.contentType("application/json");
        }

        return addCredentialsTo(request);
    }

    private boolean isPostOrPut(HttpRequest request) {
        return request.getConnection().getRequestMethod().equals("POST")
                || request.getConnection().getRequestMethod().equals("PUT");
    }

    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }

    /**
     * Lists announcements sent by the logged-in user, one page at a time. Returns null for roles
     * not listed below and when the reply is absent or has a nonzero errorCode.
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
            // School-level roles send classid 0. A teacher sends their own class id.
            if (Role.SCHOOL.equals(application.getAccountRole())
                    || Role.HEALTHCARE.equals(application.getAccountRole())
                    || Role.TEACHER_LEADER.equals(application
                            .getAccountRole())) {
                // With encode=true, the trailing name/value pairs are URL-encoded into the query
                // string, in the order given.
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
                // No request is sent for other roles, such as students.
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
     * Same null rules as getAnnoucementBySender. Each role uses its own endpoint, and here
     * students have one too.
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
     * isreceived 1 lists notices the user received, 2 lists notices the user sent. Any other value
     * returns null without a request.
     */
    public NoticeInfoData getNoticeListByPersonId(int curpageno,
            int newspagesize, int isreceived) throws IOException {
        HttpRequest request;
        try {
            LogHelper.i(MyService,
                    "gid:" + loginInfo.getGardenID() + " classid:"
                            + loginInfo.getClassID());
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
     * Groups the receivers of one notice under headings, by order of first appearance. Returns
     * null when the reply fails, has a nonzero errorCode, or lists no receivers.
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
                if (noticeReceiverList == null || noticeReceiverList.size()<=0) {
                    return null;
                }
                int listSize  = noticeReceiverList.size();
                NoticeReceiverDataInfo noticeReceiverDataInfo = new NoticeReceiverDataInfo();

                // The three lists stay parallel: index i of each is the heading, the heading's
                // key, and the group of receivers under it.
                ArrayList<NoticeReceiverInfo> connectNameList = new ArrayList<NoticeReceiverInfo>();
                ArrayList<ArrayList<NoticeReceiverInfo>> noticeReceiverNameList = new ArrayList<ArrayList<NoticeReceiverInfo>>();
                // Keys: -1 for the "园长" group, a department id for teachers, a class id for class
                // members, and 0 for "其他".
                ArrayList<Integer> tagIdList = new ArrayList<Integer>();
                for (int i = 0; i < listSize; i++) {
                    NoticeReceiverData.NoticeReceiverItem  noticereceiver = noticeReceiverList.get(i);
                    // The first receiver always starts a new group, since nothing exists yet to
                    // join.
                    if (i == 0) {
                        NoticeReceiverInfo connectName = new NoticeReceiverInfo();
                        connectNameList.add(connectName);
                        // getJob() is dereferenced without a check, so a receiver with a null job
                        // throws here.
                        if (noticereceiver.getJob().equals("园长")) {
                            connectName.setConnectName(noticereceiver.getJob());
                            tagIdList.add(-1);
                        } else if ((noticereceiver.getJob().equals("老师")
                                || noticereceiver.getJob().equals("保健老师"))
                                && !TextUtils.isEmpty(noticereceiver
                                        .getDepartmentname())) {
                            connectName.setConnectName(noticereceiver
                                    .getDepartmentname());
                            tagIdList.add(noticereceiver.getDepartmentid());
                        } else if (noticereceiver.getJob().equals("学生")
                                && !TextUtils
                                        .isEmpty(noticereceiver.getClassname())) {
                            connectName.setConnectName(noticereceiver
                                    .getClassname());
                            tagIdList.add(noticereceiver.getClassid());
                        } else {

                            connectName.setConnectName("其他");
                            tagIdList.add(0);
                        }
                        NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                        noticeReceiverItem.setCname(noticereceiver.getCname());
                        ArrayList<NoticeReceiverInfo> noticeReceiverNameLi = new ArrayList<NoticeReceiverInfo>();
                        noticeReceiverNameLi.add(noticeReceiverItem);
                        noticeReceiverNameList.add(noticeReceiverNameLi);
                    } else {
                        if (noticereceiver.getJob().equals("园长")) {
                            // An existing key means the group is already there, so the receiver is
                            // appended at the same index. Otherwise a new heading, key and group
                            // are added together to keep the lists aligned.
                            if (tagIdList.contains(-1)) {
                                int index = tagIdList.indexOf(-1);
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                            } else {
                                tagIdList.add(-1);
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
                            if (tagIdList.contains(noticereceiver
                                    .getDepartmentid())) {
                                int index = tagIdList
                                        .indexOf(noticereceiver
                                                .getDepartmentid());
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                                
                            } else {
                                tagIdList.add(noticereceiver.getDepartmentid());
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
                            if (tagIdList.contains(noticereceiver.getClassid())) {
                                int index = tagIdList
                                        .indexOf(noticereceiver.getClassid());
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                            } else {
                                tagIdList.add(noticereceiver.getClassid());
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
                            if (tagIdList.contains(0)) {
                                int index = tagIdList.indexOf(0);
                                NoticeReceiverInfo noticeReceiverItem = new NoticeReceiverInfo();
                                noticeReceiverItem.setCname(noticereceiver.getCname());
                                noticeReceiverNameList.get(index).add(noticeReceiverItem);
                                
                            } else {
                                tagIdList.add(0);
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
     * Fetches one page of 10 subjects. On a missing reply or a nonzero errorCode it returns an
     * empty list, not null.
     */
    public List<SNSSubjects.Subject> getSubjects(int currentpageNo) throws IOException {
        final HttpRequest httpRequest;
        try {

            // utype is 8 for school-level roles, 4 for teachers, and 2 for every other role.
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
            // Unwraps to the IOException, as in the other fetches, but without logging.
            throw e.getCause();
        }
    }
    /**
     * Returns the details in the start..end range. Each item is enriched in place: the first image
     * source from its HTML content, and its create time converted by Util.getLongTime.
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
                // An empty list, not null, signals failure here.
                return Collections.emptyList();
            }
            ArrayList<PubDetailData.PubDetail> pubDetails = pubDetailData.getPubdetails();
           
            for (int i = 0; i < pubDetails.size(); i++) {
                String content = pubDetails.get(i).getContent();
                if (!TextUtils.isEmpty(content)) {
                    // Content is treated as HTML. Items with empty content or no img element keep
                    // their first icon URL unset.
                    Document doc = Jsoup.parse(content);
                    Elements elements = doc.select("img");
                    if (elements != null && elements.size() > 0) {
                        String firstIconUrl = doc.select("img").first()
                                .attr("src");
                        pubDetails.get(i).setFirstIconUrl(firstIconUrl);    
                    }
                }
                // Appending "" stores the converted time as a String.
                String longTime = Util.getLongTime(pubDetails.get(i).getCreateTime())+"";
                pubDetails.get(i).setLongTime(longTime);
            }
            
            // This is the same list that the loop modified, so callers see the added fields.
            return pubDetailData.getPubdetails();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }
    
    
}
