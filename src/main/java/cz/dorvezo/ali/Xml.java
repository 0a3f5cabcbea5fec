package cz.dorvezo.ali;

import androidx.annotation.Nullable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * An XML element: a name, a text value and child elements.
 */
public class Xml {
    private final String mName;
    private String mValue;
    private final List<Xml> mChildren = new ArrayList<>();

    public Xml(String name) {
        mName = name;
    }

    @Nullable
    private Xml getChild(String name) {
        for (Xml child : mChildren) {
            if (child.mName.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the text of the first child of that name, or null
     */
    @Nullable
    public String getChildValue(String name) {
        Xml child = getChild(name);
        return child == null ? null : child.mValue;
    }

    /**
     * Sets the text of the first child of that name, adding the child when there is none.
     */
    public Xml setChildValue(String name, String value) {
        Xml child = getChild(name);
        if (child == null) {
            child = new Xml(name);
            mChildren.add(child);
        }
        child.mValue = value;
        return this;
    }

    /**
     * Parses an XML document: its root element with the elements and text under it (attributes are left out).
     *
     * @throws SAXException when the document is not well-formed XML
     */
    public static Xml parse(InputStream is) throws IOException, SAXException, ParserConfigurationException {
        return fromElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement());
    }

    private static Xml fromElement(Element element) {
        Xml xml = new Xml(element.getTagName());
        StringBuilder text = new StringBuilder();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                xml.mChildren.add(fromElement((Element) node));
            } else if (node instanceof Text) {
                text.append(node.getNodeValue());
            }
        }
        String value = text.toString().trim();
        xml.mValue = value.isEmpty() ? null : value;
        return xml;
    }
}
