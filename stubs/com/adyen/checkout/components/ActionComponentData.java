// Stand-in for Adyen's action component data (the Adyen components are not available here).
package com.adyen.checkout.components;

/**
 * The service reads the data's JSON form, which the drop-in passes beside it.
 */
public class ActionComponentData {
}
