package com.my.xze.utils;

/**
 * Drops emoji (characters outside the Basic Multilingual Plane and the symbol blocks U+2600 to
 * U+27BF) and variation selectors from text before it is spoken.
 */
public class EmojiFilter {

    public static String filterEmoji(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
            if (!emoji) out.appendCodePoint(cp);
        }
        return out.toString();
    }
}
