/*
 * Each test builds InterfaceButtonProperties, mostly from a JSON string, and passes them to show.
 * show hands one InterfaceButton to a shared GlobalToolbar and reads back the MenuItem the toolbar
 * made under the properties' id. The checks cover visibility, action placement, title text and
 * font, content description, icon size and titles chosen by system_class. The last test also
 * checks that visibility follows later changes to its data.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button

import android.text.Spanned
import android.text.style.TypefaceSpan
import android.view.ContextThemeWrapper
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuItemImpl
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.scream.nodes.UpdatingType
import cynelia.com.occasio.ui.presentation.GlobalToolbar
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.UpdateManager
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InterfaceButtonTest {
  private val app = RuntimeEnvironment.getApplication() as BaseOccasioApplication
  private val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
  private val toolbar = GlobalToolbar(context)

  private fun show(properties: InterfaceButtonProperties): MenuItem {
    toolbar.setControls(listOf(InterfaceButton(Parent { context }, properties)))
    return toolbar.menu.findItem(properties.id)
  }

  private fun show(json: String) = show(InterfaceButtonProperties(JSONObject(json)))

  @Test
  fun visibleButtonShowsAsAnAction() {
    val item = show("""{"id": 7, "visible": true, "title": "Map", "accessibility_label": "Go", "icon": "button.png"}""")
    // requiresActionButton is MenuItemImpl's check that the item is always shown as an action,
    // never in the overflow.
    assertTrue(item.isVisible && (item as MenuItemImpl).requiresActionButton())
    assertEquals("Map", item.title.toString())
    // The first three characters, all of "Map", must carry exactly one TypefaceSpan; single throws
    // on none or several.
    assertEquals(app.navigationBarAccessoryFont, (item.title as Spanned).getSpans(0, 3, TypefaceSpan::class.java).single().typeface)
    assertEquals("Go", item.contentDescription)
    // The drawable made for "button.png" must report an intrinsic width of 24.
    assertEquals(24, item.icon!!.intrinsicWidth)
  }

  @Test
  fun systemClassAndVisibility() {
    // Every call sets title "Ok" and varies only system_class. "done" and "Close" must show string
    // resources instead, while "edit" keeps the JSON title.
    fun title(name: String) = show("""{"id": 1, "visible": true, "title": "Ok", "system_class": "$name"}""").title.toString()
    assertEquals(app.getString(R.string.native_objects_interfaceButton_save), title("done"))
    assertEquals(app.getString(R.string.native_notifications_dialog_options_close), title("Close"))
    assertEquals("Ok", title("edit"))
    // Without any title, visible false alone must hide the item.
    assertFalse(show("""{"id": 2, "visible": false}""").isVisible)
  }

  @Test
  fun applierRunsAgainWhenItsDataChanges() {
    // switch is a Bool that is also an UpdatingType. getValue answers the changeable on flag
    // rather than the constructor's true, and its own UpdateManager lets the test notify
    // subscribers.
    val switch = object : Bool(true), UpdatingType {
      var on = true
      val manager = UpdateManager()
      override fun getValue() = on
      override fun getUpdateManager() = manager
    }
    val properties = InterfaceButtonProperties(JSONObject("""{"id": 3}"""))
    // The Creator ignores the JSON value read under "v" and always answers switch, tying
    // visibility to the test's object.
    val visible = Property(null, object : Creator<Bool>(Bool::class.java) {
      override fun withJson(json: Any?): Bool = switch
    }, JSONObject("""{"v": 0}"""), "v")
    // Sets the private visible field by reflection before show builds the button, since the JSON
    // holds only an id.
    properties.javaClass.getDeclaredField("visible").apply { isAccessible = true }.set(properties, visible)
    val item = show(properties)
    // The flag turns off first, then subscribers are notified; the item must then be hidden
    // without calling show again.
    switch.on = false
    switch.manager.notifySubscribers()
    assertFalse(item.isVisible)
  }
}
