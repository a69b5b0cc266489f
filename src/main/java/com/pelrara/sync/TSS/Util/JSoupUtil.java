package com.pelrara.sync.TSS.Util;

import android.text.Html;
import android.text.TextUtils;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

/***
 * Util for all things jsoup
 *
 */
public final class JSoupUtil {
    //create the output setting ONce
    final static Safelist safeListBreaksAndParagraphs = Safelist.none().addTags("br", "p");

    final static Document.OutputSettings prettyPrintOn = new Document.OutputSettings().prettyPrint(true);
    final static Safelist safeListNone = Safelist.none();
    final static Document.OutputSettings prettyPrintOff = new Document.OutputSettings().prettyPrint(false);

    /***
     * Convert html to ascii text suitable for email or notification alert or widget
     * @param html
     * @return new text
     */
    public static String convertHtml2FormattedText(String html) {
        // Links are shown by default.
        return convertHtml2FormattedText(html, true);
    }

    public static String convertHtml2FormattedText(String html, boolean showLinks) {

        Safelist safelist;
        // Allow html tags, for anchor tag allow only href attribute
        // A text node is available in all cases.
        safelist = new Safelist();
        // Without "a" in the safelist the links are dropped but their text is kept.
        if (showLinks) {
            safelist.addTags("a", "br", "font", "hr", "li", "ol", "div", "table", "td", "th", "tr", "ul");
            safelist.addAttributes("a", "href");
        } else {
            safelist.addTags("br", "font", "hr", "li", "ol", "div", "table", "td", "th", "tr", "ul");
        }

        // clean using safelist, html
        html = Jsoup.clean(html, safelist);

        // create jsoup doc from html
        Document doc = Jsoup.parseBodyFragment(html);

        // format text for output
        final StringBuilder accum = new StringBuilder();
        // Used for hr rules and the total table width.
        int wrap_width = CommonUtil.isTablet(LotusApplication.getContext()) ? 100 : 60;
        JSoupUtil.htmlToFormattedText(doc.body().childNodes(), accum, 0, wrap_width, true);

        // Text nodes already hold decoded characters, so the text is returned as built.
        return accum.toString();
    }

    private JSoupUtil() {

    }

    /**
     * Detect if html contains any remote references to outside image content. The input html
     * can refer to images using img tags with src's identifying http locations.
     *
     * @param html content of the message
     * @return true if content has remote images
     */
    public static boolean containsRemoteImages(String html) {

        if (html == null) {
            return false;
        }

        // parse html
        Document doc = Jsoup.parse(html, "http://");

        // walk the img tags
        Elements ele = doc.getElementsByTag("img");
        String src;
        for (Element e : ele) {
            src = e.absUrl("src");
            // if contains http - then is not inline image
            if (TextUtils.isEmpty(src) == false && src.startsWith("data:") == false
                  && src.startsWith("file:") == false && src.startsWith("cid:") == false)
                return true;
        }

        return false;
    }

    public static String convertHtml2Text(String html) {

        // clean using safelist (only br and p elems)
        Document doc;
        String transText = Jsoup.clean(html, "", safeListBreaksAndParagraphs, prettyPrintOn);

        // create jsoup doc from html
        doc = Jsoup.parse(transText);

        // leave formatting in string,
        doc.outputSettings(new Document.OutputSettings().prettyPrint(false));

        // prepend a text node so it doesnt get removed
        doc.select("br").before("\\n");
        // single \n is not enough \n for now
        doc.select("p").before("\\n");

        // clean the text now.
        transText = doc.html().replaceAll("\\\\n", "\n");
        // Strips every remaining tag; prettyPrint off keeps the inserted newlines.
        transText = Jsoup.clean(transText, "", safeListNone, prettyPrintOff);

        return Html.fromHtml(transText.replaceAll("\n", "<br>")).toString();
    }

