/*
 * Fixed set of fuel grades, one constant per grade.
 */
package com.fennonor.app.enums;

public enum GasPreference {
    REGULAR,
    MEDIUM,
    PREMIUM,
    DIESEL,
}
