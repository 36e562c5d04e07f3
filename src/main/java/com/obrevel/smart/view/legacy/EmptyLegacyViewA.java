/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.obrevel.smart.view.legacy;

public class EmptyLegacyViewA {
}
