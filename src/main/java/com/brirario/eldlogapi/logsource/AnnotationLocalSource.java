/*
 * Reads and writes Annotation records in the default Realm returned by EldRealm. Each method wraps
 * its work in an Observable that runs on the RxJava io scheduler only when someone subscribes.
 * Every call opens its own Realm instance, runs one query or one transaction, and closes the
 * instance in a finally block before emitting, so calls share no state. Reads emit detached copies
 * made with copyFromRealm, because managed objects stop being usable once their Realm is closed.
 * Writes use copyToRealmOrUpdate, so an annotation whose primary key is already stored replaces
 * the stored row.
 */
package com.brirario.eldlogapi.logsource;

import com.brirario.eldlogapi.model.Annotation;
import com.brirario.eldlogapi.storage.EldRealm;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AnnotationLocalSource {
    /**
     * Emits the same object it was given, not the copy Realm keeps, so the caller does not get a
     * managed object tied to the Realm closed below.
     */
    public Observable<Annotation> save(Annotation annotation) {
        return Observable.just(annotation)
                .map((annotationToSave) -> {
                    try {
                        Realm it = EldRealm.Companion.getDefault();
                        Throwable primaryError = null;

                        try {
                            // executeTransaction commits when the lambda returns normally and
                            // cancels the transaction when it throws; the error then reaches the
                            // catch below.
                            it.executeTransaction((realm) -> {
                                // Inserts when no stored row has this primary key and overwrites
                                // the existing row otherwise; the returned managed object is not
                                // used.
                                Annotation saved = realm.copyToRealmOrUpdate(annotationToSave);
                            });
                        } catch (Throwable error) {
                            primaryError = error;
                            throw error;
                        } finally {
                            if (it != null) {
                                if (primaryError != null) {
                                    try {
                                        it.close();
                                    } catch (Throwable closeError) {
                                        primaryError.addSuppressed(closeError);
                                    }
                                } else {
                                    it.close();
                                }
                            }
                        }

                        return annotationToSave;
                    } catch (Throwable error) {
                        throw error;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits a detached copy of the annotation with this id, or null when none matches; RxJava 1
     * delivers that null to subscribers as an ordinary item.
     */
    public Observable<Annotation> getAnnotation(String id) {
        return Observable.just(id)
                .map((annotationId) -> {
                    try {
                        Realm it = EldRealm.Companion.getDefault();
                        Throwable primaryError = null;

                        Annotation result;
                        try {
                            Annotation annotation = it.where(Annotation.class).equalTo(Annotation.Field.INSTANCE.getID(), annotationId).findFirst();
                            // The copy is taken before the finally block closes the Realm, because
                            // the managed object from findFirst would be invalid afterwards.
                            result = annotation != null ? it.copyFromRealm(annotation) : null;
                        } catch (Throwable error) {
                            primaryError = error;
                            throw error;
                        } finally {
                            if (it != null) {
                                if (primaryError != null) {
                                    try {
                                        it.close();
                                    } catch (Throwable closeError) {
                                        primaryError.addSuppressed(closeError);
                                    }
                                } else {
                                    it.close();
                                }
                            }
                        }

                        return result;
                    } catch (Throwable error) {
                        throw error;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Lists annotations that start or end within the given day, sorted by FROM_TIMESTAMP
     * ascending. The window is taken in the DateTime's own zone. For 14:30 on a day, it runs from
     * 00:00:00.000 up to, but excluding, 00:00:00.000 of the next day.
     */
    public Observable<List<Annotation>> get(DateTime date) {
        // Observable.just captures the date now, but the day window and the query are computed
        // only when a subscriber arrives, on an io thread.
        return Observable.just(date)
                .map((dateFormat) -> {
                    try {
                        Date startDay = dateFormat.withTimeAtStartOfDay().toDate();
                        // Adding a day before taking the start of day puts the end on the next
                        // calendar midnight, even on a day that is not 24 hours long because of a
                        // clock change.
                        Date endDay = dateFormat.plusDays(1).withTimeAtStartOfDay().toDate();
                        Realm it = EldRealm.Companion.getDefault();
                        Throwable primaryError = null;

                        List<Annotation> result;
                        try {
                            // Two branches are joined by or(): one bounds FROM_TIMESTAMP and one
                            // bounds TO_TIMESTAMP, each to [startDay, endDay) with its own
                            // isDeleted check. An annotation that starts before startDay and ends
                            // after endDay matches neither branch. The sort is applied to the live
                            // results before copying, so the copied list keeps ascending
                            // FROM_TIMESTAMP order.
                            List<Annotation> annotations = it.copyFromRealm(it.where(Annotation.class)
                                    .equalTo("isDeleted", false)
                                    .greaterThanOrEqualTo(Annotation.Field.INSTANCE.getFROM_TIMESTAMP(), startDay)
                                    .lessThan(Annotation.Field.INSTANCE.getFROM_TIMESTAMP(), endDay)
                                    .or()
                                    .equalTo("isDeleted", false)
                                    .greaterThanOrEqualTo(Annotation.Field.INSTANCE.getTO_TIMESTAMP(), startDay)
                                    .lessThan(Annotation.Field.INSTANCE.getTO_TIMESTAMP(), endDay)
                                    .findAll()
                                    .sort(Annotation.Field.INSTANCE.getFROM_TIMESTAMP()));
                            result = annotations;
                        } catch (Throwable error) {
                            primaryError = error;
                            throw error;
                        } finally {
                            if (it != null) {
                                if (primaryError != null) {
                                    try {
                                        it.close();
                                    } catch (Throwable closeError) {
                                        primaryError.addSuppressed(closeError);
                                    }
                                } else {
                                    it.close();
                                }
                            }
                        }

                        return result;
                    } catch (Throwable error) {
                        throw error;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits true when no stored, non-deleted annotation meets the given annotation's span, and
     * false otherwise. Both timestamps are read when this method is called, but the id is read
     * only when the callable runs at subscription.
     */
    public Observable<Boolean> validateOverlapOnSave(Annotation annotation) {
        Date _toTimestamp = annotation.getToTimestamp();
        Date _fromTimestamp = annotation.getFromTimestamp();
        return Observable.fromCallable(() -> {
                    try {
                        Realm realm = EldRealm.Companion.getDefault();
                        Throwable primaryError = null;

                        Boolean result;
                        try {
                            // Each of the four queries catches one way two spans can meet, and
                            // every bound is inclusive. For a new span from 10:00 to 12:00, a
                            // stored 09:00 to 10:00 matches this query because its end equals the
                            // new start. A stored 11:00 to 13:00 matches queryTo, 08:00 to 14:00
                            // matches frmBfrToAfter, and 10:30 to 11:30 matches between.
                            RealmQuery queryFrom = realm.where(Annotation.class)
                                    .equalTo("isDeleted", false)
                                    .lessThanOrEqualTo(Annotation.Field.INSTANCE.getFROM_TIMESTAMP(), _fromTimestamp)
                                    .greaterThanOrEqualTo(Annotation.Field.INSTANCE.getTO_TIMESTAMP(), _fromTimestamp);


                            RealmQuery queryTo = realm.where(Annotation.class)
                                    .equalTo("isDeleted", false)
                                    .lessThanOrEqualTo(Annotation.Field.INSTANCE.getFROM_TIMESTAMP(), _toTimestamp)
                                    .greaterThanOrEqualTo(Annotation.Field.INSTANCE.getTO_TIMESTAMP(), _toTimestamp);

                            RealmQuery frmBfrToAfter = realm.where(Annotation.class)
                                    .equalTo("isDeleted", false)
                                    .lessThanOrEqualTo(Annotation.Field.INSTANCE.getFROM_TIMESTAMP(), _fromTimestamp)
                                    .greaterThanOrEqualTo(Annotation.Field.INSTANCE.getTO_TIMESTAMP(), _toTimestamp);

                            RealmQuery between = realm.where(Annotation.class)
                                    .equalTo("isDeleted", false)
                                    .greaterThanOrEqualTo(Annotation.Field.INSTANCE.getFROM_TIMESTAMP(), _fromTimestamp)
                                    .lessThanOrEqualTo(Annotation.Field.INSTANCE.getTO_TIMESTAMP(), _toTimestamp);

                            // Leave the annotation itself out when it is already stored
                            if (annotation.getId() != null && annotation.getId().length() > 0) {
                                // notEqualTo appends to a query that is already built, so the id
                                // exclusion is ANDed with its time bounds; a null or empty id adds
                                // no exclusion.
                                queryFrom.notEqualTo(Annotation.Field.INSTANCE.getID(), annotation.getId());
                                queryTo.notEqualTo(Annotation.Field.INSTANCE.getID(), annotation.getId());
                                frmBfrToAfter.notEqualTo(Annotation.Field.INSTANCE.getID(), annotation.getId());
                                between.notEqualTo(Annotation.Field.INSTANCE.getID(), annotation.getId());
                            }
                            List startBetween = realm.copyFromRealm(queryTo.findAll());
                            List beforeTo = realm.copyFromRealm(queryFrom.findAll());

                            List frmBfrToAfterData = realm.copyFromRealm(frmBfrToAfter.findAll());
                            List startEndBetween = realm.copyFromRealm(between.findAll());

                            // A stored annotation can match several queries and be counted more
                            // than once; only whether the sum is zero decides the result, so the
                            // order and the overlap of the four lists do not matter.
                            int totalCount = beforeTo.size() + startBetween.size() + frmBfrToAfterData.size() + startEndBetween.size();
                            boolean noOverlay = totalCount == 0;

                            result = noOverlay;
                        } catch (Throwable error) {
                            primaryError = error;
                            throw error;
                        } finally {
                            if (realm != null) {
                                if (primaryError != null) {
                                    try {
                                        realm.close();
                                    } catch (Throwable closeError) {
                                        primaryError.addSuppressed(closeError);
                                    }
                                } else {
                                    realm.close();
                                }
                            }

                        }

                        return result;
                    } catch (Throwable error) {
                        throw error;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Stores the whole list in one transaction, so if any copyToRealmOrUpdate throws, the
     * transaction is cancelled and no item from the list is kept. On success it emits the constant
     * 0, not a count of saved items; an empty list still runs an empty transaction and emits 0.
     */
    public Observable<Integer> saveDailyAnnotations(List<Annotation> annotations) {
        return Observable.just(annotations)
                .map((annotationsList) -> {
                    try {
                        Realm it = EldRealm.Companion.getDefault();
                        Throwable primaryError = null;

                        Integer result;
                        try {
                            it.executeTransaction((realm) -> {
                                Iterator iterator = annotationsList.iterator();

                                while(iterator.hasNext()) {
                                    Annotation annotationObj = (Annotation)iterator.next();
                                    Annotation saved = realm.copyToRealmOrUpdate(annotationObj);
                                }

                            });
                            result = 0;
                        } catch (Throwable error) {
                            primaryError = error;
                            throw error;
                        } finally {
                            if (it != null) {
                                if (primaryError != null) {
                                    try {
                                        it.close();
                                    } catch (Throwable closeError) {
                                        primaryError.addSuppressed(closeError);
                                    }
                                } else {
                                    it.close();
                                }
                            }

                        }

                        return result;
                    } catch (Throwable error) {
                        throw error;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
