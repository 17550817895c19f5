/*
 * Fills collection, set, map, array and nested-bean fields of obj from a source value. Each
 * container method first builds the target container, using an instance of the field's own type
 * from BeanHelp.of where that is non-null and a default otherwise. It then converts every source
 * element to the field's generic type argument through convert and assigns the result with
 * setField. convert tries parse first and, only when parse answers the NullConstant.OBJECT marker,
 * creates a bean with BeanHelp.create, passing this setter. Beans nested at any depth are
 * therefore built with the same setter and the same rules.
 */
package shz.core.structure.set;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import shz.core.BeanHelp;
import shz.core.ToMap;
import shz.core.constant.NullConstant;

/**
 * 默认的 FieldSetter实现: 集合、数组、Map 逐元素转换, 嵌套实体递归创建. Elements that come out
 * null are dropped.
 */
@SuppressWarnings("unchecked")
public class DefaultFieldSetter extends FieldSetter {

	@Override
	protected boolean setList(Object obj, Field field, Object value){
		// When BeanHelp.of gives no instance of the field's type, a plain ArrayList stands in.
		Collection<Object> list = (Collection<Object>) BeanHelp.of(field.getType());
		return setCollection(obj, field, value, list == null ? new ArrayList<>() : list);
	}

	@Override
	protected boolean setSet(Object obj, Field field, Object value){
		Collection<Object> set = (Collection<Object>) BeanHelp.of(field.getType());
		// The LinkedHashSet fallback keeps first-seen order, and duplicates collapse on add, so
		// "x", "x", "y" becomes "x", "y".
		return setCollection(obj, field, value, set == null ? new LinkedHashSet<>() : set);
	}

	@Override
	protected boolean setMap(Object obj, Field field, Object value){
		// A non-Map value is flattened with ToMap.getSimple, which keys it by field name and keeps
		// only the fields that pass this setter's filter.
		Map<?, ?> src = value instanceof Map<?, ?> ? (Map<?, ?>) value : ToMap.getSimple(value, this::filter);
		// A value that is neither a Map nor a bean with fields can't become a map.
		if(src.isEmpty() && !(value instanceof Map<?, ?>)){
			return false;
		}
		// Falls back to a LinkedHashMap, which keeps source order, when BeanHelp.of gives null.
		Map<Object, Object> map = (Map<Object, Object>) BeanHelp.of(field.getType());
		if(map == null){
			map = new LinkedHashMap<>();
		}
		// Raw or wildcard Map fields give Object for both types, and convert then returns every
		// non-null key and value unchanged.
		Class<?> keyType = typeArgument(field, 0), valueType = typeArgument(field, 1);
		for(Map.Entry<?, ?> entry:src.entrySet()){
			Object key = convert(entry.getKey(), keyType), val = convert(entry.getValue(), valueType);
			// An entry is kept only when both sides convert; for example {"a": "1"} into a
			// Map<String, Integer> field gives {"a": 1}.
			if(key != null && val != null){
				map.put(key, val);
			}
		}
		return setField(obj, field, map);
	}

	@Override
	protected boolean setArray(Object obj, Field field, Object value){
		Class<?> componentType = field.getType().getComponentType();
		List<Object> list = new ArrayList<>();
		// Elements are gathered in a list first because the count left after dropping nulls isn't
		// known yet; the typed array is then sized to fit, so ["3", "4"] into Integer[] gives {3,
		// 4}.
		return addAll(value, componentType, list)
				&& setField(obj, field, list.toArray((Object[]) Array.newInstance(componentType, list.size())));
	}

	@Override
	protected boolean setObject(Object obj, Field field, Object value){
		// Builds the nested bean with this same setter, so its fields follow these rules too; null
		// means no bean could be made.
		Object bean = BeanHelp.create(value, field.getType(), this);
		return bean != null && setField(obj, field, bean);
	}

	private boolean setCollection(Object obj, Field field, Object value, Collection<Object> collection){
		// The element type is the field's first type argument, or Object for a raw collection.
		return addAll(value, typeArgument(field, 0), collection) && setField(obj, field, collection);
	}

	/**
	 * Adds the converted elements of a Collection or an array; false for any other value.
	 */
	private boolean addAll(Object value, Class<?> cls, Collection<Object> collection){
		if(value instanceof Collection<?>){
			// A Collection is turned into an array so that both kinds of input share one indexed
			// loop.
			value = ((Collection<?>) value).toArray();
		}
		if(value == null || !value.getClass().isArray()){
			return false;
		}
		// Array.get boxes primitive elements, so int[] sources work too.
		for(int i = 0, length = Array.getLength(value); i < length; i++){
			Object element = convert(Array.get(value, i), cls);
			if(element != null){
				collection.add(element);
			}
		}
		return true;
	}

	/**
	 * One element, converted as FieldSetter.set converts a field.
	 */
	private Object convert(Object element, Class<?> cls){
		// Null passes straight through for the caller to drop, and an element already of the
		// target type is kept as the same object.
		if(element == null || cls.isInstance(element)){
			return element;
		}
		Object parse = this.parse(element, cls);
		// Only when parse answers the NullConstant.OBJECT marker is the element used as the source
		// for a new bean of cls.
		return parse == NullConstant.OBJECT ? BeanHelp.create(element, cls, this) : parse;
	}

	/**
	 * The field's generic type argument at index, Object where it has none.
	 */
	private static Class<?> typeArgument(Field field, int index){
		Type type = field.getGenericType();
		if(type instanceof ParameterizedType){
			Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
			// For example, List<String> inside Map<String, List<String>> yields the raw List.
			if(argument instanceof ParameterizedType){
				argument = ((ParameterizedType) argument).getRawType();
			}
			// Type variables and wildcards are not Classes, so they fall through to Object.
			if(argument instanceof Class<?>){
				return (Class<?>) argument;
			}
		}
		return Object.class;
	}

}
