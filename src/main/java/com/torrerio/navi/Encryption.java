/*
 * Turns a raw GPS point into the point the navigation uses, for example by scaling.
 */
package com.torrerio.navi;

import com.torrerio.data.Point2D;

/**
 * GPS坐标加密，由应用实现并通过setEncryption传入
 */
public interface Encryption {
	Point2D encryptGPS(Point2D point);
}
