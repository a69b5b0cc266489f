/*
 * Fixed navigation destinations, each a singleton subclass carrying a route string; the two routes
 * are event_editor and find_free_time.
 */
package com.pelrara.sync.traveler.calendar;

public abstract class NavigationTarget {
  private final String route;
  
  public NavigationTarget(String route, kotlin.jvm.internal.DefaultConstructorMarker marker) {
    // The marker argument is ignored, and the call simply forwards the route.
    this(route);
  }
  
  private NavigationTarget(String route) {
    this.route = route;
  }
  
  public final String getRoute() {
    return this.route;
  }
  
  public static final class EventEditorTarget extends NavigationTarget {
    public static final EventEditorTarget INSTANCE = new EventEditorTarget();
    
    private EventEditorTarget() {
      super("event_editor", null);
    }
  }
  
  public static final class FindFreeTimeTarget extends NavigationTarget {
    public static final FindFreeTimeTarget INSTANCE = new FindFreeTimeTarget();
    
    private FindFreeTimeTarget() {
      super("find_free_time", null);
    }
  }
}
