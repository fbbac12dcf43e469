/*
 * Holds one integer resource id; reading it initializes the class.
 */
package app.resourceids.fourth;

public abstract class FourthIds {
  public static final int resourceId;
  static {
    resourceId = 2131427344;
  }
}
