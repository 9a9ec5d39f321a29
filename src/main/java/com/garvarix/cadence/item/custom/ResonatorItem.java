/*
 * An empty class with no fields, methods or declared supertype.
 */
package com.garvarix.cadence.item.custom;

public class ResonatorItem {
}
