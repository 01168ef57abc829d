// Stand-in for SVGAPlayer's generated protobuf class com.opensource.svgaplayer.proto.ShapeEntity (JitPack only):
// just the enums that svga.shape.ShapeEnumMaps switches over, in the proto's order.
package com.opensource.svgaplayer.proto;

public final class ShapeEntity {

    public enum ShapeType { SHAPE, RECT, ELLIPSE, KEEP }

    public static final class ShapeStyle {
        public enum LineCap { LineCap_BUTT, LineCap_ROUND, LineCap_SQUARE }

        public enum LineJoin { LineJoin_MITER, LineJoin_ROUND, LineJoin_BEVEL }
    }
}
