/*
 * Shows a swipeable month calendar whose frame holds three generated month views: previous,
 * current and next at child indices 0, 1 and 2, with the next view hidden until a leftward drag
 * reveals it. Touch handling drags these views. On release it either opens the day editor for a
 * tapped cell or animates a flick, and the flick's end listener rotates the three aCalendar fields
 * and rebuilds one view so that index order holds again. Each day cell is tagged with its
 * calendarMatrixFull value, which is how taps and onResume find it. Cells show a saved thumbnail
 * when DayData has one, and preferences are reapplied on each resume.
 */
package jp.co.obvolio.memo_calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.obvolio.AboutDialogFragment;
import jp.co.obvolio.MyActivity;
import jp.co.obvolio.MyApplication;
import jp.co.obvolio.aCalendar;
import jp.co.obvolio.aEvent;
import jp.co.obvolio.aViewUtil;

public final class MonthActivity extends MyActivity
implements View.OnTouchListener, View.OnClickListener 
{

    private final static int REQUEST_CODE_PREFERENCE = 0;
    private final static int REQUEST_CODE_DAY_EDIT = 1;

	Intent intent;

	FrameLayout calGroup;

	int fgColor;
	int bgColor;
	float textSize;

	protected String[] monthNames;
	protected String[] weekNames;
	
	/**
	 * The month on screen. aCalPrev and aCalNext are the months either side of it, and all three
	 * are replaced together so they match calGroup children 0, 1 and 2.
	 */
	aCalendar aCal;
    aCalendar aCalPrev;
    aCalendar aCalNext;

	/**
	 * Views taken from calGroup on ACTION_DOWN: currentView is child 1, fgView child 2 and bgView
	 * child 0; ACTION_MOVE and ACTION_UP read these instead of the child indices.
	 */
	View currentView;
	View fgView;
	View bgView;
	DayData dayData;

	/**
	 * Last tapped cell tag. onResume splits it on "/" into year, month and day integers, so it
	 * must hold three numeric parts; null or empty skips that refresh.
	 */
	String selectedDay = "";
	String[] dateArray;

	AlertDialog dialog;

	aEvent aevent = new aEvent();

	/**
	 * Gesture state in raw screen pixels: distStart is the ACTION_DOWN point and dist the summed
	 * absolute path length; strokeStart is the previous event's point and stroke the last step;
	 * distX/distY the total offset since down; flickDir is 1 after a rightward drag, -1 after a
	 * leftward one, 0 if none.
	 */
	float x, y;
	float distStartX, distStartY;
	float strokeStartX, strokeStartY;
	float strokeX, strokeY;
	float distX, distY;
	float dist;
	float initX, initY;
	int flickDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, and the
		// layout is set here before super.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Non-subscribers get the layout variant with an ad area.
        if (!IAP.getInstance().isSubscription()) {
            setContentView(R.layout.month_view_with_ad);
        } else {
            setContentView(R.layout.month_view);
        }

		super.onCreate(savedInstanceState);

		dayData = new DayData(this);
		
		// A missing holidays resource is swallowed and the calendar is built anyway.
		try {
			aevent.load(getString(R.string.holidays));
		} catch (Resources.NotFoundException nfe) {
		}

		bgColor = mPref.bgColor;
		fgColor = mPref.fgColor;
		textSize = mPref.textSize;

		// Both are comma-separated resources: monthNames is indexed by month - 1, and weekNames
		// from 0 (the sundayBg column) to 6 (saturdayBg), as genCalendar uses them.
		monthNames = getString(R.string.month_names).split(",");
		weekNames = getString(R.string.week_names).split(",");

		// aCal starts from the no-argument aCalendar, and its neighbours are built from its
		// prevYear/prevMonth and nextYear/nextMonth fields.
		aCal = new aCalendar();
		aCalPrev = new aCalendar(aCal.prevYear, aCal.prevMonth);
		aCalNext = new aCalendar(aCal.nextYear, aCal.nextMonth);

		createCalendar();

		// Confirmation for the clear menu item. On OK it deletes DayData for the year and month
		// aCal holds at that moment, then rebuilds all three views so cleared thumbnails
		// disappear.
		dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.clear_alert)
		.setPositiveButton(R.string.clear_alert_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dayData.delete(aCal.year, aCal.month);
				createCalendar();
			}
		})
		.setNegativeButton(R.string.clear_alert_ng, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// NOP
			}
		})
		.create();
	}

	/**
	 * Applies the begin-of-week preference to all three months, recalculating their matrices and
	 * rebuilding the views only when the value changed, so an ordinary resume does not rebuild.
	 */
	private void pref() {
		int bow = mPref.beginOfWeek;
		if (aCal.firstDayOfWeek != bow) {
			aCal.firstDayOfWeek = bow;
			aCal.calc();
			aCalNext.firstDayOfWeek = bow;
			aCalNext.calc();
			aCalPrev.firstDayOfWeek = bow;
			aCalPrev.calc();
			createCalendar();
		}
	}

	/**
	 * Rebuilds calGroup from scratch in the fixed order previous, current, next; onTouch, get_day
	 * and the flick listeners all rely on that child order.
	 */
	private void createCalendar() {
		calGroup = findViewById(R.id.calendar);
		calGroup.setOnTouchListener(this);
		calGroup.removeAllViews();	// clear
		calGroup.addView(
				genCalendar(aCalPrev)
				);
		calGroup.addView(
				genCalendar(aCal)
				);
		calGroup.addView(
				genCalendar(aCalNext)
				);
		calGroup.getChildAt(2).setVisibility(View.INVISIBLE);	// next not display
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

        // Tracker
        // Get tracker.
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("MonthActivity");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        mAdShow = true;

		// Preferences are reloaded on every resume, which covers returning from the Preference
		// activity, and the colours and text size are copied for genCalendar and the loop below.
		mPref.setScreen(this);
		mPref.load();

		bgColor = mPref.bgColor;
		fgColor = mPref.fgColor;
		textSize = mPref.textSize;

		pref();

		// After returning from the day editor, the tapped day may have gained or lost data. Its
		// cell is refreshed in each of the three views that holds that tag, because a day of an
		// adjacent month can also fill a grid. It gets the thumbnail if data exists and white
		// otherwise.
		if (selectedDay != null && !selectedDay.equals("")) {
			dateArray = selectedDay.split("/");
			dayData.init(
					Integer.parseInt(dateArray[0]),
					Integer.parseInt(dateArray[1]),
					Integer.parseInt(dateArray[2])
					);
			if (dayData.exists()) {

				FrameLayout f;

				f = calGroup.getChildAt(0).findViewWithTag(selectedDay);
				if (f != null) {
					f.setBackgroundDrawable(Drawable.createFromPath(dayData.thumbFile));
				}

				f = calGroup.getChildAt(1).findViewWithTag(selectedDay);
				if (f != null) {
					f.setBackgroundDrawable(Drawable.createFromPath(dayData.thumbFile));
				}

				f = calGroup.getChildAt(2).findViewWithTag(selectedDay);
				if (f != null) {
					f.setBackgroundDrawable(Drawable.createFromPath(dayData.thumbFile));
				}

			} else {

				FrameLayout f;

				f = calGroup.getChildAt(0).findViewWithTag(selectedDay);
				if (f != null) {
					f.setBackgroundResource(R.color.White);
				}

				f = calGroup.getChildAt(1).findViewWithTag(selectedDay);
				if (f != null) {
					f.setBackgroundResource(R.color.White);
				}

				f = calGroup.getChildAt(2).findViewWithTag(selectedDay);
				if (f != null) {
					f.setBackgroundResource(R.color.White);
				}

			}
			calGroup.invalidate();
		}

		/*
		 * settings
		 */
		findViewById(R.id.monthViewRoot).setBackgroundColor(bgColor);
		// Views built before a preference change still carry the old values, so colours, text size
		// and today-marker visibility are reapplied to every month view.
		for (int i = 0; i < calGroup.getChildCount(); i++) {
			View monthView = calGroup.getChildAt(i);
			monthView.setBackgroundColor(bgColor);
			((TextView) monthView.findViewById(R.id.yearOfMonthView)).setTextColor(fgColor);
			((TextView) monthView.findViewById(R.id.monthOfMonthView)).setTextColor(fgColor);
			((TextView) monthView.findViewById(R.id.monthNameOfMonthView)).setTextColor(fgColor);

			TextView[] tv = aViewUtil.getAllText(monthView.findViewById(R.id.cal));
			for (int j = 0; j < tv.length; j++) {
				tv[j].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}

			// Only a view whose grid contains today has the marker ImageView added by genCalendar.
			if (monthView.findViewWithTag("todayMarker") != null) {
				if (mPref.todayMarker) {
					try { 
						monthView.findViewWithTag("todayMarker").setVisibility(View.VISIBLE);
					} catch (Exception e){ 
						e.printStackTrace();
					} 
				} else {
					try { 
						monthView.findViewWithTag("todayMarker").setVisibility(View.INVISIBLE);
					} catch (Exception e){ 
						e.printStackTrace();
					} 
				}
			}

		}
		calGroup.getChildAt(2).setVisibility(View.INVISIBLE);	// for safe
	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		updateAllWidgets();
	}

	/**
	 * カレンダーを生成する
	 * @param aCal
	 * @return calendar view
	 */
	public View genCalendar(aCalendar aCal) {

		/*
		 * inflater
		 */
		LinearLayout calendar = (LinearLayout) getLayoutInflater().inflate(
				R.layout.calendar_view,
				null);

		/*
		 * Background Color
		 */
		calendar.findViewById(R.id.calendarViewRoot)
		.setBackgroundColor(bgColor);

		/*
		 * beginOfWeek
		 */
		int bow = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("beginOfWeek", "1"));
		// The preference is read here as a string with default "1". A differing value is written
		// into the passed aCalendar and its matrices are recalculated, so callers may pass a month
		// built with any begin-of-week.
		if (aCal.firstDayOfWeek != bow) {
			aCal.firstDayOfWeek = bow;
			aCal.calc();
		}

		/*
		 * title
		 */
		((TextView) calendar.findViewById(R.id.yearOfMonthView))
		.setText(String.valueOf(aCal.year));
		((TextView) calendar.findViewById(R.id.yearOfMonthView))
		.setTextColor(fgColor);
		((TextView) calendar.findViewById(R.id.monthOfMonthView))
		.setText(String.valueOf(aCal.month));
		((TextView) calendar.findViewById(R.id.monthOfMonthView))
		.setTextColor(fgColor);
		((TextView) calendar.findViewById(R.id.monthNameOfMonthView))
		.setText(monthNames[aCal.month - 1]);
		((TextView) calendar.findViewById(R.id.monthNameOfMonthView))
		.setTextColor(fgColor);

		/*
		 * prefButton
		 */
		calendar.findViewById(R.id.prefButton).setOnClickListener(this);
		calendar.findViewById(R.id.shareButton).setOnClickListener(this);

		/*
		 * week header
		 */
		int sw = aCal.firstDayOfWeek - 1;

		LinearLayout weekHeader = calendar.findViewById(R.id.week);

		// Header column w shows week index (w + sw) % 7. For example, firstDayOfWeek 2 gives sw 1,
		// so column 0 shows weekNames[1] and column 6 wraps to weekNames[0], which gets sundayBg.
		for (int w = 0; w < 7; w++) {

			int id = (w + sw) % 7;

			TextView week = (TextView) weekHeader.getChildAt(w);
			week.setText(weekNames[id]);

			switch(id) {
			case 0:
				week.setBackgroundResource(R.color.sundayBg);
				break;
			case 6:
				week.setBackgroundResource(R.color.saturdayBg);
				break;
			default:
				week.setBackgroundResource(R.color.weekdayBg);
			break;
			}
		}

		/*
		 * calendar
		 */
		LinearLayout cal = calendar.findViewById(R.id.cal);

		// The grid size comes from the inflated layout, so every row and column it has must exist
		// in the aCalendar matrices.
		int rowMax = cal.getChildCount();
		for (int row = 0; row < rowMax; row++) {
			LinearLayout rf = (LinearLayout) cal.getChildAt(row);
			int colMax = rf.getChildCount();
			for (int col = 0; col < colMax; col++) {

				FrameLayout cf = (FrameLayout) rf.getChildAt(col);

				// This tag is the key get_day returns and onResume passes to findViewWithTag.
				cf.setTag(aCal.calendarMatrixFull[row][col]);

				TextView t = (TextView) cf.getChildAt(0);
				t.setText(String.valueOf(aCal.calendarMatrix[row][col]));
				int y = aCal.calendarMatrixY[row][col];
				int m = aCal.calendarMatrixM[row][col];
				int d = aCal.calendarMatrixD[row][col];

				// Holiday wins over event when a date is both; with the preference off, the text
				// keeps the layout's colour.
				if (mPref.holiday) {
					// 祝日、イベントの処理
					if(aevent.is_holiday(y,m,d)) 
						t.setTextColor(Color.RED);
					else if(aevent.is_event(y,m,d)) 
						t.setTextColor(Color.BLUE);
				}

				// Cells filled with days of adjacent months get the other cover drawable.
				if (y == aCal.year && m == aCal.month)
					t.setBackgroundResource(R.drawable.day_view_cover);
				else
					t.setBackgroundResource(R.drawable.day_view_cover_other);

				// Today's cell gets an extra tagged ImageView overlay so onResume can toggle it
				// without rebuilding.
				if (y == aCal.todayYear && m == aCal.todayMonth && d == aCal.todayDay) {
					ImageView todayMarker = new ImageView(this);
					todayMarker.setBackgroundResource(R.drawable.day_view_cover_today);
					todayMarker.setTag("todayMarker");
					if (mPref.todayMarker) 
						todayMarker.setVisibility(View.VISIBLE);
					else
						todayMarker.setVisibility(View.INVISIBLE);
					cf.addView(todayMarker);
				}

				// day style
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

				// One DayData is reused, so init must point it at this date before exists and
				// thumbFile are read.
				dayData.init(y, m, d);

				if (dayData.exists()) {

					// setBackground exists only from Jelly Bean; older versions use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						cf.setBackground(Drawable.createFromPath(dayData.thumbFile));
					} else {
						cf.setBackgroundDrawable(Drawable.createFromPath(dayData.thumbFile));
					}
				} else {
					cf.setBackgroundResource(R.color.White);
				}

			}
		}

		return calendar;
	}

	/*
	 * (非 Javadoc)
	 * OptionsMenu を作成する
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);

		// Item ids 0, 5, 10, 20 and 30 must match the cases in onMenuItemSelected.
		menu.add(0, 0, 0, getString(R.string.menuToday)).setIcon(android.R.drawable.ic_menu_today);
		menu.add(0, 5, 0, getString(R.string.menu_delete)).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, 10, 0, getString(R.string.menuPreference)).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 20, 0, getString(R.string.menuHowto)).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 30, 0, "アプリについて").setIcon(android.R.drawable.ic_menu_info_details);

		return true;
	}

	/*
	 * (非 Javadoc)
	 * OptionsMenu 選択時の処理
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item){
		super.onMenuItemSelected(featureId, item);

		switch(item.getItemId()){
		case 5:	// clear day memo
			dialog.show();
			break;
		case 10:	// preferences
			intent = new Intent(this, Preference.class);
			startActivityForResult(intent, REQUEST_CODE_PREFERENCE);
			break;
		case 0:	// today
			// Rebuilds all three months from a fresh aCalendar, discarding any navigation.
			aCal = new aCalendar();
			aCalPrev = new aCalendar(aCal.prevYear, aCal.prevMonth);
			aCalNext = new aCalendar(aCal.nextYear, aCal.nextMonth);
			createCalendar();
			break;
		case 20:	// help
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(getString(R.string.menuHowto));
			dlg.setView(getLayoutInflater().inflate(R.layout.help, null));
			dlg.show();
			break;
		case 30:	// about
		    AboutDialogFragment.newInstance().show(getSupportFragmentManager(), "about_fragment");
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Hit-tests raw screen coordinates against each cell of the current month view, child 1, using
	 * the cell's on-screen location. Bounds are strict, so a point exactly on a cell edge matches
	 * nothing, and null comes back when no cell contains the point. The tag is read from aCal,
	 * which must be the month that view was built from.
	 */
	protected String get_day(float x, float y) {
		LinearLayout cal = calGroup.getChildAt(1).findViewById(R.id.cal);
		int xx = (int) x;
		int yy = (int) y;
		int[] loc = new int[2];

		int rowMax = cal.getChildCount();
		for (int row = 0; row < rowMax; row++) {
			LinearLayout rf = (LinearLayout) cal.getChildAt(row);
			int colMax = rf.getChildCount();
			for (int col = 0; col < colMax; col++) {

				FrameLayout cf = (FrameLayout) rf.getChildAt(col);
				cf.getLocationOnScreen(loc);
				if (loc[0] < xx && xx < loc[0] + cf.getWidth() &&
					loc[1] < yy && yy < loc[1] + cf.getHeight()) {
					return aCal.calendarMatrixFull[row][col];
				}

			}
		}
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates stay meaningful while the views under the finger are being moved by pos.
		x = event.getRawX();
		y = event.getRawY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			distStartX = strokeStartX = x;
			distStartY = strokeStartY = y;
			dist = 0;
			flickDir = 0;

			bgView = calGroup.getChildAt(0);
			currentView = calGroup.getChildAt(1);
			fgView = calGroup.getChildAt(2);

			currentView.clearAnimation();
			fgView.clearAnimation();

			break;

		case MotionEvent.ACTION_UP:

			// check view width
			double threshold = currentView.getWidth() / 7.0;

			// movement below one seventh of the view width is a tap, not a flick
			if (dist == 0 ||
					((dist < threshold) && (Math.abs(distX) < threshold) && (Math.abs(distY) < threshold))) {

				// maybe touch
				selectedDay = get_day(x, y);
				// A tap outside every cell leaves selectedDay null, which onResume then skips.
				if (selectedDay != null) {
					// day touched!
					pos(currentView, 0, 0);
					// Views go back to their resting positions before the day editor opens:
					// current at 0, next one width to the right.
					pos(fgView, currentView.getWidth(), 0);
					// day edit
					Intent intent = new Intent(this, DayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("memoCal_code", selectedDay);
					mAdShow = false;
					startActivity(intent);
				}

				// long enough stroke = 1 month
			} else if ((strokeX > threshold) || (distX > v.getWidth() / 2)) {

				// to previous month
				currentView.startAnimation(slideAnimationSlow(
						currentView.getLeft(), bgView.getWidth(), al_flickRight));
				// Previous-month test, worked: a view width of 700 gives a threshold of 100, so a
				// last step over 100 px or a total drag over 350 px goes back a month. The view is
				// laid out at 0 while the animation slides it from its dragged left edge to one
				// width right, and al_flickRight rotates the months at the end.
				currentView.layout(0, 0, currentView.getWidth(), currentView.getHeight());

			} else if ((strokeX < -threshold) || (distX < -v.getWidth() / 2)) {

				// to next month
				fgView.startAnimation(slideAnimationSlow(
						fgView.getLeft(), 0, al_flickLeft));
				// The next view slides from its dragged left edge to 0 and is laid out there;
				// al_flickLeft then rotates the months.
				fgView.layout(0, 0, currentView.getWidth(), currentView.getHeight());

			} else {

				// Too short for a flick, so the view dragged last, per flickDir, slides back; the
				// animation deltas are relative to the resting position pos sets right after.
				if (flickDir == 1) {
					// flick to right. back.
					currentView.startAnimation(slideAnimationSlow(
							currentView.getLeft(), 0, al_flickCancel));
					pos(currentView, 0, 0);
				} else if (flickDir == -1) {
					// flick to left. back.
					fgView.startAnimation(slideAnimationSlow(
							fgView.getLeft() - currentView.getWidth(), 0, al_flickCancel));
					pos(fgView, currentView.getWidth(), 0);
				}
			}
			// Resetting these keeps a later tap with no ACTION_MOVE from reading the previous
			// gesture's values.
			strokeX = strokeY = 0;
			distX = distY = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// Each step is measured from the previous event, then the previous point is advanced
			// for the next one.
			strokeX = x - strokeStartX;
			strokeY = y - strokeStartY;
			distX = x - distStartX;
			distY = y - distStartY;
			strokeStartX = x;
			strokeStartY = y;

			// distTotal
			dist += Math.abs(strokeX) + Math.abs(strokeY);

			// A rightward drag shows the previous month underneath, parks the next view one width
			// right and moves the current view with the finger.
			if (distX > 0) {
				currentView.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
				fgView.setVisibility(View.INVISIBLE);

				pos(fgView, bgView.getWidth(), 0);

				pos(currentView, (int) initX + (int) distX, 0);

				flickDir = 1;

			} else if (distX < 0){

				// A leftward drag keeps the current view at 0 and slides the next view in from the
				// right edge; for example, width 700 and distX -200 put its left edge at 500.
				fgView.setVisibility(View.VISIBLE);
				currentView.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.INVISIBLE);

				pos(currentView, 0, 0);
				pos(fgView, currentView.getWidth() + (int) distX, 0);

				flickDir = -1;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Moves v by laying it out at (x, y) with its current width and height.
	 */
	protected static void pos (View v, int x, int y) {
		v.layout(x, y,
				v.getWidth() + x,
				v.getHeight() + y);
	}

/**
 * Shared interpolator instances reused by every animation built below.
 */
private Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
private Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

/**
 * are slide animation slow.
 * @param fromXDelta start point
 * @param toXDelta end point
 * @param al animation listener
 * @return ta TranslateAnimation
 */
TranslateAnimation slideAnimationSlow (int fromXDelta, int toXDelta, Animation.AnimationListener al) {
	// Only the X offset animates: 200 ms with deceleration.
	TranslateAnimation ta = new TranslateAnimation (fromXDelta, toXDelta, 0, 0);
	ta.setDuration(200);
	ta.setInterpolator(DECELERATE_INTERPOLATOR);
	ta.setAnimationListener(al);
	return ta;
}
/**
 * are slide animation fast.
 * @param fromXDelta start point
 * @param toXDelta end point
 * @param al animation listener
 * @return ta TranslateAnimation
 */
TranslateAnimation slideAnimationFast (
		int fromXDelta, int toXDelta,
		Animation.AnimationListener al) {
	TranslateAnimation ta = new TranslateAnimation (fromXDelta, toXDelta, 0, 0);
	ta.setDuration(100);
	ta.setInterpolator(DECELERATE_INTERPOLATOR);
	ta.setAnimationListener(al);
	return ta;
}
/**
 * are slide animation linear.
 * @param fromXDelta start point
 * @param toXDelta end point
 * @param strokeX slide pixel for one time
 * @param al animation listener
 * @return ta TranslateAnimation
 */
TranslateAnimation slideAnimationLinear (
		int fromXDelta, int toXDelta,
		float strokeX,
		Animation.AnimationListener al) {
	TranslateAnimation ta = new TranslateAnimation (fromXDelta, toXDelta, 0, 0);
	// The duration in ms is the distance divided by the per-step stroke, times 5; for example, 300
	// px at a stroke of 10 px gives 150 ms.
	ta.setDuration((long) ((toXDelta - fromXDelta) / strokeX * 5));
	ta.setInterpolator(LINEAR_INTERPOLATOR);
	ta.setAnimationListener(al);
	return ta;
}

/**
 * Runs after a cancelled flick and hides the next view again, whichever direction was dragged.
 */
final Animation.AnimationListener al_flickCancel = new Animation.AnimationListener() {

	@Override
	public void onAnimationStart(Animation animation) {
		// NOP
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		// NOP
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		fgView.setVisibility(View.INVISIBLE);
	}
};

final Animation.AnimationListener al_flickLeft = new Animation.AnimationListener() {

	@Override
	public void onAnimationStart(Animation animation) {
		// NOP
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		// NOP
	}
	@Override
	public void onAnimationEnd(Animation animation) {

		// Shift left: dropping child 0 makes the old current and old next children 0 and 1. The
		// aCalendar fields rotate to match, and a new next month is appended at index 2 and
		// hidden.
		calGroup.removeViewAt(0);

		aCalPrev = aCal;
		aCal = aCalNext;
		aCalNext = new aCalendar(aCal.nextYear, aCal.nextMonth);

		calGroup.addView(
				genCalendar(aCalNext)
				);
		calGroup.getChildAt(2).setVisibility(View.INVISIBLE);

	}
};

final Animation.AnimationListener al_flickRight = new Animation.AnimationListener() {

	@Override
	public void onAnimationStart(Animation animation) {
		// NOP
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		// NOP
	}
	@Override
	public void onAnimationEnd(Animation animation) {

		// Shift right: the old next view is dropped and a new previous month is inserted at index
		// 0, pushing the old previous to 1 and the old current to 2. Index 2 is then hidden and
		// index 1, which was dragged, is laid out at 0.
		calGroup.removeViewAt(2);

		aCalNext = aCal;
		aCal = aCalPrev;
		aCalPrev = new aCalendar(aCal.prevYear, aCal.prevMonth);

		calGroup.addView(
				genCalendar(aCalPrev),
				0
				);

		calGroup.getChildAt(2).setVisibility(View.INVISIBLE);

		pos(calGroup.getChildAt(1), 0, 0);
	}
};

/**
 * Collects the text of every holiday entry that starts with the date key, one per line, or returns
 * an empty string when none match.
 */
public String get_holiday(int year, int month, int day){

	// The key is "yyyyMMdd", as in the holiday data, so year 2024 month 1 day 11 gives "20240111".
	String searchDay = aevent._to_key(year, month, day);
	String holiday = "";

	// Entries are separated by commas, as aEvent reads them, or by line breaks.
	String[] holidayData = getString(R.string.holidays).split("\r\n|\r|\n|,");

	for (String aHolidayData : holidayData) {
		if (aHolidayData.startsWith(searchDay)) {
			// substring(9) drops the 8-character key and the one character after it, keeping the
			// rest of the entry.
			holiday += aHolidayData.substring(9) + "\n";
		}
	}

	// trim removes the line break added after the last match.
	return holiday.trim();
}

@Override
public void onClick(View v) {
	// Both buttons exist in each month view genCalendar builds, and all of them route here.
	switch (v.getId()) {
	case R.id.shareButton:
		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// Shares an image of the current month view, child 1.
		intent.putExtra(Intent.EXTRA_STREAM, aViewUtil.getDrawingCacheUri(calGroup.getChildAt(1), this));
		startActivity(Intent.createChooser(intent, "Share Image"));
		break;
	case R.id.prefButton:
		openOptionsMenu();
		break;
	default:
		break;
	}
}

}
