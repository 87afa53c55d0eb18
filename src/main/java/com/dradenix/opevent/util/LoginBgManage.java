/*
 * Keeps a login background video on disk in step with a server-supplied MD5 digest held in
 * OperationPrefer. needDownNewVideo decides whether to fetch and stores the expected digest as it
 * does. download then writes the file on an IO thread. bgExists later checks the file against that
 * stored digest and deletes the file on a mismatch. The enable flag is a separate preference that
 * defaults to on.
 */
package com.dradenix.opevent.util;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.io.IOException;

public class LoginBgManage {

  private static LoginBgManage instance;

  public static synchronized LoginBgManage getInstance() {
    return instance == null ? instance = new LoginBgManage() : instance;
  }

  /**
   * Hashes the file only when it exists. A digest that differs from the stored one also clears the
   * stored digest and deletes the file, so a file that does not match is never kept.
   */
  public boolean bgExists() {
    File file = new File(getVideoFile());
    if (file.exists()) {
      String targetMd5 = MD5Util.encryptToMD5(file);
      OperationPrefer operationPrefer = OperationPrefer.getInstance();
      if(operationPrefer.getLoginVideoMD5().equals(targetMd5)){
        return true;
      } else {
        operationPrefer.saveLoginVideoMD5("");
        file.delete();
        return false;
      }
    }
    return false;
  }

  public static String getVideoFile() {
    return FilePathUtil.getDirDownload() + "loginVideoBg.mp4";
  }

  public void disableLoginBg(){
    OperationPrefer.getInstance().setBoolean(OperationPrefer.KeyConstant.USE_LOGIN_VIDEO,false);
  }

  public void enableLoginBg(){
    OperationPrefer.getInstance().setBoolean(OperationPrefer.KeyConstant.USE_LOGIN_VIDEO,true);
  }

  public boolean isLoginBgEnabled(){
    // Defaults to true, so the background counts as enabled until disableLoginBg has stored false.
    return OperationPrefer.getInstance().getBoolean(OperationPrefer.KeyConstant.USE_LOGIN_VIDEO,true);
  }

  /**
   * Has side effects. bgExists may delete a mismatching file, and whenever true is returned the
   * target digest is saved first, so a later bgExists checks the downloaded file against it.
   */
  public boolean needDownNewVideo(String targetMd5){
    OperationPrefer operationPrefer = OperationPrefer.getInstance();
    if(!bgExists()){
      operationPrefer.saveLoginVideoMD5(targetMd5);
      return true;
    }
    if(operationPrefer.getLoginVideoMD5().equals(targetMd5)){
      return false;
    } else {
      operationPrefer.saveLoginVideoMD5(targetMd5);
      return true;
    }
  }

  /**
   * Returns at once. The synchronous download runs on an IO thread, and an IOException is only
   * printed, with no callback to the caller.
   */
  public void download(String downloadUrl) {
    MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {

      @Override
      public void run() {
        MJDownloadRequest request = new MJDownloadRequest(downloadUrl, getVideoFile());
        try {
          MJDownLoadManager.getInstance().startDownloadSync(request);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }, ThreadType.IO_THREAD);
  }

}
