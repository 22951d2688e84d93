/*
 * Builds and rebinds movie cards: a vertical LinearLayout whose children are, in order, a poster
 * FrameLayout, a title TextView and a ratings TextView. createCard creates the views, and bindCard
 * reuses them by child index, so both must keep that order. Both methods overlay status labels on
 * the poster through addStatusLabels and fill the ratings line through bindRatings. Every dp size
 * goes through dp.
 */
package app.ui2

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog.CatalogItem
import kotlin.jvm.functions.Function0
import app.host.HostActivity
import io.lift.app.R
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

class MovieCardBinder(@JvmField val activity: HostActivity) {
	@JvmField
	val theme = NativeMobileTheme(activity)

	companion object {
		// Icons and scores use white at about three-quarter opacity; bullet separators use half
		// opacity.
		@JvmField
		val textColor: Int = Color.argb(191, 255, 255, 255)
		@JvmField
		val dimTextColor: Int = Color.argb(128, 255, 255, 255)
	}

	/**
	 * Returns a card with no delete button and passes the poster view and item.poster to
	 * loadImage. The image is added to the poster area before the labels, so it stays child 0,
	 * which bindCard relies on.
	 */
	fun createCard(item: CatalogItem, width: Int, onClick: Function0<*>, loadImage: (ImageView, String) -> Unit): LinearLayout {
		val card = LinearLayout(activity).apply{
			orientation = LinearLayout.VERTICAL
			isClickable = true
			isFocusable = true
			val title = item.title
			contentDescription = title
			setOnClickListener { onClick.invoke() }
		}
		val posterArea = FrameLayout(activity).apply {
			setBackgroundResource(R.drawable.ui2_movie_poster_bg)
			clipToOutline = true
		}
		val posterView = ImageView(activity).apply{
			scaleType = ImageView.ScaleType.CENTER_CROP
			setBackgroundColor(theme.textColor)
			contentDescription = null
			posterArea.addView(this, FrameLayout.LayoutParams(-1, -1))
		}
		addStatusLabels(posterArea, item)
		loadImage(posterView, item.poster)
		// Poster height follows a 0.7 width-to-height ratio
		card.addView(posterArea, LinearLayout.LayoutParams(width, ((width.toFloat()) / 0.7f).roundToInt()))
		val title2 = TextView(activity).apply{
			text = item.title
			setTextColor(theme.secondaryTextColor)
			textSize = 16.0f
			setIncludeFontPadding(false)
			setLineSpacing(0.0f, 1.25f)
			minLines = 1
			maxLines = 2
			ellipsize = TextUtils.TruncateAt.END
		}
		card.addView(title2, LinearLayout.LayoutParams(-1, -2).apply{ topMargin = dp(7) })
		val ratings = TextView(activity).apply{
			textSize = 11.0f
			setTextColor(textColor)
			setIncludeFontPadding(false)
			gravity = 16
			maxLines = 1
			ellipsize = TextUtils.TruncateAt.END
			bindRatings(this, item)
		}
		card.addView(ratings, LinearLayout.LayoutParams(-1, dp(16)).apply{
			topMargin = dp(7)
			bottomMargin = dp(12)
		})
		return card
	}

	/**
	 * Reuses a card built by createCard, so children 0, 1 and 2 must be the poster area, title and
	 * ratings, or the casts fail. The poster image is not reloaded here.
	 */
	fun bindCard(card: LinearLayout, item: CatalogItem, width: Int, onDelete: Function0<*>?, onClick: Function0<*>) {
		val title = item.title
		card.contentDescription = title
		card.setOnClickListener { onClick.invoke() }
		val posterArea = card.getChildAt(0) as FrameLayout
		posterArea.layoutParams.apply{
			this.width = width
			// Uses the same ratio as createCard: a width of 280 gives 280 / 0.7 = 400.
			height = ((width.toFloat()) / 0.7f).roundToInt()
			posterArea.layoutParams = this
		}
		// Keep only the poster image, drop previously added labels and buttons
		while(posterArea.childCount > 1) posterArea.removeViewAt(1)
		// Labels are re-added before the delete button, so the FrameLayout draws the button above
		// them.
		addStatusLabels(posterArea, item)
		if(onDelete != null){
			val deleteButton = ImageButton(activity).apply{
				setImageResource(R.drawable.ic_delete)
				setBackgroundResource(R.drawable.ui2_text_action)
				setPadding(dp(7), dp(7), dp(7), dp(7))
				scaleType = ImageView.ScaleType.FIT_CENTER
				contentDescription = "Удалить"
				// Disabled for 650 ms so a double tap does not run the action twice.
				setOnClickListener { isEnabled = false; onDelete.invoke(); postDelayed({ isEnabled = true }, 650L) }
			}
			posterArea.addView(deleteButton, FrameLayout.LayoutParams(dp(34), dp(34), 8388661).apply{
				topMargin = dp(8)
				marginEnd = dp(8)
			})
		}
		(card.getChildAt(1) as TextView).text = title
		bindRatings(card.getChildAt(2) as TextView, item)
	}

