package cz.dorvezo.util;

import cz.dorvezo.ali.AndroidUtil;

public class Units {
    private Units() {}

    /**
     * @return the pixels of the density-independent pixels
     */
    public static int dp(float dp) {
        return Math.round(dp * AndroidUtil.getResources().getDisplayMetrics().density);
    }
}
