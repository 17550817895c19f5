/*
 * Lists an enum's constants in declaration order; a non-enum class gives an empty list.
 */
package shz.core.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 枚举助手
 */
public final class EnumHelp {

	private EnumHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 按声明顺序返回枚举常量
	 * @param cls 枚举类型
	 * @return 没有常量时返回空列表
	 */
	public static <E> List<E> enumSet(Class<E> cls){
		E[] constants = cls.getEnumConstants();
		// Arrays.asList is fixed-size, so callers can't add or remove constants.
		return constants == null ? Collections.emptyList() : Arrays.asList(constants);
	}

}
