/*
 * Short-lived activity: onCreate builds adHelper and calls a with three false flags, and onStart
 * calls c and then finishes at once, so the activity closes as soon as it starts.
 */
package jp.co.rentarex.android.livewallpaper.tfarclwp01;

import android.app.Activity;
import android.os.Bundle;

public class AddActivity extends Activity {
   
      jp.basicinc.gamefeat.android.sdk.a.b adHelper;
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        adHelper = new jp.basicinc.gamefeat.android.sdk.a.b();
	        adHelper.a(this, false, false, false);
	    }
	    
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	    }
	    
	    @Override
	    public void onStart(){
	        super.onStart();
	        adHelper.c(this);
	        finish();
	    }
}
