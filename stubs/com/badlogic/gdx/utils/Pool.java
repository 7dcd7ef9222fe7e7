// Stand-in for libGDX's Pool: keeps freed objects for reuse.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public abstract class Pool<T> {
	private final ArrayList<T> freeObjects;

	public Pool() {
		this(16);
	}

	public Pool(int initialCapacity) {
		freeObjects = new ArrayList<T>(initialCapacity);
	}

	protected abstract T newObject();

	public T obtain() {
		return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
	}

	public void free(T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		freeObjects.add(object);
	}
}
