package app.chat.menu;

import com.tm.support.mic.tmsupmicsdk.R;

/**
 * Items of the chat "more" panel: three parallel arrays (label, icon, item id) read by index,
 * plus the grid size of one page.
 */
public class ExtendMenuConfig {

    private static final int[] ALL_TEXT_IDS = {R.string.be, R.string.Zd, R.string.Wf, R.string.wo, R.string.Ke, R.string.Rd, R.string.Le, R.string.oe, R.string.ce, R.string.Ie, R.string.Pd, R.string.Ne};
    private static final int[] ALL_ICON_IDS = {R.drawable.Za, R.drawable.Sa, R.drawable.mc, R.drawable.Lf, R.drawable.jc, R.drawable.hc, R.drawable.cf, R.drawable.qg, R.drawable.yi, R.drawable.yh, R.drawable.Na, R.drawable.Vi};
    private static final int[] ALL_ITEM_IDS = {R.id.aw, R.id.hw, R.id.Zv, R.id.jw, R.id.ew, R.id.Yv, R.id.fw, R.id.bw, R.id.iw, R.id.cw, R.id.Xv, R.id.kw};

    private static final int COLUMN_COUNT = 4;
    private static final int ROW_COUNT = 2;

    private static int[] textIds = ALL_TEXT_IDS.clone();
    private static int[] iconIds = ALL_ICON_IDS.clone();
    private static int[] itemIds = ALL_ITEM_IDS.clone();

    /** Back to the full item list. */
    public static void reset() {
        textIds = ALL_TEXT_IDS.clone();
        iconIds = ALL_ICON_IDS.clone();
        itemIds = ALL_ITEM_IDS.clone();
    }

    public static void setMenuItems(int[] texts, int[] icons, int[] ids) {
        textIds = texts;
        iconIds = icons;
        itemIds = ids;
    }

    public static int[] getTextIds() {
        return textIds;
    }

    public static int[] getIconIds() {
        return iconIds;
    }

    public static int[] getItemIds() {
        return itemIds;
    }

    /** Label resources of the given item ids; unknown ids are skipped. */
    public static int[] getTextIdsFor(int[] ids) {
        return lookup(ids, ALL_TEXT_IDS);
    }

    /** Icon resources of the given item ids; unknown ids are skipped. */
    public static int[] getIconIdsFor(int[] ids) {
        return lookup(ids, ALL_ICON_IDS);
    }

    public static int getColumnCount() {
        return COLUMN_COUNT;
    }

    public static int getRowCount() {
        return ROW_COUNT;
    }

    /** 0 keeps the icon size of the item layout. */
    public static float getItemIconSize() {
        return 0f;
    }

    private static int[] lookup(int[] ids, int[] table) {
        int[] found = new int[ids.length];
        int count = 0;
        for (int id : ids) {
            for (int i = 0; i < ALL_ITEM_IDS.length; i++) {
                if (ALL_ITEM_IDS[i] == id) {
                    found[count++] = table[i];
                    break;
                }
            }
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }
}
