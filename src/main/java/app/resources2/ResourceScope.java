/*
 * Stateless singleton passed to the WhatsNewDrawables *For methods, which reject null.
 */
package app.resources2;

public final class ResourceScope {
  public static final ResourceScope INSTANCE = new ResourceScope();

  private ResourceScope() {
  }
}
