/*
 * Base for a swipeable pager of fragments that closes on any touch the pager doesn't consume.
 * onCreate asks the subclass for its fragments, wraps them in the adapter and then jumps to the
 * page that getPosition returns.
 */
package com.mirelia.lib.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.mirelia.lib.R;
import com.mirelia.lib.fragments.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivityFloatingImageFragment extends FragmentActivity {
	ViewPager viewPager;
	List<Fragment> fmList;
	PagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_floating_image_container);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		fmList = new ArrayList<Fragment>();
		// This has to run before the adapter is built, because the adapter receives this list.
		onAddFragment(fmList);
		
		adapter = new PagerAdapter(getSupportFragmentManager(), fmList);
		viewPager.setAdapter(adapter);
		
		// getPosition is called only after the adapter is set, so it can pick any page that was
		// just added.
		viewPager.setCurrentItem(getPosition());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	protected abstract void onAddFragment(List<Fragment> fmList);
	
	protected void setPosition(int pos) {
		viewPager.setCurrentItem(pos);
	}
	
	protected abstract int getPosition();
}
