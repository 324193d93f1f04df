// Stand-in for HERE SDK 3.x ResultListener (com.here.android.mpa.search): callback of a search request.
package com.here.android.mpa.search;

public interface ResultListener<T> {
    void onCompleted(T data, ErrorCode error);
}
