package com.melbera.mako.VOD.controller.viewholders.itemsVH.showpageVH

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import com.melbera.mako.VOD.controller.activities.MainActivity
import com.melbera.mako.VOD.controller.fragments.dialogFragments.DialogDescription
import kotlin.math.roundToInt

/**
 * Non-underlined clickable text span. This file also holds [setResizableText]
 * which is used to display the synopsis (text description) on the show pages in a recyclerView
 */
open class NoUnderlineClickSpan(val context: Context) : ClickableSpan() {
    /**
     * Keeps the span's link click behaviour but drops the default underline.
     */
    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.isUnderlineText = false
    }

    /**
     * Empty by default. Subclasses supply the click action.
     */
    override fun onClick(widget: View) {}
}

/**
 * This function is used to modify the synopsis (text description) on the show pages in a recyclerView.
 * The receiver is the final text view (in recyclerView) which will display the text.
 * @param fullText the full synopsis text
 * @param maxLines the max lines that should be shown before text is cut and '...קרא עוד' is displayed
 * @param viewMore a boolean which is used to determine if cut text or all text should currently be
 * displayed
 * @param applyExtraHighlights extra spans can be sent and applied to the final text after the 'more info text' span has been set.
 */
fun TextView.setResizableText(
    fullText: String,
    maxLines: Int,
    viewMore: Boolean,
    applyExtraHighlights: ((Spannable) -> Spannable)? = null
) {

    // width is 0 until layout, and StaticLayout cannot measure against a zero or negative width.
    val widthOfView = width

    // The view may not be laid out yet, in which case its width is 0:
    if (widthOfView <= 0) {
        // We try again soon:
        post {
            // Re-runs with the same arguments after the view is laid out. It keeps posting until
            // the width is positive.
            setResizableText(fullText, maxLines, viewMore, applyExtraHighlights)
        }
        return
    }
    // Without LinkMovementMethod, ClickableSpan taps are not delivered.
    movementMethod = LinkMovementMethod.getInstance()
    val str: CharSequence = fullText
    val staticLayout = StaticLayout(
        str,
        paint,
        widthOfView - paddingLeft - paddingRight,
        Layout.Alignment.ALIGN_NORMAL,
        lineSpacingMultiplier,
        lineSpacingExtra,
        includeFontPadding
    )
    // The threshold is a fixed 3 while the cut uses maxLines. If maxLines is above the layout's
    // line count, getLineEnd(maxLines - 1) can fail.
    if (staticLayout.lineCount > 3 && str.isNotEmpty()) {

        val moreInfoText = "... קרא עוד"

        var lineEndIndex = staticLayout.getLineEnd(maxLines - 1)

        // Leaves room for the more-info text. With short text this index can go negative.
        lineEndIndex -= moreInfoText.length
        if (!viewMore) {

            // HTML ignores raw newlines, so they become <br/> to keep paragraph breaks.
            val htmlText = fullText.replace("\n", "<br/>")
            val html = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
            text = addClickablePartTextResizable(
                fullText, //originalText
                maxLines,
                html,
                moreInfoText,
                viewMore,
                applyExtraHighlights
            )
        } else {
            var textIsNew: String = fullText

            // If only one line (in string) of the maxLines has text:
            if (fullText.substring(
                    staticLayout.getLineStart(maxLines - 1),
                    staticLayout.getLineEnd(maxLines - 1)
                ).contains("\n") && staticLayout.getLineWidth(0) > 0
            ) {
                val totalTextLength = staticLayout.getLineEnd(0)

                val totalLineWidth = staticLayout.getLineWidth(0)

                // StaticLayout width is a pixel count, so this ratio estimates characters per
                // line: e.g. 40 chars across 400px in a 500px layout gives 40 / 0.8 = 50.
                val amountOfNonSpaceCharsOnOneLine = (totalTextLength / (totalLineWidth / staticLayout.ellipsizedWidth))

                // Swaps the newline on the last visible line for a run of non-breaking spaces
                // about one line long, so the cut text still ends at a line break before the
                // more-info text is added.
                val newLineText = "\u00A0".repeat(amountOfNonSpaceCharsOnOneLine.roundToInt())

                // Moves the cut point by the spaces added, minus the one newline character they
                // replace.
                lineEndIndex += newLineText.length - 1

                // Take only end of string
                textIsNew = fullText.take(staticLayout.getLineStart(maxLines - 1)) +
                        fullText.substring(
                            staticLayout.getLineStart(maxLines - 1),
                            staticLayout.getLineEnd(maxLines - 1)
                        ).replace("\n", newLineText) +
                        fullText.substring(staticLayout.getLineEnd(maxLines - 1))
            }

            /*
            The basic idea is as follows:
            1. take the text with added ... for cut material and more info text (this is wrong because it
            won't be as a whole aligned best with this more info text, so it might be redundantly positioned either one step
            too low or too high, examples below.
            2. Check this text to see if we should go one step up or down (depends on the position of the text in comparison
            to the cut-off 'more info' text
            3. If you need to go down AND decrease the text (cut), do so. Else, compare again to see how we are positioned
            relative to cut-off. If are incorrectly above, decrease text (cut). If in others currently correct situation,
            increase text (cut).
            However, we decrease before, so if we are already above 'too low' (see examples below) then we would already be incorrect and we
            decrease by one right at the begining
            4. And then once we are positioned after the ... part (starting at lineEndIndex) we are correct and have our 'cut' text.
             */

            val strToCheckLastLine = "${textIsNew.take(lineEndIndex)}$moreInfoText"

            var indexToChangeMainModBy: Int?

            val sl = StaticLayout(
                strToCheckLastLine,
                paint,
                widthOfView - paddingLeft - paddingRight,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                includeFontPadding
            )

            // If the last allowed line already reaches the end of the trial text, the cut is short
            // and the loop steps forward. The pre-decrement cancels the loop's first increment, so
            // the first trial repeats this length.
            if (sl.getLineEnd(maxLines - 1) >= strToCheckLastLine.length) {
                --lineEndIndex // Added this for the loop below
                indexToChangeMainModBy = 1
            } else {
                // Otherwise the trial text runs past the last allowed line, so the loop shortens
                // it one character at a time.
                indexToChangeMainModBy = -1
            }

            var needsAnotherStep: Boolean

            // Each pass rebuilds a layout for the trial string and stops once it crosses the edge
            // of the last allowed line, either newly fitting or newly overflowing.
            do {
                // StaticLayout.getLineEnd(reqLine: Int) goes by INDEX, not length:

                lineEndIndex += indexToChangeMainModBy

                val tempStr: String =
                    "${textIsNew.take(lineEndIndex)}$moreInfoText" // Important to work on copy now, otherwise will need to undo in the end (which can cause issues)

                val tempStaticLayout = StaticLayout(
                    tempStr,
                    paint,
                    widthOfView - paddingLeft - paddingRight,
                    Layout.Alignment.ALIGN_NORMAL,
                    lineSpacingMultiplier,
                    lineSpacingExtra,
                    includeFontPadding
                )

                // Keep stepping while the cut text has not yet reached the last allowed line's end
                needsAnotherStep = (indexToChangeMainModBy < 0 && tempStaticLayout.getLineEnd(
                    maxLines - 1
                ) < tempStr.length) ||
                        (indexToChangeMainModBy > 0 && tempStaticLayout.getLineEnd(maxLines - 1) >= tempStr.length)
            } while (needsAnotherStep)

            // When stepping forward, the loop stops one character past the last length that fit,
            // so one character is taken back.
            val btnText: String = if (indexToChangeMainModBy > 0)
                textIsNew.take(lineEndIndex - 1)
            else
                textIsNew.take(lineEndIndex)

            // Set text to new changed value
            val htmlText = btnText.replace("\n", "<br/>")
            val html = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
            text = addClickablePartTextResizable(
                fullText, //originalText
                maxLines,
                html,
                moreInfoText,
                viewMore,
                applyExtraHighlights
            )
        }
    } else {
        val htmlText = fullText.replace("\n", "<br/>")
        val html = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        text = addClickablePartTextResizable(
            fullText, //originalText
            maxLines,
            html,
            null, // Do not add 'more info' text or show 'more info' button in this case because unnecessary as the text is not cut anyway
            viewMore,
            applyExtraHighlights
        )
    }
}

