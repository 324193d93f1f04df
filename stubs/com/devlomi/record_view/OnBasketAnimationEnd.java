// Stand-in for RecordView 2.x OnBasketAnimationEnd (com.devlomi.record_view): called once a cancelled recording has gone to the basket.
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
