/*
 * Callback told the latest altitude together with a climb rate.
 */
package com.torrerio.navi;

public interface ClimbChangeListener {
	void climbChange(double altitude, double climbRate);
}
