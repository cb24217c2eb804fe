/*
 * Mutable pair of int x and y coordinates.
 */
package com.wm.evcos.model;

/**
 *
 * 在window中的橫縱坐標
 */

public class ViewPoint {

  public ViewPoint(){}

  public int x;
  public int y;
}
