/*
 * Shared string keys and codes: preference keys for settings, reading-type codes and station ids
 * matched against the XML feed, and integer bounds for air-quality ranges.
 */
package com.calvedor.bean;

public class PsiConst {
    // PSI TYPE
    public static final String   PSI_TYPE       = "PSI_TYPE";
    /**
     * Compared with a reading element's type attribute in PsiParser; the one picked is stored
     * under PSI_TYPE.
     */
    public static final String   TYPE_PSI_3H    = "NPSI_PM25_3HR";
    public static final String   TYPE_PSI_24H   = "NPSI";
    public static final String   TYPE_PM_25     = "PM25_RGN_1HR";

    // PSI STATION
    public static final String  ID_CENTRAL = "rCE";
    /**
     * Exact, case-sensitive matches for the feed's id text, also used as map keys and as
     * preference keys for each cached station.
     */
    public static final String  ID_EAST = "rEA";
    public static final String  ID_NATIONAL = "NRS";
    public static final String  ID_NORTH = "rNO";
    public static final String  ID_SOUTH = "rSO";
    public static final String  ID_WEST = "rWE";

    /**
     * Preference keys that PsiSetting reads and writes.
     */
    public static final String ALERT_LEVEL = "ALERT_LEVEL";

    public static final String UPDATE_FREQ = "SERVICE_UPDATE_FREQ";

    public static final String NOTIFY_ON = "NOTIFY_ON";

    // Range value for air quality
    public static final int  RANGE1 = 50;
    public static final int  RANGE2 = 100;
    public static final int  RANGE3 = 200;
    public static final int  RANGE4 = 300;
}
