/*
 * Checks that HtmlTagHandler keeps an ordered list's numbering going after a nested unordered
 * list: the HTML goes through customizeListTags, is rendered with the handler, and items b and c
 * must come out as 2 and 3.
 */
package gr.zaltelin.di.madgik.fernweh.helper;

import static org.junit.Assert.assertTrue;

import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlTagHandlerTest {

    @Test
    public void numberingGoesOnAfterANestedList() {
        String html = HtmlTagHandler.customizeListTags("<ol><li>a</li><li><ul><li>x</li></ul>b</li><li>c</li></ol>");
        String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()).toString();
        assertTrue(text, text.endsWith("2. b\n3. c\n"));
    }
}
