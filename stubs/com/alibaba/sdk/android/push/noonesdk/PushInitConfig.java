// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: what init needs (the application).
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public class PushInitConfig {
    final Application application;

    private PushInitConfig(Application application) {
        this.application = application;
    }

    public static class Builder {
        private Application mApplication;

        public Builder application(Application application) {
            mApplication = application;
            return this;
        }

        public PushInitConfig build() {
            return new PushInitConfig(mApplication);
        }
    }
}
