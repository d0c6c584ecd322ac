// Stand-in for db4o's com.db4o.ObjectSet, written for this app, with only the members the app
// calls: a query result walked with hasNext and next.
package com.db4o;

import java.util.Iterator;

public class ObjectSet<Item> {

	private final Iterator<Item> items;

	ObjectSet(Iterator<Item> items) {
		this.items = items;
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public Item next() {
		return items.next();
	}
}
