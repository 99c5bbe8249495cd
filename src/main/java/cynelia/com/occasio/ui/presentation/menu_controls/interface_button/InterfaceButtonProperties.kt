/*
 * Holds a toolbar button's settings. Each one is bound to one key of the JSON the button was built
 * from, and all of them share one immutable variable scope.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject
import properties.PropertySet

/**
 * A button's properties, each read from one key of its JSON; "id" is its menu item's id.
 */
class InterfaceButtonProperties(source: JSONObject) : PropertySet() {
    private val scope = VariableScopeContainer.Immutable()
    /**
     * optInt gives 0 when "id" is absent or not numeric, so every such button gets menu item id 0.
     */
    val id: Int = source.optInt("id")
    val visible = Property(scope, Bool.CREATOR, source, "visible")
    val mAccessibilityLabel = Property(scope, Text.CREATOR, source, "accessibility_label")
    val mIcon = Property(scope, ImageDataType.CREATOR, source, "icon")
    val mTitle = Property(scope, Text.CREATOR, source, "title")
    /**
     * The role is read through SystemClass.CREATOR, which matches constant names in any case.
     */
    val mSystemClass = Property(scope, SystemClass.CREATOR, source, "system_class")
}
