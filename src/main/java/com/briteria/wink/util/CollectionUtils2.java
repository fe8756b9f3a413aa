package com.briteria.wink.util;

/**
 * 集合工具, 即{@link Utils#isEmpty}
 */
public class CollectionUtils2 extends Utils {
}
