/*
 * Adds anchor markup to the text that lies between HTML tags. splitHtml breaks the body into tag
 * and text tokens, and it numbers only text outside script, style and href anchors, using a stack
 * of open protected tags. collectTextSegments gathers those texts and passes them to the
 * annotator. applyIntentSpans wraps each kept IntentSpan in an anchor and writes the text back by
 * segment index. annotateHtml then wraps link and applet tags in marker comments, or strips them
 * when links are off, and joins every segment; removeAnnotationMarkers undoes the marked anchors
 * and comments.
 */
package com.pelrara.android.common.livetext;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Parcelable;
import android.text.Spanned;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class AnnotationProcessor {
	/**
	 * Every token of the last split body, in order: annotatable text carries its position among
	 * text segments, every other token carries -1.
	 */
	ArrayList segments;
	/**
	 * Texts of the segments whose index is not -1, in index order, as sent to the annotator.
	 */
	ArrayList segmentTexts;

	/**
	 * Parsed form of one token; flags combine the TYPE_OPEN and TYPE_CLOSE bits, so a self-closing
	 * tag holds 3 and plain text keeps TYPE_NONE.
	 */
	private class Tag {
		final int TYPE_NONE = 0;
		final int TYPE_OPEN = 1; // i.e. <a>
		final int TYPE_CLOSE = 2; // i.e. </a>
		public String tagName;
		public String attribute;
		public int flags;
	}

	/**
	 * Names of open script, style and href anchor tags, newest first; while it holds anything,
	 * text tokens are not sent for annotation.
	 */
	private final LinkedList tagStack = new LinkedList();

	/**
	 * Lower-cases the token and, if it starts with '<', sets flags from where the slash sits and
	 * takes the name up to the first space or '>'. "<a href='x'>" gives name a, TYPE_OPEN and
	 * attribute href; "<br />" gives name br with both bits; a token not starting with '<' keeps
	 * no name and TYPE_NONE.
	 */
	private Tag parseTag(String token) {
		Tag tag = new Tag();
		if (token != null) {
			token = token.toLowerCase(Locale.US);
			if (token.charAt(0) == '<') {
				int start = 1;
				// check to see if it's a new tag or a closing one (an opening
				// one but closing)
				if (token.charAt(1) == '/') {
					tag.flags |= tag.TYPE_CLOSE;
					start = 2;
				} else if (token.charAt(token.length() - 2) == '/') {
					tag.flags |= (tag.TYPE_OPEN | tag.TYPE_CLOSE);
				} else {
					tag.flags |= tag.TYPE_OPEN;
				}
				int space = token.indexOf(" ");
				if (space == -1) {
					space = token.indexOf(">");
				}
				tag.tagName = token.substring(start, (space == -1 ? token.length()
						: space));
				if (tag.tagName.equalsIgnoreCase("a") && token.contains("href")) {
					tag.attribute = "href";
				}
				// The added close bit makes flags 3, so updateTagStack's exact comparison never
				// treats a link as an opener.
				if (tag.tagName.equalsIgnoreCase("link")) { //Treat link as single tag scenario
					tag.flags |= tag.TYPE_CLOSE;
				}
			}
		}

		return tag;
	}

	/**
	 * Only protected names are pushed, and isProtectedTag accepts script and style whatever the
	 * attribute, so this is true whenever the stack is non-empty.
	 */
	private boolean hasOpenLinkTag() {
		Iterator iter = tagStack.iterator();
		while (iter.hasNext()) {
			String tag = (String) iter.next();

			if (isProtectedTag(tag, "href")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Element j of spans is read as the Spanned text of segment j, and j is the index written back
	 * through setSegmentText. A shared budget of 500 limits the work: each segment may consider
	 * 500 minus the IntentSpans already inserted, and both loops stop once the count passes 500.
	 */
	private void applyIntentSpans(Parcelable[] spans, boolean onlyLinks) {
		if (spans != null) {
			int totalSpanCount = 0;
			for (int j = 0; j < spans.length; ++j) {
				final Spanned spanned = (Spanned) spans[j];
				if (spanned == null) {
					continue;
				}
				StringBuilder ssb = new StringBuilder(spanned);
				boolean newSpanAdded = false;

				// Maximum number of spans to be allowed per segment
				int maxSpansAllowedPerSegment = 500 - totalSpanCount;
				Object[] pairs = getTopSpans(spanned, maxSpansAllowedPerSegment);
				Arrays.sort(pairs, new Comparator<Object>() {
					public int compare(Object lhs, Object rhs) {
						int lStart = spanned.getSpanStart(lhs);
						int rStart = spanned.getSpanStart(rhs);
						return lStart - rStart;
					}
				});

				// Spans are sorted by start and inserted from the last one backwards, so the
				// offsets of earlier spans still point at the right characters in ssb.
				for (int k = pairs.length - 1; k >= 0; --k) {
					Object span = pairs[k];
					int spanStart = spanned.getSpanStart(span);
					int spanEnd = spanned.getSpanEnd(span);

					if (span instanceof IntentSpan) {
						IntentSpan aliveLinkAction = (IntentSpan) span;
						insertAnchorTags(ssb, aliveLinkAction, spanStart,
								spanEnd, onlyLinks);
						++totalSpanCount;
						newSpanAdded = true;

						// Ensure we break out of the innermost(current k) and
						// outermost(j) for loops
						if (totalSpanCount > 500) {
							break;
						}
					}
				}

				if (newSpanAdded) {
					setSegmentText(j, ssb.toString());
				}

				// Ensure we break out of the outermost(j) for loop
				if (totalSpanCount > 500) {
					break;
				}
			}
		}
	}

	/**
	 * Removes each marked anchor opener together with the next </a>, keeping the link text, so "<a
	 * data-html-annotation-processor=true href='u'>word</a>" becomes "word". Then it unwraps each
	 * remove comment, keeping its inner text. An opener without its closing quote, or a comment
	 * without its end marker, cuts the body off at that point.
	 */
	public static String removeAnnotationMarkers(String body) {
		if (body == null) {
			return null;
		}

		int start;
		while ((start = body
				.indexOf("<a data-html-annotation-processor=true href='")) != -1) {
			int endHREF = body.indexOf("'>", start);
			if (endHREF == -1) {
				body = body.substring(0, start);
				break;
			}

			int endAnchor = body.indexOf("</a>", endHREF);
			if (endAnchor != -1) {
				// The later </a> is cut first, so start and endHREF still index the unchanged
				// opener.
				body = body.substring(0, endAnchor)
						+ body.substring(endAnchor + 4, body.length());
			}

			body = body.substring(0, start)
					+ body.substring(endHREF + 2, body.length());
		}

		while ((start = body
				.indexOf("<!-- data-html-annotation-processor-remove")) != -1) {
			int endComment = body.indexOf(
					" /data-html-annotation-processor-remove-->", start);
			if (endComment == -1) {
				return body.substring(0, start);
			}
			// Both markers are 42 characters long, so start + 42 and endComment + 42 skip exactly
			// the opening and closing marker.
			body = body.substring(0, start)
					+ body.substring(start + 42,
							endComment)
					+ body.substring(endComment + 42);
		}

		return body;
	}

	/**
	 * Removes applet elements with their content, then self-closing applets; (?is) ignores case
	 * and lets . cross newlines, and .*? stops each match at the nearest close.
	 */
	public static String stripApplets(String body) {
		String changedBody = body.replaceAll("(?is)<applet.*?>.*?</applet>", "");
		changedBody = changedBody.replaceAll("(?is)<applet.*?/>", "");

		return changedBody;
	}

	/**
	 * Removes link elements that have a closing tag, then any link opener left on its own.
	 */
	public static String stripLinks(String body) {
		String changedBody = body.replaceAll("(?is)<link.*?>.*?</link>", "");
		changedBody = changedBody.replaceAll("(?is)<link.*?>", "");

		return changedBody;
	}
	
	/**
	 * Takes every span, cuts the list to the budget (a negative budget becomes 0), then drops each
	 * span that touches or overlaps one at least as long. Ends count as inclusive, so for spans
	 * 0–5 and 5–9 the shorter 5–9 is removed; of two equal overlapping spans the first one visited
	 * goes.
	 */
	static Object[] getTopSpans(Spanned spanned, int maxSpansAllowedPerSegment) {
		Object[] result = spanned.getSpans(0, spanned.length(), Object.class);

		if (result.length > maxSpansAllowedPerSegment) {
			result = Arrays.copyOf(result, 
					maxSpansAllowedPerSegment >= 0 ? maxSpansAllowedPerSegment : 0);
		}
		
		// remove the ones that overlap others and only keep the largest span
		ArrayList<Object> keepList = new ArrayList<Object>(Arrays.asList(result));
		for (Iterator<Object> i = keepList.iterator(); i.hasNext();) {
			Object sub = i.next();
			int subStart = spanned.getSpanStart(sub);
			int subEnd = spanned.getSpanEnd(sub);
			
			for (Object sup : keepList) {
				if (sub == sup) 
					continue; // skip ourselves
				
				int supStart = spanned.getSpanStart(sup);
				int supEnd = spanned.getSpanEnd(sup);
				
				// Intersect
				if (subStart <= supEnd && supStart <= subEnd) {				
					// If we overlap it means that either we or one of the others needs to be removed
					int subLength = subEnd - subStart;
					int supLength = supEnd - supStart;
					
					// If we are shorter we should be the one removed (sub).
					if (subLength <= supLength) {
						i.remove();			
						break;
					}
				}
			}
		}
		
		return keepList.toArray(new Object[keepList.size()]);
	}

	/**
	 * Tag segments hold -1 and never match; an index with no segment changes nothing.
	 */
	private void setSegmentText(int index, String text) {
		Iterator iter = segments.iterator();
		while (iter.hasNext()) {
			AnnotationProcessor.Segment segment = (AnnotationProcessor.Segment) iter
					.next();
			if (segment.index == index) {
				segment.text = text;
				return;
			}
		}
	}

	/**
	 * True for script and style whatever the attribute, and for a only when the attribute is href.
	 */
	private boolean isProtectedTag(String tagName, String attribute) {
		return (tagName.equalsIgnoreCase("script")
				|| tagName.equalsIgnoreCase("style") 
				|| tagName.equalsIgnoreCase("a") && 
				attribute != null && 
				attribute.equals("href"));
	}

	/**
	 * Flags are compared exactly, so self-closing tags are skipped. Only a close of script,
	 * style or an anchor touches the stack: it pops up to its matching name; with no match the
	 * stack empties.
	 */
	private void updateTagStack(Tag block) {
		// see if we're dealing with an opener or a closer
		if (block.flags == block.TYPE_OPEN && isProtectedTag(block.tagName, block.attribute)) {
			tagStack.push(block.tagName); // an opening tag -- push it on the
			// stack
		} else if (block.flags == block.TYPE_CLOSE && isProtectedTag(block.tagName, "href")) {
			// see if we close something on the stack
			while (tagStack.size() > 0) {
				String tag = (String) tagStack.pop();
				if (tag.equalsIgnoreCase(block.tagName)) {
					break;
				}
			}
		}
	}

	/**
	 * Annotates with link generation turned on.
	 */
	public String annotate(Context context, String body) {
		return annotateHtml(context, body, true);
	}

	/**
	 * Returns the body with annotation markup added, or the body unchanged if an OutOfMemoryError
	 * occurs.
	 */
	public String annotateHtml(Context context, String body, boolean generateLinks) {
		AppLogger.entry();
		String result;
		try {
			splitHtml(body);
			collectTextSegments();
	
			if (segmentTexts.size() > 0) {
				final String[] segmentsText = (String[]) segmentTexts.toArray(new String[0]);
				Parcelable[] spans = Annotator.getAnnotated(context, segmentsText,
						segmentsText[0]);
				applyIntentSpans(spans, generateLinks);
			}
	
			// hasAppletOpened carries across segments: an opener gets the start marker, its later
			// closer the end marker, and a self-closing applet gets both at once.
			boolean hasAppletOpened = false;
			boolean hasAppletClosed = false;
			Iterator iter = segments.iterator();
			while (iter.hasNext()) {
				Segment segment = (Segment) iter.next();
				if (generateLinks) {
					Tag tag = parseTag(segment.text);
	
					if ("link".equalsIgnoreCase(tag.tagName)) {
						// The link tag becomes a remove comment, which removeAnnotationMarkers
						// unwraps later.
						segment.text = "<!-- data-html-annotation-processor-remove" + segment.text + " /data-html-annotation-processor-remove-->";
					}
					
					if ("applet".equalsIgnoreCase(tag.tagName)) {
						hasAppletClosed = ((tag.flags & tag.TYPE_CLOSE) == tag.TYPE_CLOSE);
						
						if (hasAppletOpened && hasAppletClosed) {
							segment.text += " /data-html-annotation-processor-remove-->";
							hasAppletOpened = false;
						} else {
							segment.text = "<!-- data-html-annotation-processor-remove" + segment.text;
							if (hasAppletClosed) {
								segment.text += " /data-html-annotation-processor-remove-->";
							} else {
								hasAppletOpened = true;
							}
						}
					}
				} else {
					// Only applet or link markup that sits inside one segment is removed here.
					segment.text = stripApplets(segment.text);
					segment.text = stripLinks(segment.text);
				}
			}
	
			StringBuilder sb = new StringBuilder();
			iter = segments.iterator();
			while (iter.hasNext()) {
				Segment segment = (Segment) iter.next();
				sb.append(segment.text);
			}
			// A paired applet or link spans several segments, so without links they are stripped
			// from the joined text too.
			result = generateLinks ? sb.toString() : stripLinks(stripApplets(sb.toString()));
		} catch (OutOfMemoryError e) {
			result = body;
			AppLogger.exit("Experienced OOM, returning existing body string");
			return result;
		}

		AppLogger.exit();
		return result;
	}

	/**
	 * Rebuilds segmentTexts, which stays empty when there are no segments.
	 */
	void collectTextSegments() {
		segmentTexts = new ArrayList();
		if (segments != null) {
			Iterator iter = segments.iterator();
			while (iter.hasNext()) {
				Segment segment = (Segment) iter.next();
				if (segment.index != -1) {
					segmentTexts.add(segment.text);
				}
			}
		}
	}

	// Split into HTML Tag blocks and Text blocks (segments)
	void splitHtml(String body) {
		// Text gets consecutive indexes only while no protected tag is open; tags, and text inside
		// script, style or an href anchor, get -1 and go through updateTagStack. "hi<a
		// href='x'>go</a>!" gives hi(0), tag(-1), go(-1), tag(-1) and !(1), since </a> pops a.
		Segment segment;
		int index = 0;
		String token;
		int end = 0;
		int start = 0;
		segments = new ArrayList();
		if (body != null) {
			do {
				end = findNextTokenEnd(start, body);
				if (end == -1) {
					break;
				}

				token = body.substring(start, end);
				Tag block = parseTag(token);
				if (block.flags == block.TYPE_NONE && !hasOpenLinkTag()) {
					segment = new Segment(index++, token);
					segments.add(segment);
				} else {
					updateTagStack(block);
					segment = new Segment(-1, token);
					segments.add(segment);
				}
				start = end;
			} while (true);
		}
	}

	/**
	 * Returns where the token at position ends: before the next '<' for text, just past the next
	 * '>' for a tag, at the body length when neither is found, or -1 at the end. For "ab<i>c", 0
	 * gives 2, 2 gives 5 and 5 gives 6.
	 */
	int findNextTokenEnd(int position, String body) {
		int end;
		if (position >= body.length()) {
			return -1;
		}

		// find the next tag and the next segment
		end = body.indexOf("<", position);
		if (end == -1) {
			return body.length();
		}

		if (position == end) {
			end = body.indexOf(">", end);
			if (end == -1) {
				return body.length();
			}

			++end;
		}

		return end;
	}

	/**
	 * </a> is inserted at spanEnd before the opener goes in at spanStart, so spanEnd still points
	 * into the original text. With onlyLinks the opener carries the marker attribute that
	 * removeAnnotationMarkers looks for.
	 */
	void insertAnchorTags(StringBuilder ssb, IntentSpan iLink, int spanStart,
			int spanEnd, boolean onlyLinks) {
		String targetURL = iLink.getURL();
		
		// For this fixed blank URL the target is read from the span's TARGET_URL extra when extras
		// exist.
		if (targetURL.equals("MDMSecureBrowser://blank")) {
			BaseBundle bundle = iLink.getExtras();
			if (bundle != null) {
				targetURL = bundle.getString("TARGET_URL");
			}
		}

		// keep a quote in the URL from ending the single-quoted href attribute
		if (targetURL != null) {
			targetURL = targetURL.replace("'", "&#39;");
		}
		
		ssb.insert(spanEnd, "</a>");
		if (onlyLinks) {
			targetURL = "<a data-html-annotation-processor=true href='"
					+ targetURL + "'>";
		} else {
			targetURL = "<a href='" + targetURL + "'>";
		}
		ssb.insert(spanStart, targetURL);
	}

	/**
	 * One token of the split body; index is its position among annotatable text, or -1.
	 */
	class Segment {
		int index;
		public String text;

		Segment(int index, String text) {
			this.index = index;
			this.text = text;
		}
	}
}
