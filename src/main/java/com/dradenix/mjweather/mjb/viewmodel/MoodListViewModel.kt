/*
 * Builds a scrollable mood calendar grid and loads the mood archive behind it, publishing both
 * through LiveData. requestMoodArchive sends the archive request. When it is not loading more, it
 * publishes the detail list with a paging flag. On a restart it wraps the returned year table and
 * hands it to dealTableData. dealTableData turns the year table into three flat lists, newest
 * month first: week-padded day cells, month labels with their row counts, and year labels with the
 * summed rows of their shown months. appendMonth and appendMonthRange each add one blank month and
 * report its row count through a one-element array that the caller reads right after the call.
 */
package com.dradenix.mjweather.mjb.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.mjweather.mjb.entity.ArchiveDetailEntity
import com.dradenix.mjweather.mjb.entity.ArchiveTableEntity
import com.dradenix.mjweather.mjb.entity.MoodDay
import com.dradenix.mjweather.mjb.entity.MoodMonth
import com.dradenix.mjweather.mjb.entity.MoodYear
import com.dradenix.mjweather.mjb.http.MoodArchiveRequest
import com.dradenix.mjweather.mjb.http.MoodArchiveResp
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.http.YearMoodEntity
import com.dradenix.mjweather.mjb.utils.MoodUtil
import com.dradenix.mjweather.mjb.utils.NumberUtils
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow

class MoodListViewModel : ViewModel() {

    companion object {

        /**
         * Page size: a detail response with at least this many entries sets hasMore, so a full
         * page means another may follow.
         */
        const val ONE_PULL_COUNT = 20
    }

    /**
     * Receives the built calendar grid, or an entity carrying only an error code when a restart
     * request fails.
     */
    val moodArchiveTableResult: MutableLiveData<ArchiveTableEntity> by lazy {
        MutableLiveData<ArchiveTableEntity>()
    }
    /**
     * Holds the latest detail page; requestMoodArchive also reads its last entry's tm as the
     * paging cursor.
     */
    val moodArchiveDetailResult: MutableLiveData<ArchiveDetailEntity> by lazy {
        MutableLiveData<ArchiveDetailEntity>()
    }

    // 固定月份展示数量
    val FIX_MONTH: Int = 5

    // 一周7天
    val ONE_WEEK_DAY: Int = 7

    // 一年12个月
    val ONE_YEAR_MONTH: Int = 12

