/*
 * Renders lists and code spans for Html.fromHtml through a TagHandler. customizeListTags first
 * renames ul, ol, dd and li to custom tag names, so they arrive here as unknown tags. handleTag
 * keeps the list nesting in two parallel stacks. When an item closes, handleListTag formats the
 * line that item just produced: a bullet for an unordered list, or a number prefix with an indent
 * for an ordered one. Items directly inside a DLIST get no formatting. A code tag leaves a
 * zero-length mark when it opens; when it closes, monospace is applied from that mark to the end
 * of the text.
 */
package gr.zaltelin.di.madgik.fernweh.helper;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;

import androidx.annotation.Nullable;

import gr.zaltelin.di.madgik.fernweh.widgets.BulletSpanCompat;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler
{
    private static final String TAG = HtmlTagHandler.class.getSimpleName();

    /**
     * Items closed so far in the innermost list; it becomes the number printed before the next
     * ordered item.
     */
    private int mListItemCount = 0;
    /**
     * One saved counter for each open list, so closing a nested list restores the outer list's
     * numbering.
     */
    private final Vector<Integer> mListItemCounts = new Vector<>();
    /**
     * Kinds of the open lists, innermost last; its size is the nesting depth that scales the
     * indents.
     */
    private final Vector<String> mListParents = new Vector<>();
    private static final String OL = "OLIST";
    private static final String UL = "ULIST";
    private static final String DD = "DLIST";
    private static final String LI = "LITEM";

    @Override
    public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader)
    {
        // A list opens with its own ordered counter; the enclosing list's count is kept, and comes
        // back when the nested list closes.
        if (tag.equals(UL) || tag.equals(OL) || tag.equals(DD))
        {
            if (opening)
            {
                mListParents.add(tag);
                mListItemCounts.add(mListItemCount);
                mListItemCount = 0;
            } else
            {
                // Removes the last entry of this kind, which is the innermost open list of that
                // kind.
                mListParents.remove(mListParents.lastIndexOf(tag));
                mListItemCount = mListItemCounts.remove(mListItemCounts.size() - 1);
            }
        } else if (tag.equals(LI) && !opening)
            handleListTag(output);
        else if (tag.equalsIgnoreCase("code"))
        {
            if (opening)
            {
                TypefaceSpan typefaceSpan = new TypefaceSpan("monospace");
                // A mark-to-mark span stays at the point where the code text starts while more
                // text is appended after it.
                output.setSpan(typefaceSpan, output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            } else
            {
                Object code = getLast(output, TypefaceSpan.class);
                int where = output.getSpanStart(code);
                // Flags 0 give the finished span; getLast ignores it next time because it only
                // matches spans whose flags are exactly SPAN_MARK_MARK.
                output.setSpan(new TypefaceSpan("monospace"), where, output.length(), 0);
            }
        }
    }

    @Nullable
    private Object getLast(Editable text, Class<?> kind)
    {

        // Scans backward from the end of the array that getSpans returns and takes the first span
        // still flagged as a mark; with none, the result is null.
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0)
        {
            return null;
        } else
        {
            for (int i = objs.length; i > 0; i--)
            {
                if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
                {
                    return objs[i - 1];
                }
            }
            return null;
        }
    }

    private void handleListTag(Editable output)
    {
        // Called only when an LITEM closes; lastElement throws if no list is open.
        if (mListParents.lastElement().equals(UL))
        {
            output.append("\n");
            // split drops trailing empty strings, so lines[last] is the item text just before the
            // appended newline. For "a\nitem", appending gives length 7, lines ["a","item"], and
            // where = 7-4-1 = 2, which is the start of "item".
            String[] lines = output.toString().split("\n");
            int last = lines.length - 1;
            int where = output.length() - lines[last].length() - 1;
            // The indent grows by 30 with each nesting level, so a list two deep gets 60.
            output.setSpan(new BulletSpanCompat(mListParents.size() * 30), where, output.length(), 0);

        } else if (mListParents.lastElement().equals(OL))
        {
            // The count is raised before the prefix is inserted, so the first item reads "1. ".
            mListItemCount++;
            output.append("\n");
            String[] lines = output.toString().split("\n");
            int last = lines.length - 1;
            int where = output.length() - lines[last].length() - 1;
            output.insert(where, mListItemCount + ". ");
            // output.length() is read after the insert, so the margin span also covers the "N. "
            // prefix; the indent is 15 per level.
            output.setSpan(new LeadingMarginSpan.Standard(mListParents.size() * 15), where, output.length(), 0);
        }
    }

    @Nullable
    public static String customizeListTags(final String html)
    {
        // A null input is returned as null, with no replacement done.
        if (html == null) return null;

        // Opening tags are matched without ">" so their attributes survive; closing tags must
        // match exactly.
        return html.replace("<ul", "<" + UL).replace("</ul>", "</" + UL + ">")
                .replace("<ol", "<" + OL).replace("</ol>", "</" + OL + ">")
                .replace("<dd", "<" + DD).replace("</dd>", "</" + DD + ">")
                .replace("<li", "<" + LI).replace("</li>", "</" + LI + ">");
    }
}
