/*
 * Callback told a changing distance during guidance, for example 150 and then 0.
 */
package com.torrerio.navi;

public interface DistanceChangeListener {
	void distanceChange(double distance);
}
