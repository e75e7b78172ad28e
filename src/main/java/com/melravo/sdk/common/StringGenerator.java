/*
 * Draws each character on its own from the alphabet with one shared SecureRandom, so every
 * position is uniform over the 62 alphanumeric characters.
 */
package com.melravo.sdk.common;

import java.security.SecureRandom;

/**
 * Random strings over a fixed alphabet.
 */
public abstract class StringGenerator {
    private static final SecureRandom random = new SecureRandom();

    public enum AlphaBet {
        ALPHANUMERIC("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");

        private final String chars;

        AlphaBet(String chars) {
            this.chars = chars;
        }
    }

    public static String generate(AlphaBet alphaBet, int length) {
        StringBuilder sb = new StringBuilder(length);
        // A length of zero yields an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(alphaBet.chars.charAt(random.nextInt(alphaBet.chars.length())));
        }
        return sb.toString();
    }
}
