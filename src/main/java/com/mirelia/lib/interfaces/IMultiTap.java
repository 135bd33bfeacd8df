/*
 * Callback a MultiTap runs once its count of quick taps is reached.
 */
package com.mirelia.lib.interfaces;

public interface IMultiTap {
	void onMultiTap();
}
