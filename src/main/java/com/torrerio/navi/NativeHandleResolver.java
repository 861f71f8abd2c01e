/*
 * Gives each object a numeric handle based on its identity and keeps a reverse map from handle to
 * object, which NativeObjectFactory reads under the same class lock.
 */
package com.torrerio.navi;

import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * The handle table through which the navigations and the kernel pass objects to each other: a
 * non-null object gets a stable non-zero handle, null gives 0.
 */
public class NativeHandleResolver {
	/**
	 * Keyed by identity, so two distinct objects that are equal() still get different handles.
	 */
	private static final IdentityHashMap<Object, Long> handles = new IdentityHashMap<Object, Long>();
	static final HashMap<Long, Object> objects = new HashMap<Long, Object>();

	public static synchronized long resolve(Object object) {
		if (object == null)
			return 0;
		Long handle = handles.get(object);
		if (handle == null) {
			// Handles count up from 1: the first object gets 1 and the second 2. Nothing here
			// removes entries, so size() + 1 is always unused, and 0 stays free for null.
			handle = (long) handles.size() + 1;
			handles.put(object, handle);
			objects.put(handle, object);
		}
		return handle;
	}

	public static long handleOf(Object object) {
		return resolve(object);
	}
}
