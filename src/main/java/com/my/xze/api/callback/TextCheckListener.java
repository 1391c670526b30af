package com.my.xze.api.callback;

import java.util.List;

/**
 * One abstract method receiving a type code, a list of strings and the checked text.
 */
public interface TextCheckListener {
     void checkText(int type, List<String> list, String text);
}
