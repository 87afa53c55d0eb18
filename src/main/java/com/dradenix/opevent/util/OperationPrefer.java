/*
 * Process-shared preference store named operationprefer, opened in private mode and reached
 * through a lazily created synchronized singleton. The enum constants serve as keys for the login
 * video digest and its on/off flag.
 */
package com.dradenix.opevent.util;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

public class OperationPrefer extends BaseProcessSafePreference {

  public OperationPrefer() {
    super(AppDelegate.getAppContext(), true);
  }

  private static OperationPrefer instance;

  public static synchronized OperationPrefer getInstance(){
    return instance==null? instance=new OperationPrefer() : instance;
  }

  @Override
  public int getFileMode() {
    return Context.MODE_PRIVATE;
  }

  @Override
  public String getPreferenceName() {
    return "operationprefer";
  }


  public enum KeyConstant implements IPreferKey {
    LOGIN_VIDEOBG_MD5,
    USE_LOGIN_VIDEO,
  }

  public void saveLoginVideoMD5(String md5) {
    setString(KeyConstant.LOGIN_VIDEOBG_MD5,md5);
  }

  /**
   * Returns an empty string when no digest has been saved.
   */
  public String getLoginVideoMD5() {
    return getString(KeyConstant.LOGIN_VIDEOBG_MD5, "");
  }
}
