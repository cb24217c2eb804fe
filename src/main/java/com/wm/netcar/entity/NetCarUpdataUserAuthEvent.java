package com.wm.netcar.entity;

/**
 * Posted once the user's real-name authentication is saved, so screens that show the auth hint
 * refresh it.
 */
public class NetCarUpdataUserAuthEvent {
}
