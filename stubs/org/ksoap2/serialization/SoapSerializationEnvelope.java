// Stand-in for ksoap2-android (not served): writes the request object as a SOAP 1.1 body and reads the reply body.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * dotNet is never read in this stub; in ksoap2 it changes how the body is written for .NET
     * services.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String toXml() {
        // The SOAP 1.1 envelope namespace and no Header element are written here, whatever version
        // was passed. ksoap2 picks the envelope namespace by version.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        write(xml, (SoapObject) bodyOut, true);
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    private void write(StringBuilder xml, SoapObject object, boolean top) {
        xml.append('<').append(object.getName());
        if (top) {
            xml.append(" xmlns=\"").append(object.getNamespace()).append('"');
        }
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                write(xml, (SoapObject) value, false);
            } else {
                String name = object.getPropertyName(i);
                xml.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        xml.append("</").append(object.getName()).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads a SOAP reply: the first element of the Body becomes bodyIn; a Fault is an IOException. */
    public void parse(InputStream in) throws IOException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "utf-8");
            while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("No SOAP body");
                }
            }
            parser.nextTag();
            String namespace = parser.getNamespace();
            String name = parser.getName();
            Object element = read(parser);
            SoapObject body = element instanceof SoapObject ? (SoapObject) element : new SoapObject(namespace, name);
            if ("Fault".equals(body.getName())) {
                // A Fault throws here. In ksoap2, parsing keeps the fault as a SoapFault in
                // bodyIn, and it is thrown only when the response is asked for.
                throw new IOException(String.valueOf(body.getProperty("faultstring")));
            }
            bodyIn = body;
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /** An element with child elements becomes a SoapObject, any other its text. */
    private Object read(XmlPullParser parser) throws IOException, org.xmlpull.v1.XmlPullParserException {
        SoapObject object = null;
        String namespace = parser.getNamespace();
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, read(parser));
            }
        }
        // Leaf values become plain Strings and attributes are dropped here, where ksoap2 returns
        // SoapPrimitive values for text-only elements.
        return object != null ? object : text.toString();
    }
}
