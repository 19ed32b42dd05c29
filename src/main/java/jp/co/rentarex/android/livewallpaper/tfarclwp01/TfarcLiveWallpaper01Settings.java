/*
 * Settings screen: onCreate loads R.xml.settings into a named preference file and registers the
 * screen for change callbacks. onDestroy removes the listener again. Changes are only logged.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

import jp.co.framework.android.game.debug.Logger;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/*
 * ライブ壁紙の設定画面。
 */
public class TfarcLiveWallpaper01Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("Settings : onCreate()");
		super.onCreate(savedInstanceState);
		// The name is set before addPreferencesFromResource, so the preferences read and write
		// this file and not the default one.
		getPreferenceManager().setSharedPreferencesName("jp.co.rentarex.android.livewallpaper.tfarclwp01");
		addPreferencesFromResource(R.xml.settings);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	protected void onDestroy() {
		Logger.log("Settings : onDestroy()");
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
		Logger.log("Settings : onSharedPreferenceChanged()");
	}
}
