/*
 * Empty interface; it declares no methods or constants for implementers.
 */
package com.pelvirel.positionlayr.model.coordinate;

public interface GeographicCoordinateProvider {

}
