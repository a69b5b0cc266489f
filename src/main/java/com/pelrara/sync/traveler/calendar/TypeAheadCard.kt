/*
 * Draws a contact suggestion list for recipient search and reports where it sits on screen.
 * TypeAheadCard's invoke runs drawCard, which attaches a callback that writes the card bounds,
 * widened by the offsets, into recipientSearch.anchorBounds(). It then hands c0.b_2.a an items
 * block sized from recipientSearch.suggestions(). That block wraps a TypeAheadItems, whose
 * drawItem runs once per index and draws one row: avatar, bold display name and, for non-group
 * contacts, the first email address. Each row shares one interaction source between focus
 * tracking, focusability and clicking, and writes its focus value into the shared highlightState.
 * Clicking a row passes its contact to onContactSelected before calling viewModel.dismiss().
 */
package com.pelrara.sync.traveler.calendar

import a0.s0_2
import a0.v0_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.a4_2
import androidx.compose.runtime.e4_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.focus.FocusRequester
import app.avatar.AvatarCache
import c0.c_2
import com.pelrara.sync.client.Contact
import com.pelrara.sync.traveler.DrawableIds2
import components.AvatarComponents
import gd.k0_2
import icons.IconSource
import l1.e_2
import resources.Strings
import resources.suggestionPosition
import t1.c2_2
import t1.o1_2
import text.formatString
import v0.k1_2
import v0.x1_2
import v0.x2_2
import v2.r0_2

/**
 * Holds every input the card needs so the same values can be passed down to each row through
 * TypeAheadItems; focusRequesters is indexed by row position, so its size limits how many rows are
 * drawn.
 */
