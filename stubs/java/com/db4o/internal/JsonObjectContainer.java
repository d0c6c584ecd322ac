// Part of the stand-in for db4o, written for this app: the ObjectContainer that Db4oEmbedded.openFile
// returns. It keeps the container's objects in its file as a JSON array written with Gson, one record
// per stored object: {"class": "<class name>", "object": <the object's JSON>}. The file is read when
// the container opens and written back (to a temporary file, then renamed over it) when it closes,
// if anything changed. Records whose class can't be loaded or read are kept as they are. A file that
// isn't such a JSON array (e.g. one written by the real db4o) is renamed to "<name>.unreadable" on the
// first write, and the container starts empty.
package com.db4o.internal;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class JsonObjectContainer implements ObjectContainer {

	static final String KEY_CLASS = "class";
	static final String KEY_OBJECT = "object";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

	/**
	 * One stored object: its record as JSON, and the live instance when the record's class could
	 * be read (null for records kept as they are).
	 */
	private static final class Entry {
		final JsonElement record;
		final Object object;

		Entry(JsonElement record, Object object) {
			this.record = record;
			this.object = object;
		}
	}

	private final EmbeddedConfiguration config;
	private final File file;
	private final List<Entry> entries = new ArrayList<Entry>();
	private final boolean writable;
	private boolean unreadableFile;
	private boolean dirty;
	private boolean closed;

	public JsonObjectContainer(EmbeddedConfiguration config, String path) {
		this.config = config;
		this.file = new File(path);
		if (file.isDirectory()) {
			throw new IllegalArgumentException("Not a file: " + path);
		}
		load();
		File dir = file.getAbsoluteFile().getParentFile();
		// Writing goes through a temporary file in the same directory, so that has to be writable.
		writable = dir != null && dir.canWrite() && (!file.exists() || file.canWrite());
		// A container opened on a missing file creates it on close, as db4o does.
		dirty = !file.exists();
	}

	public EmbeddedConfiguration getConfiguration() {
		return config;
	}

	@Override
	public synchronized <T> ObjectSet<T> query(Predicate<T> predicate) {
		checkOpen();
		if (predicate == null) {
			throw new IllegalArgumentException("predicate is null");
		}
		Class<?> extent = extentOf(predicate);
		List<T> result = new ArrayList<T>();
		for (Entry entry : entries) {
			if (entry.object != null && extent.isInstance(entry.object)) {
				@SuppressWarnings("unchecked")
				T candidate = (T) entry.object;
				if (predicate.match(candidate)) {
					result.add(candidate);
				}
			}
		}
		return new ListObjectSet<T>(result);
	}

	@Override
	public synchronized void store(Object obj) {
		checkOpen();
		if (obj == null) {
			throw new IllegalArgumentException("Can't store null");
		}
		checkWritable();
		JsonObject record = toRecord(obj);
		int index = indexOf(obj);
		if (index >= 0) {
			entries.set(index, new Entry(record, obj));
		} else {
			entries.add(new Entry(record, obj));
		}
		dirty = true;
	}

	@Override
	public synchronized void delete(Object obj) {
		checkOpen();
		if (obj == null) {
			return;
		}
		checkWritable();
		int index = indexOf(obj);
		if (index >= 0) {
			entries.remove(index);
			dirty = true;
		}
	}

	@Override
	public synchronized boolean close() {
		if (closed) {
			return false;
		}
		closed = true;
		if (dirty) {
			try {
				write();
			} catch (IOException e) {
				throw new RuntimeException("Could not write " + file, e);
			}
		}
		entries.clear();
		return true;
	}

	private void checkOpen() {
		if (closed) {
			throw new DatabaseClosedException();
		}
	}

	private void checkWritable() {
		if (!writable) {
			throw new DatabaseReadOnlyException();
		}
	}

	private int indexOf(Object obj) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).object == obj) {
				return i;
			}
		}
		return -1;
	}

	private static JsonObject toRecord(Object obj) {
		JsonElement json = GSON.toJsonTree(obj);
		if (json == null || json.isJsonNull()) {
			// Gson writes anonymous and local classes as null; they couldn't be read back.
			throw new IllegalArgumentException("Can't store an object of " + obj.getClass());
		}
		JsonObject record = new JsonObject();
		record.addProperty(KEY_CLASS, obj.getClass().getName());
		record.add(KEY_OBJECT, json);
		return record;
	}

	private void load() {
		if (!file.exists()) {
			return;
		}
		String text;
		try {
			text = new String(readAll(file), UTF8);
		} catch (IOException e) {
			throw new RuntimeException("Could not read " + file, e);
		}
		if (text.trim().length() == 0) {
			return;
		}
		JsonElement root;
		try {
			root = GSON.fromJson(text, JsonElement.class);
		} catch (JsonParseException e) {
			root = null;
		}
		if (root == null || !root.isJsonArray()) {
			unreadableFile = true;
			return;
		}
		for (JsonElement record : (JsonArray) root) {
			entries.add(new Entry(record, fromRecord(record)));
		}
	}

	/**
	 * The object a record holds, or null when the record's class can't be loaded or the record
	 * can't be read as one.
	 */
	private static Object fromRecord(JsonElement record) {
		if (record == null || !record.isJsonObject()) {
			return null;
		}
		JsonObject json = record.getAsJsonObject();
		JsonElement className = json.get(KEY_CLASS);
		JsonElement object = json.get(KEY_OBJECT);
		if (className == null || !className.isJsonPrimitive() || object == null) {
			return null;
		}
		Class<?> clazz = loadClass(className.getAsString());
		if (clazz == null) {
			return null;
		}
		try {
			return GSON.fromJson(object, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Class<?> loadClass(String name) {
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		if (context != null) {
			try {
				return Class.forName(name, false, context);
			} catch (ClassNotFoundException e) {
				// Falls through to this class's own loader.
			} catch (LinkageError e) {
				// Falls through to this class's own loader.
			}
		}
		try {
			return Class.forName(name, false, JsonObjectContainer.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}

	private void write() throws IOException {
		File target = file.getAbsoluteFile();
		File dir = target.getParentFile();
		if (unreadableFile && target.exists()) {
			File aside = new File(dir, target.getName() + ".unreadable");
			if (aside.exists()) {
				aside.delete();
			}
			target.renameTo(aside);
			unreadableFile = false;
		}
		JsonArray root = new JsonArray();
		for (Entry entry : entries) {
			root.add(entry.record);
		}
		byte[] bytes = GSON.toJson(root).getBytes(UTF8);
		File temp = new File(dir, target.getName() + ".tmp");
		FileOutputStream out = new FileOutputStream(temp);
		try {
			out.write(bytes);
			out.flush();
			out.getFD().sync();
		} catch (IOException e) {
			out.close();
			temp.delete();
			throw e;
		}
		out.close();
		if (!temp.renameTo(target)) {
			// Some file systems refuse to rename over an existing file.
			target.delete();
			if (!temp.renameTo(target)) {
				temp.delete();
				throw new IOException("Could not replace " + target);
			}
		}
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The candidate type of a predicate: the type argument given to Predicate by the subclass
	 * (new Predicate<Video>() {...}), else the parameter type of the subclass's match method, else
	 * Object.
	 */
	static Class<?> extentOf(Predicate<?> predicate) {
		Class<?> sub = predicate.getClass();
		while (sub.getSuperclass() != null && sub.getSuperclass() != Predicate.class) {
			sub = sub.getSuperclass();
		}
		Type superType = sub.getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
			if (argument instanceof ParameterizedType) {
				argument = ((ParameterizedType) argument).getRawType();
			}
			if (argument instanceof Class) {
				return (Class<?>) argument;
			}
		}
		for (Class<?> c = predicate.getClass(); c != null && c != Predicate.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals("match") && method.getParameterTypes().length == 1
						&& !method.isBridge() && !method.isSynthetic()) {
					return method.getParameterTypes()[0];
				}
			}
		}
		return Object.class;
	}

	/**
	 * A query result: a snapshot of the matching objects, so deleting them while walking it is
	 * fine.
	 */
	static final class ListObjectSet<T> implements ObjectSet<T> {

		private final Iterator<T> iterator;

		ListObjectSet(List<T> items) {
			iterator = items.iterator();
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public T next() {
			if (!iterator.hasNext()) {
				throw new NoSuchElementException();
			}
			return iterator.next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Use ObjectContainer.delete");
		}
	}
}
