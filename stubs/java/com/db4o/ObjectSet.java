// Stand-in for db4o's com.db4o.ObjectSet, written for this app, with only the members the app
// calls: a query result walked with hasNext and next.
package com.db4o;

import java.util.Iterator;

public interface ObjectSet<Item> extends Iterator<Item> {

	boolean hasNext();

	Item next();
}
