/*
 * Holds one permission name constant inside a nested permission class.
 */
package hihi.com.videodownload;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="vimax.com.videodownload.permission.C2D_MESSAGE";
  }
}
