/*
 * Told that a write succeeded, or given the error message.
 */
package com.mirelia.lib.interfaces;

public interface IWriteDataCompleted {
	void onWriteDataSuccess();
	
	void onWriteDataFailed(String message);
}
