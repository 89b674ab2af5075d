package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import timers.SplashTimer;

import android.os.Bundle;
import android.view.Menu;

/**
 * This is the splash screen application screen.
 */
public class SplashScreenActivity extends BaseActivity 
{
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load the layout from XML resources
		setContentLayout(R.layout.activity_splash_screen);
		// Hide the action bar
		this.actionBar.hide();
		// Start the splash timer
		new SplashTimer(1, this).start();
		
	}
	
	/**
	 * No options menu on the splash screen.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means the splash screen never shows an options menu.
		return false;
	}
}
