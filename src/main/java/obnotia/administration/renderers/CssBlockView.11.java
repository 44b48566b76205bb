package obnotia.administration.renderers;

import java.awt.Rectangle;
import java.awt.Shape;
import javax.swing.JViewport;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;

public class CssBlockView extends BlockView implements ElementSizing {

   boolean childrenLoaded              = false;
   boolean layoutRequested             = false;
   boolean floatingEnabled;
   boolean hasLeftFloat;
   int[] minorOffsets                  = new int[0];
   int[] childY                        = new int[0];
   int[] widths                        = new int[0];
   int[] heights                       = new int[0];
   float	fallbackSpan                = 0f;
   boolean	breakBefore            = false;
   boolean	breakAfter             = false;
   float	minSpan                 = -1f;
   float	prefSpan                = -1f;
   float	lastMajorPreferred         = -1f;
   SizeRequirements	majorRequirements;
   boolean layoutInvalid             = false;
   SizeRequirements heightRequest;
   boolean heightChecked             = false;
   int minorPreferred;
   boolean paddingSet;
   boolean borderWidthValid;
   boolean borderHeightValid;
   boolean adjusting                 = false;
   boolean needsRelayout             = false;
   boolean borderBox                 = false;
   boolean floatsPending             = false;
   int cachedPaddingWidth            = 0;
   int bottomInset                   = 0;
   boolean fixedWidth                = false;
   boolean hasCachedSize             = false;
   Object cacheKeyA;
   Object cacheKeyB;

   @Override
   public float getMaximumSpan(final int axis) {
      float parentWidth = 0;
      if (this.getElement().getName().equals(decryptString(""))) { //$NON-NLS-1$
         if (axis == View.X_AXIS) {
            if ((this.getContainer() != null)
                  && (this.getContainer() instanceof PrintContainer)) {
               if (((PrintContainer) this.getContainer()).isTrackingViewportWidth()) {
                  parentWidth = super.getMaximumSpan(axis);
                  if (parentWidth >= this.getContainer().getWidth()) {
                     final JViewport vp =
                           (JViewport) this.getContainer().getParent();
                     parentWidth = vp.getExtentSize().width - 10;
                     return parentWidth;
                  }
               }
            }
         }
      }
      return super.getMaximumSpan(axis);
   }

   public float getPreferredSpan(final int axis) {
      boolean forceRecalculation = false;
      if (this.getElement().getName().equals(decryptString(""))) { //$NON-NLS-1$
         if (axis == View.X_AXIS) {
            if (this.getContainer() != null) {
               if (this.getContainer() instanceof PrintContainer) {
                  if (((PrintContainer) this.getContainer()).isTrackingViewportWidth()) {
                     final float superspan = super.getPreferredSpan(axis);
                     final float containerWidth =
                           this.getContainer().getWidth();
                     if (superspan > containerWidth) {
                        forceRecalculation = true;
                     } else if (superspan == containerWidth) {
                        forceRecalculation = true;
                     }
                     if (forceRecalculation) {
                        final JViewport vp =
                              (JViewport) this.getContainer().getParent();
                        final float fixedWidth = vp.getExtentSize().width - 10;
                        return fixedWidth;
                     }
                  }
               }
            }
         }
      }
      // the vertical span is the stored value
      if (axis == View.Y_AXIS) {
         return this.fallbackSpan;
      }
      return super.getPreferredSpan(axis);
   }

   public float preferredSpanOf(final int axis) {
      return super.getPreferredSpan(axis);
   }

   @Override
   public float getMinimumSpan(final int axis) {
      float parentWidth = 0;
      if (this.getElement().getName().equals(decryptString(""))) { //$NON-NLS-1$
         if (axis == View.X_AXIS) {
            if (this.getContainer() != null) {
               if (this.getContainer() instanceof PrintContainer) {
                  if (((PrintContainer) this.getContainer()).isTrackingViewportWidth()) {
                     parentWidth = super.getMinimumSpan(axis);
                     if (parentWidth >= this.getContainer().getWidth()) {
                        final JViewport vp =
                              (JViewport) this.getContainer().getParent();
                        parentWidth = vp.getExtentSize().width - 10;
                        return parentWidth;
                     }
                  }
               }
            }
         }
      }
      return super.getMinimumSpan(axis);
   }

   @Override
   public void layoutChanged(final int axis) {
      super.layoutChanged(axis);
   }

