/*
 * Handles two jobs around chat emoticons. loadFaces parses the raw XML resource faceconfig_mr into
 * FaceModel objects, one per face element. applyFaces scans a SpannableStringBuilder for bracketed
 * runs of CJK ideographs and looks each one up in App.faceCodes to get a drawable resource id. It
 * then lays an ImageSpan over the bracketed text, so the characters stay in the buffer but are
 * drawn as an image.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.calrovel.live.R;
import com.calrovel.live.application.App;
import com.calrovel.live.model.FaceModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FaceUtils {
    /**
     * Unlike the helpers below, this is an instance method. Parse and I/O errors propagate to the
     * caller.
     */
    public ArrayList<FaceModel> loadFaces(Context context)
            throws DOMException, ParserConfigurationException,
            SAXException, IOException {
        ArrayList<FaceModel> xqMsgFaceEntities = new ArrayList<FaceModel>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document dom = builder.parse(context.getResources().openRawResource(
                R.raw.faceconfig_mr));
        Element root = dom.getDocumentElement();
        NodeList items = root.getElementsByTagName("face");
        for (int i = 0; i < items.getLength(); i++) {
            Element face = (Element) items.item(i);
            FaceModel xqMsgFaceEntity = new FaceModel();
            // The name attribute is only a default; a child name element, if present, overwrites
            // it. A name or file element with no text child makes getFirstChild() null and throws.
            xqMsgFaceEntity.setName(face.getAttribute("name"));
            NodeList properties = face.getChildNodes();
            for (int j = 0; j < properties.getLength(); j++) {
                Node node = properties.item(j);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element property = (Element) node;
                if ("name".equals(property.getNodeName())) {
                    xqMsgFaceEntity.setName(property.getFirstChild()
                            .getNodeValue());
                } else if ("file".equals(property.getNodeName())) {
                    xqMsgFaceEntity.setFile(property.getFirstChild()
                            .getNodeValue());
                }
            }
            xqMsgFaceEntities.add(xqMsgFaceEntity);
        }
        return xqMsgFaceEntities;
    }

    /**
     * 把文本中的表情标记替换为表情图片
     */
    public static void applyFaces(Context context,
                                  SpannableStringBuilder spannableString) {
        // Matches [, then one or more characters in the CJK unified ideograph range, then ].
        Pattern mFaceTextPattern = Pattern.compile("\\[([\u4e00-\u9fa5])+]",
                Pattern.CASE_INSENSITIVE);
        try {
            applyFacesFrom(context, spannableString, mFaceTextPattern, 0);
        } catch (Exception e) {
            // Any failure during lookup or span setting is only logged. Spans set before the
            // failure remain in the buffer.
            Log.e("dealExpression", e.getMessage());
        }
    }

    /**
     * 应用表情
     */
    private static void applyFacesFrom(Context context,
                                       SpannableStringBuilder spannableString, Pattern mFaceTextPattern,
                                       int start)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // Each call rescans from the start of the buffer and skips matches that begin before
        // start. It handles the first known face, then recurses from that face's end, so recursion
        // depth grows with the number of faces applied.
        Matcher matcher = mFaceTextPattern.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            int unicode = App.faceCodes.get(key);
            // A code of 0 means the text has no face image, and the search moves on to the next
            // match.
            if (unicode == 0)
                continue;
            Drawable drawable = context.getResources().getDrawable(unicode);
            int size = ScreenUtils.dp2px(context, 20.0F);
            drawable.setBounds(0, 0, size, size);

            ImageSpan span = new ImageSpan(drawable);
            // Example: a 4-character match at 5 spans 5..9 and the next call starts at 9. When the
            // face ends the buffer, no further call is made.
            int end = matcher.start() + key.length();
            spannableString.setSpan(span, matcher.start(), end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (end < spannableString.length()) {
                applyFacesFrom(context, spannableString, mFaceTextPattern, end);
            }
            break;
        }
    }
}
