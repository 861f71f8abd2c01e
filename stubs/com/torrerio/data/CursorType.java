// Stand-in for the SDK's data module (not available here): how a recordset is opened.
package com.torrerio.data;

public enum CursorType {
	STATIC
}
