package com.zero.tan.exist;

/**
 * Marker: its presence tells AdFactoryProvider that the tan network is in the build.
 */
public class Exist {
}
