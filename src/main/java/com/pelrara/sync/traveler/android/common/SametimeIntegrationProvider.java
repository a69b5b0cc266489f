/*
 * Supplies the SametimeIntegration to use for a given context.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;

public interface SametimeIntegrationProvider {
	SametimeIntegration getIntegration(Context context);
}
