/*
 * Guidance lifecycle callbacks, each told the id passed to startGuide.
 */
package com.torrerio.navi;

public interface NavigationStatusListener {
	void startGuide(int naviID);

	void stopGuide(int naviID);

	void arrive(int naviID);
}
