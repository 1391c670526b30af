package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * One emotional-tweet sample as the list answer holds it (callers read none of its fields yet).
 */
public class EmotionalTweetsSampleItem implements Serializable {
}
