/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook). The login stand-in
 * (LoginManager) answers its callback directly, so no activity result is Facebook's here and
 * onActivityResult reports that (false).
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
