/*
 * Checked exception with no message; the beacon service logs it when no matching client exists.
 */
package com.pelvirel.bluetooth.base.client;

public class ClientNotFound extends Exception {
}
