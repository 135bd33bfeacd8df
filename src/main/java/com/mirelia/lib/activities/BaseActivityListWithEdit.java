/*
 * Adds add and cancel buttons and a delete confirmation menu on top of BaseActivityList.
 * Subclasses supply the two buttons and the handlers. onCreate wires the buttons to onTambahClick
 * and onBatalClick and registers the list for long-press menus, whose OK choice passes the pressed
 * row's item to onListHapus.
 */
package com.mirelia.lib.activities;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

public abstract class BaseActivityListWithEdit extends BaseActivityList {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getBtnTambah().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTambahClick();
			}
		});
		
		getBtnBatal().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBatalClick();
			}
		});
		
		registerForContextMenu(getListView());
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the list gets the two-item menu; menus for other views fall back to the default.
		if (v == getListView()) {
			menu.setHeaderTitle("Hapus Data?");  
			menu.add(Menu.NONE, 0, 0, "OK");
	        menu.add(Menu.NONE, 1, 1, "Batal");
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Item 0 is OK. Choosing item 1 only closes the menu, and true is returned either way, so
		// no other handler sees the selection.
		if (item.getItemId() == 0) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			
			Object obj = getListView().getItemAtPosition(info.position);
			
			onListHapus(obj);
		}
		
		return true;
	}
	
	protected abstract Button getBtnTambah();
	
	protected abstract Button getBtnBatal();
	
	protected abstract void onTambahClick();
	
	protected abstract void onBatalClick();
	
	protected abstract void onListHapus(Object obj);
}
