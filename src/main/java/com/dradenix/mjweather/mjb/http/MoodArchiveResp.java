/*
 * Archive reply: cntData holds mood records and tableData holds per-year level tables.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class MoodArchiveResp extends MJBaseRespRc {

    public List<MoodEntity> cntData;

    public List<YearMoodEntity> tableData;


}
