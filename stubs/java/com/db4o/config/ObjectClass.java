// Stand-in for db4o's com.db4o.config.ObjectClass, written for this app, with only the members the
// app calls. The flags are only recorded: the stand-in store keeps each stored object together with
// everything it references in one record, so updates and deletes always take the whole graph.
package com.db4o.config;

public interface ObjectClass {

	void cascadeOnUpdate(boolean flag);

	void cascadeOnDelete(boolean flag);
}
