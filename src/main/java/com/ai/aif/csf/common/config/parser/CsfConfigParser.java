package com.ai.aif.csf.common.config.parser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a file shaped {@code <csf><category name="..."><item name="...">value</item></category></csf>}.
 */
public class CsfConfigParser {

    private final Map<String, Category> categories = new HashMap<String, Category>();

    public CsfConfigParser(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        // getElementsByTagName searches all descendants, not just the root's children, so a
        // category nested at any depth is read too.
        NodeList categoryNodes = root.getElementsByTagName("category");
        for (int i = 0; i < categoryNodes.getLength(); i++) {
            Element categoryNode = (Element) categoryNodes.item(i);
            Category category = new Category();
            // Items are likewise found at any depth, so the items of a nested category also land
            // in the category around it.
            NodeList itemNodes = categoryNode.getElementsByTagName("item");
            for (int j = 0; j < itemNodes.getLength(); j++) {
                Element itemNode = (Element) itemNodes.item(j);
                // When an item name repeats in a category, the text that comes last in document
                // order wins.
                category.items.put(itemNode.getAttribute("name"), itemNode.getTextContent());
            }
            // A repeated category name replaces the earlier category as a whole; the two are not
            // merged.
            categories.put(categoryNode.getAttribute("name"), category);
        }
    }

    /**
     * The category of that name, or null when the file has none.
     */
    public Category getCategory(String name) {
        return categories.get(name);
    }

    public static class Category {

        private final Map<String, String> items = new HashMap<String, String>();

        /**
         * The item's text, or null when the category has no such item.
         */
        public String getItem(String name) {
            return items.get(name);
        }
    }
}
