/*
 * Checks aCalendar's month stepping across the year's end, and how calc lays out the six-week grid
 * for a given first weekday.
 */
package jp.co.obvolio;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class aCalendarTest {
	@Test
	public void previousAndNextMonthCrossTheYearsEnd() {
		aCalendar december = new aCalendar(2026, 12);
		// nextMonth and prevMonth return "year/month" strings; month 12 rolls to 1 of the next
		// year, and 1 rolls back to 12 of the year before.
		assertEquals("2027/1", december.nextMonth());
		assertEquals("2026/11", december.prevMonth());
		aCalendar january = new aCalendar(2027, 1);
		assertEquals("2026/12", january.prevMonth());
		assertEquals("2027/2", january.nextMonth());
	}

	@Test
	public void gridStartsOnTheWeekStartWithTheDaysBefore() {
		aCalendar january = new aCalendar(2027, 1);
		january.firstDayOfWeek = Calendar.SUNDAY;
		// calc must run after firstDayOfWeek is set; each cell holds "year/month/day/weekday".
		january.calc();
		// 1 January 2027 is a Friday: five December days lead on a Sunday start
		assertEquals("2026/12/27/0", january.calendarMatrixFull[0][0]);
		assertEquals("2027/1/1/5", january.calendarMatrixFull[0][5]);
		january.firstDayOfWeek = Calendar.MONDAY;
		january.calc();
		assertEquals("2026/12/28/1", january.calendarMatrixFull[0][0]);
		// The last cell [5][6] belongs to the next month, and its weekday code is 0 on a Monday
		// start too, so the code counts from Sunday whatever the start.
		assertEquals("2027/2/7/0", january.calendarMatrixFull[5][6]);
	}
}
