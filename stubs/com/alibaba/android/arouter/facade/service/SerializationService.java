/* Stand-in for ARouter: the optional service that turns objects to and from JSON for @Autowired fields. */
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
