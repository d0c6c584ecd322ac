// Stand-in for db4o's com.db4o.config.ObjectClass, written for this app, with only the members the
// app calls. The stand-in store keeps each object whole, with all it references, in one record, so
// updates and deletes always cascade and the flags change nothing.
package com.db4o.config;

public class ObjectClass {

	public void cascadeOnUpdate(boolean flag) {
	}

	public void cascadeOnDelete(boolean flag) {
	}
}
