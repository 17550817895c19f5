/*
 * Marks a field whose value FieldSetter takes from the named IValueMapper; keeping the default
 * IValueMapper class means plain lookup by field name.
 */
package shz.core.structure.set;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValueMapper {

    /**
     * value mapper class.
     */
    Class<? extends IValueMapper> value() default IValueMapper.class;

}
