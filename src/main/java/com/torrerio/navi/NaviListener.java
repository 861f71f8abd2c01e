/*
 * Callbacks a navigation sends as guidance starts, updates, speaks, arrives and stops.
 */
package com.torrerio.navi;

public interface NaviListener {
	void onStartNavi();

	void onStopNavi();

	void onAarrivedDestination();

	void onNaviInfoUpdate(NaviInfo naviInfo);

	void onPlayNaviMessage(String message);
}
