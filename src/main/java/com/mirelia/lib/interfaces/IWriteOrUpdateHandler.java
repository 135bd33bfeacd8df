package com.mirelia.lib.interfaces;

public interface IWriteOrUpdateHandler {
	/* type 1: queryTrue dijalankan, 0: queryFalse */
	void onWriteDataSuccess(int type);
	
	void onWriteDataFailed(String message);
}
