// Stand-in for db4o's com.db4o.ext.DatabaseReadOnlyException, written for this app, which catches
// it; the stand-in store is never read-only, so nothing throws it.
package com.db4o.ext;

public class DatabaseReadOnlyException extends RuntimeException {
}
