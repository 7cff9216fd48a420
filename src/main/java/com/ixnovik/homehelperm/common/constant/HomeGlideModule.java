package com.ixnovik.homehelperm.common.constant;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's compiler generates GlideApp, GlideRequests, GlideRequest and
 * GlideOptions in this package from it.
 */
@GlideModule
public final class HomeGlideModule extends AppGlideModule {
}
