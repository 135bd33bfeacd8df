/*
 * Detects a burst of seven touch releases, each at most 100 ms after the previous one, and then
 * calls the IMultiTap callback.
 */
package com.mirelia.lib.classes;

import android.view.MotionEvent;

import com.mirelia.lib.interfaces.IMultiTap;

public class MultiTap {
	IMultiTap callback;
	
	private int tapCount = 0;
	private long lastTime;
	private int TAP_DURATION = 100;
	
	public MultiTap(IMultiTap multiTapHandler) {
		callback = multiTapHandler;
		
		lastTime = System.currentTimeMillis();
	}
	
	public void touch(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (System.currentTimeMillis() - lastTime <= TAP_DURATION)
				tapCount ++;
			else
				tapCount = 1;
			
			lastTime = System.currentTimeMillis();
			
			// The callback fires only when the count equals 7, so further quick taps in the same
			// burst do not fire it again.
			if (tapCount == 7) {
				callback.onMultiTap();
			}
		}
	}
}
