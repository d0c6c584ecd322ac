// Part of the stand-in for db4o, written for this app: the configuration behind
// Db4oEmbedded.newConfiguration(). It records the per-class cascade flags and nothing else.
package com.db4o.internal;

import com.db4o.config.CommonConfiguration;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.config.ObjectClass;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmbeddedConfigurationImpl implements EmbeddedConfiguration, CommonConfiguration {

	private final Map<Class<?>, ObjectClassImpl> classes = new LinkedHashMap<Class<?>, ObjectClassImpl>();

	@Override
	public CommonConfiguration common() {
		return this;
	}

	@Override
	public synchronized ObjectClass objectClass(Class<?> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("clazz is null");
		}
		ObjectClassImpl objectClass = classes.get(clazz);
		if (objectClass == null) {
			objectClass = new ObjectClassImpl(clazz);
			classes.put(clazz, objectClass);
		}
		return objectClass;
	}

	/**
	 * The settings recorded for clazz, or null when none were made.
	 */
	public synchronized ObjectClassImpl settingsFor(Class<?> clazz) {
		return classes.get(clazz);
	}

	public static class ObjectClassImpl implements ObjectClass {

		private final Class<?> clazz;
		private volatile boolean cascadeOnUpdate;
		private volatile boolean cascadeOnDelete;

		ObjectClassImpl(Class<?> clazz) {
			this.clazz = clazz;
		}

		public Class<?> getObjectClass() {
			return clazz;
		}

		@Override
		public void cascadeOnUpdate(boolean flag) {
			cascadeOnUpdate = flag;
		}

		@Override
		public void cascadeOnDelete(boolean flag) {
			cascadeOnDelete = flag;
		}

		public boolean isCascadeOnUpdate() {
			return cascadeOnUpdate;
		}

		public boolean isCascadeOnDelete() {
			return cascadeOnDelete;
		}
	}
}
