/*
 * Empty class with no members, constants or behavior.
 */
package com.sollerix.blelink.lx;

public class SettingsConstants {
}
