/*
 * Static gateway to the server. SetBaseAddress has to run first; until it does, readSync returns
 * null and the async calls report "Base address not set!". The async calls Read, ReadJagged,
 * Write, WriteOrUpdate and WriteAndUpload show a progress dialog, hand the query text to
 * DataAsync, dismiss the dialog in the callback and route the response to success or failure.
 * readSync, CheckLogin and CheckExist go through DataSync and return their result directly. Every
 * response is a one-digit status followed by a payload that DataParser turns into rows and
 * columns.
 */
package com.mirelia.lib.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.mirelia.lib.classes.MultiQueryBuilder;
import com.mirelia.lib.classes.QueryBuilder;
import com.mirelia.lib.interfaces.IReadDataCompleted;
import com.mirelia.lib.interfaces.IReadJaggedDataCompleted;
import com.mirelia.lib.interfaces.IResponseReceived;
import com.mirelia.lib.interfaces.IWriteDataCompleted;
import com.mirelia.lib.interfaces.IWriteOrUpdateHandler;
import com.mirelia.lib.interfaces.IWriteUploadDataCompleted;
import com.mirelia.lib.utility.Convert;

public class DataManager {
	/**
	 * Only SetBaseAddress sets this flag. It gates readSync and every async call, but CheckLogin
	 * and CheckExist do not test it.
	 */
	private static boolean isInit = false;
	
	public static String BASE_ADDRESS = null;
	
	static String IMG_DIR = null,
			WRITE_URL = null,
			WRITE_OR_UPDATE_URL = null,
			READ_URL = null,
			UPLOAD_IMAGE_URL = null,
			WRITE_UPLOAD_URL = null;
	
	/**
	 * Derives every endpoint from one base: for base "B", IMG_DIR is "B/pictures/" and READ_URL is
	 * "B/read.php". Calling it again replaces all of them.
	 */
	public static void SetBaseAddress(String baseAddress) {
		BASE_ADDRESS = baseAddress;
		IMG_DIR = baseAddress + "/pictures/";
		WRITE_URL = baseAddress + "/write.php";
		WRITE_OR_UPDATE_URL = baseAddress + "/write_or_update.php";
		READ_URL = baseAddress + "/read.php";
		UPLOAD_IMAGE_URL = baseAddress + "/upload_image.php";
		WRITE_UPLOAD_URL = baseAddress + "/write_upload.php";
		
		isInit = true;
	}
	
	public static String[][] readSync(QueryBuilder q) {
		return readSync(q.toString());
	}
	
	/**
	 * Returns null when the address is not set or when the status digit isn't 1; otherwise it
	 * returns the parsed rows, which may be an empty array.
	 */
	public static String[][] readSync(String q) {
		if (!isInit)
			return null;
		
		String s = DataSync.read(q);
		
		if (isResponseSuccess(s)) {
			return getResponseResultArray(s);
		}
		
		return null;
	}
	
