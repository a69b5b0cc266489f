/*
 * Annotates a page shown in a WebView in three hops. annotate injects a script that collects text
 * nodes outside script and style elements and passes them to annotatorCallback.callback. The
 * callback method here starts a thread running AnnotatorReceiver, which hands the texts to
 * Annotator.annotate with itself as the result receiver. onReceive turns each returned Spanned
 * into HTML and calls annotator.create to put it in place of its text node. ClickableSpans become
 * links that call onClick with their position in spans, and HasSegment spans are replaced by their
 * HtmlAnnotation markup. onAnnotationChanged later re-renders one annotation and calls
 * annotator.update on its element.
 */
package com.pelrara.android.common.livetext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A utility class to asynchronously apply minor annotation to a web page.
 */
public class WebViewAnnotationProcessor implements HtmlAnnotation.AnnotationListener {

    private WebView webView;
    private String language;

    /**
     * Clickable spans and annotations placed in the page, by index.
     */
    private List spans = new ArrayList();

    /**
     * Static and shared by all instances; it only feeds the elapsed-time trace messages.
     */
    private static long lastAnnotateTime;

    public WebViewAnnotationProcessor(WebView webView, String language) {
        this.webView = webView;
        this.language = language;
    }

    /**
     * Annotate the web page displayed in a WebView.
     */
    public static void annotate(WebView webView) {
        AppLogger.trace("WebViewAnnotationProcessor:annotate(WebView) - start");
        lastAnnotateTime = System.currentTimeMillis();
        // In init, i counts every text node, blank and script ones included, so only qualifying
        // nodes among the first 499 are sent. create walks the same kind of nodes to find the one
        // at the given index. init leaves lastIndex at the node count, so the first create builds
        // the iterator. Any index lower than the cursor restarts it. The found node is emptied and
        // a span with the markup is inserted before it.
        webView.loadUrl("javascript:"
                + "annotator = {"
                + "\tinit : function() {"
                + "\t\tdocument.normalize();"
                + "\t\tvar it = document.createNodeIterator(document, NodeFilter.SHOW_TEXT, null, false);"
                + "\t\tvar node, i = 0, text = [];"
                + "\t\twhile (node = it.nextNode()) {"
                + "\t\t\tvar parent = node.parentNode.nodeName.toLowerCase();"
                // limit annotation to the first 500 text nodes
                + "\t\t\tif (++i < 500 && parent != 'script' && parent != 'style' && node.textContent.trim().length > 0)"
                + "\t\t\t\ttext.push(node.nodeValue);" + "\t\t}" + "\t\tannotator.lastIndex = text.length;"
                + "\t\tannotatorCallback.callback(text);" + "\t}," + "\tcreate: function(index, value) {"
                + "\t\tif (index < annotator.lastIndex) {" + "\t\t\tannotator.it = document.createNodeIterator(document, NodeFilter.SHOW_TEXT, null, false);"
                + "\t\t\tannotator.lastIndex = 0;" + "\t\t}" + "\t\tvar node;"
                + "\t\twhile (annotator.lastIndex <= index && (node = annotator.it.nextNode())) {"
                + "\t\t\tvar parent = node.parentNode.nodeName.toLowerCase();"
                + "\t\t\tif (parent != 'script' && parent != 'style' && node.textContent.trim().length > 0)"
                + "\t\t\t\t++annotator.lastIndex;" + "\t\t}" + "\t\tif (node) {"
                + "\t\t\tvar span = document.createElement('span');" + "\t\t\tspan.id = index;" + "\t\t\tspan.innerHTML = value;"
                + "\t\t\tnode.parentNode.insertBefore(span, node);" + "\t\t\tnode.textContent = '';" + "\t\t}" + "\t},"
                + "\tupdate: function(id, value) {" + "\t\tvar span = document.getElementById(id);"
                + "\t\tif (span)" + "\t\t\tspan.innerHTML = value;" + "\t}" + "};" + "annotator.init();");
    }

    /**
     * The position in spans is the N in the html.span N id written by onReceive, so the update
     * replaces that element's contents.
     */
    public void onAnnotationChanged(HtmlAnnotation annotatedDrawable) {
        int index = spans.indexOf(annotatedDrawable);
        if (index != -1) {
            String drawableMarkup = annotatedDrawable.toHtml(webView.getContext(), this);
            // escape the markup for use inside a JavaScript string literal
            if (drawableMarkup != null)
                drawableMarkup = drawableMarkup.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            webView.loadUrl("javascript:annotator.update(\"html.span" + index + "\", \"" + drawableMarkup + "\");");
        }
    }

    /**
     * Started on its own thread by callback, then passed to Annotator.annotate as the receiver
     * whose result extras carry the annotated texts.
     */
    private class AnnotatorReceiver extends BroadcastReceiver implements Runnable {

        private String[] texts;

        private AnnotatorReceiver(String[] texts) {
            this.texts = texts;
        }