   /**
    * 
    * @param width int
    * @param height int
    */
   @Override
   protected void layout(final int width, final int height) {
      if (this.adjusting) {
         return;
      }
      this.childrenLoaded = false;
      this.hasLeftFloat = false;
      try {
         super.layout(width, height);
      } catch (final Throwable e) {
         return;
      }
      try {
         if (this.minorOffsets.length == 0) {
            this.minorOffsets = new int[this.getViewCount()];
         }
         if (this.widths.length == 0) {
            this.widths = new int[this.getViewCount()];
         }
         if (this.childY.length == 0) {
            this.childY = new int[this.getViewCount()];
         }
         if (this.heights.length == 0) {
            this.heights = new int[this.getViewCount()];
         }
         if ((this.minorOffsets != null) && (this.widths != null)
               && (this.childY != null) && (this.heights != null)) {
            if (SfrVersion.getVersion().startsWith(decryptString(""))) { //$NON-NLS-1$
               this.layoutMajorAxis(height, View.Y_AXIS, this.childY,
                     this.heights);
            }
         }
         if (this.breakBefore) {
            layoutMinorAxis(width, View.X_AXIS, this.minorOffsets, this.widths);
            this.breakBefore = false;
         }
         if (this.breakAfter) {
            layoutMajorAxis(height, View.Y_AXIS, this.childY, this.heights);
            this.breakAfter = false;
         }
         if (this.floatingEnabled || this.layoutRequested) {
            this.layoutRequested = false;
         }
      } catch (final Throwable e) {
         // failures of the extra layout passes are ignored
      }
   }

   @Override
   public void setParent(final View parent) {
      if (parent instanceof CssBlockView) {
         this.adjusting = ((CssBlockView) parent).adjusting;
      } else if (parent instanceof TableRowView) {
         this.adjusting = ((TableRowView) parent).adjusting;
      }
      super.setParent(parent);
   }

   /**
    * 
    * @param width float
    * @param height float
    */
   @Override
   public void setSize(final float width, final float height) {
      if ((this.minSpan != -1) && (this.prefSpan != -1)
            && ((this.prefSpan != height) || (this.minSpan != width))) {
         this.preferenceChanged(null, false, true);
      }
      this.breakBefore = true;
      this.breakAfter = true;
      super.setSize(width, height);
      this.minSpan = width;
      this.prefSpan = height;
   }

   @Override
   protected SizeRequirements calculateMajorAxisRequirements(final int axis,
         SizeRequirements r) {
      SizeRequirements sourceReq = r;
      if (sourceReq == null) {
         sourceReq = new SizeRequirements();
      }
      if (!this.applyCssSize(axis, sourceReq, this.cacheKeyA, this.cacheKeyB)) {
         float min = 0;
         float pref = 0;
         float max = 0;
         // this is never null, so the children are not measured
         if (this == null) {
            final int n = this.getViewCount();
            for (int i = 0; i < n; i++) {
               final View v = this.getView(i);
               min += v.getMinimumSpan(axis);
               max += v.getMaximumSpan(axis);
               if (v instanceof ElementSizing) {
                  int cB = 0;
                  int nxH = 0;
                  if (i > 0) {
                     if (this.getView(i - 1) instanceof ElementSizing) {
                        nxH = ((ElementSizing) this.getView(i - 1)).getBottomMargin();
                     }
                     cB = ((ElementSizing) v).getTopMargin();
                  } else {
                     cB = ((ElementSizing) v).getTopMargin();
                  }
                  if (nxH >= cB) {
                     if (i > 0) {
                        pref += nxH;
                     }
                  } else if (i >= 0) {
                     pref += cB;
                  }
                  if (i == n - 1) {
                     pref += ((ElementSizing) v).getBottomMargin();
                  }
               }
            }
         }
         if (sourceReq == null) {
            sourceReq = new SizeRequirements();
            sourceReq.alignment = 0.5f;
         }
         sourceReq.minimum = (int) min;
         sourceReq.preferred = (int) pref;
         sourceReq.maximum = (int) max;
         sourceReq.preferred = (int) this.fallbackSpan;
         this.lastMajorPreferred = this.fallbackSpan;
         return sourceReq;
      }
      final SizeRequirements req =
            super.calculateMajorAxisRequirements(axis, null);
      int css_adj = 0;
      sourceReq.minimum -= css_adj;
      sourceReq.preferred -= css_adj;
      sourceReq.maximum -= css_adj;
      this.mergeRequirements(axis, sourceReq, req);
      this.majorRequirements = sourceReq;
      this.layoutInvalid = true;
      return sourceReq;
   }

