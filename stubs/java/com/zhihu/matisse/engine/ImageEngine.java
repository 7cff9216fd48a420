// Stand-in for Matisse's ImageEngine: how a gallery loads its thumbnails and images. The platform
// picker that the Matisse stand-in opens draws its own, so this stand-in never calls an engine and
// the interface holds no members.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
