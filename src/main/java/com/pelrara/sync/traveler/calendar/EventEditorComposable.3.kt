/*
 * Holds the private handlers and state helpers for an event editor built with Compose, and each
 * one routes a user action either into boolean dialog flags or into EventEditorViewModel. The
 * flags for the prompt, choice, confirmation, details and reset dialogs are q1_2 holders whose
 * first argument is false, and the handlers flip them on or off. Launching a request goes through
 * an optional prompt, then launchRequest, whose callbacks open the choice or confirmation dialogs.
 * From there the flow ends in a confirmation dialog or in viewModel.finishAction(). The restart
 * helpers re-invoke a composable with the same arguments, and composeSelectedTime draws the
 * clickable date-range text that wraps itself.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.layout.r_2
import androidx.compose.runtime.a4_2
import androidx.compose.runtime.e4_2
import androidx.compose.runtime.j2_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.p3_2
import androidx.compose.runtime.q1_2
import androidx.compose.runtime.v2_2
import androidx.compose.ui.c_2
import androidx.compose.ui.platform.s3_2

import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.StringIds

import java.util.Calendar

import l1.e_2
import t1.o1_2

import u.t0_2
import v0.k1_2
import v0.o2_2
import v0.x1_2
import v0.x2_2

/**
 * Keeps no fields of its own, so all dialog state lives in the q1_2 holders that callers pass in,
 * and handlers that share a holder see each other's writes.
 */
object EventEditorComposable {

    /**
     * Each new*State factory passes false as the first argument to p3_2.i, so every dialog or flag
     * starts hidden.
     */
    private fun newPromptState(): q1_2<Boolean> {
        return p3_2.i(false, null, 2, null)
    }

    private fun getInputText(state: q1_2<String>): String {
        return state.value
    }

    private fun isPromptVisible(state: q1_2<Boolean>): Boolean {
        return state.value
    }

    private fun forwardText(onTextChange: (String) -> Unit, text: String) {
        onTextChange(text)
    }

    private fun setInputText(state: q1_2<String>, text: String) {
        state.value = text
    }

    private fun setPromptVisible(state: q1_2<Boolean>, visible: Boolean) {
        state.value = visible
    }

    /**
     * The restart helpers ignore flags and pass changed with bit 1 set through j2_2.a before
     * calling the composable again with its original arguments.
     */
    private fun restartTextInput(
        composable: EventEditorComposable,
        text: String,
        labelId: Int,
        onTextChange: (String) -> Unit,
        changed: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.TextInput(text, labelId, onTextChange, composer, j2_2.a(changed or 1))
    }

    private fun onInputChanged(state: q1_2<String>, text: String) {
        setInputText(state, text)
    }

    private fun newConfirmState(): q1_2<Boolean> {
        return p3_2.i(false, null, 2, null)
    }

    /**
     * Closes the dialog before the text is submitted, so the dialog is already gone when
     * submitText and finishAction run.
     */
    private fun onInputDialogConfirm(
        dismiss: () -> Unit,
        viewModel: EventEditorViewModel,
        state: q1_2<String>,
        skipFinish: Boolean
    ) {
        dismiss()
        viewModel.submitText(getInputText(state))
        // With skipFinish true the text is still submitted, but finishAction is neither fetched
        // nor invoked.
        if (!skipFinish) {
            viewModel.finishAction().invoke()
        }
    }

    private fun isConfirmVisible(state: q1_2<Boolean>): Boolean {
        return state.value
    }

    private fun noOpClick() {
    }

    private fun restartInputDialog(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        onDismiss: () -> Unit,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.InputDialog(viewModel, onDismiss, composer, j2_2.a(changed or 1), defaults)
    }

    private fun setConfirmVisible(state: q1_2<Boolean>, visible: Boolean) {
        state.value = visible
    }

    private fun restartActionButton(
        composable: EventEditorComposable,
        onClick: () -> Unit,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.ActionButton(onClick, composer, j2_2.a(changed or 1), defaults)
    }

    private fun newChoiceState(): q1_2<Boolean> {
        return p3_2.i(false, null, 2, null)
    }

    private fun noOpToggle(checked: Boolean) {
    }

    private fun isChoiceVisible(state: q1_2<Boolean>): Boolean {
        return state.value
    }

    private fun newDetailsState(): q1_2<Boolean> {
        return p3_2.i(false, null, 2, null)
    }

    private fun noOpDismiss() {
    }

