/*
 * Lays out a padded block view whose major-axis maximum is raised to Integer.MAX_VALUE unless
 * RenderFlags.flag is set.
 */
package obnotia.administration.renderers;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;

/**
 * Padded view whose major axis may grow without limit.
 */
class MajorAxisView extends CssBlockView {
    private final HtmlViewFactory host;

    MajorAxisView(HtmlViewFactory factory,Element elem, int axis) {
        super(elem, axis);
        host=factory;
    }

    @Override
    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        // If the parent calculation throws, r stays as passed, possibly null, and the null check
        // then skips the change.
        try{
            r = super.calculateMajorAxisRequirements(axis, r);
        } catch (Throwable t){
            // keep the passed requirements
        }
        if (!RenderFlags.flag && r != null){
            r.maximum=Integer.MAX_VALUE;
        }
        return r;
    }
}
