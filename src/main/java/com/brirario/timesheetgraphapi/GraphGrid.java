/*
 * Declares what a timesheet graph offers its callers: setting and drawing log views and
 * annotations, and marking restart and rest moments by date. It also covers light or dark styling,
 * resetting or cleaning the graph, and reporting annotation taps through
 * AnnotationSelectedListener.
 */
package com.brirario.timesheetgraphapi;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.model.LogView;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GraphGrid {
    void drawLogs(List<LogView> logViewList);

    void drawAnnotations(List<Annotation> listOfAnnotation);

    void resetGraph();

    void clean();

    void setLightMode();

    void setDarkMode();

    void updateRefresh();

    void setDate(Date date);

    void setOnAnnotationSelectedListener(AnnotationSelectedListener annotationSelectedListener);

    void setLogs(List<LogView> logViewList);

    void setAnnotations(List<Annotation> listOfAnnotation);

    void drawRestartLine(Date restartShift);

    void drawRestMomentLine(Date restMomentShift);

    /**
     * The date must not be null here, while drawRestartLine carries no such annotation.
     */
    void setRestartLine(@NotNull Date restartShift);

    boolean isRestartShow();
}
