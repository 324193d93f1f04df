/*
 * Carries the single annotation that the repository's getAnnotation emits, which init reads
 * through getAnnotationUpdated.
 */
package com.brirario.my20.features.annotations;

import com.brirario.eldlogapi.model.Annotation;

public class AnnotationViewWrapper {
    private final Annotation annotationUpdated;

    public AnnotationViewWrapper(Annotation annotationUpdated) {
        this.annotationUpdated = annotationUpdated;
    }

    public Annotation getAnnotationUpdated() {
        return annotationUpdated;
    }
}
