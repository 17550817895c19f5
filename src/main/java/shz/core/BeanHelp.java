package shz.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import shz.core.constant.NullConstant;
import shz.core.structure.set.DefaultFieldSetter;
import shz.core.structure.set.FieldSetter;

/**
 * 实体助手
 */
public final class BeanHelp {

	/**
	 * 默认的 FieldSetter实现
	 */
	public static final FieldSetter DEFAULT_FIELD_SETTER = new DefaultFieldSetter();

	/**
	 * Throwing here blocks instantiation even through reflection; the class only holds static
	 * helpers.
	 */
	private BeanHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 使用无参构造 创建实例
	 * @param cls 实例类型
	 */
	public static <T> T of(Class<? extends T> cls){
		// Null is returned instead of an exception whenever the class cannot be built this way.
		if(nonSupport(cls)){
			return null;
		}
		// Only the first no-arg constructor found is used. Instantiation failures return null
		// rather than throwing.
		List<Constructor<?>> constructors = AccessibleCacheHelp.constructors(cls, c -> c.getParameterCount() == 0, 1);
		if(constructors.isEmpty()){
			return null;
		}
		try {
			return (T) constructors.get(0).newInstance();
		} catch (InstantiationException | InvocationTargetException | IllegalAccessException thr) {
			return null;
		}
	}

	/**
	 * These are the types that are never instantiated by constructor: null, Void, abstract
	 * classes, interfaces, primitives and their wrappers.
	 */
	private static boolean nonSupport(Class<?> cls){
		return cls == null ||
				cls == Void.class ||
				Modifier.isAbstract(cls.getModifiers()) ||
				Modifier.isInterface(cls.getModifiers()) ||
				cls.isPrimitive() ||
				AccessibleHelp.isPrimitiveWrap(cls);
	}

	/**
	 * 使用指定的有参构造 创建实例
	 * @param cls 实例类型
	 * @param arg1 任意参数
	 */
	public static <T> T of(Class<? extends T> cls, Object arg1){
		if(nonSupport(cls)){
			return null;
		}
		// One-arg constructors are tried in turn. A constructor that throws one of the caught
		// exceptions is skipped, and null comes back if none succeeds.
		for(Constructor<?> constructor:AccessibleCacheHelp.constructors(cls, c -> c.getParameterCount() == 1)){
			try {
				return (T) constructor.newInstance(arg1);
			} catch (InstantiationException |IllegalAccessException |InvocationTargetException |IllegalArgumentException thr) {

			}
		}
		return null;
	}

	/**
	 * 使用指定的有参(多参)构造 创建实例
	 * @param cls 实例类型
	 * @param args 构造参数集
	 */
	public static <T> T of(Class<? extends T> cls, Object... args){
		if(nonSupport(cls)){
			return null;
		}
		// Only constructors whose parameter count equals args.length are tried, in order.
		for(Constructor<?> constructor:AccessibleCacheHelp.constructors(cls, c -> c.getParameterCount() == args.length)){
			try {
				return (T) constructor.newInstance(args);
			} catch (InstantiationException |IllegalAccessException |InvocationTargetException |IllegalArgumentException thr) {

			}
		}
		return null;
	}

	/**
	 * 原地浅拷贝
	 * @param src 原始实体
	 * @param des 目标实体
	 * @param fieldSetter 字段赋值实现 可空(默认)
	 */
	public static <T> T copy(Object src, T des, FieldSetter fieldSetter){
		// A null fieldSetter falls back to DEFAULT_FIELD_SETTER. The boolean result of set is
		// ignored, so des comes back even if nothing was copied.
		if(fieldSetter == null){
			DEFAULT_FIELD_SETTER.set(src, des);
		}else{
			fieldSetter.set(src, des);
		}
		return des;
	}

	/**
	 * 原地浅拷贝
	 * @param src 原始实体
	 * @param des 目标实体
	 */
	public static <T> T copy(Object src, T des){
		return copy(src, des, null);
	}

