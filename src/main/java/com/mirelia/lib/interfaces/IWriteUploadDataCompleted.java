/*
 * Told of a finished write-and-upload with the image name, or given an error.
 */
package com.mirelia.lib.interfaces;

public interface IWriteUploadDataCompleted {
	void onWriteDataSuccess(String imageName);
	
	void onWriteDataFailed(String message);
}
