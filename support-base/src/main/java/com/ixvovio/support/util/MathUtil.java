/*
 * Draws uniform random integers from the current thread's ThreadLocalRandom, inclusive at both
 * ends, with min not above max.
 */
package com.ixvovio.support.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 数学工具类
 */
public class MathUtil {

    /**
     * 取[min, max]之间的随机整数
     */
    public static int random(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