internal class TypeAheadCard(
    private val recipientSearch: RecipientSearchViewModel,
    private val anchorOffsetX: Float,
    private val anchorOffsetY: Float,
    private val listState: c0.a0_2,
    private val focusRequesters: List<FocusRequester>,
    private val highlightState: MutableState<Boolean>,
    private val keyHandler: k0_2,
    private val onContactSelected: (Contact) -> Unit,
    private val focusRequester: FocusRequester,
) : (a0.i_2, androidx.compose.runtime.l_2, Int) -> Unit {

    /**
     * When bit 0x10 of changed is set, bit 0x01 is clear and composer.r() returns true, only
     * composer.z() runs and nothing is redrawn. Otherwise it builds the anchor callback and the
     * items block and passes both to the list call.
     */
    fun drawCard(card: a0.i_2, composer: androidx.compose.runtime.l_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.r()) {
            composer.z()
        } else {
            // The o_2.P call here and the o_2.O call at the end both depend on o_2.H(), so they
            // always occur together or not at all.
            if (o_2.H()) {
                o_2.P(727535860, changed, -1, "com.pelrara.sync.traveler.calendar.InviteeTextFieldWithTypeAheadWithChip.TypeAhead.<anonymous>.<anonymous> (InviteeTextFieldWithTypeAheadWithChip.kt:793)")
            }

            val modifier = androidx.compose.ui.d_2.a_5
            composer.S(1751792171)
            // The anchor callback captures recipientSearch and both offsets, so a change to any of
            // them forces a new callback. Otherwise the value from composer.f() is reused unless
            // it equals l_2.a.a().
            val anchorInvalid = composer.k(recipientSearch) or composer.g(anchorOffsetX) or composer.g(anchorOffsetY)
            var anchorCallbackValue = composer.f()
            if (anchorInvalid || anchorCallbackValue == androidx.compose.runtime.l_2.a.a()) {
                // Publishes the card bounds, widened by the offsets, as the type-ahead anchor
                anchorCallbackValue = { coordinates: j2.s_2 ->
                    val bounds = j2.t_2.c(coordinates)
                    recipientSearch.anchorBounds().value = s1.g_2(
                        bounds.h() - anchorOffsetX,
                        bounds.k() - anchorOffsetY,
                        bounds.i() + anchorOffsetX,
                        bounds.e() + anchorOffsetY,
                    )
                }
                composer.J(anchorCallbackValue)
            }
            val anchorCallback = anchorCallbackValue as (j2.s_2) -> Unit
            composer.I()
            // Attaches the anchor callback to the base modifier, so the bounds it reports belong
            // to the list that is drawn below.
            val anchorModifier = androidx.compose.ui.layout.c_2.a(modifier, anchorCallback)
            composer.S(1751813395)
            // Every field captured by the items block is listed here, so the block is rebuilt
            // whenever any of them changes and never keeps a stale reference.
            val itemsInvalid = composer.k(recipientSearch) or composer.k(focusRequesters) or composer.R(highlightState) or
                composer.R(listState) or composer.k(keyHandler) or composer.R(onContactSelected) or composer.R(focusRequester)
            var itemsContentValue = composer.f()
            if (itemsInvalid || itemsContentValue == androidx.compose.runtime.l_2.a.a()) {
                val newContent = { items: c0.w_2 ->
                    val size = recipientSearch.suggestions().size
                    c0.w_2.e(
                        items,
                        size,
                        null,
                        null,
                        g1.d_2.b(
                            -2012461674,
                            true,
                            TypeAheadItems(
                                size,
                                focusRequesters,
                                recipientSearch,
                                highlightState,
                                listState,
                                keyHandler,
                                onContactSelected,
                                focusRequester,
                            ),
                        ),
                        6,
                        null,
                    )
                }
                composer.J(newContent)
                itemsContentValue = newContent
            }
            val itemsContent = itemsContentValue as (c0.w_2) -> Unit
            composer.I()
            // Draws the list with the anchored modifier, the shared listState and the items block;
            // every other argument is left at a default.
            c0.b_2.a(
                anchorModifier,
                listState,
                null,
                false,
                null,
                null,
                null,
                false,
                null,
                itemsContent,
                composer,
                0,
                508,
            )

            if (o_2.H()) {
                o_2.O()
            }
        }
    }

    /**
     * Lets the card be passed wherever a three-argument composable lambda is expected; it only
     * forwards to drawCard.
     */
    override fun invoke(card: a0.i_2, composer: androidx.compose.runtime.l_2, changed: Int) {
        drawCard(card, composer, changed)
    }

    /**
     * Draws a single suggestion row for the index it is given. It has no per-row state of its own:
     * the contact comes from viewModel.suggestions()[index], and the focus requester comes from
     * focusRequesters[index].
     */
    private class TypeAheadItems(
        private val itemCount: Int,
        private val focusRequesters: List<FocusRequester>,
        private val viewModel: RecipientSearchViewModel,
        private val highlightState: MutableState<Boolean>,
        private val listState: c0.a0_2,
        private val keyHandler: k0_2,
        private val onContactSelected: (Contact) -> Unit,
        private val focusRequester: FocusRequester,
    ) : (c_2, Int, androidx.compose.runtime.l_2, Int) -> Unit {

        /**
         * Builds the row in this order: interaction source, focus state, modifiers for padding,
         * semantics, focus, keys, background and click, then nested nodes for the avatar box and
         * the text column.
         */
        fun drawItem(items: c_2, index: Int, composer: androidx.compose.runtime.l_2, changed: Int) {
            var dirty = changed
            // When bits 0x30 of changed are empty, the index has to be checked here. Bit 32 is set
            // if composer.h(index) reports a change, and bit 16 if it does not. The result later
            // decides whether index-dependent callbacks are rebuilt.
            if ((changed and 0x30) == 0) {
                dirty = changed or if (composer.h(index)) 32 else 16
            }
            // Drawing is skipped only when bits 0x80 and 0x10 are set, bit 0x01 is clear and
            // composer.r() is true. For example, changed 0x80 with an unchanged index gives dirty
            // 0x90, which equals 144.
            if ((dirty and 0x91) == 144 && composer.r()) {
                composer.z()
            } else {
                if (o_2.H()) {
                    o_2.P(-2012461674, dirty, -1, "com.pelrara.sync.traveler.calendar.InviteeTextFieldWithTypeAheadWithChip.TypeAhead.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InviteeTextFieldWithTypeAheadWithChip.kt:805)")
                }

                // Both bounds are checked because the row reads suggestions()[index] and
                // focusRequesters[index]. An index at or past either limit draws nothing and only
                // closes the o_2 trace.
                if (index < itemCount && index < focusRequesters.size) {
                    val contact = viewModel.suggestions()[index]
                    composer.S(-134399059)
                    // The interaction source has no invalidation inputs, so it is created once and
                    // then reused on every redraw of this row. Focus tracking, focusability and
                    // click handling all share it.
                    var interactionSource = composer.f()
                    if (interactionSource == androidx.compose.runtime.l_2.a.a()) {
                        interactionSource = y.k_2.a()
                        composer.J(interactionSource)
                    }
                    val source = interactionSource as y.l_2
                    composer.I()

                    val focusedState = y.f_2.a(source, composer, 6)
                    // Each row that is drawn writes its own focus value into the same shared
                    // highlightState.
                    highlightState.value = isFocused(focusedState)

                    val modifier = androidx.compose.ui.d_2.a_5
                    val spacing = 8f
                    // Adds 8 of padding on one side only; the other three sides are passed as 0f.
                    val rowModifier = androidx.compose.foundation.layout.o_2.m(
                        modifier,
                        i3.h_2.k(spacing),
                        0f,
                        0f,
                        0f,
                        14,
                        null,
                    )
                    composer.S(-134388484)
                    var roleSemanticsValue = composer.f()
                    if (roleSemanticsValue == androidx.compose.runtime.l_2.a.a()) {
                        // The role callback depends on nothing, so it is built only when
                        // composer.f() returns l_2.a.a().
                        roleSemanticsValue = { semantics: s2.a0_2 -> applyRole(semantics) }
                        composer.J(roleSemanticsValue)
                    }
                    val roleSemantics = roleSemanticsValue as (s2.a0_2) -> Unit
                    composer.I()
                    // Order of the chain: semantics with the role, then the row's own focus
                    // requester, then focusability tied to the shared source. The focus requester
                    // is what lets code holding focusRequesters[index] move focus to this row.
                    val focusableRowModifier = androidx.compose.foundation.h_2.b(
                        androidx.compose.ui.focus.m_2.a(
                            s2.q_2.d(rowModifier, false, roleSemantics, 1, null),
                            focusRequesters[index],
                        ),
                        false,
                        source,
                        1,
                        null,
                    )
                    composer.S(-134380454)
                    // Equals 32 only when the index was reported as changed in the dirty bits. It
                    // is reused by the key, title and subtitle callbacks so they are rebuilt for a
                    // new position.
                    val indexChanged = dirty and 0x70
                    val keyInvalid = (indexChanged == 32) or composer.k(contact) or composer.R(focusedState) or
                        composer.k(viewModel) or composer.R(listState) or composer.k(focusRequesters) or
                        composer.k(keyHandler) or composer.R(onContactSelected) or composer.R(focusRequester)
                    var keyCallbackValue = composer.f()
                    if (keyInvalid || keyCallbackValue == androidx.compose.runtime.l_2.a.a()) {
                        // The key handler receives the row index, contact, focus state and all
                        // navigation inputs. The check above covers every one of them, so it never
                        // keeps an old contact or index.
                        keyCallbackValue = TypeAheadItemKeyHandler(
                            index,
                            contact,
                            viewModel,
                            listState,
                            focusRequesters,
                            keyHandler,
                            focusRequester,
                            focusedState,
                            onContactSelected,
                        )
                        composer.J(keyCallbackValue)
                    }
                    val keyCallback = keyCallbackValue as (Any?) -> Boolean
                    composer.I()
                    // Attaches the key callback on top of the focusable row, so keys are handled
                    // by the focused row.
                    val rowKeyModifier = androidx.compose.ui.input.key.a_2.a(focusableRowModifier, keyCallback)
                    composer.S(-134349676)
                    // A focused row takes its background from the theme color k1_2.a.a(composer,
                    // k1_2.b).E(). An unfocused row uses o1_2.b.g().
                    val chipBackgroundColor = if (isFocused(focusedState)) {
                        k1_2.a.a(composer, k1_2.b).E()
                    } else {
                        o1_2.b.g()
                    }
                    composer.I()
                    val chipBackgroundModifier = androidx.compose.foundation.b_2.b(
                        rowKeyModifier,
                        chipBackgroundColor,
                        null,
                        2,
                        null,
                    )
                    val indicationTheme = k1_2.a
                    val indicationThemeIndex = k1_2.b
                    // The click feedback uses the same theme color as the focused background,
                    // together with true and 0f.
                    val clickIndication = x1_2.c(
                        true,
                        0.0f,
                        indicationTheme.a(composer, indicationThemeIndex).E(),
                        2,
                        null,
                    )
                    composer.S(-134332996)
                    // The click callback is rebuilt when the selection callback, contact or view
                    // model changes. It first hands the contact to onContactSelected, then calls
                    // viewModel.dismiss().
                    val clickInvalid = composer.R(onContactSelected) or composer.k(contact) or composer.k(viewModel)
                    var onClickValue = composer.f()
                    if (clickInvalid || onClickValue == androidx.compose.runtime.l_2.a.a()) {
                        onClickValue = {
                            onContactSelected(contact)
                            viewModel.dismiss()
                        }
                        composer.J(onClickValue)
                    }
                    val onClick = onClickValue as () -> Unit
                    composer.I()
                    // The clickable modifier uses the same interaction source as the focus state,
                    // so pressing or focusing through it is seen by isFocused.
                    val clickableRowModifier = androidx.compose.foundation.d_2.d(
                        chipBackgroundModifier,
                        source,
                        clickIndication,
                        false,
                        null,
                        null,
                        onClick,
                        28,
                        null,
                    )

                    val arrangement = a0.b_2.a
                    val alignment = e_2.a
                    // Opens the outer row node: it measures with arrangement.f() and
                    // alignment.l(), then applies the full clickable row modifier.
                    val avatarRowMeasure = s0_2.b(arrangement.f(), alignment.l(), composer, 0)
                    val avatarRowKeyHash = androidx.compose.runtime.h_2.a(composer, 0)
                    val avatarRowLocals = composer.E()
                    val avatarRowModifierApplied = androidx.compose.ui.c_2.e(composer, clickableRowModifier)
                    val node = l2.g_2.k
                    val avatarRowFactory = node.a()
                    // When composer.t() returns null, h_2.c() is called before the node is opened.
                    // The same check comes before each nested node in this row.
                    if (composer.t() == null) {
                        androidx.compose.runtime.h_2.c()
                    }
                    composer.q()
                    // composer.l() decides between u(factory) and G(). The key hash is written
                    // only when l() is true or the stored value from f() differs from it.
                    if (composer.l()) {
                        composer.u(avatarRowFactory)
                    } else {
                        composer.G()
                    }
                    val avatarRowComposer = e4_2.a(composer)
                    e4_2.b(avatarRowComposer, avatarRowMeasure, node.c())
                    e4_2.b(avatarRowComposer, avatarRowLocals, node.e())
                    val setAvatarRowKeyHash = node.b()
                    if (avatarRowComposer.l() || avatarRowComposer.f() != avatarRowKeyHash) {
                        avatarRowComposer.J(avatarRowKeyHash)
                        avatarRowComposer.y(avatarRowKeyHash, setAvatarRowKeyHash)
                    }
                    e4_2.b(avatarRowComposer, avatarRowModifierApplied, node.d())

                    // Avatar column
                    val avatarBoxModifier = v0_2.a.b(modifier, alignment.i())
                    val avatarBoxMeasurePolicy = a0.g_2.a(arrangement.g(), alignment.k(), composer, 0)
                    val avatarBoxKeyHash = androidx.compose.runtime.h_2.a(composer, 0)
                    val avatarBoxLocals = composer.E()
                    val avatarBoxModifierApplied = androidx.compose.ui.c_2.e(composer, avatarBoxModifier)
                    val avatarBoxFactory = node.a()
                    if (composer.t() == null) {
                        androidx.compose.runtime.h_2.c()
                    }
                    composer.q()
                    if (composer.l()) {
                        composer.u(avatarBoxFactory)
                    } else {
                        composer.G()
                    }
                    val avatarBoxComposer = e4_2.a(composer)
                    e4_2.b(avatarBoxComposer, avatarBoxMeasurePolicy, node.c())
                    e4_2.b(avatarBoxComposer, avatarBoxLocals, node.e())
                    val setAvatarBoxKeyHash = node.b()
                    if (avatarBoxComposer.l() || avatarBoxComposer.f() != avatarBoxKeyHash) {
                        avatarBoxComposer.J(avatarBoxKeyHash)
                        avatarBoxComposer.y(avatarBoxKeyHash, setAvatarBoxKeyHash)
                    }
                    e4_2.b(avatarBoxComposer, avatarBoxModifierApplied, node.d())
                    composer.S(1589931535)
                    // Group contacts get the group drawable. Other contacts get an avatar built
                    // from the display name and the first email address, which is null when the
                    // contact has none.
                    val avatarImage: c2_2 = if (contact.isGroup) {
                        q2.b_2.a(c2_2.a, DrawableIds2.groupIcon, composer, 6)
                    } else {
                        // A new AvatarCache is created on every draw of a non-group row, and
                        // createAvatar is called on it right away.
                        val avatarCache = AvatarCache()
                        avatarCache.createAvatar(contact.display_name, contact.getEmailAddresses().firstOrNull())
                    }
                    composer.I()
                    // Draws the avatar at size 36 from the image chosen above.
                    AvatarComponents.INSTANCE.ContactAvatar(
                        IconSource(avatarImage),
                        androidx.compose.foundation.layout.r_2.q(modifier, i3.h_2.k(36)),
                        composer,
                        (AvatarComponents.stability shl 6) or 0x30,
                        0,
                    )
                    // Pairs with the composer.q() of the avatar box. The two calls after the
                    // subtitle pair with the text column and the outer row.
                    composer.P()

                    // Name and e-mail column
                    val textColumnMeasurePolicy = a0.g_2.a(arrangement.g(), alignment.k(), composer, 0)
                    val textColumnKeyHash = androidx.compose.runtime.h_2.a(composer, 0)
                    val textColumnLocals = composer.E()
                    val textColumnModifierApplied = androidx.compose.ui.c_2.e(composer, modifier)
                    val textColumnFactory = node.a()
                    if (composer.t() == null) {
                        androidx.compose.runtime.h_2.c()
                    }
                    composer.q()
                    if (composer.l()) {
                        composer.u(textColumnFactory)
                    } else {
                        composer.G()
                    }
                    val textColumnComposer = e4_2.a(composer)
                    e4_2.b(textColumnComposer, textColumnMeasurePolicy, node.c())
                    e4_2.b(textColumnComposer, textColumnLocals, node.e())
                    val setTextColumnKeyHash = node.b()
                    if (textColumnComposer.l() || textColumnComposer.f() != textColumnKeyHash) {
                        textColumnComposer.J(textColumnKeyHash)
                        textColumnComposer.y(textColumnKeyHash, setTextColumnKeyHash)
                    }
                    e4_2.b(textColumnComposer, textColumnModifierApplied, node.d())

                    val contactTitle = contact.display_name
                    val fontWeightBold = z2.p_2.p.a()
                    val titleTop = i3.h_2.k(spacing)
                    // The title gets 8 of padding on three sides, including the top, and 0f on the
                    // last side.
                    val titlePadding = androidx.compose.foundation.layout.o_2.m(
                        modifier,
                        i3.h_2.k(spacing),
                        titleTop,
                        i3.h_2.k(spacing),
                        0f,
                        8,
                        null,
                    )
                    composer.S(1589957910)
                    // The title description includes the index and itemCount, so a change in
                    // either, or in the contact, rebuilds the callback.
                    val titleInvalid = composer.k(contact) or (indexChanged == 32) or composer.h(itemCount)
                    var titleSemanticsValue = composer.f()
                    if (titleInvalid || titleSemanticsValue == androidx.compose.runtime.l_2.a.a()) {
                        titleSemanticsValue = { semantics: s2.a0_2 -> contactSemantics(contact, index, itemCount, semantics) }
                        composer.J(titleSemanticsValue)
                    }
                    val titleSemanticsCallback = titleSemanticsValue as (s2.a0_2) -> Unit
                    composer.I()
                    val titleModifier = s2.q_2.d(titlePadding, false, titleSemanticsCallback, 1, null)
                    // Title style starts from theme text style a() with font size 16. All other
                    // fields are left at their defaults.
                    val titleStyle = r0_2.c(
                        indicationTheme.c(composer, indicationThemeIndex).a(),
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        null,
                        0,
                        0,
                        i3.w_2.f(16),
                        null,
                        null,
                        null,
                        0,
                        0,
                        null,
                        16646143,
                        null,
                    )
                    // Draws the display name in the bold weight with the style above.
                    x2_2.b(
                        contactTitle,
                        titleModifier,
                        0L,
                        0L,
                        null,
                        fontWeightBold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        titleStyle,
                        composer,
                        196608,
                        0,
                        65500,
                    )
                    composer.S(1589982755)
                    // Only non-group contacts with at least one email address get a subtitle. A
                    // non-group contact with no email gets neither a subtitle nor a position
                    // description.
                    if (!contact.isGroup) {
                        val subtitleText = contact.getEmailAddresses().firstOrNull()
                        if (subtitleText != null) {
                            val subtitleModifier = androidx.compose.foundation.layout.o_2.m(
                                modifier,
                                i3.h_2.k(spacing),
                                0f,
                                i3.h_2.k(spacing),
                                i3.h_2.k(spacing),
                                2,
                                null,
                            )
                            composer.S(-1526635308)
                            // Rebuilt when the email text, the index bit or itemCount changes, the
                            // same inputs emailSemantics formats.
                            val subtitleInvalid = composer.R(subtitleText) or (indexChanged == 32) or composer.h(itemCount)
                            var subtitleSemanticsValue = composer.f()
                            if (subtitleInvalid || subtitleSemanticsValue == androidx.compose.runtime.l_2.a.a()) {
                                subtitleSemanticsValue = { semantics: s2.a0_2 -> emailSemantics(subtitleText, index, itemCount, semantics) }
                                composer.J(subtitleSemanticsValue)
                            }
                            val subtitleSemanticsCallback = subtitleSemanticsValue as (s2.a0_2) -> Unit
                            composer.I()
                            // Same construction as the title style but based on theme text style
                            // b(), again at size 16.
                            val subtitleStyle = r0_2.c(
                                indicationTheme.c(composer, indicationThemeIndex).b(),
                                0L,
                                0L,
                                null,
                                null,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                null,
                                0,
                                0,
                                i3.w_2.f(16),
                                null,
                                null,
                                null,
                                0,
                                0,
                                null,
                                16646143,
                                null,
                            )
                            // The subtitle is drawn without the bold weight passed to the title.
                            x2_2.b(
                                subtitleText,
                                s2.q_2.d(subtitleModifier, false, subtitleSemanticsCallback, 1, null),
                                0L,
                                0L,
                                null,
                                null,
                                null,
                                0L,
                                null,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                subtitleStyle,
                                composer,
                                0,
                                0,
                                65532,
                            )
                        }
                    }
                    composer.I()
                    composer.P()
                    composer.P()
                    // Closes the o_2 trace opened for this row, after all three nodes have been
                    // closed.
                    if (o_2.H()) {
                        o_2.O()
                    }
                } else if (o_2.H()) {
                    o_2.O()
                }
            }
        }

        /**
         * Lets TypeAheadItems fill the four-argument item slot of the items block; it only
         * forwards to drawItem.
         */
        override fun invoke(items: c_2, index: Int, composer: androidx.compose.runtime.l_2, changed: Int) {
            drawItem(items, index, composer, changed)
        }

        /**
         * Reading state.value here is what makes the background and highlightState follow focus
         * changes reported by the shared interaction source.
         */
        private fun isFocused(state: a4_2<Boolean>): Boolean = state.value

        /**
         * Formats Strings.suggestionPosition with the email and a 1-based position. For example,
         * contactIndex 0 with total 5 passes 1 and 5, and the text is set through s2.x_2.Y.
         */
        private fun emailSemantics(email: String, contactIndex: Int, total: Int, semantics: s2.a0_2) {
            s2.x_2.Y(
                semantics,
                formatString(
                    Strings.suggestionPosition,
                    email,
                    contactIndex + 1,
                    total,
                ),
            )
        }

        /**
         * Sets a description only for group contacts, using the display name and the same 1-based
         * position as emailSemantics. For non-group contacts, the email line carries the position
         * instead.
         */
        private fun contactSemantics(contact: Contact, index: Int, total: Int, semantics: s2.a0_2) {
            if (contact.isGroup) {
                s2.x_2.Y(
                    semantics,
                    formatString(
                        Strings.suggestionPosition,
                        contact.display_name,
                        index + 1,
                        total,
                    ),
                )
            }
        }

        /**
         * Passes s2.h_2.b.a() to s2.x_2.h0 on the row's semantics. It runs from the role callback,
         * which each row builds once.
         */
        private fun applyRole(semantics: s2.a0_2) {
            s2.x_2.h0(semantics, s2.h_2.b.a())
        }
    }
}
