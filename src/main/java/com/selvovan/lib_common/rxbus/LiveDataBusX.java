/*
 * Keyed event bus of shared LiveData objects. with() lazily creates one BusMutableLiveData per key
 * under the instance lock. Its observe() registers the observer normally, then uses reflection to
 * copy the LiveData's mVersion into the observer wrapper's mLastVersion. As a result a new
 * observer is not handed the value set before it subscribed, only later ones. If any reflective
 * step fails, the exception is printed and the observer keeps the default replay.
 */
package com.selvovan.lib_common.rxbus;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LiveDataBusX {

    private Map<String, BusMutableLiveData<Object>> bus;
    private static LiveDataBusX liveDataBus = new LiveDataBusX();

    private LiveDataBusX() {
        bus = new HashMap<>();
    }

    public static LiveDataBusX getInstance() {
        return liveDataBus;
    }

    public synchronized <T> BusMutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            // Stored as Object; the type argument plays no part in which instance a key gets.
            bus.put(key, new BusMutableLiveData<Object>());
        }
        // Unchecked cast, so callers using one key with different types share the same instance
        // and can only fail later, when a value is read.
        return (BusMutableLiveData<T>) bus.get(key);
    }

    public static class BusMutableLiveData<T> extends MutableLiveData<T> {

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            super.observe(owner, observer);
            // Must follow super.observe, which creates the wrapper entry that hook looks up.
            hook(observer);
        }

        private void hook(Observer<? super T> observer) {

            try {
                // 获取LiveData类中的mObservers对象
                Field mObserver = LiveData.class.getDeclaredField("mObservers");
                mObserver.setAccessible(true);
                // 获取到这个成员变量的对象
                Object mObservers = mObserver.get(this);
                // 获取mObservers对象的Class对象,并获取到他的get方法
                Method mGet = mObservers.getClass().getDeclaredMethod("get", Object.class);
                mGet.setAccessible(true);
                // 执行get方法, 传入key, 获取到existing, 这个existing可以看成一个Entry对象
                Object existing = mGet.invoke(mObservers, observer);
                Object observer_wraper = null;
                if (existing instanceof Map.Entry<?, ?>) {
                    observer_wraper = ((Map.Entry<?, ?>) existing).getValue();
                }
                if (null == observer_wraper) {
                    throw new NullPointerException("observerWraper is null");
                }
                // 得到 ObserverWrapper类 Class对象
                Class<?> supperClass = observer_wraper.getClass().getSuperclass();
                // 获取mLastVersion的Field引用,
                Field mLastVersion = supperClass.getDeclaredField("mLastVersion");
                mLastVersion.setAccessible(true);

                // 获取LiveData中mVersion的Field引用
                Field mVersion = LiveData.class.getDeclaredField("mVersion");
                mVersion.setAccessible(true);
                // 获取到当前LiveData中mVersion的值
                Object mVersionFieldValue = mVersion.get(this);

                // 设置到 ObserverWrapper对象的 mLastVersion属性中,
                mLastVersion.set(observer_wraper, mVersionFieldValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
