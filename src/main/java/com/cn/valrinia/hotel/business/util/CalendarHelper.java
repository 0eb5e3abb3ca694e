/*
 * Builds the date grid for a month view and keeps today's date and the month last built. The
 * constructor runs initToday to set today and the current month. buildMonthDates fills a
 * Sunday-first grid with the closing days of the previous month followed by the requested month.
 * It uses getDaysInMonth for month lengths and getFirstWeekday to place day 1.
 */
package com.cn.valrinia.hotel.business.util;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.cn.valrinia.hotel.business.entity.DateEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarHelper {

	 /**
	  * Index 0 is Sunday, matching the values returned by getFirstWeekday.
	  */
	 public static final String[] weekNames = {"周日","周一","周二","周三","周四","周五","周六"};
	private Context context;
	private DateEntity entity;
	/**
	 * Reused and cleared by every buildMonthDates call, so a list returned earlier changes when
	 * another month is built.
	 */
	private List<DateEntity> dateList = new ArrayList<DateEntity>();
	private int year, month,todayYear,todayMonth,todayDay;
	int startDay = 0,startWeekday = 0;
	boolean isLeapYear=false;
	/**
	 * Indexed by month minus one.
	 */
	int[] monthDays = {31,28,31,30,31,30,31,31,30,31,30,31};
	int[] leapMonthDays = {31,29,31,30,31,30,31,31,30,31,30,31};
	
	public CalendarHelper(Context context) {
		this.context = context;
		initToday();
	}
	
	/**
	 * x holds the year and y the month last built, or the current ones if no month has been built
	 * yet.
	 */
	public Point getYearMonth() {
		return new Point(year, month);
	}
	
	/**
	 * 构建日历日期列表
	 * 使用公历的历法
	 */
	public List<DateEntity> buildMonthDates(int year, int month) {
		dateList.clear();
		
		int preMonth = 0,preYear = 0;
		// January's previous month is December of the year before.
		if (month == 1) {
			preYear = year - 1;
			preMonth = 12;
		}else {
			preYear = year;
			preMonth = month - 1;
		}
		int preDays = getDaysInMonth(preYear,preMonth);
		this.year = year;
		this.month = month;
		int monthDays = getDaysInMonth(year,month);
		int weekday = getFirstWeekday(year, month);//1号位星期几
		int start = 0,preMonthDays = 0;
		// A month that starts on Sunday still shows a full row of seven previous-month days, so
		// the grid never begins with day 1.
		if (weekday == 0) {
			start = preDays - 7 + 1;
			preMonthDays = (preDays - start + 1);
		}else {
			// Otherwise exactly weekday leading days fill the columns from Sunday up to the first.
			// For example, a month starting on Wednesday (3) after a 30-day month shows days 28 to
			// 30.
			start = preDays - weekday + 1;
			preMonthDays = (preDays - start + 1);
		}
		int end = 42 - monthDays - preMonthDays;
		int n = 0;
		for (int i = start; i <= preDays; i++) {		
			entity = new DateEntity();
			entity.day = i;
			entity.isSelfMonthDate = false;
			entity.year = preYear;
			entity.month = preMonth;
			// Leading days take names from index 0, since the grid's first column is Sunday.
			entity.weekDay = weekNames[n];
			dateList.add(entity);
			n++;
		}
		for (int i = 1; i <= monthDays; i++) {
			entity = new DateEntity();
			entity.day = i;
			entity.isSelfMonthDate = true;
			entity.year = year;
			entity.month = month;
			// Wraps the weekday index from Saturday back to Sunday.
			if (weekday >= 7){
				weekday = 0;
			}
			entity.weekDay = weekNames[weekday];
			// Only the day equal to today's date is flagged.
			if (year == todayYear && month == todayMonth && i == todayDay) {
				entity.isNowDate = true;
			}
			dateList.add(entity);			
			weekday++;
		}
		return dateList;
	}
	
	/**
	 *  判断每月的天数
	 */
	public int getDaysInMonth(int year, int month) {
		int days = 0;
		// Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400. A month
		// outside 1 to 12 gives 0 days.
		if((year % 4 == 0 && year % 100 != 0)||(year%400 == 0)) {
			//判断为闰年时的2月天数
			if(month > 0 && month <= 12) {
				days = leapMonthDays[month - 1];
			}
		}else {
			//判断为平年日期的2月天数
			if(month > 0 && month <= 12) {
				days = monthDays[month - 1];
			}
		}
		return days;
	}
	
	/**
	 * 得取今天的日期
	 */
	public void initToday() {
		 Date now = new Date();   
	     // The pattern has no leading zeros, and the three parts split at "-" parse directly as
	     // integers.
	     SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d");   
	     String curtime = sDateFormat.format(now);
	     todayYear = Integer.parseInt(curtime.split("-")[0]);
	     todayMonth = Integer.parseInt(curtime.split("-")[1]);
	     todayDay = Integer.parseInt(curtime.split("-")[2]);
	     year = todayYear;
	     month = todayMonth;
	}
	
	/**
	 * year年month月的1号是星期几（0 表示周日），
	 * 由1900年1月1日起累计的天数对7取余得出
	 */
	public int getFirstWeekday(int year, int month){
		// Whole years from 1900 up to year minus one add 365 or 366 days each, and then the
		// earlier months of year are added.
		int days=0,mDays = 0;
		int[] M = new int[] {31,28,31,30,31,30,31,31,30,31,30,31};//平年M
		int[] l = new int[] {31,29,31,30,31,30,31,31,30,31,30,31};//闰年M
		
		// 从1900年到year年初共过了多少天
		for(int i = 1900; i < year ; i++) {
			if((i % 4 == 0 && i % 100 != 0) || (i % 400 == 0))
			days += 366;
			else
			days += 365;
		}
		
		//得从1900年到year-month初共有多少天
		if((year % 4 == 0 && year %100 != 0) || (year % 400 == 0)) {	//闰年
               for(int i = 0; i < month - 1; i++){
            	   mDays += l[i];
               }
		}else {  //平年
			for(int i = 0; i < month - 1; i++) {
				mDays += M[i];
			} 
		}
		// Counting the first day of 1900 as day 1 gives it weekday 1, Monday, so Sunday comes out
		// as 0; for January 1900, days is 1 and week is 1.
		days += mDays + 1;
			
		int week = (days % 7);
		Log.d(getClass().getName(), "从1990到现在有" + days + "天");
		Log.d(getClass().getName(), year + "年" + month + "月1日是星期" +  week);
		return week;
	}
}
