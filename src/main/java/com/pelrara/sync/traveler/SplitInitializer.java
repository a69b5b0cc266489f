/*
 * Implementation of a_2: a returns the list from u_2.n(). b first passes the resource
 * ResourceIdsF.configResId through x_2's companion, then returns b0_2.b.a(context); IO and XML
 * parsing errors propagate to the caller.
 */
package com.pelrara.sync.traveler;

import android.content.Context;

import hc.u_2;

import java.io.IOException;
import java.util.List;

import m6.a_2;

import org.xmlpull.v1.XmlPullParserException;

import v6.b0_2;
import v6.x_2;

public final class SplitInitializer implements a_2 {
    @Override
    public List a() {
        return u_2.n();
    }

    @Override
    public b0_2 b(Context context) throws IOException, XmlPullParserException {
        x_2.a_2 companion = x_2.b;
        companion.a(context).a(companion.b(context, ResourceIdsF.configResId));
        return b0_2.b.a(context);
    }
}
