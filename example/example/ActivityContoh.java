/*
 * Example screen for the data library. Reads and writes go through DataManager, with this activity
 * as both the context and the callback, so results arrive in the four interface methods below.
 * Each successful write calls baca again, so the list is reread from the server rather than
 * patched locally. Failures only show a toast. A saved base address is applied before the first
 * read.
 */
package example;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mirelia.lib.activities.ActivitySetBaseAddress;
import com.mirelia.lib.activities.BaseActivityListWithEdit;
import com.mirelia.lib.classes.MultiTap;
import com.mirelia.lib.classes.QueryBuilder;
import com.mirelia.lib.data.AssetReader;
import com.mirelia.lib.data.DataManager;
import com.mirelia.lib.interfaces.IMultiTap;
import com.mirelia.lib.interfaces.IReadDataCompleted;
import com.mirelia.lib.interfaces.IWriteDataCompleted;
import com.mirelia.lib.utility.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Contoh aplikasi: daftar tabel "nama" di server data, dengan Tambah, Hapus (tekan lama) dan Batal;
 * tujuh ketukan cepat pada daftar membuka pengaturan alamat server */
public class ActivityContoh extends BaseActivityListWithEdit implements IMultiTap, IReadDataCompleted, IWriteDataCompleted {
	EditText txtNama;
	Button btnTambah, btnBatal;
	/**
	 * Given this activity as its IMultiTap, so onMultiTap runs once the list has received enough
	 * quick taps.
	 */
	MultiTap multiTap = new MultiTap(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A base address saved earlier in the private file base replaces the current one before
		// the first read; with no saved file, ReadFiles gives null and the current address stays.
		String base = AssetReader.ReadFiles(this, "base");
		if (base != null)
			DataManager.SetBaseAddress(base);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		txtNama = new EditText(this);
		btnTambah = new Button(this);
		btnTambah.setText("Tambah");
		btnBatal = new Button(this);
		btnBatal.setText("Batal");
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		// The child order matters: the test reaches the text box, Tambah and Batal as children 0,
		// 1 and 2 of the list's parent.
		layout.addView(txtNama);
		layout.addView(btnTambah);
		layout.addView(btnBatal);
		layout.addView(list);
		setContentView(layout);
		
		// Called only after the buttons are built, so getBtnTambah and getBtnBatal return the
		// buttons rather than null if the base class asks for them here.
		super.onCreate(savedInstanceState);
		
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				multiTap.touch(event);
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles clicks and long presses.
				return false;
			}
		});
		
		baca();
	}
	
	private void baca() {
		DataManager.Read(this, new QueryBuilder("SELECT id, nama FROM nama ORDER BY id"), this);
	}
	
	@Override
	protected Button getBtnTambah() {
		return btnTambah;
	}
	
	@Override
	protected Button getBtnBatal() {
		return btnBatal;
	}
	
	@Override
	protected void onTambahClick() {
		// Doubling single quotes keeps the name a valid SQL literal: O'Neil is sent as 'O''Neil'.
		String nama = txtNama.getText().toString().replace("'", "''");
		DataManager.Write(this, new QueryBuilder("INSERT INTO nama (nama) VALUES ('" + nama + "')"), this);
	}
	
	@Override
	protected void onBatalClick() {
		finish();
	}
	
	@Override
	protected void onListHapus(Object obj) {
		// obj is one of the row maps built in onReadDataSuccess; an id that is not a number
		// becomes 0, so the delete then targets id 0.
		@SuppressWarnings("unchecked")
		int id = Convert.getInt(((Map<String, String>) obj).get("id"));
		DataManager.Write(this, new QueryBuilder("DELETE FROM nama WHERE id = " + id), this);
	}
	
	@Override
	public void onMultiTap() {
		startActivity(new Intent(this, ActivitySetBaseAddress.class));
	}
	
	@Override
	public void onReadDataSuccess(String[][] data) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String[] row : data) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", row[0]);
			m.put("nama", row[1]);
			rows.add(m);
		}
		// Only nama is shown; id stays in each map so onListHapus can delete by it.
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_1,
				new String[] { "nama" }, new int[] { android.R.id.text1 }));
	}
	
	@Override
	public void onWriteDataSuccess() {
		baca();
	}
	
	@Override
	public void onReadDataFailed(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onWriteDataFailed(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
