/*
 * Declares an interface whose only method returns an HtmlAnnotation block.
 */
package com.pelrara.android.common.livetext;

public interface HasSegment {

	public HtmlAnnotation getBlock();
}