    private fun setChoiceVisible(state: q1_2<Boolean>, visible: Boolean) {
        state.value = visible
    }

    private fun isDetailsShown(state: q1_2<Boolean>): Boolean {
        return state.value
    }

    private fun forwardToggle(onToggle: (Boolean) -> Unit, checked: Boolean) {
        onToggle(checked)
    }

    private fun readText(state: a4_2<String>): String {
        return state.value
    }

    private fun setDetailsShown(state: q1_2<Boolean>, shown: Boolean) {
        state.value = shown
    }

    /**
     * Passes onToggle, onDismiss and viewModel back in the same order SwitchSection takes them, so
     * the call is rebuilt exactly as before.
     */
    private fun restartSwitchSection(
        composable: EventEditorComposable,
        onToggle: (Boolean) -> Unit,
        onDismiss: () -> Unit,
        viewModel: EventEditorViewModel,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.SwitchSection(onToggle, onDismiss, viewModel, composer, j2_2.a(changed or 1), defaults)
    }

    private fun readMillis(state: a4_2<Long>): Long {
        return state.value
    }

    private fun showDetails(state: q1_2<Boolean>) {
        setDetailsShown(state, true)
    }

    /**
     * Draws the start-to-end range of the view model as clickable text in a box and reports it to
     * the caller through onClick, or through a remembered no-op when defaults bit 2 is set. The
     * text wraps after the dash once it spills onto a second line.
     */
    private fun composeSelectedTime(
        viewModel: EventEditorViewModel,
        dismissCallback: () -> Unit,
        composer: l_2,
        changed: Int,
        defaults: Int
    ) {
        val restartComposer = composer.o(-1332460687)
        var dirty: Int
        // Defaults bit 1 marks the viewModel slot with 6 without checking it. Otherwise, if
        // changed carries no info for that slot, the k(viewModel) check ORs in 4 or 2.
        if ((defaults and 1) != 0) {
            dirty = changed or 6
        } else if ((changed and 6) == 0) {
            dirty = changed or (if (restartComposer.k(viewModel)) 4 else 2)
        } else {
            dirty = changed
        }
        // Defaults bit 2 makes the body below swap dismissCallback for a remembered no-op lambda,
        // so the given callback is never used in that case.
        val defaultClick = defaults and 2
        var onClick: () -> Unit
        if (defaultClick != 0) {
            dirty = dirty or 0x30
            onClick = dismissCallback
        } else if ((changed and 0x30) == 0) {
            onClick = dismissCallback
            dirty = dirty or (if (restartComposer.k(dismissCallback)) 32 else 16)
        } else {
            onClick = dismissCallback
        }
        // The body is skipped only when the masked bits equal 18, with bit 1 clear and bits 2 and
        // 16 set, and r() is also true. For example, changed 0, defaults 0 and both k checks false
        // give dirty 2 or 16, which is 18. If k(viewModel) is true instead, dirty is 20 and the
        // mask gives 16, so the body runs.
        if ((dirty and 0x13) == 18 && restartComposer.r()) {
            restartComposer.z()
        } else {
            // The no-op lambda is built only when f() returns the empty marker from l_2.a.a(), and
            // is then handed to J. Other passes take the object f() returns.
            if (defaultClick != 0) {
                restartComposer.S(-1052333068)
                var rememberedClick = restartComposer.f()
                if (rememberedClick === l_2.a.a()) {
                    rememberedClick = { noOpSelectedTimeClick() }
                    restartComposer.J(rememberedClick)
                }
                @Suppress("UNCHECKED_CAST")
                onClick = rememberedClick as () -> Unit
                restartComposer.I()
            }
            if (o_2.H()) {
                o_2.P(
                    -1332460687,
                    dirty,
                    -1,
                    "com.pelrara.sync.traveler.calendar.EventEditorComposable.SelectedTime (EventEditorComposable.kt:662)"
                )
            }

            // The interaction source is kept in the same way, so the pressed state from y.f_2.a
            // and the click handling below share one source.
            restartComposer.S(-1052331815)
            var rememberedSource = restartComposer.f()
            val emptyMarker = l_2.a
            if (rememberedSource === emptyMarker.a()) {
                rememberedSource = y.k_2.a()
                restartComposer.J(rememberedSource)
            }
            val interactionSource = rememberedSource as y.l_2
            restartComposer.I()
            val pressedState = y.f_2.a(interactionSource, restartComposer, 6)
            val modifierCompanion = androidx.compose.ui.d_2.a_5
            val filledModifier = r_2.h(r_2.h(modifierCompanion, 0.0f, 1, null), 0.0f, 1, null)

            restartComposer.S(-1052320921)
            // When pressed, the box background uses the StringIds.selectedBackground resource;
            // otherwise it uses o1_2.b.g(). The same resource also colours the x1_2.c indication.
            val backgroundColor = if (isPressed(pressedState)) {
                q2.a_2.a(StringIds.selectedBackground, restartComposer, 0)
            } else {
                o1_2.b.g()
            }
            restartComposer.I()
            // Joins the background, the shared interaction source and onClick into one modifier
            // and attaches the string "selectedTime" to it through s3_2.a.
            val timeModifier = s3_2.a(
                androidx.compose.foundation.d_2.d(
                    androidx.compose.foundation.b_2.b(filledModifier, backgroundColor, null, 2, null),
                    interactionSource,
                    x1_2.c(true, 0.0f, q2.a_2.a(StringIds.selectedBackground, restartComposer, 0), 2, null),
                    false, null, null, onClick, 28, null
                ), "selectedTime"
            )

            val measurePolicy = androidx.compose.foundation.layout.d_2.g(e_2.a.o(), false)
            val keyHash = androidx.compose.runtime.h_2.a(restartComposer, 0)
            val localMap = restartComposer.E()
            val materializedModifier = c_2.e(restartComposer, timeModifier)
            val nodeCompanion = l2.g_2.k
            val nodeFactory = nodeCompanion.a()

            if (restartComposer.t() == null) {
                androidx.compose.runtime.h_2.c()
            }

            restartComposer.q()

            if (restartComposer.l()) {
                restartComposer.u(nodeFactory)
            } else {
                restartComposer.G()
            }

            val updater = e4_2.a(restartComposer)
            e4_2.b(updater, measurePolicy, nodeCompanion.c())
            e4_2.b(updater, localMap, nodeCompanion.e())

            val setKeyHash = nodeCompanion.b()
            // The key hash is written again only when updater.l() is true or the stored value f()
            // differs, so an unchanged hash skips the y call.
            if (updater.l() || updater.f() != keyHash) {
                updater.J(keyHash)
                updater.y(keyHash, setKeyHash)
            }

            e4_2.b(updater, materializedModifier, nodeCompanion.d())
            val boxScope = androidx.compose.foundation.layout.f_2.a

            // The multiline flag is kept across passes in the same way. It starts from false, so
            // the first layout always shows the range on one line.
            restartComposer.S(617105971)
            var rememberedMultiline = restartComposer.f()
            if (rememberedMultiline === emptyMarker.a()) {
                rememberedMultiline = p3_2.i(false, null, 2, null)
                restartComposer.J(rememberedMultiline)
            }
            @Suppress("UNCHECKED_CAST")
            val multilineState = rememberedMultiline as q1_2<Boolean>
            restartComposer.I()

            // Both ends are cast to nullable Calendar, so a missing start or end reaches
            // formatRange as null rather than failing here.
            val dateFormatted = EventEditorViewModel.formatRange(
                viewModel.startDate().value as Calendar?,
                viewModel.endDate().value as Calendar?
            )

            // Once the range needs more than one line, wrap it right after the dash
            val text = v2.e_2.b(
                if (isMultiline(multilineState)) dateFormatted.replace("- ", "-\n") else dateFormatted,
                v2.c0_2(
                    0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, g3.k_2.b.d(), null,
                    null, null, 61439, null
                ), null, 4, null
            )
            // Paddings of 0 start, 16 top, 4 and 8 bottom are passed to o_2.l in that order.
            val topPadding = i3.h_2.k(16)
            val startPadding = i3.h_2.k(0)
            val bottomPadding = i3.h_2.k(8)
            val textModifier = androidx.compose.foundation.layout.o_2.l(
                modifierCompanion, startPadding, topPadding, i3.h_2.k(4), bottomPadding
            )
            val textColor = k1_2.a.a(restartComposer, k1_2.b).I()

            // The layout callback is stored once and captures multilineState. Each layout result
            // can therefore set the flag, and the next pass then inserts the line break.
            restartComposer.S(617118323)
            var rememberedLayout = restartComposer.f()
            if (rememberedLayout === emptyMarker.a()) {
                rememberedLayout = { result: v2.m0_2 -> onTextLayout(multilineState, result) }
                restartComposer.J(rememberedLayout)
            }
            @Suppress("UNCHECKED_CAST")
            val layoutCallback = rememberedLayout as (v2.m0_2) -> Unit
            restartComposer.I()

            x2_2.c(
                text, textModifier, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                layoutCallback, null, restartComposer, 0, 1572864, 196600
            )

            restartComposer.P()
            if (o_2.H()) {
                o_2.O()
            }
        }

        // When w() returns a scope, it gets a lambda that reruns this method with the resolved
        // onClick and the original changed and defaults. That way defaults bit 2 again selects the
        // no-op.
        val scope: v2_2? = restartComposer.w()
        if (scope != null) {
            val finalClick = onClick
            scope.a { nextComposer, flags ->
                composeSelectedTimeWrapper(this, viewModel, finalClick, changed, defaults, nextComposer, flags)
            }
        }
    }

