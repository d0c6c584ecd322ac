// Stand-in for db4o's com.db4o.ext.DatabaseReadOnlyException, written for this app: thrown by
// store and delete when the container's file can't be written.
package com.db4o.ext;

public class DatabaseReadOnlyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatabaseReadOnlyException() {
		super("The database is read-only");
	}
}
