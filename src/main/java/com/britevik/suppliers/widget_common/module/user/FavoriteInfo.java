/*
 * Serializable model holding three favorite counts, for companies, products and catalogs, each
 * kept as a string.
 */
package com.britevik.suppliers.widget_common.module.user;

import java.io.Serializable;

public class FavoriteInfo implements Serializable {
    public String compFavoriteNum;//公司收藏数
    public String prodFavoriteNum;//产品收藏数
    public String cataFavoriteNum;//目录收藏数
}
