package com.dradenix.iapi.credit

import android.widget.TextView
import com.dradenix.api.IAPI

interface ICreditApi : IAPI {
  /**
   * 请求用户任务（签到、会员、信用分）状态
   *
   * @param force 是否强制请求
   */
  fun requestTask(force: Boolean)

  /**
   * 请求用户任务是否签到过
   *
   * @return true 签到,false 未签到
   */
  fun isSignTaskDone(): Boolean

  //重置tips状态
  fun resetTipsStatus()

  //带时间检查地重置tips状态
  fun resetTipsStatusWithTimeCheck()

  //重置任务状态
  fun resetTaskStatus()

  //请求用户任务相关是否成功
  fun requestTaskSuccess(): Boolean

  //信用分操作
  fun opCredit(type: Int)

  /**
   * 设置信用分相关背景图
   */
  fun setCreditBg(view: TextView, grade: Int, star: Int)

  /**
   * Returns the tag style for the same grade and star pair that setCreditBg takes.
   */
  fun getCreditTagStyle(grade: Int, star: Int): CreditTagStyle
}
