/*
 * Wraps a string-keyed map of long values that can only be added to; putting an existing key
 * replaces its value.
 */
package syvino.entities.user;

import java.util.HashMap;
import java.util.Map;

public class LongMap
{
	
	private Map<String, Long> values;
	
	
	public LongMap() {
		this.values = new HashMap<String, Long>();
	}
	public final void putValue(String key, long value) {
		this.values.put(key, value);
	}
}
