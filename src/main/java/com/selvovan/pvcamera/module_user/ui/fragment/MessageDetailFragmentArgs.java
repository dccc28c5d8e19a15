/*
 * Carries the single msgType navigation argument of the message detail screen between a Bundle and
 * a typed object. fromBundle and toBundle both fall back to "0" when the key is absent, while
 * fromBundle throws on a key that is present with a null value. Equality and hash depend only on
 * msgType, and Builder copies or sets the map before build.
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class MessageDetailFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; msgType is absent only in instances built from an empty Builder, where
   * getMsgType then returns null.
   */
  private final HashMap arguments = new HashMap();

  private MessageDetailFragmentArgs() {
  }

  private MessageDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MessageDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    MessageDetailFragmentArgs __result = new MessageDetailFragmentArgs();
    bundle.setClassLoader(MessageDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("msgType")) {
      String msgType;
      msgType = bundle.getString("msgType");
      // A present key holding null is rejected rather than replaced by the default.
      if (msgType == null) {
        throw new IllegalArgumentException("Argument \"msgType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("msgType", msgType);
    } else {
      // A missing key becomes "0", which MessageDetailFragment titles as a user message.
      __result.arguments.put("msgType", "0");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  
  public String getMsgType() {
    return (String) arguments.get("msgType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Args built without msgType still write "0", so the produced bundle always holds the key.
    if (arguments.containsKey("msgType")) {
      String msgType = (String) arguments.get("msgType");
      __result.putString("msgType", msgType);
    } else {
      __result.putString("msgType", "0");
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    MessageDetailFragmentArgs that = (MessageDetailFragmentArgs)object;
    // Key presence is compared first, so an instance without msgType differs from one holding a
    // value.
    if (arguments.containsKey("msgType") != that.arguments.containsKey("msgType")) {
      return false;
    }
    if (getMsgType() != null ? !getMsgType().equals(that.getMsgType()) : that.getMsgType() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: msgType "0" gives 31 * 1 + "0".hashCode() = 31 + 48 = 79.
    result = 31 * result + (getMsgType() != null ? getMsgType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "MessageDetailFragmentArgs{"
        + "msgType=" + getMsgType()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Copies the original's entries, so later setters change only the builder.
     */
    public Builder(@NonNull MessageDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public MessageDetailFragmentArgs build() {
      // The constructor copies the builder's map with putAll, so reusing the builder does not
      // change args already built.
      MessageDetailFragmentArgs result = new MessageDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setMsgType(@NonNull String msgType) {
      if (msgType == null) {
        throw new IllegalArgumentException("Argument \"msgType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("msgType", msgType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    
    public String getMsgType() {
      return (String) arguments.get("msgType");
    }
  }
}
