/*
 * Loads an XML text from the app's private files, or from its assets if that fails, and keeps the
 * raw text in source. It then parses the text into a map of simple tag-to-text pairs and a list of
 * Item records. parseXml does the work: it calls readFile and walks pull-parser events. A start
 * tag whose name equals one decoded string begins an item block, and its child tags fill one Item
 * until a decoded closing tag adds it to items. The lookup methods scan items in list order, so
 * they see only what earlier parseXml calls added. Repeated calls append to items and overwrite
 * map entries that share a key.
 */
package app.device2;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class XmlConfig {
    public HashMap<String, String> values = new HashMap<>();

    public List<Item> items = new ArrayList<>();

    public String source = null;

    public String getSource()
    {
        return source;
    }

    public List<Item> getItems()
    {
        return items;
    }

    /**
     * Returns the first item in list order whose key equals the argument, skipping null entries,
     * or null when none match. The argument must be non-null because equals is called on it.
     */
    public Item findItem(String key)
    {
        Item ret = null;
        for (int i = 0; i < items.size();i++)
        {
            ret = items.get(i);
            if (ret != null)
            {
                if (key.equals(ret.getKey()))
                {
                    return ret;
                }
            }
        }
        return null;
    }
    /**
     * Same linear scan, but an item must match both key and index. The first such item wins, so
     * later duplicates are never returned.
     */
    public Item findItemByNameAndIndex(String key , int index)
    {
        Item ret = null;
        for (int i = 0; i < items.size();i++)
        {
            ret = items.get(i);
            if (ret != null)
            {
                if (key.equals(ret.getKey()))
                {
                    if (ret.getIndex() == index)
                        return ret;
                }
            }
        }
        return null;
    }
    /**
     * Tries a private app file first through openFileInput; any IOException, including a missing
     * file, falls back to an asset of the same name. Each source is sized by available() and read
     * with one read call, then decoded with the platform default charset.
     */
    public final String readFile(Context context, String fileName)
    {
        try{
            FileInputStream fis = context.openFileInput(fileName);
            byte[] bt = new byte[fis.available()];
            fis.read(bt) ;
            fis.close();
            return new String(bt) ;
        }catch(IOException e){

            try {
                // 用AssetManager 就可以读取assets下的文件,他负责读取
                AssetManager am = context.getAssets();

                // 读取普通文件,他将文件封装成为输入流
                InputStream is = am.open(fileName);

                // 此方法是将一个输入流的数据全部读到一个字节数组中
                byte[] bt = new byte[is.available()];
                is.read(bt);

                is.close();
                return new String(bt) ;

            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Reached only when both sources fail; parseXml then returns without changing source,
            // items or values.
            return null;
        }

    }

    /**
     * Any exception, such as malformed XML or a non-numeric index or weight, is caught and logged
     * and ends parsing. Items and values stored before that point stay in place.
     */
    public void parseXml(Context context, String xml_path) {
        try {
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            String fxml = readFile(context,xml_path);
            if (fxml == null)
                return;
            source = fxml;
            parser.setInput(new StringReader(fxml));  //设置输入流
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Advancing right after reading the name means the current event is the tag's
                    // own text when the last branch runs. The shared continue below then
                    // re-examines the new event without advancing again, so a child start tag is
                    // not skipped.
                    eventType = parser.next();
                    if (StringDecoder2.decodeString(new byte[]{},150).equals(name))
                    {
                        // container tag: its children are handled by this loop
                    }
                    else if (StringDecoder2.decodeString(new byte[]{},114).equals(name))
                    {
                        // Created lazily on the first child that has text, so an item block with
                        // no text children adds nothing to items.
                        Item currentItem = null;

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                name = parser.getName();

                                eventType = parser.next();
                                // Only a child whose very next event is text sets a field, and
                                // that text is trimmed. A child tag with an unrecognised name
                                // still creates the Item but sets no field.
                                if (eventType == XmlPullParser.TEXT)
                                {
                                    String text = parser.getText();
                                    if (text != null) {
                                        text = text.trim();

                                        String key = text;
                                        if (currentItem == null)
                                            currentItem = new Item();
                                        if (StringDecoder2.decodeString(new byte[]{},146).equals(name))
                                        {
                                            currentItem.setKey(key);
                                        }
                                        else if (StringDecoder2.decodeString(new byte[]{},36).equals(name))
                                        {
                                            // parseInt throws on text such as "1a"; the outer
                                            // catch then drops this unfinished item and the rest
                                            // of the document.
                                            currentItem.setIndex(Integer.parseInt(key));
                                        }
                                        else if (StringDecoder2.decodeString(new byte[]{},72).equals(name))
                                        {
                                            currentItem.setGroup(key);
                                        }
                                        else if (StringDecoder2.decodeString(new byte[]{},105).equals(name))
                                        {
                                            currentItem.setValue(key);
                                        }
                                        else if (StringDecoder2.decodeString(new byte[]{},145).equals(name))
                                        {
                                            currentItem.setWeight(Float.parseFloat(key));
                                        }
                                    }
                                }
                            }
                            else if (eventType == XmlPullParser.END_TAG){
                                name = parser.getName();
                                // Only this closing tag name ends the block. The break leaves
                                // eventType at END_TAG, and the outer loop then advances past it.
                                if (StringDecoder.decodeString(new byte[]{},7).equals(name))
                                {
                                    if (currentItem != null)
                                    {
                                        items.add(currentItem);
                                    }
                                    break;
                                }
                            }
                            // Steps the inner loop past text, other end tags and any other events.
                            eventType = parser.next();
                        }
                    }
                    else {
                        // The parser has already advanced to the node after the start tag

                        if (eventType == XmlPullParser.TEXT) {

                            String text = parser.getText();
                            if (text != null) {
                                text = text.trim();
                                String key = text;
                                // Any other tag followed by text is stored under its tag name, and
                                // a later tag with the same name overwrites it. Whitespace-only
                                // text is stored as an empty string after trimming.
                                values.put(name,key);
                            }
                        }
                    }
                    // the current event has not been handled yet
                    continue;
                }
                // Reached for every event that is not a start tag, which keeps the outer loop
                // moving toward END_DOCUMENT.
                eventType = parser.next();
            }

        } catch (Exception e) {
            Log.e(StringDecoder.decodeString(new byte[]{},116), e.toString());
        }
    }
    /**
     * Collects every item whose key matches, in list order. It returns null, not an empty list,
     * when nothing matches, so callers must check for null.
     */
    public List<Item> findItems(String key)
    {
        List<Item> ret = null;
        Item r = null;
        for (int i = 0; i < items.size();i++)
        {
            r = items.get(i);
            if (r != null)
            {
                if (key.equals(r.getKey()))
                {
                    if (ret == null)
                        ret = new ArrayList<>();
                    ret.add(r);
                }
            }
        }
        return ret;
    }

    public int getItemCount()
    {
        return items.size();
    }

    /**
     * One parsed item block. Fields whose child tags were absent keep their defaults: index 0, key
     * null, group and value empty, and weight 0.
     */
    public static class Item {
        public int index;
        public String key;
        public String group = "";
        public String value = "";
        public float weight = 0;

        public String getValue()
        {
            return value;
        }

        public void setKey(String k)
        {
            this.key = k;
        }

        public int getIndex()
        {
            return index;
        }
        public String getKey()
        {
            return key;
        }

        /**
         * Joins all five fields between decoded separator strings into one line of text, showing
         * null when key was never set.
         */
        public String describe()
        {
            return StringDecoder2.decodeString(new byte[]{}, 64) + key + StringDecoder2.decodeString(new byte[]{}, 20) + index
                    + StringDecoder2.decodeString(new byte[]{}, 132) + group
                    + StringDecoder.decodeString(new byte[]{}, 120) + value + StringDecoder2.decodeString(new byte[]{}, 179)
                    + weight + StringDecoder2.decodeString(new byte[]{}, 19);
        }

        public String getGroup() {
            return group;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
