// Stand-in for yoga-layout YogaLayout (com.facebook.yoga.android): a LinearLayout with a YogaNode for itself and each child; only the flex direction is applied (row = horizontal).
package com.facebook.yoga.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaNode;

import java.util.HashMap;
import java.util.Map;

public class YogaLayout extends LinearLayout {
    private final YogaNode node = new YogaNode();
    private final Map<View, YogaNode> childNodes = new HashMap<>();

    public YogaLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public YogaNode getYogaNode() { return node; }

    public YogaNode getYogaNodeForView(View view) { return childNodes.get(view); }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        childNodes.put(child, child instanceof YogaLayout ? ((YogaLayout) child).getYogaNode() : new YogaNode());
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        YogaFlexDirection d = node.getFlexDirection();
        // ROW_REVERSE and COLUMN_REVERSE keep the children in order. Justify, alignment, wrap,
        // sizes and margins set on the nodes have no effect, unlike in yoga-layout.
        int orientation = d == YogaFlexDirection.ROW || d == YogaFlexDirection.ROW_REVERSE ? HORIZONTAL : VERTICAL;
        if (getOrientation() != orientation) setOrientation(orientation);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
