package com.mirelia.lib.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DataEncoder {
	/* Server meng-encode tiap nilai (URL-encoding, UTF-8)
	 * agar '@' dan '#' tidak merusak format data */
	public static String formatFromDatabase(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
