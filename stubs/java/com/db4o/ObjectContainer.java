// Stand-in for db4o's com.db4o.ObjectContainer, written for this app, with only the members the
// app calls.
package com.db4o;

import com.db4o.query.Predicate;

public interface ObjectContainer {

	/**
	 * The stored objects of the predicate's candidate type that match it, in store order.
	 *
	 * @throws com.db4o.ext.DatabaseClosedException when the container is closed
	 */
	<T> ObjectSet<T> query(Predicate<T> predicate);

	/**
	 * Adds obj to the store, or updates it in place when this very instance is already stored.
	 *
	 * @throws com.db4o.ext.DatabaseClosedException when the container is closed
	 * @throws com.db4o.ext.DatabaseReadOnlyException when the file can't be written
	 */
	void store(Object obj);

	/**
	 * Removes this very instance from the store; an instance that isn't stored is ignored.
	 *
	 * @throws com.db4o.ext.DatabaseClosedException when the container is closed
	 * @throws com.db4o.ext.DatabaseReadOnlyException when the file can't be written
	 */
	void delete(Object obj);

	/**
	 * Writes the changes to the file and closes the container.
	 *
	 * @return true if this call closed it, false if it was already closed
	 */
	boolean close();
}