        public void onReceive(Context context, Intent intent) {
            AppLogger.trace("AnnotatorBroadcastReceiver:onReceive() - Time to run annotators: " + (System.currentTimeMillis() - lastAnnotateTime));
            // Returns null rather than creating extras, so a broadcast with no result does
            // nothing.
            Bundle extras = getResultExtras(false);
            if (extras == null)
                return;
            // Each entry's position in this array is used as the text-node index passed to
            // annotator.create; null entries are skipped.
            Parcelable[] data = extras.getParcelableArray("com.ibm.lotus.common.data");
            if (data == null)
                return;
            for (int index = 0; index < data.length; ++index) {
                if (data[index] == null)
                    continue;
                final Spanned spanned = (Spanned) data[index];
                StringBuffer buffer = new StringBuffer(spanned);
                Object[] spanArray = spanned.getSpans(0, spanned.length(), Object.class);
                // Sorted by start and walked from the end, so markup inserted at later offsets
                // never shifts the offsets of spans still to be handled.
                Arrays.sort(spanArray, new Comparator() {
                    public int compare(Object first, Object second) {
                        return spanned.getSpanStart(first) - spanned.getSpanStart(second);
                    }
                });
                boolean textChanged = false;
                // Text from tail onward is already escaped or is markup. For "call 555 now" with a
                // link over 5..8, " now" is escaped, </a> goes in at 8, "555" is escaped, the tag
                // goes in at 5, and tail becomes 5.
                int tail = buffer.length();
                for (int spanIndex = spanArray.length; spanIndex-- > 0;) {
                    Object span = spanArray[spanIndex];
                    int start = spanned.getSpanStart(span);
                    int end = spanned.getSpanEnd(span);
                    if (span instanceof ClickableSpan) {
                        escapeHtml(buffer, end, tail);
                        buffer.insert(end, "</a>");
                        escapeHtml(buffer, start, Math.min(end, tail));
                        // The index is taken before the span is added, so it is the span's
                        // position in spans that onClick will look up.
                        buffer.insert(start, "<a href='javascript:annotatorCallback.onClick(" + spans.size() + ");'>");
                        tail = Math.min(tail, start);
                        spans.add(span);
                        textChanged = true;
                        // Beyond 500 entries the remaining spans are left as plain text, and the
                        // check below stops further texts.
                        if (spans.size() > 500)
                            break;
                    } else if (span instanceof HasSegment) {
                        HtmlAnnotation annotatedDrawable = ((HasSegment) span).getBlock();
                        if (annotatedDrawable == null)
                            continue;
                        // The annotation's HTML is wrapped in an element whose id carries its
                        // future position in spans, and this processor is passed as its listener.
                        String drawableMarkup = new StringBuffer().append("<span id='html.span" + spans.size() + "'>").append(annotatedDrawable.toHtml(webView.getContext(), WebViewAnnotationProcessor.this)).append("</span>").toString();

                        escapeHtml(buffer, end, tail);
                        // The covered text is dropped and replaced by markup, so it is never
                        // escaped.
                        buffer.replace(start, end, drawableMarkup);
                        tail = Math.min(tail, start);
                        spans.add(annotatedDrawable);
                        textChanged = true;
                    }
                }

                if (textChanged) {
                    // Escapes the untouched text before the first handled span.
                    escapeHtml(buffer, 0, tail);
                    // Escapes the whole result for a JavaScript double-quoted string, walking
                    // backwards so replacements do not shift characters still to be visited.
                    for (int index2 = buffer.length(); index2-- > 0;) {
                        char current = buffer.charAt(index2);
                        if (current == '\n')
                            buffer.replace(index2, index2 + 1, "\\n");
                        else if (current == '"')
                            buffer.replace(index2, index2 + 1, "\\\"");
                        else if (current == '\\')
                            buffer.replace(index2, index2 + 1, "\\\\");
                    }

                    buffer.insert(0, "javascript:annotator.create(" + index + ", \"");
                    buffer.append("\");");
                    webView.loadUrl(buffer.toString());
                }
                if (spans.size() > 500)
                    return;
            }
        }

        /**
         * Walks from end - 1 down to start so each replacement leaves lower indices unchanged;
         * "a<b" becomes "a&lt;b". % is also escaped, since the markup travels in a javascript:
         * URL.
         */
        private void escapeHtml(StringBuffer buffer, int start, int end) {
            for (int i = end; i-- > start;) {
                char current = buffer.charAt(i);
                if (current == '&')
                    buffer.replace(i, i + 1, "&amp;");
                else if (current == '<')
                    buffer.replace(i, i + 1, "&lt;");
                else if (current == '>')
                    buffer.replace(i, i + 1, "&gt;");
                else if (current == '"')
                    buffer.replace(i, i + 1, "&quot;");
                else if (current == '\'')
                    buffer.replace(i, i + 1, "&#39;");
                else if (current == '%')
                    buffer.replace(i, i + 1, "&#37;");
            }
        }

        /**
         * Resets the timer that onReceive reports, and clears texts so a second run does nothing.
         */
        public void run() {
            AppLogger.trace("AnnotatorBroadcastReceiver:run()");
            lastAnnotateTime = System.currentTimeMillis();
            if (texts != null && texts.length > 0) {
                Context context = webView.getContext();
                Annotator.annotate(context, this, language, texts, texts[0]);
            }
            this.texts = null;
        }
    }

    /**
     * Handle web page annotation.
     */
    @JavascriptInterface
    public void callback(String[] texts) {
        // Called from the page's script; the work moves to a new thread so the call returns to the
        // page at once.
        AppLogger.trace("WebViewAnnotationProcessor:annotate(String[]) - Time to run javascript: " + (System.currentTimeMillis() - lastAnnotateTime));
        new Thread(new AnnotatorReceiver(texts)).start();
    }

    /**
     * Handle web page clicking.
     */
    @JavascriptInterface
    public void onClick(int index) {
        ((ClickableSpan) spans.get(index)).onClick(webView);
    }
}