	/**
	 * Joins the nonzero ratings and a nonblank year, with bullets only between parts. The size is
	 * reset to 11sp first so the pixel size read back is the same on every bind. For kp 7.34, imdb
	 * 0 and year 2019, the text is icon, 7.3, bullet, 2019, and the description is "label 7.3,
	 * 2019". With no parts, both are empty.
	 */
	fun bindRatings(view: TextView, item: CatalogItem) {
		view.setTextSize(11.0f)
		view.setTypeface(Typeface.DEFAULT, 0)
		view.setTextScaleX(1.0f)
		val roundToInt = view.getTextSize().roundToInt()
		val spannableStringBuilder = SpannableStringBuilder()
		val arrayList: MutableList<String> = ArrayList()
		val kP = item.kp
		if(kP > 0.0){
			appendRatingItem(
				spannableStringBuilder,
				arrayList,
				roundToInt,
				R.drawable.ic_kinopoisk,
				14,
				14,
				kP,
				"Кинопоиск"
			)
		}
		val imdb = item.imdb
		if(imdb > 0.0){
			appendRatingItem(
				spannableStringBuilder,
				arrayList,
				roundToInt,
				R.drawable.ic_imdb,
				25,
				12,
				imdb,
				"IMDb"
			)
		}
		val year = item.year
		if(!year.isBlank()){
			if(spannableStringBuilder.length > 0){
				appendSpacer(spannableStringBuilder, this)
				appendColoredText(
					spannableStringBuilder,
					roundToInt,
					"•",
					dimTextColor
				)
				appendSpacer(spannableStringBuilder, this)
			}
			appendColoredText(
				spannableStringBuilder,
				roundToInt,
				year,
				theme.dividerColor
			)
			arrayList.add(year)
		}
		view.text = spannableStringBuilder
		view.contentDescription = arrayList.joinToString(", ")
	}

	/**
	 * Adds a separator if text already precedes, then the tinted icon sized by dp, or the source
	 * name if the drawable is missing. After that come a spacer and the score to one decimal in US
	 * format, and a "name score" entry is added to parts.
	 */
	fun appendRatingItem(sb: SpannableStringBuilder, parts: MutableList<String>, textSize: Int, iconRes: Int, iconWidthDp: Int, iconHeightDp: Int, rating: Double, contentDescription: String) {
		var sb2 = sb
		if(sb2.length > 0){
			appendSpacer(sb2, this)
			appendColoredText(
				sb2,
				textSize,
				"•",
				dimTextColor
			)
			appendSpacer(sb2, this)
		}
		val drawable =
			activity.getDrawable(iconRes)?.mutate()
		val textColor = MovieCardBinder.textColor
		if(drawable != null){
			drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
			drawable.setBounds(0, 0, dp(iconWidthDp), dp(iconHeightDp))
			val length = sb2.length
			// The object replacement character is the placeholder under the DrawableSpan.
			sb2.append('\ufffc'.toString())
			sb2.setSpan(DrawableSpan(drawable), length, sb2.length, 33)
		}else{
			// Without an icon the rating source is shown as text
			appendColoredText(
				sb2,
				textSize,
				contentDescription,
				textColor
			)
		}
		appendSpacer(sb2, this)
		appendColoredText(
			sb2,
			textSize,
			String.format(Locale.US, "%.1f", rating),
			textColor
		)
		parts.add(contentDescription + " " + String.format(
			Locale.US,
			"%.1f",
			rating
		))
	}

