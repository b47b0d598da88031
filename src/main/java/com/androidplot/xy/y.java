package com.androidplot.xy;

// Ordinal lookup tables used by switch statements over z and m.
final class y {
    static final int[] $SwitchMap$com$androidplot$xy$z = new int[XYStepMode.values().length];
    static final int[] $SwitchMap$com$androidplot$xy$m;

    static {
        // Each slot holds the case number for that ordinal. A constant missing at runtime throws
        // NoSuchFieldError, which is swallowed and leaves its slot at 0.
        try {
            $SwitchMap$com$androidplot$xy$z[XYStepMode.INCREMENT_BY_VAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$androidplot$xy$z[XYStepMode.INCREMENT_BY_PIXELS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$androidplot$xy$z[XYStepMode.SUBDIVIDE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$androidplot$xy$m = new int[XYAxisType.values().length];
        try {
            $SwitchMap$com$androidplot$xy$m[XYAxisType.DOMAIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$androidplot$xy$m[XYAxisType.RANGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
