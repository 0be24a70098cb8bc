/*
 * Wraps GET calls to the album web service under Constants.Http.URL_BASE and turns each JSON reply
 * into a bean through the shared Jacksons helper. AddNewChildAlbum and both GetPhotoByAlbumid
 * overloads send through execute. It first applies configure (timeouts, a JSON content type for
 * POST or PUT, then addCredentialsTo) and throws IOException unless the status is 200; the reply
 * is then parsed by fromJsonWithObj, which closes the reader. The other request methods read the
 * body straight from the request with no status check or timeout, and turn any failure into a bare
 * Exception. Every parse uses the jacksons field, so the constructor must run first.
 */
package net.dalravo.mobile.album.kinder;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.io.Reader;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.api.UserAgentProvider;
import net.dalravo.mobile.ui.bean.StudentNewData;
import net.dalravo.mobile.ui.bean.UserAlbumData;

/**
 * API Client for the BBC API
 */
public class BBCAPI {

    /**
     * Milliseconds, used by configure for both the connect and the read timeout, so each phase may
     * take up to 30 seconds.
     */
    private static final int TIMEOUT = 30000;

    private UserAgentProvider userAgentProvider;

    /**
     * JSON reader behind every parse in this class; it is assigned once in the constructor.
     */
    Jacksons jacksons;

    public BBCAPI(Context context) {
        jacksons = Jacksons_.getInstance_(context);
    }

    /**
     * Validate response code and return response if valid
     * @param request
     * @return request
     * @throws IOException
     */
    protected HttpRequest execute(HttpRequest request) throws IOException {
        // configure has to run before ok(), because ok() reads the response code, which sends the
        // request. Timeouts and headers set after that point would not apply. ok() is true only
        // for code 200, so a 201 or 404 both end in this IOException, with the code in its
        // message.
        if (!configure(request).ok())
            throw new IOException("Unexpected response code: " + request.code());
        return request;
    }

    private HttpRequest configure(HttpRequest request) {
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        // Every request in this class is built with HttpRequest.get, so this check is false for
        // all of them and no content type is added.
        if (isPostOrPut(request))
            request.contentType("application/json");
        return addCredentialsTo(request);
    }

    private boolean isPostOrPut(HttpRequest request) {
        // Reads the verb from the underlying HttpURLConnection rather than from anything this
        // class stored.
        return request.getConnection().getRequestMethod().equals(HttpRequest.METHOD_POST)
            ||  request.getConnection().getRequestMethod().equals(HttpRequest.METHOD_PUT);
    }

    /**
     * Hands the same request back unchanged; configure returns whatever this method returns.
     */
    private HttpRequest addCredentialsTo(HttpRequest request) {
        return request;
    }

    /**
     * Parse the JSON body of an {@link HttpRequest} into the target type
     *
     * @param request
     * @param target
     * @return parsed model
     * @throws IOException
     */
    private <V> V fromJsonWithObj(HttpRequest request, Class<V> target) throws IOException {
        // The reader is closed in the finally block on both success and failure. A parse error is
        // printed to standard error and rethrown wrapped in Jacksons.JsonException.
        Reader reader = request.bufferedReader();
        try {
            return jacksons.getObjectFromReader(reader, target);
        } catch (Exception e) {
            System.err.print(e);
            throw new Jacksons.JsonException(e);
        } finally {
            reader.close();
        }
    }

    /**
     * 获取幼儿园相册列表
     * @param page
     * @param pagesize
     * @param classid
     * @return
     * @throws Exception
     */
    public KinderAlbumBean getChildAlbums(int page, int pagesize,String classid)
            throws Exception {
        // The true argument makes HttpRequest URL-encode the name/value pairs and append them as a
        // query string. For example, classid "3", page 1 and pagesize 20 give
        // GetClassAlbumByTeacher?classid=3&page=1&pagesize=20.
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/GetClassAlbumByTeacher", true, "classid",classid,
                "page", page, "pagesize", pagesize);
        KinderAlbumBean ua = null;
        try {
            // The body is read without checking the status code, so an error page is handed to the
            // parser like any other reply.
            ua = jacksons.getObjectFromReader(httpget.bufferedReader(), KinderAlbumBean.class);
        } catch (Exception e) {
            // The new Exception carries no message or cause, so callers only learn that the call
            // or the parse failed.
            throw new Exception();
        }

