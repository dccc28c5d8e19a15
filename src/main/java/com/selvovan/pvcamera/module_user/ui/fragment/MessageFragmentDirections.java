/*
 * Builds navigation directions from the message list to message detail, carrying one String
 * argument, msgType. The static factory returns a new builder, setMsgType stores the value in a
 * map, and getArguments copies it into a Bundle, writing "0" when it was never set. Equality and
 * hashing use msgType and the action id. Example: factory().setMsgType("3").getArguments() holds
 * msgType "3"; without setMsgType it holds "0".
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.selvovan.pvcamera.module_user.R;

import java.util.HashMap;

public class MessageFragmentDirections {
    private MessageFragmentDirections() {
    }

    @NonNull
    public static UserActionUserMessagefragmentToUserMessagedetailfragment userActionUserMessagefragmentToUserMessagedetailfragment() {
        return new UserActionUserMessagefragmentToUserMessagedetailfragment();
    }

    public static class UserActionUserMessagefragmentToUserMessagedetailfragment implements NavDirections {
        /**
         * Only ever holds "msgType"; whether that key is present matters to equals, apart from its
         * value.
         */
        private final HashMap arguments = new HashMap();

        private UserActionUserMessagefragmentToUserMessagedetailfragment() {
        }

        @NonNull
        public UserActionUserMessagefragmentToUserMessagedetailfragment setMsgType(@NonNull String msgType) {
            // @NonNull is not enforced at runtime, so a null value is rejected here with
            // IllegalArgumentException.
            if (msgType == null) {
                throw new IllegalArgumentException("Argument \"msgType\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("msgType", msgType);
                // Returns this so the setter can be chained after the factory call.
                return this;
            }
        }

        @SuppressLint({"MissingPermission"})
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("msgType")) {
                String msgType = (String) this.arguments.get("msgType");
                __outBundle.putString("msgType", msgType);
            } else {
                // Default used when setMsgType was never called.
                __outBundle.putString("msgType", "0");
            }

            return __outBundle;
        }

        public int getActionId() {
            return R.id.user_action_user_messagefragment_to_user_messagedetailfragment;
        }

        @Nullable
        public String getMsgType() {
            // Null when unset, unlike getArguments, which supplies "0".
            return (String) this.arguments.get("msgType");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                UserActionUserMessagefragmentToUserMessagedetailfragment that = (UserActionUserMessagefragmentToUserMessagedetailfragment) object;
                // Example: an unset instance and one set to "0" give equal bundles but are not
                // equal here.
                if (this.arguments.containsKey("msgType") != that.arguments.containsKey("msgType")) {
                    return false;
                } else if (this.getMsgType() != null) {
                    if (!this.getMsgType().equals(that.getMsgType())) {
                        return false;
                    }
                } else if (that.getMsgType() != null) {
                    return false;
                }

                return this.getActionId() == that.getActionId();
            } else {
                return false;
            }
        }

        public int hashCode() {
            int result = 1;
            // Example: unset msgType gives 31, then 31*31 + actionId = 961 + actionId.
            result = 31 * result + (this.getMsgType() != null ? this.getMsgType().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        public String toString() {
            return "UserActionUserMessagefragmentToUserMessagedetailfragment(actionId=" + this.getActionId() + "){msgType=" + this.getMsgType() + "}";
        }
    }
}
