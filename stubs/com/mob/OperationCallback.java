// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves: the answer to one SDK call.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
