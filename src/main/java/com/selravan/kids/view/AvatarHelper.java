/*
 * Builds a new square bitmap on every call and draws one filled circle into it. Callers that show
 * the same avatar often must keep the returned bitmap themselves.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import common.util.DisplayUtil;

/** The round avatar of a watch: one colour per gender (1 boy, 2 girl, otherwise neutral). */
public class AvatarHelper {

    public static Bitmap getAvatar(Context context, String terminalid, String userterminalid, int gender) {
        // Converted from 48dp to pixels by DisplayUtil for the current screen.
        int size = DisplayUtil.dip2px(context, 48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(gender == 1 ? 0xFF42A5F5 : gender == 2 ? 0xFFF06292 : 0xFFBDBDBD);
        // Centre and radius are both half the size, so the circle touches all four edges. The
        // corners keep the transparent pixels that a new ARGB_8888 bitmap starts with.
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
