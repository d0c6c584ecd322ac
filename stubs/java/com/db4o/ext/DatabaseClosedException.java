// Stand-in for db4o's com.db4o.ext.DatabaseClosedException, written for this app: thrown by
// query, store and delete on a closed container.
package com.db4o.ext;

public class DatabaseClosedException extends RuntimeException {
}
