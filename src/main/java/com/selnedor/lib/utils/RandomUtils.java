package com.selnedor.lib.utils;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /** 0 .. bound-1. */
    public static int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** A random index into a list of this size. */
    public static int randomIndex(int size) {
        return random.nextInt(size);
    }
}
