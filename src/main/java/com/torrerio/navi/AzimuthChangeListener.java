/*
 * Callback told the car's new heading in degrees, 90 for east.
 */
package com.torrerio.navi;

public interface AzimuthChangeListener {
	void azimuthChange(double azimuth);
}
