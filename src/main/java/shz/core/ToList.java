/*
 * Collects a stream into a new ArrayList presized to initialCapacity; a negative capacity makes
 * the ArrayList constructor throw IllegalArgumentException.
 */
package shz.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 列表收集助手
 */
public final class ToList {

	private ToList(){
		throw new IllegalStateException();
	}

	/**
	 * 收集流到指定初始容量的列表
	 * @param stream 流
	 * @param initialCapacity 初始容量
	 */
	public static <T> List<T> explicitCollect(Stream<? extends T> stream, int initialCapacity){
		return stream.collect(Collectors.toCollection(() -> new ArrayList<>(initialCapacity)));
	}

}
