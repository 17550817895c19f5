/*
 * Finds a class by name without initializing it, trying the thread's context loader first and then
 * this class's own loader; null when neither finds it.
 */
package shz.core.cl;

/**
 * 类加载助手
 */
public final class ClassLoaderHelp {

	private ClassLoaderHelp(){
		throw new IllegalStateException();
	}

	/**
	 * 通过线程上下文类加载器加载类, 失败时使用本类的类加载器
	 * @param name 类全名
	 * @return 找不到时返回 null
	 */
	public static Class<?> load(String name){
		for(ClassLoader loader:new ClassLoader[]{Thread.currentThread().getContextClassLoader(), ClassLoaderHelp.class.getClassLoader()}){
			try {
				return Class.forName(name, false, loader);
			} catch (ClassNotFoundException | LinkageError ignored) {

			}
		}
		return null;
	}

}
