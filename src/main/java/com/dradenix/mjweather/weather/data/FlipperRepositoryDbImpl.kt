/*
 * Records entrance clicks in Room: a click saves the id with the current time, a lookup checks for
 * the id, and rows older than 60 days are purged.
 */
package com.dradenix.mjweather.weather.data

import java.util.concurrent.TimeUnit

class FlipperRepositoryDbImpl : FlipperRepository {

    companion object

    private val flipperRecordDaoLazy = lazy {
        FlipperDatabase.instance.flipperRecordDao()
    }

    private fun getFlipperRecordDao(): FlipperRecordDao {
        return flipperRecordDaoLazy.value
    }

    override fun hasEntranceClicked(entranceId: Long): Boolean {
        // A null result means there is no row, so the entrance counts as unclicked.
        val foundEntranceId = getFlipperRecordDao().findRecordByEntranceId(entranceId) ?: return false
        return entranceId == foundEntranceId
    }

    override fun recordEntranceClicked(entranceId: Long) {
        val flipperRecord = FlipperRecord(
            entranceId,
            System.currentTimeMillis()
        )
        getFlipperRecordDao().saveFlipperRecord(flipperRecord)
    }

    override fun deleteInvalidRecords(): Int {
        // The cutoff is now minus 5,184,000,000 ms; returns the count of deleted rows.
        return getFlipperRecordDao().delete(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60))
    }
}
