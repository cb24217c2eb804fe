/*
 * Declares an empty class with no fields or methods.
 */
package com.wm.evcos.config;

public class Keys {

}
