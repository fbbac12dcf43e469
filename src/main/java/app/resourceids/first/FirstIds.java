/*
 * Holds one integer resource id for other code to read.
 */
package app.resourceids.first;

public abstract class FirstIds {
  public static final int resourceId;
  static {
    // Assigning in a static block means this is not a compile-time constant.
    resourceId = 2131099801;
  }
}
