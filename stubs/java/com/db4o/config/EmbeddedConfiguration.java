// Stand-in for db4o's com.db4o.config.EmbeddedConfiguration, written for this app, with only the
// members the app calls.
package com.db4o.config;

public class EmbeddedConfiguration {

	public CommonConfiguration common() {
		return new CommonConfiguration();
	}
}
