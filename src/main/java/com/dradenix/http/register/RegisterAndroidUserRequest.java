/*
 * Builds the registration request sent as an encrypted JSON POST to the json/regAndroid path. The
 * constructor gathers a map of device identifiers and memory figures and adds it as request
 * parameters, then adds pid as a common key only when it is non-empty.
 */
package com.dradenix.http.register;

import android.os.Build;
import android.text.TextUtils;

import com.dradenix.http.weather.entity.RegisterResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.HashMap;
import java.util.Map;

public class RegisterAndroidUserRequest extends RegisterBaseRequest<RegisterResp> {

    public RegisterAndroidUserRequest(String pid) {
        super("json/regAndroid");
        Map<String, Object> modelMap = buildDeviceInfo();
        addParamWithMap(modelMap);
        // An empty or null pid is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(pid)) {
            addCommonKeyValue("pid", pid);
        }
    }

    private Map<String, Object> buildDeviceInfo() {
        Map<String, Object> data = new HashMap<>();
        data.put("imeis", DeviceTool.getTotalId(AppDelegate.getAppContext()));
        data.put("model", Build.MODEL);
        data.put("mac", DeviceTool.getRealMac());
        data.put("bluetoothMac", DeviceTool.getBluetoothMAC());
        data.put("androidID", DeviceTool.getAndroidID());
        String serialNum = null;
        // Reading Build.SERIAL is guarded: on an exception the error is logged, serialNum is sent
        // as null, and registration continues.
        try {
            serialNum = Build.SERIAL;
        } catch (Exception e) {
            MJLogger.e("userRegister", e);
        }
        data.put("serialNum", serialNum);
        data.put("cpuID", DeviceTool.getCPUSerial());
        data.put("cpuModel", DeviceTool.getCPUModel());
        data.put("basebandVer", DeviceTool.getBaseBound());
        data.put("sdCardID", DeviceTool.getSDCardID());
        long ram = DeviceTool.getRAMTotalMemorySize();
        long rom = DeviceTool.getTotalRomSize();
        data.put("ramTotal", ram);
        data.put("romTotal", rom);
        // Usage is total minus available, in whatever units DeviceTool returns; for example, 4000
        // total and 1500 available gives 2500.
        long RamUsage = ram - DeviceTool.getRAMAvailableMemorySize();
        data.put("RamUsage", RamUsage);
        long RomUsage = rom - DeviceTool.getTotalRomAvailableSize();
        data.put("RomUsage", RomUsage);
        return data;
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
