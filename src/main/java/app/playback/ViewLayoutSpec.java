/*
 * Holds two resource ids and an untyped children field whose content depends on the constructor.
 * It may hold an IdResolver used when the primary id is unset, a LoudnessEnhancer that release
 * shuts down, a list paired with ids read from layout-state XML, or a 256-slot table of nested
 * specs.
 */
package app.playback;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.util.Xml;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import constraints.ConstraintSnapshot;
import constraints.Styleables;
import ids.ResourceIds;
import resolving.IdResolver;

import java.util.ArrayList;

public final class ViewLayoutSpec implements ResourceIds {
    public Object children;
    public int primaryResId;
    public int layoutResId;

    public ViewLayoutSpec(int primaryResId, int layoutResId, Object children) {
        this.primaryResId = primaryResId;
        this.layoutResId = layoutResId;
        this.children = children;
    }

    @Override
    public int getPrimaryResId() {
        return primaryResId;
    }

    @Override
    public int getLayoutResId() {
        return layoutResId;
    }

    @Override
    public int getResolvedId() {
        int i = primaryResId;
        // -1 marks the primary id as unset and defers to children as an IdResolver; the cast
        // throws if children holds anything else.
        return i == -1 ? ((IdResolver) children).resolveId() : i;
    }

    // Disables and releases the held loudness enhancer; failures are captured and ignored.
    public void release() {
        try {
            // A ClassCastException from this cast is also a Throwable, so a non-enhancer in
            // children is swallowed too.
            AudioEffect effect = (LoudnessEnhancer) children;
            if (effect != null) {
                effect.setEnabled(false);
            }
        } catch (Throwable th2) {
            kotlin.ResultKt.createFailure(th2);
        }
        // A separate try lets release run even when disabling threw.
        try {
            AudioEffect effect = (LoudnessEnhancer) children;
            if (effect != null) {
                effect.release();
            }
        } catch (Throwable th3) {
            kotlin.ResultKt.createFailure(th3);
        }
        // Cleared so a second release finds null and does nothing.
        children = null;
    }

    public ViewLayoutSpec(Context context, XmlResourceParser xmlResourceParser) {
        this.children = new ArrayList();
        // -1 is the fallback id when the attribute is absent; primaryResId keeps the default 0
        // unless an index-0 attribute is read.
        this.layoutResId = -1;
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), Styleables.LAYOUT_STATE);
        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = attributes.getIndex(i);
            // Indices are positions in Styleables.LAYOUT_STATE; other attributes are ignored.
            if (index == 0) {
                this.primaryResId = attributes.getResourceId(index, this.primaryResId);
            } else if (index == 1) {
                int resourceId = attributes.getResourceId(index, this.layoutResId);
                this.layoutResId = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(this.layoutResId);
                // Only a resource of type layout is inflated, without a parent, and bound to a new
                // ConstraintSnapshot.
                if ("layout".equals(resourceTypeName)) {
                    new ConstraintSnapshot().bindLayout((ConstraintLayout) LayoutInflater.from(context).inflate(this.layoutResId, null));
                }
            }
        }
        // Recycled only after every read in the loop; the TypedArray must not be used afterwards.
        attributes.recycle();
    }

    // Starts with an empty table of 256 child slots.
    public ViewLayoutSpec() {
        this.children = new ViewLayoutSpec[256];
        this.primaryResId = 0;
        this.layoutResId = 0;
    }

    /**
     * Leaves children null and both ids 0.
     */
    public ViewLayoutSpec(int i) {}
}
