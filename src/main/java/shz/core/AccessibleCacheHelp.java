package shz.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 可访问成员缓存助手
 */
public final class AccessibleCacheHelp {

	private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>(128);

	private static final Map<Class<?>, List<Constructor<?>>> CONSTRUCTORS = new ConcurrentHashMap<>(128);

	private AccessibleCacheHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 类及其父类的实例字段(非静态, 非合成), 已设为可访问; 无法访问的字段被略过
	 * @param cls 类型
	 */
	public static List<Field> fields(Class<?> cls){
		return FIELDS.computeIfAbsent(cls, k -> {
			List<Field> fields = new ArrayList<>();
			for(Class<?> c = k; c != null; c = c.getSuperclass()){
				for(Field field:c.getDeclaredFields()){
					if(!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && accessible(field)){
						fields.add(field);
					}
				}
			}
			return fields;
		});
	}

	/**
	 * 满足条件的已声明构造器, 已设为可访问
	 * @param cls 类型
	 * @param predicate 条件
	 */
	public static List<Constructor<?>> constructors(Class<?> cls, Predicate<Constructor<?>> predicate){
		return constructors(cls, predicate, Integer.MAX_VALUE);
	}

	/**
	 * 满足条件的已声明构造器, 已设为可访问, 最多 limit 个
	 * @param cls 类型
	 * @param predicate 条件
	 * @param limit 最大数量
	 */
	public static List<Constructor<?>> constructors(Class<?> cls, Predicate<Constructor<?>> predicate, int limit){
		return CONSTRUCTORS.computeIfAbsent(cls, k -> {
			List<Constructor<?>> constructors = new ArrayList<>();
			for(Constructor<?> constructor:k.getDeclaredConstructors()){
				if(accessible(constructor)){
					constructors.add(constructor);
				}
			}
			return constructors;
		}).stream().filter(predicate).limit(limit).collect(Collectors.toList());
	}

	/**
	 * A member behind a module that is not opened can't be made accessible; false then.
	 */
	private static boolean accessible(AccessibleObject object){
		try {
			object.setAccessible(true);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

}
