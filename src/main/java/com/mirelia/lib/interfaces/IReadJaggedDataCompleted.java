/*
 * Result of a grouped read, as data[group][column][row], or an error message.
 */
package com.mirelia.lib.interfaces;

public interface IReadJaggedDataCompleted {
	void onReadDataSuccess(String[][][] data);
	
	void onReadDataFailed(String message);
}
