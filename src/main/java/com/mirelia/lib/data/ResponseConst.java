/*
 * Server status codes, separate validation result codes and two user-facing error messages.
 */
package com.mirelia.lib.data;

public class ResponseConst {
	public static final int RESPONSE_SUCCESS = 1,
			RESPONSE_QUERY_FAILED = 2,
			RESPONSE_CONNECTION_FAILED = 3,
			VALIDATION_SUCCESS = 1003,
			VALIDATION_FAILED = 1004;
	
	public static final String MSG_RESPONSE_FAILED = "Terjadi kesalahan pada koneksi!",
			MSG_QUERY_FAILED = "Terjadi kesalahan pada query!";
}
