package com.zero.adx.exist;

/**
 * Marker: its presence tells AdFactoryProvider that the adx network is in the build.
 */
public class Exist {
}
