/*
 * Reads the JSON primitive at the configured width, Short, Integer or Byte, and hands that number
 * to EnumValues.find together with the enum class given at construction.
 */
package syvino.entities.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import syvino.core.util.EnumValues;

import java.lang.reflect.Type;

//deserializes a json number into the enum constant holding that value
final class NumberEnumAdapter
	implements JsonDeserializer<Object>
{
	/**
	 * Boxed number class, compared by class name to choose which getter reads the JSON value.
	 */
	private Class numberType;
	private Class enumType;
	
	
	NumberEnumAdapter(Class numberType, Class enumType) {
		this.numberType = numberType;
		this.enumType = enumType;
	}
	
	/**
	 * The enumType parameter Gson passes is not used; the class stored at construction decides the
	 * result. If numberType is none of the three handled classes, value stays null and null is
	 * passed to EnumValues.find.
	 */
	@Override
	public final Object deserialize(JsonElement json, Type enumType, JsonDeserializationContext context)
	{
		Number value = null;
		
		String numberClassName = this.numberType.getName();
		if (numberClassName.equals(Short.class.getName())) {
			value = json.getAsJsonPrimitive().getAsShort();
		}
		else if (numberClassName.equals(Integer.class.getName())) {
			value = json.getAsJsonPrimitive().getAsInt();
		}
		else if (numberClassName.equals(Byte.class.getName())) {
			value = json.getAsJsonPrimitive().getAsByte();
		}
		
		return EnumValues.find(this.enumType, value);
	}
}
