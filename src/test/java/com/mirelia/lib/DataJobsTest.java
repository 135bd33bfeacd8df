/*
 * Runs DataManager end to end against a DataServer on a local port, created for each test with a
 * table barang holding K1 Buku, K1 Pena and K2 Tas. Asynchronous calls report into a Result, and
 * await keeps draining the Robolectric main looper so the callbacks DataAsync posts there can run.
 * The last test drives ActivityContoh through its own layout: listing, adding, deleting via the
 * long-press dialog, the seven-tap shortcut and Batal.
 */
package com.mirelia.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mirelia.lib.activities.ActivitySetBaseAddress;
import com.mirelia.lib.classes.MultiQueryBuilder;
import com.mirelia.lib.classes.QueryBuilder;
import com.mirelia.lib.data.AssetReader;
import com.mirelia.lib.data.DataManager;
import com.mirelia.lib.data.ResponseConst;
import com.mirelia.lib.interfaces.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import example.ActivityContoh;
import phpserver.DataServer;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
	DataServer server;
	Activity ctx;
	String base;

	/* what a DataManager callback was handed */
	static class Result implements IReadDataCompleted, IReadJaggedDataCompleted, IWriteDataCompleted,
			IWriteOrUpdateHandler, IWriteUploadDataCompleted {
		Object value;
		String failed;
		public void onReadDataSuccess(String[][] data) { value = data; }
		public void onReadDataSuccess(String[][][] data) { value = data; }
		public void onWriteDataSuccess() { value = "ok"; }
		public void onWriteDataSuccess(int type) { value = type; }
		public void onWriteDataSuccess(String imageName) { value = imageName; }
		public void onReadDataFailed(String message) { failed = message; }
		public void onWriteDataFailed(String message) { failed = message; }
		/**
		 * Waits until any callback has fired. If it was a failure, the test fails with the
		 * server's message; otherwise the success value is returned (rows, "ok", the branch number
		 * or the image name).
		 */
		Object get() {
			await(() -> value != null || failed != null);
			assertNull(failed, failed);
			return value;
		}
	}

	static void await(BooleanSupplier done) {
		// Up to 1000 rounds of 10 ms, about ten seconds. Idling the main looper each round runs
		// callbacks posted from worker threads, which otherwise stay queued.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static QueryBuilder q(String sql) {
		return new QueryBuilder(sql);
	}

	static MultiQueryBuilder multi(String... sqls) {
		MultiQueryBuilder m = new MultiQueryBuilder();
		for (String s : sqls)
			m.add(q(s));
		return m;
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back through getPort.
		server = new DataServer(0);
		base = "http://127.0.0.1:" + server.getPort();
		DataManager.SetBaseAddress(base);
		ctx = Robolectric.buildActivity(Activity.class).setup().get();
		Result r = new Result();
		// Several statements in one MultiQueryBuilder go as a single write. K1 appears twice so
		// grouping and multi-row deletes can be checked.
		DataManager.Write(ctx, multi("CREATE TABLE barang (kode VARCHAR(10), nama VARCHAR(50))",
				"INSERT INTO barang VALUES ('K1', 'Buku')", "INSERT INTO barang VALUES ('K1', 'Pena')",
				"INSERT INTO barang VALUES ('K2', 'Tas')"), r);
		assertEquals("ok", r.get());
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void readGivesRowsInEachForm() {
		// Expected rows in nama order (Buku, Pena, Tas). The same query is checked through both
		// async Read forms and both readSync forms.
		String[][] rows = { { "K1", "Buku" }, { "K1", "Pena" }, { "K2", "Tas" } };
		QueryBuilder sql = q("SELECT kode, nama FROM barang ORDER BY nama");
		Result r1 = new Result(), r2 = new Result();
		DataManager.Read(ctx, sql, r1);
		DataManager.Read(ctx, sql, r2, false);
		assertArrayEquals(rows, (String[][]) r1.get());
		assertArrayEquals(rows, (String[][]) r2.get());
		assertArrayEquals(rows, DataManager.readSync(sql));
		assertArrayEquals(rows, DataManager.readSync(sql.toString()));
		// A value containing '@' and '#', the reply's row and value separators, still comes back
		// as one value.
		assertArrayEquals(new String[][] { { "a@b#c", "x" } }, DataManager.readSync("SELECT 'a@b#c', 'x'"));
		// No matching rows gives an empty array, not null.
		assertEquals(0, DataManager.readSync("SELECT * FROM barang WHERE kode = 'K9'").length);
		// A NULL column arrives as an empty string.
		assertArrayEquals(new String[][] { { "x" }, { "" } }, DataManager.readSync("SELECT 'x' UNION ALL SELECT NULL"));
	}

	@Test
	public void readJaggedGroupsRowsByFirstValue() {
		Result r = new Result();
		DataManager.ReadJagged(ctx, q("SELECT kode, nama FROM barang ORDER BY nama"), r);
		// Rows are grouped by their first value. Each group holds one array per column, listing
		// that column across the group's rows, so K1's two rows become {K1, K1} and {Buku, Pena}.
		assertArrayEquals(new String[][][] { { { "K1", "K1" }, { "Buku", "Pena" } }, { { "K2" }, { "Tas" } } },
				(String[][][]) r.get());
		r = new Result();
		DataManager.ReadJagged(ctx, q("SELECT kode, NULLIF(nama, 'Pena') FROM barang WHERE kode = 'K1' ORDER BY nama"), r);
		// NULLIF turns Pena into NULL, which shows up as an empty string inside the group.
		assertArrayEquals(new String[][][] { { { "K1", "K1" }, { "Buku", "" } } }, (String[][][]) r.get());
	}

	@Test
	public void writeRunsOneStatement() {
		Result r = new Result();
		DataManager.Write(ctx, q("DELETE FROM barang WHERE kode = 'K1'"), r);
		assertEquals("ok", r.get());
		assertEquals(1, DataManager.readSync("SELECT * FROM barang").length);
	}

	@Test
	public void writeOrUpdateRunsTheBranchTheValueChooses() {
		QueryBuilder input = q("SELECT nama FROM barang WHERE kode = 'K2'");
		Result r = new Result();
		// On the first call K2's nama is Tas, equal to the value, so the update runs and the
		// handler gets 1. K2 is then Koper, so the second call gets 0 and inserts K3 Topi.
		DataManager.WriteOrUpdate(ctx, input, "Tas", q("UPDATE barang SET nama = 'Koper' WHERE kode = 'K2'"),
				q("INSERT INTO barang VALUES ('K3', 'Topi')"), r);
		assertEquals(1, r.get());
		r = new Result();
		DataManager.WriteOrUpdate(ctx, input, "Tas", q("UPDATE barang SET nama = 'Koper' WHERE kode = 'K2'"),
				q("INSERT INTO barang VALUES ('K3', 'Topi')"), r);
		assertEquals(0, r.get());
		assertArrayEquals(new String[][] { { "Koper" }, { "Topi" } },
				DataManager.readSync("SELECT nama FROM barang WHERE kode > 'K1' ORDER BY kode"));
	}

	@Test
	public void writeAndUploadStoresTheImage() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF00FF00);
		Result r1 = new Result(), r2 = new Result();
		// Two uploads are in flight at once; the second carries a multi-statement query, an insert
		// plus an update.
		DataManager.WriteAndUpload(ctx, q("INSERT INTO barang VALUES ('K4', 'a.png')"), bmp, "a.png", r1);
		DataManager.WriteAndUpload(ctx, multi("INSERT INTO barang VALUES ('K5', 'b.png')",
				"UPDATE barang SET nama = 'Map' WHERE kode = 'K2'"), bmp, "b.png", r2);
		assertEquals("a.png", r1.get());
		assertEquals("b.png", r2.get());
		// The picture is fetched back over HTTP from the image folder and decoded, to check that
		// its size and colour survived the PNG round trip.
		try (InputStream is = new URL(DataManager.getImgDir() + "b.png").openStream()) {
			Bitmap back = BitmapFactory.decodeStream(is);
			assertEquals(3, back.getWidth());
			assertEquals(0xFF00FF00, back.getPixel(1, 1));
		}
		assertEquals(3, DataManager.readSync("SELECT * FROM barang WHERE kode > 'K1'").length);
	}

	@Test
	public void checkLoginAndCheckExist() {
		// CheckLogin gives success when the query finds a row; CheckExist is the reverse, giving
		// failed when a row exists. A missing table yields the query-failed status.
		assertEquals(ResponseConst.VALIDATION_SUCCESS, DataManager.CheckLogin("SELECT * FROM barang WHERE nama = 'Tas'"));
		assertEquals(ResponseConst.VALIDATION_FAILED, DataManager.CheckLogin("SELECT * FROM barang WHERE nama = 'x'"));
		assertEquals(ResponseConst.RESPONSE_QUERY_FAILED, DataManager.CheckLogin("SELECT * FROM pengguna"));
		assertEquals(ResponseConst.VALIDATION_FAILED, DataManager.CheckExist(q("SELECT kode FROM barang WHERE kode = 'K2'")));
		assertEquals(ResponseConst.VALIDATION_SUCCESS, DataManager.CheckExist(q("SELECT kode FROM barang WHERE kode = 'K9'")));
	}

	@Test
	public void failuresReachTheFailedCallbacks() throws Exception {
		Result r = new Result();
		DataManager.Read(ctx, q("SELECT * FROM pengguna"), r);
		// Failure messages carry the database's own text, which names the table in upper case.
		await(() -> r.failed != null);
		assertTrue(r.failed, r.failed.contains("PENGGUNA"));
		Result w = new Result();
		DataManager.Write(ctx, q("INSERT INTO tidak_ada VALUES (1)"), w);
		await(() -> w.failed != null);
		assertTrue(w.failed, w.failed.contains("TIDAK_ADA"));

		// With the server stopped, async reads get only the failure message, while CheckLogin
		// returns the connection status code and readSync returns null.
		server.stop();
		Result c = new Result();
		DataManager.Read(ctx, q("SELECT * FROM barang"), c);
		await(() -> c.failed != null);
		assertEquals(ResponseConst.MSG_RESPONSE_FAILED, c.failed);
		assertEquals(ResponseConst.RESPONSE_CONNECTION_FAILED, DataManager.CheckLogin("SELECT * FROM barang"));
		assertNull(DataManager.readSync("SELECT * FROM barang"));

		// Resets DataManager's private isInit flag by reflection, to check the guard against a
		// base address that was never set.
		java.lang.reflect.Field init = DataManager.class.getDeclaredField("isInit");
		init.setAccessible(true);
		init.set(null, false);
		Result n = new Result();
		DataManager.Read(ctx, q("SELECT 1"), n);
		assertEquals("Base address not set!", n.failed);
		assertNull(DataManager.readSync("SELECT 1"));
	}

	@Test
	public void exampleListsAddsDeletesAndOpensSetup() throws Exception {
		Result r = new Result();
		DataManager.Write(ctx, multi("CREATE TABLE nama (id INT AUTO_INCREMENT PRIMARY KEY, nama VARCHAR(50))",
				"INSERT INTO nama (nama) VALUES ('Ani')", "INSERT INTO nama (nama) VALUES ('Budi')"), r);
		r.get();
		// Saves the real address to the base file and sets a dead one, so the list can only fill
		// if ActivityContoh applies the saved address in onCreate.
		AssetReader.WriteFiles(ctx, "base", base);
		DataManager.SetBaseAddress("http://127.0.0.1:1");
		ActivityContoh a = Robolectric.buildActivity(ActivityContoh.class).setup().get();
		ListView list = a.getListView();
		await(() -> list.getCount() == 2);

		// Children 0, 1 and 2 of the list's parent are the text box, Tambah and Batal, in the
		// order ActivityContoh adds them.
		ViewGroup root = (ViewGroup) list.getParent();
		((EditText) root.getChildAt(0)).setText("O'Neil");
		root.getChildAt(1).performClick();
		await(() -> list.getCount() == 3);
		assertEquals("O'Neil", ((Map<?, ?>) list.getItemAtPosition(2)).get("nama"));

		// Item 1 of the delete dialog is Batal and item 0 is OK. The first pass cancels on the
		// first row (Ani) and the second confirms, so only Ani is removed, leaving Budi first.
		for (int item : new int[] { 1, 0 }) {
			// Lays out the list rows, so that child 0 exists to long-press.
			shadowOf(list).populateItems();
			list.getChildAt(0).performLongClick();
			AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Hapus Data?", shadowOf(menu).getTitle());
			assertEquals(item == 0 ? "OK" : "Batal", menu.getListView().getItemAtPosition(item).toString());
			menu.getListView().performItemClick(null, item, item);
		}
		await(() -> list.getCount() == 2);
		assertEquals("Budi", ((Map<?, ?>) list.getItemAtPosition(0)).get("nama"));
		assertEquals("Batal kept the row", 2, DataManager.readSync("SELECT * FROM nama").length);

		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		list.dispatchTouchEvent(up);
		Thread.sleep(150); // the first tap warms the path up; the next starts the count again
		for (int i = 0; i < 7; i++)
			list.dispatchTouchEvent(up);
		assertEquals(ActivitySetBaseAddress.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		root.getChildAt(2).performClick();
		assertTrue(a.isFinishing());
	}
}
