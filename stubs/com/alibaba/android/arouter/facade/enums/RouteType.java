/* Stand-in for ARouter (com.alibaba:arouter-api), whose jar needs the old support library and finds its
   route tables by scanning the dex: the kinds of route target the generated tables name. */
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    ACTIVITY, FRAGMENT, PROVIDER
}
