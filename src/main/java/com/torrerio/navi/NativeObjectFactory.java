/*
 * Looks up the object registered for a handle; 0 or an unknown handle gives null.
 */
package com.torrerio.navi;

/**
 * Gives back the object behind a handle of NativeHandleResolver's table, or null.
 */
public class NativeObjectFactory {
	public static Object create(long handle) {
		// Locks the NativeHandleResolver class, the same monitor its static synchronized resolve
		// uses, so a lookup never interleaves with an insertion.
		synchronized (NativeHandleResolver.class) {
			return NativeHandleResolver.objects.get(handle);
		}
	}

	public static Object fromHandle(long handle) {
		return create(handle);
	}
}
