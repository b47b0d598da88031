/*
 * Declares fixed int constants, one per named list. They cover a materials list and a C-factor
 * list for the main and suction sides, a DisplayValues and ActualValues pair for each material, a
 * gravity group with its own materials list and pairs, and three pump constants. The values run in
 * one unbroken sequence and no two constants share a value, so each name stands for a distinct
 * item.
 */
package com.selrarex.riteflo;

public final class ListResourceIds
{
    /**
     * cFactorsList is declared first but holds the value one above materialsList; the order of
     * declaration has no effect on the values.
     */
    public static final int cFactorsList = 2131296257;
    public static final int materialsList = 2131296256;
    public static final int suctionMaterialsList = 2131296258;
    public static final int suctionCFactorsList = 2131296259;
    /**
     * From here each material has a DisplayValues constant and an ActualValues constant whose
     * value is exactly one higher, e.g. the Aluminum pair ends in 260 and 261.
     */
    public static final int AluminumDisplayValues = 2131296260;
    public static final int AluminumActualValues = 2131296261;
    public static final int ConcreteDisplayValues = 2131296262;
    public static final int ConcreteActualValues = 2131296263;
    public static final int DIPDisplayValues = 2131296264;
    public static final int DIPActualValues = 2131296265;
    public static final int HDPE_SDR_9DisplayValues = 2131296266;
    public static final int HDPE_SDR_9ActualValues = 2131296267;
    public static final int HDPE_SDR_11DisplayValues = 2131296268;
    public static final int HDPE_SDR_11ActualValues = 2131296269;
    public static final int HDPE_SDR_17DisplayValues = 2131296270;
    public static final int HDPE_SDR_17ActualValues = 2131296271;
    public static final int HDPE_SDR_26DisplayValues = 2131296272;
    public static final int HDPE_SDR_26ActualValues = 2131296273;
    public static final int HDPE_SDR_32_5DisplayValues = 2131296274;
    public static final int HDPE_SDR_32_5ActualValues = 2131296275;
    public static final int HoseDisplayValues = 2131296276;
    public static final int HoseActualValues = 2131296277;
    public static final int PVCDisplayValues = 2131296278;
    public static final int PVCActualValues = 2131296279;
    public static final int SteelDisplayValues = 2131296280;
    public static final int SteelActualValues = 2131296281;

    /**
     * The gravity group continues the same numbering and the same Display and Actual pairing,
     * after its own materials list and manningsArray.
     */
    public static final int gravityMaterialsList = 2131296282;
    public static final int manningsArray = 2131296283;
    public static final int CCFRPMGravityDisplayValues = 2131296284;
    public static final int CCFRPMGravityActualValues = 2131296285;
    public static final int ClayGravityDisplayValues = 2131296286;
    public static final int ClayGravityActualValues = 2131296287;
    public static final int DIPGravityDisplayValues = 2131296288;
    public static final int DIPGravityActualValues = 2131296289;
    public static final int HDPEGravityDisplayValues = 2131296290;
    public static final int HDPEGravityActualValues = 2131296291;
    public static final int MetalGravityDisplayValues = 2131296292;
    public static final int MetalGravityActualValues = 2131296293;
    public static final int PVCGravityDisplayValues = 2131296294;
    public static final int PVCGravityActualValues = 2131296295;
    public static final int RCPGravityDisplayValues = 2131296296;
    public static final int RCPGravityActualValues = 2131296297;


    /**
     * These three close the sequence; a new constant needs a value that no other constant here
     * uses.
     */
    public static final int pumpEmailMenu = 2131296298;
    public static final int pumpEmailIntention = 2131296299;
    public static final int pumpsList = 2131296300;

}
