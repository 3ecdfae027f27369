package jp.co.obvolio.memo_calendar;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthActivityTest {
	@Test
	public void opensOnTheCurrentMonth() {
		MonthActivity activity = Robolectric.buildActivity(MonthActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		android.view.View month = activity.calGroup.getChildAt(1);
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), ((TextView) month.findViewById(R.id.yearOfMonthView)).getText().toString());
		assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), ((TextView) month.findViewById(R.id.monthOfMonthView)).getText().toString());
	}
}
