package com.calrovel.live.view;

/**
 * 画廊效果的页面切换（缩放/透明度），与 GalleryTransformer2 相同。
 */
public class GalleryTransformer extends GalleryTransformer2 {
}
