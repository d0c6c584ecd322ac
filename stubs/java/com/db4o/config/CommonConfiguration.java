// Stand-in for db4o's com.db4o.config.CommonConfiguration, written for this app, with only the
// members the app calls.
package com.db4o.config;

public class CommonConfiguration {

	public ObjectClass objectClass(Class clazz) {
		return new ObjectClass();
	}
}
