// Stand-in for db4o's com.db4o.config.CommonConfiguration, written for this app, with only the
// members the app calls.
package com.db4o.config;

public interface CommonConfiguration {

	/**
	 * The settings for one class; repeated calls with the same class return the same object.
	 */
	ObjectClass objectClass(Class<?> clazz);
}
