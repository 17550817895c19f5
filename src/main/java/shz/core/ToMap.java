package shz.core;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Map 转换助手
 */
public final class ToMap {

	private ToMap(){
		throw new IllegalStateException();
	}

	/**
	 * 单层 Map: Map 的键转为字符串, 实体的字段名对应当前值, 嵌套值保持原样
	 * @param src 原始实体或 Map, null 时返回空 Map
	 * @param filter 实体字段过滤器
	 */
	public static Map<String, ?> getSimple(Object src, Predicate<Field> filter){
		if(src == null){
			return Collections.emptyMap();
		}
		Map<String, Object> map = new LinkedHashMap<>();
		if(src instanceof Map<?, ?>){
			((Map<?, ?>) src).forEach((k, v) -> map.put(String.valueOf(k), v));
			return map;
		}
		for(Field field:AccessibleCacheHelp.fields(src.getClass())){
			if(filter.test(field)){
				map.put(field.getName(), AccessibleHelp.getField(field, src));
			}
		}
		return map;
	}

}
