package com.my.xze.common;

/** Marks a class that serves the app's option lists and server settings (a repository). */
public interface DataSource {
}
