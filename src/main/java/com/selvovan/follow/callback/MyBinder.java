/*
 * Abstract Android Binder that carries an IService reference between a bound service and its
 * client; the reference is stored with setServiceIml and read back with getService. Subclasses
 * supply media set-up, the orientation change with position and screen size, the start call that
 * takes a result code and Intent, and the published hook, while startA only logs the packet's
 * pixel count.
 */
package com.selvovan.follow.callback;

import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import com.selvovan.follow.Packet;
import com.selvovan.follow.RecorderImpl;

public abstract class MyBinder extends Binder {


       IService iService;


       public abstract void initMedia();

       public abstract void changeOrientation(int x, int y, int widthPixels, int heightPixels);

       public abstract void startSS(int code,Intent intent);


      public void startA(Packet packet){
          Log.w("lzq",  "p:" +(packet.pixels.length));

      }

       public void setServiceIml(IService iService){
           this.iService = iService;
       }

       public IService getService(){
           return iService;
       }

       public void startScreenShortRequest() {

       }

       public abstract void onServicePublished();

       public void setFloatLayout(RecorderImpl recorderImpl) {



       }
   }
