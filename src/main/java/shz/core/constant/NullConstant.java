/*
 * Holds one sentinel object, compared by identity, that marks unsupported types.
 */
package shz.core.constant;

/**
 * 空值常量
 */
public final class NullConstant {

	/**
	 * 唯一的标记对象: 表示不支持的类型
	 */
	public static final Object OBJECT = new Object();

	private NullConstant(){
		throw new IllegalStateException();
	}

}
