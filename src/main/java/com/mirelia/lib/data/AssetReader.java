/*
 * Small text helpers: Read loads the first line of an asset and fills its @n@ placeholders, while
 * ReadFiles reads the first line of a file in app-private storage and WriteFiles overwrites such a
 * file. Each method catches its own errors and reports failure by returning null or by doing
 * nothing.
 */
package com.mirelia.lib.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
	/* Ganti item yang berbentuk @num@
	 * dengan param[num] */
	public static String Read(Context context, String name, String... param) {
		String res = null;
		AssetManager am = context.getAssets();
		
		try {
			InputStream is = am.open(name);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			
			String text = br.readLine();
			
			res = ReplaceParam(text, param);
			
			// Null here means the first line was absent or held a malformed placeholder, since
			// ReplaceParam returns null on any exception.
			if (res == null) {
				Toast.makeText(context, "Gagal membaca data!", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	public static String ReadFiles(Context context, String name) {
		String res = null;
		try {
			InputStream is = context.openFileInput(name);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			
			res = br.readLine();
			
			br.close();
			isr.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	public static void WriteFiles(Context context, String name, String content) {
		try {
			// MODE_PRIVATE replaces any existing content rather than appending to it.
			FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static String ReplaceParam(String text, String[] param) {
		String res = null;
		
		try {
			StringBuilder sb = new StringBuilder();
			
			int left, right;
			int i;
			
			// For example, "Hi @0@, @1@" with params A and B gives "Hi A, B". A lone @, a
			// non-numeric index or an index past the params throws, and the method returns null.
			while ((left = text.indexOf("@")) != -1) {
				sb.append(text.substring(0, left));
				text = text.substring(left + 1);
				
				right = text.indexOf("@");
				i = Integer.parseInt(text.substring(0, right));
				text = text.substring(right + 1);
				
				sb.append(param[i]);
			}
			
			// Text after the last placeholder
			sb.append(text);
			
			res = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
}