    /**
     * Copies e() of the focus state into the shared field-focus flag each time focus changes.
     */
    private fun onFocusChanged(state: q1_2<Boolean>, focusState: r1.o_2) {
        setFieldFocused(state, focusState.e())
    }

    private fun restartEventTypeSection(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.EventTypeSection(viewModel, composer, j2_2.a(changed or 1), defaults)
    }

    private fun noOpSelectedTimeClick() {
    }

    /**
     * Opens the choice and confirmation dialogs only through the callbacks handed to
     * launchRequest. On this path nothing else sets them.
     */
    private fun onLaunchRequested(
        viewModel: EventEditorViewModel,
        launcher: b.h_2,
        promptState: q1_2<Boolean>,
        choiceState: q1_2<Boolean>,
        confirmState: q1_2<Boolean>
    ) {
        // When EventEditorChecks.needsPrompt is true, only the prompt is shown, and the request
        // waits until onPromptClosed decides.
        if (EventEditorChecks.needsPrompt(viewModel)) {
            setPromptVisible(promptState, true)
        } else {
            launchRequest(
                viewModel,
                { onChoiceResult(choiceState, it) },
                { onConfirmResult(confirmState, it) },
                launcher
            )
        }
    }

    private fun isPressed(state: a4_2<Boolean>): Boolean {
        return state.value
    }

