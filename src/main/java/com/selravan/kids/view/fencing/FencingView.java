/*
 * Draws a circular or rectangular fence whose size on screen is its size in meters times scale.
 * Sizes in meters are clamped to 200 to 2000 and stored for both shapes, but only the current
 * shape resizes the layout and updates its labels. The scaled setters turn a drag distance in
 * pixels into meters and add it to the stored size. Labels are created once, on the first call to
 * setIsCircle or to the size setter matching the shape. updateLabels and hideLabels assume that
 * has happened. setMeterPx reapplies the stored size when the scale changes.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.DisplayUtil;

import com.bbtree.watch.selravan.R;

public class FencingView extends RelativeLayout {
    // pixels per meter
    float scale = 0.3f;

    private Context context;

    public FencingView(Context context) {
        super(context);
        this.context = context;
    }

    public FencingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FencingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private TextView diameterText;
    private TextView widthText;
    private TextView lengthText;
    private TextView editHintText;
    boolean circle;
    boolean initialized;


    private void createLabels() {
        // Turning clipping off lets the labels draw past this view's edges when the fence is
        // small.
        setClipChildren(false);
        widthText = newLabel();
        LayoutParams widthParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        widthParam.addRule(CENTER_HORIZONTAL);
        widthParam.addRule(ALIGN_PARENT_BOTTOM);
        addView(widthText, widthParam);

        lengthText = newLabel();
        LayoutParams lengthParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // No horizontal rule is set, so the length label sits at the left edge, centered
        // vertically.
        lengthParam.addRule(CENTER_VERTICAL);
        addView(lengthText, lengthParam);

        diameterText = newLabel();
        LayoutParams diameterParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        diameterParam.addRule(CENTER_IN_PARENT);
        addView(diameterText, diameterParam);

        editHintText = newLabel();
        editHintText.setTextSize(16);
        editHintText.setText(context.getString(R.string.fence_press_edit));
        editHintText.setTextColor(Color.rgb(0, 26, 253));
        editHintText.setSingleLine(true);
        LayoutParams editHintParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editHintParam.addRule(CENTER_HORIZONTAL);
        editHintParam.topMargin = DisplayUtil.dip2px(getContext(),16);
        addView(editHintText, editHintParam);
    }

    private TextView newLabel() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.rgb(255, 0, 0));
        tv.setVisibility(View.INVISIBLE);
        return tv;
    }

    /**
     * Shows only the current shape's labels plus the edit hint. It hides nothing; setIsCircle and
     * hideLabels do the hiding.
     */
    public void updateLabels() {
        if (circle) {
            diameterText.setVisibility(VISIBLE);
        } else {
            widthText.setVisibility(VISIBLE);
            lengthText.setVisibility(VISIBLE);
        }
        editHintText.setVisibility(VISIBLE);
    }

    int diameterMeters;
    int widthMeters;
    int heightMeters;

    /**
     * The distance is converted from pixels to meters and added to the current size. With scale
     * 0.3 and d = 30, that is 100 m. A circle of 500 m then becomes 500 + 142 = 642 m, and a
     * rectangle 400 m wide becomes 600 m wide, keeping its height. Casts truncate, and the setters
     * clamp the result.
     */
    public void setScaledDiameter(float d) {
        float metersD = d / scale;
        if (circle) {
            setDiameter((int) (metersD * 1.42 + diameterMeters));
        } else {
            setSize((int) (metersD * 2 + widthMeters), heightMeters);
        }
    }

    /**
     * Out-of-range values are clamped rather than rejected: 150 becomes 200 and 2500 becomes 2000.
     * The stored diameter is kept even for a rectangle, so switching shape keeps it.
     */
    public void setDiameter(int diameter) {
        // keep within 200..2000 meters
        if (diameter > 2000) {
            diameter = 2000;
        }
        if (diameter < 200) {
            diameter = 200;
        }
        diameterMeters = diameter;
        if (circle) {
            if (!initialized) {
                initialized = true;
                createLabels();
            }
            // Needs the view to already carry layout params, as it does once added to a parent;
            // null params throw here.
            ViewGroup.LayoutParams param = getLayoutParams();
            // At scale 0.3, 2000 m gives a 600 px square.
            param.width = (int) (diameter * scale);
            param.height = (int) (diameter * scale);
            setLayoutParams(param);
            diameterText.setText(diameter + "m");
        }
    }

    /**
     * Each side is clamped on its own: (150, 2500) becomes (200, 2000). The width label shows w
     * and the length label shows h.
     */
    public void setSize(int w, int h) {
        if (w > 2000) {
            w = 2000;
        }
        if (w < 200) {
            w = 200;
        }
        if (h > 2000) {
            h = 2000;
        }
        if (h < 200) {
            h = 200;
        }
        widthMeters = w;
        heightMeters = h;
        if (!circle) {
            if (!initialized) {
                initialized = true;
                createLabels();
            }
            ViewGroup.LayoutParams param = getLayoutParams();
            param.width = (int) (w * scale);
            param.height = (int) (h * scale);
            setLayoutParams(param);
            widthText.setText(w + "m");
            lengthText.setText(h + "m");
        }
    }

    public void hideLabels() {
        editHintText.setVisibility(INVISIBLE);
        diameterText.setVisibility(View.INVISIBLE);
        widthText.setVisibility(View.INVISIBLE);
        lengthText.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as setScaledDiameter for circles, but for rectangles the growth goes to the height and
     * the width is kept.
     */
    public void setScaledSize(float d) {
        float metersD = d / scale;
        if (circle) {
            setDiameter((int) (metersD * 1.42 + diameterMeters));
        } else {
            setSize(widthMeters, (int) (metersD * 2 + heightMeters));
        }
    }

    /**
     * A rectangle reports its larger side: 300 by 800 gives 800.
     */
    public float getFencingSize() {
        if (circle) {
            return diameterMeters;
        }
        return widthMeters > heightMeters ? widthMeters : heightMeters;
    }

    public boolean isCircle() {
        return circle;
    }

    public int getFencingDiameter() {
        return diameterMeters;
    }

    /**
     * The bounds are in the parent's coordinates and are all zero until the view has been laid
     * out.
     */
    public Rect getFencingRect() {
        int t = getTop();
        int l = getLeft();
        int r = getRight();
        int b = getBottom();
        return new Rect(l, t, r, b);
    }

    /**
     * Picks one of four backgrounds from the edit state and the current shape.
     */
    public void setEditMode(boolean editing) {
        if (editing) {
            if (circle) {
                setBackgroundResource(R.drawable.bg_circle_fencing_selected);
            } else {
                setBackgroundResource(R.drawable.bg_rect_fencing_selected);
            }
        } else {
            if (circle) {
                setBackgroundResource(R.drawable.bg_circle_fencing);
            } else {
                setBackgroundResource(R.drawable.bg_rect_fencing);
            }
        }
    }

    public void setFencingName(String s) {

    }

    /**
     * Hides the other shape's labels and sets the plain background, but leaves the layout size as
     * it was until a size setter or setMeterPx runs.
     */
    public void setIsCircle(boolean b) {
        circle = b;
        if (!initialized) {
            initialized = true;
            createLabels();
        }
        if (b) {
            widthText.setVisibility(View.INVISIBLE);
            lengthText.setVisibility(View.INVISIBLE);
            setBackgroundResource(R.drawable.bg_circle_fencing);
        } else {
            diameterText.setVisibility(View.INVISIBLE);
            setBackgroundResource(R.drawable.bg_rect_fencing);
        }
    }

    /**
     * Reapplies the stored meters only when the scale actually changes. For example, going from
     * 0.3 to 0.6 takes a 500 m circle from 150 px to 300 px.
     */
    public void setMeterPx(float v) {
        if (v != scale) {
            scale = v;
            if (circle) {
                setDiameter(diameterMeters);
            } else {
                setSize(widthMeters, heightMeters);
            }
        }
    }

}
