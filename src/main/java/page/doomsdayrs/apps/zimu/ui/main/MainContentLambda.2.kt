package page.doomsdayrs.apps.zimu.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$2`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import kotlin.io.CloseableKt
import kotlin.jvm.internal.Intrinsics
import page.doomsdayrs.apps.zimu.model.local.VOSKModel
import page.doomsdayrs.apps.zimu.ui.captions.`ComposableSingletons$CaptionsViewKt`

/**
 * classId 0 renders the model dropdown items; any other value renders the caption card
 * with its two icon buttons and the caption text.
 */
class MainContentLambda(
    val models: List<*>,
    val selectModel: Function<*>,
    val expanded: Any,
    val classId: Int
) : Function3<Any, Any, Any, Unit> {

    override fun invoke(p1: Any, p2: Any, p3: Any) {
        val list = models
        val expandedValue = expanded
        val function = selectModel
        when (classId) {
            0 -> {
                val composer = p2 as ComposerImpl
                // The changed flags and skipping state together decide whether to skip. When they
                // show no input changed and the composer allows it, the whole group is skipped and
                // no menu items are emitted.
                if ((p3 as Number).toInt() and 0x51 == 0x10 && composer.skipping) composer.skipToGroupEnd() else {
                    list as List<VOSKModel>
                    // Each model gives one dropdown item, in list order. An empty list renders an
                    // empty menu.
                    for (model in list) {
                        // The click handler runs the selection callback before collapsing the
                        // menu, so the chosen model is passed on while the menu is still marked
                        // expanded.
                        CardKt.DropdownMenuItem(
                            ThreadMap_jvmKt.composableLambda(
                                composer, 347878623, `MainViewKt$MainContent$3$3$1$4$2$1$2`(
                                    model, 1
                                )
                            ),
                            {
                                (function as Function1<VOSKModel, Unit>).invoke(model)
                                (expandedValue as MutableState<Boolean>).value = false
                            },
                            null, null, null, false, null, null, null, composer, 6
                        )
                    }
                }
            }

            else -> {
                val column = p1 as ColumnScopeInstance
                val composer = p2 as ComposerImpl
                // Uses the same skip rule as branch 0. When the group is skipped, the card keeps
                // its last rendered content.
                if ((p3 as Number).toInt() and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // End serves as both the column's horizontal alignment and the row's
                    // arrangement alignment below. This right-aligns the icon buttons.
                    val horizontal = Alignment.Companion.End
                    val start = Arrangement.Start
                    val f = 4f
                    val spacedAligned = Arrangement.SpacedAligned(
                        f, `Arrangement$spacedBy$1`.INSTANCE
                    )
                    val companion = Modifier.Companion
                    val padded = OffsetKt.padding_3ABfNKs(companion, 8f)
                    // The same full-width modifier is reused for the caption text, so the text
                    // spans the card.
                    val fill = SizeKt.FillWholeMaxWidth
                    val columnModifier = padded.then(fill)
                    // Each startReplaceableGroup here must be matched by an endReplaceableGroup in
                    // reverse order. The row closes at the ends after the icon buttons, and the
                    // column closes at the final ends. Reordering them would corrupt the
                    // composer's group structure.
                    composer.startReplaceableGroup(-483455358)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(spacedAligned, horizontal, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Companion.Constructor
                    val columnContent = LayoutKt.modifierMaterializerOf(columnModifier)
                    // The applier check is computed once and reused for the row node below.
                    val validApplier = composer.applier is Applier<*>
                    if (!validApplier) {
                        Updater.invalidApplier()
                    }
                    composer.startReusableNode()
                    // A node is created only while inserting. On recomposition, the existing node
                    // is reused and only its properties are updated.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is cached as a remembered value, so it is pushed to the node
                    // only on insertion or when it changes.
                    if (composer.inserting || !Intrinsics.areEqual(
                            composer.rememberedValue(), columnKeyHash
                        )
                    ) {
                        composer.updateRememberedValue(Integer.valueOf(columnKeyHash))
                        composer.apply(Integer.valueOf(columnKeyHash), setKeyHash)
                    }
                    // The modifier is materialized only after the node and its properties are set,
                    // because it writes into the current node.
                    columnContent.invoke(
                        SkippableUpdater(composer),
                        composer,
                        0
                    )
                    composer.startReplaceableGroup(2058660585)
                    val vertical = Alignment.Companion.CenterVertically
                    // The row's children are 4 apart and packed toward the end.
                    val rowSpacing = Arrangement.SpacedAligned(
                        f, `Arrangement$spacedBy$2`(0, horizontal)
                    )
                    composer.startReplaceableGroup(693286680)
                    val rowPolicy = RowKt.rowMeasurePolicy(rowSpacing, vertical, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowContent = LayoutKt.modifierMaterializerOf(companion)
                    if (!validApplier) {
                        Updater.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setLocals)
                    if (composer.inserting || !Intrinsics.areEqual(
                            composer.rememberedValue(), rowKeyHash
                        )
                    ) {
                        composer.updateRememberedValue(Integer.valueOf(rowKeyHash))
                        composer.apply(Integer.valueOf(rowKeyHash), setKeyHash)
                    }
                    rowContent.invoke(
                        SkippableUpdater(composer),
                        composer,
                        0
                    )
                    composer.startReplaceableGroup(2058660585)
                    val firstIcon = `ComposableSingletons$CaptionsViewKt`.lambda_1
                    // In this branch the constructor fields take other types than in branch 0.
                    // selectModel and expanded are cast to click callbacks, and models feeds the
                    // caption text.
                    CardKt.IconButton(function as Function0<Unit>, null, false, null, null, firstIcon, composer, 196608)
                    val secondIcon = `ComposableSingletons$CaptionsViewKt`.lambda_2
                    CardKt.IconButton(expandedValue as Function0<Unit>, null, false, null, null, secondIcon, composer, 196608)
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                    TextKt.Text_IbK3jfQ(
                        CloseableKt.toAnnotatedString(list, composer),
                        fill,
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
                        null,
                        null,
                        composer,
                        48,
                        0
                    )
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }
            }
        }
    }
}
