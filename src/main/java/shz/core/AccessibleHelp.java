package shz.core;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 访问助手
 */
public final class AccessibleHelp {

	private static final Set<Class<?>> PRIMITIVE_WRAPS = new HashSet<>(Arrays.asList(Boolean.class, Byte.class,
			Character.class, Short.class, Integer.class, Long.class, Float.class, Double.class));

	/**
	 * Besides primitives, wrappers and enums, the types that FieldSetter.parse converts itself.
	 */
	private static final Set<Class<?>> COMMONS = new HashSet<>(Arrays.asList(String.class, BigInteger.class,
			BigDecimal.class, URI.class, URL.class, Locale.class, Class.class, Instant.class, LocalDateTime.class,
			ZonedDateTime.class, Date.class, LocalDate.class, LocalTime.class));

	private AccessibleHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 是否为基本类型的包装类
	 * @param cls 类型
	 */
	public static boolean isPrimitiveWrap(Class<?> cls){
		return PRIMITIVE_WRAPS.contains(cls);
	}

	/**
	 * 是否为 FieldSetter.parse 能直接转换的类型
	 * @param cls 类型
	 */
	public static boolean isCommon(Class<?> cls){
		return cls != null && ((cls.isPrimitive() && cls != void.class) || Enum.class.isAssignableFrom(cls)
				|| PRIMITIVE_WRAPS.contains(cls) || COMMONS.contains(cls));
	}

	/**
	 * 获取字段值
	 * @param field 字段
	 * @param obj 实例
	 * @return 无法读取时返回 null
	 */
	public static Object getField(Field field, Object obj){
		try {
			return field.get(obj);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			return null;
		}
	}

	/**
	 * 设置字段值
	 * @param field 字段
	 * @param obj 实例
	 * @param val 值
	 * @return 无法设置时返回 false
	 */
	public static boolean setField(Field field, Object obj, Object val){
		try {
			field.set(obj, val);
			return true;
		} catch (IllegalArgumentException | IllegalAccessException e) {
			return false;
		}
	}

}
