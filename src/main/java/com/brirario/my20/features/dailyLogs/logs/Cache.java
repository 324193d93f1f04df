package com.brirario.my20.features.dailyLogs.logs;

import com.brirario.my20.models.logs.DailyLog;

/**
 * Simple in-memory cache holders.
 */
public class Cache {

    /**
     * Stores, returns and clears a cached value.
     * @param <E> type of the cached value
     */
    public interface CacheSource<E> {
        void save(E element);
        E pop();
        void delete();
    }

    /**
     * Enum singleton holding a single DailyLog shared process-wide.
     */
    public enum SingleValue implements CacheSource<DailyLog> {
        INSTANCE;

        private DailyLog dailyLog;

        /**
         * Unchecked cast: callers must use E = DailyLog, otherwise a ClassCastException appears
         * where the value is used.
         */
        public static <E> CacheSource<E> getInstance() {
            return (CacheSource<E>) INSTANCE;
        }

        @Override
        public void save(DailyLog dailyLog) {
            this.dailyLog = dailyLog;
        }

        @Override
        public DailyLog pop() {
            // Does not clear the stored value.
            return this.dailyLog;
        }

        @Override
        public void delete() {
            // Resets to an empty DailyLog rather than null, so pop() after delete() is non-null.
            this.dailyLog = new DailyLog();
        }
    }
}
