/*
 * Waits about one second, in ten sleeps of 100 ms on its own thread, then starts the REALAPP
 * action from the splash activity. The splash is finished in every case, even when the wait is
 * interrupted.
 */
package com.selrarex.riteflo.activities;

import android.content.Intent;

class SplashThread extends Thread {
	
	final Splash splash;
	
	SplashThread(Splash splash)
	{
		this.splash = splash;
	}

	@Override
	public void run() {
		int waited = 0;
		
		try {
			while (waited < 1000) {
				sleep(100);
				waited += 100;
			}
			Intent intent=new Intent("com.selrarex.riteflo.REALAPP");
			splash.startActivity(intent);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		finally {
			splash.finish();
		}
	}
}
