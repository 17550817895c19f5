package shz.core;

import java.util.Collection;

/**
 * 空值助手
 */
public final class NullHelp {

	private NullHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 集合为 null 或为空
	 * @param collection 集合
	 */
	public static boolean isEmpty(Collection<?> collection){
		return collection == null || collection.isEmpty();
	}

	/**
	 * 集合非 null 且非空
	 * @param collection 集合
	 */
	public static boolean nonEmpty(Collection<?> collection){
		return !isEmpty(collection);
	}

}
