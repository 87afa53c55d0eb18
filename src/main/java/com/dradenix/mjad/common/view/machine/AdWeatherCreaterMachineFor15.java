/*
 * Picks the view creator for a weather-page ad from its style code and third-party partner. Styles
 * 2 and 3 map to their For15 variants. Styles 5 and 8 also depend on the partner being GDT. Style
 * 8 further depends on the CPU check and on whether the video libraries are loaded. Every
 * unmatched code falls back to the style-one creator.
 */
package com.dradenix.mjad.common.view.machine;

import android.content.Context;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdCommonGDTVideoCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleEightCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleFourCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleSevenCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleThreeCreaterFor15;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwelveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwoCreaterFor15;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

public class AdWeatherCreaterMachineFor15 extends AbsAdCreaterMachine {

    public AdWeatherCreaterMachineFor15(Context context) {
        super(context);
    }


    @Override
    public AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int styleCode) {
        // Codes 1, 6, 9, 10, 11 and any other value not listed reach default and get style one.
        switch (styleCode) {
            case 2:
                return new AdStyleTwoCreaterFor15(context);
            case 3:
                return new AdStyleThreeCreaterFor15(context);
            case 4:
                return new AdStyleFourCreater(context);
            case 5:
                // GDT gets its own style-five creator; any other partner, null included, gets the
                // common one.
                if (partener == ThirdAdPartener.PARTENER_GDT) {
                    return new AdStyleGdtFiveCreater(context);
                } else {
                    return new AdStyleFiveCreater(context);
                }
            case 7:
                return new AdStyleSevenCreater(context);
            case 12:
                return new AdStyleTwelveCreater(context);
            case 8:
                // For GDT, video style 8 uses the GDT video creator and skips the CPU and library
                // checks below.
                if (partener == ThirdAdPartener.PARTENER_GDT) {
                    return new AdCommonGDTVideoCreater(context);
                }
                // When hasX86CPU is true, style 8 falls back to style one without checking or
                // downloading the libraries.
                if(hasX86CPU()) {
                    return new AdStyleOneCreater(context);
                }

                // The video creator is used only when isBothReady reports the FFMPEG, IJKPLAYER
                // and IJKSDL libraries ready.
                if( DynamicLoadManager.isBothReady(DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL)) {
                    return new AdStyleEightCreater(context);
                }
                // 视频播放所需的动态库未就绪时先下载，本次降级为普通样式
                DynamicLoadManager.startDownloadTypes(context,DynamicLoadType.FFMPEG, DynamicLoadType.IJKPLAYER, DynamicLoadType.IJKSDL);
                return new AdStyleOneCreater(context);
            default:
                // Unknown style codes render as the plain style-one creator.
                return new AdStyleOneCreater(context);
        }
    }
}
