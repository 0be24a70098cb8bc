/*
 * A page of TopicMonthInfo entries, with IsNext and NextMonth to request the following page.
 * getList sorts the stored list in place, newest first, on every call, so callers always see it
 * ordered.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TopicMonthInfoList implements Serializable{
	ArrayList<TopicMonthInfo> List;
	boolean IsNext;
	String NextMonth;

	public String getNextMonth() {
		return NextMonth;
	}

	public void setNextMonth(String nextMonth) {
		NextMonth = nextMonth;
	}

	public boolean isIsNext() {
		return IsNext;
	}

	public void setIsNext(boolean isNext) {
		IsNext = isNext;
	}

	/**
	 * Sorts the held list itself, not a copy, so the order set by setList is lost after the first
	 * call.
	 */
	public ArrayList<TopicMonthInfo> getList() {
		
		//日期排序从大到小
		Collections.sort(List,new SortDateTime());		
		return List;
	}

	public void setList(ArrayList<TopicMonthInfo> list) {
		List = list;
	}

	/**
	 * Compares date strings in reverse, case-insensitive, so "2015-03-01" comes before
	 * "2015-02-28". This is true time order only when the strings sort lexically. Entries without
	 * a date go last.
	 */
	public class SortDateTime implements Comparator {   
	        @Override  
	        public int compare(Object o1, Object o2) {   
	           TopicMonthInfo s1 = (TopicMonthInfo) o1;   
	           TopicMonthInfo s2 = (TopicMonthInfo) o2;   
	            
	            String s1_dateTime=s1.getDateTime();
                String s2_dateTime=s2.getDateTime();
	           
	           if(s1_dateTime!=null&&s2_dateTime!=null){
	        	   //时间大的前面 降序
	        	   return s2_dateTime.compareToIgnoreCase(s1_dateTime);
	           }else if(s1_dateTime==null&&s2_dateTime==null){
	        	   return 0;
	           }else{
	        	   //没有时间的排在后面
	        	   return s1_dateTime==null?1:-1;
	           }  
	        }   
	          
	 }   
}
