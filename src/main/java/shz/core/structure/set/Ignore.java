package shz.core.structure.set;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * filter key. <br>
 * Fields annotated with it are filtered out of the source map built by {@link shz.core.ToMap}
 * in {@link FieldSetter#set(Object, Object)}, so they are not involved in the built-in assignment logic.
 * For example, if you want to assign an entity to another entity, and you want to skip sensitive fields when assigning,
 * then use it for sensitive fields.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {

}
