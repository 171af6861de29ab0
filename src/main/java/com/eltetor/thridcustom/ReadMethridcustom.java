/*
 * Declares a public class with no fields or methods.
 */
package com.eltetor.thridcustom;

public class ReadMethridcustom {
}
