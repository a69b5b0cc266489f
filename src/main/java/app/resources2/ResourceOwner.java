/*
 * Stateless singleton: its private constructor runs once, only to create INSTANCE.
 */
package app.resources2;

public final class ResourceOwner {
  public static final ResourceOwner INSTANCE = new ResourceOwner();

  private ResourceOwner() {
  }
}
