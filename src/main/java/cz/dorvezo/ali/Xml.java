package cz.dorvezo.ali;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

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
}
