package com.britevik.widget.circulatebanner;

/**
 * Makes the page holders of a CirculateBanner, one per page.
 */
public interface BannerAdapter2<H extends CBPageAdapter.Holder<?>> {
    H createHolder();
}