    /**
     * Fills moodDays, moodMonths and moodYears on the given entity and posts it. With no usable
     * data it shows the current month plus FIX_MONTH earlier ones. Otherwise it starts from the
     * oldest recorded month, except where the date checks below move that start.
     */
    fun dealTableData(archiveTableEntity: ArchiveTableEntity) {
        val resultDays: MutableList<MoodDay> = mutableListOf()
        val resultMonths: MutableList<MoodMonth> = mutableListOf()
        val resultYears: MutableList<MoodYear> = mutableListOf()
        // The same Calendar is later repointed at each mood's tm, so the current month and year
        // must be read from it first, as the next two lines do.
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based; adding 1 gives 1 to 12, the form every month number below
        // uses.
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentYear = calendar.get(Calendar.YEAR)
        // One-element arrays act as out parameters shared with appendMonth and appendMonthRange.
        // rowCountByMonth carries the row count each helper computes. preMonthCount holds 0
        // whenever a helper reads it, so each count covers only the cells that helper added.
        val preMonthCount = IntArray(1)
        val rowCountByMonth = IntArray(1)

        // 当前用户无一条心情
        if (isEmptyTable(archiveTableEntity)) {
            // 计算首日
            var currentDayYear: Int
            // The first month shown is FIX_MONTH months before the current one, wrapping into the
            // previous year: month 8 gives 3 of this year, month 3 gives 10 of last year.
            var currentDayMonth: Int
            if (currentMonth > FIX_MONTH) {
                currentDayMonth = currentMonth - FIX_MONTH
                currentDayYear = currentYear
            } else {
                currentDayMonth = currentMonth - FIX_MONTH + ONE_YEAR_MONTH
                currentDayYear = currentYear - 1
            }
            // 打印首日至月首周的日历空格
            val monthWeekDay =
                NumberUtils.calculateWeekDay(currentYear, currentMonth, 1)
            // Adds monthWeekDay − 1 blank cells so day 1 lands in its weekday column.
            for (i in 1 until monthWeekDay) {
                resultDays.add(MoodDay(null))
            }
            // 打印当月日历
            val daysByYearMonth = NumberUtils.getDaysByYearMonth(currentYear, currentMonth)
            for (i in 1..daysByYearMonth) {
                resultDays.add(MoodDay(null, i))
            }
            // 当月结束，月末至周末天数
            val monthEndWeekDay =
                NumberUtils.calculateWeekDay(currentYear, currentMonth, daysByYearMonth)
            // Pads the last row with 7 − monthEndWeekDay blanks; a month ending on weekday 7 needs
            // none.
            if (monthEndWeekDay % ONE_WEEK_DAY > 0) {
                for (day in (monthEndWeekDay + 1)..7) {
                    resultDays.add(MoodDay(null))
                }
            }
            preMonthCount[0] = resultDays.size
            // With both ends padded the cell count is a whole number of weeks, so dividing by 7
            // gives this month's rows; for example 35 cells give 5 rows.
            rowCountByMonth[0] = floor(preMonthCount[0] / ONE_WEEK_DAY.toDouble()).toInt()
            resultMonths.add(MoodMonth("${currentMonth}月", rowCountByMonth[0]))
            // Resetting to 0 makes the later appendMonth calls count only their own cells.
            preMonthCount[0] = 0
            // 当前年份的行数包含当月
            var monthCount = rowCountByMonth[0]
            if (currentYear >= currentDayYear) {
                // Walks backwards in time so months are appended newest first; for current month 3
                // this adds months 2 and 1 of this year, then 12 down to 10 of last year.
                for (year in currentYear downTo currentDayYear) {
                    // The current month was already added above, so this year starts one month
                    // earlier.
                    val start = if (year == currentYear) currentMonth - 1 else ONE_YEAR_MONTH
                    val end = if (year == currentDayYear) currentDayMonth else 1
                    for (month in start downTo end) {
                        appendMonth(
                            year, month, resultDays, resultMonths, preMonthCount, rowCountByMonth
                        )
                        monthCount += rowCountByMonth[0]
                    }
                    resultYears.add(MoodYear("$year", monthCount))
                    monthCount = 0
                }
            }
        } else {
            // The last element is treated as the oldest year, which matches the descending year
            // walk further down; isEmptyTable has already ruled out a null or empty list.
            val moods = archiveTableEntity.tableData!!
            val lastYearEntity = moods.last()
            // Index 0 holds December and index 11 January, the order used for every year below, so
            // month = 12 − index. Storing the list in monthsLevels lets the later loop reuse it.
            val months: MutableList<List<YearMoodEntity.Level>?> = mutableListOf()
            months.add(lastYearEntity.m12) // 12月
            months.add(lastYearEntity.m11) // 11月
            months.add(lastYearEntity.m10) // 10月
            months.add(lastYearEntity.m9) // 9月
            months.add(lastYearEntity.m8) // 8月
            months.add(lastYearEntity.m7) // 7月
            months.add(lastYearEntity.m6) // 6月
            months.add(lastYearEntity.m5) // 5月
            months.add(lastYearEntity.m4) // 4月
            months.add(lastYearEntity.m3) // 3月
            months.add(lastYearEntity.m2) // 2月
            months.add(lastYearEntity.m1) // 1月
            lastYearEntity.monthsLevels = months
            // 从1月起查找最早有心情的月份
            var iterator = months.listIterator(months.size)
            var lastMonth = -1
            while (iterator.hasPrevious()) {
                val moodDayEntities = iterator.previous()
                if (moodDayEntities != null && moodDayEntities.isNotEmpty()) {
                    lastMonth = iterator.nextIndex()
                    break
                }
            }
            // Turns the index into a month number: index 11 gives 1 (January), index 0 gives 12.
            lastMonth = ONE_YEAR_MONTH - lastMonth
            var startYear = lastYearEntity.year
            var startMonth = lastMonth
            // 计算首日
            val diffNow = currentYear - startYear
            if (diffNow <= 1) {
                // When the oldest data is in this year, the start is set to the same fixed window
                // as the empty case, replacing the earliest recorded month.
                if (diffNow <= 0) {
                    if (currentMonth > FIX_MONTH) {
                        startMonth = currentMonth - FIX_MONTH
                        startYear = currentYear
                    } else {
                        startMonth = ONE_YEAR_MONTH - FIX_MONTH + currentMonth
                        startYear = currentYear - 1
                    }
                } else {
                    // When the oldest year is last year, this sums the months from startMonth
                    // through December, plus the current month. For example, startMonth
                    // 12 and current month 2 give 3, which is within FIX_MONTH, so startMonth
                    // moves back to 9.
                    if (ONE_YEAR_MONTH - startMonth + 1 + currentMonth <= FIX_MONTH) {
                        startMonth = ONE_YEAR_MONTH - FIX_MONTH + currentMonth
                    }
                }
            }

            // 按年份降序记录各年份，无心情的年份补空数据
            val noMoodYearEntities: MutableList<YearMoodEntity> = mutableListOf()
            // Adds empty years from fromYear down to end + 1 and returns end; if fromYear is
            // already at or below end it adds nothing and returns fromYear.
            fun fillYears(fromYear: Int, end: Int): Int {
                var year = fromYear
                while (year > end) {
                    val yearEntity = YearMoodEntity()
                    yearEntity.year = year
                    noMoodYearEntities.add(yearEntity)
                    year--
                }
                return year
            }
            if (!archiveTableEntity.tableData.isNullOrEmpty()) {
                var startFillYear = currentYear
                for (index in archiveTableEntity.tableData!!.indices) {
                    val yearMoodEntity = archiveTableEntity.tableData!![index]
                    // Fills the years between the last handled year and this entry; with current
                    // year Y and an entry for Y − 2, it adds empty Y and Y − 1.
                    startFillYear = fillYears(startFillYear, yearMoodEntity.year)
                    // 有心情记录的年份逐个添加进
                    if (startFillYear == yearMoodEntity.year) {
                        noMoodYearEntities.add(yearMoodEntity)
                        startFillYear--
                    }
                    // 最后一个数据高于起始年份，补足到起始年份
                    if (index == archiveTableEntity.tableData!!.size - 1) {
                        // Fills from below the oldest entry down to startYear. This matters when
                        // the fixed window moved startYear to last year while data exists only for
                        // this year.
                        val end = startYear - 1
                        fillYears(startFillYear, end)
                    }
                }
            }
            if (noMoodYearEntities.isNotEmpty()) {
                for (index in noMoodYearEntities.indices) {
                    var yearMonthCount = 0
                    val yearMoodEntity = noMoodYearEntities[index]
                    // 该年需要展示的月份下标范围（下标0为12月）
                    val startMonth_: Int
                    val endMonth_: Int
                    // Index range of the months shown for this year, where 0 is December. The
                    // current year starts at the current month, startYear stops at startMonth, and
                    // other years show all twelve. For example, current month 3 gives startMonth_
                    // 9, and startMonth 10 gives endMonth_ 2.
                    if (yearMoodEntity.year == currentYear &&
                        yearMoodEntity.year == startYear
                    ) {
                        startMonth_ = ONE_YEAR_MONTH - currentMonth
                        endMonth_ = ONE_YEAR_MONTH - startMonth
                    } else {
                        if (yearMoodEntity.year == currentYear) {
                            startMonth_ = ONE_YEAR_MONTH - currentMonth
                            endMonth_ = ONE_YEAR_MONTH - 1
                        } else {
                            if (yearMoodEntity.year == startYear) {
                                startMonth_ = 0
                                endMonth_ = ONE_YEAR_MONTH - startMonth
                            } else {
                                startMonth_ = 0
                                endMonth_ = ONE_YEAR_MONTH - 1
                            }
                        }
                    }

                    // Builds the December-first list when the entity has none; the oldest year
                    // already received one above.
                    if (yearMoodEntity.monthsLevels.isNullOrEmpty()) {
                        yearMoodEntity.monthsLevels = mutableListOf()
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m12)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m11)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m10)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m9)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m8)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m7)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m6)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m5)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m4)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m3)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m2)
                        yearMoodEntity.monthsLevels.add(yearMoodEntity.m1)
                    }
                    for (monthIndex in yearMoodEntity.monthsLevels.indices) {
                        val moodDayEntities = yearMoodEntity.monthsLevels[monthIndex]
                        if (startMonth_ <= monthIndex && endMonth_ >= monthIndex) {
                            // 按月打印
                            val lastDayOfMonth = NumberUtils.getDaysByYearMonth(
                                yearMoodEntity.year,
                                12 - monthIndex
                            )
                            rowCountByMonth[0] = 0
                            // A month without records is drawn as blank day cells from 1 to its
                            // last day.
                            if (moodDayEntities.isNullOrEmpty()) {
                                appendMonthRange(
                                    yearMoodEntity.year, 1, lastDayOfMonth, ONE_YEAR_MONTH - monthIndex, resultDays, resultMonths,
                                    preMonthCount, rowCountByMonth
                                )
                                yearMonthCount += rowCountByMonth[0]
                            } else {
                                // Cell count before this month starts, used after the loop to
                                // count only this month's cells.
                                val itemPreDayCount = resultDays.size
                                val monthWeekDay = NumberUtils.calculateWeekDay(
                                    yearMoodEntity.year, 12 - monthIndex, 1
                                )
                                for (i in 1 until monthWeekDay) {
                                    resultDays.add(MoodDay(null))
                                }
                                var moodRecordIndex = 1
                                // Records must come in ascending day order. Days before each
                                // record get blank day cells, and a record whose day has already
                                // passed, such as a second record on the same day, adds nothing.
                                for (i_ in moodDayEntities.indices) {
                                    val moodDayEntity = moodDayEntities[i_]
                                    // tm is read as epoch milliseconds in the Calendar's default
                                    // time zone to find the day of the month.
                                    calendar.timeInMillis = moodDayEntity.tm
                                    val day = calendar[Calendar.DAY_OF_MONTH]
                                    if (moodRecordIndex < day) {
                                        for (index1 in moodRecordIndex until day) {
                                            resultDays.add(MoodDay(null, index1))
                                        }
                                        moodRecordIndex = day
                                    }
                                    if (moodRecordIndex == day) {
                                        val moodLevel = moodDayEntity.value
                                        val moodStack: MutableList<Int> = mutableListOf()
                                        var moodLevelRealType = moodLevel
                                        // 单独心情
                                        if (moodLevel == MoodUtil.MOOD_HAPPY_TYPE ||
                                            moodLevel == MoodUtil.MOOD_HAPPY_NORMAL ||
                                            moodLevel == MoodUtil.MOOD_HAPPY_ANGRY ||
                                            moodLevel == MoodUtil.MOOD_HAPPY_SAD ||
                                            moodLevel == MoodUtil.MOOD_HAPPY_CRY
                                        ) {
                                            moodStack.add(moodLevelRealType)
                                            resultDays.add(MoodDay(moodStack, day))
                                        } else {
                                            // Collects the binary digits lowest first, then the
                                            // loop below weights each by 2^index and zeros are
                                            // dropped: value 10 gives digits 0,1,0,1, then
                                            // 0,2,0,8, then the stack 2,8.
                                            while (moodLevelRealType != 0) {
                                                moodStack.add(moodLevelRealType % 2)
                                                moodLevelRealType /= 2
                                            }
                                            for (bitValue in moodStack.indices) {
                                                moodStack[bitValue] =
                                                    (moodStack[bitValue] * 2.0.pow(bitValue.toDouble()))
                                                        .toInt()
                                            }
                                            // 去除无用的，即0
                                            val realMoodStack: MutableList<Int> = mutableListOf()
                                            for (bitValue in moodStack) {
                                                if (bitValue != 0) {
                                                    realMoodStack.add(bitValue)
                                                }
                                            }
                                            // 组合后的心情顺序遵从按位查找的顺序
                                            resultDays.add(MoodDay(realMoodStack, day))
                                        }
                                        // Moves to the next calendar day, so the next record must
                                        // be for a later day.
                                        moodRecordIndex++
                                    }
                                    // 最后一条心情之后补齐当月剩余日期
                                    if (i_ == moodDayEntities.size - 1) {
                                        if (moodRecordIndex <= lastDayOfMonth) {
                                            for (index1 in moodRecordIndex..lastDayOfMonth) {
                                                resultDays.add(MoodDay(null, index1))
                                            }
                                        }
                                        moodRecordIndex = lastDayOfMonth + 1
                                    }
                                }
                                // 补齐月末至周末的空格
                                val monthEndWeekDay = NumberUtils.calculateWeekDay(
                                    yearMoodEntity.year, 12 - monthIndex, lastDayOfMonth
                                )
                                for (i in monthEndWeekDay + 1..7) {
                                    resultDays.add(MoodDay(null))
                                }
                                // 计算本月最终一共需要多少行
                                val lastItemPreDayCount = resultDays.size
                                // ceil rounds a partial week up to a full row; preMonthCount is 0
                                // here, so for example 35 added cells give 5 rows.
                                val dayCount =
                                    (preMonthCount[0] + lastItemPreDayCount - itemPreDayCount)
                                val mod = ONE_WEEK_DAY
                                rowCountByMonth[0] =
                                    ceil(dayCount * 1.0 / mod).toInt()
                                preMonthCount[0] = 0
                                resultMonths.add(
                                    MoodMonth(
                                        "${ONE_YEAR_MONTH - monthIndex}月", rowCountByMonth[0]
                                    )
                                )
                                yearMonthCount += rowCountByMonth[0]
                            }
                        }
                    }
                    // The year label carries the summed rows of the months drawn for it, so the
                    // year column lines up with the month rows.
                    resultYears.add(MoodYear("${yearMoodEntity.year}", yearMonthCount))
                }
            }
        }
        // These three lists replace any earlier ones on the entity; LiveData.setValue must run on
        // the main thread.
        archiveTableEntity.moodDays = resultDays
        archiveTableEntity.moodMonths = resultMonths
        archiveTableEntity.moodYears = resultYears
        moodArchiveTableResult.value = archiveTableEntity
    }

    /**
     * isRestart reloads from the newest entry and rebuilds the table; otherwise the last detail
     * entry's tm is sent as the cursor. isMore stops the detail list and any error result from
     * being published.
     */
    fun requestMoodArchive(isRestart: Boolean, isMore: Boolean = false) {
        var tm = 0L
        // Without a previously published detail page the cursor stays 0.
        if (!isRestart) {
            moodArchiveDetailResult.value?.apply {
                cntData?.let {
                    // 设置拉取的tm
                    tm = it.last().tm
                }
            }
        }
        // The final argument is 1 for a restart and 0 otherwise; the other arguments are fixed.
        MoodArchiveRequest(0.0, 0.0, 0, "", tm, if (isRestart) 1 else 0).execute(object :
            MJBaseHttpCallback<MoodArchiveResp>() {
            override fun onSuccess(result: MoodArchiveResp?) {
                if (result != null && result.OK()) {
                    if (!isMore) {
                        val moodArchiveDetailEntity = ArchiveDetailEntity()
                        // A page as large as ONE_PULL_COUNT means more entries may exist; a null
                        // list counts as 0.
                        moodArchiveDetailEntity.hasMore =
                            (result.cntData?.size ?: 0) >= ONE_PULL_COUNT
                        moodArchiveDetailEntity.cntData = result.cntData
                        moodArchiveDetailEntity.code = result.code
                        moodArchiveDetailEntity.desc = result.desc
                        moodArchiveDetailEntity.restart = isRestart
                        moodArchiveDetailResult.value = moodArchiveDetailEntity
                    }
                    // Only a restart carries table data into dealTableData, which posts the grid
                    // itself.
                    if (isRestart) {
                        val moodArchiveTableEntity = ArchiveTableEntity()
                        moodArchiveTableEntity.tableData = result.tableData
                        moodArchiveTableEntity.code = result.code
                        moodArchiveTableEntity.desc = result.desc
                        dealTableData(moodArchiveTableEntity)
                    }
                } else {
                    // A null or not-OK response posts code 602 in place of data, under the same
                    // isRestart and isMore conditions as onFailed.
                    if (isRestart && !isMore) {
                        val moodArchiveTableEntity = ArchiveTableEntity()
                        moodArchiveTableEntity.code = 602
                        moodArchiveTableResult.value = moodArchiveTableEntity
                    }
                    if (!isMore) {
                        val moodArchiveDetailEntity = ArchiveDetailEntity()
                        moodArchiveDetailEntity.code = 602
                        moodArchiveDetailResult.value = moodArchiveDetailEntity
                    }
                }
            }

            override fun onFailed(e: MJException?) {
                // Uses the exception's code when there is one, else 602.
                if (isRestart && !isMore) {
                    val moodArchiveTableEntity = ArchiveTableEntity()
                    moodArchiveTableEntity.code = e?.code ?: 602
                    moodArchiveTableResult.value = moodArchiveTableEntity
                }
                if (!isMore) {
                    val moodArchiveDetailEntity = ArchiveDetailEntity()
                    moodArchiveDetailEntity.code = e?.code ?: 602
                    moodArchiveDetailResult.value = moodArchiveDetailEntity
                }
            }
        })
    }

    /**
     * The table counts as empty when the list is missing or empty, or when its oldest (last) year
     * is not positive.
     */
    private fun isEmptyTable(archiveTableEntity: ArchiveTableEntity): Boolean {
        if (archiveTableEntity.tableData.isNullOrEmpty()) {
            return true
        } else {
            return archiveTableEntity.tableData!!.last().year <= 0
        }
    }

    /**
     * Appends one whole month as blank day cells with week padding on both sides and adds its
     * label. The row count goes to rowCountByMonth[0] for the caller to add to the year total.
     */
    private fun appendMonth(
        year: Int, month: Int, resultDays: MutableList<MoodDay>,
        resultMonths: MutableList<MoodMonth>, preMonthCount: IntArray, rowCountByMonth: IntArray
    ) {
        val preCount = resultDays.size
        // 打印每月首日至月首周的日历空格
        val monthWeekDay = NumberUtils.calculateWeekDay(year, month, 1)
        for (i in 1 until monthWeekDay) {
            resultDays.add(MoodDay(null))
        }
        // 打印月份日历
        val daysByYearMonth = NumberUtils.getDaysByYearMonth(year, month)
        for (i in 1..daysByYearMonth) {
            resultDays.add(MoodDay(null, i))
        }
        // 当月结束，月末至周末天数
        val monthEndWeekDay =
            NumberUtils.calculateWeekDay(year, month, daysByYearMonth)
        for (day in (monthEndWeekDay + 1)..7) {
            resultDays.add(MoodDay(null))
        }

        // 计算本月一共多少行
        val nowCount = resultDays.size
        // Counts only the cells added in this call; floor is exact when the padding fills whole
        // weeks, for example 42 cells give 6 rows.
        rowCountByMonth[0] =
            floor(((nowCount + preMonthCount[0] - preCount) * 1.0 / ONE_WEEK_DAY)).toInt()
        preMonthCount[0] = 0
        resultMonths.add(
            MoodMonth("${month}月", rowCountByMonth[0])
        )
    }

    /**
     * Works like appendMonth but for days startDay to endDay: leading blanks follow startDay's
     * weekday and trailing blanks follow endDay's. dealTableData always passes the whole month.
     */
    private fun appendMonthRange(
        year: Int, startDay: Int, endDay: Int, month: Int, resultDays: MutableList<MoodDay>,
        resultMonths: MutableList<MoodMonth>, preMonthCount: IntArray, rowCountByMonth: IntArray
    ) {
        val preCount = resultDays.size
        // 打印首日至月首周的日历空格
        val monthWeekDay =
            NumberUtils.calculateWeekDay(year, month, startDay)
        for (i in 1 until monthWeekDay) {
            resultDays.add(MoodDay(null))
        }
        // 打印当月日历
        for (i in startDay..endDay) {
            resultDays.add(MoodDay(null, i))
        }
        // 当月结束，月末至周末天数
        val monthEndWeekDay =
            NumberUtils.calculateWeekDay(year, month, endDay)
        for (day in (monthEndWeekDay + 1)..7) {
            resultDays.add(MoodDay(null))
        }
        // 计算本月一共多少行
        val nowCount = resultDays.size
        rowCountByMonth[0] =
            floor((nowCount + preMonthCount[0] - preCount) * 1.0 / ONE_WEEK_DAY).toInt()
        preMonthCount[0] = 0
        resultMonths.add(
            MoodMonth("${month}月", rowCountByMonth[0])
        )
    }
}
