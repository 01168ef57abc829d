// Stand-in for SVGAPlayer's protobuf ShapeEntity: the shape type and stroke style enums.
package com.opensource.svgaplayer.proto;

public final class ShapeEntity {
    public enum ShapeType { SHAPE, RECT, ELLIPSE, KEEP }

    public static final class ShapeStyle {
        public enum LineCap { LineCap_BUTT, LineCap_ROUND, LineCap_SQUARE }

        public enum LineJoin { LineJoin_MITER, LineJoin_ROUND, LineJoin_BEVEL }
    }
}
