/*
 * Lets an implementer show a permission request and report accept or decline through the given
 * UserResponse.
 */
package com.cydemex.liverate.screen;

public interface AskagainCallback {

    public interface UserResponse {
        void result(final boolean permissionAccepted);
    }

    void showRequestPermission(UserResponse userResponse);
}
