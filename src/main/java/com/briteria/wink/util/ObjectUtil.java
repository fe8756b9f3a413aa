/*
 * Static null-tolerant helpers for comparing, equality, hashing, null checks and string
 * conversion; the private constructor stops instances.
 */
package com.briteria.wink.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Object的一些更简单的用法
 */
public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static <T> int compareWith(T lhs, T rhs, Comparator<? super T> cmp) {
        // Identical references, including two nulls, return 0 without calling cmp; any other null
        // pair goes to cmp unchanged.
        return (lhs == rhs) ? 0 : cmp.compare(lhs, rhs);
    }

    public static boolean deepEquals(Object lhs, Object rhs) {
        if (lhs == null || rhs == null) {
            // A null equals only another null.
            return lhs == rhs;
        }
        // Object arrays go first so nested arrays compare element by element through
        // Arrays.deepEquals.
        if ((lhs instanceof Object[]) && (rhs instanceof Object[])) {
            return Arrays.deepEquals((Object[]) lhs, (Object[]) rhs);
        }
        if ((lhs instanceof boolean[]) && (rhs instanceof boolean[])) {
            return Arrays.equals((boolean[]) lhs, (boolean[]) rhs);
        }
        if ((lhs instanceof byte[]) && (rhs instanceof byte[])) {
            return Arrays.equals((byte[]) lhs, (byte[]) rhs);
        }
        if ((lhs instanceof char[]) && (rhs instanceof char[])) {
            return Arrays.equals((char[]) lhs, (char[]) rhs);
        }
        if ((lhs instanceof double[]) && (rhs instanceof double[])) {
            return Arrays.equals((double[]) lhs, (double[]) rhs);
        }
        if ((lhs instanceof float[]) && (rhs instanceof float[])) {
            return Arrays.equals((float[]) lhs, (float[]) rhs);
        }
        if ((lhs instanceof int[]) && (rhs instanceof int[])) {
            return Arrays.equals((int[]) lhs, (int[]) rhs);
        }
        if ((lhs instanceof long[]) && (rhs instanceof long[])) {
            return Arrays.equals((long[]) lhs, (long[]) rhs);
        }
        if ((lhs instanceof short[]) && (rhs instanceof short[])) {
            return Arrays.equals((short[]) lhs, (short[]) rhs);
        }
        // Arrays of different kinds, such as int[] against long[], reach here, where array equals
        // is reference identity, so they are unequal.
        return lhs.equals(rhs);
    }

    public static boolean nullSafeEquals(Object lhs, Object rhs) {
        return (lhs == null) ? (rhs == null) : lhs.equals(rhs);
    }

    public static int hashAll(Object... targets) {
        // Order matters, and a null targets array hashes to 0.
        return Arrays.hashCode(targets);
    }

    public static int hashOf(Object object) {
        return (object == null) ? 0 : object.hashCode();
    }

    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T requireNonNullWithMessage(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static String toDisplayString(Object target) {
        // Returns the text "null" for null, whereas toStringOrDefault returns the caller's
        // fallback.
        return (target == null) ? "null" : target.toString();
    }

    public static String toStringOrDefault(Object target, String def) {
        return (target != null) ? target.toString() : def;
    }
}
