/*
 * Requests a system splash ad by binding to a service identified by an action and a package, and
 * the request starts as soon as an instance is constructed. When the connection comes up, the
 * binder is wrapped as ISystemSplashAdService and asked for an ad for this app's package. The
 * result reaches the caller's callback through the IAdListener stub, or directly when the request
 * returns false or throws.
 */
package com.dradenix.mjad.splash.xiaomi

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.miui.systemAdSolution.splashAd.IAdListener
import com.miui.systemAdSolution.splashAd.ISystemSplashAdService
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

class LoadXiaomiSplashAd constructor(callBack: LoadXiaomiSplashAd.ILoadXiaoMiSplashAdCallBack?) {

    private var serviceConnection: ServiceConnection? = null
    private var splashAdService: ISystemSplashAdService? = null

    init {
        if (serviceConnection == null) {
            serviceConnection = object : ServiceConnection { // 创建ServiceConnection对象
                // Called when the connection with the service is established

                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    MJLogger.v("zdxsplashbid", " onServiceConnected  " + componentName + "   " + DeviceTool.getPackageName() + " ")
                    try {
                        splashAdService = ISystemSplashAdService.Stub.asInterface(iBinder)

                        // A false return is treated as failure and reported here without waiting
                        // for the listener.
                        val result = splashAdService!!.requestSplashAd(DeviceTool.getPackageName(), object : IAdListener.Stub() {
                            // Binder calls from the service may arrive on a binder thread rather
                            // than the main thread.
                            override fun onAdLoaded() {
                                MJLogger.v("zdxsplashbid", " 小米开屏广告请求成功 --- ")
                                callBack?.onAdLoaded()
                            }

                            override fun onAdError() {
                                MJLogger.v("zdxsplashbid", " 小米开屏广告请求失败--- 由接口回调")
                                callBack?.onAdError()
                            }

                        })
                        MJLogger.v("zdxsplashbid", " 小米开屏广告是否执行---$result")
                        if (!result) {
                            MJLogger.v("zdxsplashbid", " 小米开屏广告请求失败---由方法结果回调11 ")
                            callBack?.onAdError()
                        }
                    } catch (e: Exception) {
                        MJLogger.e("zdxsplashbid", e)
                        callBack?.onAdError()
                    }

                }

                override fun onServiceDisconnected(componentName: ComponentName) {
                    MJLogger.v("zdxsplashbid", " onServiceDisconnected  " + componentName)
                    // this is the same connection object that was passed to bindService, which
                    // unbindService needs in order to release the binding.
                    AppDelegate.getAppContext().unbindService(this)
                }
            }
        }
        val intent = Intent()
        intent.setAction("miui.intent.action.ad.SYSTEM_SPLASH_AD_SERVICE")
        intent.setPackage("com.miui.systemAdSolution")
        //绑定服务
        AppDelegate.getAppContext().bindService(intent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    interface ILoadXiaoMiSplashAdCallBack {
        fun onAdLoaded()

        fun onAdError()
    }


}
