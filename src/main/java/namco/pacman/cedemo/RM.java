package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The resource manager. Items are named by the ids of LoadedResources and read from the assets:
 * res/ID.png is an image, res/ID.bin raw bytes, and texts stand one a line as "ID<tab>text" in
 * res/texts.txt.
 *
 * Callers request and refuse items per pool (1 long-lived, 2 transient); update() loads what a pool
 * wants and forgets what no pool wants any more. A forgotten bitmap is not recycled, since callers
 * keep drawing what they got. Getters load on demand. All calls may come from several threads.
 */
public class RM {

    private static final int ITEMS = 422;
    private static final String DIR = "res/";

    /** Per id, one bit for each pool that wants the item. */
    private static final int[] sWanted = new int[ITEMS];
    private static final HashMap<Integer, Object> sLoaded = new HashMap<Integer, Object>();
    private static HashMap<Integer, String> sTexts;
    private static int sLocale;

    public static synchronized void reqItem(int id, int tag) {
        sWanted[id] |= 1 << tag;
    }

    public static synchronized void reqItems(int[] ids, int tag) {
        for (int id : ids) {
            reqItem(id, tag);
        }
    }

    public static synchronized void refuseItem(int id, int tag) {
        sWanted[id] &= ~(1 << tag);
    }

    public static synchronized void refuseItems(int[] ids, int tag) {
        for (int id : ids) {
            refuseItem(id, tag);
        }
    }

    public static synchronized void update() {
        for (int id = 0; id < ITEMS; id++) {
            if (sWanted[id] == 0) {
                sLoaded.remove(id);
            } else {
                get(id);
            }
        }
    }

    public static synchronized void removeItem(int id, int tag) {
        refuseItem(id, tag);
        sLoaded.remove(id);
    }

    public static synchronized boolean isCreated(int id) {
        return sLoaded.containsKey(id);
    }

    public static synchronized boolean notCreated(int id) {
        return !isCreated(id);
    }

    /** Filter 0 is the language; loaded texts are read again in the new one. */
    public static synchronized void setFilterValue(int filter, int value) {
        if (filter == LoadedResources.FILTER_LOC && value != sLocale) {
            sLocale = value;
            sTexts = null;
            for (int id = 0; id < ITEMS; id++) {
                if (sLoaded.get(id) instanceof String) {
                    sLoaded.remove(id);
                }
            }
        }
    }

    public static synchronized Bitmap getImage(int id) {
        return (Bitmap) get(id);
    }

    public static synchronized byte[] getBytes(int id) {
        return (byte[]) get(id);
    }

    public static synchronized String getText(int id) {
        return (String) get(id);
    }

    public static synchronized Object getObject(int id) {
        return get(id);
    }

    private static Object get(int id) {
        Object item = sLoaded.get(id);
        // A caller may recycle the bitmap it got; it is then decoded anew.
        if (item == null || item instanceof Bitmap && ((Bitmap) item).isRecycled()) {
            item = load(id);
            if (item != null) {
                sLoaded.put(id, item);
            }
        }
        return item;
    }

    private static Object load(int id) {
        try {
            InputStream in = open(id + ".png");
            if (in != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            }
            in = open(id + ".bin");
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toByteArray();
            }
            return texts().get(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static HashMap<Integer, String> texts() throws Exception {
        if (sTexts == null) {
            HashMap<Integer, String> texts = new HashMap<Integer, String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(open("texts.txt"), "UTF-8"));
            for (String line; (line = reader.readLine()) != null;) {
                int tab = line.indexOf('\t');
                if (tab > 0) {
                    texts.put(Integer.parseInt(line.substring(0, tab)), line.substring(tab + 1).replace("\\n", "\n"));
                }
            }
            reader.close();
            sTexts = texts;
        }
        return sTexts;
    }

    private static InputStream open(String name) {
        try {
            return App.app.getAssets().open(DIR + name);
        } catch (Exception e) {
            return null;
        }
    }
}
