// Stand-in for com.planit.ephemeris.MoonPhase (an astronomy library no registry serves): the
// eight named phases of the Moon.
package com.planit.ephemeris;

public enum MoonPhase {
    New, WaxingCrescent, FirstQuarter, WaxingGibbous, Full, WaningGibbous, LastQuarter, WaningCrescent;

    /**
     * The phase for an illuminated percentage (0..100) and the phase angle of SolarData: under 2 %
     * is new, over 98 % full, 48..52 % a quarter; an angle under 180 degrees is waxing.
     */
    public static MoonPhase getMoonPhase(double percentage, double phaseAngle) {
        boolean waxing = SolarUtils.normalize(phaseAngle) < 180;
        if (percentage < 2) {
            return New;
        }
        if (percentage > 98) {
            return Full;
        }
        if (percentage >= 48 && percentage <= 52) {
            return waxing ? FirstQuarter : LastQuarter;
        }
        if (percentage < 50) {
            return waxing ? WaxingCrescent : WaningCrescent;
        }
        return waxing ? WaxingGibbous : WaningGibbous;
    }
}
