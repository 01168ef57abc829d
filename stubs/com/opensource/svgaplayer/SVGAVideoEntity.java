// Stand-in for SVGAPlayer's SVGAVideoEntity: the raw bytes of a parsed animation file.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
