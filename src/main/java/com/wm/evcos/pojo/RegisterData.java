/*
 * Wraps a single token string.
 */
package com.wm.evcos.pojo;

public class RegisterData {
    public String token;
}