    private fun onChoiceResult(state: q1_2<Boolean>, visible: Boolean) {
        setChoiceVisible(state, visible)
    }

    /**
     * Writes straight into the value of textInput(); unlike onInputDialogConfirm, it does not call
     * submitText.
     */
    private fun onTextInputChanged(viewModel: EventEditorViewModel, text: String) {
        viewModel.textInput().value = text
    }

    private fun isMultiline(state: q1_2<Boolean>): Boolean {
        return state.value
    }

    private fun onConfirmResult(state: q1_2<Boolean>, visible: Boolean) {
        setConfirmVisible(state, visible)
    }

    private fun restartInputSection(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.InputSection(viewModel, composer, j2_2.a(changed or 1), defaults)
    }

    private fun setMultiline(state: q1_2<Boolean>, multiline: Boolean) {
        state.value = multiline
    }

    /**
     * Always hides the prompt first. The request is launched afterwards only when handled is
     * false, with callbacks that set the same choice and confirmation flags as the direct path.
     */
    private fun onPromptClosed(
        viewModel: EventEditorViewModel,
        launcher: b.h_2,
        promptState: q1_2<Boolean>,
        choiceState: q1_2<Boolean>,
        confirmState: q1_2<Boolean>,
        handled: Boolean
    ) {
        setPromptVisible(promptState, false)
        if (!handled) {
            launchRequest(
                viewModel,
                { onChoiceResultAfterPrompt(choiceState, it) },
                { onConfirmResultAfterPrompt(confirmState, it) },
                launcher
            )
        }
    }

    /**
     * Sets multiline to whether n() of the layout result exceeds 1. For example, "X - Y" is then
     * redrawn as "X -\nY", because "- " is replaced with "-\n".
     */
    private fun onTextLayout(state: q1_2<Boolean>, textLayoutResult: v2.m0_2) {
        setMultiline(state, textLayoutResult.n() > 1)
    }

    private fun onChoiceResultAfterPrompt(state: q1_2<Boolean>, visible: Boolean) {
        setChoiceVisible(state, visible)
    }

