/*
 * Compresses the image files among a chosen set off the main thread and hands the results to a
 * callback on the main thread. Callers enter through execute(Context, File[]): it keeps the files
 * whose path passes the image extension check, wraps them as the task's single argument, and
 * starts the task. doInBackground compresses them into the image directory resolved in the
 * constructor. onPostExecute passes the returned array to the callback, if one is set.
 */
package com.ixnovik.homehelperm.common.customview.addfile;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.common.constant.CommonIntent;
import com.ixnovik.homehelperm.common.util.SDUtil;
import com.ixnovik.homehelperm.common.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompressImageTask extends AsyncTask<File[], Void, File[]> {
	
	Context context;
	String path;
	PostImageCallback postImageCallback;

	public CompressImageTask(Context context, PostImageCallback postImageCallback) {
		this.context = context;
		this.postImageCallback = postImageCallback;
		// The output directory is resolved once, when the task is built, so every file in this run
		// lands in the same directory.
		this.path = StorageUtil.getImageDir(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected File[] doInBackground(File[]... params) {
		// execute(Context, File[]) wraps the image array as the only vararg, so params[0] is that
		// array.
		return SDUtil.compressImageFiles(params[0], path, 1000);
	}

	@Override
	protected void onPostExecute(File[] result) {
		// The callback can be null, for example after setPostImageCallback(null), and then the
		// result is dropped.
		if (postImageCallback != null) {
			postImageCallback.getPostImages(result);
		}
	}

	/**
	 * @param postImageCallback     the postImageCallback to set
	 */
	public void setPostImageCallback(PostImageCallback postImageCallback) {
		this.postImageCallback = postImageCallback;
	}
	
	public interface PostImageCallback{
		public void getPostImages(File[] files);
	}
	
	/**
	 * 压缩chosenFiles中的所有图片,非图片类文件没有变化
	 */
	public void execute(Context context, File[] chosenFiles){
		
		List<File> imageFiles = new ArrayList<>();
		File file;
		for (int i = 0; i < chosenFiles.length; i++) {
			file = chosenFiles[i];
			// Only files whose absolute path passes checkExtensions against the fileEndingImage
			// array go into the task's input. Others are not passed on. A null chosenFiles fails
			// at length, and an empty array runs the task with an empty array.
			if(CommonIntent.checkExtensions(file.getAbsolutePath(), context.getResources().getStringArray(R.array.fileEndingImage))){
				imageFiles.add(file);
			}
		}
		
		File[] imageArr = new File[imageFiles.size()];
		imageArr = imageFiles.toArray(imageArr);
		// The array is wrapped in File[][] so the vararg call gets exactly one argument. An
		// AsyncTask instance runs only once, so a second call on the same instance throws
		// IllegalStateException.
		execute(new File[][]{imageArr});
	}
}
