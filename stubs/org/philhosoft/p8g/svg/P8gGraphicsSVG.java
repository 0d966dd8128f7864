// Stand-in for an outside Processing SVG renderer that no registry serves: a Java2D renderer
// whose drawing goes to Batik's SVGGraphics2D, written out as an SVG document at endDraw.
package org.philhosoft.p8g.svg;

import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;

import processing.core.PGraphicsJava2D;

public class P8gGraphicsSVG extends PGraphicsJava2D {

    private SVGGraphics2D _svg;

    @Override
    protected void allocate() {
        _svg = new SVGGraphics2D(GenericDOMImplementation.getDOMImplementation()
                .createDocument(null, "svg", null));
        _svg.setSVGCanvasSize(new Dimension(width, height));
        g2 = _svg;
    }

    /**
     * The recording starts in the modes the sketch draws with, which it may have set only once in
     * setup.
     */
    @Override
    public void beginDraw() {
        super.beginDraw();
        rectMode(parent.g.rectMode);
        ellipseMode(parent.g.ellipseMode);
    }

    /**
     * Writes the document to the path, with ".svg" added when the path lacks it.
     */
    @Override
    public void endDraw() {
        String file = path.endsWith(".svg") ? path : path + ".svg";
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            _svg.stream(out, true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
