package com.ixnovik.homehelperm.common.customview.addfile;

import java.io.File;

/**
 * 用于图片添加后更新视图
 * */
public interface ISelectedImageListener {
	/**
	 * 用于更新原视图中的图片，或添加图片
	 */
	void updateImage(File file);
}
