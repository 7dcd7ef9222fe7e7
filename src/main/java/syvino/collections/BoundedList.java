/*
 * Keeps a list that appends at the end and drops its oldest item first once it holds more than
 * maxSize.
 */
package syvino.collections;

import java.util.LinkedList;

public final class BoundedList<T>
{
	private int maxSize = 150;
	private LinkedList<T> items = new LinkedList<T>();
	
	public final void add(T obj)
	{
		if (items.size() > maxSize)
		{
			items.removeFirst();
		}
		items.addLast(obj);
	}
}