	/**
	 * The progress dialog is shown before the request. The response then goes to onReadDataSuccess
	 * with the parsed rows, or to onReadDataFailed with the payload text.
	 */
	public static void Read(Context context, QueryBuilder query,
			final IReadDataCompleted comp) {
		if (!isInit) {
			comp.onReadDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Reading data...");
		dialog.show();
		
		DataAsync.read(query.toString(), new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				// The dialog is dismissed before the null check, so it closes even when no
				// callback was given.
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onReadDataSuccess(getResponseResultArray(response));
				} else {
					comp.onReadDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	/**
	 * Works like the three-argument Read, except that the dialog is shown and dismissed only when
	 * showDialog is true; it is still created either way.
	 */
	public static void Read(Context context, QueryBuilder query,
			final IReadDataCompleted comp,
			final boolean showDialog) {
		if (!isInit) {
			comp.onReadDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Reading data...");
		if (showDialog)
			dialog.show();
		
		DataAsync.read(query.toString(), new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				if (showDialog)
					dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onReadDataSuccess(getResponseResultArray(response));
				} else {
					comp.onReadDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	/**
	 * Works like Read, but success delivers rows grouped by DataParser.parseJagged.
	 */
	public static void ReadJagged(Context context, QueryBuilder query,
			final IReadJaggedDataCompleted comp) {
		if (!isInit) {
			comp.onReadDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Reading data...");
		dialog.show();
		
		DataAsync.read(query.toString(), new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onReadDataSuccess(getResponseResultJaggedArray(response));
				} else {
					comp.onReadDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	public static void Write(Context context, QueryBuilder query,
			final IWriteDataCompleted comp) {
		if (!isInit) {
			comp.onWriteDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Writing data...");
		dialog.show();
		
		DataAsync.write(query.toString(), new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				// Success passes nothing on; on failure, the payload after the status digit is the
				// message.
				if (isResponseSuccess(response)) {
					comp.onWriteDataSuccess();
				} else {
					comp.onWriteDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	public static void Write(Context context, MultiQueryBuilder query,
			final IWriteDataCompleted comp) {
		if (!isInit) {
			comp.onWriteDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Writing data...");
		dialog.show();
		
		StringBuilder q = new StringBuilder();
		// Joins the queries with "#", with none after the last: the three queries q0, q1 and q2
		// become "q0#q1#q2".
		for (int i = 0; i < query.size(); i++) {
			q.append(query.get(i).toString());
			if (i < query.size() - 1)
				q.append("#");
		}
		
		DataAsync.write(q.toString(), new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onWriteDataSuccess();
				} else {
					comp.onWriteDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	/**
	 * On success, Convert.getInt turns the payload after the status digit into an int, which is
	 * passed to onWriteDataSuccess.
	 */
	public static void WriteOrUpdate(Context context, QueryBuilder input,
			String value,
			QueryBuilder queryTrue, QueryBuilder queryFalse,
			final IWriteOrUpdateHandler comp) {
		if (!isInit) {
			comp.onWriteDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Writing data...");
		dialog.show();
		
		DataAsync.writeOrUpdate(input.toString(), value,
				queryTrue.toString(), queryFalse.toString(),
				new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onWriteDataSuccess(getResponseType(response));
				} else {
					comp.onWriteDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	/**
	 * Joins the queries as Write does, then sends them with the image and its name. On either
	 * outcome the callback gets the raw payload after the status digit.
	 */
	public static void WriteAndUpload(Context context, MultiQueryBuilder query, Bitmap image, String imageName, 
			final IWriteUploadDataCompleted comp) {
		if (!isInit) {
			comp.onWriteDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Writing data...");
		dialog.show();
		
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < query.size(); i++) {
			q.append(query.get(i).toString());
			if (i < query.size() - 1)
				q.append("#");
		}
		
		DataAsync.writeUpload(q.toString(), image, imageName, 
				new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onWriteDataSuccess(getResponseResult(response));
				} else {
					comp.onWriteDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	/**
	 * Single-query form; the query text is sent unchanged.
	 */
	public static void WriteAndUpload(Context context, QueryBuilder query, Bitmap image, String imageName, 
			final IWriteUploadDataCompleted comp) {
		if (!isInit) {
			comp.onWriteDataFailed("Base address not set!");
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Writing data...");
		dialog.show();
		
		DataAsync.writeUpload(query.toString(), image, imageName, 
				new IResponseReceived() {
			@Override
			public void onResponseReceived(String response) {
				dialog.dismiss();
				
				if (comp == null) {
					return;
				}
				
				if (isResponseSuccess(response)) {
					comp.onWriteDataSuccess(getResponseResult(response));
				} else {
					comp.onWriteDataFailed(getResponseResult(response));
				}
			}
		});
	}
	
	/* Return ResponseConst.VALIDATION_SUCCESS
	 * jika data ada, ResponseConst.VALIDATION_FAILED
	 * jika tidak ada
	 */
	public static int CheckLogin(String query) {
		// Success with at least one row gives VALIDATION_SUCCESS and success with no rows gives
		// VALIDATION_FAILED. Any other status is returned as is (2, 3 or 0).
		String res = DataSync.read(query);
		
		if (getResponseStatus(res) == ResponseConst.RESPONSE_SUCCESS) {
			String[][] s = getResponseResultArray(res);
			
			if (s.length > 0)
				return ResponseConst.VALIDATION_SUCCESS;
			else
				return ResponseConst.VALIDATION_FAILED;
		} else {
			return getResponseStatus(res);
		}
	}
	
	/* Return ResponseConst.VALIDATION_SUCCESS
	 * jika data tidak ada, ResponseConst.VALIDATION_FAILED
	 * jika ada
	 */
	public static int CheckExist(QueryBuilder query) {
		String res = DataSync.read(query.toString());
		
		if (isResponseSuccess(res)) {
			String[][] s = getResponseResultArray(res);
			
			// An empty first cell counts as no match, so a response of "1" alone, or one whose
			// first cell is blank, gives VALIDATION_SUCCESS.
			if (s.length > 0 && !s[0][0].equals(""))
				return ResponseConst.VALIDATION_FAILED;
			else
				return ResponseConst.VALIDATION_SUCCESS;
		} else {
			return getResponseStatus(res);
		}
	}
	
	private static boolean isResponseSuccess(String response) {
		if (getResponseStatus(response) == ResponseConst.RESPONSE_SUCCESS)
			return true;
		
		return false;
	}
	
	/**
	 * Reads only the first character: "1", "2" and "3" map to the RESPONSE_ constants, and
	 * anything else maps to 0. An empty string throws StringIndexOutOfBoundsException from
	 * substring.
	 */
	private static int getResponseStatus(String response) {
		String status = response.substring(0, 1);

		if (status.equals("1"))
			return ResponseConst.RESPONSE_SUCCESS;
		else if (status.equals("2"))
			return ResponseConst.RESPONSE_QUERY_FAILED;
		else if (status.equals("3"))
			return ResponseConst.RESPONSE_CONNECTION_FAILED;
		
		return 0;
	}
	
	private static int getResponseType(String response) {
		return Convert.getInt(response.substring(1));
	}
	
	/**
	 * Strips the status digit: "1a#b@c#d" leaves "a#b@c#d", which getResponseResultArray parses
	 * into two rows of two columns.
	 */
	private static String getResponseResult(String response) {
		return response.substring(1);
	}
	
	private static String[][] getResponseResultArray(String response) {
		return DataParser.parse(getResponseResult(response));
	}
	
	/**
	 * Uses the same payload, but groups the rows with parseJagged.
	 */
	private static String[][][] getResponseResultJaggedArray(String response) {
		return DataParser.parseJagged(getResponseResult(response));
	}
	
	/**
	 * Null until SetBaseAddress runs.
	 */
	public static String getImgDir() {
		return IMG_DIR;
	}
}
