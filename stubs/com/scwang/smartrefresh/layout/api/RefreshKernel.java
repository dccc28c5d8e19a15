// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the handle a header gets from its layout (nothing on it is called).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
