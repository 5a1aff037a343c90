/*
 * Loads a JSON resource table (res.json) into static state and answers typed lookups against it.
 * loadRes tries fixed file paths in order and takes the first whose "version" is at least 1.04,
 * otherwise the app's bundled assets. It then picks a per-language section from the current
 * Locale, plus a "default_lang" section. Getters walk dot-separated paths such as
 * "config.lg_hmd_permission_toast.text_color". Depending on a TYPE_* selector, they treat the leaf
 * as the value itself or as a key into the "color", "font", "drawable" or language sections.
 * Public getters catch errors and return a fallback (null, 0 or -1), so callers must check for
 * those values.
 */
package com.brilerel.vrlib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VRResUtils {

    public static final String TAG = "VRResUtils";

    public static final String PERMISSIONS_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static Context context = null;

    /**
     * The parsed document shared by every getter; null until a file parses. tryLoadResFile also
     * assigns it, so if loadRes fails afterwards it can still hold the last candidate that parsed,
     * even one below the version floor.
     */
    private static JSONObject rootJson = null;

    /**
     * Candidate locations in priority order; the first that exists, parses and has version >= 1.04
     * wins, and the APK asset "res.json" is used only when none qualifies.
     */
    private static String resPaths[] = {
            "/sdcard/brilerel/phoenix/res.json",
            "/system/etc/pvr/res.json",
            "/system/product/etc/res.json"
    };

    /**
     * Set only by loadRes once the loaded document's version is at least 1.04; nothing here sets
     * it back to false.
     */
    public static boolean inited = false;

    /**
     * Stores the context, selects the source, then parses it again, so a matching file is read
     * twice: once by tryLoadResFile to check its version and once here. Any exception, such as a
     * missing asset, bad JSON, or a document lacking the chosen language section or
     * "default_lang", is printed and leaves inited unchanged.
     */
    public static void loadRes(Context context) {
        VRResUtils.context = context;

        // Stays "res.json" when no candidate qualifies, and then names the file inside the APK
        // assets.
        String sdPath = "res.json";

        //load the resource json (res.json) into rootJson
        try {
            int i;

            // After the loop, i equals resPaths.length exactly when no candidate passed; that
            // value decides the stream source below.
            for (i = 0; i < resPaths.length; i++) {
                if (tryLoadResFile(resPaths[i])) {
                    sdPath = resPaths[i];
                    break;
                }
            }

            Log.d(TAG, "sdPath " + sdPath);

            //read file
            InputStream is;
            // Example: with no qualifying file on any of the three paths, i is 3, so the asset
            // stream is opened; otherwise sdPath already holds the winning absolute path.
            if (i == resPaths.length)
                is = context.getAssets().open(sdPath);
            else
                is = new FileInputStream(sdPath);

            int size = is.available();
            Log.d(TAG, "size = " + size);
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String resultStr = new String(buffer, "utf-8");
            rootJson = new JSONObject(resultStr);
            String locale = getLocale();
            Log.d(TAG, "locale = " + locale);
            // getLocale already falls back to "en" when the device language has no section;
            // "default_lang" supplies strings the chosen section lacks (see getLangString).
            langJson = rootJson.getJSONObject(locale);
            defaultLangJson = rootJson.getJSONObject("default_lang");

            //verify json file's version
            float ver = getFloatValue("version", VRResUtils.TYPE_VALUE);
            Log.d(TAG, "res file version = " + ver);

            if (1.04F <= ver) {
                inited = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the file exists, parses as JSON and its top-level "version" is at
     * least 1.04; a missing "version" key or a parse error is logged and yields false. Example:
     * version 1.03 parses but returns false, and the next candidate is tried.
     */
    private static boolean tryLoadResFile(String sdPath) {
        if (fileExists(sdPath)) {
            try {
                //open res file
                InputStream is = new FileInputStream(sdPath);
                //read file
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String resultStr = new String(buffer, "utf-8");
                rootJson = new JSONObject(resultStr);

                //verify json file's version
                float ver = (float) rootJson.getDouble("version");
                Log.d(TAG, "file = " + sdPath + " ver = " + ver + " version = " + 1.04F);
                if (1.04F <= ver)
                    return true;
            } catch (Exception e) {
                Log.d(TAG, "" + e.toString());
            }
        }
        return false;
    }

    /**
     * Any exception while checking, such as a SecurityException from File.exists, counts as
     * absent.
     */
    private static boolean fileExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists())
                return false;
        } catch (Exception e) {
            Log.d(TAG, "" + e.toString());
            return false;
        }
        return true;
    }

    //return locale type.
    private static String getLocale() {
        // Builds the section key from the bare language code, except that Chinese in Taiwan or
        // Hong Kong maps to "zh_TW" or "zh_HK". Example: zh/CN gives "zh", zh/HK gives "zh_HK",
        // and fr gives "fr", or "en" when the loaded document has no "fr" section.
        String locale = Locale.getDefault().getLanguage();
        if (locale.equals("zh")) {
            if (Locale.getDefault().getCountry().equals("TW"))
                locale = "zh_TW";
            if (Locale.getDefault().getCountry().equals("HK"))
                locale = "zh_HK";
        }
        // Without a loaded document the raw code is returned unchecked.
        if (rootJson != null && false == rootJson.has(locale))
            locale = "en";
        return locale;
    }

    /**
     * Section for the current language; set by loadRes and RefreshResources, and lazily by the
     * language getters while still null.
     */
    private static JSONObject langJson = null;

    /**
     * Fallback strings from "default_lang"; only loadRes sets it, so before a successful load a
     * lookup that misses langJson fails and returns null.
     */
    private static JSONObject defaultLangJson = null;

    //lookup langText string
    public static String getLangString(String id) {
        // Stays null when the id is in neither section or nothing has been loaded; the exception
        // is printed.
        String text = null;
        try {
            String locale = getLocale();
            if (locale != null) {
                if (langJson == null) langJson = rootJson.getJSONObject(locale);

                // The language section wins; the default section is consulted only when the id is
                // missing there.
                if (langJson != null && langJson.has(id))
                    text = langJson.getString(id);
                else {
                    text = defaultLangJson.getString(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Returns -1 when the id is absent from the language section; unlike getLangString it does not
     * consult "default_lang". getCharSpace treats -1 as "not found", so a stored -1 cannot be told
     * apart from absence.
     */
    public static int getLangInt(String id) {
        int value = -1;
        try {
            //get langJson
            if (null == langJson) {
                String locale = getLocale();
                langJson = rootJson.getJSONObject(locale);
            }

            if (langJson.has(id)) {
                value = langJson.getInt(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads an integer from the top-level "config" section; 0 when nothing is loaded or the key is
     * missing, the same as a stored 0.
     */
    public static int getConfigInt(String id) {
        int value = 0;
        if (rootJson != null) {
            try {
                value = rootJson.getJSONObject("config").getInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * String counterpart of getConfigInt; null when unloaded or missing.
     */
    public static String getConfigString(String id) {
        String value = null;
        if (rootJson != null) {
            try {
                value = rootJson.getJSONObject("config").getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    //lookup color resource
    public static int getColorRes(String id) {
        // The "color" section holds bare hexadecimal strings; a leading '#' or any other non-hex
        // character makes the parse throw, and the result stays 0.
        int color = 0;
        if (rootJson != null) {
            try {
                String value = rootJson.getJSONObject("color").getString(id);

                // Both branches give the same bit pattern. Example: "FF336699" parses to
                // 4281558681 as a long, whose int cast is -13408615, the same int parseUnsignedInt
                // returns.
                if (Build.VERSION.SDK_INT >= 26) {
                    color = Integer.parseUnsignedInt(value, 16);
                } else {
                    // parsed as a long, since parseInt cannot hold an alpha byte
                    color = (int) Long.parseLong(value, 16);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    //lookup drawable
    public static String getDrawableLocation(String id) {
        // Returns the "drawable" entry as stored; null when unloaded or missing.
        String location = null;
        if (rootJson != null) {
            try {
                location = rootJson.getJSONObject("drawable").getString(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }

    /**
     * Same lookup as getLangInt, with -1 for an absent id.
     */
    private static int lookupLangInt(String id) {
        int value = -1;
        try {
            //get langJson
            if (null == langJson) {
                String locale = getLocale();
                langJson = rootJson.getJSONObject(locale);
            }

            if (langJson.has(id)) {
                value = langJson.getInt(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getTextSize(String id) {
        //try lookup text_size in langJson first, so we can get font size according to different language
        int size = lookupLangInt(id);
        // Only a -1 from the language lookup falls through to "config.text_size.<id>". Example:
        // with no language entry, getTextSize("title") reads config.text_size.title; if that is
        // missing too, -1 is returned.
        if (-1 == size) {
            try {
                size = rootJson.getJSONObject("config").getJSONObject("text_size").getInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Same two-step lookup as getTextSize, using getLangInt and then "config.char_space.<id>"; -1
     * when both miss.
     */
    public static int getCharSpace(String id) {
        int charSpace = getLangInt(id);
        if (-1 == charSpace) {
            try {
                charSpace = rootJson.getJSONObject("config").getJSONObject("char_space").getInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return charSpace;
    }

    /**
     * Selectors for how a path's leaf is read. resolveString accepts TEXT, COLOR, FONT, DRAWABLE
     * and VALUE; resolveInt accepts TEXTSIZE, COLOR, FONT, VALUE and CHARSPACE; getObjectArray
     * accepts only OBJECT and OBJECTARRAY; getFloatValue ignores the selector.
     */
    public static final int TYPE_TEXTSIZE = 0;
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_FONT = 3;
    public static final int TYPE_VALUE = 4;
    public static final int TYPE_DRAWABLE = 5;

    public static final int TYPE_OBJECT = 6;
    public static final int TYPE_OBJECTARRAY = 7;
    public static final int TYPE_CHARSPACE = 8;

    /**
     * Splits on literal dots. Example: "config.boundary_dialog.text" gives ["config",
     * "boundary_dialog", "text"]; String.split drops trailing empty parts, so a path ending in "."
     * loses its last segment.
     */
    private static String[] splitPath(String path) {
        return path.split("\\.");
    }

    /**
     * Reads the leaf as a string; for TEXT, COLOR, FONT and DRAWABLE that string is a key into the
     * language, "color", "font" or "drawable" section. Example: leaf "title" with TYPE_TEXT
     * returns getLangString("title"). Null when the leaf id is missing.
     */
    private static String resolveString(JSONObject json, String id, int type) {
        String value = null;
        try {
            if (json.has(id)) {
                value = json.getString(id);
                switch (type) {
                    case TYPE_TEXT:
                        value = getLangString(value);
                        break;
                    case TYPE_COLOR:
                        // If the key is missing from "color" or "font", getString throws before
                        // the assignment, so the raw key is returned rather than null; TEXT and
                        // DRAWABLE yield null instead because their helpers catch internally.
                        value = rootJson.getJSONObject("color").getString(value);
                        break;
                    case TYPE_FONT:
                        value = rootJson.getJSONObject("font").getString(value);
                        break;
                    case TYPE_DRAWABLE:
                        value = getDrawableLocation(value);
                        break;
                    case TYPE_VALUE:
                        break;
                    // Unlisted selectors return the raw leaf string and only log.
                    default:
                        Log.d(TAG, "invalid type 0");
                        break;
                }
            } else {
                Log.d(TAG, "invalid id " + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Integer counterpart: the leaf is a key for TEXTSIZE, COLOR, FONT and CHARSPACE, and the
     * number itself for VALUE. A missing leaf, unsupported selector or failed conversion gives 0,
     * except that the TEXTSIZE and CHARSPACE helpers return -1 when both of their lookups miss.
     */
    private static int resolveInt(JSONObject json, String id, int type) {
        int value = 0;
        try {
            if (json.has(id)) {
                switch (type) {
                    case TYPE_TEXTSIZE:
                        //get size according to the language
                        value = getTextSize(json.getString(id));
                        break;
                    case TYPE_COLOR:
                        value = getColorRes(json.getString(id));
                        break;
                    case TYPE_FONT:
                        value = rootJson.getJSONObject("font").getInt(json.getString(id));
                        break;
                    case TYPE_VALUE:
                        value = json.getInt(id);
                        break;
                    case TYPE_CHARSPACE:
                        value = getCharSpace(json.getString(id));
                        break;
                    default:
                        Log.d(TAG, "invalid type " + type);
                        break;

                }
            } else {
                Log.d(TAG, "invalid id " + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Walks every segment but the last with getJSONObject; a missing or non-object intermediate
     * throws, and the method returns null. The last segment goes to resolveString.
     */
    public static String getStringValue(String path, int type) {
        String value = null;
        String[] paths = splitPath(path);
        try {
            JSONObject json = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < paths.length - 1; i++) {
                    json = json.getJSONObject(paths[i]);
                }
                value = resolveString(json, paths[paths.length - 1], type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same walk as getStringValue with 0 as the fallback, then resolveInt.
     */
    public static int getIntValue(String path, int type) {
        int value = 0;
        String[] paths = splitPath(path);
        try {
            JSONObject json = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < paths.length - 1; i++) {
                    json = json.getJSONObject(paths[i]);
                }
                value = resolveInt(json, paths[paths.length - 1], type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same walk; the leaf is read as a number and narrowed to float regardless of type, or 0.0
     * when unloaded or on any miss.
     */
    public static float getFloatValue(String path, int type) {
        float value = 0.0f;
        String[] paths = splitPath(path);
        try {
            JSONObject json = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < paths.length - 1; i++) {
                    json = json.getJSONObject(paths[i]);
                }
                if (json.has(paths[paths.length - 1]))
                    value = (float) json.getDouble(paths[paths.length - 1]);
                else {
                    Log.d(TAG, "invalid id " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the JSON text of the leaf array (TYPE_OBJECTARRAY) or object (TYPE_OBJECT) for the
     * caller to parse. Null when unloaded, when the leaf is missing or of the other JSON kind, or
     * for any other selector.
     */
    public static String getObjectArray(String path, int type) {
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;

        String[] paths = splitPath(path);
        try {
            JSONObject json = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < paths.length - 1; i++) {
                    json = json.getJSONObject(paths[i]);
                }
                if (false == json.has(paths[paths.length - 1])) {
                    Log.d(TAG, "invalid id " + path);
                    return null;
                }

                if (TYPE_OBJECTARRAY == type) {
                    jsonArray = json.getJSONArray(paths[paths.length - 1]);
                } else if (TYPE_OBJECT == type) {
                    jsonObject = json.getJSONObject(paths[paths.length - 1]);
                } else {
                    return null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (null == jsonArray) ? ((null == jsonObject) ? null : jsonObject.toString()) : jsonArray.toString();
    }


    //reload the language resources, or load the res file if it is not loaded yet
    public static void RefreshResources(Context context) {
        try {
            // With a document loaded, only the language section is re-chosen, e.g. after the
            // device locale changes; "default_lang" and the document are kept. If neither the new
            // language nor "en" exists, the exception leaves the old section in place.
            if (rootJson != null) {
                String locale = getLocale();
                langJson = rootJson.getJSONObject(locale);
            } else
                //the config file hasn't been loaded yet, load it
                loadRes(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaf key names; the ResID classes prepend dotted prefixes to form full paths for
     * getStringValue and getIntValue. Example: ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTCOLOR is
     * "config.lg_hmd_permission_toast.text_color".
     */
    public static String ID_ENABLE = "enable";
    public static String ID_TEXT = "text";
    public static String ID_WIDTH = "width";
    public static String ID_HEIGHT = "height";
    public static String ID_TEXTCOLOR = "text_color";
    public static String ID_TEXTSIZE = "text_size";
    public static String ID_TEXTFONT = "text_font";
    public static String ID_BACKGROUND = "background_color";
    public static String ID_DRAWABLE = "drawable";

    public static class ResID {

        public static class ID_LGP_PERMISSION_TOAST {
            public static String PREFIX = "config.lg_hmd_permission_toast.";
            public static String ID_ENABLE = PREFIX + VRResUtils.ID_ENABLE;
            public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
            public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
            public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
            public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
        }

        public static class ID_LGP_MAIN_SCREEN {
            private static String mainScreenPrefix = "config.lg_phone_main_screen.";
            public static String ID_TYPE = mainScreenPrefix + "type";

            /**
             * Example: IMAGE.ID_DRAWABLE is "config.lg_phone_main_screen.image.drawable".
             */
            public static class IMAGE {
                public static String PREFIX = mainScreenPrefix + "image.";
                public static String ID_DRAWABLE = PREFIX + VRResUtils.ID_DRAWABLE;
            }

            public static class TEXT {
                public static String PREFIX = mainScreenPrefix + "text.";
                public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
                public static String ID_WIDTH = PREFIX + VRResUtils.ID_WIDTH;
                public static String ID_HEIHGT = PREFIX + VRResUtils.ID_HEIGHT;
                public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
                public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
                public static String ID_TEXTFONT = PREFIX + VRResUtils.ID_TEXTFONT;
                public static String ID_DRAWABLE = PREFIX + VRResUtils.ID_DRAWABLE;
                public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
            }

        }

        /**
         * Only the prefix is defined here, with no leaf paths.
         */
        public static class ID_BOUNDARY_DIALOG {
            public static String PREFIX = "config.boundary_dialog.";
        }

    }
}
