/*
 * Checks the library's screens and helpers under Robolectric without a server. It covers the
 * base-address editor's OK and Cancel, the full-screen image viewer, the fragment pager base class
 * through the Pager subclass, MultiTap's timing, and AssetReader's asset templates and private
 * files.
 */
package com.mirelia.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirelia.lib.activities.ActivityFloatingImage;
import com.mirelia.lib.activities.ActivitySetBaseAddress;
import com.mirelia.lib.activities.BaseActivityFloatingImageFragment;
import com.mirelia.lib.classes.MultiTap;
import com.mirelia.lib.data.AssetReader;
import com.mirelia.lib.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Context ctx = RuntimeEnvironment.getApplication();
	MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);

	/**
	 * Supplies three blank fragments and asks to open at position 1. pages keeps the list the base
	 * class passed in, so the test can inspect the fragments.
	 */
	public static class Pager extends BaseActivityFloatingImageFragment {
		List<Fragment> pages;

		@Override
		protected void onAddFragment(List<Fragment> fmList) {
			pages = fmList;
			for (int i = 0; i < 3; i++)
				fmList.add(new Fragment());
		}

		@Override
		protected int getPosition() {
			return 1;
		}

		/**
		 * Exposes the base class's setPosition to the test.
		 */
		void turnTo(int pos) {
			setPosition(pos);
		}
	}

	@Test
	public void setBaseAddressOkSavesAndCancelKeeps() {
		// The editor starts from the saved address. Cancel leaves the saved file as it was, while
		// OK sets DataManager.BASE_ADDRESS and the file.
		AssetReader.WriteFiles(ctx, "base", "http://lama");
		ActivitySetBaseAddress a = Robolectric.buildActivity(ActivitySetBaseAddress.class).setup().get();
		EditText txt = a.findViewById(R.id.txtBaseAddress);
		assertEquals("http://lama", txt.getText().toString());
		txt.setText("http://baru");
		a.clickCancel(null);
		assertTrue(a.isFinishing());
		assertEquals("http://lama", AssetReader.ReadFiles(ctx, "base"));

		a = Robolectric.buildActivity(ActivitySetBaseAddress.class).setup().get();
		((EditText) a.findViewById(R.id.txtBaseAddress)).setText("http://baru");
		a.clickOK(null);
		assertTrue(a.isFinishing());
		assertEquals("http://baru", DataManager.BASE_ADDRESS);
		assertEquals("http://baru", AssetReader.ReadFiles(ctx, "base"));
	}

	@Test
	public void floatingImageShowsTheFileOrNothing() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(4, 5, Bitmap.Config.ARGB_8888);
		// The viewer loads the image by name from the app's private files. An up touch closes it,
		// and a missing file leaves the image view empty.
		try (FileOutputStream fos = ctx.openFileOutput("foto.png", Context.MODE_PRIVATE)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		Intent i = new Intent(ctx, ActivityFloatingImage.class).putExtra("image", "foto.png");
		Activity a = Robolectric.buildActivity(ActivityFloatingImage.class, i).setup().get();
		ImageView img = a.findViewById(R.id.imgBig);
		assertEquals(5, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
		a.onTouchEvent(up);
		assertTrue(a.isFinishing());

		i.putExtra("image", "tidak_ada.png");
		a = Robolectric.buildActivity(ActivityFloatingImage.class, i).setup().get();
		assertNull(((ImageView) a.findViewById(R.id.imgBig)).getDrawable());
	}

	@Test
	public void imagePagerOpensAtPositionAndTurns() {
		Pager a = Robolectric.buildActivity(Pager.class).setup().get();
		ViewPager pager = a.findViewById(R.id.viewPager);
		// Three pages from onAddFragment, opened at position 1 from getPosition.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		a.turnTo(2);
		// Idling the main looper lets the page change and its fragment transaction finish before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(a.pages.get(2).isAdded());
		a.onTouchEvent(up);
		assertTrue(a.isFinishing());
	}

	@Test
	public void sevenQuickTapsCallOnceAndASlowTapRestarts() throws Exception {
		int[] calls = { 0 };
		MultiTap tap = new MultiTap(() -> calls[0]++);
		// Six quick taps, a 150 ms pause, then six more do not fire, which shows the pause
		// restarted the count. The seventh tap of the new run fires once.
		for (int i = 0; i < 6; i++)
			tap.touch(up);
		Thread.sleep(150);
		for (int i = 0; i < 6; i++)
			tap.touch(up);
		assertEquals(0, calls[0]);
		tap.touch(up);
		assertEquals(1, calls[0]);
	}

	@Test
	public void assetTemplateAndPrivateFiles() {
		// Read fills the asset template with the arguments in order, and gives null for a missing
		// asset. WriteFiles and ReadFiles round-trip a private file, and a missing one reads as
		// null.
		assertEquals("Halo Ani, alamat Jl. Mawar.", AssetReader.Read(ctx, "template.txt", "Ani", "Jl. Mawar"));
		assertNull(AssetReader.Read(ctx, "tidak_ada.txt"));
		AssetReader.WriteFiles(ctx, "catatan", "satu baris");
		assertEquals("satu baris", AssetReader.ReadFiles(ctx, "catatan"));
		assertNull(AssetReader.ReadFiles(ctx, "tidak_ada"));
	}
}
