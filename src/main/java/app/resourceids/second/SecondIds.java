/*
 * Holds one integer resource id, set once when the class initializes.
 */
package app.resourceids.second;

public abstract class SecondIds {
  public static final int resourceId;
  static {
    resourceId = 2131099803;
  }
}
