/*
 * Lets the user edit the server base address, prefilled from the private file "base"; OK applies
 * it to DataManager and saves it back to that file, while Cancel just closes.
 */
package com.mirelia.lib.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.mirelia.lib.R;
import com.mirelia.lib.data.AssetReader;
import com.mirelia.lib.data.DataManager;

public class ActivitySetBaseAddress extends Activity {
	EditText txtBaseAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_get_base_address);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		txtBaseAddress = (EditText) findViewById(R.id.txtBaseAddress);
		
		// ReadFiles returns null when the file is missing or unreadable, which leaves the field
		// empty.
		String s = AssetReader.ReadFiles(this, "base");
		if (s != null)
			txtBaseAddress.setText(s);
	}
	
	public void clickOK(View v) {
		DataManager.SetBaseAddress(txtBaseAddress.getText().toString());
		
		// Saving the address here means the next visit shows the last confirmed address.
		AssetReader.WriteFiles(this, "base", txtBaseAddress.getText().toString());
		
		finish();
	}
	
	public void clickCancel(View v) {
		finish();
	}
}
