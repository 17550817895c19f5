/*
 * Copies values from a source object onto the fields of a target object by reflection, converting
 * raw values to each field's type. The public set(src, target) turns src into a map keyed by field
 * name, using filter to drop Ignore fields. set0 then walks the target class's fields, and value
 * picks each field's raw value. The per-field set assigns it directly, hands list, set, map, array
 * and nested-object fields to subclass hooks, or converts scalars through parse. IValueMapper
 * instances are built once per class and shared through a static cache.
 */
package shz.core.structure.set;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import shz.core.AccessibleCacheHelp;
import shz.core.BeanHelp;
import shz.core.TimeHelp;
import shz.core.ToMap;
import shz.core.cl.ClassLoaderHelp;
import shz.core.constant.NullConstant;
import shz.core.enums.EnumHelp;
import shz.core.enums.IEnum;

public abstract class FieldSetter{
	
	/**
	 * 赋值目标实体
	 * @param src 原始实体
	 * @param target 目标实体
	 */
	public final boolean set(Object src, Object target){
		if(target == null){
			return false;
		}
		// The map is built by ToMap.getSimple with filter as the field predicate, so Ignore fields
		// of src never reach the target.
		Map<String, ?> map = ToMap.getSimple(src, this::filter);
		// An empty map means there is nothing to copy, so false is returned without touching
		// target.
		if(map.isEmpty()){
			return false;
		}
		// The result is true only if at least one target field was assigned.
		return set0(target, target.getClass(), map);
	}
	
	/**
	 * 字段过滤器 忽略标注了 Ignore 的字段
	 */
	protected final boolean filter(Field field){
		return !field.isAnnotationPresent(Ignore.class);
	}
	
	protected final boolean set0(Object target, Class<?> cls, Map<String, ?> map){
		// The |= keeps going after a success, so every field is attempted, and one assigned field
		// is enough to make the whole call true.
		boolean mark = false;
		for(Field field:AccessibleCacheHelp.fields(cls)){
			mark |= set(target, field, value(target, field, map));
		}
		return mark;
	}
	
	/**
	 * 尝试映射赋值
	 * @param target 目标实体
	 * @param map 原始实体Map
	 */
	protected Object value(Object target, Field field, Map<String, ?> map){
		ValueMapper valueMapper;
		IValueMapper iValueMapper;
		// A mapper is used only when the annotation names a class other than the IValueMapper
		// default and an instance could be obtained; otherwise the field falls back to the map
		// entry with its own name.
		if((valueMapper = field.getAnnotation(ValueMapper.class)) != null
				&& valueMapper.value() != IValueMapper.class
				&& (iValueMapper = this.valueMapper(valueMapper.value())) != null){
			return iValueMapper.value(target, field, map);
		}
		// A missing key gives null, which set reports as not assigned.
		return map.get(field.getName());
	}
	
	/**
	 * 赋值
	 * @param obj 目标实例
	 * @param field 目标字段
	 * @param value 值(非空)
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public final boolean set(Object obj, Field field, Object value){
		// A null value never clears a field: the target keeps its current value and false is
		// returned.
		if(value == null){
			return false;
		}
		
		// 赋值可直接赋值/迭代赋值/转换赋值
		Class<?> type;
		// 直接赋值
		if((type = field.getType()).isInstance(value)) return setField(obj, field, value);
		// 集合赋值
		if(List.class.isAssignableFrom(type)){
			// Container types are checked before parse, because parse would return
			// NullConstant.OBJECT for them and they would wrongly reach setObject.
			return this.setList(obj, field, value);
		}else if(Set.class.isAssignableFrom(type)){
			return this.setSet(obj, field, value);
		}else if(Map.class.isAssignableFrom(type)){
			return this.setMap(obj, field, value);
		}else if(Object[].class.isAssignableFrom(type)){
			return this.setArray(obj, field, value);
		}
		
		// 尝试基础类型赋值
		Object parse;
		if((parse = this.parse(value, type)) == null){
			return false;
		}
		// NullConstant.OBJECT marks a type parse has no case for, so the value is treated as a
		// nested object instead.
		if(parse != NullConstant.OBJECT){
			return setField(obj, field, parse);
		}

		// 递归对象赋值
		return this.setObject(obj, field, value);
	}
	
	protected final boolean setField(Object obj, Field field, Object val){
		try {
			// Type mismatches and access failures are swallowed and reported as false.
			field.set(obj, val);
			return true;
		} catch (IllegalArgumentException | IllegalAccessException ignored) {
			return false;
		}
	}
	
	protected final Object getField(Object obj, Field field){
		try {
			return field.get(obj);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			// An access failure gives null, the same result as a field that holds null.
			return null;
		}
	}
	
	/**
	 * Each hook returns whether the field was assigned, and that result feeds the mark in set0.
	 */
	protected abstract boolean setList(Object obj, Field field, Object value);
	
	protected abstract boolean setSet(Object obj, Field field, Object value);
	
	protected abstract boolean setMap(Object obj, Field field, Object value);
	
	protected abstract boolean setArray(Object obj, Field field, Object value);
	
