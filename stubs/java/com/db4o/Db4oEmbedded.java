// Stand-in for db4o's com.db4o.Db4oEmbedded, written for this app, with only the members the app
// calls. Containers are small JSON object stores (see com.db4o.internal.JsonObjectContainer).
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;
import com.db4o.internal.EmbeddedConfigurationImpl;
import com.db4o.internal.JsonObjectContainer;

public final class Db4oEmbedded {

	private Db4oEmbedded() {
	}

	/**
	 * A fresh configuration; each call returns a new, independent one.
	 */
	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfigurationImpl();
	}

	/**
	 * Opens the store kept in the file at databaseFileName, reading what it holds. The file is
	 * created when the container is closed if it did not exist.
	 */
	public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
		if (config == null) {
			throw new IllegalArgumentException("config is null");
		}
		if (databaseFileName == null) {
			throw new IllegalArgumentException("databaseFileName is null");
		}
		return new JsonObjectContainer(config, databaseFileName);
	}
}
