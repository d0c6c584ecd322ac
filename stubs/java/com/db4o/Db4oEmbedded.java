// Stand-in for db4o's com.db4o.Db4oEmbedded, written for this app, with only the members the app
// calls. A container is a small object store kept in its file as JSON (see ObjectContainer).
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;

public class Db4oEmbedded {

	public static EmbeddedConfiguration newConfiguration() {
		return new EmbeddedConfiguration();
	}

	public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
		return new ObjectContainer(databaseFileName);
	}
}
