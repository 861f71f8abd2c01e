/*
 * Callbacks for a new GPS fix, each given together with the fix before it.
 */
package com.torrerio.plugin;

public interface LocationChangedListener {
	void locationChanged(LocationManagePlugin.GPSData last, LocationManagePlugin.GPSData current);

	void locationChanged(LocationManagePlugin.GPSData last, LocationManagePlugin.GPSData current,
			boolean hasOrientation);
}
