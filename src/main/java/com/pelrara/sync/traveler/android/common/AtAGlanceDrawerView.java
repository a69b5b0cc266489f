/*
 * Shows several home-screen widgets inside a drawer by rendering them all into one shared
 * SharedRemoteViews built from the at-a-glance layout. init creates the five widget providers,
 * each constructed with false, builds the shared views and hides one placeholder view.
 * refreshWidgets then has each provider write its content into that same view set. getView returns
 * the inflated result for the caller to place on screen.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.widgets.AgendaWidget;
import com.pelrara.sync.traveler.widgets.MailContactsWidget;
import com.pelrara.sync.traveler.widgets.NeedsActionWidget;
import com.pelrara.sync.traveler.widgets.TodayComingUpWidgetProvider;
import com.pelrara.sync.traveler.widgets.WaitingForWidget;

public class AtAGlanceDrawerView extends FrameLayout {
    Context context;
    SharedRemoteViews remoteViews;
    TodayComingUpWidgetProvider todayWidget;
    AgendaWidget agendaWidget;
    MailContactsWidget contactWidget;
    NeedsActionWidget taskWidget;
    WaitingForWidget mailWidget;

    public AtAGlanceDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        todayWidget = new TodayComingUpWidgetProvider(false);
        agendaWidget = new AgendaWidget(false);
        contactWidget = new MailContactsWidget(false);
        taskWidget = new NeedsActionWidget(false);
        mailWidget = new WaitingForWidget(false);

        // Built once per drawer; every provider in refreshWidgets updates this same instance.
        remoteViews = new SharedRemoteViews(context.getPackageName(), ResourceIdsA.atAGlanceLayout, false, context, this);
        remoteViews.setViewVisibility(ResourceIds.atAGlanceHiddenView,
                View.GONE);
    }

    /**
     * Safe to call at any time after construction, because the constructor always runs init and so
     * sets every field first. The providers update in the order shown.
     */
    public void refreshWidgets() {
        todayWidget.update(context, remoteViews);
        agendaWidget.update(context, remoteViews);
        contactWidget.update(context, remoteViews);
        taskWidget.update(context, remoteViews);
        mailWidget.update(context, remoteViews);
    }

    public View getView() {
        return remoteViews.getInflatedView();
    }
}
