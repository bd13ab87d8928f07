/*
 * Bridges Java arrays and JSON arrays in both directions. convert flattens any array into a List
 * and makes each element JSON-compatible one at a time. deserialize rebuilds a typed array from a
 * JsonArray, converting each element to the destination's component type.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles Object arrays and primitive arrays: convert reads each element reflectively.
 */
public final class ArrayTypeAdapter implements Serializer, Converter {

	@Override
	public final boolean supports(Class<?> type) {
		return type.isArray();
	}

	@Override
	public final Object convert(Object source) {
		final int length = Array.getLength(source);
		List<Object> result = new ArrayList<Object>();
		for(int i = 0; i < length; i ++) {
			result.add(JsonSerializer.toJsonCompatible(Array.get(source, i)));
		}
		return result;
	}

	@Override
	public final Object deserialize(Object source, Type destType) {
		// The class is compared exactly, so a subclass of JsonArray or any other input returns
		// null instead of an array.
		if(!source.getClass().equals(JsonArray.class)) {
			return null;
		}
		final JsonArray sourceArray = (JsonArray)source;
		if(destType instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		}
		final Class<?> componentType = ((Class<?>) destType).getComponentType();
		final int length = sourceArray.length();
		final Object result = Array.newInstance(componentType, length);
		
		for(int i = 0; i < length; i ++) {
			// For a primitive component such as int, Array.set unwraps the converted value, so a
			// value of another type throws IllegalArgumentException.
			Array.set(result, i, JsonConverter.fromObject(sourceArray.get(i), componentType));
		}
		
		return result;
	}

}