    /**
     * Ignores position and finds the type by matching the item text against eventTypeNames(), so
     * with duplicate names the first match wins. An unknown name yields -1 from indexOf, which is
     * passed on to EventType.indexOf as is.
     */
    private fun onEventTypeSelected(viewModel: EventEditorViewModel, position: Int, item: String) {
        val type = CalendarEvent.EventType.indexOf(EventEditorViewModel.eventTypeNames().indexOf(item))
        viewModel.setEventType(type)
    }

    /**
     * Rebuilds the call with changed bit 1 set through j2_2.a and leaves defaults unchanged, so a
     * rerun resolves the click default the same way.
     */
    private fun composeSelectedTimeWrapper(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        onClick: () -> Unit,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.composeSelectedTime(viewModel, onClick, composer, j2_2.a(changed or 1), defaults)
    }

    private fun onConfirmResultAfterPrompt(state: q1_2<Boolean>, visible: Boolean) {
        setConfirmVisible(state, visible)
    }

    private fun noOpSelect() {
    }

    /**
     * The choice dialog is closed before anything else, so it stays hidden even when the method
     * returns early.
     */
    private fun onChoiceSelected(
        viewModel: EventEditorViewModel,
        choiceState: q1_2<Boolean>,
        confirmState: q1_2<Boolean>,
        choice: Boolean
    ) {
        setChoiceVisible(choiceState, false)
        // A locked choice rejects only true. For example, locked with choice false still calls
        // setChoice(false) and continues to the confirmation or finish step.
        if (viewModel.isChoiceLocked() && choice) {
            return
        }
        viewModel.setChoice(choice)
        // A confirmation dialog postpones finishAction; otherwise the action finishes at once.
        if (viewModel.requiresConfirmation()) {
            setConfirmVisible(confirmState, true)
        } else {
            viewModel.finishAction().invoke()
        }
    }

    private fun restartDetailsSection(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.DetailsSection(viewModel, composer, j2_2.a(changed or 1), defaults)
    }

    /**
     * Passes EditorDestination.Details.route to c_2.T, with every other argument left null under
     * the mask 6.
     */
    private fun navigateToDetails(navController: androidx.navigation.c_2) {
        androidx.navigation.c_2.T(navController, EditorDestination.Details.route, null, null, 6, null)
    }

    private fun hideChoice(state: q1_2<Boolean>) {
        setChoiceVisible(state, false)
    }

    private fun restartEditorContent(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        insets: t0_2,
        state: q1_2<Boolean>,
        navController: androidx.navigation.c_2,
        enabled: Boolean,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.EditorContent(viewModel, insets, state, navController, enabled, composer, j2_2.a(changed or 1), defaults)
    }

    private fun hideConfirm(state: q1_2<Boolean>) {
        setConfirmVisible(state, false)
    }

    private fun showReset(state: q1_2<Boolean>) {
        setResetVisible(state, true)
    }

    private fun restartEditorScreen(
        composable: EventEditorComposable,
        hostState: o2_2,
        viewModel: EventEditorViewModel,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.EditorScreen(hostState, viewModel, composer, j2_2.a(changed or 1), defaults)
    }

    /**
     * The reset dialog is hidden whatever the result. Only when shouldReset accepts the result is
     * the position set to 0, and that happens before refresh runs.
     */
    private fun onResetResult(viewModel: EventEditorViewModel, state: q1_2<Boolean>, result: Boolean) {
        setResetVisible(state, false)
        if (shouldReset(result)) {
            viewModel.setPosition(0)
            viewModel.refresh()
        }
    }

    private fun onStartSelected(viewModel: EventEditorViewModel, calendar: Calendar) {
        viewModel.setStartCalendar(calendar)
    }

    private fun restartResetSection(
        composable: EventEditorComposable,
        viewModel: EventEditorViewModel,
        changed: Int,
        defaults: Int,
        composer: l_2,
        flags: Int
    ) {
        composable.ResetSection(viewModel, composer, j2_2.a(changed or 1), defaults)
    }

    private fun onEndSelected(viewModel: EventEditorViewModel, calendar: Calendar) {
        viewModel.setEndCalendar(calendar)
    }

    private fun ignoreDate(calendar: Calendar) {
    }

    private fun isResetVisible(state: q1_2<Boolean>): Boolean {
        return state.value
    }

    /**
     * Reports only viewModel.isEditable() and adds no check of its own.
     */
    private fun canEdit(viewModel: EventEditorViewModel): Boolean {
        return viewModel.isEditable()
    }
}
