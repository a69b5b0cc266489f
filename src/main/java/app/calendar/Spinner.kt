package app.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A dropdown field: the selected item (under its label when shouldChangeColor), an arrow, and a menu of the items. */
object Spinner {

    /** A tap opens the menu (unless hideIcon, which calls hide); picking an item closes it and calls onItemSelected. */
    @Composable
    fun singleSelection(
        items: List<String>,
        selectedItem: String,
        onItemSelected: (Int, String) -> Unit,
        shouldChangeColor: Boolean = false,
        tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight: FontWeight = FontWeight.Normal,
        label: String = "",
        hideIcon: Boolean = false,
        hide: () -> Unit = {},
        contentDescription: String? = null,
    ) {
        var expanded by remember { mutableStateOf(false) }
        Column {
            Row(
                modifier = Modifier.fillMaxWidth().testTag(label)
                    .clickable { if (hideIcon) hide() else expanded = true }
                    .let { row -> contentDescription?.let { row.clearAndSetSemantics { this.contentDescription = it } } ?: row },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                    if (shouldChangeColor) {
                        Text(label, style = MaterialTheme.typography.bodySmall)
                    }
                    Text(selectedItem, color = tint, fontWeight = fontWeight)
                }
                if (!hideIcon) {
                    Icon(Icons.Filled.ArrowDropDown, null, Modifier.padding(4.dp).size(24.dp).testTag(label + "_spinner_icon"), tint)
                }
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                items.forEachIndexed { index, item ->
                    DropdownMenuItem(
                        text = { Text(item, color = tint, fontWeight = fontWeight) },
                        onClick = {
                            expanded = false
                            onItemSelected(index, item)
                        },
                    )
                }
            }
        }
    }

    /**
     * The same field for several items: selectedItems are indices into items, shown joined with
     * separator. Each menu row has a checkbox; a tap checks or unchecks it and reports the item to
     * onItemSelected or onItemDeselected, and the menu stays open.
     */
    @Composable
    fun multiSelection(
        items: List<String>,
        selectedItems: List<Int>,
        onItemSelected: (String) -> Unit,
        onItemDeselected: (String) -> Unit,
        shouldChangeColor: Boolean = false,
        tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight: FontWeight = FontWeight.Normal,
        label: String = "",
        separator: String,
        hideIcon: Boolean = false,
        hide: () -> Unit = {},
    ) {
        var expanded by remember { mutableStateOf(false) }
        Column {
            Row(
                modifier = Modifier.fillMaxWidth().testTag(label)
                    .clickable { if (hideIcon) hide() else expanded = true },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                    if (shouldChangeColor) {
                        Text(label, style = MaterialTheme.typography.bodySmall)
                    }
                    Text(selectedItems.joinToString(separator) { items[it] }, color = tint, fontWeight = fontWeight)
                }
                if (!hideIcon) {
                    Icon(Icons.Filled.ArrowDropDown, null, Modifier.padding(4.dp).size(24.dp).testTag("_spinner_icon"), tint)
                }
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                items.forEachIndexed { index, item ->
                    var checked by remember(selectedItems, index) { mutableStateOf(selectedItems.contains(index)) }
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(if (checked) Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank, null, tint = tint)
                                Text(item, Modifier.padding(start = 20.dp), color = tint, fontWeight = fontWeight)
                            }
                        },
                        onClick = {
                            checked = !checked
                            if (checked) onItemSelected(item) else onItemDeselected(item)
                        },
                    )
                }
            }
        }
    }
}
