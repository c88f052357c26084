/*
 * Prints class-prefixed messages to standard output. With USE_DEBUG false, debug and state print
 * nothing, and only error writes.
 */
package ru.ifmo.parking;

/**
 * Simple logging
 *
 */
public class Logging {
  private static final boolean USE_DEBUG = false;

  private final String clazz;

  public Logging(Class clazz) {
    this(clazz.getName());
  }

  public Logging(String clazz) {
    this.clazz = clazz;
  }

  public void debug(String msg) {
    if (USE_DEBUG) {
      System.out.println("[DEBUG] " + clazz + " - " + msg);
    }
  }

  public void error(String msg) {
    System.out.println("[ERROR] " + clazz + " - " + msg);
  }

  public void state(String msg) {
    if (USE_DEBUG) {
      System.out.println("[STATE] " + msg);
    }
  }
}
