package com.brirario.timesheetgraphapi;

import com.brirario.eldlogapi.model.Annotation;

/**
 * Interface that is used to notify clicking on an annotation icon.
 * */
public interface AnnotationSelectedListener {
    /**
     * Called when an {@link Annotation} icon is tapped.
     *
     * @param annotation Annotation that was tapped.
     * */
    void onAnnotationSelected(Annotation annotation);
}
