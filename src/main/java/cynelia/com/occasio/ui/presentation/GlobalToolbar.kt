package cynelia.com.occasio.ui.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl

/**
 * The app's toolbar: its menu holds one item for each of its controls.
 */
class GlobalToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    fun setControls(controls: List<InterfaceControl>) {
        menu.clear()
        for (control in controls) {
            control.addMenuItem(menu, this)
        }
    }
}
