/*
 * Parses a decimal int; unparsable text, null included, gives 0.
 */
package com.mirelia.lib.utility;

public class Convert {
	public static int getInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
