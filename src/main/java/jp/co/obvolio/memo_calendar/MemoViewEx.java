/*
 * Draws a day's hand-written memo into an off-screen bitmap and puts a two-button bar under it.
 * onSizeChanged rebuilds the bitmap at the drawing area's size and keeps what was drawn.
 * onTouchEvent either paints with the palette's colour and width or tracks a button press, and
 * onDraw shows the bitmap and the bar. The owner must set year, month, day and week before the
 * Wikipedia button is tapped, because they are copied into its intent.
 */
package jp.co.obvolio.memo_calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 1日の手書きメモ。上がメモの描画領域、下がパレットと Wikipedia のボタン。
 */
public class MemoViewEx extends View {
	public int year, month, day, week;
	/** 押したボタンの色 */
	public int buttonDownColor = Color.GRAY;
	/** ペイントパレット */
	public PaintPaletteDialog pp;

	/** ボタンの文字 */
	private static final String[] BUTTON_TEXT = {"パレット", "Wikipedia"};
	/**
	 * Index 0 is the palette button and 1 the Wikipedia one, matching BUTTON_TEXT; both are sized
	 * in onSizeChanged.
	 */
	private final Rect[] buttons = {new Rect(), new Rect()};
	/** 押しているボタン（-1:なし） */
	private int pressed = -1;

	private Bitmap bmp;
	private Canvas canvas;
	private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;

	public MemoViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		pp = new PaintPaletteDialog(context);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeCap(Paint.Cap.ROUND);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 保存したメモを表示する
	 */
	public void setBmp(Bitmap saved) {
		bmp = saved;
		// Before the first layout the width is 0, and the saved bitmap is copied in at the first
		// size change; once laid out, onSizeChanged is run again here, and it ignores oldw and
		// oldh.
		if (getWidth() > 0) {
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
	}

	/**
	 * 描いたメモ（描画領域の大きさ、描いていない所は白）
	 */
	public Bitmap getBmp() {
		return bmp;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Example: with w 320, h 480 and density 1 the bar is 48 px, the buttons span
		// (0,432)-(160,480) and (160,432)-(320,480), and the memo is 320 x 432.
		int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
		buttons[0].set(0, h - barHeight, w / 2, h);
		buttons[1].set(w / 2, h - barHeight, w, h);

		// Height is kept at 1 or more because createBitmap rejects zero; the old bitmap is drawn
		// at the origin, so it is cropped, or padded with white, when the sizes differ.
		Bitmap memo = Bitmap.createBitmap(w, Math.max(1, h - barHeight), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(memo);
		canvas.drawColor(Color.WHITE);
		if (bmp != null) {
			canvas.drawBitmap(bmp, 0, 0, null);
		}
		bmp = memo;
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(bmp, 0, 0, null);
		for (int i = 0; i < buttons.length; i++) {
			int fill = (i == pressed) ? buttonDownColor : Color.LTGRAY;
			paint.setColor(fill);
			c.drawRect(buttons[i], paint);
			// Text turns white when the fill's R+G+B is below 384, an average under 128;
			// Color.GRAY gives 3 x 136 = 408, so its text is black.
			paint.setColor(Color.red(fill) + Color.green(fill) + Color.blue(fill) < 384 ? Color.WHITE : Color.BLACK);
			c.drawText(BUTTON_TEXT[i], buttons[i].exactCenterX(), buttons[i].exactCenterY() + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = -1;
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].contains((int) x, (int) y)) {
					pressed = i;
				}
			}
			if (pressed < 0) {
				// パレットの色・線幅で描く
				View colorRadio = pp.findViewById(R.id.selectColor).findViewWithTag(String.valueOf(pp.colorIndex));
				pen.setColor(((ColorDrawable) colorRadio.getBackground()).getColor());
				// Pen index 0 gives 2 dp and each step adds 4 dp, so index 3 gives 14 dp.
				pen.setStrokeWidth((2 + pp.penIndex * 4) * getResources().getDisplayMetrics().density);
				canvas.drawPoint(x, y, pen);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began on a button never draws, even if the finger moves into the memo
			// area.
			if (pressed < 0) {
				canvas.drawLine(lastX, lastY, x, y, pen);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The button acts only if the finger lifts inside the same button it went down on.
			if (pressed >= 0 && buttons[pressed].contains((int) x, (int) y)) {
				onButton(pressed);
			}
			pressed = -1;
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private void onButton(int button) {
		if (button == 0) {
			pp.show();
		} else {
			Intent intent = new Intent(getContext(), WikipediaTodayActivity.class);
			intent.putExtra("year", year);
			intent.putExtra("month", month);
			intent.putExtra("day", day);
			intent.putExtra("week", week);
			getContext().startActivity(intent);
		}
	}
}
