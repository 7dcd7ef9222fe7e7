package syvino.entities.adapters;

import com.a.a.a.an;
import com.a.a.a.ap;
import com.a.a.a.v;

import syvino.core.util.EnumValues;

import java.lang.reflect.Type;

//deserializes a json number into the enum constant holding that value
final class NumberEnumAdapter
	implements ap
{
	private Class numberType;
	private Class enumType;
	
	
	NumberEnumAdapter(Class numberType, Class enumType) {
		this.numberType = numberType;
		this.enumType = enumType;
	}
	
	/**
	 * The Type argument is ignored. The enum class given at construction decides the result, so
	 * one instance serves exactly one enum.
	 */
	@Override
	public final Object a(an reader, Type enumType, v context)
	{
		Number value = null;
		
		// Classes are compared by name. Any number type other than Short, Integer or Byte leaves
		// value null for the lookup.
		String numberClassName = this.numberType.getName();
		if (numberClassName.equals(Short.class.getName())) {
			value = reader.n().i();
		}
		else if (numberClassName.equals(Integer.class.getName())) {
			value = reader.n().j();
		}
		else if (numberClassName.equals(Byte.class.getName())) {
			value = reader.n().k();
		}
		
		return (Object)EnumValues.find(this.enumType, value);
	}
}
