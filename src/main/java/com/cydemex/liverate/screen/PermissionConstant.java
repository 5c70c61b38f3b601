/*
 * Holds one shared integer constant, KEY_PERMISSION, fixed at 100.
 */
package com.cydemex.liverate.screen;

public class PermissionConstant {
    public static final int KEY_PERMISSION = 100;
}
