/*
 * Result of a table read: rows of column values, or an error message.
 */
package com.mirelia.lib.interfaces;

public interface IReadDataCompleted {
	void onReadDataSuccess(String[][] data);
	
	void onReadDataFailed(String message);
}