	protected abstract boolean setObject(Object obj, Field field, Object value);
	
	/**
	 * 尝试将原始值转换为 cls 类型值
	 * @param value 原始值
	 * @param cls 目标字段类型非集合、数组、对象类型
	 */
	public Object parse(Object value, Class<?> cls) {
		if(Enum.class.isAssignableFrom(cls)){
			final List<?> enums = EnumHelp.enumSet(cls);
			if(enums.isEmpty()){
				return null;
			}
			String s = value.toString();
			// For IEnum types, a case-insensitive name match wins at once. Otherwise the first
			// constant whose code equals the string beats the first whose value equals it. For
			// example, "1" matching A's code and B's value yields A.
			if(IEnum.class.isAssignableFrom(cls)){
				IEnum<?, ?> c = null, v = null;
				IEnum<?, ?> e;
				for(Object obj:enums){
					e = (IEnum<?, ?>)obj;
					if(s.equalsIgnoreCase(e.name())){
						return e;
					}
					if(c == null && s.equals(e.getCode())){
						c = e;
					}
					if(v == null && s.equals(e.getValue())){
						v = e;
					}
				}
				return c == null ? v :c;
			}
			// Plain enums match by name only, ignoring case, and no match gives null.
			return enums.stream().map(e -> (Enum<?>)e).filter(e -> e.name().equalsIgnoreCase(s)).findFirst().orElse(null);
		}
		
		try {
			switch (cls.getTypeName()){
				case "java.lang.String":
					return value.toString();
				case "java.lang.Boolean":{
					String s = value.toString();
					// Only "0" and "1" get special handling; any other string goes through
					// Boolean.valueOf, so only "true" in any case gives TRUE.
					if(s.equals("0")){
						return Boolean.FALSE;
					}
					if(s.equals("1")){
						return Boolean.TRUE;
					}
					return Boolean.valueOf(s);
				}
				case "boolean":{
					String s = value.toString();
					if(s.equals("0")){
						return false;
					}
					if(s.equals("1")){
						return true;
					}
					return Boolean.parseBoolean(s);
				}
				case "java.lang.Byte":
					return Byte.valueOf(value.toString());
				case "byte":
					return Byte.parseByte(value.toString());
				case "java.lang.Character":
				case "char":
					String s = value.toString();
					// An empty string gives '\0', and a longer one keeps only its first character,
					// so "yes" becomes 'y'.
					return s.length() > 0 ? s.charAt(0) : '\0';
				case "java.lang.Short":
					return Short.valueOf(value.toString());
				case "short":
					return Short.parseShort(value.toString());
				case "java.lang.Integer":
					return Integer.valueOf(value.toString());
				case "int":
					return Integer.parseInt(value.toString());
				case "java.lang.Long":
					return Long.valueOf(value.toString());
				case "long":
					return Long.parseLong(value.toString());
				case "java.lang.Double":
				case "double":
					return Double.parseDouble(value.toString());
				case "java.lang.Float":
				case "float":
					return Float.parseFloat(value.toString());
				case "java.net.URI":
					return URI.create(value.toString());
				case "java.net.URL":
					try {
						return new URL(value.toString());
					} catch (MalformedURLException e) {
						return null;
					}
				case "java.util.Locale":
					return new Locale(value.toString());
				case "java.lang.Class":
					return ClassLoaderHelp.load(value.toString());
				case "java.math.BigInteger":
					return new BigInteger(value.toString());
				case "java.math.BigDecimal":
					return new BigDecimal(value.toString());
				case "java.time.Instant":
					return TimeHelp.toInstant(value);
				case "java.time.LocalDateTime":
					return TimeHelp.toLdt(value);
				case "java.time.ZonedDateTime":
					return TimeHelp.toZdt(value);
				case "java.util.Date":
					return TimeHelp.toDate(value);
				case "java.time.LocalDate":
					// The date is taken from the LocalDateTime conversion, and a null from it
					// stays null.
					LocalDateTime ldt = TimeHelp.toLdt(value);
					return ldt == null ? null : ldt.toLocalDate();
				case "java.time.LocalTime":
					return TimeHelp.toLt(value);
				default:
					return NullConstant.OBJECT;
			}
		} catch (Throwable ignored) {
			// Any exception thrown while converting becomes null, meaning failure. For example,
			// "12a" for an int field throws NumberFormatException and lands here.
			return null;
		}
	}

	/**
	 * value-mapper cache.
	 */
	protected static final Map<Class<? extends IValueMapper>, IValueMapper> VALUE_MAPPER_CACHE = new ConcurrentHashMap<>(128);

	/**
	 * gets or cache {@link IValueMapper} with specified class, generally, you only need to implemented {@link IValueMapper} when you needed.
	 */
	protected IValueMapper valueMapper(Class<? extends IValueMapper> cls){
		// Each mapper class is built once with its no-argument constructor and shared by all
		// FieldSetter instances. When BeanHelp.of returns null, computeIfAbsent stores nothing, so
		// creation is retried on the next call.
		return VALUE_MAPPER_CACHE.computeIfAbsent(cls, k -> BeanHelp.of(cls));
	}

}
