// Stand-in for db4o's com.db4o.ObjectContainer, written for this app, with only the members the
// app calls. It reads the objects kept in its file (a JSON array of {"class", "object"} records,
// written with Gson) when opened, and writes them back on close when they changed.
package com.db4o;

import com.db4o.ext.DatabaseClosedException;
import com.db4o.query.Predicate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class ObjectContainer {

	private static final Gson GSON = new Gson();

	private final File file;
	/** The stored objects, in store order. */
	private final List<Object> objects = new ArrayList<Object>();
	private boolean changed;
	private boolean closed;

	ObjectContainer(String path) {
		file = new File(path);
		if (!file.exists()) {
			return;
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				for (JsonElement record : GSON.fromJson(reader, JsonArray.class)) {
					JsonObject json = record.getAsJsonObject();
					objects.add(GSON.fromJson(json.get("object"), Class.forName(json.get("class").getAsString())));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stored objects of the predicate's type (the type argument of its class) that match it,
	 * in store order.
	 */
	@SuppressWarnings("unchecked")
	public <T> ObjectSet<T> query(Predicate<T> predicate) {
		checkOpen();
		Class<?> type = (Class<?>) ((ParameterizedType) predicate.getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		List<T> result = new ArrayList<T>();
		for (Object object : objects) {
			if (type.isInstance(object) && predicate.match((T) object)) {
				result.add((T) object);
			}
		}
		return new ObjectSet<T>(result.iterator());
	}

	/**
	 * Adds the object, unless this very instance is stored already.
	 */
	public void store(Object obj) {
		checkOpen();
		if (!containsInstance(obj)) {
			objects.add(obj);
		}
		changed = true;
	}

	/**
	 * Removes this very instance.
	 */
	public void delete(Object obj) {
		checkOpen();
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == obj) {
				objects.remove(i);
				changed = true;
				return;
			}
		}
	}

	public boolean close() {
		if (closed) {
			return false;
		}
		closed = true;
		if (changed) {
			JsonArray records = new JsonArray();
			for (Object object : objects) {
				JsonObject record = new JsonObject();
				record.addProperty("class", object.getClass().getName());
				record.add("object", GSON.toJsonTree(object));
				records.add(record);
			}
			try {
				Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				try {
					GSON.toJson(records, writer);
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	private boolean containsInstance(Object obj) {
		for (Object object : objects) {
			if (object == obj) {
				return true;
			}
		}
		return false;
	}

	private void checkOpen() {
		if (closed) {
			throw new DatabaseClosedException();
		}
	}
}
