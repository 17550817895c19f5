package shz.core.enums;

/**
 * 可按名称、编码或值解析的枚举
 * @param <C> 编码类型
 * @param <V> 值类型
 */
public interface IEnum<C, V> {

	/**
	 * 枚举名称
	 */
	String name();

	/**
	 * 编码
	 */
	C getCode();

	/**
	 * 值
	 */
	V getValue();

}
