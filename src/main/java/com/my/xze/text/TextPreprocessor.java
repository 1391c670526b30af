/*
 * Normalises text line by line, and returns an empty string for null input.
 */
package com.my.xze.text;

/** Readies a text for the voice: blank lines and runs of spaces go, each line is trimmed. */
public class TextPreprocessor {

    public static String preprocessText(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\\r?\\n")) {
            String trimmed = line.replaceAll("[ \\t\\u3000]+", " ").trim();
            if (!trimmed.isEmpty()) {
                // Lines are joined with \n only, so text that used \r\n comes back with bare \n.
                if (out.length() > 0) out.append('\n');
                out.append(trimmed);
            }
        }
        return out.toString();
    }
}
