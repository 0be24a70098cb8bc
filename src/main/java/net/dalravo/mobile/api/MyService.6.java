package net.dalravo.mobile.api;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;
import org.json.JSONException;

/**
 * Singleton scope means one instance is shared by every caller, so loginInfo is shared too. Most
 * methods read loginInfo without a null check, so it must be set before any of them runs.
 */
@EBean(scope = Scope.Singleton)
public class MyService {
	private static final String MyService = "MyService";
	private User.LoginInfo loginInfo;

	public ArrayList<GardenPageListNewData.GardenPageListNew> getGardenPageListNew(int modelyear, String muid, String updatetime, String ip) throws IOException {
		LogHelper.i(MyService, "getGardenPageListNew----");
		try {
			LogHelper.i(MyService, "modelyear:" + modelyear + "muid: " + muid + " gid: " + loginInfo.getGardenID() + " gradeid: " + loginInfo.getGradeid()
					+ " updatetime: " + updatetime + " personid:" + loginInfo.getUserid()+" classid:"+loginInfo.getClassID()+" memberid:"+loginInfo.getMemberid());
			// The true flag makes HttpRequest URL-encode the query. The trailing arguments are
			// alternating name/value pairs, so adding a parameter means adding both a name and a
			// value.
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetGardenPageListNew", true, "modelyear", modelyear, "muid", muid, "gid",
					loginInfo.getGardenID(), "gradeid", loginInfo.getGradeid(), "updatetime", updatetime, "personid", loginInfo.getUserid(),"classid",loginInfo.getClassID(),"memberid",loginInfo.getMemberid()));
			GardenPageListNewData data = fromJsonWithObj(request, GardenPageListNewData.class);
			ArrayList<GardenPageListNewData.GardenPageListNew> gardenHttpList = null;
			// A null return covers both an unparsed response and a nonzero errorCode, and callers
			// cannot tell them apart.
			if (data != null && data.errorCode == 0) {
				try {
					// The login log is posted only after the page list comes back with errorCode
					// 0. Any failure there is logged and swallowed, so it never keeps the page
					// list from being returned.
					AddLoginLog("android", ip);
				} catch (Exception e) {
					LogHelper.e(MyService, "Exception:" + e);
				}
				gardenHttpList = data.getPagelist();
			}
			return gardenHttpList;

		} catch (HttpRequest.HttpRequestException e) {
			LogHelper.i(MyService, "HttpRequestException: " + e);
			// HttpRequestException wraps an IOException, and getCause() hands back that
			// IOException. Rethrowing it lets callers catch the plain IOException the method
			// declares. The same unwrapping is used in every method below.
			throw e.getCause();
		}
	}
	
	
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

		// Unlike most methods here, this one returns an empty list rather than null when the
		// response fails or reports an error.
		return Collections.emptyList();

	}
	public PointNumber GetUserMemberPoint(int usertype) throws IOException , JSONException {
		try {
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetUserMemberPoint", true, "userid", loginInfo.getUserid(), "usertype",
					usertype));
			PointNumber point = fromJsonWithObj(request, PointNumber.class);

			// This bean spells the field ErrorCode, unlike the errorCode used by the other beans.
			if (point != null && point.ErrorCode == 0)
				return point;

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}

		return null;

	}
	/**
	 * No errorCode check is made here, so the parsed bean is returned whatever the server
	 * reported, and the caller must inspect it.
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
	public ArrayList<KinderPhotoBean.Tag> GetAlbumPhotoTAG(int albumID,int page) throws IOException {
		try {
			LogHelper.i(MyService, "albumID："+albumID+ " Page："+page+" Pagesize:10");
			HttpRequest request = execute(HttpRequest.get(Constants.Http.URL_BASE + "/GetAlbumPhotos", true, "albumID", albumID, "Page",
			page,"Pagesize",2));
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
	 * This overload fixes pageSize at 10. Otherwise it matches the three-argument version.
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
	 * This overload sends no usertype and fixes pageSize at 10.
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
	 * The page size is fixed at 10. Use the two-argument overload for any other size.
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
								
								// The parsed create time is turned into a string by concatenating
								// it with "" and stored on each file before that album's files are
								// sorted.
								String longTime=Util.getLongTime(files.get(j).getCreateTime())+"";
								files.get(j).setLongTime(longTime);
							}
							Collections.sort(files,new UserAlbumComprator());
					
							// Albums whose file list is null or empty are dropped, and kept albums
							// stay in server order.
							newUserAs.add(userAlbums.get(i));
						}
						
					}
					userAlbums=newUserAs;
					}
				
			} catch (HttpRequest.HttpRequestException e) {
				throw e.getCause();
			}
			return userAlbums;
		}
	/**
	 * This runs the same request and per-file processing as getUserAlbums, but keeps albums with
	 * no files. It returns the server list itself, or an empty list when errorCode is nonzero.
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
	 * usertype is fixed at 8 and pageSize at 10. Only the data list is returned, or null on
	 * failure.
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
	 * Unlike the single-argument overload, this one returns the whole bean so the caller can read
	 * more than the list.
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
	 * personid, classid and memberid all come from loginInfo, so results depend on who is logged
	 * in.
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
	 * This uses the same endpoint as getClassAlbumByTeacher, but returns the whole bean, or null
	 * when the response is missing or errorCode is nonzero.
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
	 * Unlike the single-argument overload, this one sends no memberid.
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
	 * On success, every photo gets its create time stored as a long string before the whole bean
	 * is returned. Otherwise it returns null.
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

}
