package net.dalravo.mobile.api;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.dalravo.mobile.find.PointRuleBean;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.MessageChatData;
import net.dalravo.mobile.ui.bean.PhotoForumInfoData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.ImageUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;

/**
 * 提供网络Service服务
 */
@EBean(scope = Scope.Singleton)
public class MyService {

    /**
     * This is the tag for all log output from this class.
     */
    private final static String MyService = "MyService";

    /**
     * Every caller shares this value because the bean is a singleton. Methods that read it assume
     * it was set after login.
     */
    private User.LoginInfo loginInfo;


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
        try {
            LogHelper.i(MyService, "albumID：" + albumID + " Page：" + page + " Pagesize:10");
            // Arguments after the encode flag are name/value pairs appended to the query string
            // and URL-encoded. This request asks for 150 photos per page.
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetAlbumPhotoList", true, "albumID", albumID, "Page", page, "Pagesize", 150));
            AlbumPhotoData albumPhotoData = fromJsonWithObj(request, AlbumPhotoData.class);
            // A null body or a nonzero errorCode yields an empty list, so callers cannot tell a
            // failed request from an album with no photos.
            if (albumPhotoData == null || albumPhotoData.errorCode != 0) {
                return Collections.emptyList();
            }
            ArrayList<AlbumPhotoData.AlbumPhoto> photofileinfos = albumPhotoData.getPhotofileinfos();
            // Each photo's createTime is converted by Util.getLongTime and stored as a string on
            // the same objects, so the returned list carries the converted values.
            for (int i = 0; i < photofileinfos.size(); i++) {
                AlbumPhotoData.AlbumPhoto album = photofileinfos.get(i);
                String longTime = Util.getLongTime(album.getCreateTime()) + "";
                album.setLongTime(longTime);
            }
            return albumPhotoData.getPhotofileinfos();
        } catch (HttpRequest.HttpRequestException e) {
            // The library wraps I/O failures in the unchecked HttpRequestException, and its cause
            // is the original IOException. Rethrowing the cause keeps the declared IOException
            // contract, and the same pattern appears throughout this class.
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
        LogHelper.i(MyService, "filePath: " + filePath);
        // A null path returns null without contacting the server.
        if (filePath == null) {
            return null;
        }
        try {
            // All form parts must be added before the response is read, because the library closes
            // the multipart body when the response is read. The file part is added last on every
            // path.
            HttpRequest request = HttpRequest.post(Constants.Http.URL_BASE + "/UploadAlbumPhotos");
            request.part("albumID", albumID);
            // This and the other loginInfo reads throw NullPointerException while loginInfo is
            // null.
            request.part("gid", loginInfo.getGardenID());
            request.part("gcid", loginInfo.getClassID());
            boolean closeBs = false;
            ByteArrayInputStream bs = null;
            Bitmap bitmap = null;
            if (filePath != null) {
                try {
                    // A thumbnail bounded to 1280 by 1024 is decoded so large images are not
                    // uploaded at full size. Any failure here leaves bitmap null, and the raw file
                    // is sent instead.
                    bitmap = Util.extractThumbNail(filePath, 1280, 1024, false);
                    // The EXIF rotation is applied to the pixels because Bitmap.compress writes no
                    // orientation tag. Without this, the re-encoded upload would appear sideways.
                    int degree = ImageUtil.readPictureDegree(filePath);
                    bitmap = ImageUtil.rotaingImageView(degree, bitmap);
                } catch (Exception e) {
                    LogHelper.e(MyService, "Exception:" + e);
                }
            }

            // Decoding failed, so the original file is sent unscaled as the upload part.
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
                // The scaled, rotated bitmap is re-encoded as JPEG at quality 75 in memory. If
                // encoding throws, the catch below uploads the original file unchanged instead.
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

            byte[] bitmapdata = os.toByteArray();
            bs = new ByteArrayInputStream(bitmapdata);
            // This flag is set only after the stream exists, so the finally block never closes a
            // null stream.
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

                // The JPEG bytes were already copied out, so the pixel memory is released once the
                // upload finishes, whether it succeeded or failed.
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
        LogHelper.i(MyService, "path: " + path);
        try {
            HttpRequest request;
            // Type 0 posts to UpdatePersonInfo, and any other value posts to UpdateParentAvatar
            // with the same parts.
            if (type == 0) {
                request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdatePersonInfo");
            } else {
                request = HttpRequest.post(Constants.Http.URL_BASE + "/UpdateParentAvatar");
            }
            request.part("pid", userId);
            request.part("gid", loginInfo.getGardenID());
            request.part("gcid", loginInfo.getClassID());
            // The phone part is added only when it is non-empty.
            if (!TextUtils.isEmpty(newphone))
                request.part("newphone", newphone);

            // A missing file returns null before any request is sent, so a phone number given
            // without a picture is never submitted. A null path throws NullPointerException from
            // the File constructor.
            if (new File(path).exists()) {

                request.part("resume_file", "temp.jpg", "multipart/form-data",
                        new File(path));
                ResultData rs = fromJsonWithObj(request, ResultData.class);
                // A null body or a nonzero errorCode is reported as null, not as an exception.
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
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetAlbumInfo", true,
                            "albumID", albumID));
            UserAlbumData albumData = fromJsonWithObj(request, UserAlbumData.class);

            // A null body or a nonzero errorCode yields null instead of an album.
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

        // Every failure, including I/O errors, is printed and turned into a null return, so this
        // method never actually throws IOException.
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
        // The server result is not returned to the caller. deletePhoto2 sends the same request and
        // reports success as a boolean.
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
        try {

            // "from" is always sent as 0, while gardenid, personid and uname come from the current
            // loginInfo.
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/OperPoint", true,
                            "gardenid", loginInfo.getGardenID(), "personid", loginInfo.getUserid(), "uname", loginInfo.getUserName(),

                            "actionType", actionType, "from", 0, "usertype", usertype));
            PointRuleBean profileRule = fromJsonWithObj(request, PointRuleBean.class);
            // This bean names its status field ErrorCode, not errorCode.
            if (profileRule != null && profileRule.ErrorCode == 0) {
                return profileRule;
            } else {
                return null;
            }
        } catch (Exception e) {
            // An exception yields null, the same as a nonzero ErrorCode, so callers cannot tell
            // the two apart.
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
        try {
            LogHelper.i(MyService, "fuid: " + fuid + " aid:" + userAlbumId);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/DeletePhoto", true,
                            "fuid", fuid, "aid", userAlbumId));
            ResultData albumPersonData = fromJsonWithObj(request,
                    ResultData.class);
            // This returns true only for a parsed response with errorCode 0. Exceptions are
            // printed and also reported as false.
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
        try {
            LogHelper.i(MyService, "personid: " + loginInfo.getUserid());

            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/AddClassAlbum", true,
                            "personid", loginInfo.getUserid(), "sname", name,
                            "sdesc", desc));
            UserAlbumData albumData = fromJsonWithObj(request, UserAlbumData.class);

            // A null body or a nonzero errorCode yields null, so callers cannot tell a rejected
            // name from an empty reply.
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
        LogHelper.i(MyService, "albumID: " + albumID + " Photoname:" + Photoname);
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPhotoAlbumForum", true, "albumID", albumID, "Photoname", Photoname));
            PhotoForumInfoData photoForumInfoData = fromJsonWithObj(request, PhotoForumInfoData.class);
            // A failure yields an empty list, which looks the same as a photo with no messages.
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
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/SendPhotoAlbumForum", true, "albumID", albumID, "photoname", Photoname, "frompersonid", loginInfo.getUserid(), "content", Content));
            PhotoForumInfoData photoForumInfoData = fromJsonWithObj(request, PhotoForumInfoData.class);
            // A nonzero errorCode yields null instead of the posted entry.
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
        try {
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPms", true, "userid", loginInfo.getUserid()));
            MessageChatData messageData = fromJsonWithObj(request, MessageChatData.class);
            // A failure yields an empty list, which is indistinguishable from having no messages.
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
        try {
            LogHelper.i(MyService, "sendid: " + sendid + " receiverid:" + receiverid);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/GetPmsByReceiver", true, "sendid", sendid, "receiverid", receiverid));
            MessageChatData messageData = fromJsonWithObj(request, MessageChatData.class);
            // A failure yields an empty list, the same as a conversation with no messages.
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
        try {
            LogHelper.i(MyService, " id: " + id + " mobile: " + mobile);
            HttpRequest request = execute(HttpRequest
                    .get(Constants.Http.URL_BASE + "/UpdateParentPhone", true,
                            "id", id,// 使用父母的id
                            "newtel", mobile));
            ResultData resultData = fromJsonWithObj(request, ResultData.class);
            // Only errorCode 0 counts as success, and a missing body returns false.
            if (resultData != null && resultData.errorCode == 0) {
                LogHelper.i(MyService, "true");
                return true;
            } else {
                return false;
            }
        } catch (HttpRequest.HttpRequestException e) {
            // The wrapper is logged before its underlying IOException is rethrown.
            LogHelper.e(MyService, "exception " + e);
            throw e.getCause();
        }
    }


}
