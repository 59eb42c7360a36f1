/*
 * Declares an enumeration type that has no constants.
 */
package com.alriria.fishing.help;

public enum HelpAnimType {
}
