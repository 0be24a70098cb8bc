/*
 * Serializable login statistics for one kindergarten. It holds garden-wide counts for today's
 * logins, total used, total unused and total students, plus clist, a list of ClistData entries
 * whose fifteen fields match ClientClassLoginListBean field for field. The garden totals are
 * stored as given; nothing here sums clist into them, so they can differ from the per-class
 * figures.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 幼儿园登录信息
 */
public class ClientGardenLoginListBean implements Serializable{
	
	private int gardenId;
	/**
	 * Field names are capitalised, so setters assign without this; each parameter name differs
	 * from its field only in case.
	 */
	private int TodayLoginCount; //今日登录
	private int TotalUseCount;
	private int TotalStudentCount;
	private int TotalUnUseCount;
	/**
	 * clist stays null until it is set, so code that iterates it has to allow for that.
	 */
	private List<ClistData> clist;
	
	public int getGardenId() {
		return gardenId;
	}

	public void setGardenId(int gardenId) {
		this.gardenId = gardenId;
	}

	public int getTodayLoginCount() {
		return TodayLoginCount;
	}

	public void setTodayLoginCount(int todayLoginCount) {
		TodayLoginCount = todayLoginCount;
	}

	public int getTotalUseCount() {
		return TotalUseCount;
	}

	public void setTotalUseCount(int totalUseCount) {
		TotalUseCount = totalUseCount;
	}

	public int getTotalStudentCount() {
		return TotalStudentCount;
	}

	public void setTotalStudentCount(int totalStudentCount) {
		TotalStudentCount = totalStudentCount;
	}

	public int getTotalUnUseCount() {
		return TotalUnUseCount;
	}

	public void setTotalUnUseCount(int totalUnUseCount) {
		TotalUnUseCount = totalUnUseCount;
	}

	public List<ClistData> getClist() {
		return clist;
	}

	public void setClist(List<ClistData> clist) {
		this.clist = clist;
	}

	/**
	 * ClistData is a non-static inner class: each entry keeps a reference to its garden bean, and
	 * Java serialization writes that bean with it.
	 */
	public class ClistData implements Serializable{
		private int classId;
		private String className;
		/**
		 * These four count names match fields of the outer bean, so inside ClistData they refer to
		 * the entry's own values and not the garden totals.
		 */
		private int TotalStudentCount; 	
		private int TodayLoginCount ;    	
		private String TodayLoginNames;  	
		private int TodayUnLoginCount ; 	
		private String TodayUnLoginNames; 	
		private int TotalUseCount;   	
		private String TotalUseNames;  		
		private int TotalUnUseCount ;    	
		private String TotalUnUseNames;  	
		private int WeekLoginCount ;     	
		private String WeekLoginNames;   	
		/**
		 * Each names string sits beside its count and is stored as given, with no format or
		 * separator enforced here.
		 */
		private int MonthLoginCount ;
		private String MonthLoginNames;
		
		public int getClassId() {
			return classId;
		}
		public void setClassId(int classId) {
			this.classId = classId;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public int getTotalStudentCount() {
			return TotalStudentCount;
		}
		public void setTotalStudentCount(int totalStudentCount) {
			TotalStudentCount = totalStudentCount;
		}
		public int getTodayLoginCount() {
			return TodayLoginCount;
		}
		public void setTodayLoginCount(int todayLoginCount) {
			TodayLoginCount = todayLoginCount;
		}
		public String getTodayLoginNames() {
			return TodayLoginNames;
		}
		public void setTodayLoginNames(String todayLoginNames) {
			TodayLoginNames = todayLoginNames;
		}
		public int getTodayUnLoginCount() {
			return TodayUnLoginCount;
		}
		public void setTodayUnLoginCount(int todayUnLoginCount) {
			TodayUnLoginCount = todayUnLoginCount;
		}
		public String getTodayUnLoginNames() {
			return TodayUnLoginNames;
		}
		public void setTodayUnLoginNames(String todayUnLoginNames) {
			TodayUnLoginNames = todayUnLoginNames;
		}
		public int getTotalUseCount() {
			return TotalUseCount;
		}
		public void setTotalUseCount(int totalUseCount) {
			TotalUseCount = totalUseCount;
		}
		public String getTotalUseNames() {
			return TotalUseNames;
		}
		public void setTotalUseNames(String totalUseNames) {
			TotalUseNames = totalUseNames;
		}
		public int getTotalUnUseCount() {
			return TotalUnUseCount;
		}
		public void setTotalUnUseCount(int totalUnUseCount) {
			TotalUnUseCount = totalUnUseCount;
		}
		public String getTotalUnUseNames() {
			return TotalUnUseNames;
		}
		public void setTotalUnUseNames(String totalUnUseNames) {
			TotalUnUseNames = totalUnUseNames;
		}
		public int getWeekLoginCount() {
			return WeekLoginCount;
		}
		public void setWeekLoginCount(int weekLoginCount) {
			WeekLoginCount = weekLoginCount;
		}
		public String getWeekLoginNames() {
			return WeekLoginNames;
		}
		public void setWeekLoginNames(String weekLoginNames) {
			WeekLoginNames = weekLoginNames;
		}
		public int getMonthLoginCount() {
			return MonthLoginCount;
		}
		public void setMonthLoginCount(int monthLoginCount) {
			MonthLoginCount = monthLoginCount;
		}
		public String getMonthLoginNames() {
			return MonthLoginNames;
		}
		public void setMonthLoginNames(String monthLoginNames) {
			MonthLoginNames = monthLoginNames;
		}

	}

}
