/*
 * Computes a field's value from the target, the field and the source map.
 */
package shz.core.structure.set;

import java.lang.reflect.Field;
import java.util.Map;

public interface IValueMapper {

    /**
     * 方法返回的值 会被赋值给 field.
     */
    Object value(Object target, Field field, Map<String, ?> map);

}
