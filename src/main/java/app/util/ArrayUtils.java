/*
 * Provides generic array helpers: concatenation of any number of arrays, and a membership test
 * that goes through ObjectEquality.equal.
 */
package app.util;

import java.lang.reflect.Array;
import java.util.Arrays;

import app.common.ObjectEquality;

public final class ArrayUtils {

    @SuppressWarnings("unchecked")
    public static <T> T[] concatArrays(T[]... arrays) {
        if (arrays.length == 0) {
            // With no arguments, the element type is read from the varargs array's class (T[][] to
            // T[] to T), so the empty result still has the right runtime type.
            return (T[])Array.newInstance(arrays.getClass().getComponentType().getComponentType(), 0);
        }
        int totalLength = 0;
        for (int i = 0; i < arrays.length; i++) {
            totalLength += arrays[i].length;
        }

        // The result takes the runtime type of the first array. For {a, b} and {c}, totalLength is
        // 3 and copyOf gives [a, b, null]; the loop then copies c at offset 2.
        T[] result = Arrays.copyOf(arrays[0], totalLength);
        int offset = arrays[0].length;
        for (int i = 1; i < arrays.length; i++) {
            T[] array = arrays[i];
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    public static <T> boolean contains(final T[] array, final T valueToFind) {
        // A null array is treated as empty, so the result is false.
        int length = array != null ? array.length : 0;
        int index = -1;
        for (int i = 0; i < length; i++) {
            if (ObjectEquality.equal(array[i], valueToFind)) {
                index = i;
                break;
            }
        }
        return index >= 0;
    }
}
