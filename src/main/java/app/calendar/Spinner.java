/*
 * Draws single-choice and multi-choice dropdown pickers. Each picker is a clickable row showing
 * the current choice, as bare text or under a caption depending on shouldChangeColor, with an
 * optional arrow icon, plus a menu drawn only while a Boolean held in expanded is true. A row
 * click runs the hide callback when hideIcon is true and otherwise sets expanded. Dismissing
 * clears it, and a single-choice pick reports index and text before clearing it. Multi-choice rows
 * each keep their own checked Boolean seeded from selectedItems and report toggles by item text.
 * Each of Spinner's own drawing methods packs per-argument flags into dirty ints and, when w()
 * returns a scope, registers a lambda that re-enters it through a static restart bridge.
 */
package app.calendar;

import a0.g_2;
import a0.j_2;
import a0.s0_2;
import a0.u0_2;
import a0.v0_2;

import androidx.compose.foundation.layout.r_2;
import androidx.compose.runtime.a4_2;
import androidx.compose.runtime.e4_2;
import androidx.compose.runtime.j2_2;
import androidx.compose.runtime.o_2;
import androidx.compose.runtime.p3_2;
import androidx.compose.runtime.q1_2;
import androidx.compose.runtime.v2_2;
import androidx.compose.runtime.y_2;
import androidx.compose.ui.d_2;
import androidx.compose.ui.platform.s3_2;

import app.resources2.ResourceOwner;
import app.resources2.StringResourcesKt;

import gc.m0_2;

import hc.u_2;

import i3.w_2;

import j2.f0_2;

import java.util.Iterator;
import java.util.List;

import s2.a0_2;
import s2.q_2;
import s2.x_2;

import t1.o1_2;

import u.b0_2;

import ui.resources.ResourceFormatter;

import v0.e1_2;
import v0.k1_2;
import v0.x1_2;
import v0.x2_2;

import vc.v_2;

import y.f_2;
import y.k_2;

import z2.p_2;

/**
 * A spinner component providing single and multi selection dropdown UI.
 * Supports text styling, icon display, and selection state management.
 * <p>
 * Features include:
 * <ul>
 *   <li>Single and multiple selection modes</li>
 *   <li>Customizable text styling (color, weight)</li>
 *   <li>Support for labeled and unlabeled layouts</li>
 *   <li>Accessibility support</li>
 * </ul>
 */
public final class Spinner {

    /**
     * Shared instance behind the private constructor. singleSelection, multiSelection and the
     * nested menu classes call the drawing methods through this field, so the row bodies need no
     * other reference to a Spinner.
     */
    public static final Spinner INSTANCE = new Spinner();

    public static final int stabilityMarker = 0;

    private Spinner() { }

    /**
     * Semantics builder for the multi-choice row. h0 gets the same s2.h_2.b.d() value the
     * single-choice builders use, and onClick gets the resolved availability label with an action
     * that only returns true. Opening the menu is done by the separate click lambda built in
     * multiSelection, not by this action.
     */
    private static final m0_2 applyDropdownSemantics(a0_2 $this$semantics) {
        v_2.g($this$semantics, "$this$semantics");
        x_2.h0($this$semantics, s2.h_2.b.d());
        x_2.onClick($this$semantics, ResourceFormatter.resolve(StringResourcesKt.getAvailabilityLabel(ResourceOwner.INSTANCE)), () -> returnTrue());
        return m0_2.a;
    }

    private static final boolean returnTrue() {
        return true;
    }

    /**
     * Used by singleSelection only when contentDescription is non-null. It applies the same h0
     * value as the other row builders but passes the caller's text to Y instead of attaching a
     * click label. singleSelection installs it through q_2.a, while the other builders go through
     * q_2.d.
     */
    private static final m0_2 clearAndSetLabel(String label, a0_2 $this$clearAndSetSemantics) {
        v_2.g($this$clearAndSetSemantics, "$this$clearAndSetSemantics");
        x_2.h0($this$clearAndSetSemantics, s2.h_2.b.d());
        x_2.Y($this$clearAndSetSemantics, label);
        return m0_2.a;
    }

    /**
     * Body matches applyDropdownSemantics, but singleSelection uses this one when
     * contentDescription is null and multiSelection uses the other. A change to one spinner's
     * click label therefore belongs in the builder that spinner calls.
     */
    private static final m0_2 applyOpenSemantics(a0_2 $this$semantics) {
        v_2.g($this$semantics, "$this$semantics");
        x_2.h0($this$semantics, s2.h_2.b.d());
        x_2.onClick($this$semantics, ResourceFormatter.resolve(StringResourcesKt.getAvailabilityLabel(ResourceOwner.INSTANCE)), () -> alwaysTrue());
        return m0_2.a;
    }

    private static final boolean alwaysTrue() {
        return true;
    }

    /**
     * Default hide action for multiSelection, picked when defaults bit 0x400 marks hide as
     * omitted. It returns without effect, so a defaulted hide combined with hideIcon true makes a
     * row click do nothing.
     */
    private static final m0_2 multiSelectionNoOp() {
        return m0_2.a;
    }

    /**
     * Initializer handed to h1.b_2.e in multiSelection, so the multi-choice menu starts closed
     * with FALSE. singleSelection builds the same starting value inline instead of through an
     * initializer.
     */
    private static final q1_2 createExpandedState() {
        return p3_2.i(Boolean.FALSE, null, 2, null);
    }

    private static final boolean isMultiSelectionExpanded(q1_2 expanded) {
        return (Boolean) expanded.getValue();
    }

    private static final void setMultiSelectionExpanded(q1_2 expanded, boolean value) {
        expanded.setValue(value);
    }

    private static final boolean isMultiSelectionPressed(a4_2 pressedState) {
        return (Boolean) pressedState.getValue();
    }

    /**
     * Row click logic for the multi-choice spinner. With hideIcon true only the caller's hide runs
     * and expanded is left alone. Otherwise expanded becomes true and multiSelection draws the
     * menu on its next pass, so hideIcon both removes the arrow and turns the row into a trigger
     * for hide.
     */
    private static final m0_2 onMultiSelectionClick(boolean hideIcon, uc.a_2 hide, q1_2 expanded) {
        if (hideIcon) {
            hide.d();
        } else {
            setMultiSelectionExpanded(expanded, true);
        }
        return m0_2.a;
    }

    /**
     * Dismiss action for the multi-choice menu: it only sets expanded back to false. Toggles
     * already reported through onItemSelected or onItemDeselected stay reported.
     */
    private static final m0_2 dismissMultiSelection(q1_2 expanded) {
        setMultiSelectionExpanded(expanded, false);
        return m0_2.a;
    }

    /**
     * Re-entry point captured at the end of multiSelection. It sets bit 0 of changed before
     * passing it through j2_2.a, passes changed1 through j2_2.a unchanged, and ignores force.
     * Because multiSelection keeps the passed values when bit 0 is set and F() is false, a
     * re-entry reuses the defaults already resolved on the earlier pass instead of deriving them
     * again.
     */
    private static final m0_2 restartMultiSelection(Spinner spinner, List items, List selectedItems, uc.l_2 onItemSelected,
            uc.l_2 onItemDeselected, boolean shouldChangeColor, long tint, p_2 fontWeight, String label, String separator,
            boolean hideIcon, uc.a_2 hide, int changed, int changed1, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        spinner.multiSelection(items, selectedItems, onItemSelected, onItemDeselected, shouldChangeColor, tint, fontWeight,
                label, separator, hideIcon, hide, composer, j2_2.a(changed | 1), j2_2.a(changed1), defaults);
        return m0_2.a;
    }

    /**
     * Default hide action for singleSelection when defaults bit 0x100 is set; like
     * multiSelectionNoOp it returns without effect.
     */
    private static final m0_2 noOpAction() {
        return m0_2.a;
    }

    /**
     * Dismiss action for the single-choice menu, stored once because its only capture is expanded,
     * which is itself stored.
     */
    private static final m0_2 dismissSingleSelection(q1_2 expanded) {
        setSingleSelectionExpanded(expanded, false);
        return m0_2.a;
    }

    /**
     * Same decision as onMultiSelectionClick: hideIcon true runs hide and leaves the menu closed;
     * otherwise expanded is set to true.
     */
    private static final m0_2 onSingleSelectionClick(boolean hideIcon, uc.a_2 hide, q1_2 expanded) {
        if (hideIcon) {
            hide.d();
        } else {
            setSingleSelectionExpanded(expanded, true);
        }
        return m0_2.a;
    }

    /**
     * Restart bridge for singleSelection with the same bit-0 rule as restartMultiSelection. The
     * second flag word, which holds highlighted, is passed on unchanged.
     */
    private static final m0_2 restartSingleSelection(Spinner spinner, List items, String selectedItem, uc.p_2 onItemSelected,
            boolean shouldChangeColor, long tint, p_2 fontWeight, String label, boolean hideIcon, uc.a_2 hide,
            String contentDescription, boolean highlighted, int changed, int changed1, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        spinner.singleSelection(items, selectedItem, onItemSelected, shouldChangeColor, tint, fontWeight, label, hideIcon,
                hide, contentDescription, highlighted, composer, j2_2.a(changed | 1), j2_2.a(changed1), defaults);
        return m0_2.a;
    }

    private static final boolean isSingleSelectionExpanded(q1_2 expanded) {
        return (Boolean) expanded.getValue();
    }

    private static final void setSingleSelectionExpanded(q1_2 expanded, boolean value) {
        expanded.setValue(value);
    }

    private static final boolean isSingleSelectionPressed(a4_2 pressedState) {
        return (Boolean) pressedState.getValue();
    }

