/*
 * Holds one integer resource id; the class is abstract, so it is never instantiated directly.
 */
package app.resourceids.third;

public abstract class ThirdIds {
  public static final int resourceId;
  static {
    resourceId = 2131427332;
  }
}
