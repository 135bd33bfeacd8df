/*
 * Receives the raw server reply text, or the connection-failure text.
 */
package com.mirelia.lib.interfaces;

public interface IResponseReceived {
	void onResponseReceived(String response);
}
