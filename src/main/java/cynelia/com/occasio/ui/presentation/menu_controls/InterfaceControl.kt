package cynelia.com.occasio.ui.presentation.menu_controls

import android.content.Context
import android.view.Menu
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import properties.PropertyHolder
import properties.PropertySet

/**
 * A control of a parent's toolbar, described by the properties read from its JSON.
 */
abstract class InterfaceControl(private val parent: Parent, properties: PropertySet) : PropertyHolder(properties) {
    val context: Context
        get() = parent.context

    abstract fun addMenuItem(menu: Menu, parent: GlobalToolbar)
}
