package com.briteria.wink.util;

/**
 * 数值比较, 即{@link NumberCompare}
 */
public class MathUtils extends NumberCompare {
}
