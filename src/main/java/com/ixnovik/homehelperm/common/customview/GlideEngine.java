package com.ixnovik.homehelperm.common.customview;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse's image engine; the picker the app opens loads its own images, so it needs none of the
 * engine's methods.
 */
public class GlideEngine implements ImageEngine {
}
