package com.pelvirel.bluetooth.beacon.manager

import java.util.UUID

/**
 * One iBeacon seen in a scan: its identity (proximity UUID, major, minor), the power it measures
 * at one metre and the RSSI it was received with.
 */
data class Beacon(
    val uuid: UUID,
    val major: Int,
    val minor: Int,
    val measuredPower: Int,
    val rssi: Int,
)
