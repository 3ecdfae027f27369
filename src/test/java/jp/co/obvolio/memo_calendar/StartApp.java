/*
 * Starts the app the way a launcher would, by asking the package manager for the launch intent and
 * building that activity. It then prints the shown month's title and day grid and saves a PNG of
 * the window.
 */
package jp.co.obvolio.memo_calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity in Robolectric as Android does, prints the
 * month on screen and writes a screenshot to target/month.png. Run by the README, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the intent, so whichever activity the manifest marks as launcher is
		// the one started.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Child 1 of the calendar group is the month on screen.
		View month = ((ViewGroup) activity.findViewById(R.id.calendar)).getChildAt(1);
		System.out.println(text(month, R.id.yearOfMonthView) + "年 " + text(month, R.id.monthOfMonthView) + "月 " + text(month, R.id.monthNameOfMonthView));
		ViewGroup cal = month.findViewById(R.id.cal);
		for (int row = 0; row < cal.getChildCount(); row++) {
			StringBuilder line = new StringBuilder();
			ViewGroup days = (ViewGroup) cal.getChildAt(row);
			for (int col = 0; col < days.getChildCount(); col++) {
				// Each row holds day cells whose first child is the day number; %3s right-aligns
				// it in three characters so the grid lines up.
				line.append(String.format("%3s", ((TextView) ((ViewGroup) days.getChildAt(col)).getChildAt(0)).getText()));
			}
			System.out.println(line);
		}

		View decor = activity.getWindow().getDecorView();
		// Native graphics mode gives the decor view real pixels to draw; its size comes from the
		// layout done by setup.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException; try-with-resources closes the file even if compress fails.
		try (FileOutputStream out = new FileOutputStream("target/month.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/month.png");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
