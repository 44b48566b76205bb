package obnotia.administration.htmlgenerator;

import java.io.OutputStream;

import obnotia.administration.renderers.RenderSettings;

class RenderToStreamTask implements Runnable {
    private final RenderSettings editor;
    private final OutputStream output;
    private final HTMLGenerator generator; // To access the renderHtml method

    // Constructor to pass in all required objects
    RenderToStreamTask(HTMLGenerator generator, RenderSettings editor, OutputStream output) {
        this.generator = generator;
        this.editor = editor;
        this.output = output;
    }

    @Override
    public void run() {
        try {
            // Pass both arguments directly to the renderHtml method
            generator.renderHtml(editor.getContent(), this.output);
        } catch (Throwable t) {
            // errors are ignored
        }
    }
}
