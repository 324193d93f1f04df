/*
 * Builds pie chart data from the shared duty-window progress list in TimeSessionData. Every entry
 * but the last is summed into a white slice, and the last becomes a charcoal slice. As a Callable,
 * it reads the list only when call runs.
 */
package com.brirario.timeclockgraphapi

import android.graphics.Color

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.brirario.timeclockgraphapi.model.ProgressStatus
import com.brirario.timeclockgraphapi.repository.TimeSessionData
import com.brirario.timeclockgraphapi.util.Constants

import java.util.concurrent.Callable

internal object TimeClockManagerChartDataCallable : Callable<PieData> {

    override fun call(): PieData {
        var currentValue = 0.0f
        var offValue = 0.0f
        // Entries are split by position, not by status. For example, values 60, 30, 90 give
        // current 90 and off 90. One entry gives current 0, and an empty list leaves both at 0.
        for ((index, progress) in TimeSessionData.progressDutyWindow.withIndex()) {
            if (index == TimeSessionData.progressDutyWindow.lastIndex) {
                offValue = progress.value.toFloat()
            } else {
                currentValue += progress.value
            }
        }

        val values: ArrayList<PieEntry> = ArrayList()
        val colors: ArrayList<Int> = ArrayList()

        // Everything before the last entry is drawn in white.
        values.add(PieEntry(currentValue, ProgressStatus.current.toString()))
        colors.add(Color.WHITE)

        // The last entry is drawn in charcoal.
        values.add(
            PieEntry(
                offValue,
                ProgressStatus.off.toString()
            )
        )
        colors.add(Color.parseColor(Constants.CHARCOAL))

        // The data set has no label, icons, slice gaps, selection shift or value text, so only the
        // two colored slices show.
        val pieDataSet = PieDataSet(values, "")
        pieDataSet.setDrawIcons(false)
        pieDataSet.sliceSpace = 0f
        pieDataSet.selectionShift = 0f
        pieDataSet.setDrawValues(false)
        pieDataSet.colors = colors

        return PieData(pieDataSet)
    }
}
