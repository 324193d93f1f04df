/*
 * Declares the annotation storage contract: stream a log's annotation, save one against a log id,
 * and update one for a log.
 */
package com.brirario.my20.features.annotations.repository;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.my20.models.logs.LogOld;

import rx.Completable;
import rx.Observable;

public interface AnnotationDataSource {
    Observable<Annotation> getAnnotationFromLog(String logId);

    Observable<Annotation> save(String logId, Annotation annotation);

    Completable updateAnnotation(LogOld logOld, Annotation annotation);
}