	/**
	 * Adds a 26dp strip to the bottom of the poster in one of three layouts. With only a quality,
	 * it is a badge at the bottom end. With only a status, it is a full-width label. With both,
	 * they share one row: the label takes the remaining width and the badge wraps its text. If
	 * both are blank, nothing is added.
	 */
	fun addStatusLabels(posterArea: FrameLayout, item: CatalogItem) {
		var serialStatus = item.serialStatus.trim().toString()
		// A status matching both phrases is replaced with one fixed label, whatever its exact
		// wording.
		if(serialStatus.contains("заверш", true) && Pattern.compile(
				"все\\s+серии",
				66
			).matcher(serialStatus).find()){
			serialStatus = "Завершён, Все серии"
		}
		val quality = item.quality.trim().toString()
		if(!serialStatus.isBlank() || !quality.isBlank()){
			if(serialStatus.isBlank()){
				posterArea.addView(createQualityBadge(quality), FrameLayout.LayoutParams(-2, dp(26), 8388693))
				return
			}
			if(quality.isBlank()){
				posterArea.addView(createLabel(serialStatus), FrameLayout.LayoutParams(-1, dp(26), 80))
				return
			}
			val linearLayout = LinearLayout(activity).apply{
				orientation = LinearLayout.HORIZONTAL
				gravity = 8388613
				clipToOutline = true
			}
			linearLayout.addView(createLabel(serialStatus), LinearLayout.LayoutParams(0, -1, 1.0f))
			linearLayout.addView(createQualityBadge(quality), LinearLayout.LayoutParams(-2, -1))
			posterArea.addView(linearLayout, FrameLayout.LayoutParams(-1, dp(26), 80))
		}
	}

	fun createLabel(text: String): TextView {
		val view = TextView(activity)
		view.setText(text)
		view.setTextColor(Color.rgb(230, 238, 245))
		view.setTextSize(11.0f)
		view.setIncludeFontPadding(false)
		view.setGravity(17)
		view.setMaxLines(1)
		view.setEllipsize(TextUtils.TruncateAt.END)
		view.setPadding(dp(8), 0, dp(8), 0)
		view.setBackgroundResource(R.drawable.card_label_bottom)
		return view
	}

	/**
	 * Shows the quality uppercased and picks the colors from a normalized key. "Full HD" becomes
	 * "fullhd" and gets the HD badge, while "4К" with a Cyrillic letter becomes "4k". Unmatched
	 * values get the neutral badge.
	 */
	fun createQualityBadge(quality: String): TextView {
		val locale = Locale.ROOT
		val view = TextView(activity)
		view.setText(quality.uppercase(locale))
		view.setTextSize(12.0f)
		view.setTypeface(Typeface.DEFAULT_BOLD)
		view.setIncludeFontPadding(false)
		view.setGravity(17)
		view.setMinWidth(dp(34))
		view.setPadding(dp(6), 0, dp(6), 0)
		// Cyrillic 'к' counts as Latin 'k', spaces are ignored
		when(quality.trim().toString().lowercase(locale).replace(
			'к',
			'k'
		).replace(" ", "")){
			"4k", "ultrahd", "ultra-hd", "uhd" -> {
				view.setBackgroundResource(R.drawable.ui2_badge_4k)
				view.setTextColor(Color.rgb(36, 22, 0))
			}
			"sd", "ts" -> {
				view.setBackgroundResource(R.drawable.ui2_badge_sd)
				view.setTextColor(-1)
			}
			"hd", "fhd", "fullhd", "full-hd" -> {
				view.setBackgroundResource(R.drawable.ui2_badge_hd)
				view.setTextColor(Color.rgb(7, 20, 6))
			}
			else -> {
				view.setBackgroundResource(R.drawable.ui2_badge_neutral)
				view.setTextColor(-1)
			}
		}
		return view
	}

	/**
	 * Truncates toward zero: at density 2.75, dp(7) is 19.25, which becomes 19.
	 */
	fun dp(value: Int): Int {
		return (value * activity.getResources().getDisplayMetrics().density).toInt()
	}

}

/**
 * Spans are set only when characters were added, so an empty text leaves no zero-length span. The
 * size given to AbsoluteSizeSpan is in pixels.
 */
fun appendColoredText(sb: SpannableStringBuilder, textSize: Int, text: String, color: Int) {
	val length = sb.length
	sb.append(text)
	if(sb.length > length){
		sb.setSpan(ForegroundColorSpan(color), length, sb.length, 33)
		sb.setSpan(AbsoluteSizeSpan(textSize), length, sb.length, 33)
	}
}

/**
 * Appends one space carrying a FixedWidthSpan of 4dp. The binder is used only for its density
 * conversion.
 */
fun appendSpacer(sb: SpannableStringBuilder, movieCardBinder: MovieCardBinder) {
	val length = sb.length
	sb.append(" ")
	sb.setSpan(FixedWidthSpan(movieCardBinder.dp(4)), length, sb.length, 33)
}