private fun TextView.addClickablePartTextResizable(
    fullText: String,
    maxLines: Int,
    strSpanned: Spanned,
    clickableText: String?,
    viewMore: Boolean,
    applyExtraHighlights: ((Spannable) -> Spannable)? = null
): Spannable {
    val builder = SpannableStringBuilder(strSpanned)
    if (clickableText != null) {
        builder.append(clickableText)
        // When viewMore is set, the first 4 characters of the clickable text are left out of the span.
        val charsBeforeClickableTextToIgnore = if (viewMore) {
            4
        } else {
            0
        }

        builder.setSpan(
            object : NoUnderlineClickSpan(context) {
                override fun onClick(widget: View) {
                    if (viewMore) {
                        // Assumes the view's context is MainActivity. Any other host throws
                        // ClassCastException.
                        val fm: FragmentManager =
                            (context as MainActivity).supportFragmentManager
                        val dialogFragment = DialogDescription(fullText)
                        dialogFragment.show(fm, "dialog_tag")
                    } else {
                        // The first tap re-lays the text with viewMore true, and later taps open
                        // the full-text dialog.
                        this@addClickablePartTextResizable.setResizableText(fullText, maxLines, true, applyExtraHighlights)
                    }
                }

            },
            charsBeforeClickableTextToIgnore + builder.indexOf(clickableText),
            builder.indexOf(clickableText) + clickableText.length,
            0
        )
    }

    if (applyExtraHighlights != null) {
        // Runs after the more-info span is set, so extra spans can sit on top of it.
        return applyExtraHighlights(builder)
    } else {
        return builder
    }
}
