/*
 * Injects routed arguments into a MallActivity: inject casts the target, caches ARouter's
 * SerializationService in a field, and copies the intent's "bundle" parcelable extra into the
 * activity's bundle field.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MallActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MallActivity substitute = (MallActivity)target;
    substitute.bundle = (Bundle) substitute.getIntent().getParcelableExtra("bundle");
  }
}
