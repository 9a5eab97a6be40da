/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.dalbenia.nalandamodern.interfaces;

public interface Marker {

}
