/*
 * Serves pager fragments straight from the given list. The list is kept by reference, so the count
 * and pages follow later changes to it. Positions run from 0 to size minus 1.
 */
package com.mirelia.lib.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {
	List<Fragment> fmList;
	
	public PagerAdapter(FragmentManager fm, List<Fragment> fmList) {
		super(fm);
		this.fmList = fmList;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fmList.get(position);
	}
	
	@Override
	public int getCount() {
		return fmList.size();
	}
}