    /**
     * Simplest (and quite possibly the most useless) html visitor that renders minimal, but
     * still readable formatting into simple text suitable for email.
     * <p/>
     * Reads entire body into accum variable (for simplicity)
     *
     * @param accum buffer we're building up into.
     */
    private static void htmlToFormattedText(List<Node> nodeList, final StringBuilder accum,
                                            int indentLevel, int wrap_width, boolean allowSingleColRows) {

        int numAnchors = 0;

        for (int index = 0; index < nodeList.size(); index++) {

            Node node = nodeList.get(index);

            if (node instanceof TextNode) {

                // add text
                if (allowSingleColRows) { // allowSingleColRows basically table flag
                    // Drops a leading newline and turns a trailing newline-space into a single
                    // space.
                    accum.append(((TextNode) node).getWholeText().replaceAll("\n $", " ").replaceAll("^\n", ""));
                }
                // Counts every text node, so for li under ol the number skips text nodes.
                numAnchors = numAnchors + 1;

            } else if (node instanceof Element) {

                Element elem = (Element) node;
                Element parent = elem.parent();
                String tagName = elem.tagName();

                // Tabs indent only direct children of a list; top-level nodes have body as parent.
                if (parent.tagName().equals("ul") || parent.tagName().equals("ol")) {
                    for (int i = 0; i < indentLevel; i++)
                        accum.append('\t');
                }

                if (tagName.equals("a")) {
                    accum.append('(');
                    accum.append(elem.text());
                    accum.append(") [");
                    // A missing href yields an empty string, giving "(text) []".
                    accum.append(elem.attributes().get("href"));
                    accum.append(']');
                }

                if (tagName.equals("br")) {
                    accum.append('\n');
                }

                if (tagName.equals("div")) {
                    accum.append('\n');
                    htmlToFormattedText(elem.childNodes(), accum, indentLevel, wrap_width, true);
                }

                if (tagName.equals("font")) {
                    htmlToFormattedText(elem.childNodes(), accum, indentLevel, wrap_width, true);
                }

                if (tagName.equals("hr")) {
                    accum.append('\n');
                    for (int i = 0; i < wrap_width; i++) {
                        accum.append('-');
                    }
                    accum.append('\n');
                }

                if (tagName.equals("table")) { // assumes just one tbody in table

                    if (elem.children().size() == 0) {
                        continue;
                    }

                    // The top border is "+", wrap_width - 2 dashes, then "+", so wrap_width chars
                    // in all.
                    accum.append("\n+");
                    for (int i = 0; i < wrap_width - 2; i++) {
                        accum.append('-');
                    }
                    accum.append("+\n");

                    // renders entire tbody into 1+ rows
                    htmlToFormattedText((elem.children().get(0)).childNodes(), accum, 0, wrap_width, false);
                }

                if (tagName.equals("tr")) {

                    // get the number of table cols for layout
                    int colCnt = elem.children().size();
                    if (colCnt == 0)
                        continue;

                    // for longest cell which determines the row height
                    int maxCellLen = 0;

                    List<String> rowList = new ArrayList<String>();

                    int cellSize = (wrap_width - 1) / colCnt;

                    double realSize = (double) (wrap_width - 1) / colCnt;
                    // Picks which columns get one extra char to spread the fraction. Example:
                    // width 60, 3 cols gives realSize 59/3 = 19.67, 1/0.67 rounds to 2, so every
                    // 2nd column is 20 wide. When the width divides evenly, 1/0.0 is Infinity and
                    // the int cast gives -1, so the > 0 checks add no extra chars.
                    int perfectColNumber = (int) Math.round(1.0 / (realSize % 1.0));

                    int currentSize = 0;
                    int lastCellDiff = 0;

                    for (int cellIdx = 0; cellIdx < colCnt; cellIdx++) {

                        // is this col to receive extra char? may not be first..
                        int newCellSize;
                        if (perfectColNumber > 0 && (cellIdx + 1) % perfectColNumber == 0) {
                            newCellSize = cellSize + 1;
                        } else {
                            newCellSize = cellSize;
                        }

                        // get the cell (javascript like) add from the total table width
                        currentSize += newCellSize;

                        // is this the last cell
                        if (cellIdx + 1 == colCnt) {
                            // Corrects the running total so the cells always sum to wrap_width -
                            // 1. It can be negative. Example: 4 cols at width 60 gives 14.75, so
                            // every col gets 15 and the last shrinks by 1. With 3 cols (19, 20,
                            // 19) the last grows by 1.
                            lastCellDiff = wrap_width - 1 - currentSize;
                            newCellSize += lastCellDiff;
                        }

                        // newCellSize ^^ is no of spaces between the border(s)
                        int newLineSize = newCellSize - 2;

                        String data;

                        // check if the boundries are fine
                        if (newLineSize > 0) {

                            // now check for line breaks and format the data
                            final StringBuilder lineSb = new StringBuilder();

                            // add the tag contents, indentation is -1, wrap width already set
                            htmlToFormattedText((elem.children().get(cellIdx)).childNodes(), lineSb, -1, newCellSize - 3, true);

                            int idx = 1;

                            // Lays the cell text out in slots of newLineSize chars. Inserted
                            // padding lengthens lineSb, so the loop runs until idx passes the end.
                            while (true) { // wrap the contents line by line to the cell width
                                if (lineSb.length() < (idx - 1) * newLineSize) {
                                    break;
                                }

                                String line = lineSb.toString();
                                int charIdx = line.indexOf("\n", (idx - 1) * newLineSize);

                                if (charIdx >= 0 && charIdx < (idx - 0) * newLineSize) {
                                    lineSb.replace(charIdx, charIdx + 1, " ");

                                    // Pads the replaced newline out to the end of its slot.
                                    // Example: width 10, '\n' at 13 becomes a space plus 6 more,
                                    // so the text resumes at 20.
                                    int diff = (newLineSize - (charIdx % newLineSize)) - 1;

                                    for (int i = 0; i < diff; i++) {
                                        lineSb.insert(charIdx, ' ');
                                    }

                                } else if (lineSb.length() > (idx - 0) * newLineSize
                                        && lineSb.charAt((idx - 0) * newLineSize) != ' '
                                        && lineSb.charAt((idx - 0) * newLineSize) != '\t') {

                                    // The slot ends inside a word, so spaces are inserted before
                                    // the last space to push the word to the next slot. Example:
                                    // width 10, space at 7 gets 2 inserted, so the word starts at
                                    // 10. With no space the word is cut.
                                    for (int i = (idx - 0) * newLineSize - 1; i > (idx - 1) * newLineSize; i--) {
                                        if (lineSb.charAt(i) == ' ') {
                                            for (int j = 1; j < newLineSize * idx - i; j++) {
                                                lineSb.insert(i, ' ');
                                            }
                                            break;
                                        }
                                    }
                                }
                                idx = idx + 1;
                            }

                            data = lineSb.toString().replace('\t', ' ');

                            // track for longest colvalue.. is row size
                            if (data.length() > maxCellLen)
                                maxCellLen = data.length();

                            // add the current column value
                            rowList.add(data);
                        } else {
                            rowList.add("");
                        }
                    }

                    // number of lines in a cell
                    int newLineSize = cellSize - 2;
                    // Row height is the longest cell divided by the base line width, plus one.
                    int maxCellLineSize = newLineSize > 0 ? (maxCellLen / newLineSize) + 1 : 1;

                    int cellIndex; // for the Cell token position

                    // each line in a cell
                    for (int cellLine = 0; cellLine < maxCellLineSize; cellLine++) {
                        for (int i = 0; i < colCnt; i++) {

                            cellIndex = (i + 1);

                            int newCellSize;
                            if (perfectColNumber > 0 && cellIndex % perfectColNumber == 0) {
                                newCellSize = cellSize + 1;
                            } else {
                                newCellSize = cellSize;
                            }

                            if (cellIndex == colCnt)
                                newCellSize += lastCellDiff;

                            newLineSize = newCellSize - 2;
                            // Cells too narrow to hold text are skipped here, matching the empty
                            // entry added at 306.
                            if (newLineSize < 1)
                                continue;

                            // col border
                            accum.append("| ");

                            String data = rowList.get(cellIndex - 1);
                            if ((cellLine + 1) * newLineSize < data.length()) {
                                accum.append(data.substring(cellLine * newLineSize, (cellLine + 1) * newLineSize));
                            } else if (cellLine * newLineSize < data.length()) {
                                accum.append(data.substring(cellLine * newLineSize, data.length()));

                                // Pads the last partial segment to full width. Example: length 23,
                                // width 10, line 2 prints 3 chars plus 7 spaces.
                                int diff = (newLineSize - ((data.length() - 1) % newLineSize)) - 1;
                                for (int j = 0; j < diff; j++) {
                                    accum.append(' ');
                                }
                            } else {
                                for (int j = 0; j < newLineSize; j++) {
                                    accum.append(' ');
                                }
                            }
                        }
                        // end col
                        accum.append("|\n");
                    }

                    // create row sep
                    StringBuilder sepStr = new StringBuilder();
                    // Each segment is '+' plus cellSize - 1 dashes, the same extra dash columns as
                    // the cells, and the lastCellDiff correction. This keeps the separator lined
                    // up with the borders.
                    for (int i = 0; i < colCnt; i++) {

                        if (i == 0) {
                            for (int j = 0; j < cellSize - 1; j++)
                                sepStr.append('-');
                        }

                        accum.append('+');

                        // fix last cell border
                        if (i + 1 == colCnt && lastCellDiff != 0) {
                            for (int j = 0; j < cellSize + lastCellDiff - 1; j++) {
                                accum.append('-');
                            }
                        } else {
                            accum.append(sepStr);
                        }

                        // add the extra for fixing width
                        if (perfectColNumber > 0 && ((i + 1) % perfectColNumber) == 0) {
                            accum.append('-');
                        }
                    }

                    accum.append("+\n");
                }

                if (tagName.equals("ul") || tagName.equals("ol")) {
                    accum.append('\n');
                    htmlToFormattedText(elem.childNodes(), accum, indentLevel + 1, wrap_width, true);
                }

                if (tagName.equals("li")) {
                    if (parent.tagName().equals("ol")) {
                        accum.append(index - numAnchors + 1);
                        accum.append('.');
                    } else {
                        accum.append('+');
                    }
                    accum.append(' ');
                    htmlToFormattedText(elem.childNodes(), accum, indentLevel, wrap_width, true);
                    accum.append('\n');
                }

                if (tagName.equals("pre")) {
                    accum.append(elem.ownText());
                }
            }
        }
    }
}
