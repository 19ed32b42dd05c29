package jp.co.framework.android;

/*
 * アプリ全体の設定
 */
public class Config {

	/*
	 * true のときだけログとデバッグ表示を出す
	 */
	public static boolean debugMode = false;
}
