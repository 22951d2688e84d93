/*
 * SAX entity resolver that never loads external content: each mode either throws a SAXException or
 * substitutes empty input, and both entity ids are ignored.
 */
package app.playback;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlEntityResolver implements org.xml.sax.EntityResolver {
    public final int mode;
    public XmlEntityResolver(int i) {
        this.mode = i;
    }

    @Override
    public final InputSource resolveEntity(String str, String str2) throws SAXException {
        switch (this.mode) {
            case 0:
                throw new SAXException("External XML forbidden");
            case 1:
                // Modes 1 and 2 expand the entity to empty text, so parsing continues.
                return new InputSource(new StringReader(""));
            case 2:
                return new InputSource(new StringReader(""));
            case 3:
                throw new SAXException("External XML entity rejected");
            // Any mode other than 0 to 3 rejects the entity, like mode 0.
            default:
                throw new SAXException("External XML forbidden");
        }
    }
}
