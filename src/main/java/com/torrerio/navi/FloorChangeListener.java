/*
 * Callback told the floor id that guidance has moved onto, with its sender.
 */
package com.torrerio.navi;

public interface FloorChangeListener {
	void floorChange(Object sender, String floorId);
}