    /**
     * Restart bridges for spinnerDropDownText and the other single-word methods differ only in
     * their argument lists. Each sets bit 0 of changed and passes defaults through unchanged.
     */
    private static final m0_2 restartSpinnerDropDownText(Spinner spinner, String item, p_2 fontWeight, long color,
            d_2 modifier, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        spinner.spinnerDropDownText(item, fontWeight, color, modifier, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Builds the icon semantics: n0 receives tag plus "_spinner_icon", so the tag "repeat" gives
     * "repeat_spinner_icon". multiSelection passes a null tag with defaults bit 2, which
     * spinnerIcon turns into an empty tag, leaving only the suffix. h0 gets the same d() value as
     * the rows.
     */
    private static final m0_2 spinnerIconSemantics(String tag, a0_2 $this$semantics) {
        v_2.g($this$semantics, "$this$semantics");
        x_2.n0($this$semantics, tag + "_spinner_icon");
        x_2.h0($this$semantics, s2.h_2.b.d());
        return m0_2.a;
    }

    private static final m0_2 restartSpinnerIcon(Spinner spinner, long color, String tag, int changed, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        spinner.spinnerIcon(color, tag, composer, j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Public so the mapping lambda in joinSelectedLabels can reach the private labelAt.
     */
    public static CharSequence invokeLabelAt(List items, int index) {
        return labelAt(items, index);
    }

    private static final m0_2 restartSpinnerTextField(Spinner spinner, p_2 fontWeight, long color, String selectedItem,
            int changed, androidx.compose.runtime.l_2 composer, int force) {
        spinner.spinnerTextField(fontWeight, color, selectedItem, composer, j2_2.a(changed | 1));
        return m0_2.a;
    }

    /**
     * Public so SingleSelectionMenu.selectItem, a separate class, can close the menu after a pick.
     */
    public static final void updateSingleSelectionExpanded(q1_2 expanded, boolean value) {
        setSingleSelectionExpanded(expanded, value);
    }

    /** Joins the labels at the selected indices with the given separator. */
    private final String joinSelectedLabels(List selectedItems, List items, String separator) {
        // Each entry of selectedItems is cast to Integer and used as an index into items through
        // invokeLabelAt. Entries must be boxed ints within range: with three items, an entry of 3
        // makes get throw, and a Long entry fails the cast. The result is recomputed on every pass
        // of multiSelection that is not skipped.
        return u_2.o0(u_2.D0(selectedItems), separator, null, null, 0, null, index -> invokeLabelAt(items, (Integer) index), 30, null);
    }

    /**
     * Casts the element to CharSequence, so items holding non-text values throw ClassCastException
     * here. The menus cast the same elements to String.
     */
    private static final CharSequence labelAt(List items, int index) {
        return (CharSequence) items.get(index);
    }

    /**
     * These public static bridges let the lambdas built in the drawing methods and the nested
     * classes call the private builders and restart methods. Each one only forwards its arguments.
     */
    public static m0_2 invokeApplyDropdownSemantics(a0_2 receiver) {
        return applyDropdownSemantics(receiver);
    }

    public static m0_2 invokeClearAndSetLabel(String label, a0_2 receiver) {
        return clearAndSetLabel(label, receiver);
    }

    public static m0_2 invokeRestartSpinnerTextField(Spinner spinner, p_2 fontWeight, long color, String selectedItem,
            int changed, androidx.compose.runtime.l_2 composer, int force) {
        return restartSpinnerTextField(spinner, fontWeight, color, selectedItem, changed, composer, force);
    }

    public static m0_2 invokeRestartMultiSelection(Spinner spinner, List items, List selectedItems, uc.l_2 onItemSelected,
            uc.l_2 onItemDeselected, boolean shouldChangeColor, long tint, p_2 fontWeight, String label, String separator,
            boolean hideIcon, uc.a_2 hide, int changed, int changed1, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        return restartMultiSelection(spinner, items, selectedItems, onItemSelected, onItemDeselected, shouldChangeColor, tint,
                fontWeight, label, separator, hideIcon, hide, changed, changed1, defaults, composer, force);
    }

    public static m0_2 invokeRestartLabeledSpinnerSelection(Spinner spinner, String label, long color, String selectedItem,
            boolean disabled, boolean highlighted, d_2 modifier, int changed, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        return restartLabeledSpinnerSelection(spinner, label, color, selectedItem, disabled, highlighted, modifier, changed,
                defaults, composer, force);
    }

    public static m0_2 invokeRestartSingleSelection(Spinner spinner, List items, String selectedItem, uc.p_2 onItemSelected,
            boolean shouldChangeColor, long tint, p_2 fontWeight, String label, boolean hideIcon, uc.a_2 hide,
            String contentDescription, boolean highlighted, int changed, int changed1, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        return restartSingleSelection(spinner, items, selectedItem, onItemSelected, shouldChangeColor, tint, fontWeight, label,
                hideIcon, hide, contentDescription, highlighted, changed, changed1, defaults, composer, force);
    }

    public static m0_2 invokeApplyOpenSemantics(a0_2 receiver) {
        return applyOpenSemantics(receiver);
    }

    public static m0_2 invokeRestartMultiSelectCheckBoxes(Spinner spinner, boolean checked, long color, int changed,
            androidx.compose.runtime.l_2 composer, int force) {
        return restartMultiSelectCheckBoxes(spinner, checked, color, changed, composer, force);
    }

    public static m0_2 invokeRestartSpinnerIcon(Spinner spinner, long color, String tag, int changed, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        return restartSpinnerIcon(spinner, color, tag, changed, defaults, composer, force);
    }

    public static m0_2 invokeRestartSpinnerDropDownText(Spinner spinner, String item, p_2 fontWeight, long color,
            d_2 modifier, int changed, int defaults, androidx.compose.runtime.l_2 composer, int force) {
        return restartSpinnerDropDownText(spinner, item, fontWeight, color, modifier, changed, defaults, composer, force);
    }

    public static m0_2 invokeSpinnerIconSemantics(String tag, a0_2 receiver) {
        return spinnerIconSemantics(tag, receiver);
    }

    /**
     * Restart bridge for labeledSpinnerSelection. Its disabled and highlighted values come from
     * the call that registered it, not from current caller state.
     */
    private static final m0_2 restartLabeledSpinnerSelection(Spinner spinner, String label, long color, String selectedItem,
            boolean disabled, boolean highlighted, d_2 modifier, int changed, int defaults,
            androidx.compose.runtime.l_2 composer, int force) {
        spinner.labeledSpinnerSelection(label, color, selectedItem, disabled, highlighted, modifier, composer,
                j2_2.a(changed | 1), defaults);
        return m0_2.a;
    }

    /**
     * Restart bridge for multiSelectCheckBoxes; checked is the value captured when the scope
     * lambda was made.
     */
    private static final m0_2 restartMultiSelectCheckBoxes(Spinner spinner, boolean checked, long color, int changed,
            androidx.compose.runtime.l_2 composer, int force) {
        spinner.multiSelectCheckBoxes(checked, color, composer, j2_2.a(changed | 1));
        return m0_2.a;
    }

    /**
     * Draws the single-choice spinner. Arguments flagged in defaults are replaced, with bits
     * following declaration order from 1 for items to 0x400 for highlighted: shouldChangeColor
     * becomes false, tint the theme's K() color, fontWeight p_2.p.a(), label an empty string,
     * hideIcon false, hide a stored no-op, contentDescription null and highlighted false. items,
     * selectedItem and onItemSelected must be non-null, because v_2.g is applied to them before
     * any drawing.
     */
    public final void singleSelection(List items, String selectedItem, uc.p_2 onItemSelected, boolean shouldChangeColor,
                                      long tint, p_2 fontWeight, String label, boolean hideIcon, uc.a_2 hide,
                                      String contentDescription, boolean highlighted, androidx.compose.runtime.l_2 parentComposer,
                                      int changed, int changed1, int defaults) {
        int dirty = changed;
        v_2.g(items, "items");
        v_2.g(selectedItem, "selectedItem");
        v_2.g(onItemSelected, "onItemSelected");
        androidx.compose.runtime.l_2 composer = parentComposer.o(1380588198);
        // Each argument owns a 3-bit slot in dirty that starts at bit 1 and moves up by 3: items
        // uses bits 1-3, selectedItem 4-6, and so on. A defaulted argument sets its slot to 3. A
        // slot the caller left at 0 gets 2 when the composer test returns true and 1 when it
        // returns false. For selectedItem that gives 32 or 16, i.e. 2<<4 or 1<<4.
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.k(items) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.R(selectedItem) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.k(onItemSelected) ? 256 : 128;
        }
        int shouldChangeColorDefault = defaults & 8;
        if (shouldChangeColorDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.c(shouldChangeColor) ? 2048 : 1024;
        }
        // tint occupies bits 13-15. Its slot gets 2 only when tint is not defaulted and i(tint)
        // returns true, so a defaulted tint is marked 1 rather than 3. That slot is zeroed with
        // ~0xe000 once the theme color replaces tint.
        if ((changed & 0x6000) == 0) {
            dirty |= (defaults & 0x10) == 0 && composer.i(tint) ? 16384 : 8192;
        }
        int fontWeightDefault = defaults & 0x20;
        p_2 fontWeightValue;
        if (fontWeightDefault != 0) {
            dirty |= 0x30000;
            fontWeightValue = fontWeight;
        } else if ((0x30000 & changed) == 0) {
            fontWeightValue = fontWeight;
            dirty |= composer.R(fontWeight) ? 131072 : 65536;
        } else {
            fontWeightValue = fontWeight;
        }
        int labelDefault = defaults & 0x40;
        String labelValue;
        if (labelDefault != 0) {
            dirty |= 0x180000;
            labelValue = label;
        } else {
            labelValue = label;
            if ((changed & 0x180000) == 0) {
                dirty |= composer.R(label) ? 1048576 : 524288;
            }
        }
        int hideIconDefault = defaults & 0x80;
        if (hideIconDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= composer.c(hideIcon) ? 8388608 : 4194304;
        }
        int hideDefault = defaults & 0x100;
        if (hideDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= composer.k(hide) ? 67108864 : 33554432;
        }
        int contentDescriptionDefault = defaults & 0x200;
        if (contentDescriptionDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= composer.R(contentDescription) ? 536870912 : 268435456;
        }
        // dirty is full after ten slots (bits 1-30), so highlighted, the eleventh argument, goes
        // into slot 0 of the second word dirty1.
        int highlightedDefault = defaults & 0x400;
        int dirty1;
        if (highlightedDefault != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (composer.c(highlighted) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        uc.a_2 hideValue;
        String contentDescriptionValue;
        // The mask keeps bit 0 and the low bit of every slot, and 306783378 (0x12492492) is all
        // those low bits set with bit 0 clear. The body is skipped only when no slot holds 2,
        // dirty1's slot is likewise without a 2, and r() returns true. In that case the incoming
        // values are handed to the restart lambda as they are.
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 3) == 2 && composer.r()) {
            composer.z();
            hideValue = hide;
            contentDescriptionValue = contentDescription;
        } else {
            composer.n();
            // Bit 0 of changed set, as restartSingleSelection does, together with F() returning
            // false keeps the values already passed. In every other case the default substitutions
            // below run.
            if ((changed & 1) != 0 && !composer.F()) {
                composer.z();
                if ((defaults & 0x10) != 0) {
                    dirty &= ~0xe000;
                }
                hideValue = hide;
                contentDescriptionValue = contentDescription;
            } else {
                if (shouldChangeColorDefault != 0) {
                    shouldChangeColor = false;
                }
                if ((defaults & 0x10) != 0) {
                    // The default tint is the K() color of the theme object k1_2.a.a(composer,
                    // k1_2.b). The tint slot is cleared so that the flags forwarded to the row
                    // bodies carry no caller mark for it.
                    tint = k1_2.a.a(composer, k1_2.b).K();
                    dirty &= ~0xe000;
                }
                if (fontWeightDefault != 0) {
                    fontWeightValue = p_2.p.a();
                }
                labelValue = labelDefault != 0 ? "" : labelValue;
                if (hideIconDefault != 0) {
                    hideIcon = false;
                }
                if (hideDefault != 0) {
                    // The default hide lambda is built only when f() returns the l_2.a.a()
                    // sentinel and is then passed to J. Any other object returned by f() is cast
                    // and used as the hide action.
                    composer.S(349910224);
                    Object defaultHide = composer.f();
                    if (defaultHide == androidx.compose.runtime.l_2.a.a()) {
                        defaultHide = (uc.a_2) () -> noOpAction();
                        composer.J(defaultHide);
                    }
                    hideValue = (uc.a_2) defaultHide;
                    composer.I();
                } else {
                    hideValue = hide;
                }
                contentDescriptionValue = contentDescriptionDefault != 0 ? null : contentDescription;
                if (highlightedDefault != 0) {
                    highlighted = false;
                }
            }
            composer.Q();
            if (o_2.H()) {
                o_2.P(1380588198, dirty, dirty1, "com.example.mobile.common.Spinner.SingleSelection (Spinner.kt:66)");
            }
            // expanded starts at FALSE and is built only when f() returns the sentinel. The row
            // click, the dismiss lambda and SingleSelectionMenu all capture this one object, which
            // is how a pick inside the menu closes it.
            composer.S(349914512);
            Object rememberedExpanded = composer.f();
            androidx.compose.runtime.l_2.a_2 composerCompanion = androidx.compose.runtime.l_2.a;
            if (rememberedExpanded == composerCompanion.a()) {
                rememberedExpanded = p3_2.i(Boolean.FALSE, null, 2, null);
                composer.J(rememberedExpanded);
            }
            q1_2 expanded = (q1_2) rememberedExpanded;
            composer.I();
            composer.S(349916661);
            // One k_2.a() object feeds both f_2.a, whose Boolean picks the row background, and the
            // clickable modifier. Sharing it ties the background to the same presses the click
            // handler receives.
            Object rememberedInteractionSource = composer.f();
            if (rememberedInteractionSource == composerCompanion.a()) {
                rememberedInteractionSource = k_2.a();
                composer.J(rememberedInteractionSource);
            }
            y.l_2 interactionSource = (y.l_2) rememberedInteractionSource;
            composer.I();
            a4_2 pressedState = f_2.a(interactionSource, composer, 6);
            d_2.a_2 modifierCompanion = d_2.a_5;
            a0.b_2 arrangement = a0.b_2.a;
            a0.b_2.m_2 verticalArrangement = arrangement.g();
            l1.e_2.a_2 alignment = l1.e_2.a;
            // Outer container: measure policy from g_2.a with arrangement.g() and alignment.k().
            // The node is made through u(columnFactory) when l() is true and through G()
            // otherwise. The updater then writes the measure policy, local map, hash and modifier
            // through the node setters c, e, b and d.
            f0_2 columnMeasurePolicy = g_2.a(verticalArrangement, alignment.k(), composer, 0);
            int columnHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 columnLocalMap = composer.E();
            d_2 columnModifier = androidx.compose.ui.c_2.e(composer, modifierCompanion);
            l2.g_2.a_2 node = l2.g_2.k;
            uc.a_2 columnFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(columnFactory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 columnUpdater = e4_2.a(composer);
            e4_2.b(columnUpdater, columnMeasurePolicy, node.c());
            e4_2.b(columnUpdater, columnLocalMap, node.e());
            uc.p_2 setColumnHash = node.b();
            // The hash goes through J and y only when l() is true or the value from f() differs,
            // so an equal hash is not written again.
            if (columnUpdater.l() || !v_2.b(columnUpdater.f(), columnHash)) {
                columnUpdater.J(columnHash);
                columnUpdater.y(columnHash, setColumnHash);
            }
            e4_2.b(columnUpdater, columnModifier, node.d());
            j_2 columnScope = j_2.a;
            l1.e_2.c_2 centerVertically = alignment.i();
            // The label string is attached to the row through s3_2.a. labeledSpinnerSelection
            // builds "_label" and "_textField" strings from the same label, and the arrow icon
            // reuses it as its tag.
            d_2 taggedModifier = s3_2.a(modifierCompanion, labelValue);
            composer.S(2117926555);
            // While the pressed value is true the row takes the theme's E() color, otherwise
            // o1_2.b.g(). The ripple below is built from the same E() color.
            long backgroundColor = isSingleSelectionPressed(pressedState) ? k1_2.a.a(composer, k1_2.b).E() : o1_2.b.g();
            composer.I();
            d_2 backgroundModifier = androidx.compose.foundation.b_2.b(taggedModifier, backgroundColor, null, 2, null);
            k1_2 theme = k1_2.a;
            int themeKey = k1_2.b;
            b0_2 ripple = x1_2.c(true, 0.0F, theme.a(composer, themeKey).E(), 2, null);
            composer.S(2117942392);
            // 67108864 is 2<<25, a 2 in hide's slot (bits 25-27), and 8388608 is 2<<22, a 2 in
            // hideIcon's slot (bits 22-24). The click lambda is rebuilt when either slot reads 2
            // or nothing is stored yet. Otherwise the stored lambda keeps the hideIcon and hide it
            // captured earlier.
            int clickChanged = ((0xe000000 & dirty) == 67108864 ? 1 : 0) | ((0x1c00000 & dirty) == 8388608 ? 1 : 0);
            Object rememberedClick = composer.f();
            if (clickChanged != 0 || rememberedClick == composerCompanion.a()) {
                // hideIcon and hideValue are reassigned earlier in the method, and Java lambdas
                // capture only effectively final variables, so they are copied into fresh locals
                // first.
                boolean clickHideIcon = hideIcon;
                uc.a_2 clickHide = hideValue;
                rememberedClick = (uc.a_2) () -> onSingleSelectionClick(clickHideIcon, clickHide, expanded);
                composer.J(rememberedClick);
            }
            uc.a_2 onClick = (uc.a_2) rememberedClick;
            composer.I();
            d_2 clickableModifier = androidx.compose.foundation.d_2.d(backgroundModifier, interactionSource, ripple, false, null, null, onClick, 28, null);
            d_2 semanticsModifier;
            // With a description, the semantics lambda wraps clearAndSetLabel and is rebuilt when
            // contentDescription's slot (bits 28-30) reads 2, i.e. 536870912. Without one, the
            // lambda wraps applyOpenSemantics and is built only once.
            if (contentDescriptionValue != null) {
                composer.S(1232050488);
                composer.S(2117955380);
                int descriptionChanged = (0x70000000 & dirty) == 536870912 ? 1 : 0;
                Object rememberedSemantics = composer.f();
                if (descriptionChanged != 0 || rememberedSemantics == composerCompanion.a()) {
                    String description = contentDescriptionValue;
                    rememberedSemantics = (uc.l_2) receiver -> invokeClearAndSetLabel(description, (a0_2) receiver);
                    composer.J(rememberedSemantics);
                }
                uc.l_2 semantics = (uc.l_2) rememberedSemantics;
                composer.I();
                semanticsModifier = q_2.a(modifierCompanion, semantics);
                composer.I();
            } else {
                composer.S(1232309958);
                composer.S(2117963409);
                Object rememberedSemantics = composer.f();
                if (rememberedSemantics == composerCompanion.a()) {
                    rememberedSemantics = (uc.l_2) receiver -> invokeApplyOpenSemantics((a0_2) receiver);
                    composer.J(rememberedSemantics);
                }
                uc.l_2 semantics = (uc.l_2) rememberedSemantics;
                composer.I();
                semanticsModifier = q_2.d(modifierCompanion, false, semantics, 1, null);
                composer.I();
            }
            // The semantics modifier is appended after the clickable one, so the row carries
            // background, click handling and semantics in that order.
            d_2 rowModifier = clickableModifier.d(semanticsModifier);
            // Row container with arrangement.f() and alignment i(); 48 is passed as the flag word
            // to s0_2.b.
            f0_2 rowMeasurePolicy = s0_2.b(arrangement.f(), centerVertically, composer, 48);
            int rowHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 rowLocalMap = composer.E();
            d_2 materializedRowModifier = androidx.compose.ui.c_2.e(composer, rowModifier);
            uc.a_2 rowFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(rowFactory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 rowUpdater = e4_2.a(composer);
            e4_2.b(rowUpdater, rowMeasurePolicy, node.c());
            e4_2.b(rowUpdater, rowLocalMap, node.e());
            uc.p_2 setRowHash = node.b();
            if (rowUpdater.l() || !v_2.b(rowUpdater.f(), rowHash)) {
                rowUpdater.J(rowHash);
                rowUpdater.y(rowHash, setRowHash);
            }
            e4_2.b(rowUpdater, materializedRowModifier, node.d());
            v0_2 rowScope = v0_2.a;
            // shouldChangeColor true draws labeledSpinnerSelection, with label text above the
            // value, through a modifier from u0_2.c with 1.0F. hideIcon is passed as its disabled
            // argument, so hiding the icon also switches the value text to the theme's s() color.
            // false draws the bare spinnerTextField with fontWeight. tint colors the value text in
            // both cases.
            if (shouldChangeColor) {
                composer.S(1330477079);
                // The flags move slots into labeledSpinnerSelection's layout. label moves from
                // bits 19-21 to 1-3 (>>18), tint from 13-15 to 4-6 (>>9), selectedItem from 4-6 to
                // 7-9 (<<3), hideIcon from 22-24 to 10-12 (>>12), and highlighted from dirty1 bits
                // 1-3 to 13-15 (<<12). 0x180000 sets bits 19-20, which lie outside the mask
                // labeledSpinnerSelection tests.
                Spinner.INSTANCE.labeledSpinnerSelection(labelValue, tint, selectedItem, hideIcon, highlighted,
                        u0_2.c(rowScope, modifierCompanion, 1.0F, false, 2, null), composer,
                        dirty >> 18 & 0xe | 0x180000 | dirty >> 9 & 0x70 | dirty << 3 & 0x380 | dirty >> 12 & 0x1c00
                        | 0xe000 & dirty1 << 12, 0);
                composer.I();
            } else {
                composer.S(1330638713);
                // fontWeight moves from bits 16-18 to 1-3 (>>15), tint from 13-15 to 4-6 (>>9) and
                // selectedItem from 4-6 to 7-9 (<<3). 0xc00 marks a fourth slot that
                // spinnerTextField does not test.
                Spinner.INSTANCE.spinnerTextField(fontWeightValue, tint, selectedItem, composer,
                        dirty >> 15 & 0xe | 0xc00 | dirty >> 9 & 0x70 | dirty << 3 & 0x380);
                composer.I();
            }
            composer.S(-372714676);
            // The arrow is drawn only when hideIcon is false. label is passed as its tag, so the
            // icon's semantics id is label plus "_spinner_icon". tint's slot moves from bits 13-15
            // to 1-3 (>>12) and label's from 19-21 to 4-6 (>>15).
            if (!hideIcon) {
                Spinner.INSTANCE.spinnerIcon(tint, labelValue, composer, dirty >> 12 & 0xe | 0x180 | dirty >> 15 & 0x70, 0);
            }
            composer.I();
            composer.P();
            composer.S(2117987698);
            p_2 menuFontWeight;
            // The menu is drawn only while expanded reads true, and v0.e_2.a receives true
            // together with the dismiss lambda. Its content is a SingleSelectionMenu wrapped by
            // g1.d_2.d under the key -232240804, the same key that SingleSelectionMenu.content
            // reports through o_2.P. menuFontWeight equals fontWeightValue on both branches.
            if (isSingleSelectionExpanded(expanded)) {
                composer.S(2117990209);
                Object rememberedDismiss = composer.f();
                if (rememberedDismiss == composerCompanion.a()) {
                    rememberedDismiss = (uc.a_2) () -> dismissSingleSelection(expanded);
                    composer.J(rememberedDismiss);
                }
                uc.a_2 onDismiss = (uc.a_2) rememberedDismiss;
                composer.I();
                v0.e_2.a(true, onDismiss, null, 0L, null, null, null, theme.a(composer, themeKey).a(), 0.0F, 0.0F, null,
                        g1.d_2.d(-232240804, true, new SingleSelectionMenu(items, onItemSelected, menuFontWeight = fontWeightValue, tint, expanded), composer, 54),
                        composer, 54, 48, 1916);
            } else {
                menuFontWeight = fontWeightValue;
            }
            composer.I();
            composer.P();
            if (o_2.H()) {
                o_2.O();
            }
            fontWeightValue = menuFontWeight;
        }
        // The restart lambda captures the settled values, with defaults already substituted, plus
        // the caller's original changed, changed1 and defaults. A re-entry therefore repeats this
        // call with bit 0 of changed set and keeps those values.
        v2_2 scope = composer.w();
        if (scope != null) {
            boolean restartShouldChangeColor = shouldChangeColor;
            long restartTint = tint;
            p_2 restartFontWeight = fontWeightValue;
            String restartLabel = labelValue;
            boolean restartHideIcon = hideIcon;
            uc.a_2 restartHide = hideValue;
            String restartContentDescription = contentDescriptionValue;
            boolean restartHighlighted = highlighted;
            scope.a((restartComposer, force) -> invokeRestartSingleSelection(this, items, selectedItem, onItemSelected,
                    restartShouldChangeColor, restartTint, restartFontWeight, restartLabel, restartHideIcon, restartHide,
                    restartContentDescription, restartHighlighted, changed, changed1, defaults,
                    (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Draws one line of menu text through x2_2.b with the given weight and color. Only modifier is
     * replaced when defaulted (bit 8 gives d_2.a_5). The default bits for item, fontWeight and
     * color only set their flag slots, so those arguments are still required.
     */
    public final void spinnerDropDownText(String item, p_2 fontWeight, long color, d_2 modifier,
                                          androidx.compose.runtime.l_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        v_2.g(item, "item");
        v_2.g(fontWeight, "fontWeight");
        androidx.compose.runtime.l_2 composer = parentComposer.o(206308214);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.R(item) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.R(fontWeight) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.i(color) ? 256 : 128;
        }
        int modifierDefault = defaults & 8;
        d_2 modifierValue;
        if (modifierDefault != 0) {
            dirty |= 0xc00;
            modifierValue = modifier;
        } else if ((changed & 0xc00) == 0) {
            modifierValue = modifier;
            dirty |= composer.R(modifier) ? 2048 : 1024;
        } else {
            modifierValue = modifier;
        }
        // 0x493 keeps bit 0 and the low bits of the four slots, and 1170 (0x492) means all four
        // are set with bit 0 clear.
        if ((dirty & 0x493) == 1170 && composer.r()) {
            composer.z();
        } else {
            modifierValue = modifierDefault != 0 ? d_2.a_5 : modifierValue;
            if (o_2.H()) {
                o_2.P(206308214, dirty, -1, "com.example.mobile.common.Spinner.SpinnerDropDownText (Spinner.kt:263)");
            }
            // Flags into x2_2.b: item keeps bits 1-3, modifier moves from 10-12 to 4-6 (>>6),
            // color stays at 7-9, and fontWeight moves from 4-6 to 16-18 (<<12). That last
            // position is x2_2.b's sixth slot, matching fontWeight's place in its argument list.
            x2_2.b(item, modifierValue, color, 0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                    dirty & 0xe | dirty >> 6 & 0x70 | dirty & 0x380 | dirty << 12 & 0x70000, 0, 131032);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            d_2 restartModifier = modifierValue;
            scope.a((restartComposer, force) -> invokeRestartSpinnerDropDownText(this, item, fontWeight, color, restartModifier,
                    changed, defaults, (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Draws the arrow icon in color at the sizes i3.h_2.k(4) and i3.h_2.k(24). The tag, defaulted
     * to an empty string by defaults bit 2, is turned into the icon's semantics id by
     * spinnerIconSemantics.
     */
    public final void spinnerIcon(long color, String tag, androidx.compose.runtime.l_2 parentComposer, int changed, int defaults) {
        androidx.compose.runtime.l_2 composer = parentComposer.o(-2069450751);
        int dirty;
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = changed | (composer.i(color) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int tagDefault = defaults & 2;
        String tagValue;
        if (tagDefault != 0) {
            dirty |= 0x30;
            tagValue = tag;
        } else if ((changed & 0x30) == 0) {
            tagValue = tag;
            dirty |= composer.R(tag) ? 32 : 16;
        } else {
            tagValue = tag;
        }
        // 0x13 is bit 0 plus the low bits of color's and tag's slots, and 18 means both are set
        // with bit 0 clear.
        if ((dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            if (tagDefault != 0) {
                tagValue = "";
            }
            if (o_2.H()) {
                o_2.P(-2069450751, dirty, -1, "com.example.mobile.common.Spinner.SpinnerIcon (Spinner.kt:273)");
            }
            z1.d_2 arrowIcon = s0.f_2.a(p0.b_2.b_3.a);
            d_2.a_2 modifierCompanion = d_2.a_5;
            composer.S(270527158);
            // The semantics lambda is rebuilt when tag's slot (bits 4-6) reads 2, i.e. 32, so the
            // icon never keeps an id made from an older tag.
            int tagChanged = (dirty & 0x70) == 32 ? 1 : 0;
            Object rememberedSemantics = composer.f();
            if (tagChanged != 0 || rememberedSemantics == androidx.compose.runtime.l_2.a.a()) {
                String semanticsTag = tagValue;
                rememberedSemantics = (uc.l_2) receiver -> invokeSpinnerIconSemantics(semanticsTag, (a0_2) receiver);
                composer.J(rememberedSemantics);
            }
            uc.l_2 semantics = (uc.l_2) rememberedSemantics;
            composer.I();
            // The semantics lambda goes through q_2.c with true, wrapped by o_2.i with size 4 and
            // then r_2.q with size 24. color moves from bits 1-3 to 10-12 (<<9), the fourth
            // argument's slot, and 0x30 marks the null second argument's slot.
            e1_2.b(arrowIcon, null,
                    r_2.q(androidx.compose.foundation.layout.o_2.i(q_2.c(modifierCompanion, true, semantics), i3.h_2.k(4)), i3.h_2.k(24)),
                    color, composer, dirty << 9 & 0x1c00 | 0x30, 0);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            String restartTag = tagValue;
            scope.a((restartComposer, force) -> invokeRestartSpinnerIcon(this, color, restartTag, changed, defaults,
                    (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Bare value text for the spinner row. All three arguments are required, because there is no
     * defaults word. The same size 16 is passed as the second and fourth size to o_2.m, and the
     * text style comes from the theme's c().a().
     */
    public final void spinnerTextField(p_2 fontWeight, long color, String selectedItem, androidx.compose.runtime.l_2 parentComposer, int changed) {
        int dirty = changed;
        v_2.g(fontWeight, "fontWeight");
        v_2.g(selectedItem, "selectedItem");
        androidx.compose.runtime.l_2 composer = parentComposer.o(-303317306);
        if ((changed & 6) == 0) {
            dirty = (composer.R(fontWeight) ? 4 : 2) | changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.i(color) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.R(selectedItem) ? 256 : 128;
        }
        // 0x93 keeps bit 0 and the low bits of fontWeight's and color's slots. selectedItem's slot
        // is outside the mask, so a changed selectedItem alone does not block the skip.
        if ((dirty & 0x93) == 146 && composer.r()) {
            composer.z();
        } else {
            if (o_2.H()) {
                o_2.P(-303317306, dirty, -1, "com.example.mobile.common.Spinner.SpinnerTextField (Spinner.kt:289)");
            }
            d_2.a_2 modifierCompanion = d_2.a_5;
            float verticalPadding = 16;
            // Flags into x2_2.b: selectedItem moves from bits 7-9 to 1-3 (>>6), color from 4-6 to
            // 7-9 (<<3) and fontWeight from 1-3 to 16-18 (<<15). 0x30 marks the padding modifier's
            // slot.
            x2_2.b(selectedItem, androidx.compose.foundation.layout.o_2.m(modifierCompanion, 0.0F, i3.h_2.k(verticalPadding), 0.0F, i3.h_2.k(verticalPadding), 5, null), color,
                    0L, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, k1_2.a.c(composer, k1_2.b).a(), composer,
                    dirty >> 6 & 0xe | 0x30 | dirty << 3 & 0x380 | dirty << 15 & 0x70000, 0, 65496);
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            scope.a((restartComposer, force) -> invokeRestartSpinnerTextField(this, fontWeight, color, selectedItem, changed,
                    (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Draws the label in size 12 text with no color given, then the value below it. disabled swaps
     * color for the theme's s() color, and highlighted true changes the fourth spacing from 16 to
     * 8. label is also used to build the "_label" and "_textField" strings given to s3_2.a.
     * Defaults replace only highlighted (bit 0x10, false) and modifier (bit 0x20, d_2.a_5).
     */
    public final void labeledSpinnerSelection(String label, long color, String selectedItem, boolean disabled, boolean highlighted,
                                              d_2 modifier, androidx.compose.runtime.l_2 parentComposer, int changed, int defaults) {
        int dirty = changed;
        v_2.g(label, "label");
        v_2.g(selectedItem, "selectedItem");
        androidx.compose.runtime.l_2 composer = parentComposer.o(-1413377159);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.R(label) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.i(color) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.R(selectedItem) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.c(disabled) ? 2048 : 1024;
        }
        int highlightedDefault = defaults & 0x10;
        if (highlightedDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= composer.c(highlighted) ? 16384 : 8192;
        }
        int modifierDefault = defaults & 0x20;
        d_2 modifierValue;
        if (modifierDefault != 0) {
            dirty |= 0x30000;
            modifierValue = modifier;
        } else if ((0x30000 & changed) == 0) {
            modifierValue = modifier;
            dirty |= composer.R(modifier) ? 131072 : 65536;
        } else {
            modifierValue = modifier;
        }
        // 0x12493 keeps bit 0 and the low bits of all six slots, and 74898 (0x12492) requires
        // every one set with bit 0 clear.
        if ((0x12493 & dirty) == 74898 && composer.r()) {
            composer.z();
        } else {
            if (highlightedDefault != 0) {
                highlighted = false;
            }
            if (modifierDefault != 0) {
                modifierValue = d_2.a_5;
            }
            if (o_2.H()) {
                o_2.P(-1413377159, dirty, -1, "com.example.mobile.common.Spinner.LabeledSpinnerSelection (Spinner.kt:300)");
            }
            f0_2 measurePolicy = g_2.a(a0.b_2.a.g(), l1.e_2.a.k(), composer, 0);
            int hash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 localMap = composer.E();
            d_2 materializedModifier = androidx.compose.ui.c_2.e(composer, modifierValue);
            l2.g_2.a_2 node = l2.g_2.k;
            uc.a_2 factory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(factory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 updater = e4_2.a(composer);
            e4_2.b(updater, measurePolicy, node.c());
            e4_2.b(updater, localMap, node.e());
            uc.p_2 setHash = node.b();
            if (updater.l() || !v_2.b(updater.f(), hash)) {
                updater.J(hash);
                updater.y(hash, setHash);
            }
            e4_2.b(updater, materializedModifier, node.d());
            j_2 columnScope = j_2.a;
            long labelFontSize = w_2.f(12);
            d_2.a_2 modifierCompanion = d_2.a_5;
            // The label text gets a modifier from l_2.c with size 5 and the s3_2.a string label
            // plus "_label". Only label's slot is forwarded, and 0xc00 marks the fontSize slot as
            // 3.
            x2_2.b(label, s3_2.a(androidx.compose.foundation.layout.l_2.c(modifierCompanion, 0.0F, i3.h_2.k(5), 1, null), label + "_label"),
                    0L, labelFontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, dirty & 0xe | 0xc00, 0,
                    131060);
            d_2 textFieldModifier = s3_2.a(androidx.compose.foundation.layout.o_2.m(modifierCompanion, 0.0F, 0.0F, 0.0F, i3.h_2.k(highlighted ? 8 : 16), 7,
                    null), label + "_textField");
            composer.S(-1660198158);
            // disabled takes precedence over color: a disabled value always uses the theme's s()
            // color, whatever tint the caller passed.
            long textColor = disabled ? k1_2.a.a(composer, k1_2.b).s() : color;
            composer.I();
            // selectedItem moves from bits 7-9 to 1-3 (>>6). The other slots, textColor's among
            // them, are left 0.
            x2_2.b(selectedItem, textFieldModifier, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    k1_2.a.c(composer, k1_2.b).a(), composer, dirty >> 6 & 0xe, 0, 65528);
            composer.P();
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            boolean restartHighlighted = highlighted;
            d_2 restartModifier = modifierValue;
            scope.a((restartComposer, force) -> invokeRestartLabeledSpinnerSelection(this, label, color, selectedItem, disabled,
                    restartHighlighted, restartModifier, changed, defaults, (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Draws one of two icons, t0.a_2.a when checked and t0.b_2.a otherwise, both in color. The
     * third argument passed to e1_2.b is null and marked defaulted by the final 4.
     */
    public final void multiSelectCheckBoxes(boolean checked, long color, androidx.compose.runtime.l_2 parentComposer, int changed) {
        androidx.compose.runtime.l_2 composer = parentComposer.o(-1281109584);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (composer.c(checked) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.i(color) ? 32 : 16;
        }
        // 0x13 keeps bit 0 and the low bits of checked's and color's slots, and 18 requires both
        // set with bit 0 clear.
        if ((dirty & 0x13) == 18 && composer.r()) {
            composer.z();
        } else {
            if (o_2.H()) {
                o_2.P(-1281109584, dirty, -1, "com.example.mobile.common.Spinner.MultiSelectCheckBoxes (Spinner.kt:246)");
            }
            if (checked) {
                composer.S(1968669637);
                // color moves from bits 4-6 to 10-12 (<<6), the fourth argument's slot, and 0x30
                // marks the null second argument.
                e1_2.b(t0.a_2.a(p0.b_2.c_2.a), null, null, color, composer, dirty << 6 & 0x1c00 | 0x30, 4);
                composer.I();
            } else {
                composer.S(1968847577);
                e1_2.b(t0.b_2.a(p0.b_2.c_2.a), null, null, color, composer, dirty << 6 & 0x1c00 | 0x30, 4);
                composer.I();
            }
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            scope.a((restartComposer, force) -> invokeRestartMultiSelectCheckBoxes(this, checked, color, changed,
                    (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /**
     * Draws the multi-choice spinner. The row shows the labels of selectedItems joined by
     * separator, and the menu lists every item with a checkbox. Defaults go from bit 1 for items
     * to 0x400 for hide, with 0x800 reserved for the receiver's own slot. Replacements match
     * singleSelection: shouldChangeColor false, tint K(), fontWeight p_2.p.a(), label an empty
     * string, hideIcon false, hide a no-op. separator has no replacement and must be non-null.
     */
    public final void multiSelection(List items, List selectedItems, uc.l_2 onItemSelected, uc.l_2 onItemDeselected,
                                     boolean shouldChangeColor, long tint, p_2 fontWeight, String label, String separator,
                                     boolean hideIcon, uc.a_2 hide, androidx.compose.runtime.l_2 parentComposer,
                                     int changed, int changed1, int defaults) {
        int dirty = changed;
        v_2.g(items, "items");
        v_2.g(selectedItems, "selectedItems");
        v_2.g(onItemSelected, "onItemSelected");
        v_2.g(onItemDeselected, "onItemDeselected");
        v_2.g(separator, "separator");
        androidx.compose.runtime.l_2 composer = parentComposer.o(626503830);
        if ((defaults & 1) != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (composer.k(items) ? 4 : 2) | changed;
        }
        if ((defaults & 2) != 0) {
            dirty |= 0x30;
        } else if ((changed & 0x30) == 0) {
            dirty |= composer.k(selectedItems) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.k(onItemSelected) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.k(onItemDeselected) ? 2048 : 1024;
        }
        int shouldChangeColorDefault = defaults & 0x10;
        if (shouldChangeColorDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= composer.c(shouldChangeColor) ? 16384 : 8192;
        }
        if ((changed & 0x30000) == 0) {
            dirty |= (defaults & 0x20) == 0 && composer.i(tint) ? 131072 : 65536;
        }
        int fontWeightDefault = defaults & 0x40;
        p_2 fontWeightValue;
        if (fontWeightDefault != 0) {
            dirty |= 0x180000;
            fontWeightValue = fontWeight;
        } else {
            fontWeightValue = fontWeight;
            if ((changed & 0x180000) == 0) {
                dirty |= composer.R(fontWeight) ? 1048576 : 524288;
            }
        }
        int labelDefault = defaults & 0x80;
        String labelValue;
        if (labelDefault != 0) {
            dirty |= 0xc00000;
            labelValue = label;
        } else {
            labelValue = label;
            if ((changed & 0xc00000) == 0) {
                dirty |= composer.R(label) ? 8388608 : 4194304;
            }
        }
        if ((defaults & 0x100) != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= composer.R(separator) ? 67108864 : 33554432;
        }
        int hideIconDefault = defaults & 0x200;
        if (hideIconDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= composer.c(hideIcon) ? 536870912 : 268435456;
        }
        // hide, the eleventh argument, fills slot 0 of dirty1.
        int hideDefault = defaults & 0x400;
        int dirty1;
        if (hideDefault != 0) {
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (composer.k(hide) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        // Slot 1 of dirty1 tracks this, tested with R(this). It is part of the skip check below
        // and has no counterpart in singleSelection.
        if ((defaults & 0x800) != 0) {
            dirty1 |= 0x30;
        } else if ((changed1 & 0x30) == 0) {
            dirty1 |= composer.R(this) ? 32 : 16;
        }
        long menuTint;
        uc.a_2 hideValue;
        // The skip needs the same all-low-bits pattern in dirty, (dirty1 & 0x13)==18 for the hide
        // and receiver slots, and r() true.
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 0x13) == 18 && composer.r()) {
            composer.z();
            menuTint = tint;
            hideValue = hide;
        } else {
            composer.n();
            if ((changed & 1) != 0 && !composer.F()) {
                composer.z();
                hideValue = hide;
                // On re-entry with F() false the passed values are kept, but a defaulted tint
                // still has its slot cleared, matching the clearing done when the default is first
                // applied.
                dirty = (defaults & 0x20) != 0 ? dirty & ~0x70000 : dirty;
            } else {
                if (shouldChangeColorDefault != 0) {
                    shouldChangeColor = false;
                }
                if ((defaults & 0x20) != 0) {
                    tint = k1_2.a.a(composer, k1_2.b).K();
                    dirty &= ~0x70000;
                }
                if (fontWeightDefault != 0) {
                    fontWeightValue = p_2.p.a();
                }
                labelValue = labelDefault != 0 ? "" : labelValue;
                hideIcon = hideIconDefault != 0 ? false : hideIcon;
                if (hideDefault != 0) {
                    composer.S(-10850869);
                    Object defaultHide = composer.f();
                    if (defaultHide == androidx.compose.runtime.l_2.a.a()) {
                        defaultHide = (uc.a_2) () -> multiSelectionNoOp();
                        composer.J(defaultHide);
                    }
                    hideValue = (uc.a_2) defaultHide;
                    composer.I();
                } else {
                    hideValue = hide;
                }
            }
            composer.Q();
            if (o_2.H()) {
                o_2.P(626503830, dirty, dirty1, "com.example.mobile.common.Spinner.MultiSelection (Spinner.kt:161)");
            }
            // Unlike singleSelection, expanded here comes from h1.b_2.e with an empty input array,
            // the flag word 3072 and the stored createExpandedState initializer.
            Object[] saveableInputs = new Object[0];
            composer.S(-10849182);
            Object rememberedInit = composer.f();
            androidx.compose.runtime.l_2.a_2 composerCompanion = androidx.compose.runtime.l_2.a;
            if (rememberedInit == composerCompanion.a()) {
                rememberedInit = (uc.a_2) () -> createExpandedState();
                composer.J(rememberedInit);
            }
            uc.a_2 initExpanded = (uc.a_2) rememberedInit;
            composer.I();
            q1_2 expanded = (q1_2) h1.b_2.e(saveableInputs, null, null, initExpanded, composer, 3072, 6);
            composer.S(-10847312);
            Object rememberedInteractionSource = composer.f();
            if (rememberedInteractionSource == composerCompanion.a()) {
                rememberedInteractionSource = k_2.a();
                composer.J(rememberedInteractionSource);
            }
            y.l_2 interactionSource = (y.l_2) rememberedInteractionSource;
            composer.I();
            a4_2 pressedState = f_2.a(interactionSource, composer, 6);
            // Computed before the containers are set up and fed to both text branches. Its slot is
            // left 0 in the forwarded flags because it is not a parameter.
            String selectedLabels = joinSelectedLabels(selectedItems, items, separator);
            d_2.a_2 modifierCompanion = d_2.a_5;
            a0.b_2 arrangement = a0.b_2.a;
            a0.b_2.m_2 verticalArrangement = arrangement.g();
            l1.e_2.a_2 alignment = l1.e_2.a;
            f0_2 columnMeasurePolicy = g_2.a(verticalArrangement, alignment.k(), composer, 0);
            int columnHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 columnLocalMap = composer.E();
            d_2 columnModifier = androidx.compose.ui.c_2.e(composer, modifierCompanion);
            l2.g_2.a_2 node = l2.g_2.k;
            uc.a_2 columnFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(columnFactory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 columnUpdater = e4_2.a(composer);
            e4_2.b(columnUpdater, columnMeasurePolicy, node.c());
            e4_2.b(columnUpdater, columnLocalMap, node.e());
            uc.p_2 setColumnHash = node.b();
            if (columnUpdater.l() || !v_2.b(columnUpdater.f(), columnHash)) {
                columnUpdater.J(columnHash);
                columnUpdater.y(columnHash, setColumnHash);
            }
            e4_2.b(columnUpdater, columnModifier, node.d());
            j_2 columnScope = j_2.a;
            l1.e_2.c_2 centerVertically = alignment.i();
            d_2 taggedModifier = s3_2.a(modifierCompanion, labelValue);
            composer.S(1591428758);
            long backgroundColor = isMultiSelectionPressed(pressedState) ? k1_2.a.a(composer, k1_2.b).E() : o1_2.b.g();
            composer.I();
            d_2 backgroundModifier = androidx.compose.foundation.b_2.b(taggedModifier, backgroundColor, null, 2, null);
            k1_2 theme = k1_2.a;
            int themeKey = k1_2.b;
            b0_2 ripple = x1_2.c(true, 0.0F, theme.a(composer, themeKey).E(), 2, null);
            composer.S(1591444155);
            // A 2 in hideIcon's slot (536870912, bits 28-30), a 2 in hide's dirty1 slot (4) or
            // R(expanded) rebuilds the click lambda. The non-short-circuit | makes all three calls
            // run on every pass, whatever their results.
            boolean clickChanged = (0x70000000 & dirty) == 536870912 | (dirty1 & 0xe) == 4 | composer.R(expanded);
            Object rememberedClick = composer.f();
            if (clickChanged || rememberedClick == composerCompanion.a()) {
                boolean clickHideIcon = hideIcon;
                uc.a_2 clickHide = hideValue;
                rememberedClick = (uc.a_2) () -> onMultiSelectionClick(clickHideIcon, clickHide, expanded);
                composer.J(rememberedClick);
            }
            uc.a_2 onClick = (uc.a_2) rememberedClick;
            composer.I();
            d_2 clickableModifier = androidx.compose.foundation.d_2.d(backgroundModifier, interactionSource, ripple, false, null, null, onClick, 28, null);
            composer.S(1591451268);
            Object rememberedSemantics = composer.f();
            if (rememberedSemantics == composerCompanion.a()) {
                rememberedSemantics = (uc.l_2) receiver -> invokeApplyDropdownSemantics((a0_2) receiver);
                composer.J(rememberedSemantics);
            }
            uc.l_2 semantics = (uc.l_2) rememberedSemantics;
            composer.I();
            d_2 rowModifier = q_2.d(clickableModifier, false, semantics, 1, null);
            f0_2 rowMeasurePolicy = s0_2.b(arrangement.f(), centerVertically, composer, 48);
            int rowHash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 rowLocalMap = composer.E();
            d_2 materializedRowModifier = androidx.compose.ui.c_2.e(composer, rowModifier);
            uc.a_2 rowFactory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(rowFactory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 rowUpdater = e4_2.a(composer);
            e4_2.b(rowUpdater, rowMeasurePolicy, node.c());
            e4_2.b(rowUpdater, rowLocalMap, node.e());
            uc.p_2 setRowHash = node.b();
            if (rowUpdater.l() || !v_2.b(rowUpdater.f(), rowHash)) {
                rowUpdater.J(rowHash);
                rowUpdater.y(rowHash, setRowHash);
            }
            e4_2.b(rowUpdater, materializedRowModifier, node.d());
            v0_2 rowScope = v0_2.a;
            // The caption path passes false for highlighted and 16 as defaults, so highlighted's
            // default bit is also set. label moves from bits 22-24 to 1-3 (>>21), tint from 16-18
            // to 4-6 (>>12) and hideIcon from 28-30 to 10-12 (>>18).
            if (shouldChangeColor) {
                composer.S(-1536805838);
                Spinner.INSTANCE.labeledSpinnerSelection(labelValue, tint, selectedLabels, hideIcon, false,
                        u0_2.c(rowScope, modifierCompanion, 1.0F, false, 2, null), composer,
                        dirty >> 21 & 0xe | 0x180000 | dirty >> 12 & 0x70 | dirty >> 18 & 0x1c00, 16);
                composer.I();
            } else {
                composer.S(-1536665346);
                // fontWeight moves from bits 19-21 to 1-3 (>>18) and tint from 16-18 to 4-6
                // (>>12).
                Spinner.INSTANCE.spinnerTextField(fontWeightValue, tint, selectedLabels, composer, dirty >> 18 & 0xe | 0xc00 | dirty >> 12 & 0x70);
                composer.I();
            }
            composer.S(2028643596);
            if (!hideIcon) {
                // No tag is passed, and defaults 2 makes spinnerIcon use an empty tag, so the
                // multi-choice icon's id is only the suffix. tint moves from bits 16-18 to 1-3
                // (>>15).
                Spinner.INSTANCE.spinnerIcon(tint, null, composer, dirty >> 15 & 0xe | 0x180, 2);
            }
            composer.I();
            composer.P();
            composer.S(1591472107);
            // The dismiss lambda is rebuilt when R(expanded) returns true, not just when nothing
            // is stored. The content key 574477088 matches the one MultiSelectionMenu.content
            // reports, and menuTint is assigned inside the constructor call so it equals tint on
            // both branches.
            if (isMultiSelectionExpanded(expanded)) {
                composer.S(1591473724);
                boolean expandedChanged = composer.R(expanded);
                Object rememberedDismiss = composer.f();
                if (expandedChanged || rememberedDismiss == composerCompanion.a()) {
                    rememberedDismiss = (uc.a_2) () -> dismissMultiSelection(expanded);
                    composer.J(rememberedDismiss);
                }
                uc.a_2 onDismiss = (uc.a_2) rememberedDismiss;
                composer.I();
                v0.e_2.a(true, onDismiss, null, 0L, null, null, null, theme.a(composer, themeKey).a(), 0.0F, 0.0F, null,
                        g1.d_2.d(574477088, true, new MultiSelectionMenu(items, selectedItems, onItemSelected, onItemDeselected, menuTint = tint, fontWeightValue), composer, 54),
                        composer, 6, 48, 1916);
            } else {
                menuTint = tint;
            }
            composer.I();
            composer.P();
            if (o_2.H()) {
                o_2.O();
            }
        }
        v2_2 scope = composer.w();
        if (scope != null) {
            boolean restartShouldChangeColor = shouldChangeColor;
            // menuTint, not tint, is captured. Both hold the same value after either branch, and a
            // skipped pass sets menuTint to the incoming tint.
            long restartTint = menuTint;
            p_2 restartFontWeight = fontWeightValue;
            String restartLabel = labelValue;
            boolean restartHideIcon = hideIcon;
            uc.a_2 restartHide = hideValue;
            scope.a((restartComposer, force) -> invokeRestartMultiSelection(this, items, selectedItems, onItemSelected,
                    onItemDeselected, restartShouldChangeColor, restartTint, restartFontWeight, restartLabel, separator,
                    restartHideIcon, restartHide, changed, changed1, defaults,
                    (androidx.compose.runtime.l_2) restartComposer, (Integer) force));
        }
    }

    /** Dropdown content listing every item of a multi selection with a checkbox. */
    static final class MultiSelectionMenu implements uc.q_2 {
        /**
         * Read as Strings by content; each element is cast with (String) when a row is drawn.
         */
        final List items;
        /**
         * Holds row indices. contains is called with a boxed int, so only Integer entries match:
         * [0, 2] checks the first and third rows, while Long entries check nothing.
         */
        final List selectedItems;
        final uc.l_2 onItemSelected;
        final uc.l_2 onItemDeselected;
        final long tint;
        final p_2 fontWeight;

        MultiSelectionMenu(List items, List selectedItems, uc.l_2 onItemSelected, uc.l_2 onItemDeselected, long tint, p_2 fontWeight) {
            this.items = items;
            this.selectedItems = selectedItems;
            this.onItemSelected = onItemSelected;
            this.onItemDeselected = onItemDeselected;
            this.tint = tint;
            this.fontWeight = fontWeight;
        }

        /**
         * Public so MultiSelectionMenuItem can read a row's checked value for the checkbox and for
         * the semantics text.
         */
        public static final boolean isChecked(q1_2 checkedState) {
            return readChecked(checkedState);
        }

        /**
         * Seeds a row's checked Boolean from whether its index is in selectedItems. Later toggles
         * live in the returned object; selectedItems is never updated here.
         */
        private static final q1_2 createCheckedState(List selectedItems, int index) {
            return p3_2.i(selectedItems.contains(index), null, 2, null);
        }

        private static final boolean readChecked(q1_2 checkedState) {
            return (Boolean) checkedState.getValue();
        }

        private static final void writeChecked(q1_2 checkedState, boolean checked) {
            checkedState.setValue(checked);
        }

        private static final boolean isPressed(a4_2 pressedState) {
            return (Boolean) pressedState.getValue();
        }

        /**
         * Flips the value first and reads it back, so onItemSelected fires on unchecked to checked
         * and onItemDeselected on the reverse. A row seeded true calls onItemDeselected on its
         * first click. Both callbacks get the item text, while the seed uses the index.
         */
        private static final m0_2 toggleItem(uc.l_2 onItemSelected, String item, uc.l_2 onItemDeselected, q1_2 checkedState) {
            writeChecked(checkedState, !readChecked(checkedState));
            if (readChecked(checkedState)) {
                onItemSelected.g(item);
            } else {
                onItemDeselected.g(item);
            }
            return m0_2.a;
        }

        @Override
        public Object f(Object columnScope, Object composer, Object changed) {
            content((a0.i_2) columnScope, (androidx.compose.runtime.l_2) composer, ((Number) changed).intValue());
            return m0_2.a;
        }

        /**
         * The skip test keeps only bit 0 and the low bit of the second slot (0x11), and requires
         * 16 with r() true.
         */
        public final void content(a0.i_2 $this$DropdownMenu, androidx.compose.runtime.l_2 composer, int changed) {
            v_2.g($this$DropdownMenu, "$this$DropdownMenu");
            if ((changed & 0x11) == 16 && composer.r()) {
                composer.z();
                return;
            }
            if (o_2.H()) {
                o_2.P(574477088, changed, -1,
                        "com.example.mobile.common.Spinner.MultiSelection.<anonymous>.<anonymous> (Spinner.kt:208)");
            }
            List menuItems = items;
            List menuSelectedItems = selectedItems;
            uc.l_2 selectItem = onItemSelected;
            uc.l_2 deselectItem = onItemDeselected;
            long menuTint = tint;
            p_2 menuFontWeight = fontWeight;
            Iterator iterator = menuItems.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                int nextIndex = index + 1;
                // index becomes negative only after the count passes Integer.MAX_VALUE and wraps,
                // in which case u_2.w() is called.
                if (index < 0) {
                    u_2.w();
                }
                String item = (String) next;
                Object[] saveableInputs = new Object[0];
                composer.S(1451071735);
                // The initializer is rebuilt when k(selectedItems) or h(index) returns true. The
                // non-short-circuit | runs both calls on each row.
                boolean stateChanged = composer.k(menuSelectedItems) | composer.h(index);
                Object rememberedInit = composer.f();
                if (stateChanged || rememberedInit == androidx.compose.runtime.l_2.a.a()) {
                    int itemIndex = index;
                    rememberedInit = (uc.a_2) () -> createCheckedState(menuSelectedItems, itemIndex);
                    composer.J(rememberedInit);
                }
                uc.a_2 initChecked = (uc.a_2) rememberedInit;
                composer.I();
                // Each row gets its own checked object from h1.b_2.e, so toggling one row leaves
                // the others unchanged.
                q1_2 checkedState = (q1_2) h1.b_2.e(saveableInputs, null, null, initChecked, composer, 0, 6);
                composer.S(1451074861);
                Object rememberedInteractionSource = composer.f();
                androidx.compose.runtime.l_2.a_2 composerCompanion = androidx.compose.runtime.l_2.a;
                if (rememberedInteractionSource == composerCompanion.a()) {
                    rememberedInteractionSource = k_2.a();
                    composer.J(rememberedInteractionSource);
                }
                y.l_2 interactionSource = (y.l_2) rememberedInteractionSource;
                composer.I();
                a4_2 pressedState = f_2.a(interactionSource, composer, 6);
                d_2.a_2 modifierCompanion = d_2.a_5;
                composer.S(2028704085);
                long backgroundColor = isPressed(pressedState) ? k1_2.a.a(composer, k1_2.b).E() : o1_2.b.g();
                composer.I();
                d_2 backgroundModifier = androidx.compose.foundation.b_2.b(modifierCompanion, backgroundColor, null, 2, null);
                String clickedItem;
                q1_2 clickedState;
                // clickedItem and clickedState are assigned inside the constructor call so the
                // click lambda below can capture the same item and state the row content shows.
                // The key -1188673578 matches MultiSelectionMenuItem.content.
                g1.b_2 itemContent = g1.d_2.d(-1188673578, true,
                        new MultiSelectionMenuItem(clickedItem = item, index, menuItems, clickedState = checkedState, menuTint, menuFontWeight), composer, 54);
                composer.S(1451125823);
                // All four R calls run on every row, and any true result rebuilds the toggle
                // lambda with the current callbacks.
                boolean clickChanged = composer.R(clickedState) | composer.R(selectItem) | composer.R(clickedItem) | composer.R(deselectItem);
                Object rememberedClick = composer.f();
                if (clickChanged || rememberedClick == composerCompanion.a()) {
                    rememberedClick = (uc.a_2) () -> toggleItem(selectItem, clickedItem, deselectItem, clickedState);
                    composer.J(rememberedClick);
                }
                uc.a_2 onClick = (uc.a_2) rememberedClick;
                composer.I();
                // Each row passes its own interactionSource to v0.e_2.b and to the pressed check
                // above, so the pressed background follows that row only.
                v0.e_2.b(itemContent, onClick, backgroundModifier, null, null, false, null, null, interactionSource, composer, 100663302, 248);
                index = nextIndex;
            }
            if (o_2.H()) {
                o_2.O();
            }
        }
    }

    /** One checkbox row of the multi selection dropdown. */
    static final class MultiSelectionMenuItem implements uc.p_2 {
        /**
         * Fields captured per row: the text, its 0-based position, the full list for the count,
         * and the shared checked object.
         */
        final String item;
        final int index;
        final List items;
        final q1_2 checkedState;
        final long tint;
        final p_2 fontWeight;

        MultiSelectionMenuItem(String item, int index, List items, q1_2 checkedState, long tint, p_2 fontWeight) {
            this.item = item;
            this.index = index;
            this.items = items;
            this.checkedState = checkedState;
            this.tint = tint;
            this.fontWeight = fontWeight;
        }

        public static m0_2 invokeItemSemantics(String item, int index, List items, q1_2 checkedState, a0_2 receiver) {
            return itemSemantics(item, index, items, checkedState, receiver);
        }

        /**
         * Y gets the item-position text formatted with item, the 1-based position and the list
         * size, then ", " and the checked or unchecked label. For the third of five items,
         * checked, that is the position text for (item, 3, 5), a comma, then the checked label. m0
         * gets only the checked or unchecked label, v0 gets On or Off, and h0 gets c() rather than
         * the d() used on spinner rows.
         */
        private static final m0_2 itemSemantics(String item, int index, List items, q1_2 checkedState, a0_2 $this$semantics) {
            v_2.g($this$semantics, "$this$semantics");
            ResourceOwner resources = ResourceOwner.INSTANCE;
            x_2.Y($this$semantics,
                    ResourceFormatter.resolve(StringResourcesKt.getItemPositionLabel(resources), item, index + 1, items.size()) + ", "
                    + (MultiSelectionMenu.isChecked(checkedState)
                            ? ResourceFormatter.resolve(StringResourcesKt.getCheckedLabel(resources))
                            : ResourceFormatter.resolve(StringResourcesKt.getUncheckedLabel(resources))));
            x_2.m0($this$semantics, MultiSelectionMenu.isChecked(checkedState)
                    ? ResourceFormatter.resolve(StringResourcesKt.getCheckedLabel(resources))
                    : ResourceFormatter.resolve(StringResourcesKt.getUncheckedLabel(resources)));
            x_2.v0($this$semantics, MultiSelectionMenu.isChecked(checkedState) ? u2.a_2.On : u2.a_2.Off);
            x_2.h0($this$semantics, s2.h_2.b.c());
            return m0_2.a;
        }

        public final void content(androidx.compose.runtime.l_2 composer, int changed) {
            // (changed & 3)==2 means the low bit of the first slot is set and bit 0 is clear; with
            // r() true the row is not redrawn.
            if ((changed & 3) == 2 && composer.r()) {
                composer.z();
                return;
            }
            if (o_2.H()) {
                o_2.P(-1188673578, changed, -1,
                        "com.example.mobile.common.Spinner.MultiSelection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Spinner.kt:214)");
            }
            d_2.a_2 modifierCompanion = d_2.a_5;
            composer.S(2112504142);
            // The semantics lambda is rebuilt when any of item, index, items or checkedState tests
            // true. It captures the checked object itself, so the text it produces follows toggles
            // read through isChecked.
            boolean semanticsChanged = composer.R(item) | composer.h(index) | composer.k(items) | composer.R(checkedState);
            String semanticsItem = item;
            int semanticsIndex = index;
            List semanticsItems = items;
            q1_2 semanticsState = checkedState;
            Object rememberedSemantics = composer.f();
            if (semanticsChanged || rememberedSemantics == androidx.compose.runtime.l_2.a.a()) {
                rememberedSemantics = (uc.l_2) receiver -> invokeItemSemantics(semanticsItem, semanticsIndex, semanticsItems, semanticsState, (a0_2) receiver);
                composer.J(rememberedSemantics);
            }
            uc.l_2 semantics = (uc.l_2) rememberedSemantics;
            composer.I();
            d_2 rowModifier = q_2.d(modifierCompanion, false, semantics, 1, null);
            long rowTint = tint;
            String rowItem = item;
            p_2 rowFontWeight = fontWeight;
            q1_2 rowState = checkedState;
            f0_2 measurePolicy = s0_2.b(a0.b_2.a.f(), l1.e_2.a.l(), composer, 0);
            int hash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 localMap = composer.E();
            d_2 materializedModifier = androidx.compose.ui.c_2.e(composer, rowModifier);
            l2.g_2.a_2 node = l2.g_2.k;
            uc.a_2 factory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(factory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 updater = e4_2.a(composer);
            e4_2.b(updater, measurePolicy, node.c());
            e4_2.b(updater, localMap, node.e());
            uc.p_2 setHash = node.b();
            if (updater.l() || !v_2.b(updater.f(), hash)) {
                updater.J(hash);
                updater.y(hash, setHash);
            }
            e4_2.b(updater, materializedModifier, node.d());
            v0_2 rowScope = v0_2.a;
            Spinner spinner = Spinner.INSTANCE;
            // 384 is 3<<7, a slot past checked and color, so both of those slots stay 0.
            spinner.multiSelectCheckBoxes(MultiSelectionMenu.isChecked(rowState), rowTint, composer, 384);
            // 27648 marks slots 3 and 4 (3<<10 plus 3<<13), the first being the padding modifier,
            // while item, fontWeight and color stay 0. The modifier's first size, 20, sits between
            // the checkbox and the text.
            spinner.spinnerDropDownText(rowItem, rowFontWeight, rowTint,
                    androidx.compose.foundation.layout.o_2.m(modifierCompanion, i3.h_2.k(20), 0.0F, 0.0F, 0.0F, 14, null), composer,
                    27648, 0);
            composer.P();
            if (o_2.H()) {
                o_2.O();
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            content((androidx.compose.runtime.l_2) composer, ((Number) changed).intValue());
            return m0_2.a;
        }
    }

    /** Dropdown content listing every item of a single selection. */
    static final class SingleSelectionMenu implements uc.q_2 {
        /**
         * Captures the list, the pick callback, the text styling and the spinner's expanded
         * object, so a pick can close the menu it belongs to.
         */
        final List items;
        final uc.p_2 onItemSelected;
        final p_2 fontWeight;
        final long tint;
        final q1_2 expanded;

        SingleSelectionMenu(List items, uc.p_2 onItemSelected, p_2 fontWeight, long tint, q1_2 expanded) {
            this.items = items;
            this.onItemSelected = onItemSelected;
            this.fontWeight = fontWeight;
            this.tint = tint;
            this.expanded = expanded;
        }

        private static final boolean isPressed(a4_2 pressedState) {
            return (Boolean) pressedState.getValue();
        }

        /**
         * Calls onItemSelected with the index first and the text second, then closes the menu. If
         * the callback throws, the close call is not reached and the menu stays open.
         */
        private static final m0_2 selectItem(uc.p_2 onItemSelected, int index, String item, q1_2 expanded) {
            onItemSelected.invoke(index, item);
            Spinner.updateSingleSelectionExpanded(expanded, false);
            return m0_2.a;
        }

        /**
         * Same skip test as MultiSelectionMenu.content. Rows carry no checked state, so a row's
         * look depends only on its text, styling and pressed state.
         */
        public final void content(a0.i_2 $this$DropdownMenu, androidx.compose.runtime.l_2 composer, int changed) {
            v_2.g($this$DropdownMenu, "$this$DropdownMenu");
            if ((changed & 0x11) == 16 && composer.r()) {
                composer.z();
                return;
            }
            if (o_2.H()) {
                o_2.P(-232240804, changed, -1,
                        "com.example.mobile.common.Spinner.SingleSelection.<anonymous>.<anonymous> (Spinner.kt:124)");
            }
            List menuItems = items;
            uc.p_2 onSelect = onItemSelected;
            p_2 menuFontWeight = fontWeight;
            long menuTint = tint;
            q1_2 menuExpanded = expanded;
            Iterator iterator = menuItems.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    u_2.w();
                }
                String item = (String) next;
                composer.S(-1852622478);
                Object rememberedInteractionSource = composer.f();
                androidx.compose.runtime.l_2.a_2 composerCompanion = androidx.compose.runtime.l_2.a;
                if (rememberedInteractionSource == composerCompanion.a()) {
                    rememberedInteractionSource = k_2.a();
                    composer.J(rememberedInteractionSource);
                }
                y.l_2 interactionSource = (y.l_2) rememberedInteractionSource;
                composer.I();
                a4_2 pressedState = f_2.a(interactionSource, composer, 6);
                d_2.a_2 modifierCompanion = d_2.a_5;
                composer.S(-372674726);
                long backgroundColor = isPressed(pressedState) ? k1_2.a.a(composer, k1_2.b).E() : o1_2.b.g();
                composer.I();
                d_2 backgroundModifier = androidx.compose.foundation.b_2.b(modifierCompanion, backgroundColor, null, 2, null);
                long itemTint;
                g1.b_2 itemContent = g1.d_2.d(944663398, true, new SingleSelectionMenuItem(item, index, menuItems, menuFontWeight, itemTint = menuTint), composer, 54);
                composer.S(-1852615817);
                // The pick lambda is rebuilt when R(onSelect), h(index) or R(item) tests true, and
                // all three calls run on each row.
                boolean clickChanged = composer.R(onSelect) | composer.h(index) | composer.R(item);
                Object rememberedClick = composer.f();
                if (clickChanged || rememberedClick == composerCompanion.a()) {
                    uc.p_2 clickSelect = onSelect;
                    int clickIndex = index;
                    q1_2 clickExpanded = menuExpanded;
                    rememberedClick = (uc.a_2) () -> selectItem(clickSelect, clickIndex, item, clickExpanded);
                    composer.J(rememberedClick);
                }
                uc.a_2 onClick = (uc.a_2) rememberedClick;
                composer.I();
                // Each row passes its own interactionSource both to v0.e_2.b and to the
                // pressed-background check above.
                v0.e_2.b(itemContent, onClick, backgroundModifier, null, null, false, null, null, interactionSource, composer, 100663302, 248);
                menuTint = itemTint;
                index = nextIndex;
            }
            if (o_2.H()) {
                o_2.O();
            }
        }

        @Override
        public Object f(Object columnScope, Object composer, Object changed) {
            content((a0.i_2) columnScope, (androidx.compose.runtime.l_2) composer, ((Number) changed).intValue());
            return m0_2.a;
        }
    }

    /** One text row of the single selection dropdown. */
    static final class SingleSelectionMenuItem implements uc.p_2 {
        final String item;
        final int index;
        final List items;
        final p_2 fontWeight;
        final long tint;

        SingleSelectionMenuItem(String item, int index, List items, p_2 fontWeight, long tint) {
            this.item = item;
            this.index = index;
            this.items = items;
            this.fontWeight = fontWeight;
            this.tint = tint;
        }

        public static m0_2 invokeItemSemantics(String item, int index, List items, a0_2 receiver) {
            return itemSemantics(item, index, items, receiver);
        }

        /**
         * Y gets only the item-position text built from item, index + 1 and items.size(). With no
         * checked state, a single-choice row's announced text does not depend on whether it is the
         * current choice.
         */
        private static final m0_2 itemSemantics(String item, int index, List items, a0_2 $this$semantics) {
            v_2.g($this$semantics, "$this$semantics");
            x_2.Y($this$semantics, ResourceFormatter.resolve(StringResourcesKt.getItemPositionLabel(ResourceOwner.INSTANCE), item, index + 1, items.size()));
            return m0_2.a;
        }

        public final void content(androidx.compose.runtime.l_2 composer, int changed) {
            // (changed & 3)==2 with r() true means the first slot's low bit is set and bit 0 is
            // clear, and the row body is not redrawn.
            if ((changed & 3) == 2 && composer.r()) {
                composer.z();
                return;
            }
            if (o_2.H()) {
                o_2.P(944663398, changed, -1,
                        "com.example.mobile.common.Spinner.SingleSelection.<anonymous>.<anonymous>.<anonymous>.<anonymous> (Spinner.kt:133)");
            }
            d_2.a_2 modifierCompanion = d_2.a_5;
            composer.S(2098371516);
            // The semantics lambda is rebuilt when item, index or items tests true, so the
            // announced position follows changes to the list.
            boolean semanticsChanged = composer.R(item) | composer.h(index) | composer.k(items);
            String semanticsItem = item;
            int semanticsIndex = index;
            List semanticsItems = items;
            Object rememberedSemantics = composer.f();
            if (semanticsChanged || rememberedSemantics == androidx.compose.runtime.l_2.a.a()) {
                rememberedSemantics = (uc.l_2) receiver -> invokeItemSemantics(semanticsItem, semanticsIndex, semanticsItems, (a0_2) receiver);
                composer.J(rememberedSemantics);
            }
            uc.l_2 semantics = (uc.l_2) rememberedSemantics;
            composer.I();
            d_2 rowModifier = q_2.d(modifierCompanion, false, semantics, 1, null);
            String rowItem = item;
            p_2 rowFontWeight = fontWeight;
            long rowTint = tint;
            f0_2 measurePolicy = s0_2.b(a0.b_2.a.f(), l1.e_2.a.l(), composer, 0);
            int hash = androidx.compose.runtime.h_2.a(composer, 0);
            y_2 localMap = composer.E();
            d_2 materializedModifier = androidx.compose.ui.c_2.e(composer, rowModifier);
            l2.g_2.a_2 node = l2.g_2.k;
            uc.a_2 factory = node.a();
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c();
            }
            composer.q();
            if (composer.l()) {
                composer.u(factory);
            } else {
                composer.G();
            }
            androidx.compose.runtime.l_2 updater = e4_2.a(composer);
            e4_2.b(updater, measurePolicy, node.c());
            e4_2.b(updater, localMap, node.e());
            uc.p_2 setHash = node.b();
            if (updater.l() || !v_2.b(updater.f(), hash)) {
                updater.J(hash);
                updater.y(hash, setHash);
            }
            e4_2.b(updater, materializedModifier, node.d());
            v0_2 rowScope = v0_2.a;
            // 24576 is 3<<13, a slot past the four arguments, and defaults 8 replaces the null
            // modifier with d_2.a_5. item, fontWeight and tint therefore reach spinnerDropDownText
            // with their slots at 0.
            Spinner.INSTANCE.spinnerDropDownText(rowItem, rowFontWeight, rowTint, null, composer, 24576, 8);
            composer.P();
            if (o_2.H()) {
                o_2.O();
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            content((androidx.compose.runtime.l_2) composer, ((Number) changed).intValue());
            return m0_2.a;
        }
    }
}
