/*
 * Shared base for every screen here. setupScreen hides the title bar, goes fullscreen and locks
 * landscape. It then records the display's long and short sides and the GameSettings scale factors
 * that later drawing code reads.
 */
package com.ixtatia.icontank;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ixtatia.view.GameSettings;

public class BaseActivity extends Activity{
	/**
	 * Screen size in pixels, independent of the current orientation.
	 */
	public int longSide;
	public int shortSide;
	
	public void setupScreen(){
		// Window features can only be requested before content is set, so each screen here calls
		// setupScreen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	if(dm.widthPixels < dm.heightPixels){
			longSide = dm.heightPixels;
			shortSide = dm.widthPixels;
		}else{
			shortSide = dm.heightPixels;
			longSide = dm.widthPixels;
		}
		
		float width = dm.widthPixels;
		float height = dm.heightPixels;
			
		// scale factors relative to an 845x480 reference layout
		if (width >= height) {
			GameSettings.scaleX = width / 845;
			GameSettings.scaleY = height / 480;
		} else {
			GameSettings.scaleX = height / 845;
			GameSettings.scaleY = width / 480;
		}
		
	}

}
