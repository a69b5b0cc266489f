package com.pelrara.android.common.livetext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The WebViewAnnotator is the LiveText (tm) engine for WebView Views.
 * 
 * To set up the WebViewAnnotator in browsable or web pages, you will need to 
 * add the following methods to your WebViewClient
 * 
 * <pre>
 *       public void onLoadResource (WebView view, String url)
 *       {
 *               WebViewAnnotator.installJsBridge(view, getPackageName()+".permission.LIVETEXT");
 *       }
 *       public void onPageFinished (WebView view, String url)
 *       {
 *               WebViewAnnotator.annotate(view);
 *       }
 * </pre>
 * 
 * @see #installJsBridge(WebView, String)
 * @see #annotate(WebView)
 * 
 */
public class WebViewAnnotator implements HTMLDrawable.Callback
{			
	private static long startTime;
	private WebView webView;
	private String permission;
	private List annotatedSpans = new ArrayList();

    /**
     * Enables JavaScript on the given WebView and registers a WebViewAnnotator
     * as the "annotatorCallback" JavaScript interface.
     * 
     * <pre>
     *       public void onLoadResource (WebView view, String url)
     *       {
     *               WebViewAnnotator.installJsBridge(view, getPackageName()+".permission.LIVETEXT");
     *       }
     *       
     *       public void onPageFinished (WebView view, String url)
     *       {
     *               WebViewAnnotator.annotate(view);
     *       }
     * </pre>
     * 
     * @param webview
     * @param permission
     */
	public static void installJsBridge(WebView webview, String permission)
	{
		if (AppLogger.isLoggable(AppLogger.TRACE)) AppLogger.zIMPLtrace("com.pelrara.android.common.livetext", "WebViewAnnotator", "init", 115, "WebViewAnnotator:init(WebView,String)");

		WebSettings s = webview.getSettings();
		s.setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebViewAnnotator(webview, permission), "annotatorCallback");
	}

	/**
	 * Add annotation to the html code.
	 * 
	 * Call onPageFinished. This method injects the annotator script into the page;
	 * the annotating itself happens asynchronously.
	 * 
	 * <pre>
	 *       public void onPageFinished (WebView view, String url)
	 *       {
	 *               WebViewAnnotator.annotate(view);
	 *       }
	 * </pre>
	 * 
	 * @param view
	 * @see #installJsBridge(WebView, String) 
	 */
	@JavascriptInterface
	public static void annotate(WebView view)
	{
		if (AppLogger.isLoggable(AppLogger.TRACE)) AppLogger.zIMPLtrace("com.pelrara.android.common.livetext", "WebViewAnnotator", "annotate", 128, "WebViewAnnotator:annotate(WebView) - start");

		startTime = System.currentTimeMillis();
		view.loadUrl("javascript:annotator = {" +
				"	init : function() {" +
				"		document.normalize();" +
				"		var it = document.createNodeIterator(document, NodeFilter.SHOW_TEXT, null, false);" +
				"		var node, i = 0, text = [];" +
				"		while (node = it.nextNode()) {" +
				// Ignore Text Nodes that belong to style/script elements
				"			var parent = node.parentNode.nodeName.toLowerCase();" +
				"			if (++i < 500 && parent != 'script' && parent != 'style' && node.textContent.trim().length > 0)" +
				"				text.push(node.nodeValue);" +
				"		}" +
				"		annotator.lastIndex = text.length;" +
				"		annotatorCallback.annotate(text);" +
				"	}," +
				"	create: function(index, value) {" +
				"		if (index < annotator.lastIndex) {" +
				"			annotator.it = document.createNodeIterator(document, NodeFilter.SHOW_TEXT, null, false);" +
				"			annotator.lastIndex = 0;" +
				"		}" +
				"		var node;" +
				"		while (annotator.lastIndex <= index && (node = annotator.it.nextNode())) {" +
				// Ignore Text Nodes that belong to style/script elements
				"			var parent = node.parentNode.nodeName.toLowerCase();" +
				"			if (parent != 'script' && parent != 'style' && node.textContent.trim().length > 0)" +
				"				++annotator.lastIndex;" +
				"		}" +
				"		if (node) {" +
				// Wrap the annotations in span tags with id equal to index
				"			var span = document.createElement('span');" +
				"			span.id = index;" +
				"			span.innerHTML = value;" +
				"			node.parentNode.insertBefore(span, node);" +
				"			node.textContent = '';" +
				"		}" +
				"	}," +
				// Update the innerHTML of an existing span
				"	update: function(id, value) {" +
				"		var span = document.getElementById(id);" +
				"		if (span)" +
				"			span.innerHTML = value;" +
				"	}" +
			"};" +
			"annotator.init();");
	}
	
	/**
	 * Creates the JavaScript callback object for the given WebView.
	 * 
	 * @param webView
	 * @param permission
	 * @see #installJsBridge(WebView, String)
	 */
	public WebViewAnnotator(WebView webView, String permission)
	{
		if (AppLogger.isLoggable(AppLogger.TRACE)) AppLogger.zIMPLtrace("com.pelrara.android.common.livetext", "WebViewAnnotator", "<init>", 140, "WebViewAnnotator:constructor(WebView,String)");

		this.webView = webView;
		this.permission = permission;
	}
	
	/**
	 * JS callback method
	 * Annotates the text nodes collected from the HTML page
	 * Shouldn't be called directly by client
	 * 
	 * @param text
	 */
    @JavascriptInterface
    public void annotate(final String text[])
    {
		if (AppLogger.isLoggable(AppLogger.TRACE)) AppLogger.zIMPLtrace("com.pelrara.android.common.livetext", "WebViewAnnotator", "annotate", 252, "WebViewAnnotator:annotate(String[]) - Time to run javascript: " + (System.currentTimeMillis() - startTime));

    	new Thread(new AnnotatorBroadcastReceiver(text)).start();
    }
    
    /**
     * JS callback method
     * Call text.onClick manually
     * Shouldn't be called directly by client
     * 
     * @param index
     */
    @JavascriptInterface
    public void onClick(int index)
    {
    	((ClickableSpan)annotatedSpans.get(index)).onClick(webView);
    }

	public void update(HTMLDrawable hd)
	{
		int index = annotatedSpans.indexOf(hd);
		if (index != -1)
		{
			StringBuffer n = new StringBuffer();
			String render = escapeJs(hd.render(webView.getContext(), this));
			n.append("javascript:annotator.update(\"html.span"+(index)+"\", \""+render+"\");");
			webView.loadUrl(n.toString());
		}
	}
    
    private class AnnotatorBroadcastReceiver extends BroadcastReceiver implements Runnable
    {
    	private String[] text;
    	
    	private AnnotatorBroadcastReceiver(String[] text) {
    		this.text = text;
    	}
    	
		public void onReceive(Context context, Intent intent)
		{
			if (AppLogger.isLoggable(AppLogger.TRACE)) AppLogger.zIMPLtrace("com.pelrara.android.common.livetext", "WebViewAnnotator$AnnotatorBroadcastReceiver", "onReceive", 158, "AnnotatorBroadcastReceiver:onReceive() - Time to run annotators: " + (System.currentTimeMillis() - startTime));

			Bundle e = getResultExtras(false);
			if (e != null)
	    	{
				Parcelable[] annotations = e.getParcelableArray("com.ibm.lotus.common.data");
				
				if (annotations != null)
				{
					for (int i = 0; i < annotations.length; ++i)
					{
						if (annotations[i] != null)
						{
							final Spanned spanned = (Spanned) annotations[i];
	
							StringBuffer sb = new StringBuffer(spanned);
							
							Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
							
							boolean modified = false;
							
							// order the spans by start so the buffer can be edited from the end
							Arrays.sort(spans, new Comparator()
								    {
								        public int compare(Object o1, Object o2) {
								            return spanned.getSpanStart(o1) - spanned.getSpanStart(o2);
								        }
								    });
							
							// the text is plain text and is encoded as HTML around the inserted markup
							int limit = sb.length();
							
							for (int j = spans.length; j > 0; --j)
							{
								final Object span0 = spans[j-1];
								final int spanStart = spanned.getSpanStart(span0);
								final int spanEnd = spanned.getSpanEnd(span0);
								
								if (span0 instanceof ClickableSpan)
								{
									escapeHtml(sb, spanEnd, limit);
									sb.insert(spanEnd, "</a>");
									escapeHtml(sb, spanStart, Math.min(spanEnd, limit));
									sb.insert(spanStart, "<a href='javascript:annotatorCallback.onClick("+annotatedSpans.size()+");'>");
									limit = Math.min(spanStart, limit);
									annotatedSpans.add(span0);
									modified = true;
									
									if (annotatedSpans.size() > 500)
									{
										break;
									}
								}
								else if (span0 instanceof HTMLDrawableSpan)
								{
									HTMLDrawable hd = ((HTMLDrawableSpan)span0).getHTMLDrawable();
									if (hd != null)
									{
										escapeHtml(sb, spanEnd, limit);
										limit = Math.min(spanStart, limit);
										sb.replace(spanStart, spanEnd, new StringBuffer()
											.append("<span id='html.span"+annotatedSpans.size()+"'>")
											.append(hd.render(webView.getContext(), WebViewAnnotator.this))
											.append("</span>")
										.toString());
										annotatedSpans.add(hd);
										modified = true;
									}
								}
							}
							
							escapeHtml(sb, 0, limit);
							
							if (modified)
							{
								// escape the buffer for use inside a JavaScript string literal
								for (int j = sb.length(); j > 0; --j)
								{
									final char c = sb.charAt(j-1);
									
									if (c == '\n')
									{
										sb.replace(j-1, j, "\\n");
									}
									else if (c == '"')
									{
										sb.replace(j-1, j, "\\\"");
									}
									else if (c == '\\')
									{
										sb.replace(j-1, j, "\\\\");
									}
								}
								
								sb.insert(0, "javascript:annotator.create("+i+", \"");
								sb.append("\");");
		
								webView.loadUrl(sb.toString());
							}
							
							if (annotatedSpans.size() > 500)
							{
								return;
							}
						}
	    			}
				}
	    	}
		}
		
		public void run()
		{
			if (AppLogger.isLoggable(AppLogger.TRACE)) AppLogger.zIMPLtrace("com.pelrara.android.common.livetext", "WebViewAnnotator$AnnotatorBroadcastReceiver", "run", 236, "AnnotatorBroadcastReceiver:run()");

			startTime = System.currentTimeMillis();
			Annotator.annotate(webView.getContext(), this, permission, text);
			text = null;
		}
    }
    
    /**
     * Encodes the characters in the range [start, end) of the buffer as HTML text.
     */
    private static void escapeHtml(StringBuffer sb, int start, int end)
    {
    	for (int k = end; k > start; --k)
    	{
    		final char c = sb.charAt(k-1);
    		String entity = null;
    		switch (c)
    		{
    			case '&': entity = "&amp;"; break;
    			case '<': entity = "&lt;"; break;
    			case '>': entity = "&gt;"; break;
    			case '"': entity = "&quot;"; break;
    			case '\'': entity = "&#39;"; break;
    			case '%': entity = "&#37;"; break;
    			default: break;
    		}
    		if (entity != null)
    			sb.replace(k-1, k, entity);
    	}
    }
    
    /**
     * Escapes the given text for use inside a double-quoted JavaScript string literal.
     */
    private static String escapeJs(String s)
    {
    	return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
    
}