	/**
	 * 创建 目标实例 并拷贝
	 * @param src 原始实体
	 * @param cls 目标实体类型
	 * @param fieldSetter 字段赋值实现 可空(默认)
	 */
	public static <T> T create(Object src, Class<? extends T> cls, FieldSetter fieldSetter){
		// For types isCommon accepts, a Map, Collection or array source must hold exactly one
		// element, which becomes the value to parse. Any other size yields null.
		if(AccessibleHelp.isCommon(cls)){
			if(src instanceof Map<?, ?>){
				Map<?, ?> map = (Map<?, ?>) src;
				if(map.size() != 1){
					return null;
				}
				// Only the single value is used; the key is discarded.
				src = map.values().iterator().next();
			}else if(src instanceof Collection<?>){
				Collection<?> collection = (Collection<?>) src;
				if(collection.size() != 1){
					return null;
				}
				src = collection.iterator().next();
			}else if(src instanceof Object[]){
				Object[] array = (Object[]) src;
				if(array.length != 1){
					return null;
				}
				src = array[0];
			}
			Object parse = parse(src, cls, fieldSetter);
			if(parse == null){
				return null;
			}
			// NullConstant.OBJECT means parse does not handle cls, which is also reported as null.
			return parse == NullConstant.OBJECT ? null : (T) parse;
		}
		T des;
		// Otherwise a fresh no-arg instance is filled. Null comes back if no field could be
		// assigned.
		if((des = of(cls)) == null){
			return null;
		}
		if(fieldSetter == null){
			if(!DEFAULT_FIELD_SETTER.set(src, des)){
				return null;
			}
		}else{
			if(!fieldSetter.set(src, des)){
				return null;
			}
		}
		return des;
	}

	/**
	 * 创建 目标实例 并拷贝
	 * @param src 原始实体
	 * @param cls 目标实体类型
	 */
	public static <T> T create(Object src, Class<? extends T> cls){
		return create(src, cls, null);
	}

	/**
	 * 批量创建 目标实例 并拷贝
	 * @param dataset 原始实体
	 * @param cls 目标实体类型
	 * @param fieldSetter 字段赋值实现 可空(默认)
	 */
	public static <T> List<T> creates(Collection<?> dataset, Class<? extends T> cls, FieldSetter fieldSetter){
		if(NullHelp.isEmpty(dataset)){
			return Collections.emptyList();
		}
		// Elements that fail to convert are dropped, so the result can be shorter than dataset.
		return ToList.explicitCollect(dataset.stream().map(src -> create(src, cls, fieldSetter)).filter(Objects::nonNull), dataset.size());
	}

	/**
	 * 批量创建 目标实例 并拷贝
	 * @param dataset 原始实体
	 * @param cls 目标实体类型
	 */
	public static <T> List<T> creates(Collection<?> dataset, Class<? extends T> cls){
		return creates(dataset, cls, null);
	}

	/**
	 * 解析 value 为 cls 类型
	 * @param value 原始值
	 * @param cls 目标字段类型
	 * @param fieldSetter 字段赋值实现 可空(默认)
	 */
	public static Object parse(Object value, Class<?> cls, FieldSetter fieldSetter){
		// Null here means failure. NullConstant.OBJECT from a setter means the type is
		// unsupported.
		if(value == null || cls == null){
			return null;
		}
		return fieldSetter == null ? DEFAULT_FIELD_SETTER.parse(value, cls) : fieldSetter.parse(value, cls);
	}

	/**
	 * 解析 value 为 cls 类型
	 * @param value 原始值
	 * @param cls 目标字段类型
	 */
	public static Object parse(Object value, Class<?> cls){
		return parse(value, cls, null);
	}

