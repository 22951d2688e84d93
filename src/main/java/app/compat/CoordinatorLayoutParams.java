/*
 * Layout parameters for a child of a coordinator layout: the usual size and margins plus keylines,
 * gravities, an anchor, inset edges, nested-scroll flags and an optional behavior object. The
 * attribute constructor reads these values from styled attributes. If a behavior class name is
 * given, it turns the name into a full class name and finds its constructor in a per-thread cache.
 * It then builds the behavior from the context and attribute set and hands these params to it. The
 * other constructors copy only size and margins, so every field declared here keeps its default.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import app.media3.ViewUtils;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public CoordinatorBehavior behavior;
    public int keyline;
    public int anchorId;
    public View anchorView;
    public View insetView;
    public boolean hasBehavior = false;
    public int dodgeKeyline = 0;
    public int gravity = 0;
    public int anchorGravity = -1;
    public int resourceAnchorId = -1;
    public int insetEdge = 0;
    public int dodgeInsetEdge = 0;
    public boolean touchNestedScrollActive;
    public boolean nonTouchNestedScrollActive;
    public final Rect tempRect = new Rect();

    /**
     * -2 is WRAP_CONTENT, so a child built this way wraps its content in both directions.
     */
    public CoordinatorLayoutParams() {
        super(-2, -2);
    }

    /**
     * Type 0 reads the touch flag and type 1 the non-touch flag; any other type gives false.
     */
    public final boolean isNestedScrollingType(int i) {
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            return this.nonTouchNestedScrollActive;
        }
        return this.touchNestedScrollActive;
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Each read below indexes into the styleable array z.a_2.b, so the indexes must follow
        // that array's order. The defaults of -1 mark an anchor gravity or anchor id that was not
        // set.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, z.a_2.b);
        this.dodgeKeyline = typedArray.getInteger(0, 0);
        this.resourceAnchorId = typedArray.getResourceId(1, -1);
        this.gravity = typedArray.getInteger(2, 0);
        this.anchorGravity = typedArray.getInteger(6, -1);
        this.insetEdge = typedArray.getInt(5, 0);
        this.dodgeInsetEdge = typedArray.getInt(4, 0);
        // hasBehavior is true whenever the attribute is present, even if its string is empty; in
        // that case behavior stays null.
        boolean hasValue = typedArray.hasValue(3);
        this.hasBehavior = hasValue;
        if (hasValue) {
            String string = typedArray.getString(3);
            String defaultPackage = CoordinatorLayout.B;
            CoordinatorBehavior coordinatorBehavior = null;
            // With an app package "com.x", ".Foo" becomes "com.x.Foo". "a.B" already contains a
            // '.' (char 46) and is kept as is. A bare "Foo" gets the default package prefix,
            // unless that package is empty.
            if (!TextUtils.isEmpty(string)) {
                // Relative names resolve against the app package, bare names against the default package
                String className = string.startsWith(".") ? context.getPackageName() + string : string.indexOf(46) >= 0 ? string : !TextUtils.isEmpty(defaultPackage) ? defaultPackage + '.' + string : string;
                try {
                    // Constructors are cached per thread by full class name, and the map is
                    // created on first use. Repeated inflation of the same behavior then skips the
                    // class lookup.
                    ThreadLocal threadLocal = CoordinatorLayout.D;
                    Map map = (Map) threadLocal.get();
                    if (map == null) {
                        map = new HashMap();
                        threadLocal.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(className);
                    if (constructor == null) {
                        // The class is loaded through the context's class loader without being
                        // initialized. It must have a public constructor taking the parameter
                        // types in CoordinatorLayout.C.
                        constructor = Class.forName(className, false, context.getClassLoader()).getConstructor(CoordinatorLayout.C);
                        constructor.setAccessible(true);
                        map.put(className, constructor);
                    }
                    // Any failure is rethrown as a RuntimeException naming the class: a missing
                    // class, a missing constructor or an exception inside it. Inflation then
                    // fails.
                    coordinatorBehavior = (CoordinatorBehavior) constructor.newInstance(context, attributeSet);
                } catch (Exception e) {
                    throw new RuntimeException(ViewUtils.appendString("Could not inflate Behavior subclass ", className), e);
                }
            }
            this.behavior = coordinatorBehavior;
        }
        // recycle comes after the last attribute read; the TypedArray must not be used after this.
        typedArray.recycle();
        CoordinatorBehavior currentBehavior = this.behavior;
        if (currentBehavior != null) {
            // The behavior is handed these params only after every attribute field is set, so it
            // sees their final values.
            currentBehavior.c(this);
        }
    }

    /**
     * Only width, height and margins are copied from the source; the source's behavior, anchor and
     * gravity fields are not copied.
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams coordinatorLayoutParams) {
        super((ViewGroup.MarginLayoutParams) coordinatorLayoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
