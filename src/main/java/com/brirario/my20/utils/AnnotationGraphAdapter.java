/*
 * Builds a new Annotation with the old one's times, id, coordinates, location and note; any other
 * fields are left at the new object's defaults.
 */
package com.brirario.my20.utils;

import com.brirario.eldlogapi.model.Annotation;

public class AnnotationGraphAdapter {

    /**
     * A null argument throws a NullPointerException at the first getter.
     */
    public static Annotation transformAnnotation(Annotation old) {
        Annotation newAnnotation = new Annotation();
        newAnnotation.setToTimestamp(old.getToTimestamp());
        newAnnotation.setFromTimestamp(old.getFromTimestamp());
        newAnnotation.setId(old.getId());
        newAnnotation.setLat(old.getLat());
        newAnnotation.setLng(old.getLng());
        newAnnotation.setLocation(old.getLocation());
        newAnnotation.setNote(old.getNote());
        return newAnnotation;
    }

}
