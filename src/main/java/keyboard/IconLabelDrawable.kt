package keyboard

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * A key face that draws [icon] centred with [label] over its lower right corner, as the language
 * key shows its layout (RU / EN) on the globe icon. [inset] keeps the icon off the key's edges and
 * [labelPadding] keeps the label off the corner.
 */
class IconLabelDrawable(
    private val icon: Drawable,
    private val label: String,
    textSize: Float,
    typeface: Typeface?,
    color: Int,
    private val inset: Int,
    private val labelPadding: Int,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = textSize * 0.6f
        this.typeface = typeface
        this.color = color
        textAlign = Paint.Align.RIGHT
    }

    override fun draw(canvas: Canvas) {
        val box = bounds
        val size = minOf(box.width(), box.height()) - 2 * inset
        val left = box.centerX() - size / 2
        val top = box.centerY() - size / 2
        icon.setBounds(left, top, left + size, top + size)
        icon.draw(canvas)
        canvas.drawText(label, (box.right - labelPadding).toFloat(), (box.bottom - labelPadding).toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        icon.alpha = alpha
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon.colorFilter = colorFilter
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
