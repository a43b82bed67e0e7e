/*
 * Saves recorded Move lists as XML and reads them back. writeMoves emits a moves root with one
 * move element per Move, each holding eight child elements whose text is the field's string form.
 * parseMoves walks pull-parser events and rebuilds Moves from the same tag names, so the two
 * methods must keep those names matching.
 */
package com.ixtatia.view;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MovesXmlStore {

    /**
     * Moves come back in file order. A move without some field tag keeps 0 there, a repeated field
     * tag keeps its last value, and any other tag, such as the moves root, is ignored.
     */
    public static List parseMoves(InputStream inputStream) throws IOException, XmlPullParserException {
        List moves = null;
        Move m = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    moves = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    // A field tag seen before any move tag finds m null and throws; text that is
                    // not a number makes parseInt or parseFloat throw.
                    if ("move".equals(parser.getName())) {
                        m = new Move();
                    } else if ("bit1".equals(parser.getName())) {
                        // nextText() leaves the parser on this field's end tag, so next() below
                        // moves on to whatever follows it.
                        m.setBit1(Integer.parseInt(parser.nextText()));
                    } else if ("bit2".equals(parser.getName())) {
                        m.setBit2(Integer.parseInt(parser.nextText()));
                    } else if ("bit3".equals(parser.getName())) {
                        m.setBit3(Integer.parseInt(parser.nextText()));
                    } else if ("bit4".equals(parser.getName())) {
                        m.setBit4(Integer.parseInt(parser.nextText()));
                    } else if ("p_x".equals(parser.getName())) {
                        m.setPosX(Float.parseFloat(parser.nextText()));
                    } else if ("p_y".equals(parser.getName())) {
                        m.setPosY(Float.parseFloat(parser.nextText()));
                    } else if ("f_x".equals(parser.getName())) {
                        m.setFireX(Float.parseFloat(parser.nextText()));
                    } else if ("f_type".equals(parser.getName())) {
                        m.setFireType(Integer.parseInt(parser.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("move".equals(parser.getName())) {
                        // Each Move is added once, at its closing tag.
                        moves.add(m);
                    }
                    break;
            }
            eventType = parser.next();
        }
        return moves;
    }

    public static void writeMoves(List moves, OutputStream os) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        // Writes the XML declaration with UTF-8 and standalone set to true.
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "moves");
        Iterator i = moves.iterator();
        while (i.hasNext()){
            Move m = (Move) i.next();
            serializer.startTag(null, "move");

            serializer.startTag(null, "bit1");
            // Values are written by string concatenation, so bit1 32 becomes "32" and a float 1.5
            // becomes "1.5", which the parse calls read back.
            serializer.text(m.getBit1()+"");
            serializer.endTag(null, "bit1");

            serializer.startTag(null, "bit2");
            serializer.text(m.getBit2()+"");
            serializer.endTag(null, "bit2");

            serializer.startTag(null, "bit3");
            serializer.text(m.getBit3()+"");
            serializer.endTag(null, "bit3");

            serializer.startTag(null, "bit4");
            serializer.text(m.getBit4()+"");
            serializer.endTag(null, "bit4");

            serializer.startTag(null, "p_x");
            serializer.text(m.getPosX()+"");
            serializer.endTag(null, "p_x");

            serializer.startTag(null, "p_y");
            serializer.text(m.getPosY()+"");
            serializer.endTag(null, "p_y");

            serializer.startTag(null, "f_x");
            serializer.text(m.getFireX()+"");
            serializer.endTag(null, "f_x");

            serializer.startTag(null, "f_type");
            serializer.text(m.getFireType()+"");
            serializer.endTag(null, "f_type");

            serializer.endTag(null, "move");
        }
        serializer.endTag(null, "moves");
        serializer.endDocument();

        os.flush();
        // Closes the caller's stream after flushing, so the caller cannot write to it again.
        os.close();
    }

}
