// Stand-in for Yoga YogaNode (com.facebook.yoga): the served yoga AAR needs the Android-only native libyoga.so; this node keeps the style values set on it, computes no layout.
package com.facebook.yoga;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Yoga's node, this one has no calculateLayout, no getLayoutX, getLayoutY, getLayoutWidth
 * or getLayoutHeight results, and no addChildAt. Nodes are never linked into a tree.
 */
public class YogaNode {
    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private float flexGrow, flexShrink, flexBasis = Float.NaN;
    /** Sizes by name; a percent value is kept under the name plus "%", e.g. "width%". */
    private final Map<String, Float> sizes = new HashMap<>();
    private final Map<YogaEdge, Float> margin = new EnumMap<>(YogaEdge.class), padding = new EnumMap<>(YogaEdge.class),
            border = new EnumMap<>(YogaEdge.class), position = new EnumMap<>(YogaEdge.class);

    public void setFlexDirection(YogaFlexDirection flexDirection) { this.flexDirection = flexDirection; }
    public YogaFlexDirection getFlexDirection() { return flexDirection; }
    public void setJustifyContent(YogaJustify justifyContent) { this.justifyContent = justifyContent; }
    public YogaJustify getJustifyContent() { return justifyContent; }
    public void setAlignItems(YogaAlign alignItems) { this.alignItems = alignItems; }
    public YogaAlign getAlignItems() { return alignItems; }
    public void setPositionType(YogaPositionType positionType) { this.positionType = positionType; }
    public YogaPositionType getPositionType() { return positionType; }
    public void setWrap(YogaWrap wrap) { this.wrap = wrap; }
    public YogaWrap getWrap() { return wrap; }
    public void setFlexGrow(float flexGrow) { this.flexGrow = flexGrow; }
    public float getFlexGrow() { return flexGrow; }
    public void setFlexShrink(float flexShrink) { this.flexShrink = flexShrink; }
    public float getFlexShrink() { return flexShrink; }
    public void setFlexBasis(float flexBasis) { this.flexBasis = flexBasis; }

    public void setWidth(float v) { sizes.put("width", v); }
    public void setWidthPercent(float v) { sizes.put("width%", v); }
    public void setHeight(float v) { sizes.put("height", v); }
    public void setHeightPercent(float v) { sizes.put("height%", v); }
    public void setMinWidth(float v) { sizes.put("minWidth", v); }
    public void setMinWidthPercent(float v) { sizes.put("minWidth%", v); }
    public void setMaxWidth(float v) { sizes.put("maxWidth", v); }
    public void setMaxWidthPercent(float v) { sizes.put("maxWidth%", v); }
    public void setMinHeight(float v) { sizes.put("minHeight", v); }
    public void setMinHeightPercent(float v) { sizes.put("minHeight%", v); }
    public void setMaxHeight(float v) { sizes.put("maxHeight", v); }
    public void setMaxHeightPercent(float v) { sizes.put("maxHeight%", v); }

    public void setMargin(YogaEdge edge, float v) { margin.put(edge, v); }
    public void setPadding(YogaEdge edge, float v) { padding.put(edge, v); }
    public void setBorder(YogaEdge edge, float v) { border.put(edge, v); }
    public float getBorder(YogaEdge edge) { Float v = border.get(edge); return v == null ? Float.NaN : v; }
    public void setPosition(YogaEdge edge, float v) { position.put(edge, v); }
}
