// Stand-in for db4o's com.db4o.ext.DatabaseClosedException, written for this app: thrown by
// query, store and delete on a closed container.
package com.db4o.ext;

public class DatabaseClosedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatabaseClosedException() {
		super("The database is closed");
	}
}
