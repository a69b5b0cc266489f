/*
 * Base for the mail widget callbacks, holding the email_address preferences key that each of them
 * reads to find the widget's account; Companion and the static getter return the same key.
 */
package com.pelrara.sync.traveler.newwidgets;

import z4.d_2;

public abstract class WidgetActionCallback implements b5.a_2 {
    private static final d_2.a_2 emailAddressKey = new d_2.a_2("email_address");

    public static final class WidgetActionCallbackCompanion {
        private WidgetActionCallbackCompanion() {
        }

        public final d_2.a_2 getEmailAddressKey() {
            return WidgetActionCallback.getEmailAddressKey();
        }
    }

    public static final WidgetActionCallbackCompanion Companion = new WidgetActionCallbackCompanion();

    public static final d_2.a_2 getEmailAddressKey() {
        return emailAddressKey;
    }
}
