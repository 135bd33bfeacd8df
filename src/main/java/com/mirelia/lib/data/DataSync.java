/*
 * Blocking HTTP form POST to the data server, used directly by read and by DataAsync from worker
 * threads. The reply is returned as text for callers to parse.
 */
package com.mirelia.lib.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DataSync {
	public static String read(String q) {
		return post(DataManager.READ_URL, "query", q);
	}
	
	/* POST field-field (nama, nilai, nama, nilai, ...) ke url,
	 * hasilnya balasan server, atau "3" jika koneksi gagal */
	static String post(String url, String... fields) {
		try {
			StringBuilder sb = new StringBuilder();
			// Fields come in name/value pairs, so an even count is expected. Only values are
			// URL-encoded: ("query", "a b") becomes query=a+b.
			for (int i = 0; i < fields.length; i += 2) {
				if (i > 0)
					sb.append("&");
				sb.append(fields[i]).append("=").append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			
			OutputStream os = conn.getOutputStream();
			os.write(sb.toString().getBytes("UTF-8"));
			os.close();
			
			// HttpURLConnection also throws here on an HTTP error status, which lands in the catch
			// just like a lost connection.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				bos.write(buf, 0, n);
			is.close();
			
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseConst.RESPONSE_CONNECTION_FAILED + ResponseConst.MSG_RESPONSE_FAILED;
		}
	}
}
