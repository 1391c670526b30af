package com.my.xze.synth;

import java.util.LinkedList;

/**
 * The pause marks found in a text, in reading order, that BaseSynthesizer takes off one by one.
 */
public class PauseQueue extends LinkedList<String> {
}
