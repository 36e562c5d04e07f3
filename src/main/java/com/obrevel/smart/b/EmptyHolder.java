/*
 * Declares an empty class with no fields or methods.
 */
package com.obrevel.smart.b;

public class EmptyHolder {
}