   private void mergeRequirements(final int axis,
         final SizeRequirements sourceReq, final SizeRequirements req) {
      if (req.minimum <= sourceReq.minimum) {
         return;
      }
      sourceReq.minimum = sourceReq.preferred = req.minimum;
      sourceReq.maximum = Math.max(sourceReq.maximum, req.maximum);
   }

   @Override
   protected SizeRequirements calculateMinorAxisRequirements(final int axis,
         SizeRequirements r) {
      SizeRequirements sourceReq = r;
      if (sourceReq == null) {
         sourceReq = new SizeRequirements();
      }
      if (!this.applyCssSize(axis, sourceReq, this.cacheKeyA, this.cacheKeyB)) {
         sourceReq = super.calculateMinorAxisRequirements(axis, sourceReq);
      } else {
         final SizeRequirements req =
               super.calculateMinorAxisRequirements(axis, null);
         final int css_adj = 0;
         sourceReq.minimum -= css_adj;
         sourceReq.preferred -= css_adj;
         sourceReq.maximum -= css_adj;
         this.mergeRequirements(axis, sourceReq, req);
      }
      if (axis == View.X_AXIS) {
         final Object align =
               this.getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN);
         if (align != null) {
            if (align.toString().equals(decryptString(""))) {
               sourceReq.alignment = 0.5f;
            } else if (align.toString().equals(decryptString(""))) {
               sourceReq.alignment = 1f;
            } else {
               sourceReq.alignment = 0f;
            }
         }
      }
      this.heightRequest = sourceReq;
      this.heightChecked = true;
      this.minorPreferred = sourceReq.preferred;
      return sourceReq;
   }

   boolean applyCssSize(final int axis, final SizeRequirements sourceReq,
         final Object width, final Object height) {
      if (axis == View.X_AXIS) {
         if (width != null) {
            sourceReq.maximum = sourceReq.preferred =
                  sourceReq.minimum = (int) this.getCachedWidth();
            return true;
         }
      } else {
         if (height != null) {
            sourceReq.maximum = sourceReq.preferred =
                  sourceReq.minimum = (int) this.getCachedHeight();
            return true;
         }
      }
      return false;
   }

   @Override
   protected void setPropertiesFromAttributes() {
      final AttributeSet attr = this.getAttributes();
      if (attr == null) {
         return;
      }
      this.cacheKeyA = attr.getAttribute(CSS.Attribute.WIDTH);
      this.cacheKeyB = attr.getAttribute(CSS.Attribute.HEIGHT);
   }

   private static String decryptString(final String s) {
      final char [] data = s.toCharArray();
      int i = 0;
      // each character is XORed with a repeating five-value key
      do {
         int b;
         switch (i % 5) {
            case 0:
               b = 125;
               break;
            case 1:
               b = 31;
               break;
            case 2:
               b = 76;
               break;
            case 3:
               b = 52;
               break;
            default:
               b = 68;
               break;
         }
         data[i] = (char) (data[i] ^ b);
         i++;
      } while (i < data.length);
      return new String(data);
   }

   // direct access to the superclass implementations
   private void superLoadChildren(final ViewFactory factory) {
      super.loadChildren(factory);
   }

   private void superChildAllocation(final int index, final Rectangle alloc) {
      super.childAllocation(index, alloc);
   }

   private void superInsertUpdate(final DocumentEvent event, final Shape alloc,
         final ViewFactory factory) {
      super.insertUpdate(event, alloc, factory);
   }

   private float superGetMaximumSpan(final int axis) {
      return super.getMaximumSpan(axis);
   }

   private float superGetMinimumSpan(final int axis) {
      return super.getMinimumSpan(axis);
   }

   private SizeRequirements superCalculateMajorAxisRequirements(final int axis,
         final SizeRequirements r) {
      return super.calculateMajorAxisRequirements(axis, r);
   }

   private SizeRequirements superCalculateMinorAxisRequirements(final int axis,
         final SizeRequirements r) {
      return super.calculateMinorAxisRequirements(axis, r);
   }

}
