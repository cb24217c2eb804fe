/*
 * Single-field holder for a list of avatar strings.
 */
package com.wm.evcos.pojo;

import java.util.ArrayList;

public class AvatarList {

    public ArrayList<String> list;
}