	/**
	 * 转换 value 为 cls 类型
	 * @param value 原始值
	 * @param cls 目标字段类型
	 * @param fieldSetter 字段赋值实现 可空(默认)
	 */
	public static <T> T cast(Object value, Class<? extends T> cls, FieldSetter fieldSetter){
		if(cls == null){
			return null;
		}
		// A value that is already of type cls is returned as is, without conversion.
		if(cls.isInstance(value)){
			return (T) value;
		}
		Object parse = parse(value, cls, fieldSetter);
		return parse == null || parse == NullConstant.OBJECT ? null : (T) parse;
	}

	/**
	 * 转换 value 为 cls 类型
	 * @param value 原始值
	 * @param cls 目标字段类型
	 */
	public static <T> T cast(Object value, Class<? extends T> cls){
		return cast(value, cls, null);
	}

	/**
	 * 根据属性 合并集合重复项
	 * @param collection 集合
	 */
	public static <T> void merge(Collection<T> collection){
		// Elements are moved into a working list and written back after deduplication. Earlier
		// occurrences keep their position and absorb the collection fields of later equal ones.
		List<T> list = new LinkedList<>(collection);
		collection.clear();
		int size = list.size();
		for(int i = 1; i < size; i++){
			for(int j = i - 1; j > -1; j--){
				T t1, t2;
				// i < size is needed because removals shrink the list while the outer bound was
				// read earlier.
				if(i < size && equals(t1 = list.get(j), t2 = list.get(i))){
					if(t1 != null){
						merge0(t1, t2);
					}
					list.remove(i);
					size--;
					// After the removal, a new element occupies index i. j = i and the coming j--
					// compare it again with every earlier element.
					j = i;
				}
			}
		}
		collection.addAll(list);
		// Each surviving element's non-empty collection fields are merged recursively.
		collection.stream().filter(Objects::nonNull).forEach(t -> AccessibleCacheHelp.fields(t.getClass()).stream()
				.filter(f -> Collection.class.isAssignableFrom(f.getType()))
				.map(f -> (Collection<?>) AccessibleHelp.getField(f, t)).filter(NullHelp::nonEmpty)
				.forEach(BeanHelp::merge));
	}

	/**
	 * Two nulls are equal. Collection fields are skipped, and other fields are compared with
	 * equals, using t1's class fields for both objects. Where the class has no fields to compare
	 * (String and other JDK values), t1.equals(t2) decides.
	 */
	private static <T> boolean equals(T t1, T t2){
		if(t1 == null && t2 == null){
			return true;
		}
		if(t1 == null || t2 == null){
			return false;
		}
		List<Field> fields = AccessibleCacheHelp.fields(t1.getClass());
		if(fields.isEmpty()){
			return t1.equals(t2);
		}
		for(Field field:fields){
			if(Collection.class.isAssignableFrom(field.getType())){
				continue;
			}
			Object obj1 = AccessibleHelp.getField(field, t1);
			Object obj2 = AccessibleHelp.getField(field, t2);
			if(obj1 == null && obj2 == null){
				continue;
			}
			if(obj1 == null || obj2 == null){
				return false;
			}
			if(!obj1.equals(obj2)){
				return false;
			}
		}

		return true;
	}

	/**
	 * t2's collections are appended into t1's. When t1's field is null, it takes t2's collection
	 * instance itself.
	 */
	private static <T> void merge0(T t1, T t2){
		List<Field> fields = AccessibleCacheHelp.fields(t1.getClass());
		for(Field field:fields){
			if(!Collection.class.isAssignableFrom(field.getType())){
				continue;
			}
			Collection<Object> c1 = (Collection<Object>) AccessibleHelp.getField(field, t1);
			Collection<Object> c2 = (Collection<Object>) AccessibleHelp.getField(field, t2);
			if(c2 == null){
				continue;
			}
			if(c1 == null){
				AccessibleHelp.setField(field, t1, c2);
				continue;
			}
			c1.addAll(c2);
		}
	}

}
