package com.dradenix.mjweather.weather.data

//判断入口是否点击过了
//删除失效记录 超过两个月未打开 重新抽奖之类的入口，就删除该记录；
// 删除某一个入口的点击记录后，下次抽出来的时候当这是第一次抽到它
interface FlipperRepository {
    /**
     * 是否点击过了
     */
    fun hasEntranceClicked(entranceId: Long): Boolean

    /**
     * 触发翻牌时的记录
     */
    fun recordEntranceClicked(entranceId: Long)

    /**
     * 删除失效的 点击记录 自动翻牌的时候 隔60天自动翻牌一次
     */
    fun deleteInvalidRecords(): Int

    companion object {
        /**
         * Typed as the DB implementation, not the interface; one shared instance serves every
         * caller.
         */
        val instance: FlipperRepositoryDbImpl by lazy {
            FlipperRepositoryDbImpl()
        }
    }
}
