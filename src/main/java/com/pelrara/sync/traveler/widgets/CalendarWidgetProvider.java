/*
 * Binds calendar widget providers to CalendarWidget.WidgetService by overriding getServiceClass
 * from LotusWidget.WidgetProvider. Twelve nested size classes, 2x1 through 4x4, extend this
 * provider and inherit that override unchanged. All of them therefore share one service class.
 */
package com.pelrara.sync.traveler.widgets;

/**
 * The main calendar provider class.  The size subclasses add nothing of their own.
 */
public class CalendarWidgetProvider extends LotusWidget.WidgetProvider  {

	/**
	 * Every size subclass inherits this method, so all twelve resolve to the same service.
	 */
	@Override
	protected Class getServiceClass() {
		return CalendarWidget.WidgetService.class;
	}

   /**
    * A distinct class per size; all of its behaviour comes from CalendarWidgetProvider.
    */
   public static final class CalendarWidget2x1 extends CalendarWidgetProvider {
   
   }

   public static final class CalendarWidget2x2 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget2x3 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget2x4 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget3x1 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget3x2 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget3x3 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget3x4 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget4x1 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget4x2 extends CalendarWidgetProvider {

   }

   public static final class CalendarWidget4x3 extends CalendarWidgetProvider {
   }

   public static final class CalendarWidget4x4 extends CalendarWidgetProvider {
	 
   }
   
}
