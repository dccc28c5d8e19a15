/*
 * Supplies, through a static factory, one argument-free NavDirections holding a single action id;
 * the private constructor blocks instantiation.
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.selvovan.pvcamera.module_user.R;

public class MessageDetailFragmentDirections {
    private MessageDetailFragmentDirections() {
    }

    public static NavDirections userActionMessagedetailToMessage() {
        return new ActionOnlyNavDirections(R.id.user_action_messagedetail_to_message);
    }
}
