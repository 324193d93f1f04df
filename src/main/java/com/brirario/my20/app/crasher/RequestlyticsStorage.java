package com.brirario.my20.app.crasher;

import androidx.annotation.VisibleForTesting;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Used for save last [fifteen] requests done by the user.
 * The consumer runs on its own thread so the main thread is not held.
 */
public class RequestlyticsStorage {

    private RequestlyticsConsumer mConsumer;
    /**
     * Queue capacity; once 15 entries are held, add drops the oldest before inserting.
     */
    private static final int MAX_SIZE = 15;

    /**
     * Each storage starts its own consumer thread on construction.
     */
    public RequestlyticsStorage() {
        mConsumer = new RequestlyticsConsumer();
        Thread consumerThread = new Thread(mConsumer);
        consumerThread.start();
    }

    public void add(Requestlytics requestLog) {
        mConsumer.add(requestLog);
    }

    public Requestlytics[] getRequests() {
        return mConsumer.getRequests();
    }

    public void clear() {
        mConsumer.clear();
    }

    @VisibleForTesting
    int getCurrentSize() {
        return mConsumer.getSize();
    }

    @VisibleForTesting
    boolean isThreadRunning() {
        return mConsumer.isRunning();
    }


    private static class RequestlyticsConsumer implements Runnable {

        ArrayBlockingQueue<Requestlytics> requests;
        private boolean running = true;

        RequestlyticsConsumer() {
            this.requests = new ArrayBlockingQueue<>(MAX_SIZE);
        }

        public void add(Requestlytics requestLog) {
            if (requests.size() >= MAX_SIZE) { // condition for keeping the size working properly
                requests.poll(); // drop the oldest request to make room
            }
            // offer returns false instead of blocking if the queue is still full.
            requests.offer(requestLog);
        }

        public Requestlytics[] getRequests() {
            // Snapshot ordered oldest to newest; an empty queue yields an empty array.
            return requests.toArray(new Requestlytics[requests.size()]);
        }

        /**
         * Besides emptying the queue, this stops the consumer loop, so isThreadRunning reports
         * false afterwards.
         */
        public void clear() {
            requests.clear();
            stop();
        }

        @Override
        public synchronized void run() {
            while (running) { // waits until stop() is called
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        boolean isRunning() {
            return running;
        }

        private synchronized void stop() {
            running = false;
            notifyAll();
        }

        public int getSize() {
            return requests.size();
        }
    }
}
