package net.dalravo.mobile.api;

import android.graphics.Bitmap;

import com.github.kevinsawicki.http.HttpRequest;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.comparator.GardenShareFileComprator;
import net.dalravo.mobile.db.comparator.GardenShareFileDirComprator;
import net.dalravo.mobile.db.comparator.RecipePictureItemComprator;
import net.dalravo.mobile.recipe.RecipeData;
import net.dalravo.mobile.ui.bean.CheckLoginTokenData;
import net.dalravo.mobile.ui.bean.DepartmentListData;
import net.dalravo.mobile.ui.bean.FootAlbumInfoByDay;
import net.dalravo.mobile.ui.bean.GardenShareData;
import net.dalravo.mobile.ui.bean.GardenShareItem;
import net.dalravo.mobile.ui.bean.GrowTimeListData;
import net.dalravo.mobile.ui.bean.NewRecipeData;
import net.dalravo.mobile.ui.bean.RecipeListData;
import net.dalravo.mobile.ui.bean.RecipePictureListData;
import net.dalravo.mobile.ui.bean.ResultData;
import net.dalravo.mobile.ui.bean.StudentTopicInfoData;
import net.dalravo.mobile.ui.bean.TeacherAttendItem;
import net.dalravo.mobile.ui.bean.TeacherAttendItemDepart;
import net.dalravo.mobile.ui.bean.TeacherRecordItem;
import net.dalravo.mobile.ui.bean.TeacherRecordsData;
import net.dalravo.mobile.ui.bean.User;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.ImageUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.Util;

/**
 * One shared instance backs every caller, so loginInfo and application are shared by all requests
 * made through it.
 */
@EBean(scope = Scope.Singleton)
public class MyService {

	private static final String MyService = "MyService";

	MyApplication application;

	private User.LoginInfo loginInfo;

