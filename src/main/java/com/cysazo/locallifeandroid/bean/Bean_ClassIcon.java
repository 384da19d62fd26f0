/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.cysazo.locallifeandroid.bean;

public class Bean_ClassIcon {
}
