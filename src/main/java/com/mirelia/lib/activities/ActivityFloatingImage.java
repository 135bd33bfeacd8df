/*
 * Shows one bitmap from the app's private storage in a zoomable view and closes when a touch
 * reaches the activity itself. onCreate reads the file named by the "image" intent extra, decodes
 * it and gives it to the ImageView that the PhotoViewAttacher wraps.
 */
package com.mirelia.lib.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirelia.lib.R;

import java.io.FileInputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityFloatingImage extends Activity {
	ImageView imgView;
	PhotoViewAttacher attacher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_floating_image);
		
		imgView = (ImageView) findViewById(R.id.imgBig);
		// The listener consumes every touch on the image and refreshes the attacher, so those
		// touches never reach onTouchEvent and the activity stays open.
		imgView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				attacher.update();
				return true;
			}
		});
		
		attacher = new PhotoViewAttacher(imgView);
		
		String img = getIntent().getStringExtra("image");
		
		try {
			FileInputStream fis = openFileInput(img);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			
			imgView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