        return ua;
    }

    /**
     * 根据幼儿园班级获取学生
     * @param classid
     * @return
     * @throws Exception
     */
    public StudentNewData getStudentByClass(String classid)
            throws Exception {
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/GetStudentList", true, "classid",classid);
        StudentNewData ua = null;
        try {
            ua = jacksons.getObjectFromReader(httpget.bufferedReader(), StudentNewData.class);
        } catch (Exception e) {
            throw new Exception();
        }

        return ua;
    }
    /**
     * 分配照片
     * @param fuids
     * @param stupersonids
     * @param operid
     * @return
     * @throws Exception
     */
    public DeletePhotoData DistributionPhoto(String fuids,String stupersonids,int operid)
            throws Exception {
        // fuids and stupersonids are passed through as the caller formatted them. The reply shares
        // the DeletePhotoData shape with the delete and move calls.
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/MovePhotoToGardenAlbum", true, "fuids",fuids,"stupersonids",stupersonids,
                "operid", operid);
        DeletePhotoData ua = null;
        try {
            ua = jacksons.getObjectFromReader(httpget.bufferedReader(), DeletePhotoData.class);
        } catch (Exception e) {
            throw new Exception();
        }

        return ua;
    }
    /**
     * 删除照片DeletePhotoData
     * @param filekey
     * @param personid
     * @return
     * @throws Exception
     */
    public DeletePhotoData deletePhoto(String filekey,int personid)
            throws Exception {
        // The caller's filekey is sent under the query name photoids.
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/DeleteAlbumPhotos", true, "photoids",filekey,
                "personid", personid);
        DeletePhotoData data = null;
        try {
            data = jacksons.getObjectFromReader(httpget.bufferedReader(), DeletePhotoData.class);
        } catch (Exception e) {
            throw new Exception();
        }

        return data;
    }
    /**
     * 移动照片
     * @param filekey
     * @param personid
     * @return
     * @throws Exception
     */
    public DeletePhotoData movePhoto(String filekey,int toalbumid,int personid)
            throws Exception {
        // Sends the photo keys as fuids together with the target album id and the acting person
        // id.
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/MovePhotoToAblum", true, "fuids",filekey,"toalbumid",toalbumid,
                "personid", personid);
        DeletePhotoData data = null;
        try {
            data = jacksons.getObjectFromReader(httpget.bufferedReader(), DeletePhotoData.class);
        } catch (Exception e) {
            throw new Exception();
        }

        return data;
    }
    public ChildAlbumData getChildAlbumstest(int page, int pagesize, int personid, int classid)
            throws Exception {
        // Unlike getChildAlbums, this targets GetUserAlbumByTeacher and takes personid and classid
        // as ints.
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/GetUserAlbumByTeacher", true, "personid", personid,
                "classid", classid, "memberid", "", "page", page, "pagesize", pagesize);
        ChildAlbumData ua = null;
        try {
            ua = jacksons.getObjectFromReader(httpget.bufferedReader(), ChildAlbumData.class);
        } catch (Exception e) {
            throw new Exception();
        }

        return ua;
    }

    /**
     * 创建幼儿园相册
     * @param personid
     * @param name
     * @param desc
     * @return
     * @throws java.io.IOException
     */
    public int AddNewChildAlbum(int personid, String name, String desc)
            throws IOException {
        // Starts at 1 for success. It drops to 0 when the parsed reply has a nonzero errorCode or
        // an HttpRequestException occurs. A null parse result leaves it at 1.
        int result = 1;
        HttpRequest request;
        try {
            // execute throws IOException on any status other than 200, and that exception is not
            // caught here, so it reaches the caller instead of producing 0.
            request = execute(HttpRequest.get(Constants.Http.URL_BASE
                    + "/AddUserAlbum", true, "personid", personid, "sname",
                    name, "sdesc", desc));
            UserAlbumData userAlbumData = fromJsonWithObj(request, UserAlbumData.class);
            if (userAlbumData != null) {
                int errorCode = userAlbumData.errorCode;
                if (errorCode != 0)
                    result = 0;
            }

        } catch (HttpRequest.HttpRequestException e) {
            // HttpRequest wraps I/O failures such as a refused connection or a broken body read in
            // this unchecked exception; those map to 0.
            result = 0;
        }
        return result;
    }
    public KinderPhotoBean GetPhotoByAlbumid(int albumid, int page, int pagesize)
            throws IOException {
        HttpRequest request;
        // A status other than 200 throws IOException from execute.
        request = execute(HttpRequest.get(Constants.Http.URL_BASE
                + "/GetAlbumPhotos", true, "albumid", albumid, "page", page,
                "pagesize", pagesize));
        KinderPhotoBean list = fromJsonWithObj(request, KinderPhotoBean.class);
        // The page is returned only when the reply parsed and its errorCode is 0. Any other
        // errorCode yields null, so callers must handle null as well as exceptions.
        if (list != null && list.errorCode == 0) {
            return list;
        }

        return null;
    }
    /**
     * Same as the three-argument overload but with pagesize fixed at 10. For example, page 2 asks
     * for the second block of ten photos.
     */
    public KinderPhotoBean GetPhotoByAlbumid(int albumid, int page)
            throws IOException {
        HttpRequest request;
        request = execute(HttpRequest.get(Constants.Http.URL_BASE
                + "/GetAlbumPhotos", true, "albumid", albumid, "page", page,
                "pagesize", 10));
        KinderPhotoBean list = fromJsonWithObj(request, KinderPhotoBean.class);
        if (list != null && list.errorCode == 0)
            return list;

        return null;

    }
    public DeletePhotoData copePhoto(String filekey,int toalbumid,int operid)
            throws Exception {
        // Calls the same MovePhotoToGardenAlbum endpoint as DistributionPhoto, but sends a target
        // album id in place of student person ids.
        HttpRequest httpget = HttpRequest.get(Constants.Http.URL_BASE
                + "/MovePhotoToGardenAlbum", true, "fuids",filekey,"toalbumid",toalbumid,
                "operid", operid);
        DeletePhotoData data = null;
        try {
            data = jacksons.getObjectFromReader(httpget.bufferedReader(), DeletePhotoData.class);
        } catch (Exception e) {
            throw new Exception();
        }

        return data;
    }

}
