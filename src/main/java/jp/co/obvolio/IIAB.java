package jp.co.obvolio;

import android.content.Intent;

/**
 * アプリ内課金の購入フローを扱います。
 */
public interface IIAB {
	/** 購入タイプ：広告削除 */
	public final static String TYPE_REMOVE_AD_SUBSCRIPTION = "remove_ad";

	/**
	 * 購入フローを開始します。
	 * @param type 購入タイプ
	 */
	public void launchPurchase(final String type);
	
	/**
	 * 保持しているリソースを解放します。
	 */
	public void dispose();

	/**
	 * Only one listener is held at a time, and it receives the start and end events of the
	 * purchase flow started by launchPurchase.
	 */
	public void setListener(Listener listener);
	
	/**
	 * onActivityResultで受け取った結果を購入処理に渡します。
	 *
	 * @param requestCode リクエストコード
	 * @param resultCode 結果コード
	 * @param data 結果データ
	 * @return 購入処理側で結果を処理した場合true
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * イベントリスナークラス
	 */
	public interface Listener {
		/**
		 * 購入フローが開始されました。
		 */
		void onStartPurchaseFlow();
		/**
		 * 購入フローが終了しました。
		 */
		void onEndPurchaseFlow();
	}

}
