/*
 * Static helpers that build the app's AlertDialog and ProgressDialog variants, style text, load
 * drawables, convert dates between the server and screen formats, and parse the bib detail and
 * material-type replies. Every dialog method goes through the private builder, which sets icon and
 * title only for non-zero ids, and then through createMessageDialog, createCustomDialog or
 * createOptionsDialog; the other public names are aliases of these. Each method returns a dialog
 * that is not yet shown, so the caller calls show. Dates are parsed strictly with the US locale,
 * so the digits and field order do not depend on the device language.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.BibItem;
import model.MTypeIcon;

/**
 * Builds the app's dialogs from resource ids, formats dates and texts, and parses the
 * bibliographic detail replies.
 */
public final class DialogFactory {

    /**
     * Patterns for SimpleDateFormat: the server timestamp, the display date, and the date a user
     * enters, which allows a one-digit day and month.
     */
    public static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DISPLAY_DATE = "dd/MM/yyyy";
    public static final String INPUT_DATE = "d/M/yyyy";

    private DialogFactory() {
    }

    // ---- dialogs

    public static ProgressDialog createProgressDialog(Context context, int iconId, int titleId, int messageId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIcon(iconId);
        dialog.setTitle(context.getString(titleId));
        dialog.setMessage(context.getString(messageId));
        // The spinner shows no amount done, and with setCancelable(false) Back does not close it,
        // so the caller must dismiss it.
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    private static AlertDialog.Builder builder(Context context, int titleId, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An id of 0 means none, so that part is left off the dialog.
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        if (titleId != 0) {
            builder.setTitle(context.getString(titleId));
        }
        return builder;
    }

    /** A message with an OK button that closes it. */
    public static AlertDialog createMessageDialog(Context context, int titleId, int iconId, String message) {
        AlertDialog.Builder builder = builder(context, titleId, iconId);
        builder.setMessage(message);
        // A null listener on OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }

    public static AlertDialog createDialog(Context context, int titleId, int iconId, int messageId) {
        // The message id is turned into text here because createMessageDialog takes ready text, as
        // createNotice passes it.
        return createMessageDialog(context, titleId, iconId, context.getString(messageId));
    }

    public static AlertDialog create(Activity activity, int titleId, int iconId, int messageId) {
        return createDialog(activity, titleId, iconId, messageId);
    }

    public static AlertDialog createAlertDialog(Context context, int titleId, int iconId, int messageId) {
        return createDialog(context, titleId, iconId, messageId);
    }

    /**
     * Here the title id comes before the activity, and icon 0 leaves the icon off.
     */
    public static AlertDialog createNotice(int titleId, Activity activity, String message) {
        return createMessageDialog(activity, titleId, 0, message);
    }

    /** OK runs okListener, Cancel runs cancelListener (null: just closes). */
    public static AlertDialog createConfirmDialog(Context context, int titleId, int iconId, int messageId,
                                                  DialogInterface.OnClickListener cancelListener,
                                                  DialogInterface.OnClickListener okListener) {
        // Goes to the seven-argument createCustomDialog with no custom view.
        return createCustomDialog(context, titleId, iconId, messageId, null, cancelListener, okListener);
    }

    public static AlertDialog createAlertDialog(Context context, int titleId, int iconId, int messageId,
                                                DialogInterface.OnClickListener cancelListener,
                                                DialogInterface.OnClickListener okListener) {
        return createConfirmDialog(context, titleId, iconId, messageId, cancelListener, okListener);
    }

    public static AlertDialog createCustomDialog(Context context, int titleId, int iconId, int messageId, View view,
                                                 DialogInterface.OnClickListener okListener) {
        // With no cancel listener, Cancel only closes the dialog.
        return createCustomDialog(context, titleId, iconId, messageId, view, null, okListener);
    }

    private static AlertDialog createCustomDialog(Context context, int titleId, int iconId, int messageId, View view,
                                                  DialogInterface.OnClickListener cancelListener,
                                                  DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = builder(context, titleId, iconId);
        // Message and view are each optional: 0 or null leaves one out, and both can be set
        // together.
        if (messageId != 0) {
            builder.setMessage(context.getString(messageId));
        }
        if (view != null) {
            builder.setView(view);
        }
        // Both buttons are always added, and a button with a null listener only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        builder.setPositiveButton(android.R.string.ok, okListener);
        return builder.create();
    }

    /** A form view with OK (okListener) and Cancel. */
    public static AlertDialog createViewDialog(Context context, int titleId, int iconId, View view,
                                               DialogInterface.OnClickListener okListener) {
        // messageId 0 leaves out the message, so only the view with OK and Cancel shows.
        return createCustomDialog(context, titleId, iconId, 0, view, okListener);
    }

    public static AlertDialog createInputDialog(Context context, int titleId, int iconId, View view,
                                                DialogInterface.OnClickListener okListener) {
        return createViewDialog(context, titleId, iconId, view, okListener);
    }

    /** A view of option buttons, without dialog buttons. */
    public static AlertDialog createOptionsDialog(Context context, int iconId, View view) {
        // Title id 0 leaves out the title, and no dialog buttons are set, so closing is left to
        // Back or to code that dismisses it.
        AlertDialog.Builder builder = builder(context, 0, iconId);
        builder.setView(view);
        return builder.create();
    }

    public static AlertDialog createViewDialog(Context context, int iconId, View view) {
        // Same as createOptionsDialog; only the argument count tells it apart from the
        // five-argument createViewDialog.
        return createOptionsDialog(context, iconId, view);
    }

    // ---- texts and drawables

    public static SpannableString styledText(String text, int color, boolean bold, boolean italic) {
        SpannableString styled = new SpannableString(text);
        // The colour covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted at
        // either end unstyled.
        styled.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The flags are OR-ed, so bold and italic together give BOLD_ITALIC, while neither gives 0
        // and no StyleSpan.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        if (style != 0) {
            styled.setSpan(new StyleSpan(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    public static Drawable loadDrawable(Context context, int drawableId) {
        // Passing the theme resolves theme attributes inside the drawable; this getDrawable
        // overload needs API 21.
        return context.getResources().getDrawable(drawableId, context.getTheme());
    }

    // ---- dates

    private static Date parse(String text, String pattern) {
        // A new format per call, since SimpleDateFormat is not thread-safe; non-lenient parsing
        // makes 31/2/2020 give null instead of rolling into March, and text after a match is
        // ignored because the parse position is not checked.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format.parse(text, new ParsePosition(0));
    }

    /**
     * A server date (yyyy-MM-dd'T'HH:mm:ss) becomes dd/MM/yyyy for display; a date typed or picked
     * as d/M/yyyy becomes the request date yyyy-MM-dd'T'00:00:00. Other text is returned as is,
     * null and "null" as "".
     */
    public static String formatDate(String text) {
        if (text == null || text.equalsIgnoreCase("null")) {
            return "";
        }
        String value = text.trim();
        // The regex only picks the format and the strict parse decides, e.g. "2020-01-05T10:30:00"
        // gives "05/01/2020".
        if (value.matches("\\d{4}-\\d{1,2}-\\d{1,2}T.*")) {
            Date date = parse(value, SERVER_DATE);
            if (date != null) {
                // Text after the seconds is ignored, so "2020-01-05T10:30:00.5" also gives
                // "05/01/2020".
                return new SimpleDateFormat(DISPLAY_DATE, Locale.US).format(date);
            }
        } else if (value.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            // Example: "5/1/2020" gives "2020-01-05T00:00:00", while "31/2/2020" fails the strict
            // parse and comes back unchanged.
            Date date = parse(value, INPUT_DATE);
            if (date != null) {
                return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(date);
            }
        }
        // The untrimmed text is returned, so surrounding spaces stay when no format matches.
        return text;
    }

    public static String format(String text) {
        return formatDate(text);
    }

    // ---- parsers

    /** GetBibBrief/GetBibFull/GetBibMarc reply: a JSON array of {Tag, Ind, Label, Type, Value}. */
    public static ArrayList<BibItem> parseBibItems(String response) {
        // optString gives "" for a missing key, so a row survives missing fields and only an
        // element that is not an object ends the list.
        return SoapClient.parseRows(response, "ParseBibItems", json -> {
            BibItem item = new BibItem();
            String value = SoapClient.clean(json.optString("Value"));
            item.label = SoapClient.clean(json.optString("Label"));
            item.type = SoapClient.clean(json.optString("Type"));
            item.text = value;
            // Value is copied into text, link and date alike, while Tag and Ind go into title and
            // author.
            item.link = value;
            item.title = SoapClient.clean(json.optString("Tag"));
            // A missing or JSON null Ind gives the text "null", and Ind is neither cleaned nor
            // trimmed, unlike the other fields.
            item.author = json.isNull("Ind") ? "null" : json.optString("Ind");
            item.date = value;
            return item;
        });
    }

    /** GetMTypeIcon reply: a JSON array of {MTypeCode, MTypeName}. */
    public static ArrayList<MTypeIcon> parseMTypeIcons(String response) {
        return SoapClient.parseRows(response, "ParseMTypeIcons", json -> {
            MTypeIcon icon = new MTypeIcon();
            // Both fields are cleaned, so a missing or null code or name gives "".
            icon.code = SoapClient.clean(json.optString("MTypeCode"));
            icon.label = SoapClient.clean(json.optString("MTypeName"));
            return icon;
        });
    }
}
