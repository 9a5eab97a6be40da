/*
 * Keeps the raw string in smartText and rebuilds every span from it in render whenever the text or
 * a detection flag changes: Linkify adds web and e-mail links, the optional hashtag and mention
 * colouring follows, and the spanned text is set with a movement method that makes links tappable.
 * Text passed to setText directly is replaced by smartText on the next flag change.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView for conversation text: web links and e-mail addresses become clickable,
 * and #hashtags and @mentions are highlighted while their detection is on (off unless a caller turns it on).
 */
public class SmartTextView extends TextView {

    /**
     * \w+ takes letters, digits and underscores, so "#exam_2" is one tag and a lone "#" matches
     * nothing.
     */
    private static final Pattern HASH_TAG = Pattern.compile("#\\w+");
    private static final Pattern MENTION = Pattern.compile("@\\w+");

    private String smartText = "";
    private boolean detectHashTags = false;
    private boolean detectMentions = false;

    public SmartTextView(Context context) {
        super(context);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartText(String text) {
        // Null is stored as an empty string so render always has text to span.
        smartText = text == null ? "" : text;
        render();
    }

    public void setDetectHashTags(boolean detect) {
        // Setting a flag to its current value skips the rebuild.
        if (detect == detectHashTags) {
            return;
        }
        detectHashTags = detect;
        render();
    }

    public void setDetectMentions(boolean detect) {
        if (detect == detectMentions) {
            return;
        }
        detectMentions = detect;
        render();
    }

    private void render() {
        SpannableString spannable = new SpannableString(smartText);
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        if (detectHashTags) {
            highlight(spannable, HASH_TAG);
        }
        if (detectMentions) {
            highlight(spannable, MENTION);
        }
        setText(spannable);
        // Without LinkMovementMethod the link spans would be drawn but taps on them would do
        // nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void highlight(SpannableString spannable, Pattern pattern) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(getLinkTextColors().getDefaultColor()),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
