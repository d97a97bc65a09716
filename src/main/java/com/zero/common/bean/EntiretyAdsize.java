package com.zero.common.bean;

/**
 * The size an entirety ad is asked for; handed to the entirety class of a network.
 */
public class EntiretyAdsize {
}
