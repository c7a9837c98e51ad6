/*
 * Data binding ID table whose only entry is _all, with value 0.
 */
package com.sylavio.musicoffline;

public class BR {
  public static final int _all = 0;
}
