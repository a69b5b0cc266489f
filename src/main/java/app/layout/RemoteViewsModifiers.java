package app.layout;

import android.widget.RemoteViews;

import androidx.core.widget.RemoteViewsCompat;

import gc.m0_2;
import gc.s_2;
import m5.d_2;
import vc.v_2;

final class RemoteViewsModifiers {

	/**
	 * The only instance
	 */
	public static final RemoteViewsModifiers INSTANCE = new RemoteViewsModifiers();

	/**
	 * Sole constructor. As this is an object or singleton, this should not be called. Use [.INSTANCE] instead.
	 */
	private RemoteViewsModifiers() {
	}

	/**
	 * Clip this remote view to its outline and apply [radius] as its corner radius. Throws unless [radius] is an exact dimension.
	 */
	public final void applyCornerRadius(RemoteViews views, int viewId, d_2 radius) {
		// This runs before the radius is checked, so clipping stays enabled on the view even when
		// the call then throws.
		RemoteViewsCompat.m(views, viewId, true);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the a_2 value is read as dp. A null radius
		// fails instanceof and reaches getClass below, which throws NullPointerException instead.
		if (radius instanceof d_2.a_2) views.setViewOutlinePreferredRadius(viewId, ((d_2.a_2) radius).a(), 1);
		else {
			throw new IllegalStateException("Rounded corners should not be " + radius.getClass().getCanonicalName());
		}
	}

	/**
	 * Apply [height] to this remote view.
	 */
	public final void applyHeight(RemoteViews views, int viewId, d_2 height) {
		// With unit 0 (pixels), -2 is WRAP_CONTENT, -1 is MATCH_PARENT and 0 passes a size of
		// zero. Only the a_2 value is passed as dp (unit 1).
		if (height instanceof d_2.d_3) views.setViewLayoutHeight(viewId, -2, 0);
		else if (height instanceof d_2.b_2) views.setViewLayoutHeight(viewId, 0, 0);
		else if (height instanceof d_2.a_2) views.setViewLayoutHeight(viewId, ((d_2.a_2) height).a(), 1);
		else if (v_2.b(height, d_2.c_2.a)) views.setViewLayoutHeight(viewId, -1, 0);
		else {
			throw new s_2();
		}
		m0_2 unit = m0_2.a;
	}

	/**
	 * Apply [width] to this remote view.
	 */
	public final void applyWidth(RemoteViews views, int viewId, d_2 width) {
		if (width instanceof d_2.d_3) views.setViewLayoutWidth(viewId, -2, 0);
		else if (width instanceof d_2.b_2) views.setViewLayoutWidth(viewId, 0, 0);
		else if (width instanceof d_2.a_2) views.setViewLayoutWidth(viewId, ((d_2.a_2) width).a(), 1);
		else if (v_2.b(width, d_2.c_2.a)) views.setViewLayoutWidth(viewId, -1, 0);
		else {
			throw new s_2();
		}
		m0_2 unit = m0_2.a;
	}
}
