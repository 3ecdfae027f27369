/*
 * Shows a title-less palette dialog with two radio button groups, one for pen width and one for
 * drawing color, and keeps the chosen index of each in the public fields penIndex and colorIndex.
 * The constructor starts from the indices saved in default shared preferences when "keepPalette"
 * is true, and from the defaults (pen 1, color 12) otherwise, then checks the button whose tag
 * matches. Each click in a group clears that group, checks the clicked button, parses its tag into
 * the matching field and commits it to preferences at once. The close button dismisses the dialog.
 */
package jp.co.obvolio.memo_calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import jp.co.obvolio.aViewUtil;

public class PaintPaletteDialog extends Dialog implements View.OnClickListener {
	/** 描画色のラジオボタン */
	private RadioButton[] selectColorRadios;
	/** 線幅のラジオボタン */
	private RadioButton[] selectPenRadios;
	/** 描画色の選択枠 */
	private LinearLayout selectColor;
	/** 線幅の選択枠 */
	private LinearLayout selectPen;
	/** 描画色番号 */
	public int colorIndex;
	/** 線幅番号 */
	public int penIndex;
	/** 描画色コード */
	public int color;
	/** 線幅 */
	public float pen;
	/** 線幅番号デフォルト */
	private static final int DEFAULT_PEN_INDEX = 1;
	/** 色番号デフォルト */
	private static final int DEFAULT_COLOR_INDEX = 12;
	/** SharedPreferences */
	SharedPreferences pref;
	/** SharedPreferences */
	SharedPreferences.Editor prefEditor;

	/**
	 * コンストラクタ
	 * @param context Context オブジェクト
	 */
	public PaintPaletteDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paint_palette);

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// One editor is shared by both click listeners and each click commits, so an index is
		// saved even while keepPalette is false; it is only read back once keepPalette is true.
		prefEditor = pref.edit();

		// penIndex設定
		if(pref.getBoolean("keepPalette", false)) {
			penIndex = pref.getInt("penIndex", DEFAULT_PEN_INDEX);
		}
		else {
			penIndex = DEFAULT_PEN_INDEX;
		}

		// colorIndex設定
		if(pref.getBoolean("keepPalette", false)) {
			colorIndex = pref.getInt("colorIndex", DEFAULT_COLOR_INDEX);
		}
		else {
			colorIndex = DEFAULT_COLOR_INDEX;
		}

		// The dialog itself is the close button's listener, so a tap reaches onClick below and
		// dismisses.
		findViewById(R.id.paintPaletteCloseButton).setOnClickListener(this);

		selectPen   = findViewById(R.id.selectPen);
		selectColor = findViewById(R.id.selectColor);

		// ラジオボタン初期化
		selectPenRadios   = aViewUtil.getAllRadio(selectPen);
		// Both arrays are used by the listeners and the setup loops below, so they must be filled
		// before any listener is attached.
		selectColorRadios = aViewUtil.getAllRadio(selectColor);

		View.OnClickListener selectPenListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons are not handled as one RadioGroup here, so the loop unchecks every
				// button in the group, leaving only the clicked one checked afterwards.
				for(int i = 0; i < selectPenRadios.length; i++) {
					selectPenRadios[i].setChecked(false);
				}

				((RadioButton)v).setChecked(true);

				// Each tag must be a numeric string, for example tag "3" gives penIndex 3; a
				// non-numeric tag would throw NumberFormatException.
				penIndex = Integer.parseInt((String)v.getTag());

				prefEditor.putInt("penIndex", penIndex);
				prefEditor.commit();
			}
		};

		View.OnClickListener selectColorListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i = 0; i < selectColorRadios.length; i++) {
					selectColorRadios[i].setChecked(false);
				}

				((RadioButton)v).setChecked(true);

				colorIndex = Integer.parseInt((String)v.getTag());

				prefEditor.putInt("colorIndex", colorIndex);
				prefEditor.commit();
			}
		};

		for(int i = 0; i < selectPenRadios.length; i++) {
			selectPenRadios[i].setOnClickListener(selectPenListener);

			// A button is checked only when its tag equals the starting index; if no tag matches,
			// the group starts with nothing checked.
			if(Integer.parseInt((String)selectPenRadios[i].getTag()) == penIndex) {
				selectPenRadios[i].setChecked(true);
			}
		}

		for(int i = 0; i < selectColorRadios.length; i++) {
			selectColorRadios[i].setOnClickListener(selectColorListener);

			if(Integer.parseInt((String)selectColorRadios[i].getTag()) == colorIndex) {
				selectColorRadios[i].setChecked(true);
			}
		}
	}

	/***************************************************************
	 * 色番号>色コード
	 * @param tag 色番号
	 * @return color 色コード
	 ***************************************************************/
	protected int getColor(String tag){
		// 色コード返却
		return Integer.parseInt(tag);
	}

	/***************************************************************
	 * 線幅番号>線幅
	 * @param tag 線幅番号
	 * @return pen 線幅
	 ***************************************************************/
	protected float getPen(String tag){
		// 線幅返却
		return Integer.parseInt(tag);
	}

	/**
	 * This listener is attached only to the close button, so any call here just closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
