package com.pelrara.android.common.livetext;

import android.content.Context;

/**
 * An Annotation that renders into HTML for web views.
 */
public interface HtmlAnnotation {

    public interface AnnotationListener {
        /**
         * Called when properties of the annotation update. Typically, when a
         * drawable changes state.
         * 
         * @param annotation the annotation changed
         */
        public void onAnnotationChanged(HtmlAnnotation annotation);
    }

    /**
     * Converts the Annotation to HTML for use in web pages.
     * 
     * @param context the Context used to render the markup
     * @param listener a listener for updates to this Annotation
     * @return a string of HTML markup representing the Annotation
     */
    String toHtml(Context context, AnnotationListener listener);
}
