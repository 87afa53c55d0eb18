/*
 * Turns a skin description into SkinSDInfo fields. parseSkinInfo opens a file as UTF-8 and hands
 * it to parse, which walks every start tag and copies its text or a url attribute into the
 * matching setter. Both methods log and return false on failure, and fields set before the failure
 * stay on the info.
 */
package com.dradenix.skinshop.entiy;

import android.text.TextUtils;
import android.util.Xml;

import com.dradenix.tool.log.MJLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the shop's description of a skin (its skin XML, as the shop answers it or as it was kept
 * beside the skin's files in skininfo.txt) into a SkinSDInfo.
 */
public class SkinPullParser {

    /**
     * A lazily created shared instance; getInstance is synchronized so two threads cannot each
     * create one.
     */
    private static SkinPullParser sInstance;

    private SkinPullParser() {
    }

    public static synchronized SkinPullParser getInstance() {
        if (sInstance == null) {
            sInstance = new SkinPullParser();
        }
        return sInstance;
    }

    /** Fills info from the file; false when there is none or it can't be read. */
    public boolean parseSkinInfo(SkinSDInfo info, String folder, String fileName) {
        File file = new File(folder, fileName);
        // A missing path or a directory returns false without logging.
        if (!file.isFile()) {
            return false;
        }
        // The reader is closed even when parsing fails. parse catches its own errors, so this
        // catch sees failures to open the file.
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return parse(info, in);
        } catch (Exception e) {
            MJLogger.e("SkinPullParser", e);
            return false;
        }
    }

    /** Fills info from the shop's skin XML; false when it can't be read. */
    public boolean parse(SkinSDInfo info, Reader xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xml);
            // Tags are matched by exact, case-sensitive name at any depth. Unknown tags are
            // skipped, and a repeated tag overwrites the earlier value.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("SkinId".equals(tag)) {
                    // nextText needs a text-only element; a tag with child elements throws, and
                    // the whole parse returns false.
                    info.setId(parser.nextText());
                } else if ("Name".equals(tag)) {
                    info.setName(parser.nextText());
                } else if ("Author".equals(tag)) {
                    info.setAuthor(parser.nextText());
                } else if ("PublishTime".equals(tag)) {
                    info.setPublishTime(parser.nextText());
                } else if ("SkinSize".equals(tag)) {
                    info.setSkinSize(parser.nextText());
                } else if ("SkinShowType".equals(tag)) {
                    info.setShowType(parser.nextText());
                } else if ("SkinDetailInfo".equals(tag)) {
                    info.setSkinDetailInfo(parser.nextText());
                } else if ("SkinZipAddress".equals(tag)) {
                    info.setSkinZipAddress(parser.nextText());
                } else if ("SkinIconAddress".equals(tag)) {
                    // The icon and the three images are read from a url attribute rather than
                    // text, and a missing attribute stores null.
                    info.setSkinIconAddress(parser.getAttributeValue("", "url"));
                } else if ("SkinImage1".equals(tag)) {
                    info.setSkinImage1(parser.getAttributeValue("", "url"));
                } else if ("SkinImage2".equals(tag)) {
                    info.setSkinImage2(parser.getAttributeValue("", "url"));
                } else if ("SkinImage3".equals(tag)) {
                    info.setSkinImage3(parser.getAttributeValue("", "url"));
                } else if ("SkinEnginVersion".equals(tag)) {
                    String version = parser.nextText();
                    // Blank text leaves the version unchanged; non-numeric text throws
                    // NumberFormatException, and parse returns false.
                    if (!TextUtils.isEmpty(version)) {
                        info.setSkinEnginVersion(Float.parseFloat(version.trim()));
                    }
                } else if ("PayType".equals(tag)) {
                    info.setPayType(parser.nextText());
                } else if ("Price".equals(tag)) {
                    String price = parser.nextText();
                    // Integer division truncates: "1999" becomes 19 and "50" becomes 0, which
                    // validateLocalSkin counts as not sold.
                    if (!TextUtils.isEmpty(price)) {
                        // hundredths, kept in whole units as the shop's detail page keeps them
                        info.setPrice(Integer.parseInt(price.trim()) / 100);
                    }
                }
            }
            // Returns true even when no known tag appeared, e.g. for an empty root element.
            return true;
        } catch (Exception e) {
            MJLogger.e("SkinPullParser", e);
            return false;
        }
    }
}
