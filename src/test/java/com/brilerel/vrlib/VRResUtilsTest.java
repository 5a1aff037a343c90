/*
 * Checks VRResUtils lookups over the resources that loadRes reads for the application; setUp
 * clears inited before loading, so each test starts from a fresh load. Ids are dotted paths such
 * as config.boundary_dialog. The type argument chooses how the value at a path is read, so one
 * entry can come back as an int, a string, a colour or the JSON text of an array or object.
 */
package com.brilerel.vrlib;

import android.os.Build;

import com.brilerel.vrlib.VRResUtils.ResID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VRResUtilsTest {
    @Before
    public void setUp() {
        VRResUtils.inited = false;
        VRResUtils.loadRes(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsAssetResourcesAndResolvesTypedPaths() {
        assertTrue(VRResUtils.inited);
        assertEquals(1, VRResUtils.getIntValue(ResID.ID_LGP_PERMISSION_TOAST.ID_ENABLE, VRResUtils.TYPE_VALUE));
        assertEquals("Allow this app to use the headset",
                VRResUtils.getStringValue(ResID.ID_LGP_PERMISSION_TOAST.ID_TEXT, VRResUtils.TYPE_TEXT));
        assertEquals(0xCC202020, VRResUtils.getIntValue(ResID.ID_LGP_PERMISSION_TOAST.ID_BACKGROUND, VRResUtils.TYPE_COLOR));
        // Through getStringValue a TYPE_COLOR entry comes back as stored, eight hex digits with no
        // prefix, while getIntValue gives the packed int.
        assertEquals("FFFFFFFF", VRResUtils.getStringValue(ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTCOLOR, VRResUtils.TYPE_COLOR));
        assertEquals(1, VRResUtils.getIntValue(ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTFONT, VRResUtils.TYPE_FONT));
        assertEquals("/system/media/brilerel/main_image.png",
                VRResUtils.getStringValue(ResID.ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, VRResUtils.TYPE_DRAWABLE));
        assertEquals(800, VRResUtils.getIntValue(ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_WIDTH, VRResUtils.TYPE_VALUE));
        // A top-level key such as version is read directly, and a fractional value comes back
        // through getFloatValue.
        assertEquals(1.04f, VRResUtils.getFloatValue("version", VRResUtils.TYPE_VALUE), 0.0001f);
        assertEquals(0xFF000000, VRResUtils.getColorRes("black"));
        // The colour must read the same with SDK_INT forced to 25; the field is then set to 35 for
        // the drawable lookup that follows.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        assertEquals(0xCC202020, VRResUtils.getIntValue(ResID.ID_LGP_PERMISSION_TOAST.ID_BACKGROUND, VRResUtils.TYPE_COLOR));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertEquals("/system/media/brilerel/text_background.png", VRResUtils.getDrawableLocation("text_background"));
        // TYPE_OBJECTARRAY gives the array's JSON text exactly, while TYPE_OBJECT gives an
        // object's text, checked here only by a key it contains.
        assertEquals("[\"ok_text\"]", VRResUtils.getObjectArray(ResID.ID_BOUNDARY_DIALOG.PREFIX + "buttons", VRResUtils.TYPE_OBJECTARRAY));
        assertTrue(VRResUtils.getObjectArray("config.boundary_dialog", VRResUtils.TYPE_OBJECT).contains("boundary_text"));
        // main_screen_text must still resolve after RefreshResources reloads the language strings.
        VRResUtils.RefreshResources(RuntimeEnvironment.getApplication());
        assertEquals("Put on the headset", VRResUtils.getLangString("main_screen_text"));
    }

    @Test
    public void languageStringsFallBackOnDefaultLanguage() {
        // boundary_text is expected to come from the default language table when the current
        // language lacks it; a key found in neither table gives null.
        assertEquals("You have left the play area", VRResUtils.getLangString("boundary_text"));
        assertNull(VRResUtils.getLangString("no_such_text"));
    }

    @Test
    public void textSizePrefersTheLanguageTable() {
        // TYPE_TEXTSIZE is expected to take a size from the language table in preference to the
        // config entry, giving 36 and 24 for these two ids.
        assertEquals(36, VRResUtils.getIntValue(ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
        assertEquals(24, VRResUtils.getIntValue(ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
    }

    @Test
    public void missingIdsAndMismatchedTypesGiveSentinels() {
        assertNull(VRResUtils.getStringValue("config.lg_phone_main_screen.text.missing", VRResUtils.TYPE_VALUE));
        assertEquals(0, VRResUtils.getIntValue("config.no_such_object.width", VRResUtils.TYPE_VALUE));
        assertEquals(0, VRResUtils.getIntValue(ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXT, VRResUtils.TYPE_TEXT));
        // An object path read as TYPE_OBJECTARRAY gives null, so the type must match the kind of
        // JSON value found at the path.
        assertNull(VRResUtils.getObjectArray("config.boundary_dialog", VRResUtils.TYPE_OBJECTARRAY));
        assertNull(VRResUtils.getObjectArray("config.boundary_dialog.missing", VRResUtils.TYPE_OBJECT));
        assertEquals(-1, VRResUtils.getLangInt("no_such_size"));
    }
}
