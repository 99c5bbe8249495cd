/*
 * Adds one toolbar menu item for a configurable button and keeps it in step with data. addMenuItem
 * creates the item with an empty title and wraps a callback in AbstractApplier.Holder. Given data,
 * that callback checks visibility and then sets the title, accessibility label and icon. The title
 * comes from the title property unless a Done or Close system class replaces it with a localized
 * string, and it is drawn in the application's navigation bar accessory font.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.TypefaceSpan
import android.view.Menu
import android.view.MenuItem

import androidx.core.view.MenuItemCompat

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.io.property.AbstractApplier
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.BaseText
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl
import cynelia.com.occasio.ui.presentation.menu_controls.properties.SystemClass
import cynelia.com.occasio.update_notifications.IUpdatables

class InterfaceButton(parent: Parent, val properties: InterfaceButtonProperties) : InterfaceControl(parent, properties) {
    /**
     * Stays null until addMenuItem runs, then holds the holder for the most recently added item.
     */
    private var abstractApplier: AbstractApplier.Holder? = null
    override fun addMenuItem(menu: Menu, parent: GlobalToolbar) {
        // Group and order are both 0 and the id comes from the properties. The title stays empty
        // until setTitle fills it.
        val menuItem: MenuItem = menu.add(0, properties.id, 0, "")
        abstractApplier = AbstractApplier.Holder { _, data: IUpdatables ->
            if (Property.evaluate(properties.visible, data)) {
                menuItem.setVisible(true)
                // Always showing as an action keeps the button in the toolbar rather than the
                // overflow menu.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setTitle(menuItem, parent, data)
                setAccessibilityLabel(menuItem, data)
                setIcon(menuItem, data)
            } else {
                menuItem.setVisible(false)
            }
        }
    }

    private fun setAccessibilityLabel(menuItem: MenuItem, data: IUpdatables) {
        val label: BaseText? = properties.mAccessibilityLabel.getOptionalValue(data) as Text?
        val text: String? = if (label != null) label.text() else null
        // A missing label leaves any earlier content description in place.
        if (text != null) {
            MenuItemCompat.setContentDescription(menuItem, text)
        }
    }

    private fun setIcon(menuItem: MenuItem, data: IUpdatables) {
        val imageProperty: ImageDataType? = properties.mIcon.getOptionalValue(data) as ImageDataType?
        if (imageProperty != null) {
            val resource = imageProperty.getImage(data)
            if (resource != null) {
                // The icon is set inside the callback passed to load, not from a return value.
                resource.load(null, context.resources, { drawable -> menuItem.setIcon(drawable) }, null)
            }
        }
    }

    private fun setTitle(menuItem: MenuItem, toolbar: GlobalToolbar, data: IUpdatables) {
        val titleText: BaseText? = properties.mTitle.getOptionalValue(data) as Text?
        var titleString: String? = if (titleText != null) titleText.text() else null
        val systemClass: SystemClass? = properties.mSystemClass.getOptionalValue(data) as SystemClass?
        if (systemClass != null) {
            // A system class overrides the title property: with Done, any mTitle text is replaced
            // by the save string. Other classes keep the property's text.
            when (systemClass) {
                SystemClass.Done -> titleString = toolbar.resources.getString(R.string.native_objects_interfaceButton_save)
                SystemClass.Close -> titleString = toolbar.resources.getString(R.string.native_notifications_dialog_options_close)
                else -> {}
            }
        }
        // A null title gives an empty title with no span.
        val spannableTitle: SpannableString = SpannableString(titleString ?: "")
        if (titleString != null) {
            // TypefaceSpan(Typeface) needs API 28; older versions use CustomTypefaceSpan
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The span covers the whole title, and SPAN_EXCLUSIVE_INCLUSIVE also extends it to
                // text inserted at the end.
                spannableTitle.setSpan(TypefaceSpan(BaseOccasioApplication.getInstance().navigationBarAccessoryFont), 0, titleString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            } else {
                spannableTitle.setSpan(CustomTypefaceSpan(BaseOccasioApplication.getInstance().navigationBarAccessoryFont), 0, titleString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        menuItem.setTitle(spannableTitle)
    }

    /**
     * As a MetricAffectingSpan, it applies the typeface both when text is measured and when it is
     * drawn, so the measured width matches the drawn glyphs.
     */
    class CustomTypefaceSpan(private val customTypeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint?) {
            paint?.setTypeface(customTypeface)
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.setTypeface(customTypeface)
        }
    }

    companion object {
        const val TAG = "InterfaceButton"
    }
}
