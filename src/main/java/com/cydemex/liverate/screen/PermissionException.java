/*
 * Checked exception that only carries a message to Exception.
 */
package com.cydemex.liverate.screen;

public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }
}
