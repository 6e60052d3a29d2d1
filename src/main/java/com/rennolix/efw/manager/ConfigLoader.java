/*
 * Turns the bundled XML config into MIDlet fields and shared registries, then builds the settings
 * and the engine. The calls need a fixed order. readConfig makes the parser and reads the root
 * element's attributes. loadResources goes on with that same parser through the rest of the
 * document. loadSettings uses the MIDlet stored by readConfig. Malformed XML, a missing required
 * attribute or an unknown element all surface as ConfigException.
 */
package com.rennolix.efw.manager;

import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.ConfigException;
import unnamed.GameScreen;
import unnamed.ImageCache;
import unnamed.RecordManager;
import unnamed.ScreenManager;
import unnamed.SettingEntry;
import unnamed.Strings;

/**
 * Reads /res/config.xml: the game element's id, title and description, then the images, strings,
 * screens and menus it holds, in file order.
 */
final class ConfigLoader {
    private static final String CONFIG_PATH = "/res/config.xml";
    private EMidlet midlet;
    /**
     * Made in readConfig and left just after the root start tag, where loadResources resumes
     * reading.
     */
    private KXmlParser parser;

    void readConfig(EMidlet midlet) throws ConfigException, IOException {
        this.midlet = midlet;
        parser = new KXmlParser();
        try {
            parser.setInput(new InputStreamReader(getClass().getResourceAsStream(CONFIG_PATH), "UTF-8"));
            // Moves to the first start tag, the root element whose id, title and description
            // follow; whitespace before it is skipped, and other content there makes the parser
            // throw.
            parser.nextTag();
            // For example id="7" gives 7, while id="seven" raises NumberFormatException, which is
            // reported below as ConfigException.
            midlet.gameId = Integer.parseInt(attribute("id"));
            midlet.appTitle = attribute("title");
            midlet.appDescription = attribute("description");
        } catch (XmlPullParserException ex) {
            throw new ConfigException(ex.getMessage());
        } catch (NumberFormatException ex) {
            throw new ConfigException("game id is not a number");
        }
    }

    void loadResources() throws ConfigException, IOException {
        // The last menu seen; each later item is added to it, and an item before any menu falls to
        // the final else and is rejected.
        GameScreen menu = null;
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // End tags and text are skipped, so only start tags are checked and nesting is not
                // enforced.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("image".equals(tag)) {
                    // Loading through the cache both checks that the file can be read and keeps
                    // the image for later painting; null means it could not be read.
                    if (ImageCache.getInstance().getImage(attribute("path")) == null) {
                        throw new ConfigException("image not found: " + attribute("path"));
                    }
                } else if ("string".equals(tag)) {
                    Strings.set(attribute("key"), attribute("value"));
                } else if ("screen".equals(tag)) {
                    // Screens and menus share one list in file order, and GameCommand and
                    // GameEngine treat indices 0 and 1 as grid and game, so their position in the
                    // file matters.
                    ScreenManager.getInstance().add(new GameScreen(attribute("name"), null, null, false));
                } else if ("menu".equals(tag)) {
                    // The image attribute is read raw, so it may be absent and give null, meaning
                    // no picture; name and title are required through attribute().
                    menu = new GameScreen(attribute("name"), attribute("title"), parser.getAttributeValue(null, "image"), true);
                    ScreenManager.getInstance().add(menu);
                } else if ("item".equals(tag) && menu != null) {
                    // An item belongs to the menu it stands in.
                    menu.addItem(attribute("label"), attribute("command"), parser.getAttributeValue(null, "param"));
                } else {
                    // Any other tag stops loading, a nested game tag included.
                    throw new ConfigException("unexpected element <" + tag + ">");
                }
            }
        } catch (XmlPullParserException ex) {
            throw new ConfigException(ex.getMessage());
        }
    }

    // Reads the record store into new settings, makes the engine and starts the game.
    void loadSettings() {
        GameSettings settings = new GameSettings();
        RecordManager records = RecordManager.getInstance();
        // Opened with create-if-missing, so a first run reads an empty store and gets empty
        // settings.
        records.open(midlet.getGameRecName());
        SettingEntry[] entries = records.read();
        records.close();
        for (int i = 0; i < entries.length; i++) {
            // Written straight to the table rather than through put(), so modified stays false for
            // values just read; a repeated key keeps its last value.
            settings.values.put(entries[i].key, entries[i].value);
        }
        midlet.settings = settings;
        GameEngine engine = new GameEngine(midlet);
        midlet.start();
        // Set after start() so that the view's thread never ticks an engine with no user canvas.
        midlet.gameEngine = engine;
    }

    /**
     * Reads a required attribute of the current tag; a missing one is reported with the tag name,
     * e.g. "<menu> has no title".
     */
    private String attribute(String name) throws ConfigException {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            throw new ConfigException("<" + parser.getName() + "> has no " + name);
        }
        return value;
    }
}