	public ArrayList<GardenShareItem> getGardenShareItems(int did)
			throws IOException {

		// An empty list, never null, comes back when the reply is missing, reports a non-zero
		// errorCode, or has no fileInfo.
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

					// Folders go first and files after them, each group sorted on its own. Items
					// from the two groups are never mixed by sorting.
					ArrayList<GardenShareData.GardenShareFileDir> gardenShareFileDirList = fileInfo
							.getChilddir();
					// This sorts the parsed list in place before it is copied into items.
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
			// HttpRequestException only wraps an IOException, so rethrowing its cause hands
			// callers the original network error. That keeps the declared throws IOException
			// accurate.
			throw e.getCause();
		}
		return gardenShareItemList;
	}
	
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

	
	
	public ResultData.CommonResult AddRecipeAttchment(String filePath, int recipeid, String title,
			String summary) throws IOException {
		Bitmap bm = null;

		LogHelper.i(MyService, "filePath: "+filePath + " recipeid:" + recipeid);
		
		// A null path returns null before any request is built or sent.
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
					// The thumbnail is decoded within 1280 by 1024 and then turned by the angle
					// readPictureDegree reports, so the uploaded image is upright.
					bm = Util.extractThumbNail(filePath, 1280, 1024, false);
					int degree = ImageUtil.readPictureDegree(filePath);
					bm = ImageUtil.rotaingImageView(degree, bm);
					
				} catch (Exception e) {					
					LogHelper.e(MyService, "Exception:" +e);
				}								
				// If decoding or rotating threw or gave no bitmap, the untouched file is sent
				// instead. The part name stays "resume_file" either way.
				if (bm != null){
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					boolean compressed = true;
					try {
						// Quality 75 is used for the JPEG re-encode. On failure, compressed stays
						// false so the stream part below is skipped and only the file part is
						// added.
						bm.compress(Bitmap.CompressFormat.JPEG, 75, bs);
					} catch (Exception e) {
						// fall back to uploading the original file
						LogHelper.e(MyService, "Exception:" +e);
						compressed = false;
						request.part("resume_file", "temp.jpg", "multipart/form-data", new File(filePath));
					}
					if (compressed) {
						// The upload reads these copied bytes, so the bitmap is no longer needed
						// once this runs.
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
			// This cleanup runs on every exit path. It closes the in-memory stream and recycles
			// the bitmap after the response has been read.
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
			
			// Unlike getGardenShareItems, failure here gives null rather than an empty list.
			if (recipeListData == null || recipeListData.errorCode != 0) {				
				return null;				
			}
			else{
				
				ArrayList<RecipeListData.RecipeListItem> itemList = recipeListData.getRinfos();
				int size = itemList.size();
				for (int i=0;i<size;i++) {					
					// Each item gets its createtime as a number in string form, because appending
					// "" turns the long into a String. This is set on every item before the list
					// is returned.
					String longTime = Util.getLongTime(itemList.get(i).getCreatetime()) + "";
					itemList.get(i).setLongTime(longTime);
				}				
				
				return recipeListData.getRinfos();				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
	}
	
	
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
				// Attachments are sorted before they are returned. A null reply or a non-zero
				// errorCode returns null instead.
				Collections.sort(rinfos, new RecipePictureItemComprator());	
				return rinfos;		
				
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		
		return null;
	}
	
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
	 * This never throws. Every exception is logged and turned into null, the same as an error
	 * reply.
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
				// A null or empty gplist gives null, not an object with an empty list.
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
	
	
	public CheckLoginTokenData checkLogin(String userName) throws IOException {
		
		CheckLoginTokenData result = null;

		try {
			HttpRequest request = execute(HttpRequest.get(
					new StringBuilder(Constants.Http.URL_BBCAPI_BASE)
							.append("BBC.User.GetToken&Token=1").append("&Uname=").append(userName).toString()));
			result = fromJsonWithObj(request, CheckLoginTokenData.class);
			// On a null or unsuccessful reply, the identical request is sent exactly once more.
			// The second result is returned whatever it is.
			if(result == null || !result.isSuccess()){	
				LogHelper.i(MyService, "gettoken--fail--");
				request = execute(HttpRequest.get(
						new StringBuilder(Constants.Http.URL_BBCAPI_BASE)
								.append("BBC.User.GetToken&Token=1").append("&Uname=").append(userName).toString()));
				result = fromJsonWithObj(request, CheckLoginTokenData.class);				
			}

		} catch (Exception e) {
			LogHelper.e(MyService, "Exception:" + e);
			result = null;
		}

		return result;
	}
	
	
	public StudentTopicInfoData GetStudents(String Token,int ClassID) throws IOException {	

		StudentTopicInfoData result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Token",Token);
			params.put("ClassID",ClassID);
			String URL = Constants.Http.URL_BBCAPI_BASE + "BBC.Student.GetStudents";
			
			// Params are sent as a form POST, with true asking the library to URL-encode them.
			HttpRequest request = HttpRequest.post(URL,params,true);
			result = fromJsonWithObj(request,
					StudentTopicInfoData.class);
			if(result != null && result.isSuccess()){
				String results = result.getResult();
				// expired token: fetch a new one and retry once
				if(results.contains("Token已过期")){
					CheckLoginTokenData checkLoginTokenData = this.checkLogin(application.getUser_2().getLoginInfo().getUserName());
					application.setToken(checkLoginTokenData.getData().getToken());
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
	

	
	public TeacherAttendItem getTeacherAttendItem(int gid,String date,ArrayList<DepartmentListData.DepartmentList> departmentList) throws IOException {
		
		TeacherAttendItem teacherAttendItem = new TeacherAttendItem();
		// No record data for the day makes this method return null.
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
				// Every record is scanned once per department, so the work grows as departments
				// times records.
				for (int j = 0; j< recordNum;j++) {
					TeacherRecordItem teacherRecordItem = recordList.get(j);
					int itemDepartId = teacherRecordItem.getDepartmentID();
					String departID = departMent.getDid();
					// Departments keep did as a string and records keep an int, so the int is
					// compared as its decimal text. For example, record 12 matches did "12".
					if(departID.equals(new StringBuilder(String.valueOf(itemDepartId)).toString())){
						teacherRecordList.add(teacherRecordItem);
					}
				}
				// Departments with no matching record are left out. The result lists only
				// departments where at least one teacher has a record.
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
	
}
