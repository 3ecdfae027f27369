/*
 * Builds a 7x7 month grid whose rows are weeks. It starts with the previous month's trailing days,
 * adds every day of the month, then fills the remaining cells from the next month. Parallel arrays
 * hold each cell's year, month and day, and a "y/m/d/w" string where w is the weekday from 0
 * (Sunday) to 6. calc() also sets the previous and next month. Both constructors call calc(), so
 * changing year, month or firstDayOfWeek needs another calc() call.
 */
package jp.co.obvolio;

import java.util.Calendar;

public final class aCalendar {
  public byte[][] calendarMatrix = new byte[7][7];
  public String[][] calendarMatrixFull = new String[7][7];
  public short[][] calendarMatrixY = new short[7][7];
  public byte[][] calendarMatrixM = new byte[7][7];
  public byte[][] calendarMatrixD = new byte[7][7];
  public byte[][] calendarMatrixW = new byte[7][7];
  /**
   * Day numbers in fill order; at most 6+31+21 = 58 entries are written.
   */
  public byte[] calendarArray = new byte[70];
  public Calendar cal = Calendar.getInstance();
  public short prevYear;
  public short prevMonth;
  public short nextYear;
  public short nextMonth;
  public int firstDayOfWeek = Calendar.MONDAY;
  public short todayYear = (short) cal.get(Calendar.YEAR);
  public byte todayMonth = (byte) (cal.get(Calendar.MONTH) + 1);
  public byte todayDay = (byte) cal.get(Calendar.DATE);
  public short year = (short) cal.get(Calendar.YEAR);
  public short month = (short) (cal.get(Calendar.MONTH) + 1);
  public String nextMonth(){
	  return String.valueOf(nextYear)+"/"+String.valueOf(nextMonth);
  }
  public String prevMonth(){
	  return String.valueOf(prevYear)+"/"+String.valueOf(prevMonth);
  }
  public aCalendar(){
    calc();
  }
  /**
   * Out-of-range input falls back to today; for example, aCalendar(1800, 13) shows the current
   * month.
   */
  public aCalendar(int y, int m){
    if (y > 1900){
    	year = (short) y;
    }else{
    	year = todayYear;
    }
    if (m < 1 || m > 12){
       	month = todayMonth;
    }else{
    	month = (short) m;
    }
    calc();
  }
  public void calc(){
    cal.setFirstDayOfWeek(firstDayOfWeek);
    cal.clear();
    cal.set(year, month - 1, 1);

    // 月初の前に表示する前月の日数
    int lastMonthDays = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
   	if (cal.get(Calendar.MONTH) == Calendar.JANUARY){
	    prevYear = (short) (cal.get(Calendar.YEAR)-1);
	    prevMonth = Calendar.DECEMBER;
      nextYear = (short) (cal.get(Calendar.YEAR));
      nextMonth = (short) (cal.get(Calendar.MONTH)+1);
   	}else if (cal.get(Calendar.MONTH) == Calendar.DECEMBER){
      prevYear = (short) (cal.get(Calendar.YEAR));
    	prevMonth = (short) (cal.get(Calendar.MONTH)-1);
    	nextYear = (short) (cal.get(Calendar.YEAR)+1);
    	nextMonth = Calendar.JANUARY;
	}else{
		prevYear = (short) (cal.get(Calendar.YEAR));
		prevMonth = (short) (cal.get(Calendar.MONTH)-1);
		nextYear = (short) (cal.get(Calendar.YEAR));
		nextMonth = (short) (cal.get(Calendar.MONTH)+1);
	}
    // Converts the 0-based Calendar months to 1-based; for March (2), prevMonth becomes 2 and
    // nextMonth becomes 4.
    prevMonth++;
    nextMonth++;
    
    int endDate = cal.getActualMaximum(Calendar.DATE);
    
    // Moves to the 1st of the previous month, rolling the year back for January, to get that
    // month's length for the leading days.
    cal.set((month==1?year-1:year),(month==1?Calendar.DECEMBER:month-2), 1); 
    int lastDate =  cal.getActualMaximum(Calendar.DATE);
    int x = 0;
    int y = 0;
    int i = 0;
    int w = 0;
	// w is the weekday of the first cell. It matches firstDayOfWeek only for Sunday or Monday.
	if (firstDayOfWeek == Calendar.SUNDAY){
		w = 0;
	}else if (firstDayOfWeek == Calendar.MONDAY){
		w = 1;
	}
    for (int day = lastDate - lastMonthDays + 1; day <= lastDate; day++){
    	calendarArray[i++]=(byte)day;
    calendarMatrixFull[x][y]=get_full(prevYear,prevMonth,day,w);
    calendarMatrixY[x][y]=prevYear;
    calendarMatrixM[x][y]=(byte)prevMonth;
    calendarMatrixD[x][y]=(byte)day;
    calendarMatrix[x][y++]=(byte)day;
    w++;w=w%7;
    }
    for (int day = 1; day <= endDate; day++){
        calendarArray[i++]=(byte)day;
        calendarMatrixFull[x][y]=get_full(year,month,day,w);
        calendarMatrixY[x][y]=year;
        calendarMatrixM[x][y]=(byte)month;
        calendarMatrixD[x][y]=(byte)day;
		calendarMatrix[x][y]=(byte)day;
        if (y==6){
          x++;y=0;
        }else{
           y++;
        }
       w++;w=w%7;
    }
    // 21 days always suffice, since 0+28+21 = 49 cells. The loop breaks once the last cell at row
    // 6, column 6 is filled.
    for (int day = 1; day <= 21; day++){
    	calendarArray[i++]=(byte)day;
        calendarMatrixFull[x][y]=get_full(nextYear,nextMonth,day,w);
        calendarMatrixY[x][y]=nextYear;
        calendarMatrixM[x][y]=(byte)nextMonth;
        calendarMatrixD[x][y]=(byte)day;
        calendarMatrix[x][y]=(byte)day;
        if (++y==7){
          if (x<6){
            x++;y=0;
          }else break;
        }
       w++;w=w%7;
    }
  }
  /**
   * Returns the weekday digit; for example, "2024/5/3/5" gives "5". Returns null if the date isn't
   * in the grid. The trailing "/" in the search stops 2024/1/1 from matching 2024/1/10.
   */
  public String get_week(int year, int month, int day){
	  for (int y=0;y<7;y++){
		  for(int x=0;x<7;x++){
			  if (calendarMatrixFull[y][x].contains(String.valueOf(year)+"/"+String.valueOf(month)+"/"+String.valueOf(day)+"/")){
				  return calendarMatrixFull[y][x].substring(calendarMatrixFull[y][x].length()-1);
			  }
		  }
	  }
	  return null;
  }
  public String get_full(int year, int month, int day, int week){
	  return String.valueOf(year)+"/"+String.valueOf(month)+"/"+String.valueOf(day)+"/"+String.valueOf(week);
  }
}
