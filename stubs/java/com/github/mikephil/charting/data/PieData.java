// Stand-in for MPAndroidChart 1.7's com.github.mikephil.charting.data.PieData: the x labels and the
// one data set of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private final List<String> mXVals;
    private final PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
