/*
 * Abstract base type with no members, fields or behavior of its own.
 */
package com.pelrara.android.common.ui.view;

public abstract class ViewBase
{
}
