/*
 * Static helpers that turn epoch milliseconds, Calendar fields and M/D/YYYY strings into display
 * text and back. They cover AM/PM clock times, dates with English weekday and month names,
 * durations, start-of-period instants and a one-year date limit. Calendar-based methods use the
 * device's default time zone and locale calendar. The only fields are constants. Each call reads
 * the clock itself or builds its own Calendar or SimpleDateFormat, so calls can be made in any
 * order. Many formatters share getTimeWithAMPMFormat, getValue and the name tables, so changing
 * those changes many outputs.
 */
package com.zenrevex.hotellocator.android;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil {

    // One Mins Millis.
    public final static long ONE_MINS = 60 * 1000;

    // One Hour Millis.
    public final static long ONE_HOUR = 60 * ONE_MINS;

    // Half Hour Millis.
    public final static long ONE_HALF_HOUR = 30 * ONE_MINS;

    // One Day Millis.
    public final static long ONE_DAY = 24 * ONE_HOUR;

    // One Month (30 days) Millis.
    public final static long ONE_MONTH = 30 * ONE_DAY;

    public final static String WHITE_SPACE = " ";

    private final static String TIMEZONE_GMT = "GMT";

    /**
     * Wall-clock milliseconds since the epoch, the same scale every other method here uses.
     */
    public static long getSyncTime() {
        return System.currentTimeMillis();
    }

    /**
     * Counts whole elapsed days, truncated, so 2.9 days against days=3 gives false. If endTime is
     * not after startTime the result is false, even when days is zero or negative.
     */
    public static boolean isMorethanDays(long startTime, long endTime, int days) {
        long diff = endTime - startTime;
        if (diff > 0) {
            if (((int) (diff / ONE_DAY)) >= days) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Expects hour as 0-23. Hour 0 shows as 12 AM and hour 12 as 12 PM, and both fields are
     * zero-padded: (13, 5) gives "01:05 PM".
     */
    public static String getTimeWithAMPMFormat(int hour, int minute) {
        StringBuffer sb = new StringBuffer();
        int tempint = hour % 12;

        tempint = tempint == 0 ? 12 : tempint; // hours...
        sb.append(tempint < 10 ? "0" : ""); // amend of hours; less than 10
        sb.append(tempint);
        sb.append(":"); // hr:min
        sb.append(minute < 10 ? "0" : ""); // amend of min's less than 10
        sb.append(minute);
        sb.append(" "); // a space before AM/PM
        sb.append(hour >= 12 ? "PM" : "AM"); // PM from 12 o'clock onwards
        return sb.toString();
    }

    /**
     * Zero is treated as no time and gives an empty string. Other values are split into local hour
     * and minute through the Date getters.
     */
    public static String getTimeWithAMPMFormat(long time) {
        if (time == 0)
            return "";
        Date t = new Date(time);
        return getTimeWithAMPMFormat(t.getHours(), t.getMinutes());
    }

    /**
     * Builds an instant today at the given hour and minute. It adds or subtracts the signed gap
     * from now instead of setting Calendar fields. At 10:40 with target 11:15, the first branch
     * gives 1 hour, then borrows it for 75-40=35 minutes, so the result is now+35 min. At 10:40
     * with target 9:50, the second branch gives 1 hour and 40+60-50=50 minutes, then drops the
     * hour, so the result is now-50 min.
     */
    public static long getTimeMillis(int hour, int minute) {
        long mSystemTime = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getDefault());
        int ch = mCalendar.get(Calendar.HOUR_OF_DAY);
        int cm = mCalendar.get(Calendar.MINUTE);
        // The offset is applied to the current instant, so seconds and millis of now carry over,
        // and the result always stays on today's date. It never rolls to tomorrow.
        if (hour >= ch) {
            int hours = hour - ch;
            int minutes = 0;
            if (minute > cm) {
                minutes = minute - cm;
            } else if (minute != cm) {
                // borrow an hour for the minutes
                minutes = minute + 60 - cm;
                hours--;
            }
            return mSystemTime + (hours * ONE_HOUR + minutes * ONE_MINS);
        } else {
            int hours = ch - hour;
            int minutes = 0;
            if (cm > minute) {
                minutes = cm - minute;
            } else if (minute != cm) {
                // borrow an hour for the minutes
                minutes = cm + 60 - minute;
                hours--;
            }
            return mSystemTime - (hours * ONE_HOUR + minutes * ONE_MINS);
        }
    }

    /**
     * Joins the weekday, month and day text with a comma and the AM/PM time. The year is appended
     * only when it differs from the current year, and it comes straight after the comma, as in
     * "Friday September 19,2008 03:00 PM". In the current year the output is "Friday September 19,
     * 03:00 PM".
     */
    public static String getDefaultTimeFormat(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        StringBuffer tStr = new StringBuffer();
        tStr.append(format2DayofWeekMonthDay(time));
        tStr.append(",");
        int now = new Date(System.currentTimeMillis()).getYear();
        int yearTime = cal.getTime().getYear();
        if (now != yearTime)
            tStr.append(cal.get(Calendar.YEAR));
        tStr.append(" " + getTimeWithAMPMFormat(time));
        return tStr.toString();
    }

    /**
     * Return the default time format followed by the local time zone.
     *
     * @param time
     * @return
     */
    public static String getFullTimeFormat(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        StringBuffer tStr = new StringBuffer();
        // The zone abbreviation follows from the current daylight-saving state, not from the state
        // at the given time.
        tStr.append(TimeUtil.getDefaultTimeFormat(time) + TimeUtil.WHITE_SPACE);

        tStr.append(getLocalTimeZone());

        return tStr.toString();
    }

    /**
     * Reduces the default zone's long display name to three letters. These are the first letters
     * of the first word, the second word and the last word, so "Pacific Daylight Time" gives
     * "PDT". For a name with no space, all three picks land on its first character.
     */
    public static String getLocalTimeZone() {
        StringBuffer tStr = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        /**
         * Display the timezone. eg: pacific daylight time return: PDT; eastern time return: EST;
         */
        StringBuffer stringBufferTemp = new StringBuffer();
        // The daylight flag says whether daylight saving is in effect now.
        String displayname = cal.getTimeZone().getDisplayName(cal.getTimeZone().inDaylightTime(cal.getTime()), TimeZone.LONG);
        // Offset names such as "GMT+08:00" or "GMT-05:00" are kept whole instead of abbreviated.
        if (displayname.startsWith(TIMEZONE_GMT)) {
            stringBufferTemp.append(displayname);
        } else {
            stringBufferTemp.append(displayname.charAt(0));
            stringBufferTemp.append(displayname.charAt(displayname.indexOf(" ") + 1));
            stringBufferTemp.append(displayname.charAt(displayname.lastIndexOf(" ") + 1));
        }
        String tmT = stringBufferTemp.toString();
        tStr.append(tmT.toUpperCase());
        return tStr.toString();
    }

    /**
     * Return the day of week, the month name and the day of month
     *
     * @param time
     * @return
     */
    public static String format2DayofWeekMonthDay(long time) {
        // Names come from the fixed English tables below, not from the locale. The day of month is
        // not padded, as in "Friday September 5".
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        StringBuffer tStr = new StringBuffer();
        tStr.append(getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK)));
        tStr.append(" ");
        tStr.append(getMonth(cal.get(cal.MONTH)));
        tStr.append(" ");
        tStr.append(cal.get(cal.DAY_OF_MONTH));
        return tStr.toString();
    }

    /**
     * Display the time .eg: Friday September 19, 2008
     *
     * @param time
     * @return
     */
    public static String format2DayofWeekMonthDayYear(long time) {
        // Adds ", " and the four-digit year to the weekday, month and day text, which gives
        // "Friday September 19, 2008".
        StringBuffer tStr = new StringBuffer();
        tStr.append(format2DayofWeekMonthDay(time));
        tStr.append(",");
        tStr.append(" ");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        tStr.append(cal.get(Calendar.YEAR));
        return tStr.toString();
    }

    /**
     * Get the day of month of the nth occurrence of the given weekday in the given month.
     *
     * @return Day
     */
    private static int getNthDay(int nth, int day, int year, int month) {
        // Takes day in Calendar's numbering, where 1 is Sunday, and month as 0-based. If the month
        // starts on a Thursday (5) and the second Tuesday (3) is wanted, 7+3-4 gives 6. The
        // weekday 5 is past 3, so 7 is added, which gives 13.
        Calendar first = new GregorianCalendar(year, month, 1);
        int weekday = first.get(Calendar.DAY_OF_WEEK); // 1-7
        // This is the day-of-month offset of the target weekday from the 1st, plus whole weeks for
        // nth.
        int firstday = (nth - 1) * 7 + day - (weekday - 1);
        Boolean isSkipWeek = weekday <= day;
        if (!isSkipWeek) {
            firstday += 7;
        }
        return firstday;
    }

    /**
     * Compares local year, month and day fields, so any time of day on today's date counts.
     */
    public static boolean isToday(long time) {
        Date cDate = new Date(time);
        Date today = Calendar.getInstance().getTime();
        return (cDate.getYear() == today.getYear() && cDate.getMonth() == today.getMonth()
                && cDate.getDate() == today.getDate());
    }

    public static boolean isYesterday(long time) {
        // Shifts by exactly 24 hours and reuses isToday. isTomorrow mirrors this with a
        // subtraction.
        return isToday(time + ONE_DAY);
    }

    public static boolean isTomorrow(long time) {
        return isToday(time - ONE_DAY);
    }

    /**
     * Check whether less than one day has passed since the given time.
     *
     * @param time The specified time.
     * @return true if the time is within the last 24 hours.
     */
    public static boolean isIn24Hour(long time) {
        long currentTime = System.currentTimeMillis();
        return (currentTime - time) < ONE_DAY;
    }

    public static int getPassedDay(long time) {
        // Truncates whole 24-hour periods: 47 hours past gives 1, and a future time gives zero or
        // a negative count.
        return (int) ((System.currentTimeMillis() - time) / ONE_DAY);
    }

    public static int getPassedMonth(long time) {
        // Uses 30.5-day months and truncates: 61 days gives 2, and 60 days gives 1.
        return (int) ((double) getPassedDay(time) / 30.5d);
    }

    public static boolean isSameDay(long time, long time1) {
        Date endDate = new Date(time);
        Date startDate = new Date(time1);
        boolean dateEqual = endDate.getYear() == startDate.getYear();
        dateEqual = dateEqual && (endDate.getMonth() == startDate.getMonth());
        dateEqual = dateEqual && (endDate.getDate() == startDate.getDate());
        return dateEqual;
    }

    public static String getYearMonthDayStr(long time) {
        // Two-digit month and day, so the output matches what getDayNameFromDate and
        // compareDateRange parse.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Month and day are unpadded, while the 12-hour clock hour and the minute are padded, as in
     * "9/5/2008 03:07 PM".
     */
    public static String getSampleDateStr(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        StringBuffer tStr = new StringBuffer();
        tStr.append((cal. get(cal.MONTH) + 1) + "/" + cal. get(cal.DAY_OF_MONTH) + "/" + cal.get(Calendar.YEAR) + " ");
        // HOUR is 0-11, so midnight and noon both read 0 and become 12. AM_PM then picks the
        // suffix.
        int hour = cal.get(cal.HOUR);

        hour = hour == 0 ? 12 : hour;
        tStr.append(hour < 10 ? "0" : "");
        tStr.append(hour + ":");

        int minute = cal.get(cal.MINUTE);
        tStr.append(minute >= 10 ? (minute + "") : ("0" + minute));
        tStr.append(" ");
        tStr.append(cal.get(cal.AM_PM) == 0 ? "AM" : "PM");
        return tStr.toString();
    }

    public static String getDate(long time) {
        // Uses a 24-hour clock, as in "2010-09-01 14:05". getCurrentTime uses it for the present
        // moment.
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpledateFormat.format(new Date(time));
    }

    public static String getFileName() {
        // Gives the current time of day down to milliseconds, with no date.
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("HH:mm:ss:S");
        return simpledateFormat.format(new Date(System.currentTimeMillis()));
    }



    /**
     * Moves today to the 1st of the month, then formats to date-only text and parses it back. That
     * round trip drops the time of day, so the result is local midnight on the 1st.
     */
    public static long getCurMonthStartTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar ca = Calendar.getInstance();
        try {
            ca.set(Calendar.DATE, 1);
            date = format.parse(format.format(ca.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Moves to the locale's first day of the current week and rebuilds that date at hour 00. The
     * parse reads only the leading "yyyy-MM-dd HH" part of the text. If parsing fails, the
     * Calendar keeps that weekday with the current time of day.
     */
    public static long getCurWeekDayStartTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH");
        Calendar ca = Calendar.getInstance();
        try {
            ca.set(Calendar.DAY_OF_WEEK, ca.getFirstDayOfWeek());
            Date d = format2.parse(format.format(ca.getTime()) + " 00:00:00");
            ca.setTime(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ca.getTimeInMillis();
    }

    /**
     * The same round trip through a date-only pattern yields today's local midnight. If the parse
     * fails, the result is the current instant.
     */
    public static long getCurDayStartTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = format.parse(format.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Splits a duration in milliseconds. For example, 3,725,000 ms gives 3725 s, 62 min and 1 hr,
     * which prints as "01Hr,02Mn,05". Hours do not wrap at 24. The seconds part has no unit and is
     * left out when isNeedSS is false.
     */
    public static String getTimeSec(long time, boolean isNeedSS) {
        long old_sec = time / 1000;
        long old_min = old_sec / 60;
        long old_hr = old_min / 60;
        StringBuffer sb = new StringBuffer();

        sb.append(getValue(old_hr) + "Hr");
        sb.append(",");

        sb.append(getValue(old_min % 60) + "Mn");
        if (isNeedSS) {
            sb.append(",");
            sb.append(getValue(old_sec % 60));
        }
        return sb.toString();
    }

    public static String getTimeSec(long time) {
        return getTimeSec(time, true);
    }

    public static String getTimeMin(long time) {
        // Durations of zero to 59 seconds all format as "00Hr,00Mn". Only positive ones are
        // swapped for the phrase, so zero keeps the numeric form.
        String temp = getTimeSec(time, false);
        if (temp.equalsIgnoreCase("00Hr,00Mn") && time > 0) {
            temp = "less than 1 min";
        }
        return temp;
    }

    /**
     * Pads 0-9 to two digits, and larger values are printed as they are.
     */
    static String getValue(long val) {
        StringBuffer sb = new StringBuffer();
        if (val == 0) {
            sb.append("00");
        } else if (val < 10) {
            sb.append("0");
            sb.append(val);
        } else {
            sb.append(val);
        }
        return sb.toString();
    }

    /**
     * Return the duration as hours and minutes text
     *
     * @param time
     * @return
     */
    public static String getTimeMin2(long time) {
        // Whole minutes, truncated. Exactly 60 minutes goes to the second branch and gives "60
        // mins". 90 minutes gives "1hour 30mins".
        long mins = time / 1000 / 60;
        StringBuffer sb = new StringBuffer();
        if (mins > 60) {
            long hour = mins / 60;
            long min = mins % 60;
            if (hour > 1) {
                sb.append(hour + "hours ");
            } else {
                sb.append(hour + "hour ");
            }
            if (min > 1) {
                sb.append(min + "mins");
            } else {
                sb.append(min + "min ");
            }
        } else {
            // Zero prints "0", a positive duration under one minute prints the phrase, and 1
            // minute prints "1 min". Two or more minutes get the trailing "s" added below.
            if (time == 0) {
                sb.append("0");
            } else if (mins < 1) {
                sb.append("less than 1 min");
            } else {
                sb.append(mins + " min");
            }
            if (mins > 1) {
                sb.append("s");
            }
        }

        return sb.toString();
    }
    
    /**
     * Month is 0-based, as in Calendar. (2010, 8, 1, 14, 5) gives "02:05 PM Sep 01,2010".
     */
    public static String getDateFormat(int year, int month, int day, int hr,
    			int min) {
    	StringBuffer sb = new StringBuffer();
    	sb.append(getTimeWithAMPMFormat(hr, min));
    	sb.append(" "+ TimeUtil.getSpMonth(month));
    	if( day < 10) {
    		sb.append(" 0"+ day);
    	} else {
    		sb.append(" "+ day);
    	}
    	sb.append("," + year);
    	return sb.toString();
    }
    
    public static String getDateFormat(long time) {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(time);
    	return getDateFormat(
    			c.get(Calendar.YEAR), 
    			c.get(Calendar.MONTH), 
    			c.get(Calendar.DAY_OF_MONTH), 
    			c.get(Calendar.HOUR_OF_DAY), 
    			c.get(Calendar.MINUTE));
    }
    
    /**
     * Month is 0-based and seconds are set to zero. The milliseconds are not cleared by this set
     * call, so the current instant's milliseconds carry into the result.
     */
    public static long getMillis(int year, int month, int day, int hr, int min) {
    	Calendar cal = Calendar.getInstance();
    	cal.set(year, month, day, hr, min, 0);
    	return cal.getTimeInMillis();
    }

    public static String getCurrentTime() {
        return getDate(System.currentTimeMillis());
    }

    /**
     * Format a duration as hr:min:sec
     *
     * @param time
     * @return
     */
    public static String getTime(long time) {
        // This is the same split as getTimeSec, printed as colon-separated padded fields:
        // 3,725,000 ms gives "01:02:05". Hours are not capped.
        long old_sec = time / 1000;
        long old_min = old_sec / 60;
        long old_hr = old_min / 60;
        return new StringBuffer().append(getValue(old_hr)).append(":").append(getValue(old_min % 60)).append(":")
                .append(getValue(old_sec % 60)).toString();
    }

    /**
     * Takes a 0-based month index. Any value outside 0-10, negatives included, falls to "Dec".
     */
    static String getSpMonth(int month) {
        switch (month) {
            case 0:
                return "Jan";
            case 1:
                return "Feb";
            case 2:
                return "Mar";
            case 3:
                return "Apr";
            case 4:
                return "May";
            case 5:
                return "Jun";
            case 6:
                return "Jul";
            case 7:
                return "Aug";
            case 8:
                return "Sep";
            case 9:
                return "Oct";
            case 10:
                return "Nov";
            default:
                return "Dec";
        }
    }

    /**
     * Numbering follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday. Out-of-range
     * values give "Sunday".
     */
    static String getDayOfWeek(int day) {
        switch (day) {
            case 1:
                return "Sunday";
            case 2:
                return "Monday";
            case 3:
                return "Tuesday";
            case 4:
                return "Wednesday";
            case 5:
                return "Thursday";
            case 6:
                return "Friday";
            case 7:
                return "Saturday";
            default:
                return "Sunday";
        }

    }

    /**
     * Full English month names for a 0-based index. Any value outside 0-10 gives "December".
     */
    static String getMonth(int month) {
        switch (month) {
            case 0:
                return "January";
            case 1:
                return "February";
            case 2:
                return "March";
            case 3:
                return "April";
            case 4:
                return "May";
            case 5:
                return "June";
            case 6:
                return "July";
            case 7:
                return "August";
            case 8:
                return "September";
            case 9:
                return "October";
            case 10:
                return "November";
            default:
                return "December";
        }
    }

    /**
     * Get the first day of current year, current month
     *
     * @return
     */
    public static String getFirstDayForCurMonth() {
        Calendar cl = Calendar.getInstance();
        int year = cl.get(Calendar.YEAR);
        // Gives an unpadded M/1/YYYY string, the same form the string-parsing methods below split
        // on "/".
        return (cl.get(Calendar.MONTH) + 1) + "/1/" + year;
    }
    
    
    /**
     * Get the current day of current year, current month
     *
     * @return
     */
    public static String getCurDayForCurMonth() {
        Calendar cl = Calendar.getInstance();
        int year = cl.get(Calendar.YEAR);
        // Java evaluates left to right, so MONTH + 1 is added as a number before it is joined to
        // "/".
        return cl.get(Calendar.MONTH) + 1 + "/" + cl.get(Calendar.DAY_OF_MONTH) + "/" + year;
    }
    
    /**
     * Returns the current instant in milliseconds through Calendar, with the time of day included.
     */
    public static long getCurDayForCurMonthForLong() {
        Calendar cl = Calendar.getInstance();
        int year = cl.get(Calendar.YEAR);
        int month = cl.get(Calendar.MONTH) + 1;
        int day = cl.get(Calendar.DAY_OF_MONTH);
        return cl.getTime().getTime();
    }

    /**
     * Get the next day from today eg: 9/1/2010
     *
     * @return
     */
    public static String getNextDate() {
        Calendar cl = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so on 12/31/2010 this gives
        // "1/1/2011".
        cl.add(Calendar.DAY_OF_YEAR, 1);
        int year = cl.get(Calendar.YEAR);
        return cl.get(Calendar.MONTH) + 1 + "/" + cl.get(Calendar.DAY_OF_MONTH) + "/" + year;
    }

    /**
     * eg: if input 9/1/2010 return 9/2/2010
     *
     * @return nextDateFromDate
     */
    public static String getNextDateFromDate(String dateStr) {
        // Expects month/day/year split on "/", with index 0 as the month, 1 as the day and 2 as
        // the year. Input with fewer parts or non-numeric parts throws. The time of day comes from
        // now, but only the date is printed.
        Calendar cl = Calendar.getInstance();
        String[] ds = dateStr.split("/");
        cl.set(Integer.valueOf(ds[2]), Integer.valueOf(ds[0]) - 1, Integer.valueOf(ds[1]));
        cl.add(Calendar.DAY_OF_YEAR, 1);
        return (cl.get(Calendar.MONTH) + 1) + "/" + cl.get(Calendar.DAY_OF_MONTH) + "/" + cl.get(Calendar.YEAR);
    }

    /**
     * check if the date is after the max checkout time eg: 9/1/2010
     *
     * @return
     */
    public static boolean isOver2Weeks(String dateStr) {
        // The parsed date keeps the current time of day, and the limit is now plus one year. The
        // result is true only for dates after that limit.
        Date date = getDate(dateStr);
        Date nwdate = TimeUtil.getMaxCheckoutTime();
        return date.after(nwdate);
    }

    /**
     * eg: 9/1/2010
     *
     * @param dateStr
     * @return
     */
    public static Date getDate(String dateStr) {
        // Parses M/D/YYYY with lenient Calendar fields, so 13/1/2010 rolls into January of 2011.
        // The hour, minute and second come from the current moment.
        Calendar cl = Calendar.getInstance();
        String[] ds = dateStr.split("/");
        cl.set(Integer.valueOf(ds[2]), Integer.valueOf(ds[0]) - 1, Integer.valueOf(ds[1]));
        return cl.getTime();
    }

    /**
     * Get the Monday following the week three weeks from now
     *
     * @return
     */
    public static Date getMaxCheckoutTime4Week() {
        // With Monday as the first day of the week, the two adds move the date forward by a net
        // three weeks. Setting Sunday then lands on the last day of that week. The final day added
        // gives the Monday after it.
        Calendar cl = Calendar.getInstance();
        cl.setFirstDayOfWeek(Calendar.MONDAY);
        cl.add(Calendar.WEEK_OF_MONTH, -1);
        cl.add(Calendar.WEEK_OF_MONTH, 4);
        cl.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cl.add(Calendar.DATE, 1);
        return cl.getTime();
    }

    /**
     * Adds one calendar year to now. On Feb 29 this yields Feb 28, because Calendar clamps the
     * day.
     */
    public static Date getMaxCheckoutTime() {
        Calendar cl = Calendar.getInstance();
        cl.add(Calendar.YEAR, 1);
        return cl.getTime();
    }


    /**
     * Prints the one-year limit for a quick manual check.
     */
    public static void main(String[] args) {
        System.out.println(getMaxCheckoutTime());
    }

    /**
     * @param dateStr 11/1/2010
     * @return true if the date is more than one year before today
     */
    public static boolean isMorethan1Year(String dateStr) {
        Calendar cl = Calendar.getInstance();
        String[] ds = dateStr.split("/");
        int y = Integer.valueOf(ds[2]);
        int m = Integer.valueOf(ds[0]) - 1;
        int d = Integer.valueOf(ds[1]);
        cl.set(y, m, d);

        Calendar nowCl = Calendar.getInstance();
        nowCl.set(Calendar.YEAR, nowCl.get(Calendar.YEAR) - 1);

        if (y < nowCl.get(Calendar.YEAR)) {
            return true;
        } else if (y == nowCl.get(Calendar.YEAR)) {
            if (m < nowCl.get(Calendar.MONTH)) {
                return true;
            } else if (m == nowCl.get(Calendar.MONTH)) {
                if (d < nowCl.get(Calendar.DATE)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Rewrites M/D/YYYY as a short month name with the day and year left as typed, so "9/1/2010"
     * gives "Sep 1, 2010".
     */
    public static String changeDateFormat(String dateStr) {
        String[] ds = dateStr.trim().split("/");
        return TimeUtil.getSpMonth(Integer.valueOf(ds[0]) - 1) + " " + ds[1] + ", " + ds[2];
    }

    /**
     * "EEE" gives the short weekday name in the default locale. When parsing fails, the result is
     * a single space, not null.
     */
    public static String getDayNameFromDate(String dateStr) {
        String name;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date = sdf.parse(dateStr);
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEE");
            name = sdf2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            name = " ";
        }
        return name;
    }

    /**
     * Counts whole days from today to the date, and isEQ picks an exact match over an upper bound.
     * If today is 9/1/2010, then "9/3/2010" with range 2 gives true in both modes.
     */
    public static boolean compareDateRange(String dateStr, int range, boolean isEQ) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date1 = sdf.parse(dateStr);
            // Both dates are at local midnight, so the difference is whole days, rounded to undo a
            // daylight saving hour. Past dates are negative and always satisfy <= range. Any parse
            // error returns false.
            Date date2 = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
            if (!isEQ) {
                if (Math.round((date1.getTime() - date2.getTime()) / (double) ONE_DAY) <= range) {
                    return true;
                }
            } else {
                if (Math.round((date1.getTime() - date2.getTime()) / (double) ONE_DAY) == range) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
